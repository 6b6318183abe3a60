/*
 * Opens a 2x2 CSV, runs the shared-sheet action and polls until some activity is started. The
 * started intent may be a chooser wrapping the send intent in EXTRA_INTENT, or the send intent
 * itself. Either way it must have type image/png and a stream ending in calc_share_png0.png.
 */
package com.tf.thinkdroid.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.thinkdroid.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import host.Wait;

/**
 * Share the sheet as a picture: the sheet is drawn into a PNG that is sent to another
 * application.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = TFSDKApplication.class)
public class ShareSheetImageTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void shareTheSheetAsPng() throws Exception {
		File file = dir.newFile("grid.csv");
		Files.write(file.toPath(), "a,b\r\n1,2\r\n".getBytes(StandardCharsets.UTF_8));
		CalcViewerActivity viewer = OpenWorkbookTest.open(file);

		viewer.getAction(R.id.calc_act_shared_sheet).action(null);
		Intent[] started = new Intent[1];
		// The picture is produced before anything is started, so the test polls rather than
		// reading the intent at once.
		Wait.until("the picture sent", () -> (started[0] = shadowOf(viewer).getNextStartedActivity()) != null);
		Intent send = started[0];
		// EXTRA_INTENT is unwrapped only for ACTION_CHOOSER, so both shapes of the started intent
		// are accepted.
		Intent shared = Intent.ACTION_CHOOSER.equals(send.getAction())
				? (Intent) send.getParcelableExtra(Intent.EXTRA_INTENT) : send;
		assertEquals("image/png", shared.getType());
		assertTrue(shared.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("calc_share_png0.png"));
	}
}
