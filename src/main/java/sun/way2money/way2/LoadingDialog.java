package sun.way2money.way2;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.way2money.R;

public class LoadingDialog {

    /**
     * One static dialog is shared by all instances. show() dismisses the previous dialog before it
     * replaces the reference, so none is left on screen that dismiss() cannot reach.
     */
    private static Dialog dialog;

    
    public static void show(Context mContext){
        dismiss();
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
