/*
 * Exercises MainActivity's billing through IabHelper against a service registered for the billing
 * intent. The default service cannot sell, while PaidBilling, installed by Launch.device, can.
 * Each test first sets billing up with two skus and handler 7 and waits for the initial inventory
 * query to log its end. Purchases and inventories are then fed in by calling the activity's
 * listener fields directly, and Lua calls and log lines are checked. Consumes run on background
 * threads, so the tests poll with await instead of only idling.
 */
package game.poker.texas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.StandInBillingService;

import game.poker.util.IabResult;
import game.poker.util.Inventory;
import game.poker.util.Purchase;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class BillingTest extends StartedApp {
	static final String CHIPS = "storechipsprice0f99base";
	/**
	 * The JSON has purchaseToken but no token key, so Purchase's fallback supplies the token t1
	 * that gets consumed.
	 */
	static final String JSON = "{\"orderId\":\"o1\",\"productId\":\"" + CHIPS
			+ "\",\"developerPayload\":\"payload\",\"purchaseToken\":\"t1\"}";

	/** The store set to paid, by the tests alone: its purchase screen opens, and what it is asked to consume it owned. */
	static class PaidBilling extends StandInBillingService {
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
			// The bundle from response(0) gets the BUY_INTENT that launchPurchaseFlow needs after
			// an OK answer.
			Bundle buy = response(0);
			buy.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
					new Intent("com.android.vending.billing.PURCHASE"), 0));
			return buy;
		}

		public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
			// Every consume succeeds, whatever the token.
			return 0;
		}
	}

	void setUpBilling() throws InterruptedException {
		// Skus are joined by commas, and 7 is the Lua handler that owned purchases are reported
		// to, as the restored-purchase test shows.
		MainActivity.initPurchaseID(CHIPS + ",storechipsprice4f99base", "u1", 7);
		// The query runs on a background thread and ends with this log line, so the test waits for
		// the line instead of idling.
		await("inventory queried", () -> logged("Initial inventory query finished"));
	}

	@Test
	public void setupRestoresNothingFromTheUnpaidStore() throws Exception {
		setUpBilling();
		assertTrue(logged("We have not get storechipsprice4f99base"));
		assertEquals(Collections.emptyList(), lua());
		// a recreated activity sets billing up itself
		controller.recreate();
		// The old log still holds the line that await looks for, so it is cleared before the
		// second setup.
		ShadowLog.clear();
		setUpBilling();
	}

	@Test
	public void ownedChipsAreConsumedAndHandedToLua() throws Exception {
		Launch.device(new PaidBilling());
		setUpBilling();
		final Purchase owned = new Purchase("inapp", JSON, "sig");
		// The inventory subclass owns only CHIPS, and the second sku gets null as from an empty
		// inventory.
		activity.mGotInventoryListener.onQueryInventoryFinished(new IabResult(0, null), new Inventory() {
			public Purchase getPurchase(String sku) {
				return CHIPS.equals(sku) ? owned : null;
			}
		});
		await("consumed", () -> !lua().isEmpty());
		// The Lua argument joins the developer payload, the exact JSON and the signature with the
		// markers shown.
		assertEquals(Collections.singletonList("7: payload,&googleData=" + JSON + "&googleData2=sig"), lua());
	}

	@Test
	public void unpaidStoreFailsThePurchase() throws Exception {
		setUpBilling();
		MainActivity.buyProduct(CHIPS, 11, 12, "payload");
		idle();
		// The default service answers getBuyIntent with 6, so the purchase fails with a null
		// purchase and nothing reaches Lua.
		assertTrue(logged("Purchase finished: IabResult: Unable to buy item (response: 6:Error), purchase: null"));
		assertEquals(Collections.emptyList(), lua());
	}

	@Test
	public void boughtChipsAreConsumedAndHandedToLua() throws Exception {
		Launch.device(new PaidBilling());
		setUpBilling();
		MainActivity.buyProduct(CHIPS, 11, 12, "payload");
		idle();
		// 10001 is the request code MainActivity launches with, and the results below must carry
		// it to be matched.
		assertEquals(10001, shadowOf(activity).getLastIntentSenderRequest().requestCode);
		activity.mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(0, "Success"), new Purchase("inapp", JSON, "sig"));
		await("consumed", () -> lua().size() == 2);
		// Handler 11 gets an empty call first, then handler 12 gets the consumed purchase.
		assertEquals(Arrays.asList("11: ", "12: payload,&googleData=" + JSON + "&googleData2=sig"), lua());
	}

	@Test
	public void storeResultsThatAreNoPurchase() throws Exception {
		Launch.device(new PaidBilling());
		setUpBilling();
		MainActivity.buyProduct(CHIPS, 11, 12, "payload");
		idle();
		// signed by the store, but not with the app's key: the placeholder key verifies nothing
		activity.onActivityResult(10001, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
				.putExtra("INAPP_PURCHASE_DATA", JSON).putExtra("INAPP_DATA_SIGNATURE", "c2ln"));
		assertTrue(logged("Signature verification failed for sku " + CHIPS));
		// The listener stays set after the first result, so this second result with the same code
		// is also handled.
		activity.onActivityResult(10001, Activity.RESULT_CANCELED, new Intent());
		assertTrue(logged("User canceled. (response: -1005:User cancelled)"));
		// Code 7 takes MainActivity's error path, which shows a dialog and logs a hint but makes
		// no Lua call.
		activity.mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(7, null), null);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertTrue(logged("Error: IabResult: 7:Item Already Owned;(restart With the last purchase game account)"));
		assertEquals(Collections.emptyList(), lua());
	}

	@Test
	public void withoutSetupOrBillingServiceNothingIsBought() throws Exception {
		// Before any setup, buying only shows this toast.
		MainActivity.buyProduct(CHIPS, 11, 12, "payload");
		idle();
		assertEquals("please check the google server is normal", ShadowToast.getTextOfLatestToast());
		// Removing the only service for the billing intent makes startSetup report code 3 at once,
		// without binding.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removeResolveInfosForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				"com.android.vending");
		MainActivity.initPurchaseID(CHIPS, "u1", 7);
		await("setup failed", () -> logged("Problem setting up in-app billing"));
		assertTrue(logged("Billing service unavailable on device. (response: 3:Billing Unavailable)"));
		assertEquals(Collections.emptyList(), lua());
	}

	@Test
	public void resultMessagesDescribeTheirCodes() {
		// As asserted, a blank or null text leaves only the code's description, and 99 and -1099
		// fall outside the tables.
		assertEquals("0:OK", new IabResult(0, " ").getMessage());
		assertEquals("8:Item not owned", new IabResult(8, null).getMessage());
		assertEquals("99:Unknown", new IabResult(99, null).getMessage());
		assertEquals("-1007:Missing token", new IabResult(-1007, null).getMessage());
		assertEquals("-1099:Unknown IAB Helper Error", new IabResult(-1099, null).getMessage());
		// -1 is neither a store code nor a helper code, yet it still counts as a failure.
		assertTrue(new IabResult(-1, "x").isFailure());
	}
}
