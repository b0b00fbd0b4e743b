package game.poker.texas;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.vending.billing.StandInBillingService;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * MainActivity started on the launch's device, as the game starts it, and what Lua got from it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StartedApp {
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;
	Thread.UncaughtExceptionHandler handlerBefore = Thread.getDefaultUncaughtExceptionHandler();

	@Before
	public void startApp() {
		// The process lives on between tests: drop what an earlier activity left in statics.
		MainActivity.myHander = null;
		MainActivity.setEnterBackFunctionID(0, 0);
		Launch.device(new StandInBillingService());
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		idle();
	}

	@After
	public void restoreCrashHandler() {
		Thread.setDefaultUncaughtExceptionHandler(handlerBefore);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The Lua calls so far, "id: value", as the engine stand-in logs them. */
	public static List<String> lua() {
		List<String> calls = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge")) {
			if (item.msg.startsWith("call ")) {
				calls.add(item.msg.substring(5));
			}
		}
		return calls;
	}

	public static boolean logged(String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.msg != null && item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}

	/** Runs the main thread while the app's background work goes on, until the condition holds. */
	public static void await(String what, BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertTrue(what, condition.getAsBoolean());
	}
}
