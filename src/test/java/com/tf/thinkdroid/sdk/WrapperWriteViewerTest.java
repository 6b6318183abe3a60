/*
 * Opens documents in WrapperWriteViewerActivity the way a host does, with page-change and
 * error-code listeners that write "num/total" or "error N" strings into one shared events list.
 * The open helper attaches both listeners before setup and waits until the load ends or an error
 * arrives, then drains the main looper. One test drags the fast scroller on a 400-line text file
 * to reach the last page. The other opens a file that does not exist and expects a single error
 * code while the screen stays open.
 */
package com.tf.thinkdroid.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.sdk.custom.SdkDocErrorCode;

import host.Wait;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's Write screen: a host opens a document through it and gets the page changes (the fast
 * scroller among them) and the errors through its listeners.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = TFSDKApplication.class, qualifiers = "w360dp-h640dp")
public class WrapperWriteViewerTest {

	/**
	 * A fresh folder for each test, deleted afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Pages and errors go into one list in arrival order, so a test can assert the whole sequence
	 * with events.toString().
	 */
	private final List<String> events = new ArrayList<String>();

	/**
	 * Shared by both tests; the listeners must be set on c.get() before setup(), or callbacks sent
	 * while the document loads would be missed.
	 */
	private WrapperWriteViewerActivity open(File file) {
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
		view.setClassName("com.jallenor.entmail.and", WrapperWriteViewerActivity.class.getName());
		ActivityController<WrapperWriteViewerActivity> c = Robolectric.buildActivity(WrapperWriteViewerActivity.class, view);
		// the host sets its listeners as soon as the screen exists
		c.get().setPageChangeListener(new IPageChangeListener() {
			public void onPageChange(int num, int totalPage) {
				events.add(num + "/" + totalPage);
			}
		});
		c.get().setErrorCodeListener(new IErrorCodeListener() {
			public void onErrorCode(int errorCode) {
				events.add("error " + errorCode);
			}
		});
		WrapperWriteViewerActivity screen = c.setup().visible().get();
		Wait.until("the end of " + file.getName() + "'s load or an error code",
				() -> screen.getDocId() > 0 && !screen.isFiltering() || events.toString().contains("error"));
		// Delivers main-thread work posted at the end of the load, such as the first page
		// callback, before the caller asserts.
		idle();
		return screen;
	}

	private static void idle() {
		// The short sleep advances the clock a little so delayed posts become due, and
		// idleMainLooper then runs everything queued on the main looper.
		SystemClock.sleep(10);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void pagesAndFastScrollReachTheHost() throws Exception {
		File txt = tmp.newFile("long.txt");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 400; i++) {
			sb.append("Line ").append(i).append('\n');
		}
		Files.write(txt.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
		WrapperWriteViewerActivity screen = open(txt);
		int pages = screen.getTotalPageCount();
		assertTrue(pages > 2);
		// Exactly one event, the first page, means loading told the host once and sent no error.
		assertEquals("[1/" + pages + "]", events.toString());

		// a drag down the fast scroller's strip at the right edge goes to the last page, showing
		// the page preview while it lasts
		View scroller = screen.findViewById(R.id.write_scroll_view);
		View preview = screen.findViewById(R.id.write_preview_view);
		// Two pixels in from the right edge, so the touch lands on the scroller's strip and not on
		// the page.
		float x = scroller.getWidth() - 2;
		long t = SystemClock.uptimeMillis();
		scroller.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
		// Moving to height - 1, the bottom of the strip, aims at the last page; the preview is
		// checked before UP because it only shows while the drag lasts.
		scroller.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, scroller.getHeight() - 1, 0));
		assertEquals(View.VISIBLE, preview.getVisibility());
		scroller.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, scroller.getHeight() - 1, 0));
		idle();
		assertEquals(View.GONE, preview.getVisibility());
		// The newest event must be the last page, for example "5/5" when there are five pages.
		assertEquals(pages + "/" + pages, events.get(events.size() - 1));
	}

	@Test
	public void missingFileGivesTheHostAnErrorCode() throws Exception {
		// gone.docx is never created in the temporary folder, so the load cannot find it.
		WrapperWriteViewerActivity screen = open(new File(tmp.getRoot(), "gone.docx"));
		assertEquals("[error " + SdkDocErrorCode.FILTER_RESULT_FILE_NOT_FOUND_ERROR + "]", events.toString());
		// After reporting the error, the screen is left open for the host and does not finish
		// itself.
		assertTrue(!screen.isFinishing());
	}
}
