/*
 * Keeps one shared instance, replaced by each init, which loads slide pictures from the session
 * folder of the activity's document when asked and caches them in memory. A recycled bitmap is
 * decoded again from its file. A separate info file holds three ints, written in order: slide
 * count, width and height. prepareSnapshots, requestUpdate and takeSnapshot clear the created
 * flags. makeSnapshots then draws and saves only the pictures whose flag is clear and deletes the
 * files past the document's slide count.
 */
package com.tf.thinkdroid.show;

import java.awt.Dimension;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.tf.base.TFLog;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.common.util.FileNameUtils;
import com.tf.thinkdroid.show.graphics.SlideRenderer;
import com.tf.thinkdroid.show.view.SlideBitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Pictures of a document's first slides, kept in its session folder, so that the next time it is
 * opened they show while the document loads (the cache service makes them for documents not yet
 * opened). With them is the document's slide count and slide size.
 */
public final class SnapshotManager {

	/** The number of first slides kept as pictures. */
	public static final int SNAPSHOT_COUNT = 3;

	/**
	 * Holds three ints, so a complete file is 12 bytes; saveDocumentInfo writes it and
	 * getSlideInfo reads it.
	 */
	private static final String INFO_FILE_NAME = "/snapshot.info";

	/**
	 * Set only by init, so getInstance returns null before the first init.
	 */
	private static SnapshotManager instance;

	/** The activity whose document the pictures are of. */
	private ShowActivity activity;
	/**
	 * The session folder that all picture and info files go to; takeSnapshot moves it to the saved
	 * file's folder.
	 */
	private String snapshotPath;
	/** The first slide's picture saved before; null when the document has none. */
	public Bitmap snapshot;
	/** Which of the first slides' pictures have been made for the document as it is now. */
	public final boolean[] snapshotCreated = new boolean[SNAPSHOT_COUNT];
	/**
	 * Filled from the files by getSnapshot when asked, and directly by createSnapshot; clear
	 * empties it without touching the files.
	 */
	private final Bitmap[] snapshots = new Bitmap[SNAPSHOT_COUNT];

	private SnapshotManager(ShowActivity activity, String snapshotPath) {
		this.activity = activity;
		this.snapshotPath = snapshotPath;
		// Reads snapshot_0.png now if it exists; later pictures of slide 0 go into snapshots, not
		// into this field.
		this.snapshot = getSnapshot(0);
	}

	/**
	 * Sets up the pictures of the document the activity opens (its intent's data).
	 */
	public static synchronized void init(ShowActivity activity) {
		// Each call replaces the shared instance, and with it any pictures the old one held in
		// memory.
		instance = new SnapshotManager(activity, getSessionPath(activity));
	}

	public static synchronized SnapshotManager getInstance() {
		return instance;
	}

	private static String getSessionPath(ShowActivity activity) {
		Uri uri = activity.getIntent().getData();
		return FileNameUtils.getSessionBaseDir(activity, uri);
	}

	public String getSnapshotPath() {
		return snapshotPath;
	}

	/** The file, under a session folder, of the picture of the slide at the index. */
	public static String getSnapshotFileName(int index) {
		// Index 2 gives "/snapshot_2.png", which is appended straight to a session path.
		return "/snapshot_" + index + ".png";
	}

	/** The picture of one of the first slides, or null when there is none. */
	public synchronized Bitmap getSnapshot(int index) {
		if (index < 0 || index >= SNAPSHOT_COUNT) {
			return null;
		}
		// A bitmap recycled elsewhere is decoded again. A missing file caches null, so the file is
		// checked again on the next call.
		if (snapshots[index] == null || snapshots[index].isRecycled()) {
			File file = new File(snapshotPath + getSnapshotFileName(index));
			snapshots[index] = file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
		}
		return snapshots[index];
	}

	/** The saved slide count and size, or null when none were saved. */
	public SnapshotSlideInfo getSlideInfo() {
		File file = new File(snapshotPath + INFO_FILE_NAME);
		if (!file.exists()) {
			return null;
		}
		RandomAccessFile in = null;
		try {
			in = new RandomAccessFile(file, "r");
			// Reads in the order saveDocumentInfo writes: count, width, height. A file under 12
			// bytes throws EOFException, an IOException, so null is returned.
			return new SnapshotSlideInfo(in.readInt(), in.readInt(), in.readInt());
		} catch (IOException e) {
			TFLog.debug(TFLog.Category.SHOW, "unreadable snapshot info " + file, e);
			return null;
		} finally {
			close(in);
		}
	}

	/** Saves the document's slide count and slide size (document units) in the session folder. */
	public static void saveDocumentInfo(int slideCount, Dimension paperSize, String location) throws IOException {
		new File(location).mkdirs();
		RandomAccessFile out = new RandomAccessFile(location + INFO_FILE_NAME, "rw");
		try {
			// Cuts off an older, longer file so only the 12 new bytes remain.
			out.setLength(0);
			out.writeInt(slideCount);
			out.writeInt(paperSize.width);
			out.writeInt(paperSize.height);
		} finally {
			out.close();
		}
	}

	/** Draws the slide at the size and saves it as the picture of the index. */
	public static void saveSnapshot(Context context, Slide slide, int index, String location, int width, int height) throws IOException {
		// Uses a new SlideRenderer made from the context, not the activity's thumbnail renderer
		// that createSnapshot uses.
		saveBitmap(SlideBitmapFactory.createSlideBitmapWithConfig(new SlideRenderer(context), slide, width, height,
				Bitmap.Config.ARGB_8888), location + getSnapshotFileName(index));
	}

	private static void saveBitmap(Bitmap bitmap, String path) throws IOException {
		// A null bitmap writes no file and raises no error.
		if (bitmap == null) {
			return;
		}
		new File(path).getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(path);
		try {
			// PNG is lossless, so the quality value has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}

	/**
	 * The document is ready: its slide count and size are saved, and its first slides' pictures
	 * are to be made again.
	 */
	public void prepareSnapshots(String path) throws IOException {
		// Info is saved only when a document is open, but the flags are cleared either way.
		ShowDoc document = getDocument(activity);
		if (document != null) {
			saveDocumentInfo(document.getSlideCount(), document.getPageSetup()._paperSize, path);
		}
		synchronized (this) {
			for (int i = 0; i < SNAPSHOT_COUNT; i++) {
				snapshotCreated[i] = false;
			}
		}
	}

	/** Makes and saves the picture of the activity's slide at the index, at the size. */
	public void createSnapshot(ShowActivity activity, String path, int index, int width, int height) throws IOException {
		Slide slide = activity.getCore().getDocumentHolder().session.getSlide(index);
		// Only the first SNAPSHOT_COUNT slides get pictures; an index with no slide is skipped
		// too.
		if (slide == null || index >= SNAPSHOT_COUNT) {
			return;
		}
		Bitmap bitmap = SlideBitmapFactory.createSlideBitmapWithConfig(activity.createThumbnailSlideRenderer(), slide,
				width, height, Bitmap.Config.ARGB_8888);
		saveBitmap(bitmap, path + getSnapshotFileName(index));
		// The cache and flag change only after the file is written, so a failed save throws and
		// the flag stays clear for the next makeSnapshots.
		synchronized (this) {
			snapshots[index] = bitmap;
			snapshotCreated[index] = true;
		}
	}

	/** Makes the pictures of the activity's first slides that are not made yet, and the info. */
	public void makeSnapshots(ShowActivity activity) throws IOException {
		ShowDoc document = getDocument(activity);
		if (document == null) {
			return;
		}
		saveDocumentInfo(document.getSlideCount(), document.getPageSetup()._paperSize, snapshotPath);
		// Every picture uses the activity's bitmap storage size.
		Dimension size = activity.getBitmapStorage().bitmapSize;
		// With 2 slides, count is min(3, 2) = 2, so pictures 0 and 1 are made and the loop below
		// deletes snapshot_2.png.
		for (int i = 0, count = Math.min(SNAPSHOT_COUNT, document.getSlideCount()); i < count; i++) {
			if (!snapshotCreated[i]) {
				createSnapshot(activity, snapshotPath, i, size.width, size.height);
			}
		}
		// pictures of slides the document no longer has
		for (int i = document.getSlideCount(); i < SNAPSHOT_COUNT; i++) {
			new File(snapshotPath + getSnapshotFileName(i)).delete();
		}
	}

	/**
	 * The document was saved (perhaps under another name): its pictures are made again, in the
	 * session folder of the file it is now.
	 */
	public void takeSnapshot(ShowActivity activity) {
		synchronized (this) {
			this.activity = activity;
			// Takes the session folder of the activity's current intent data; files in the old
			// folder are left as they are.
			snapshotPath = getSessionPath(activity);
			for (int i = 0; i < SNAPSHOT_COUNT; i++) {
				snapshotCreated[i] = false;
			}
		}
		try {
			// Errors are logged, not thrown, and a picture that failed keeps its flag clear.
			makeSnapshots(activity);
		} catch (IOException e) {
			TFLog.debug(TFLog.Category.SHOW, "could not save snapshots", e);
		}
	}

	/** The slides changed: their pictures are to be made again. */
	public synchronized void requestUpdate() {
		for (int i = 0; i < SNAPSHOT_COUNT; i++) {
			snapshotCreated[i] = false;
		}
	}

	/** Lets go of the pictures held in memory (they stay saved). */
	public synchronized void clear() {
		for (int i = 0; i < SNAPSHOT_COUNT; i++) {
			snapshots[i] = null;
		}
		snapshot = null;
	}

	private static ShowDoc getDocument(ShowActivity activity) {
		// Any missing link gives null, and callers then skip the document.
		if (activity == null || activity.getCore() == null || activity.getCore().getDocumentHolder().session == null) {
			return null;
		}
		return activity.getCore().getDocumentHolder().session.document;
	}

	private static void close(RandomAccessFile file) {
		if (file != null) {
			try {
				file.close();
			} catch (IOException e) {
				// nothing more to do
			}
		}
	}
}
