// Stand-in for the ad library's rate dialog: the rate dialogs on screen, to close them all.
package com.ijoysoft.adv;

import android.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

public class RateDialog {
	static final List<AlertDialog> dialogs = new ArrayList<AlertDialog>();

	public static void dismissAll() {
		for (AlertDialog dialog : dialogs) {
			dialog.dismiss();
		}
		dialogs.clear();
	}
}
