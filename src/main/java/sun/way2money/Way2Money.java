/*
 * The SDK's entry point. MakePayment checks its arguments, stores them in static fields that
 * Way2MoneySdkClass reads in onCreate, sets Way2MoneyClient.appContext for callbacks and starts
 * that screen. The instance methods, used through the singleton, each build a new Way2MoneyClient
 * and choose a call by whether SessionStore holds a token for the given number.
 */
package sun.way2money;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.RequestQueue;

import sun.way2money.Activities.Way2MoneySdkClass;
import sun.way2money.way2.LoadingDialog;
import sun.way2money.way2.SdkConfig;
import sun.way2money.way2.SessionStore;
import sun.way2money.way2.Way2MoneyClient;

public class Way2Money {

    /**
     * Defaults for the OTP screen; onCreate reads them, and intent extras, when present, override
     * the number and merchant id.
     */
    public static String sMerchantId,sAccess_Token,sMobileNumber,sEmailID;
    public static Context Context;
    public static Way2Money ListenerContext;
    public static Context cont;
    public Way2MoneyClient w2MSdkCalls;
    private SdkConfig config;
    private SessionStore sessionManager;
    private RequestQueue requestQueue;
    private LoadingDialog progressDialog;
    private static Way2Money way2MoneyInstance;


    private Way2Money()
    {

    }

    /**
     * Lazily created on the first call; later calls return the same object.
     */
    public static Way2Money getInstance(){
        if (way2MoneyInstance == null)
            way2MoneyInstance = new Way2Money();
        return way2MoneyInstance;
    }

    public static void MakePayment(Context context, String merchantId, String accessToken, String mobileNumber, String merchantEmailId){

        // Set before validation, so it changes even when the call returns early.
        cont = context;
        // An empty access token passes; only null is rejected, and a rejected call returns with no
        // callback.
        if (merchantId == null || merchantId.equalsIgnoreCase("")
                || accessToken == null || mobileNumber == null
                ||mobileNumber.equalsIgnoreCase("")) {
            return ;
        }
        Context = context;
        // The OTP screen reports to the merchant through the client's appContext.
        Way2MoneyClient.appContext = context;
        sMerchantId = merchantId;
        sAccess_Token = accessToken;
        sMobileNumber = mobileNumber;
        sEmailID = merchantEmailId;


        Intent i = new Intent(context,Way2MoneySdkClass.class);
        // Needed because the caller's context may not be an Activity, and starting an activity
        // from such a context requires a new task.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    public void userOTPVerify(Context context, String mobileNum, String otp, String merchant_id, String amount, boolean isSdkOTP){
        try {
            w2MSdkCalls = new Way2MoneyClient(context);
            w2MSdkCalls.verifyOtp(context, mobileNum, amount, merchant_id, otp, isSdkOTP);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when a token is stored for the same number, ignoring case, and then asks
     * for the fee; for example, with a stored token for another number, the token is cleared, user
     * status is checked and false is returned.
     */
    public boolean userStatus(Context context, String mobileNum,String merchant_id, boolean isSdkOTP){

        w2MSdkCalls = new Way2MoneyClient(context);
        sessionManager = new SessionStore(context);
        String accessToken = sessionManager.getToken();
        if (TextUtils.isEmpty(accessToken)) {
            w2MSdkCalls.checkUserStatus(context,mobileNum,merchant_id,isSdkOTP);
            return false;
        } else {
            String sessionMob = sessionManager.getMobileNumber();
            if(sessionMob.equalsIgnoreCase(mobileNum))
            {
                w2MSdkCalls.checkConvenienceFee(context,merchant_id,isSdkOTP);
                return true;
            }else
            {
                sessionManager.setToken("");
                w2MSdkCalls.checkUserStatus(context,mobileNum,merchant_id,isSdkOTP);
                return false;
            }
        }
    }

    /**
     * Uses the same token and number check as userStatus, but pays at once when the stored token
     * matches the number.
     */
    public void userAuthentication(Context context, String mobilie_no, String merchant_ID, String amount, boolean isSdkOTP){
        try {
            w2MSdkCalls = new Way2MoneyClient(context);
            sessionManager = new SessionStore(context);
            String accessToken = sessionManager.getToken();
            if (TextUtils.isEmpty(accessToken)) {
                w2MSdkCalls.authenticateUser(context,mobilie_no,amount,merchant_ID,isSdkOTP);
            } else {
                String sessionMob = sessionManager.getMobileNumber();
                if(sessionMob.equalsIgnoreCase(mobilie_no))
                {
                    w2MSdkCalls.makePayment(context,mobilie_no,amount,merchant_ID,isSdkOTP);
                }else{
                    sessionManager.setToken("");
                    w2MSdkCalls.authenticateUser(context,mobilie_no,amount,merchant_ID,isSdkOTP);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


}
