/*
 * Drives FaceBookFactory's login and invite flows on the started activity. Every test starts
 * logged out, with no cached access token, and with a login already launched for Lua handlers 21,
 * 22 and 23. loginScreen takes the activity that login started and checks that it is the login
 * screen. Results are fed back with receiveResult on that intent, and the main looper is idled
 * before Lua is checked.
 */
package game.poker.texas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.facebook.AccessToken;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

public class FaceBookFactoryTest extends StartedApp {
	@Before
	public void loggedOut() {
		// The handler ids are static, so each test resets them to -1 before the login sets them
		// again.
		FaceBookFactory.mFaceBookLogin_Success = FaceBookFactory.mFaceBookLogin_Fail = FaceBookFactory.mFaceBookLoginInfo = -1;
		AccessToken.setCurrentAccessToken(null);
		FaceBookFactory.loginWithFacebook(21, 22, 23);
	}

	IntentForResult loginScreen() {
		IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.facebook.LOGIN", login.intent.getAction());
		return login;
	}

	@Test
	public void loginHandsTheTokenToLua() {
		shadowOf(activity).receiveResult(loginScreen().intent, Activity.RESULT_OK,
				new Intent().putExtra("access_token", "tok1"));
		idle();
		assertEquals(Collections.singletonList("21: tok1"), lua());
		// the profile request finds no Graph server, so no profile reaches Lua
		assertEquals("tok1", AccessToken.getCurrentAccessToken().getToken());
		// the token reaches Lua alone, not the device log
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			assertTrue(item.tag.equals("Cocos2dxLuaJavaBridge") || !item.msg.contains("tok1"));
		}
	}

	@Test
	public void errorReachesLuaOnlyWithoutAToken() {
		Intent login = loginScreen().intent;
		shadowOf(activity).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("error", "denied"));
		idle();
		// Without a cached token, the error goes to handler 22 as the exception's text.
		assertEquals(Collections.singletonList("22: com.facebook.FacebookException: denied"), lua());
		AccessToken.setCurrentAccessToken(new AccessToken("old"));
		// The same login intent is answered again, this time with a token cached.
		shadowOf(activity).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("error", "expired"));
		idle();
		// a cached token is dropped and the login starts again instead
		assertNull(AccessToken.getCurrentAccessToken());
		loginScreen();
		// Still only the single entry from the first error: the expired case reaches no handler.
		assertEquals(1, lua().size());
	}

	@Test
	public void inviteShowsOnlyWithBothUrls() {
		// An empty picture URL shows no dialog, while both URLs show one whose message joins them
		// with a newline.
		FaceBookFactory.inviteWithFacebook("https://example.org/app", "");
		idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		FaceBookFactory.inviteWithFacebook("https://example.org/app", "https://example.org/p.png");
		idle();
		AlertDialog invite = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(invite.isShowing());
		assertEquals("https://example.org/app\nhttps://example.org/p.png", shadowOf(invite).getMessage());
	}
}
