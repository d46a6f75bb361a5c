/*
 * Checks ToastHelper.showToast on a plain Activity: the toast's custom view must show the message
 * in Messagesss over a solid 0xff2e7d32 background.
 */
package sun.way2money;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import com.way2money.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import sun.way2money.way2.ToastHelper;

@RunWith(SdkTestRunner.class)
public class PartsTest {

    @Test
    public void toastIsGreenWithTheMessage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ToastHelper.showToast(activity, "Paid", -1, 0, 0);

        android.view.View view = ShadowToast.getLatestToast().getView();
        assertEquals("Paid", ((TextView) view.findViewById(R.id.Messagesss)).getText().toString());
        // A background that is not a ColorDrawable fails the cast and so the test.
        assertEquals(0xff2e7d32, ((ColorDrawable) view.getBackground()).getColor());
    }
}
