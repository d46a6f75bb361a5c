/*
 * Checks MakePayment alone, with a plain Activity as caller and no server involved: valid
 * arguments start Way2MoneySdkClass, whose text views must carry their Roboto fonts, and an empty
 * merchant id starts nothing.
 */
package sun.way2money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.way2money.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import sun.way2money.Activities.Way2MoneySdkClass;

@RunWith(SdkTestRunner.class)
public class MakePaymentTest {

    @Test
    public void goodInputOpensTheOtpScreenWithItsFonts() {
        Activity merchant = Robolectric.buildActivity(Activity.class).setup().get();
        Way2Money.MakePayment(merchant, "M100", "token", "9876543210", "shop@example.com");

        // getNextStartedActivity takes the Intent off Robolectric's queue of started activities,
        // so it is null when MakePayment started none, as in the second test.
        Intent started = shadowOf(merchant).getNextStartedActivity();
        assertEquals(Way2MoneySdkClass.class.getName(), started.getComponent().getClassName());
        Way2MoneySdkClass screen = Robolectric.buildActivity(Way2MoneySdkClass.class, started).setup().get();
        // views and fonts are parallel arrays: views[i] must use fonts/Roboto-fonts[i].ttf, for
        // example tv_resendOTP with Regular.
        int[] views = {R.id.tv_mobileNumber, R.id.tv_error_transaction, R.id.tv_resendOTP, R.id.tv_CountDown};
        String[] fonts = {"Medium", "Light", "Regular", "Bold"};
        for (int i = 0; i < views.length; i++) {
            TextView view = screen.findViewById(views[i]);
            assertEquals("fonts/Roboto-" + fonts[i] + ".ttf",
                    shadowOf(view.getTypeface()).getFontDescription().getFamilyName());
        }
    }

    @Test
    public void emptyMerchantIdOpensNothing() {
        Activity merchant = Robolectric.buildActivity(Activity.class).setup().get();
        Way2Money.MakePayment(merchant, "", "token", "9876543210", "shop@example.com");
        assertNull(shadowOf(merchant).getNextStartedActivity());
    }
}
