package sun.way2money.way2;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.way2money.R;

public class LoadingDialog {

    /**
     * One static dialog is shared by all instances. show() replaces the reference without
     * dismissing the previous dialog, so only the latest can be dismissed.
     */
    private static Dialog dialog;

    
    public static void show(Context mContext){
        dialog = new Dialog(mContext);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.activity_dialog, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setTitle("Processing");
        dialog.setContentView(v);
        dialog.show();
    }

    public static void dismiss(){
        if (null != dialog && dialog.isShowing())
            dialog.dismiss();
    }
}
