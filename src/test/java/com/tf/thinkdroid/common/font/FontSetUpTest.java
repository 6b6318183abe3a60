/*
 * Starts InitializeFontActivity with an intent that names a callback activity, a file path, the
 * font storage path and a request code. The test then steps the main looper in 200 ms slices until
 * the screen finishes. The first test checks the fonts are marked initialized, the storage
 * directory exists, and the next started activity is the callback, with the file as a data URI,
 * the xlsx spreadsheet type, and RESULT_OK returned. The second test builds the screen with
 * background work held back, saves its state, and rebuilds it from that bundle to check it still
 * finishes with RESULT_OK.
 */
package com.tf.thinkdroid.common.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.thinkdroid.common.app.TFLauncherActivity;
import com.tf.thinkdroid.common.util.FileNameUtils;
import com.tf.thinkdroid.common.util.FontInitializer;

import host.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * InitializeFontActivity sets the fonts up, then starts the callback class with the file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TFSDKApplication.class)
public class FontSetUpTest {

	@Test
	public void fontSetUpThenStartsTheCallbackWithTheFile() throws Exception {
		String storage = FileNameUtils.getFontStoragePath(RuntimeEnvironment.getApplication());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InitializeFontActivity.class);
		// The extra is the Class object itself, stored as a Serializable, not a package name
		// string.
		intent.putExtra("callback_package_name", TFLauncherActivity.class);
		intent.putExtra("callback_filePath", "/sdcard/report.xlsx");
		intent.putExtra("storage_path", storage);
		intent.putExtra("requestcode", 120);

		Activity activity = Robolectric.buildActivity(InitializeFontActivity.class, intent).setup().get();
		// the set-up ends on its own thread, then finishes after a delay on the main looper
		Wait.until("the font set-up's end", () -> {
			// idleFor moves the paused looper's clock on by 200 ms and runs whatever falls due, so
			// the delayed finish is reached; Wait.until repeats the step until the screen is
			// finishing.
			shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
			return activity.isFinishing();
		});

		assertTrue(FontInitializer.isInitialized());
		assertTrue(new File(storage).isDirectory());
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(TFLauncherActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(Uri.fromFile(new File("/sdcard/report.xlsx")), started.getData());
		// The type is the spreadsheetml one that matches the .xlsx ending of the passed path.
		assertEquals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", started.getType());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void fontSetUpAnswersAfterTheScreenIsMadeAgain() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InitializeFontActivity.class);
		intent.putExtra("storage_path", FileNameUtils.getFontStoragePath(RuntimeEnvironment.getApplication()));
		intent.putExtra("requestcode", 120);
		// Android ends the process while the fonts are set up, then makes the screen again from its
		// saved state: the fragment manager brings the progress dialog back
		ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService());
		Bundle saved = new Bundle();
		Robolectric.buildActivity(InitializeFontActivity.class, intent).setup().pause().stop().saveInstanceState(saved);
		// A real single-thread executor is put back so that the rebuilt screen's task actually
		// runs.
		ShadowPausedAsyncTask.overrideExecutor(Executors.newSingleThreadExecutor());

		// setup(saved) hands the bundle to the rebuilt screen the way a restart after process
		// death would.
		Activity activity = Robolectric.buildActivity(InitializeFontActivity.class, intent).setup(saved).get();
		Wait.until("the font set-up's end", () -> {
			shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
			return activity.isFinishing();
		});
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}
}
