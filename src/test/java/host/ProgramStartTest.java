/*
 * Starts MainActivity directly from the intent that ProgramStart.intentFor builds for the
 * launcher, with no printing or screenshot. It then checks that RMailApplication has set up its
 * database and local service.
 */
package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.jallenor.entmail.and.MainActivity;
import com.jallenor.entmail.and.RMailApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ProgramStartTest {

	@Test
	public void launcherIntentShowsMainActivityAfterTheApplicationsSetUp() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = ProgramStart.intentFor("", app.getPackageName());
		ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
		// Fails if the manifest gives the launcher intent to any other activity.
		assertEquals(MainActivity.class.getName(), info.activityInfo.name);

		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup().visible();
		Activity activity = controller.get();
		// Runs the messages posted during start-up before the application's state is read.
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(app instanceof RMailApplication);
		// Either window focus or a shown decor view is accepted as the screen being up.
		assertTrue(activity.hasWindowFocus() || activity.getWindow().getDecorView().isShown());
		assertTrue(RMailApplication.database.isOpen());
		assertNotNull(RMailApplication.localService);
		// as Android would: destroying it ends Cordova's page-load timer, which would reach a later test's main looper
		controller.destroy();
	}
}
