/*
 * Checks how the update prompt reacts to the version in the init reply. check installs a fresh
 * InitApp holding a version of the given type, clears Robolectric's dialog record, calls
 * updateAPKWithoutDialg with the dialog strings, and returns the dialog shown, if any. The
 * listener passed in counts its calls in told, which shows when the check goes straight on without
 * asking.
 */
package org.velreren.android.video.controllerlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Process;

import com.landalia.mvideo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.model.InitApp;

/** What the version in the init reply makes the update check offer. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeControllerTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * An array so the anonymous listener can change it.
	 */
	private final int[] told = new int[1];

	/** the check with the given version; the dialog it shows, or null */
	private AlertDialog check(int type, String url) {
		InitApp.Version version = new InitApp.Version();
		version.type = type;
		version.url = url;
		version.newversion = "1.1";
		version.changes = "Faster start-up.";
		QYVedioLib.mInitApp = new InitApp();
		QYVedioLib.mInitApp.version = version;
		// Cleared so getLatestAlertDialog returns this check's dialog, or null when it shows none.
		ShadowAlertDialog.reset();
		UpgradeController.updateAPKWithoutDialg(activity, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				told[0]++;
			}
		}, R.string.dialog_update_info, R.string.dialog_update_force, R.string.dialog_update_changes,
				R.string.dialog_default_ok, R.string.dialog_update_btn, R.string.loading_data,
				R.string.dialog_update_btn_dontupdate);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void noNewerVersionOffersNothingAndAForcedOneClosesTheClientWhenRefused() {
		// With no update there is no dialog and the listener is called once.
		assertNull(check(InitApp.VERSION_NOUPDATE, ""));
		assertEquals(1, told[0]);

		AlertDialog forced = check(InitApp.VERSION_FORCEUPDATE, "http://127.0.0.1:1/update/mvideo-1.1.apk");
		String message = Shadows.shadowOf(forced).getMessage().toString();
		assertTrue(message, message.startsWith(activity.getString(R.string.dialog_update_force)));
		forced.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs the work the button click posted before the checks.
		ShadowLooper.idleMainLooper();
		assertTrue(activity.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		// Still 1: refusing a forced update closes the client and does not call the listener.
		assertEquals(1, told[0]);
	}
}
