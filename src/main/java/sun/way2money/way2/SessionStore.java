/*
 * Keeps the SDK's mobile number and access token in the private SharedPreferences file
 * way2MoneySDK, so they survive restarts. The constructor opens the preference handles and editors
 * once, and each setter writes one key and commits it synchronously. Getters return an empty
 * string for a key never written, and an empty token is what Way2MoneyClient writes to clear one.
 */
package sun.way2money.way2;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionStore {

	SharedPreferences sdkPrefs;
	SharedPreferences sdkPrefsCopy;
	SharedPreferences sttPrefs;
	SharedPreferences.Editor sdkEditor;
	SharedPreferences.Editor sdkCopyEditor;
	SharedPreferences.Editor sttEditor;


	Context context;
	int mode = Context.MODE_PRIVATE;


	public SessionStore(Context context) {
		super();
		this.context = context;
		sdkPrefs = this.context.getSharedPreferences("way2MoneySDK", mode);
		sdkEditor = sdkPrefs.edit();
		sdkPrefsCopy = this.context.getSharedPreferences("way2MoneySDK", mode);
		sdkCopyEditor = sdkPrefsCopy.edit();
		sttPrefs = this.context.getSharedPreferences("STT", mode);
		sttEditor = sttPrefs.edit();
	}

	public String getMobileNumber() {
		return sdkPrefs.getString("mobile_number", "");
	}
	public void setMobileNumber(String stringExtra) {

		sdkEditor.putString("mobile_number", stringExtra);
		sdkEditor.commit();
	}
	public String getToken() {
		return sdkPrefs.getString("token", "");
	}
	public void setToken(String stringExtra) {

		sdkEditor.putString("token", stringExtra);
		sdkEditor.commit();
	}

}
