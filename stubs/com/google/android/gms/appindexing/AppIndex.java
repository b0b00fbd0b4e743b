// Stand-in for Google Play services' App Indexing API key.
package com.google.android.gms.appindexing;

public final class AppIndex {
	public static final Object API = new Object();
}
