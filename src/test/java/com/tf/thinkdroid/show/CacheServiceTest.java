/*
 * Drives TFCacheService directly: a TYPE 0 start with one PATH caches a presentation, and a TYPE 1
 * start with an array of paths clears caches for files not in that list. pptx() writes small POI
 * decks, and cache() starts the service, then waits for the first PNG in the document's session
 * folder, which FileNameUtils derives from the file's Uri. One test reads snapshot.info and the
 * pictures back, then opens the file to see the cached snapshot used. The other caches two files,
 * deletes one and runs cleanup. Both share one service instance, kept in a field as the system
 * keeps one.
 */
package com.tf.thinkdroid.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.thinkdroid.common.util.FileNameUtils;
import com.tf.thinkdroid.show.service.TFCacheService;

import host.Wait;

import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFSlide;
import org.apache.poi.xslf.usermodel.XSLFTextBox;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.awt.Rectangle;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The cache service: asked (TYPE other than 1, PATH a file) to cache a presentation, it
 * saves the slide count and size and pictures of the first three slides in the document's
 * session folder, where the module finds them when it opens the file.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = TFSDKApplication.class, qualifiers = "w360dp-h640dp")
public class CacheServiceTest {

	/**
	 * A fresh folder per test, so session folders derived from these file Uris do not carry over.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void cachesTheFirstThreeSlidesOfAPresentation() throws Exception {
		// Four slides, one more than the service caches, so the missing snapshot_3.png shows the
		// limit of three.
		File file = pptx(tmp.newFile("deck.pptx"), 4);
		Context context = RuntimeEnvironment.getApplication();
		File dir = cache(file);
		// cache() only waited for the first picture, so this waits for the third before the
		// results are read.
		Wait.until("the third slide's picture", () -> BitmapFactory.decodeFile(new File(dir, "snapshot_2.png").getPath()) != null);
		DataInputStream info = new DataInputStream(new FileInputStream(new File(dir, "snapshot.info")));
		try {
			// The reads must follow the file's layout: the slide count, then width, then height,
			// each a 4-byte int.
			assertEquals(4, info.readInt());
			// 720 x 540 points in the model's twips
			assertEquals(720 * 20, info.readInt());
			assertEquals(540 * 20, info.readInt());
		} finally {
			info.close();
		}
		for (int i = 0; i < 3; i++) {
			Bitmap picture = BitmapFactory.decodeFile(new File(dir, "snapshot_" + i + ".png").getPath());
			// the screen's shorter side wide, the slide's 4:3 kept
			assertEquals(context.getResources().getDisplayMetrics().widthPixels, picture.getWidth());
			// Integer arithmetic on the 4:3 ratio: a width of 360 gives a height of 360 * 3 / 4 =
			// 270.
			assertEquals(picture.getWidth() * 3 / 4, picture.getHeight());
		}
		assertFalse(new File(dir, "snapshot_3.png").exists());

		// the module shows the first picture while the document loads
		ShowScreens.open(file);
		// A non-null snapshot means the opened module found the cached picture in the session
		// folder.
		assertNotNull(SnapshotManager.getInstance().snapshot);
	}

	@Test
	public void cleanupRemovesTheCachesOfFilesNoLongerInTheFolder() throws Exception {
		File kept = pptx(tmp.newFile("kept.pptx"), 1);
		File gone = pptx(tmp.newFile("gone.pptx"), 1);
		File keptCache = cache(kept);
		File goneCache = cache(gone);
		// The file is deleted only after its cache exists, so the cache is left behind without its
		// file.
		assertTrue(gone.delete());

		// the folder's files as they are now
		start((byte) 1, new String[] { kept.getPath() });
		// Cleanup was given only kept's path, so gone's folder must disappear while kept's picture
		// stays.
		Wait.until("the removed file's cache gone", () -> !goneCache.exists());
		assertTrue(new File(keptCache, "snapshot_0.png").exists());
	}

	/**
	 * Created on the first start and reused afterwards; each test gets a new test instance, so
	 * each test also gets a new service.
	 */
	private TFCacheService service;

	/** Asks the service (made once, as the system keeps one) to cache (0) or clean up (1). */
	private void start(byte type, Object path) {
		// The extras are read by the service: TYPE as a byte, PATH as one string or an array.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TFCacheService.class);
		intent.putExtra("TYPE", type);
		// Cleanup passes a String[] and caching passes one String; the cast picks the putExtra
		// overload, so the extra's stored type differs between the two.
		if (path instanceof String[]) {
			intent.putExtra("PATH", (String[]) path);
		} else {
			intent.putExtra("PATH", (String) path);
		}
		if (service == null) {
			// create() runs onCreate once; later requests only go through onStartCommand, as with
			// a running service.
			service = Robolectric.buildService(TFCacheService.class, intent).create().get();
		}
		// Called directly with flags 0 and start id 1 every time; the id is never varied.
		service.onStartCommand(intent, 0, 1);
	}

	/** Has the service cache the file; its cache folder once the first picture is there. */
	private File cache(File file) throws Exception {
		start((byte) 0, file.getAbsolutePath());
		// The same folder the module reads when it opens this file, because both derive it from
		// the file's Uri.
		File dir = new File(FileNameUtils.getSessionBaseDir(RuntimeEnvironment.getApplication(), Uri.fromFile(file)));
		// decodeFile returns null until the PNG can be decoded, so the wait also covers a file
		// that exists but is not yet fully written.
		Wait.until("the first slide's picture", () -> BitmapFactory.decodeFile(new File(dir, "snapshot_0.png").getPath()) != null);
		return dir;
	}

	private static File pptx(File file, int slides) throws Exception {
		XMLSlideShow show = new XMLSlideShow();
		for (int i = 0; i < slides; i++) {
			XSLFSlide slide = show.createSlide();
			XSLFTextBox box = slide.createTextBox();
			// Every slide's text box is placed at (50, 50), 400 by 100 points, so slides differ
			// only in their text.
			box.setAnchor(new Rectangle(50, 50, 400, 100));
			box.setText("Slide " + (i + 1));
		}
		// The stream is closed in finally so the file is released even if writing fails; the slide
		// show is closed after that.
		OutputStream out = new FileOutputStream(file);
		try {
			show.write(out);
		} finally {
			out.close();
		}
		show.close();
		return file;
	}
}
