/*
 * Listens for incoming SMS broadcasts, turns each PDU into a message and, when the sender address
 * contains "WAYMNY", strips the body down to its digits and passes them to a static
 * StringCallback. The listener is shared static state, so setListener must run before a matching
 * message arrives. If no listener was set, or the extras are missing, the call throws and the
 * catch block only prints the stack trace.
 */
package sun.way2money.autoreadsms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsMessage;

import sun.way2money.way2.StringCallback;
import sun.way2money.way2.ToastHelper;

public class SmsReceiver extends BroadcastReceiver {
    Boolean isWaymny;
    String digits;

    private static StringCallback listener;

    public static void setListener(StringCallback listener) {
        SmsReceiver.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            Object[] pdus = (Object[]) bundle.get("pdus");
            for (int i = 0; i < pdus.length; i++) {
                SmsMessage sms;
                // From API 23 the PDU format extra from the broadcast is passed along, because
                // that is the two-argument createFromPdu form used on those versions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String format = bundle.getString("format");
                    sms = SmsMessage.createFromPdu(((byte[]) pdus[i]), format);
                } else {
                    sms = SmsMessage.createFromPdu((byte[]) pdus[i]);
                }
                String Number = sms.getDisplayOriginatingAddress();
                ToastHelper.logMessage(context, "SMSSSS Number" + Number);
                isWaymny = Number.contains("WAYMNY");
                // A body such as "Your code is 4821, valid 5 min" becomes "48215", so any other
                // numbers in the text end up in the result too.
                String Message = sms.getMessageBody();
                // Keep only the digits of the message body (the code)
                digits = Message.replaceAll("[^0-9]", "");
                ToastHelper.logMessage(context, "phone number" + Message);


                // Both branches test the same sender condition, so digits go to the listener only
                // for a "WAYMNY" sender.
                if (isWaymny) {
                    listener.onResult(digits);
                } else {
                    if (Number.contains("WAYMNY")) {
                        listener.onResult(digits);
                    }
                }


            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
