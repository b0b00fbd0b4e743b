// Stand-in for the Facebook SDK's deferred app links: no Graph server here to hold one, so none is found.
package com.facebook.applinks;

import android.content.Context;

public class AppLinkData {
	public interface CompletionHandler {
		void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
	}

	public static void fetchDeferredAppLinkData(Context context, CompletionHandler completionHandler) {
		completionHandler.onDeferredAppLinkDataFetched(null);
	}
}
