/*
 * Gives a TextView that renders in Roboto Medium from the app's assets, usable as an XML tag; all
 * three constructors finish by calling applyFont.
 */
package sun.way2money.styles;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * This class extends regular TextView so that we could use a font from the
 * assets/fonts directory in xml layout files
 ***/
public class Customfont_Robot_Medium extends TextView {

    public Customfont_Robot_Medium(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);
        applyFont();
    }

    /**
     * This two-argument form is the one the layout inflater calls when the view is declared in
     * XML.
     */
    public Customfont_Robot_Medium(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public Customfont_Robot_Medium(Context context) {
        super(context);
        applyFont();
    }

    /**
     * Applies the font from assets; skipped in the layout editor
     */
    private void applyFont() {
        if (!isInEditMode()) {
            Typeface typeface = Typeface.createFromAsset(getContext()
                    .getAssets(), "fonts/Roboto-Medium.ttf");
            setTypeface(typeface);
        }
    }
}
