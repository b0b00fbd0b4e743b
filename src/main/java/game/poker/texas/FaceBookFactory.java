/*
 * Connects Facebook login and app invites to Lua game code through the Cocos2dx Lua bridge, using
 * one activity stored in a static field. init must run first: it stores the activity, initialises
 * the SDK, checks for an app link, creates the callback manager and registers the login callback.
 * Lua then calls loginWithFacebook with three Lua function handles. On success the token goes to
 * the success handle and getLoginInfo sends the profile JSON to the info handle, both on the GL
 * thread. On error the callback either logs out and starts a new login when a token is cached, or
 * passes the error text to the fail handle.
 */
package game.poker.texas;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import bolts.AppLinks;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.applinks.AppLinkData;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

public class FaceBookFactory {

	/**
	 * Lua function handles that the login callbacks call; -1 means the handle has not been set
	 * yet.
	 */
	public static int mFaceBookLogin_Success = -1;
	public static int mFaceBookLogin_Fail = -1;
	public static int mFaceBookLoginInfo = -1;

	private static FaceBookFactory mInstance;
	static Activity mActivity;

	/**
	 * Invite URLs saved by inviteWithFacebook and read later by its UI-thread runnable.
	 */
	static String mAppLinkUr = "";
	static String mPreviewImageUrl = "";

	/**
	 * Creates the instance on the first call; every later call returns that same object.
	 */
	public static FaceBookFactory getInstance() {
		if (mInstance == null) {
			mInstance = new FaceBookFactory();
		}

		return mInstance;
	}

	CallbackManager mCallbackManager = null;

	public CallbackManager getCallbackManager() {
		return mCallbackManager;
	}

	protected void init(Activity activity) {

		// Logs a Base64 SHA digest of each signing certificate of the named package; if that
		// package is not installed, the exception is swallowed and init goes on.
		try {
			PackageInfo info = activity.getPackageManager().getPackageInfo(
					"game.poker.holdem.texas", PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = null;
				try {
					md = MessageDigest.getInstance("SHA");
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				}

				md.update(signature.toByteArray());
				String KeyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
				Log.d("KeyHash:", "KeyHash:" + KeyHash);
			}
		} catch (PackageManager.NameNotFoundException e) {

		}

		// The static methods and the login callbacks all read this field, and the callbacks cast
		// it to Cocos2dxActivity, so the activity passed in must be one.
		mActivity = activity;

		FacebookSdk.sdkInitialize(activity.getApplicationContext());

		// When the launching intent carries no app link target, a deferred app link fetch is
		// started, but its handler ignores the result.
		Uri targetUrl = AppLinks.getTargetUrlFromInboundIntent(activity,
				activity.getIntent());

		if (targetUrl != null) {
			Log.e("Activity",
					"App Link Target URL: " + targetUrl.toString());
		}
		else
		{
			Log.e("Activity", "targetUrl == null ");
			
			AppLinkData.fetchDeferredAppLinkData(activity,
					new AppLinkData.CompletionHandler() {
						@Override
						public void onDeferredAppLinkDataFetched(
								AppLinkData appLinkData) {
						}
					});
		}

		// Login results only reach the callback registered below through this manager, which
		// getCallbackManager exposes.
		mCallbackManager = CallbackManager.Factory.create();

		LoginManager.getInstance().registerCallback(mCallbackManager,
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {
						Log.e("----->", "facebook onSuccess");
						Profile.getCurrentProfile();
						final AccessToken accessToken = loginResult
								.getAccessToken();
						Log.e("token-------->", "access token received");

						// Starts the asynchronous profile request before posting the token, so Lua
						// receives the token and the profile info as two separate calls.
						getLoginInfo(accessToken);

						((Cocos2dxActivity) mActivity)
								.runOnGLThread(new Runnable() {

									@Override
									public void run() {
										Log.e("----->",
												"mFaceBookLogin_Success");
										// Lua is called through runOnGLThread so that it runs on
										// the Cocos2dx render thread and not on the thread
										// delivering the SDK callback.
										Cocos2dxLuaJavaBridge
												.callLuaFunctionWithString(
														mFaceBookLogin_Success,
														accessToken.getToken());
									}
								});
					}

					@Override
					public void onCancel() {
						Log.e("----->", "facebook onCancel");
					}

					@Override
					public void onError(FacebookException exception) {
						Log.e("----->", "onError");
						Log.e("login error", exception.toString());
						final String error = exception.toString();
						// With a cached token the error is not reported; the callback logs out and
						// starts a fresh login instead. The fail handle is called only when there
						// is no current token.
						if (AccessToken.getCurrentAccessToken() != null) {
							LoginManager.getInstance().logOut();
							LoginManager
									.getInstance()
									.logInWithReadPermissions(
											mActivity,
											Arrays.asList("public_profile", "user_friends"));
						} else {
							((Cocos2dxActivity) mActivity)
									.runOnGLThread(new Runnable() {
										@Override
										public void run() {
											Cocos2dxLuaJavaBridge
													.callLuaFunctionWithString(
															mFaceBookLogin_Fail,
															error);
										}
									});

						}
					}

				});

	}

	/**
	 * Each handle is stored only while its field is still -1. For example, a first call (5, 6, 7)
	 * sets all three, and a later call (8, 9, 10) is logged but leaves 5, 6, 7 in place. The
	 * method needs init to have set mActivity, and it returns a constant string.
	 */
	public static String loginWithFacebook(int Success_id, int Fail_id,
			int Info_fun) {

		if (mFaceBookLogin_Fail == -1) {
			mFaceBookLogin_Fail = Fail_id;
		}
		if (mFaceBookLogin_Success == -1) {
			mFaceBookLogin_Success = Success_id;
		}
		if (mFaceBookLoginInfo == -1) {
			mFaceBookLoginInfo = Info_fun;
		}
		Log.e("mFaceBookLogin_Fail", String.valueOf(Fail_id));
		Log.e("mFaceBookLogin_Success", String.valueOf(Success_id));
		Log.e("mFaceBookLoginInfo", String.valueOf(Info_fun));

		LoginManager.getInstance().logInWithReadPermissions(
				mActivity,
				Arrays.asList("public_profile", "user_friends"));
		return "a";
	}

	public static void inviteWithFacebook(final String AppLinkUrl,
			final String PreviewImageUrl) {

		mAppLinkUr = AppLinkUrl;
		mPreviewImageUrl = PreviewImageUrl;

		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				// The dialog appears only when the SDK says it can show one and both URLs are
				// non-empty; otherwise the call does nothing and reports nothing.
				if (AppInviteDialog.canShow()) {

					if (!"".equals(mAppLinkUr) && !"".equals(mPreviewImageUrl)) {
						AppInviteContent content = new AppInviteContent.Builder()
								.setApplinkUrl(mAppLinkUr)
								.setPreviewImageUrl(mPreviewImageUrl).build();
						AppInviteDialog.show(mActivity, content);
					}

				}
			}
		});
	}

	/**
	 * Asks the Graph API for the token owner's profile with the fields set below. The whole JSON
	 * object is sent to Lua as a string. The individually extracted values are not passed on.
	 * Nothing is sent if the response object is null or the info handle is still -1.
	 */
	public void getLoginInfo(AccessToken token) {
		GraphRequest request = GraphRequest.newMeRequest(token,
				new GraphRequest.GraphJSONObjectCallback() {
					@Override
					public void onCompleted(JSONObject object,
							GraphResponse response) {
						if (object != null) {

							String id = object.optString("id");
							String name = object.optString("name");
							String gender = object.optString("gender");
							JSONObject picture = object
									.optJSONObject("picture");
							JSONObject data = picture.optJSONObject("data");
							String iconUrl = data.optString("url");
							data.opt(name);
							String locale = object.optString("locale");

							final String info = String.valueOf(object);
							Log.e("----->", "getLoginInfo");
							Log.e("mFaceBookLoginInfo",
									String.valueOf(mFaceBookLoginInfo));

							if (mFaceBookLoginInfo != -1) {
								((Cocos2dxActivity) mActivity)
										.runOnGLThread(new Runnable() {

											@Override
											public void run() {
												Log.e("----->",
														info);
												Log.e("mFaceBookLoginInfo",
														"11111111111111111111");
												Cocos2dxLuaJavaBridge
												.callLuaFunctionWithString(
														mFaceBookLoginInfo,
														info);
											}
										});

							}

						}

					}
				});
		// The fields parameter must be attached before executeAsync; otherwise the request is sent
		// without it.
		Bundle parameters = new Bundle();
		parameters
				.putString(
						"fields",
						"id,name,link,gender,birthday,email,picture,locale,updated_time,timezone,age_range,first_name,last_name");
		request.setParameters(parameters);
		request.executeAsync();
	}

	public void getFriendsList(String id) {
		new GraphRequest(AccessToken.getCurrentAccessToken(), "/" + id
				+ "/friends", null, HttpMethod.GET,
				new GraphRequest.Callback() {

					@Override
					public void onCompleted(GraphResponse response) {
					}
				}).executeAsync();
	}

}
