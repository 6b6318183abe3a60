/*
 * Holds one opened presentation and loads it on a background thread, publishing each step as a
 * state change to its state listeners. onAttach starts openDocument at most once. onDetach and
 * cancelLoading set a flag that the loader checks between steps, then wait briefly for the loader
 * thread. Only the state field is guarded by the session's lock, and listeners are called outside
 * it, on whichever thread changed the state. The modified flag lives in the document's context
 * when there is one, with a local field as fallback.
 */
package com.tf.thinkdroid.show.doc;

import java.awt.Dimension;
import android.content.Context;

import com.tf.base.TFLog;
import com.tf.common.framework.context.DocumentContext;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.filter.ShowReader;
import com.tf.show.filter.ShowReaderFactory;
import com.tf.thinkdroid.common.app.AppDisplayConfig;
import com.tf.thinkdroid.common.concurrent.ListenableAsyncTask;
import com.tf.thinkdroid.show.event.StateChangeEvent;
import com.tf.thinkdroid.show.event.StateChangeListener;
import com.thinkfree.io.DocumentSession;
import com.thinkfree.io.RoBinary;

import org.apache.poi.xslf.usermodel.SlideLayout;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFShape;
import org.apache.poi.xslf.usermodel.XSLFSlide;
import org.apache.poi.xslf.usermodel.XSLFTextShape;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * One opened presentation: its file, its document and the load and save states that the screens
 * follow through state listeners.
 * <p>
 * States: 0 not loaded, 1 loading, 2 page size known, 3 document ready (its slides are known),
 * 4 a slide loaded (the event's value is the slide id), 5 loaded, 6 saving, 9 out of memory,
 * 10 saving for print, -1 load failed ({@link #loadError}), -2 loading cancelled.
 */
public final class ShowDocSession {

	public static final int STATE_NONE = 0;
	public static final int STATE_LOADING = 1;
	public static final int STATE_PAGE_SIZE_KNOWN = 2;
	public static final int STATE_DOCUMENT_READY = 3;
	public static final int STATE_SLIDE_LOADED = 4;
	public static final int STATE_LOADED = 5;
	public static final int STATE_SAVING = 6;
	public static final int STATE_OUT_OF_MEMORY = 9;
	public static final int STATE_PRINT_SAVING = 10;
	public static final int STATE_ERROR = -1;
	public static final int STATE_CANCELLED = -2;

	/** The session of the opened file (its temporary folder, its binary). */
	public final DocumentSession session;
	/** The path of the opened file. */
	public String fileName;
	/** The file's name without its folder, shown as the title. */
	public String title;
	/** Whether the document is a new one (the "newfile" extra of the launching intent). */
	public Boolean newFileFlag;
	/** Whether the document was made from a template (the "templatefile" extra). */
	public final boolean templateFlag;
	/** The presentation; null until it is opened. */
	public ShowDoc document;
	/** What stopped the load, or null. */
	public Throwable loadError;
	/** The save running in the background, or null. */
	public ListenableAsyncTask backgroundTask;

	/**
	 * Listeners are told in the order they were added; there is no way to remove one, and a
	 * listener added twice hears each change twice.
	 */
	public final ArrayList stateListeners = new ArrayList(2);

	final Context context;
	/**
	 * Guarded by the session's lock; both the loader thread and the UI thread read it.
	 */
	private int state = STATE_NONE;
	private boolean modified;
	/**
	 * Written by the cancelling thread and read by the loader thread without the lock, hence
	 * volatile.
	 */
	private volatile boolean cancelled;
	/**
	 * Set once and never cleared, so this session starts at most one load in its lifetime.
	 */
	private Thread loadThread;

	public ShowDocSession(DocumentSession documentSession, String path, boolean newFile, boolean isNewTemplate, Context context, ShowDoc showDoc) {
		this.session = documentSession;
		this.fileName = path;
		this.title = path == null ? null : new File(path).getName();
		this.newFileFlag = Boolean.valueOf(newFile);
		this.templateFlag = isNewTemplate;
		this.context = context;
		this.document = showDoc;
	}

	public void addStateListener(StateChangeListener listener) {
		stateListeners.add(listener);
	}

	/**
	 * Moves to the given state and tells the listeners (in the order they were added).
	 */
	public void setState(int newState, Object value) {
		int oldState;
		// Only the swap of the state is under the lock. Listeners run outside it, so a listener
		// may call back into the session.
		synchronized (this) {
			oldState = state;
			state = newState;
		}
		StateChangeEvent event = new StateChangeEvent(this, Integer.valueOf(oldState), Integer.valueOf(newState), value);
		// Copied first, so listeners added while the change is being reported do not disturb this
		// loop.
		Object[] listeners = stateListeners.toArray();
		for (int i = 0; i < listeners.length; i++) {
			((StateChangeListener) listeners[i]).onStateChanged(event);
		}
	}

	public synchronized int getState() {
		return state;
	}

	/**
	 * The session is attached to a screen: the document is loaded in the background unless it
	 * has been already.
	 */
	public synchronized void onAttach() {
		// A session that has moved past STATE_NONE (loading, loaded, failed or cancelled) is never
		// loaded again by a later attach.
		if (loadThread != null || state != STATE_NONE) {
			return;
		}
		loadThread = new Thread(new Runnable() {
			@Override
			public void run() {
				openDocument();
			}
		}, "ShowDocSession-load");
		loadThread.start();
	}

	/**
	 * The session is left by its screen: a load still running is cancelled.
	 */
	public void onDetach() {
		cancelLoading();
	}

	/**
	 * Reads the file into the document (a new document without a file stays empty), telling the
	 * listeners each step; a failure is kept in {@link #loadError}.
	 */
	public void openDocument() {
		setState(STATE_LOADING, null);
		try {
			if (document == null) {
				document = new ShowDoc();
			}
			File file = fileName == null ? null : new File(fileName);
			// A missing file is an error only for an existing document. For example, a null
			// fileName with both flags false throws here, while a new or template document without
			// a file gets a generated blank one.
			if ((file == null || !file.exists()) && !newFileFlag.booleanValue() && !templateFlag) {
				throw new FileNotFoundException(fileName);
			}
			if (file == null || !file.exists()) {
				file = newPresentation();
			}
			RoBinary binary = RoBinary.fromFile(file);
			ShowReader reader = ShowReaderFactory.createReader(binary, session);
			// Runs before the read, so the document has a context while the reader fills it.
			ensureContext();
			if (reader != null) {
				reader.read(binary, document);
			}
			// Cancellation is checked only after the whole read, so a cancel made during the read
			// waits for the read to finish.
			if (cancelled) {
				setState(STATE_CANCELLED, null);
				return;
			}
			// Both steps are reported at once after the read, so listeners see states 2 and 3 back
			// to back.
			setState(STATE_PAGE_SIZE_KNOWN, null);
			setState(STATE_DOCUMENT_READY, null);
			// Sends one STATE_SLIDE_LOADED per slide, in order, with the slide id as its value. A
			// cancel stops the loop, and the load then ends in STATE_CANCELLED instead of
			// STATE_LOADED.
			for (int i = 0, count = getSlideCount(); i < count && !cancelled; i++) {
				setState(STATE_SLIDE_LOADED, Integer.valueOf(getSlideId(i)));
			}
			setState(cancelled ? STATE_CANCELLED : STATE_LOADED, null);
		} catch (OutOfMemoryError e) {
			loadError = e;
			setState(STATE_ERROR, null);
		} catch (Throwable e) {
			TFLog.debug(TFLog.Category.SHOW, "could not open " + fileName, e);
			loadError = e;
			setState(STATE_ERROR, null);
		}
	}

	/**
	 * A new presentation has no file yet: it is read from the blank one Apache POI makes (its
	 * master, theme and layouts), with one title slide, written to the session's temporary folder
	 * as the session's binary.
	 */
	private File newPresentation() throws IOException {
		// Without a DocumentSession, the file goes to the system's temporary folder and no binary
		// is recorded.
		File file = session != null ? session.createTempFile("new", ".pptx") : File.createTempFile("new", ".pptx");
		XMLSlideShow show = new XMLSlideShow();
		try {
			// Uses the TITLE layout of the first slide master of the blank show.
			XSLFSlide slide = show.createSlide(show.getSlideMasters().get(0).getLayout(SlideLayout.TITLE));
			// its title and subtitle come empty (they are made with the layout's prompt texts)
			for (XSLFShape shape : slide.getShapes()) {
				if (shape instanceof XSLFTextShape) {
					((XSLFTextShape) shape).setText("");
				}
			}
			// The stream is closed before the show itself, and each is closed even when writing
			// fails.
			OutputStream out = new FileOutputStream(file);
			try {
				show.write(out);
			} finally {
				out.close();
			}
		} finally {
			show.close();
		}
		if (session != null) {
			// the readers take the document's parts from the session's binary
			session.setAttribute("session.binary", RoBinary.fromFile(file));
		}
		return file;
	}

	/**
	 * The document keeps the context the document loader made for it (with its file's path and
	 * filter type); a document without one gets a new context over the session.
	 */
	private void ensureContext() {
		if (DocumentContext.getContext(document) == null) {
			DocumentContext.createContext(document, session);
		}
	}

	/**
	 * Stops a load that is running; its listeners hear -2 once it has stopped.
	 */
	public void cancelLoading() {
		Thread thread;
		synchronized (this) {
			thread = loadThread;
			// Only states 0 to 4 can be cancelled; a finished, failed or cancelled load returns at
			// once. A cancel in STATE_NONE still sets the flag, so a load started later reads the
			// file and then ends as cancelled.
			if (state < STATE_NONE || state >= STATE_LOADED) {
				return;
			}
			cancelled = true;
		}
		// Never waits on itself. A cancel made from a listener running on the load thread would
		// otherwise block for the whole timeout.
		if (thread != null && thread != Thread.currentThread()) {
			try {
				// Waits at most two seconds, so the load may still be running when this returns.
				thread.join(2000);
			} catch (InterruptedException e) {
				// Restores the interrupt flag so the caller can still see the interruption.
				Thread.currentThread().interrupt();
			}
		}
	}

	/** Whether the whole document has been read (and is not being read any more). */
	public synchronized boolean isLoaded() {
		// Out of memory counts as loaded, as do both saving states.
		return state == STATE_LOADED || state == STATE_SAVING || state == STATE_PRINT_SAVING || state == STATE_OUT_OF_MEMORY;
	}

	/** Whether a load or a save is running. */
	public synchronized boolean isInProgress() {
		// States 1 to 4 are the load steps; STATE_PAGE_SIZE_KNOWN through STATE_SLIDE_LOADED count
		// as a load in progress.
		return (state >= STATE_LOADING && state <= STATE_SLIDE_LOADED) || state == STATE_SAVING || state == STATE_PRINT_SAVING;
	}

	public int getSlideCount() {
		return document == null ? 0 : document.getSlideCount();
	}

	/** The number of slides, from the first, whose content is loaded. */
	public int getLoadedSlideCount() {
		int count = getSlideCount();
		for (int i = 0; i < count; i++) {
			// Only the leading run counts. Example: slides 0 and 1 loaded, slide 2 empty and slide
			// 3 loaded gives 2.
			if (!isSlideLoaded(i)) {
				return i;
			}
		}
		return count;
	}

	/** The slide at the index, or null outside the slides. */
	public Slide getSlide(int index) {
		if (document == null || index < 0 || index >= document.getSlideCount()) {
			return null;
		}
		return document.getSlide(index);
	}

	public boolean isSlideLoaded(int index) {
		Slide slide = getSlide(index);
		return slide != null && !slide.empty;
	}

	/** The id of the slide at the index, or -1. */
	public int getSlideId(int index) {
		Slide slide = getSlide(index);
		return slide == null ? -1 : slide.getSlideId();
	}

	/** The index of the slide with the id, or -1. */
	public int getSlideIndex(int slideId) {
		// A linear scan; if two slides share an id, the first index wins.
		for (int i = 0, count = getSlideCount(); i < count; i++) {
			if (getSlideId(i) == slideId) {
				return i;
			}
		}
		return -1;
	}

	/** The slide size in screen pixels at the scale (document units are 1440 per inch). */
	public Dimension getScaledPaperSize(float scale) {
		// The document must be set, since the page setup is read without a null check.
		Dimension paper = document.getPageSetup()._paperSize;
		// Example: a 14400 by 10800 page (10 by 7.5 inches) at 160 dpi gives 1600 by 1200 pixels
		// at scale 1, and 800 by 600 at scale 0.5.
		float unitScale = AppDisplayConfig.dpi / 1440.0f * scale;
		return new Dimension(Math.round(paper.width * unitScale), Math.round(paper.height * unitScale));
	}

	/**
	 * A flag of the document's context (the DRM permissions "drm_file", "drm_edit_permission" ...),
	 * or the default where the context lacks it.
	 */
	public boolean getFlag(String name, boolean defaultValue) {
		DocumentContext context = document == null ? null : DocumentContext.getContext(document);
		return context == null ? defaultValue : context.getBoolean(name, defaultValue);
	}

	/**
	 * Whether the document changed since it was read or saved: its context's flag, which the save
	 * clears.
	 */
	public boolean isModified() {
		DocumentContext context = document == null ? null : DocumentContext.getContext(document);
		// Once the document has a context, only the context's flag counts and the local field is
		// ignored.
		return context != null ? context.isModified() : modified;
	}

	public void setModified(boolean modified) {
		// Always written, so it stays correct as the fallback while there is no context.
		this.modified = modified;
		DocumentContext context = document == null ? null : DocumentContext.getContext(document);
		if (context != null) {
			context.setModified(modified);
		}
	}

	/** Whether the document may be changed: not read-only, and its DRM allows editing. */
	public boolean isModifiable() {
		DocumentContext context = document == null ? null : DocumentContext.getContext(document);
		// A context without "drm_edit_permission" allows editing, because the default passed is
		// true.
		return (context == null || !context.isReadOnly()) && getFlag("drm_edit_permission", true);
	}

	/** Whether the slide at the index may be edited: the document may, and the slide is loaded. */
	public boolean isSlideEditable(int index) {
		return isModifiable() && isSlideLoaded(index);
	}
}
