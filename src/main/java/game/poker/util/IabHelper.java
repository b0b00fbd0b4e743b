/*
 * Runs in-app purchases against the Play Store billing service that startSetup binds, and setup
 * sets mSetupDone only when the service supports billing v3. launchPurchaseFlow,
 * queryInventoryAsync and consumeAsync throw IllegalStateException until that flag is true. A
 * purchase goes out through launchPurchaseFlow, which stores the request code and listener, and
 * comes back through handleActivityResult, which matches that code, parses and verifies the signed
 * JSON and calls the stored listener. Inventory queries and consumes run the blocking service
 * calls on a new thread each and post their results to the main looper through mHandler. Results
 * carry either a store response code, zero or above, or a helper code at -1001 or below.
 */
package game.poker.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * In-app billing v3 over the Play Store's IInAppBillingService. Call startSetup first; the
 * asynchronous operations then report to their listeners on the main thread. Every purchase is
 * checked against the app's public key (SHA1withRSA over the purchase JSON) before it is reported
 * or kept in the inventory.
 */
public class IabHelper {
	// Billing response codes
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

	// The helper's own error codes
	public static final int IABHELPER_ERROR_BASE = -1000;
	/**
	 * Helper codes count down from the base, and getResponseDesc finds each one's text by its
	 * distance below -1000. A new code must take the next lower number and get a matching table
	 * entry.
	 */
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
	public static final int IABHELPER_MISSING_TOKEN = -1007;

	/**
	 * Every service call here that takes an item type passes this one, as does each Purchase built
	 * by the helper.
	 */
	public static final String ITEM_TYPE_INAPP = "inapp";
	static final String TAG = "IabHelper";

	boolean mDebugLog = false;
	boolean mSetupDone = false;
	Context mContext;
	/**
	 * Base64 of the X.509-encoded RSA public key. It is decoded again on every verifyPurchase
	 * call.
	 */
	String mSignatureBase64;
	/**
	 * Set in onServiceConnected and cleared on disconnect or dispose.
	 */
	IInAppBillingService mService;
	ServiceConnection mServiceConn;
	/**
	 * Bound to the main looper, so the async listeners run on the main thread even though the
	 * service calls run on background threads.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper());

	// The pending purchase: its request code and listener
	int mRequestCode;
	/**
	 * Set only when a buy intent is launched, and handleActivityResult answers only while it is
	 * set. It stays set after a result, so a repeated result with the same request code is
	 * reported again. Only dispose clears it.
	 */
	OnIabPurchaseFinishedListener mPurchaseListener;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public IabHelper(Context ctx, String base64PublicKey) {
		// The application context is kept rather than the one passed in, so the helper holds no
		// reference to an activity.
		mContext = ctx.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	/**
	 * Binds the Play Store's billing service and checks that it supports billing v3. The listener
	 * gets "billing unavailable" at once when no service answers the billing intent.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		// When no service answers the intent, the listener is called synchronously, before
		// startSetup returns, and mSetupDone stays false.
		if (mContext.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()) {
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service unavailable on device."));
			return;
		}
		// onServiceConnected runs later on the main thread, and the setup result reaches the
		// listener only from there.
		mServiceConn = new ServiceConnection() {
			public void onServiceConnected(ComponentName name, IBinder service) {
				// After dispose the context is null, so a connection that arrives late reports
				// nothing.
				if (mContext == null)
					return;
				mService = IInAppBillingService.Stub.asInterface(service);
				IabResult result;
				try {
					// Any non-zero code here leaves setup undone and is passed to the listener
					// unchanged as the result code.
					int response = mService.isBillingSupported(3, mContext.getPackageName(), ITEM_TYPE_INAPP);
					result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Setup successful."
							: "Error checking for billing v3 support.");
				} catch (RemoteException e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing.");
				}
				// Only an OK response marks setup done. A RemoteException gives -1001 and leaves
				// the flag false.
				mSetupDone = result.isSuccess();
				logDebug("Setup: " + result);
				listener.onIabSetupFinished(result);
			}

			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}
		};
		mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
	}

	public void dispose() {
		mSetupDone = false;
		// Unbinding happens only when setup got as far as creating a connection and dispose has
		// not already run. A second dispose just resets the fields.
		if (mServiceConn != null && mContext != null) {
			mContext.unbindService(mServiceConn);
		}
		mContext = null;
		mServiceConn = null;
		mService = null;
		mPurchaseListener = null;
	}

	/**
	 * Starts the store's purchase screen; its result comes back through handleActivityResult,
	 * which the activity must call from its onActivityResult.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		checkSetupDone("launchPurchaseFlow");
		IabResult result;
		try {
			// The store answers with a bundle holding a response code and, on OK, the
			// PendingIntent for its purchase screen. extraData is handed to the store as it is.
			Bundle buyIntentBundle = mService.getBuyIntent(3, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
			int response = getResponseCode(buyIntentBundle.get("RESPONSE_CODE"));
			if (response == BILLING_RESPONSE_RESULT_OK) {
				PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
				// The code and listener are stored before the screen starts, so that
				// handleActivityResult can match the result that comes back.
				mRequestCode = requestCode;
				mPurchaseListener = listener;
				// On success the method returns without calling the listener. The outcome arrives
				// later through handleActivityResult.
				act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
				return;
			}
			result = new IabResult(response, "Unable to buy item");
		} catch (RemoteException e) {
			result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
		} catch (Exception e) {
			result = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
		}
		logDebug("Purchase of " + sku + ": " + result);
		// Failures reach the listener synchronously, with a null purchase.
		listener.onIabPurchaseFinished(result, null);
	}

	/**
	 * Returns false when the result is not the pending purchase's; otherwise verifies the
	 * purchase and reports it to the purchase listener.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Results for other request codes, or with no purchase launched, are left to the caller by
		// returning false.
		if (requestCode != mRequestCode || mPurchaseListener == null)
			return false;
		IabResult result;
		Purchase purchase = null;
		Bundle extras = data == null ? null : data.getExtras();
		// A missing bundle or a missing entry counts as OK, so an OK result with data but no
		// RESPONSE_CODE goes on to parsing.
		int response = getResponseCode(extras == null ? null : extras.get("RESPONSE_CODE"));
		// The checks run in this order. A cancelled result gives -1005 whatever response code it
		// carries, and an OK result code with null data gives -1006.
		if (resultCode == Activity.RESULT_CANCELED) {
			result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
		} else if (resultCode != Activity.RESULT_OK || data == null) {
			result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
		} else if (response != BILLING_RESPONSE_RESULT_OK) {
			result = new IabResult(response, "Problem purchasing item.");
		} else {
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
			try {
				// The Purchase is built before verification so the failure message can name its
				// sku. If the JSON does not parse, purchase stays null and the result is -1002.
				purchase = new Purchase(ITEM_TYPE_INAPP, purchaseData, dataSignature);
				// A purchase whose signature fails is still handed to the listener, together with
				// the -1003 result, so listeners must check the result before acting on it.
				result = verifyPurchase(purchaseData, dataSignature) ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Success")
						: new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed for sku " + purchase.getSku());
			} catch (Exception e) {
				result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
			}
		}
		logDebug("Purchase result: " + result);
		mPurchaseListener.onIabPurchaseFinished(result, purchase);
		return true;
	}

	/**
	 * Lists the owned in-app items on a background thread, keeping those whose signature verifies.
	 */
	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		checkSetupDone("queryInventory");
		// Each call starts its own thread, so several queries can run at once, each filling its
		// own Inventory.
		new Thread(new Runnable() {
			public void run() {
				final Inventory inv = new Inventory();
				final IabResult result = queryPurchases(inv);
				// The inventory is handed to the main thread only after queryPurchases returns,
				// whatever the result.
				mHandler.post(new Runnable() {
					public void run() {
						listener.onQueryInventoryFinished(result, inv);
					}
				});
			}
		}).start();
	}

	/**
	 * Pages through the owned items until the store's continuation token comes back null or empty,
	 * adding each item whose signature verifies. Items added on earlier pages stay in inv even
	 * when a later page fails.
	 */
	IabResult queryPurchases(Inventory inv) {
		String continueToken = null;
		boolean verificationFailed = false;
		try {
			do {
				Bundle owned = mService.getPurchases(3, mContext.getPackageName(), ITEM_TYPE_INAPP, continueToken);
				int response = getResponseCode(owned.get("RESPONSE_CODE"));
				if (response != BILLING_RESPONSE_RESULT_OK) {
					return new IabResult(response, "Error refreshing inventory (querying owned items).");
				}
				ArrayList<String> purchaseDataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
				// The two lists are read by the same index. A null list or a shorter signature
				// list throws, and the catch below turns that into -1002.
				for (int i = 0; i < purchaseDataList.size(); i++) {
					if (verifyPurchase(purchaseDataList.get(i), signatureList.get(i))) {
						inv.addPurchase(new Purchase(ITEM_TYPE_INAPP, purchaseDataList.get(i), signatureList.get(i)));
					} else {
						// A bad signature does not stop the scan. The item is left out, the rest
						// are still checked, and the flag turns the final result into -1003.
						verificationFailed = true;
					}
				}
				continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
			} while (!TextUtils.isEmpty(continueToken));
		} catch (RemoteException e) {
			return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
		} catch (Exception e) {
			return new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
		}
		// For example, three owned items of which one fails verification leave two in inv and
		// return -1003.
		return verificationFailed ? new IabResult(IABHELPER_VERIFICATION_FAILED, "Error refreshing inventory (querying owned items).")
				: new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
	}

	/**
	 * Consumes the purchase on a background thread, so that the item can be bought again.
	 */
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		checkSetupDone("consume");
		// Runs on its own thread because consumePurchase blocks on the store. The listener gets
		// the same purchase object back on the main thread.
		new Thread(new Runnable() {
			public void run() {
				final IabResult result = consume(purchase);
				mHandler.post(new Runnable() {
					public void run() {
						listener.onConsumeFinished(purchase, result);
					}
				});
			}
		}).start();
	}

	/**
	 * For example, a purchase whose JSON has only a purchaseToken gets that token from Purchase,
	 * so the service is asked to consume it. With neither token key the token is empty, and -1007
	 * is returned without any service call.
	 */
	IabResult consume(Purchase purchase) {
		String token = purchase.getToken();
		if (TextUtils.isEmpty(token)) {
			return new IabResult(IABHELPER_MISSING_TOKEN, "PurchaseInfo is missing token for sku: " + purchase.getSku());
		}
		try {
			int response = mService.consumePurchase(3, mContext.getPackageName(), token);
			// The store's own code is passed through unchanged, so a failure keeps its store
			// meaning, such as 8:Item not owned.
			return new IabResult(response, (response == BILLING_RESPONSE_RESULT_OK ? "Successful consume of sku "
					: "Error consuming sku ") + purchase.getSku());
		} catch (RemoteException e) {
			return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming. PurchaseInfo: " + purchase);
		}
	}

	/**
	 * Returns a human-readable description for the given response code.
	 */
	public static String getResponseDesc(int code) {
		// Store codes index this table directly, so entry i must start with i and a colon.
		String[] iabMsgs = ("0:OK/1:User Canceled/2:Service Unavailable/3:Billing Unavailable/4:Item unavailable/"
				+ "5:Developer Error/6:Error/7:Item Already Owned/8:Item not owned").split("/");
		// Helper codes index this table by their distance below -1000: -1001 is entry 1 and -1007
		// is entry 7.
		String[] helperMsgs = ("0:OK/-1001:Remote exception during initialization/-1002:Bad response received/"
				+ "-1003:Purchase signature verification failed/-1004:Send intent failed/-1005:User cancelled/"
				+ "-1006:Unknown purchase response/-1007:Missing token").split("/");
		// For example, -1099 gives index 99, past the 8 entries, so the text is -1099:Unknown IAB
		// Helper Error. The code 99, and negatives above -1000 such as -1, fall through to the
		// last line and give 99:Unknown or -1:Unknown.
		if (code <= IABHELPER_ERROR_BASE) {
			int index = IABHELPER_ERROR_BASE - code;
			return index < helperMsgs.length ? helperMsgs[index] : code + ":Unknown IAB Helper Error";
		}
		return code >= 0 && code < iabMsgs.length ? iabMsgs[code] : code + ":Unknown";
	}

	// The store gives the response code as an Integer, or as a Long on some versions; none means OK.
	static int getResponseCode(Object o) {
		// Any value that is not a Number throws ClassCastException to the caller.
		return o == null ? BILLING_RESPONSE_RESULT_OK : ((Number) o).intValue();
	}

	boolean verifyPurchase(String signedData, String signature) {
		try {
			// The key and Signature objects are built afresh for every purchase, so none is shared
			// between the threads that call this.
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT))));
			// The signature covers the exact JSON string received, encoded with the platform's
			// default charset. Parsing and re-serialising the JSON first would break the match.
			sig.update(signedData.getBytes());
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			Log.e(TAG, "Purchase signature verification failed: " + e);
			return false;
		}
	}

	void checkSetupDone(String operation) {
		if (!mSetupDone) {
			// Thrown on the caller's thread, before any background work starts.
			throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
		}
	}

	void logDebug(String msg) {
		if (mDebugLog)
			Log.d(TAG, msg);
	}
}
