/*
 * Parses the store's purchase JSON once, in the constructor. It keeps the parsed fields along with
 * the exact JSON and signature, which signature checks and later callers need unchanged.
 */
package game.poker.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents an in-app billing purchase, parsed from the purchase JSON that the store signed.
 */
public class Purchase {
	String mItemType;
	String mSku;
	String mDeveloperPayload;
	String mToken;
	String mOriginalJson;
	String mSignature;

	public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
		mItemType = itemType;
		mOriginalJson = jsonPurchaseInfo;
		// Malformed JSON throws JSONException, which IabHelper reports as a bad response.
		JSONObject o = new JSONObject(mOriginalJson);
		// optString gives an empty string for a missing key, so sku and payload are never null.
		mSku = o.optString("productId");
		mDeveloperPayload = o.optString("developerPayload");
		// The token key wins. Without it purchaseToken is used, and without both the token is
		// empty.
		mToken = o.optString("token", o.optString("purchaseToken"));
		mSignature = signature;
	}

	public String getSku() {
		return mSku;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}

	public String getToken() {
		return mToken;
	}

	public String getOriginalJson() {
		return mOriginalJson;
	}

	public String getSignature() {
		return mSignature;
	}

	@Override
	public String toString() {
		return "PurchaseInfo(type:" + mItemType + "):" + mOriginalJson;
	}
}
