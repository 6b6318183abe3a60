/*
 * Drives TFLauncherActivity under Robolectric with VIEW intents for file paths, then checks which
 * activity it starts next and whether it finishes. A PDF goes straight to its module. The xlsx,
 * pptx and docx cases first start InitializeFontActivity, and the test feeds a result back for it
 * before the module is started. An unknown extension starts nothing and shows a toast. Every case
 * builds its intent through view, so all of them share the same file-URI shape.
 */
package com.tf.thinkdroid.common.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.font.InitializeFontActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * A VIEW intent reaches TFLauncherActivity, which starts the module activity that the
 * manifest describes for the file's type.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TFSDKApplication.class)
public class OpenDocumentByTypeTest {

	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
	}

	private Intent view(String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("file://" + path));
		intent.setClass(context, TFLauncherActivity.class);
		return intent;
	}

	@Test
	public void pdfGoesStraightToItsModuleWithTheOriginalUri() {
		Activity launcher = Robolectric.buildActivity(TFLauncherActivity.class, view("/sdcard/a.pdf")).create().get();
		Intent started = shadowOf(launcher).getNextStartedActivity();
		assertEquals(new ComponentName(context, "com.tf.thinkdroid.pdf.app.UnifiedRenderScreen"), started.getComponent());
		// For a PDF the launcher keeps the incoming URI under ORIGINAL_URI and puts no wrapped
		// intent under EXTRA_INTENT.
		assertEquals(Uri.parse("file:///sdcard/a.pdf"), started.getParcelableExtra(TFLauncherActivity.ORIGINAL_URI));
		assertNull(started.getParcelableExtra(Intent.EXTRA_INTENT));
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void officeTypesRunTheFontSetUpFirstThenTheirModule() {
		String[][] cases = { { "/sdcard/b.xlsx", "com.tf.thinkdroid.calc.edit.CalcEditorActivity" }, { "/sdcard/c.pptx", "com.tf.thinkdroid.show.ShowEditorActivity" },
				{ "/sdcard/d.docx", "com.tf.thinkdroid.write.ni.viewer.WriteEditorActivity" } };
		for (String[] c : cases) {
			Intent intent = view(c[0]);
			// The extra goes on the incoming intent, so the check below shows it is carried over
			// to the module's intent past the font step.
			intent.putExtra("newfile", true);
			Activity launcher = Robolectric.buildActivity(TFLauncherActivity.class, intent).create().get();
			Intent font = shadowOf(launcher).getNextStartedActivity();
			assertEquals(InitializeFontActivity.class.getName(), font.getComponent().getClassName());
			// The module's start is expected only after this RESULT_OK is delivered for the font
			// intent; until then the font set-up is the only started activity.
			shadowOf(launcher).receiveResult(font, Activity.RESULT_OK, null);
			Intent started = shadowOf(launcher).getNextStartedActivity();
			assertEquals(c[1], started.getComponent().getClassName());
			assertTrue(started.getBooleanExtra("newfile", false));
			assertTrue(launcher.isFinishing());
		}
	}

	@Test
	public void unsupportedTypeShowsTheMessageAndStartsNothing() {
		Activity launcher = Robolectric.buildActivity(TFLauncherActivity.class, view("/sdcard/e.xyz")).create().get();
		// getNextStartedActivity gives null when the launcher started nothing.
		assertNull(shadowOf(launcher).getNextStartedActivity());
		assertEquals(context.getString(R.string.lordedor_viewer_unknown_format), ShadowToast.getTextOfLatestToast());
		assertTrue(launcher.isFinishing());
	}
}
