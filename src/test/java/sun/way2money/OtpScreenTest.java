/*
 * Drives Way2MoneySdkClass through its two ways in: MakePayment, which starts it with no OTP
 * requested, and userAuthentication, which first asks PaymentServerStandIn for one. Tests read
 * that OTP back with otpSentTo, type it into et_OTP, click bt_Verify, then wait in
 * MerchantActivity.await for the callback tagged with the step's name. The server's records are
 * static and outlive a test, so each test uses its own mobile number.
 */
package sun.way2money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static paymentserver.PaymentServerStandIn.CONVENIENCE_FEE;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.internal.telephony.GsmAlphabet;
import com.way2money.R;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import paymentserver.PaymentServerStandIn;
import sun.way2money.Activities.Way2MoneySdkClass;
import sun.way2money.way2.SessionStore;

/** The OTP screen, opened by MakePayment and by userAuthentication, against the server's stand-in. */
@RunWith(SdkTestRunner.class)
public class OtpScreenTest extends AgainstStandInTest {

    /**
     * MakePayment starts the screen before returning, so the Intent is already queued and no
     * looper wait is needed.
     */
    private Way2MoneySdkClass openByMakePayment(String number) {
        Way2Money.MakePayment(merchant, "M1", "token", number, "shop@example.com");
        return open(shadowOf(merchant).getNextStartedActivity());
    }

    /** userAuthentication with is_sdkOTP asks for an OTP, then opens the screen. */
    private Way2MoneySdkClass openByUserAuthentication(String number) {
        Way2Money.getInstance().userAuthentication(merchant, number, "M1", "150", true);
        // The screen starts only after the server answers the OTP request, so until polls the
        // started-activity queue while idling the looper.
        return open(merchant.until(() -> shadowOf(merchant).getNextStartedActivity()));
    }

    private Way2MoneySdkClass open(Intent intent) {
        return Robolectric.buildActivity(Way2MoneySdkClass.class, intent).setup().get();
    }

    private static void verify(Way2MoneySdkClass screen, String otp) {
        ((EditText) screen.findViewById(R.id.et_OTP)).setText(otp);
        // The click only starts the work; callers must await a callback or poll before asserting.
        screen.findViewById(R.id.bt_Verify).performClick();
    }

    private static String latestToast() {
        // Reads the text of the toast's custom view, found through Messagesss.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.Messagesss)).getText().toString();
    }

    @Test
    public void makePaymentScreenShowsTheNumberAndWantsAnOtp() {
        Way2MoneySdkClass screen = openByMakePayment("9100000001");
        assertEquals("9100000001", ((TextView) screen.findViewById(R.id.tv_mobileNumber)).getText().toString());

        // An empty OTP must be rejected by the screen itself, so no request goes out and no
        // loading dialog is ever shown.
        verify(screen, "");
        assertEquals("Please Enter OTP", latestToast());
        assertNull("no request, so no loading dialog", ShadowDialog.getLatestDialog());
    }

    @Test
    public void rightOtpShowsTheFeeAndOkayPays() {
        Way2MoneySdkClass screen = openByUserAuthentication("9100000002");
        assertEquals("9100000002", ((TextView) screen.findViewById(R.id.tv_mobileNumber)).getText().toString());
        // The screen opened only after the OTP was stored, so otpSentTo is already set and needs
        // no wait.
        String otp = PaymentServerStandIn.otpSentTo("9100000002");
        verify(screen, otp);
        // Waiting for OTP_Verify first means the fee dialog exists, so getLatestAlertDialog
        // returns it.
        merchant.await("OnSuccess", "OTP_Verify");
        AlertDialog fee = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(CONVENIENCE_FEE, shadowOf(fee).getMessage().toString());

        // The base class declines payments, so this has to come before Okay or the payment would
        // fail.
        PaymentServerStandIn.acceptPayments(true);
        fee.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        String[] paid = merchant.await("OnSuccess", "User_payment");
        // paid[1] is the response body and paid[2] the message, which for a payment must carry the
        // amount.
        assertFalse(paid[1].isEmpty());
        assertEquals("150", paid[2]);
        assertTrue(screen.isFinishing());
        // Neither the stored token nor the OTP may appear in any log line; the OTP is matched with
        // its quotes so the same six digits inside, say, a phone number don't count.
        String token = new SessionStore(screen).getToken();
        for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
            assertFalse("OTP or token in the log: " + log.msg, log.msg.contains("\"" + otp + "\"") || log.msg.contains(token));
        }
    }

    @Test
    public void noCancelsAndFinishes() {
        Way2MoneySdkClass screen = openByMakePayment("9100000003");
        // MakePayment asked for no OTP, so resend is what makes the server create one; until waits
        // because the request answers later.
        screen.findViewById(R.id.tv_resendOTP).performClick();
        String otp = merchant.until(() -> PaymentServerStandIn.otpSentTo("9100000003"));
        verify(screen, otp);
        merchant.await("OnSuccess", "OTP_Verify");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The cancel body must end with the same fee text the dialog showed.
        assertTrue(merchant.await("OnCancel", "User_payment")[1].endsWith(CONVENIENCE_FEE));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void wrongOtpClearsTheFieldAndStays() {
        Way2MoneySdkClass screen = openByUserAuthentication("9100000004");
        // A leading 0 makes seven digits, which can never equal the stored six-digit OTP, so the
        // server answers Invalid OTP.
        verify(screen, "0" + PaymentServerStandIn.otpSentTo("9100000004"));
        EditText field = screen.findViewById(R.id.et_OTP);
        // The field is cleared only when the failure arrives, so its emptiness is the signal to
        // wait on.
        merchant.until(() -> field.getText().length() == 0 ? field : null);
        assertEquals("Invalid OTP", latestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void otpForANumberThatAskedForNoneFailsAndFinishes() {
        Way2MoneySdkClass screen = openByMakePayment("9100000005");
        // No OTP was ever requested for this number, so getUserToken finds none and answers
        // Authentication Failed.
        verify(screen, "123456");
        assertTrue(merchant.await("OnFailure", "OTP_Verify")[1].contains("Authentication Failed"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void resendAsksAgainAndGreysTheLinkFor25Seconds() {
        Way2MoneySdkClass screen = openByUserAuthentication("9100000006");
        String first = PaymentServerStandIn.otpSentTo("9100000006");
        TextView resend = screen.findViewById(R.id.tv_resendOTP);
        resend.performClick();
        // Waits for the second OTP, seen as a change in what otpSentTo returns for the number.
        merchant.until(() -> first.equals(PaymentServerStandIn.otpSentTo("9100000006")) ? null : "new OTP");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_CountDown).getVisibility());
        assertFalse(resend.isClickable());
        assertEquals(Color.parseColor("#515151"), resend.getCurrentTextColor());

        // Moving the main looper's clock on 25 seconds runs the countdown to its end without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        assertEquals(View.GONE, screen.findViewById(R.id.tv_CountDown).getVisibility());
        assertTrue(resend.isClickable());
        assertEquals(Color.parseColor("#485bbc"), resend.getCurrentTextColor());

        // Five digits fail the server's ten-digit check, and the failed resend is reported as
        // OnFailure tagged User_Auth.
        openByMakePayment("12345").findViewById(R.id.tv_resendOTP).performClick();
        assertEquals("Invalid mobile number", merchant.await("OnFailure", "User_Auth")[1]);
    }

    @Test
    public void smsFromWaymnyFillsTheField() throws Exception {
        Way2MoneySdkClass screen = openByMakePayment("9100000007");
        EditText field = screen.findViewById(R.id.et_OTP);
        // An SMS whose sender isn't VM-WAYMNY must leave the field untouched; the next one, from
        // VM-WAYMNY, must fill in its six digits.
        receiveSms("OTHERS", "Your code is 654321");
        assertEquals("", field.getText().toString());
        receiveSms("VM-WAYMNY", "Your OTP is 123456");
        assertEquals("123456", field.getText().toString());
    }

    /** Broadcasts SMS_RECEIVED with a 3GPP SMS-DELIVER PDU from an alphanumeric sender. */
    private static void receiveSms(String sender, String body) throws Exception {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);                                  // no SMSC address
        pdu.write(0x04);                                  // SMS-DELIVER, no more messages
        byte[] address = GsmAlphabet.stringToGsm7BitPacked(sender);
        // For VM-WAYMNY's 9 characters: 9 × 7 = 63 bits, and (63 + 3) / 4 = 16 semi-octets, the 8
        // packed octets.
        pdu.write((sender.length() * 7 + 3) / 4);         // address length in semi-octets
        pdu.write(0xD0);                                  // alphanumeric address
        // stringToGsm7BitPacked puts a septet-count byte first; the address field holds only the
        // packed bytes, so that byte is skipped.
        pdu.write(address, 1, address.length - 1);
        pdu.write(0x00);                                  // protocol identifier
        pdu.write(0x00);                                  // GSM 7-bit default alphabet
        pdu.write(new byte[]{0x62, 0x21, 0x51, 0x21, 0x43, 0x00, 0x00}, 0, 7); // service centre time stamp
        byte[] text = GsmAlphabet.stringToGsm7BitPacked(body);
        pdu.write(text, 0, text.length);                  // length in septets, then the packed text
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{pdu.toByteArray()})
                .putExtra("format", "3gpp");
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
        // sendBroadcast only queues delivery; idling the main looper lets the screen's receiver
        // run before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
