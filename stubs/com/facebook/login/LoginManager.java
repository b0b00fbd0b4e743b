// Stand-in for the Facebook SDK's login manager: login starts the sign-in screen for a result; that result,
// handed to the CallbackManager, reaches the registered callback: an "access_token" extra with RESULT_OK is a
// login, an "error" extra an error, anything else a cancel.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
	public static final int REQUEST_CODE = 64206;
	static final LoginManager INSTANCE = new LoginManager();

	public static LoginManager getInstance() {
		return INSTANCE;
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
		((CallbackManager.Impl) callbackManager).registerCallback(REQUEST_CODE, (requestCode, resultCode, data) -> {
			String error = data == null ? null : data.getStringExtra("error");
			String token = data == null ? null : data.getStringExtra("access_token");
			if (error != null) {
				callback.onError(new FacebookException(error));
			} else if (resultCode == Activity.RESULT_OK && token != null) {
				AccessToken.setCurrentAccessToken(new AccessToken(token));
				callback.onSuccess(new LoginResult(AccessToken.getCurrentAccessToken()));
			} else {
				callback.onCancel();
			}
			return true;
		});
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		Intent intent = new Intent("com.facebook.LOGIN");
		intent.putStringArrayListExtra("permissions", new ArrayList<String>(permissions));
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
	}
}
