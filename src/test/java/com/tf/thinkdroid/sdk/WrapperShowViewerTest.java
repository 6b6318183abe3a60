/*
 * Builds a three-slide presentation with Apache POI in a temporary folder, opens it in
 * WrapperShowViewerActivity through a VIEW intent, and records each page-change callback as a
 * "num/total" string. The listener is attached before the activity is set up, so it is in place
 * from the first callback. The test polls the document session until it reports loaded, checks
 * that the screen uses the custom select mode with the action bar always shown, then steps one
 * slide forward and waits for the host to hear "2/3".
 */
package com.tf.thinkdroid.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.thinkdroid.sdk.custom.ShowCustomSelectModeHandler;
import com.tf.thinkdroid.show.doc.ShowDocSession;

import host.Wait;

import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's Show screen: a host opens a presentation through it and hears which slide is shown
 * (current/count); the screen's select mode keeps the action bar up.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = TFSDKApplication.class, qualifiers = "w360dp-h640dp")
public class WrapperShowViewerTest {

	/**
	 * Gives each test run a fresh folder that is deleted afterwards, so deck.pptx never clashes
	 * with an earlier run.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The listener appends and the wait reads, so the last element is always the newest page
	 * change.
	 */
	private final List<String> events = new ArrayList<String>();

	@Test
	public void slideChangesReachTheHost() throws Exception {
		File file = tmp.newFile("deck.pptx");
		XMLSlideShow show = new XMLSlideShow();
		for (int i = 0; i < 3; i++) {
			// Each slide gets its own text box so none is empty; i + 1 labels them "Slide 1" to
			// "Slide 3".
			show.createSlide().createTextBox().setText("Slide " + (i + 1));
		}
		OutputStream out = new FileOutputStream(file);
		show.write(out);
		out.close();
		show.close();

		Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
		view.setClassName("com.jallenor.entmail.and", WrapperShowViewerActivity.class.getName());
		ActivityController<WrapperShowViewerActivity> c = Robolectric.buildActivity(WrapperShowViewerActivity.class, view);
		// Registered on c.get() before setup(), so the listener exists before onCreate runs; if it
		// were set after setup, any page change fired during startup would be lost.
		c.get().setPageChangeListener(new IPageChangeListener() {
			public void onPageChange(int num, int totalPage) {
				events.add(num + "/" + totalPage);
			}
		});
		WrapperShowViewerActivity screen = c.setup().visible().get();
		// the document is read on a thread of its own
		Wait.until("deck.pptx loaded", () -> {
			ShowDocSession session = screen.getCore().getDocumentHolder().session;
			// A null session means reading has not started yet, so it counts as STATE_NONE and the
			// wait keeps polling.
			int state = session == null ? ShowDocSession.STATE_NONE : session.getState();
			// A negative state or out of memory fails the test at once and names the state,
			// instead of waiting until the timeout.
			assertFalse("deck.pptx failed to load: state " + state,
					state < 0 || state == ShowDocSession.STATE_OUT_OF_MEMORY);
			return state == ShowDocSession.STATE_LOADED;
		});
		assertTrue(screen.getModeHandler() instanceof ShowCustomSelectModeHandler);
		assertTrue(screen.getModeHandler().isAlwaysShowActionBarMode());

		// Starting on slide 1 of 3, one step forward gives "2/3"; only the last event is compared
		// because earlier ones such as "1/3" may come first.
		screen.getCore().showNextSlide(false, true);
		Wait.until("slide 2/3 told to the host", () -> !events.isEmpty() && "2/3".equals(events.get(events.size() - 1)));
	}
}
