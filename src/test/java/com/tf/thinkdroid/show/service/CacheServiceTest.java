package com.tf.thinkdroid.show.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lordedor.office.sdk.TFSDKApplication;
import com.tf.thinkdroid.common.app.AndroidDocumentSession;
import com.tf.thinkdroid.show.SnapshotManager;

import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Job 12, the cache service: asked to cache a presentation, the service's worker reads it and
 * keeps pictures of its first slides (at most three) in the file's session folder.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = TFSDKApplication.class)
public class CacheServiceTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void cacheServiceKeepsPicturesOfTheFirstSlides() throws Exception {
		File file = tmp.newFile("deck.pptx");
		XMLSlideShow show = new XMLSlideShow();
		for (int i = 0; i < 4; i++) {
			show.createSlide().createTextBox().setText("Slide " + i);
		}
		OutputStream out = new FileOutputStream(file);
		show.write(out);
		out.close();
		show.close();

		TFCacheService service = Robolectric.setupService(TFCacheService.class);
		Intent intent = new Intent();
		intent.putExtra("TYPE", (byte) 0);
		intent.putExtra("PATH", file.getPath());
		service.onStartCommand(intent, 0, 1);

		String location = new AndroidDocumentSession(service, TFCacheService.toAsciiUri(file.getPath())).getSessionDir();
		File third = new File(location + SnapshotManager.getSnapshotFileName(2));
		for (int i = 0; i < 300 && !third.exists(); i++) {
			Thread.sleep(50);
		}
		Thread.sleep(200);
		assertTrue(new File(location + SnapshotManager.getSnapshotFileName(0)).exists());
		assertTrue(third.exists());
		assertTrue(!new File(location + SnapshotManager.getSnapshotFileName(3)).exists());
		Bitmap picture = BitmapFactory.decodeFile(third.getPath());
		assertEquals(true, picture != null && picture.getWidth() > picture.getHeight());
	}
}
