/*
 * Walks a pptx VIEW intent through TFLauncherActivity to InitializeFontActivity and runs that
 * set-up to its end. It then checks the font folder: three named files must be there and larger
 * than 100000 bytes. After that it builds and initializes AndroidFontManager over the folder,
 * installs it as the FontManager and expects two families in its list. FontInitializer's static
 * initialized flag is cleared by reflection around the test.
 */
package com.tf.thinkdroid.common.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.common.font.AndroidFontManager;
import com.tf.common.font.FontManager;
import com.tf.thinkdroid.common.app.TFLauncherActivity;
import com.tf.thinkdroid.common.util.AppInitializer;
import com.tf.thinkdroid.common.util.FontInitializer;

import host.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Opening a document runs the font set-up, which puts the fonts the application
 * carries into the font folder under the names the renderers load them by.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TFSDKApplication.class)
public class FontFilesTest {

	/** The set-up is kept for the process; each test's application starts with an empty folder. */
	@Before
	@After
	public void forgetTheSetUp() throws Exception {
		// setAccessible lets the write through whatever the field's access. The null target works
		// only because the field is static.
		Field initialized = FontInitializer.class.getDeclaredField("initialized");
		initialized.setAccessible(true);
		initialized.setBoolean(null, false);
	}

	@Test
	public void openingADocumentPutsTheNamedFontsInTheFontFolder() throws Exception {
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File("/sdcard/talk.pptx")));
		view.setClass(RuntimeEnvironment.getApplication(), TFLauncherActivity.class);
		Activity launcher = Robolectric.buildActivity(TFLauncherActivity.class, view).create().get();
		// With the flag cleared, the launcher's first start is the font set-up, not the
		// presentation module.
		Intent setUp = shadowOf(launcher).getNextStartedActivity();
		assertEquals(InitializeFontActivity.class.getName(), setUp.getComponent().getClassName());
		// setup() takes the activity through create, start and resume. The set-up itself finishes
		// later, from work posted to the main looper.
		Activity fonts = Robolectric.buildActivity(InitializeFontActivity.class, setUp).setup().get();
		Wait.until("the font set-up's end", () -> {
			// Each pass of the condition advances the main looper by 200 ms, so delayed posts,
			// including the one that finishes the activity, get to run.
			shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
			return fonts.isFinishing();
		});
		assertEquals(Activity.RESULT_OK, shadowOf(fonts).getResultCode());

		// the extra fonts TFDirectRenderer registers, by the names it looks for
		for (String name : new String[] { "HANSymbol.ttf", "LiberationSerif-Regular.ttf", "XITS-Regular.otf" }) {
			File font = new File(AppInitializer.getFontDirectory(), name);
			// The file name is the assertion's message, so a failure names the missing or short
			// font. A missing file has length 0 and fails here too.
			assertTrue(name, font.length() > 100000);
		}
		// the font list reads their families from the folder
		AndroidFontManager.build(AppInitializer.getFontDirectory());
		// build runs over the folder first; initialize must then report success before the manager
		// is installed for everyone through setFontManager.
		assertTrue(AndroidFontManager.initialize(AppInitializer.getFontDirectory()));
		FontManager.setFontManager(new AndroidFontManager());
		List<String> families = Arrays.asList(FontManager.getAvailableFontFamilyNames());
		// The list holds family names read from the files, not file names. It is printed if the
		// check fails.
		assertTrue(families.toString(), families.containsAll(Arrays.asList("DejaVu Serif", "DejaVu Math TeX Gyre")));
	}
}
