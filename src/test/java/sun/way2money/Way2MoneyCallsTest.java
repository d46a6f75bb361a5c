/*
 * Calls Way2Money's public methods straight from MerchantActivity and checks the callbacks, each
 * awaited by its step's tag: User_Auth, OTP_Verify, User_Status, Convenience_Fee or User_payment.
 * signIn runs the full sign-in, after which later calls find a stored token; tests that need a
 * token the server never issued write it into SessionStore directly. Each test uses its own
 * number, since the server's records outlive a test.
 */
package sun.way2money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static paymentserver.PaymentServerStandIn.CONVENIENCE_FEE;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import paymentserver.PaymentServerStandIn;
import sun.way2money.Activities.Way2MoneySdkClass;
import sun.way2money.way2.SessionStore;

/** The Way2Money calls, made as a merchant's Activity makes them, against the server's stand-in. */
@RunWith(SdkTestRunner.class)
public class Way2MoneyCallsTest extends AgainstStandInTest {

    private final Way2Money way2Money = Way2Money.getInstance();

    /** Asks for an OTP and verifies it, which stores a token for the number and shows the fee. */
    private void signIn(String number) {
        way2Money.userAuthentication(merchant, number, "M1", "150", false);
        merchant.await("OnSuccess", "User_Auth");
        // otpSentTo is read only after User_Auth succeeded, by which time the server has stored
        // the OTP.
        way2Money.userOTPVerify(merchant, number, PaymentServerStandIn.otpSentTo(number), "M1", "150", false);
        merchant.await("OnSuccess", "OTP_Verify");
    }

    @Test
    public void userStatusReportsIsExistThenTheFeeOnceSignedIn() {
        // With no token stored, userStatus returns false and asks the server; a second call made
        // before the first answers must still give both callbacks, each with is_exist false in the
        // sid slot, index 4.
        assertFalse(way2Money.userStatus(merchant, "9000000001", "M1", false));
        assertTrue("loading dialog while the request is out", ShadowDialog.getLatestDialog().isShowing());
        way2Money.userStatus(merchant, "9000000001", "M1", false);
        assertEquals("false", merchant.await("OnSuccess", "User_Status")[4]);
        assertEquals("false", merchant.await("OnSuccess", "User_Status")[4]);
        // Every loading dialog shown, including the overlapping request's, must be closed by now.
        for (Dialog loading : ShadowDialog.getShownDialogs()) {
            assertFalse("loading dialog once both overlapping requests are answered", loading.isShowing());
        }

        signIn("9000000001");
        // With a token stored, userStatus returns true and reports the fee, tagged
        // Convenience_Fee, instead of the user status.
        assertTrue(way2Money.userStatus(merchant, "9000000001", "M1", false));
        assertEquals(CONVENIENCE_FEE, merchant.await("OnSuccess", "Convenience_Fee")[4]);
    }

    @Test
    public void userAuthenticationOpensTheOtpScreenOrPaysWithAStoredToken() {
        way2Money.userAuthentication(merchant, "9000000002", "M1", "150", true);
        // The screen starts only after the OTP request returns, hence the polling.
        Intent screen = merchant.until(() -> shadowOf(merchant).getNextStartedActivity());
        assertEquals(Way2MoneySdkClass.class.getName(), screen.getComponent().getClassName());
        assertEquals("9000000002", screen.getStringExtra("mobile_num"));
        assertEquals("150", screen.getStringExtra("amount"));
        assertEquals("M1", screen.getStringExtra("merchant_id"));

        signIn("9000000002");
        PaymentServerStandIn.acceptPayments(true);
        // With is_sdkOTP false and a token stored by signIn, the call is expected to pay at once
        // instead of asking for an OTP.
        way2Money.userAuthentication(merchant, "9000000002", "M1", "150", false);
        String[] paid = merchant.await("OnSuccess", "User_payment");
        assertFalse(paid[1].isEmpty());
        assertEquals("150", paid[2]);
    }

    @Test
    public void userOtpVerifyShowsTheFeeThenOkayPaysAndNoCancels() {
        signIn("9000000003");
        AlertDialog fee = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(CONVENIENCE_FEE, shadowOf(fee).getMessage().toString());
        PaymentServerStandIn.acceptPayments(true);
        fee.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("150", merchant.await("OnSuccess", "User_payment")[2]);

        signIn("9000000004");
        // No on the second fee dialog reports OnCancel with an empty tid, unlike the OTP screen,
        // which tags its cancel User_payment.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(merchant.await("OnCancel", "")[1].endsWith(CONVENIENCE_FEE));
    }

    @Test
    public void offlineReportsNoInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) merchant.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's ConnectivityManager shadow then reports no active network, so a check like
        // ConnectivityChecker.isConnected gives false.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        way2Money.userStatus(merchant, "9000000005", "M1", false);
        assertEquals("No Internet Available", merchant.await("OnFailure", "User_Status")[1]);
    }

    @Test
    public void paymentWithAnUnknownTokenClearsItAndAuthenticatesAgain() {
        SessionStore session = new SessionStore(merchant);
        // The server never issued this token, so it answers TOKEN_ERROR; the test expects the SDK
        // to clear the token and ask for an OTP instead.
        session.setToken("expired");
        session.setMobileNumber("9000000006");
        way2Money.userAuthentication(merchant, "9000000006", "M1", "150", false);
        merchant.await("OnSuccess", "User_Auth");
        assertEquals("", new SessionStore(merchant).getToken());
        assertNotNull(PaymentServerStandIn.otpSentTo("9000000006"));
    }

    @Test
    public void userStatusReportsAnInvalidNumberAndAnUnknownToken() {
        // Five digits fail the server's ten-digit check.
        way2Money.userStatus(merchant, "12345", "M1", false);
        assertEquals("Invalid mobile number", merchant.await("OnFailure", "User_Status")[1]);

        SessionStore session = new SessionStore(merchant);
        session.setToken("expired");
        session.setMobileNumber("9000000008");
        // The token is present locally, so userStatus returns true and asks for the fee; the
        // server rejects the token, which must then be wiped from SessionStore.
        assertTrue(way2Money.userStatus(merchant, "9000000008", "M1", false));
        assertEquals("Invalid token", merchant.await("OnFailure", "Convenience_Fee")[1]);
        assertEquals("", new SessionStore(merchant).getToken());
    }

    @Test
    public void wrongOtpReportsFailure() {
        way2Money.userAuthentication(merchant, "9000000007", "M1", "150", false);
        merchant.await("OnSuccess", "User_Auth");
        // A leading 0 gives seven digits, never equal to the stored six-digit OTP.
        way2Money.userOTPVerify(merchant, "9000000007", "0" + PaymentServerStandIn.otpSentTo("9000000007"), "M1", "150", false);
        assertEquals("Invalid OTP", merchant.await("OnFailure", "OTP_Verify")[1]);
    }
}
