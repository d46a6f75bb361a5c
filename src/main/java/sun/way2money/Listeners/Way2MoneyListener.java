package sun.way2money.Listeners;

/**
 * Way2Money payment callback interface.
 */
public interface Way2MoneyListener {

    /**
     * Payment successful.
     */
    public void OnSuccess(String ResponseBody, String Message,String Tid,String Sid);


    /**
     * Payment failed.
     */
    public void OnFailure(String ResponseBody,String Tid);

    /**
     * Payment cancelled.
     */
    public void OnCancel(String ResponseBody,String Tid);

    /**
     * User denied the transaction.
     */
    public void OnUserDeniedTransaction(String ResponseBody,String Tid);


}
