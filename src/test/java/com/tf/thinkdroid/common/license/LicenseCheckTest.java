/*
 * Runs LicenseCheckActivity under Robolectric twice. In the first run the licence state is set so
 * the server's refusal surfaces as a dialog. In the second there is no active network. Each run
 * idles the main looper so that posted work, such as showing the dialog, happens before the
 * checks.
 */
package com.tf.thinkdroid.common.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.util.ShadowRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The licence check ends CANCELED because the licence server refuses.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TFSDKApplication.class)
public class LicenseCheckTest {

	@Test
	public void refusedLicenceShowsTheUnlicensedDialogAndEndsCanceled() {
		Context context = RuntimeEnvironment.getApplication();
		// The licence state is set on the context before the activity is built, since the
		// activity's check begins during setup.
		ShadowRenderer.setLicenseState(context, true);
		LicenseCheckActivity activity = Robolectric.buildActivity(LicenseCheckActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(context.getString(R.string.title_unlicensed), shadowOf(dialog).getTitle());
		// Pressing the positive button is what ends the activity with RESULT_CANCELED. The looper
		// is idled again so that this finishing work runs.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
		// A refusal must leave no licensed key in the TFLicense preferences.
		assertTrue(!context.getSharedPreferences("TFLicense", Context.MODE_PRIVATE).contains("licensed"));
	}

	@Test
	public void refusalWithoutNetworkEndsOk() {
		Context context = RuntimeEnvironment.getApplication();
		// A null active network makes the device look offline. The check then ends with RESULT_OK
		// without any button being pressed.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		LicenseCheckActivity activity = Robolectric.buildActivity(LicenseCheckActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}
}
