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

@RunWith(RobolectricTestRunner.class)
public class ProgramStartTest {

	@Test
	public void launcherIntentShowsMainActivityAfterTheApplicationsSetUp() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = ProgramStart.intentFor("", app.getPackageName());
		ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
		assertEquals(MainActivity.class.getName(), info.activityInfo.name);

		Activity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().visible().get();
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(app instanceof RMailApplication);
		assertTrue(activity.hasWindowFocus() || activity.getWindow().getDecorView().isShown());
		assertTrue(RMailApplication.database.isOpen());
		assertNotNull(RMailApplication.localService);
	}
}
