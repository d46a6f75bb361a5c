/*
 * Wraps the SDK's HTTP calls: each public method posts JSON to an endpoint under
 * SdkConfig.BASE_SDK_URL on a new Volley queue, shows the shared loading dialog until a reply or
 * error arrives, and reports to a Way2MoneyListener under a tag such as User_Status or
 * User_payment. verifyOtp stores the token and mobile number in SessionStore, then opens a fee
 * dialog whose Okay button calls makePayment with that token; a TOKEN_ERROR there clears the token
 * and reruns authenticateUser. Each call overwrites the static appContext, which several callbacks
 * use in place of the context they were given.
 */
package sun.way2money.way2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

import sun.way2money.Activities.Way2MoneySdkClass;
import sun.way2money.Listeners.Way2MoneyListener;

public class Way2MoneyClient {

    private Context context;
    /**
     * Only used to read the static BASE_SDK_URL, so every instance talks to the same base address.
     */
    private SdkConfig config;
    /**
     * Replaced by a new Volley queue in each request method; a request already added stays on the
     * queue that sent it.
     */
    private RequestQueue requestQueue;
    /**
     * LoadingDialog has only static members, so this instance reaches the one dialog shared by all
     * callers, and show() closes any dialog already open.
     */
    private LoadingDialog loadingDialog;
    /**
     * Reassigned to a new SessionStore on the caller's context by makePayment, checkConvenienceFee
     * and verifyOtp; every instance reads the same preference file, so a token saved through one
     * is visible through the next.
     */
    private SessionStore storage;
    /**
     * Most recent context passed to the constructor or to any request method. Callbacks in
     * makePayment, verifyOtp and the fee dialog cast this field to Way2MoneyListener, so a later
     * call with another context sends their results to that later context.
     */
    public static Context appContext;
    public Way2MoneyClient(Context context)
    {
        this.context = context;
        // Overwrites whatever context an earlier client or call left in the static field.
        appContext = context;
        config = new SdkConfig();
        storage = new SessionStore(context);
        loadingDialog=new LoadingDialog();


    }

    /**
     * Posts MOBILE_NO to getUserStatus and reports to the context argument, which must implement
     * Way2MoneyListener. Without a connection it reports "No Internet Available" at once and sends
     * nothing; an exception while building the request is printed and no callback runs.
     */
    public void checkUserStatus(final Context context, String mobile_number, String merchant_id, boolean is_sdkOTP)
    {
        try {
            if(ConnectivityChecker.isConnected(context))
            {

                 appContext = context;
                // The endpoint name is appended to the base, which ends with a slash, giving a URL
                // ending in /getUserStatus.
                String url = config.BASE_SDK_URL + "getUserStatus";
                // The dialog opens before the request is queued; both listeners below close it, so
                // the user cannot interact until the server answers or Volley gives up.
                loadingDialog.show(context);
                Log.e("UserRegistration", "UserRegistration 1");
                requestQueue = Volley.newRequestQueue(context);
                JSONObject jobj = new JSONObject();
                jobj.put("MOBILE_NO", mobile_number);
                Log.e("UserRegistration", "Registration jobj > " + jobj);
                ToastHelper.logMessage(context, "Registration jobj > " + jobj);
                // Serialised once here; getBody below returns these same bytes each time Volley
                // asks, including on a retry.
                final String requestBody = jobj.toString();
                ToastHelper.logMessage(context, "Registration encrypted> " + url + requestBody);
                StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {

                                try {

                                    // Dismissal comes first so a malformed reply, which throws
                                    // further down, still closes the dialog.
                                    loadingDialog.dismiss();
                                    ToastHelper.logMessage(context, "VOLLEY RESPONSE Success Encrypted > " + response);
                                    Log.e("UserRegistration","VOLLEY RESPONSE Success Encrypted > " + response);
                                    ToastHelper.logMessage(context, "VOLLEY jobj Success Decrypted > " + response);
                                    JSONObject jsonObject = new JSONObject(response);
                                    String type = jsonObject.getString("type");
                                    // getString throws when a key is absent, so a reply lacking
                                    // status ends in the catch below and no listener method runs.
                                    String status = jsonObject.getString("status");
                                    if (type != null && type.equalsIgnoreCase("SUCCESS")) {

                                        Way2MoneyListener  mlistener =(Way2MoneyListener) context;
                                        // The fourth argument is data.is_exist as text, with empty
                                        // reference and amount; for example data {"is_exist":
                                        // true} is reported as "true", since getString converts a
                                        // boolean to its text.
                                        mlistener.OnSuccess("","","User_Status",jsonObject.getJSONObject("data").getString("is_exist")+"");
                                    }
                                    else if(type != null && type.equalsIgnoreCase("ERROR"))
                                    {
                                        // Type ERROR reaches OnFailure whatever its status. Any
                                        // other type ends with no callback.
                                        Way2MoneyListener  mlistener =(Way2MoneyListener) context;
                                        mlistener.OnFailure(jsonObject.getString("message"),"User_Status");
                                    }
                                }
                                catch (Exception e)
                                {
                                    // A parse failure, a missing data object, or a context that is
                                    // not a Way2MoneyListener ends here after the dialog has
                                    // already closed.
                                    e.printStackTrace();
                                }

                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                loadingDialog.dismiss();
                                Log.e("No REq","error_Message error_Message"+error.getMessage());
                                Way2MoneyListener  mlistener =(Way2MoneyListener) context;
                                // error.getMessage() can be null; the "" + prefix turns that into
                                // the text "null" rather than passing null to the listener.
                                mlistener.OnFailure(""+error.getMessage(),"User_Status");
                            }
                        }) {
                    // Volley sends this as the Content-Type header, so the server reads the body
                    // as JSON rather than form data.
                    @Override
                    public String getBodyContentType() {
                        return "application/json";
                    }

                    @Override
                    public byte[] getBody() {
                        try {
                            // The JSON text is sent as UTF-8 bytes; on the encoding failure path
                            // null is returned and Volley sends no body.
                            return requestBody == null ? null : requestBody.getBytes("utf-8");
                        } catch (UnsupportedEncodingException uee) {
                            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                            return null;
                        }
                    }
                };
                // Adding to the queue starts the request; the listeners above run later on the
                // main thread, after this method has returned.
                requestQueue.add(stringRequest);
            }
            else
            {
                Way2MoneyListener  mlistener =(Way2MoneyListener) context;
                // A missing connection is reported synchronously, before this method returns, and
                // no dialog is shown.
                mlistener.OnFailure("No Internet Available","User_Status");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Posts only MOBILE_NO to getUserAuthentication; amount, merchant_id and is_sdkOTP are kept
     * for the success branch, which either opens the SDK activity or reports to the listener.
     */
    public void authenticateUser(final Context context, final String mobile_number, final String amount, final String merchant_id, final boolean is_sdkOTP)
    {
        try {

             appContext = context;
            final String url = config.BASE_SDK_URL + "getUserAuthentication";
            Log.e("UserRegistration", "UserRegistration 1");
            // Shown before the request is built, so an exception while building it leaves the
            // dialog open until another call dismisses it.
            loadingDialog.show(context);
            final JSONObject jobj = new JSONObject();
            jobj.put("MOBILE_NO", mobile_number);

            Log.e("UserRegistration", "Registration jobj > " + jobj);
            ToastHelper.logMessage(context, "Registration jobj > " + jobj);
            requestQueue = Volley.newRequestQueue(context);
            final String requestBody = jobj.toString();
            ToastHelper.logMessage(context, "Registration encrypted> " + url + requestBody);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            try {
                                loadingDialog.dismiss();
                                ToastHelper.logMessage(context, "VOLLEY RESPONSE Success Encrypted > " + response);
                                Log.e("UserRegistration","VOLLEY RESPONSE Success Encrypted > " + response);

                                JSONObject jsonObject = new JSONObject(response);
                                String type = jsonObject.getString("type");
                                if (type != null && type.equalsIgnoreCase("SUCCESS")) {

                                    // With is_sdkOTP true, success opens Way2MoneySdkClass with
                                    // the number, amount, merchant id and flag as extras and calls
                                    // no listener method; with false the listener gets OnSuccess
                                    // tagged User_Auth carrying the server message.
                                    if(is_sdkOTP == true)
                                    {
                                        Intent mainIntent = new Intent(context, Way2MoneySdkClass.class);
                                        mainIntent.putExtra("mobile_num", mobile_number);
                                        mainIntent.putExtra("amount", amount);
                                        mainIntent.putExtra("merchant_id", merchant_id);
                                        mainIntent.putExtra("is_sdkOTP", is_sdkOTP);
                                        context.startActivity(mainIntent);
                                    }
                                    else
                                    {
                                        Way2MoneyListener  mlistener =(Way2MoneyListener) context;
                                        mlistener.OnSuccess("","","User_Auth",jsonObject.getString("message"));
                                    }

                                } else if (type != null && type.equalsIgnoreCase("ERROR")) {
                                    Way2MoneyListener  mlistener =(Way2MoneyListener) context;
                                    mlistener.OnFailure(jsonObject.getString("message"),"User_Auth");
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            loadingDialog.dismiss();
                            Way2MoneyListener  mlistener =(Way2MoneyListener) context;
                            // Same "null" text rule as the other error listeners: a missing
                            // message reaches OnFailure as the word null.
                            mlistener.OnFailure(""+error.getMessage(),"User_Auth");
                        }
                    }) {
                @Override
                public String getBodyContentType() {
                    return "application/json";
                }

                @Override
                public byte[] getBody() {
                    try {
                        return requestBody == null ? null : requestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                        return null;
                    }
                }
            };
            requestQueue.add(stringRequest);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Posts the stored token, merchant_id and amount to user-payments; the token is the one
     * verifyOtp saved, and with none stored the body carries an empty x-access-token.
     */
    public void makePayment(final Context context, final String mobile_number, final String amount, final String merchant_id,boolean is_sdkOTP)
    {
        try {
             appContext = context;

            if(ConnectivityChecker.isConnected(context))
            {
                loadingDialog.show(context);
                // A fresh SessionStore on this context; it reads the same preference file, so the
                // token verifyOtp wrote is available here.
                storage=new SessionStore(context);
                String url = config.BASE_SDK_URL + "user-payments";
                Log.e("UserRegistration", "UserRegistration 1");
                requestQueue = Volley.newRequestQueue(context);
                JSONObject jobj = new JSONObject();
                jobj.put("x-access-token", storage.getToken());
                jobj.put("merchant_id", merchant_id);
                jobj.put("amount", amount);
                // Logged copy with the access token masked
                JSONObject loggedJobj = new JSONObject(jobj.toString());
                loggedJobj.put("x-access-token", "***");
                Log.e("UserRegistration", "Registration jobj > " + loggedJobj);
                ToastHelper.logMessage(context, "Registration jobj > " + loggedJobj);
                final String requestBody = jobj.toString();
                ToastHelper.logMessage(context, "Registration encrypted> " + url + loggedJobj);
                StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {

                                try {

                                    loadingDialog.dismiss();
                                    ToastHelper.logMessage(context, "VOLLEY RESPONSE Success Encrypted > " + response);
                                    Log.e("UserPayment","VOLLEY RESPONSE Success Encrypted > " + response);
                                    JSONObject jsonObject = new JSONObject(response);
                                    String type = jsonObject.getString("type");
                                    // Read before branching, so a reply without status fails into
                                    // the catch even when type is SUCCESS.
                                    String status = jsonObject.getString("status");
                                    if (type != null && type.equalsIgnoreCase("SUCCESS")) {
                                        // Location -1 keeps the toast at its default position; the
                                        // toast is shown before the listener runs.
                                        ToastHelper.showToast(context, jsonObject.getString("message"), -1, 0, 0);
                                        // Uses appContext, not the context argument: if another
                                        // request method ran meanwhile, the result goes to that
                                        // later context.
                                        Way2MoneyListener  mlistener =(Way2MoneyListener) appContext;
                                        // data.reference_id and data.amount_paid fill the first
                                        // two arguments; for example data
                                        // {"reference_id":"R1","amount_paid":"100"} gives
                                        // OnSuccess("R1", "100", "User_payment", message).
                                        mlistener.OnSuccess(jsonObject.getJSONObject("data").getString("reference_id"),jsonObject.getJSONObject("data").getString("amount_paid"),"User_payment",jsonObject.getString("message"));
                                    }else if(type != null && type.equalsIgnoreCase("ERROR"))
                                    {
                                        if(status != null && status.equalsIgnoreCase("TOKEN_ERROR"))
                                        {
                                            // Token expired: clear it and authenticate again
                                            storage.setToken("");
                                            // The retry passes is_sdkOTP false, so a successful
                                            // authentication reports User_Auth to the listener
                                            // instead of opening the SDK activity, and no payment
                                            // is resent from here.
                                            authenticateUser(context,mobile_number,amount,merchant_id,false);
                                        }
                                        else
                                        {
                                            Way2MoneyListener  mlistener =(Way2MoneyListener) appContext;
                                            mlistener.OnFailure(jsonObject.getString("message"),"User_payment");
                                        }

                                    }
                                    else
                                    {
                                        // Any type other than SUCCESS or ERROR is still reported
                                        // as a failure, using the reply's message.
                                        Way2MoneyListener  mlistener =(Way2MoneyListener) appContext;
                                        mlistener.OnFailure(jsonObject.getString("message"),"User_payment");


                                    }

                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }

                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                loadingDialog.dismiss();
                                Way2MoneyListener mlistener = (Way2MoneyListener) appContext;
                                // Goes to appContext like the success path, so all server outcomes
                                // of one payment reach the same listener.
                                mlistener.OnFailure("" + error.getMessage(), "User_payment");
                            }
                        }) {
                    @Override
                    public String getBodyContentType() {
                        return "application/json";
                    }

                    @Override
                    public byte[] getBody() {
                        try {
                            return requestBody == null ? null : requestBody.getBytes("utf-8");
                        } catch (UnsupportedEncodingException uee) {
                            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                            return null;
                        }
                    }
                };
                requestQueue.add(stringRequest);
            }
            else
            {
                // This branch uses the context argument, unlike the callbacks above that use
                // appContext.
                Way2MoneyListener  mlistener =(Way2MoneyListener) context;
                mlistener.OnFailure("No Internet Available","User_payment");
            }


        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Posts only the stored token to check-confee; unlike the other calls, the reply is judged by
     * its status field rather than its type.
     */
    public void checkConvenienceFee(final Context context, String merchant_id,boolean is_sdkOTP)
    {
        try {
             appContext = context;

            if(ConnectivityChecker.isConnected(context))
            {

                loadingDialog.show(context);
                requestQueue = Volley.newRequestQueue(context);
                storage=new SessionStore(context);
                String url = config.BASE_SDK_URL + "check-confee";
                Log.e("UserRegistration", "UserRegistration 1");
                JSONObject jobj = new JSONObject();
                jobj.put("x-access-token", storage.getToken());
                // Logged copy with the access token masked
                JSONObject loggedJobj = new JSONObject(jobj.toString());
                loggedJobj.put("x-access-token", "***");
                Log.e("UserRegistration", "Registration jobj > " + loggedJobj);
                ToastHelper.logMessage(context, "Registration jobj > " + loggedJobj);
                final String requestBody = jobj.toString();
                ToastHelper.logMessage(context, "Registration encrypted> " + url + loggedJobj);
                StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {

                                try {

                                    loadingDialog.dismiss();
                                    ToastHelper.logMessage(context, "VOLLEY RESPONSE Success Encrypted > " + response);
                                    Log.e("UserPayment","VOLLEY RESPONSE Success Encrypted > " + response);
                                    JSONObject jsonObject = new JSONObject(response);
                                    String status = jsonObject.getString("status");
                                    // SUCCESS shows the message as a default-position toast and
                                    // reports it tagged Convenience_Fee; TOKEN_ERROR and any other
                                    // status report OnFailure with the server message.
                                    if (status != null && status.equalsIgnoreCase("SUCCESS")) {
                                        ToastHelper.showToast(context, jsonObject.getString("message"), -1, 0, 0);
                                        Way2MoneyListener  mlistener =(Way2MoneyListener) context;
                                        mlistener.OnSuccess("","","Convenience_Fee",jsonObject.getString("message"));
                                    }
                                    else if (status != null && status.equalsIgnoreCase("TOKEN_ERROR"))
                                    {
                                        // On TOKEN_ERROR the stored token is cleared and the
                                        // failure reported, so the next userStatus checks the
                                        // user's status again.
                                        storage.setToken("");
                                        Way2MoneyListener  mlistener =(Way2MoneyListener) context;
                                        mlistener.OnFailure(jsonObject.getString("message"),"Convenience_Fee");
                                    }
                                    else
                                    {
                                        Way2MoneyListener  mlistener =(Way2MoneyListener) context;
                                        mlistener.OnFailure(jsonObject.getString("message"),"Convenience_Fee");
                                    }

                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }

                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                loadingDialog.dismiss();
                                Way2MoneyListener  mlistener =(Way2MoneyListener) context;
                                // Reported to the context argument, as are all other results of
                                // this method.
                                mlistener.OnFailure(""+error.getMessage(),"Convenience_Fee");
                            }
                        }) {
                    @Override
                    public String getBodyContentType() {
                        return "application/json";
                    }

                    @Override
                    public byte[] getBody() {
                        try {
                            return requestBody == null ? null : requestBody.getBytes("utf-8");
                        } catch (UnsupportedEncodingException uee) {
                            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                            return null;
                        }
                    }
                };
                requestQueue.add(stringRequest);
            }
            else
            {
                Way2MoneyListener  mlistener =(Way2MoneyListener) context;
                mlistener.OnFailure("No Internet Available","Convenience_Fee");
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Posts MOBILE_NO, otp and merchant_id to getUserToken. On success it saves the returned token
     * and the mobile number, reports OTP_Verify, then opens the convenience-fee dialog, which is
     * the only path in this class that leads to makePayment.
     */
    public void verifyOtp(final Context context, final String mobile_number, final String amount, final String merchant_id, String OTP, final boolean is_sdkOTP)
    {
        try {
            appContext = context;
            if(ConnectivityChecker.isConnected(context)) {

                loadingDialog.show(context);
                requestQueue = Volley.newRequestQueue(context);
                storage=new SessionStore(context);
                String url = config.BASE_SDK_URL + "getUserToken";
                final JSONObject jobj = new JSONObject();
                jobj.put("MOBILE_NO", mobile_number);
                jobj.put("otp",OTP);
                jobj.put("merchant_id", merchant_id);
                final String requestBody = jobj.toString();
                // Logged copy with the OTP masked
                JSONObject loggedJobj = new JSONObject(requestBody);
                loggedJobj.put("otp", "***");
                ToastHelper.logMessage(context, "VOLLEY jobj > " + url + loggedJobj);
                StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {

                                try {

                                    loadingDialog.dismiss();
                                    // The regex replaces the token's value before logging: a reply
                                    // containing "token" : "abc" is logged as "token":"***".
                                    ToastHelper.logMessage(context,"VOLLEY RESPONSE > "+response.replaceAll("\"token\"\\s*:\\s*\"[^\"]*\"", "\"token\":\"***\""));
                                    JSONObject jsonObject = new JSONObject(response);
                                    // Both fields are read up front; a reply missing either ends
                                    // in the catch with no callback.
                                    String status=jsonObject.getString("status");
                                    String type = jsonObject.getString("type");

                                    if(type != null && type.equalsIgnoreCase("SUCCESS"))
                                    {
                                        // The token and mobile number are written before the
                                        // dialog opens, because its Okay button compares the
                                        // stored number with mobile_number and makePayment sends
                                        // the stored token.
                                        Way2MoneyClient.this.storage.setToken(jsonObject.getJSONObject("data").getString("token"));
                                        storage.setMobileNumber(mobile_number);
                                        // getString throws if data.con_fee is absent; the token
                                        // and number are already saved by then, but neither the
                                        // listener nor the dialog is reached.
                                        String con_fee = jsonObject.getJSONObject("data").getString("con_fee");
                                        Way2MoneyListener  mlistener =(Way2MoneyListener) appContext;
                                        // The listener hears OTP_Verify success before the dialog
                                        // appears, so no payment has started when it runs.
                                        mlistener.OnSuccess("","","OTP_Verify",jsonObject.getString("message"));

                                          showConvenienceDialog(con_fee,context,mobile_number,amount,merchant_id, is_sdkOTP);

                                    }
                                    else if(type != null && type.equalsIgnoreCase("ERROR"))
                                    {
                                        Way2MoneyListener  mlistener =(Way2MoneyListener) appContext;
                                        // Both branches report the server message tagged
                                        // OTP_Verify.
                                        if(jsonObject.getString("message").contains("Authentication Failed"))
                                        {
                                            mlistener.OnFailure(jsonObject.getString("message"),"OTP_Verify");

                                        }
                                        else
                                        {
                                            mlistener.OnFailure(jsonObject.getString("message"),"OTP_Verify");

                                        }
                                    }

                                } catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                loadingDialog.dismiss();
                                Way2MoneyListener  mlistener =(Way2MoneyListener) appContext;
                                // Reported to appContext, the same target as the success path of
                                // this method.
                                mlistener.OnFailure(""+error.getMessage(),"OTP_Verify");
                            }
                        }) {
                    @Override
                    public String getBodyContentType() {
                        return "application/json";
                    }

                    @Override
                    public byte[] getBody() {
                        try {
                            return requestBody == null ? null : requestBody.getBytes("utf-8");
                        } catch (UnsupportedEncodingException uee) {
                            return null;
                        }
                    }
                };
                requestQueue.add(stringRequest);
            }
            else
            {
                Way2MoneyListener  mlistener =(Way2MoneyListener) context;
                // Reported synchronously to the context argument, with no dialog shown.
                mlistener.OnFailure("No Internet Available","OTP_Verify");
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Shows the con_fee text in a non-cancelable alert, so back presses and outside touches are
     * ignored and the user must press Okay or NO. Okay goes on to makePayment only when the stored
     * mobile number equals mobile_number ignoring case. NO reports OnCancel to appContext with the
     * fee appended to the message and an empty second argument.
     */
    protected void showConvenienceDialog(String Con_fee, final Context context, final String mobile_number, final String amount, final String merchant_id,final boolean is_sdkOTP)
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle("Convinence Alert");
        alertDialogBuilder.setMessage(Con_fee);
        alertDialogBuilder.setCancelable(false);

        alertDialogBuilder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // getMobileNumber returns an empty string when nothing was stored, which never
                // matches a non-empty mobile_number, so no payment is sent.
                if(storage.getMobileNumber().equalsIgnoreCase(mobile_number))
                {
                    // makePayment runs before this alert is cancelled and shows the loading dialog
                    // on top of it.
                    makePayment(context,mobile_number,amount,merchant_id,is_sdkOTP);
                    dialog.cancel();
                }
            }
        });

        alertDialogBuilder.setNegativeButton("NO",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // NO sends no request; the stored token and mobile number remain for a later
                // payment.
                Way2MoneyListener mlistener = (Way2MoneyListener) appContext;
                mlistener.OnCancel("Payment Cancelled by user  " + Con_fee,"");
                dialog.cancel();
            }
        });


        // The alert needs a context that can host a window, such as an Activity, since it is
        // attached to the context passed by verifyOtp.
        alertDialogBuilder.show();



    }

}
