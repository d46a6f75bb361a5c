/*
 * An OTP and payment screen for the way2money SDK. onCreate takes the number and merchant id from
 * Way2Money's static fields, or from intent extras when present, and waits for an OTP that is
 * typed in or filled by the SMS listener. Verify calls verifyOtp, which posts to getUserToken; on
 * SUCCESS it stores the token and shows the convenience fee dialog, whose Okay button calls
 * UserPayment to post to user-payments. Results go to the Way2MoneyListener cast from
 * Way2MoneyClient.appContext, and most final outcomes also finish the screen. Resend calls
 * UserAuth and locks the link for 25 seconds, and all requests go through the shared requestQueue.
 */
package sun.way2money.Activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.way2money.R;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

import sun.way2money.Listeners.Way2MoneyListener;
import sun.way2money.Way2Money;
import sun.way2money.autoreadsms.SmsReceiver;
import sun.way2money.way2.ConnectivityChecker;
import sun.way2money.way2.LoadingDialog;
import sun.way2money.way2.SdkConfig;
import sun.way2money.way2.SessionStore;
import sun.way2money.way2.StringCallback;
import sun.way2money.way2.ToastHelper;
import sun.way2money.way2.Way2MoneyClient;

public class Way2MoneySdkClass extends AppCompatActivity {
    /**
     * Matched as a substring of an ERROR message from getUserToken; a match ends the screen with
     * OnFailure instead of letting the user try another OTP.
     */
    private static final String AUTH_FAIL = "Authentication Failed";
    private static final String CONTENT_TYPE = "application/json";
    private static final String ENCODE = "utf-8";
    /**
     * SUCCESS and ERROR are compared case-insensitively with the "type" field of every response
     * handled here.
     */
    private static final String SUCCESS = "SUCCESS";
    private static final String ERROR = "ERROR";
    /**
     * Compared with the "status" field of a user-payments ERROR; a match makes UserPayment drop
     * the stored token and rerun verifyOtp.
     */
    private static final String ERROR_TOKEN = "TOKEN_ERROR";

    RelativeLayout rootLayout;
    TextView errorText, mobileNumberText, resendOtpText, countDownText;
    EditText otpEditText;
    Button verifyButton;
    String pendingValue = "";
    LoadingDialog progressDialog;
    String mobileNum = "";
    String merchantId = "";
    /**
     * Read in onCreate, but the payment request sends the token kept in SessionStore, not this
     * value.
     */
    String accessToken = "";
    String emailId = "";
    Way2Money way2Money;
    Context context;
    SessionStore sessionManager;
    SdkConfig config;
    private String resultText = "";
    private RequestQueue requestQueue;
    private String amount = "";
    private String merchantIdExtra = "";
    private boolean isSdkOtp;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainsdk);
        context = this;
        getSupportActionBar().hide();
        config = new SdkConfig();
        sessionManager = new SessionStore(context);
        progressDialog = new LoadingDialog();
        way2Money = Way2Money.getInstance();
        mobileNum = way2Money.sMobileNumber;
        merchantId = way2Money.sMerchantId;
        emailId = way2Money.sEmailID;
        accessToken = way2Money.sAccess_Token;

        try {
            // Intent extras override the values read from the static fields above. When the number
            // or merchant id extra is absent, as when MakePayment opens the screen, the static
            // field's value stays. is_sdkOTP defaults to false.
            mobileNum = getIntent().hasExtra("mobile_num") ? getIntent().getStringExtra("mobile_num") : mobileNum;
            // This extra has no fallback, so it is null when MakePayment opens the screen;
            // org.json's put then removes the key, and the payment body carries no "amount".
            amount = getIntent().getStringExtra("amount");
            merchantIdExtra = getIntent().hasExtra("merchant_id") ? getIntent().getStringExtra("merchant_id") : merchantId;
            isSdkOtp = getIntent().getBooleanExtra("is_sdkOTP", false);
        } catch (Exception e) {

        }

        // verifyOtp and UserPayment post on this queue. UserAuth stops it and replaces it with a
        // new one, and onDestroy stops the last.
        requestQueue = Volley.newRequestQueue(this);

        rootLayout = findViewById(R.id.rl_mainbg);
        errorText = findViewById(R.id.tv_error_transaction);
        mobileNumberText = findViewById(R.id.tv_mobileNumber);
        resendOtpText = findViewById(R.id.tv_resendOTP);
        countDownText = findViewById(R.id.tv_CountDown);
        errorText.setVisibility(View.GONE);

        otpEditText = findViewById(R.id.et_OTP);
        verifyButton = findViewById(R.id.bt_Verify);

        mobileNumberText.setText(mobileNum);
        // The listener is held statically by SmsReceiver; a received string replaces the OTP field
        // and clears the not-touchable window flag so the screen takes taps again.
        SmsReceiver.setListener(new StringCallback() {
            @Override
            public void onResult(String s) {
                otpEditText.setText(s);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String otpValue = otpEditText.getText().toString();
                // Check OTP filed is empty or not
                if (otpValue == null || otpValue.equals("")) {
                    otpEditText.getText().clear();
                    ToastHelper.showToast(Way2MoneySdkClass.this, "Please Enter OTP", -1, 0, 0);
                } else {

                    // The flag is cleared before the network check, so the screen accepts taps
                    // even when the toast reports no connection.
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    if (ConnectivityChecker.isNetworkAvailable(context)) {
                        // Passes merchantIdExtra, which falls back to the static merchant id when
                        // the extra is missing.
                        verifyOtp(mobileNum, amount, merchantIdExtra, isSdkOtp);
                    } else {
                        ToastHelper.showToast(Way2MoneySdkClass.this, "Check your internet connection", -1, 0, 0);
                    }

                }

            }
        });
        resendOtpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (ConnectivityChecker.isNetworkAvailable(context)) {
                    UserAuth(context, mobileNum, amount, merchantIdExtra, isSdkOtp);
                } else {
                    ToastHelper.showToast(Way2MoneySdkClass.this, "Check your internet connection", -1, 0, 0);
                }

                // The timer starts whether or not the network check passed. Integer division shows
                // whole seconds; for example, 12999 ms left shows 12.
                new CountDownTimer(25000L, 1000L) {
                    public void onTick(long millisUntilFinished) {
                        countDownText.setText("" + millisUntilFinished / 1000);
                        countDownText.setVisibility(View.VISIBLE);
                        // Each tick keeps the link unclickable and grey until onFinish restores
                        // the click and the link colour.
                        resendOtpText.setClickable(false);
                        resendOtpText.setTextColor(Color.parseColor("#515151"));
                    }

                    public void onFinish() {
                        countDownText.setVisibility(View.GONE);
                        resendOtpText.setClickable(true);
                        resendOtpText.setTextColor(ContextCompat.getColor(Way2MoneySdkClass.this, R.color.link));
                    }
                }.start();


            }
        });
    }

    @Override
    protected void onDestroy() {
        // The static SMS listener and the queue's threads would otherwise keep this screen.
        SmsReceiver.setListener(null);
        requestQueue.stop();
        super.onDestroy();
    }

    // Getting Token for Payment from server after Authentication through OTP
    private void verifyOtp(final String mobileNumber, final String amount, final String merchantId, final boolean isSdkOtp) {
        // The OTP is read from the field when the request is built, not passed in. The progress
        // dialog shown here is dismissed by both the response and the error listener.
        try {
            progressDialog.show(context);
            String url = config.BASE_SDK_URL + "getUserToken";
            JSONObject jObj = new JSONObject();
            jObj.put("MOBILE_NO", mobileNumber);
            jObj.put("otp", otpEditText.getText().toString());
            jObj.put("merchant_id", merchantId);
            final String requestBody = jObj.toString();
            // Logged copy with the OTP masked
            JSONObject loggedJobj = new JSONObject(requestBody);
            loggedJobj.put("otp", "***");
            ToastHelper.logMessage(context, "VOLLEY jobj > " + url + loggedJobj);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {

                    try {

                        progressDialog.dismiss();
                        // Only the logged text is masked; for example, "token":"abc" is logged as
                        // "token":"***", while jsonObject below parses the real response.
                        ToastHelper.logMessage(context, "VOLLEY RESPONSE > " + response.replaceAll("\"token\"\\s*:\\s*\"[^\"]*\"", "\"token\":\"***\""));
                        JSONObject jsonObject = new JSONObject(response);
                        // Unused here, but getString throws when "status" is missing, and the
                        // catch then drops the whole response after the dialog has closed.
                        String status = jsonObject.getString("status");
                        String type = jsonObject.getString("type");
                        // A type other than SUCCESS or ERROR leaves the screen as it is, with no
                        // toast or callback.
                        if (type != null && type.equalsIgnoreCase(SUCCESS)) {
                            // UserPayment reads the token back through SessionStore, so it must be
                            // stored before the dialog's Okay button can post.
                            sessionManager.setToken(jsonObject.getJSONObject("data").getString("token"));
                            sessionManager.setMobileNumber(mobileNumber);
                            // The fee text from data.con_fee becomes the dialog's message
                            // unchanged.
                            String conv_fee = jsonObject.getJSONObject("data").getString("con_fee");
                            ((Way2MoneyListener) Way2MoneyClient.appContext).OnSuccess("", "", "OTP_Verify", jsonObject.getString("message"));
                            showPaymentDialog(conv_fee, context, mobileNumber, amount, merchantId, isSdkOtp);

                        } else if (type != null && type.equalsIgnoreCase(ERROR)) {

                            // Any other ERROR message is shown as a toast, and the field is
                            // cleared for another try.
                            if (jsonObject.getString("message").contains(AUTH_FAIL)) {
                                ((Way2MoneyListener) Way2MoneyClient.appContext).OnFailure(jsonObject.getString("message"), "OTP_Verify");
                                finish();
                            } else {
                                ToastHelper.showToast(Way2MoneySdkClass.this, jsonObject.getString("message"), -1, 0, 0);
                                otpEditText.getText().clear();
                            }


                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A transport error keeps the screen open, so Verify can be tapped again.
                    progressDialog.dismiss();
                    ToastHelper.showToast(Way2MoneySdkClass.this, "Something went wrong,please try again", -1, 0, 0);
                }
            }) {
                @Override
                public String getBodyContentType() {
                    return CONTENT_TYPE;
                }

                @Override
                public byte[] getBody() {
                    try {
                        // The JSON string is sent as UTF-8 bytes with the application/json type
                        // above.
                        return requestBody == null ? null : requestBody.getBytes(ENCODE);
                    } catch (UnsupportedEncodingException uee) {
                        return null;
                    }
                }
            };
            requestQueue.add(stringRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // For Payment after user verification we are talking to server
    public void UserPayment(final Context context, final String mobileNumber, final String amount, final String merchantId, final boolean isSdkOtp) {
        // Replaces the field with a store built on the passed context, which onCreate and the
        // dialog both pass as this activity.
        try {
            sessionManager = new SessionStore(context);

            String url = config.BASE_SDK_URL + "user-payments";
            Log.e("UserRegistration", "UserRegistration 1");
            progressDialog.show(context);
            JSONObject jsonObject = new JSONObject();
            // The token travels inside the JSON body under "x-access-token", not as an HTTP
            // header.
            jsonObject.put("x-access-token", sessionManager.getToken());
            jsonObject.put("merchant_id", merchantId);
            jsonObject.put("amount", amount);
            Log.e("UserRegistration", "Registration jobj > merchant_id=" + merchantId + ", amount=" + amount);
            // Logged copy with the access token masked
            JSONObject loggedJobj = new JSONObject(jsonObject.toString());
            loggedJobj.put("x-access-token", "***");
            ToastHelper.logMessage(context, "Registration jobj > " + loggedJobj);
            // Built from the original object, so the masked copy above is only ever logged.
            final String requestBody = jsonObject.toString();
            ToastHelper.logMessage(context, "Registration encrypted> " + url + loggedJobj);

            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {

                    try {

                        progressDialog.dismiss();
                        ToastHelper.logMessage(context, "VOLLEY RESPONSE Success Encrypted > " + response);
                        Log.e("UserPayment", "VOLLEY RESPONSE Success Encrypted > " + response);
                        JSONObject jsonObject = new JSONObject(response);
                        String type = jsonObject.getString("type");
                        String status = jsonObject.getString("status");
                        // SUCCESS reports data.reference_id and data.amount_paid with the tag
                        // "User_payment", then closes the screen.
                        if (type != null && type.equalsIgnoreCase(SUCCESS)) {
                            ToastHelper.showToast(context, jsonObject.getString("message"), -1, 0, 0);
                            ((Way2MoneyListener) Way2MoneyClient.appContext).OnSuccess(jsonObject.getJSONObject("data").getString("reference_id"), jsonObject.getJSONObject("data").getString("amount_paid"), "User_payment", jsonObject.getString("message"));
                            finish();
                        } else if (type != null && type.equalsIgnoreCase(ERROR)) {
                            // A TOKEN_ERROR clears the stored token and reruns verifyOtp with the
                            // OTP still in the field; its SUCCESS stores a new token and shows the
                            // fee dialog again, so the user confirms once more.
                            if (status != null && status.equalsIgnoreCase(ERROR_TOKEN)) {
                                sessionManager.setToken("");
                                // The activity's own isSdkOtp field is passed here rather than the
                                // method parameter.
                                verifyOtp(mobileNumber, amount, merchantId, Way2MoneySdkClass.this.isSdkOtp);
                            } else {
                                ((Way2MoneyListener) Way2MoneyClient.appContext).OnFailure(jsonObject.getString("message"), "User_payment");
                                finish();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    try {
                        ((Way2MoneyListener) Way2MoneyClient.appContext).OnFailure("" + error.getMessage(), "User_payment");
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    progressDialog.dismiss();
                }
            }) {
                @Override
                public String getBodyContentType() {
                    return CONTENT_TYPE;
                }

                @Override
                public byte[] getBody() {
                    try {
                        return requestBody == null ? null : requestBody.getBytes(ENCODE);
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, ENCODE);
                        return null;
                    }
                }
            };
            requestQueue.add(stringRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the fee text in a dialog that cannot be dismissed by back or outside taps, so only
     * Okay or NO closes it.
     */
    private void showPaymentDialog(String conv_fee, final Context context, final String mobileNumber, final String amount, final String merchantId, final boolean isSdkOtp) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Way2MoneySdkClass.this);
        alertDialogBuilder.setTitle("Convinence Alert");
        alertDialogBuilder.setMessage(conv_fee);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("Okay",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Without a network, the screen finishes with a toast and no listener
                        // callback.
                        if (ConnectivityChecker.isNetworkAvailable(context)) {
                            UserPayment(context, mobileNumber, amount, merchantId, isSdkOtp);
                        } else {
                            ToastHelper.showToast(Way2MoneySdkClass.this, "Check your internet connection", -1, 0, 0);
                            dialog.cancel();
                            finish();
                        }
                        dialog.cancel();
                    }
                });
        alertDialogBuilder.setNegativeButton("NO",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((Way2MoneyListener) Way2MoneyClient.appContext).OnCancel("Payment Cancelled by user  " + conv_fee, "User_payment");
                        dialog.cancel();
                        finish();
                    }
                });
        alertDialogBuilder.show();
    }

    //Authenticating user mobile no via OTP verification
    public void UserAuth(final Context context, final String mobileNumber, final String amount, final String merchantId, final boolean isSdkOtp) {
        // Asks the server to authenticate the number before an OTP is entered. A SUCCESS response
        // only closes the progress dialog. An ERROR is reported with the tag "User_Auth" to
        // Way2MoneyClient.appContext, as the screen's other callbacks are.
        try {
            // Each resend stops the activity's queue and replaces it with a new one. The link can
            // only be tapped while no dialog covers the screen, so no request is waiting on it.
            requestQueue.stop();
            // The new queue is built on the passed context; onDestroy stops whichever queue is
            // current.
            requestQueue = Volley.newRequestQueue(context);

            String url = config.BASE_SDK_URL + "getUserAuthentication";
            progressDialog.show(context);
            JSONObject jsonObject = new JSONObject();
            // The body has only the number and merchant id; the amount parameter is not sent.
            jsonObject.put("MOBILE_NO", mobileNumber);
            jsonObject.put("merchant_id", merchantId);
            Log.e("UserRegistration", "Registration jobj > " + jsonObject);
            ToastHelper.logMessage(context, "Registration jobj > " + jsonObject);
            final String requestBody = jsonObject.toString();
            ToastHelper.logMessage(context, "Registration encrypted> " + url + requestBody);

            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {

                    try {

                        progressDialog.dismiss();
                        ToastHelper.logMessage(context, "VOLLEY RESPONSE Success Encrypted > " + response);
                        JSONObject jsonObject = new JSONObject(response);
                        String type = jsonObject.getString("type");
                        if (type != null && type.equalsIgnoreCase(SUCCESS)) {

                        } else if (type != null && type.equalsIgnoreCase(ERROR)) {
                            ((Way2MoneyListener) Way2MoneyClient.appContext).OnFailure(jsonObject.getString("message"), "User_Auth");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    // A transport error only toasts; the 25-second lock set by the resend click
                    // still runs.
                    ToastHelper.showToast(Way2MoneySdkClass.this, "Something went wrong,please try again", -1, 0, 0);
                }
            }) {
                @Override
                public String getBodyContentType() {
                    return CONTENT_TYPE;
                }

                @Override
                public byte[] getBody() {
                    try {
                        return requestBody == null ? null : requestBody.getBytes(ENCODE);
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, ENCODE);
                        return null;
                    }
                }
            };
            requestQueue.add(stringRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
