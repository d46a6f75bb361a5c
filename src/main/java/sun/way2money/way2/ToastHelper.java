/*
 * Shows one long custom toast at a time, inflated from the customgreentoast layout, and writes
 * error-level log lines tagged with the caller's class name. The static toast field holds the last
 * toast shown so the next call can cancel it before showing another.
 */
package sun.way2money.way2;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.way2money.R;

public class ToastHelper {
    public static Toast toast;

    /**
     * Either value of location reaches displayToast with the same arguments; a location of -1
     * keeps the toast's default position.
     */
    public static void showToast(Context context, String message, int location, int x, int y){
        if(location == 1){
            displayToast(context,message, location, x, y);
        }else{
            displayToast(context,message,location, x, y);
        }
    }

    public static void logMessage(Context context, String message){
        // A null context logs nothing, since the tag is taken from the context's class.
        if (null!=context)   {
            Log.e(context.getClass().getSimpleName(),message );
        }

    }

    public static void displayToast(Context context, String message, int loc, int x, int y) {
        try {
            RelativeLayout lay = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.customgreentoast, null);
            TextView txtMsg = lay.findViewById(R.id.Messagesss);
            txtMsg.setText(message + "");

            if (toast != null){
                toast.cancel();
            }

            toast = new Toast(context);
            if (loc != -1)
                toast.setGravity(loc, x, y);

            toast.setDuration(Toast.LENGTH_LONG);

            toast.setView(lay);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
