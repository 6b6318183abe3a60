package com.tf.thinkdroid.write.ni.viewer;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.tf.common.api.Document2;
import com.tf.common.framework.context.ActionManager;
import com.tf.common.framework.context.ActionParam;
import com.tf.common.framework.context.DocumentContext;
import com.tf.ni.Bounds;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.Action2;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.dialog.SaveAsRadioItem;
import com.tf.thinkdroid.common.spopup.v2.SPopupManagerV2;
import com.tf.thinkdroid.common.spopup.v2.SPopupManagerV2Provider;
import com.tf.thinkdroid.common.util.IntentUtil;
import com.tf.thinkdroid.common.util.FileNameUtils;
import com.tf.thinkdroid.common.util.ThumbnailUtil;
import com.tf.thinkdroid.common.widget.FormatToolbarManager;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.widget.IActionbarManager;
import com.tf.thinkdroid.common.widget.WidgetListener;
import com.tf.thinkdroid.write.ni.WriteDocument;
import com.tf.thinkdroid.write.ni.WriteEventHandler;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.action.IKeyboardStatusSPopup;
import com.tf.thinkdroid.write.ni.action.IWriteActionManager;
import com.tf.thinkdroid.write.ni.ui.IWriteContextMenuHandler;
import com.tf.thinkdroid.write.ni.ui.IWriteStatusManager;
import com.tf.thinkdroid.write.ni.ui.IWriteUIManager;
import com.tf.thinkdroid.write.ni.ui.WriteViewerPreferences;
import com.tf.thinkdroid.write.ni.util.IEventControllerContainer;
import com.tf.thinkdroid.write.ni.util.WriteClipboardUtils;
import com.tf.thinkdroid.write.ni.view.WriteEventController;
import com.tf.thinkdroid.write.ni.view.WritePreviewView;
import com.tf.thinkdroid.write.ni.view.WriteScribblePadHandler;
import com.tf.thinkdroid.write.ni.view.WriteScrollView;
import com.tf.thinkdroid.write.ni.view.WriteView;
import com.thinkfree.io.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The base of the word processor's screens. It opens the intent's document in the engine (on a
 * worker thread, while isFiltering), shows it in the WriteView, makes the screen's managers (UI,
 * actions, status, context menu, touch handling) through the create methods its subclasses give,
 * and saves through the engine into a temporary file that is then copied to its destination.
 */
public abstract class AbstractWriteActivity extends TFActivity implements WriteDocument,
		IEventControllerContainer, WriteInterface.EngineListener, IKeyboardStatusSPopup, WidgetListener,
		SPopupManagerV2Provider {

	/** Receives the engine's error code when a document can't be opened. */
	public interface IWriteErrorListener {

		void onErrorCode(int errorCode);
	}

	/**
	 * What the screen can still do: destroyed once it is gone; unsupported then too; viewer only
	 * for a read-only document. The engine here lays out at once, so no work runs in the background
	 * and isSupported() is false: long tasks block drawing and show their progress.
	 */
	public class APILevel {

		public boolean isDestroyed() {
			return mDestroyed;
		}

		public boolean isUnsupported() {
			return mDestroyed;
		}

		public boolean isSupported() {
			return false;
		}

		public boolean isViewerOnly() {
			return mDocId > 0 && !mWriteInterface.isWritable(mDocId);
		}
	}

	/** Engine document types by file format. */
	public static final int DOC_TYPE_TEXT = 0;

	public static final int DOC_TYPE_DOC = 1;

	public static final int DOC_TYPE_DOCX = 2;

	public static final int DOC_TYPE_RTF = 3;

	protected WriteInterface mWriteInterface;

	protected int mDocId = -1;

	protected int mDocType;

	protected WriteView writeView;

	/** The fast scroller round the document view and its page preview, where the layout has them. */
	protected WriteScrollView writeScrollView;

	protected WritePreviewView writePreviewView;

	protected IWriteUIManager mWriteUIManager;

	protected IWriteActionManager mWriteActionManager;

	protected IWriteStatusManager mWriteStatusManager;

	protected IWriteContextMenuHandler mContextMenuHandler;

	protected WriteEventHandler mEventHandler;

	protected DocumentSessionManager mDocumentSessionManager;

	/** The clipboard listener that deletes the clip files; removed at onDestroy, as it holds this screen. */
	private ClipboardManager.OnPrimaryClipChangedListener mClipResourceRemover;

	protected FormatToolbarManager mFormatToolbarManager;

	protected WriteScribblePadHandler mScribblePadHandler;

	/** The print preview is showing in place of the document. */
	public boolean isPrintPreviewMode;

	private final APILevel mAPILevel = new APILevel();

	private final List<WriteEventHandler> mActionModeChangeListeners = new ArrayList<WriteEventHandler>();

	protected volatile boolean mFiltering;

	protected volatile boolean mLayouting;

	private boolean mOnPause;

	private boolean mDestroyed;

	private boolean mOpenFlag;

	private boolean mActivityHided;

	private boolean mErrorHandling;

	private IWriteErrorListener mSdkErrorListener;

	/** Where the current save goes once the engine wrote the temporary file. */
	private String mSavePath;

	private String mEncoding;

	private Menu mActionbarMenu;

	private boolean mShowingKeyboard;

	// ------------------------------------------------------------------ what subclasses give

	public abstract IWriteUIManager createUIManager();

	public abstract IWriteStatusManager createWriteStatusManager();

	public abstract IWriteActionManager createWriteActionManager();

	public abstract IWriteContextMenuHandler createContextMenuHandler();

	/** The editor's touch handler, or null on a screen that only views. */
	public WriteEventHandler createEditEventHandler() {
		return null;
	}

	/** The document view's event handler: a controller over the viewer's and editor's handlers. */
	public WriteEventHandler createEventHandler(WriteInterface writeInterface) {
		return new WriteEventController(writeInterface, this, this, writeView, createEditEventHandler());
	}

	// ------------------------------------------------------------------ life cycle

	@Override
	public void onCreate(Bundle savedInstanceState) {
		mWriteInterface = WriteInterface.getWriteInterface();
		super.onCreate(savedInstanceState);
		if (isFinishing()) {
			return;
		}
		mDocumentSessionManager = new DocumentSessionManager(this, getIntent());
		writeView = (WriteView) findViewById(R.id.write_view);
		if (writeView == null) {
			writeView = new WriteView(this);
			ViewGroup main = (ViewGroup) findViewById(R.id.write_main_ui);
			if (main != null) {
				main.addView(writeView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
			} else {
				setContentView(writeView);
			}
		}
		writeView.setWriteInterface(mWriteInterface);
		writeScrollView = (WriteScrollView) findViewById(R.id.write_scroll_view);
		writePreviewView = (WritePreviewView) findViewById(R.id.write_preview_view);
		mWriteInterface.setClipboardFolder(WriteClipboardUtils.getClipFolderPath(this));
		mClipResourceRemover = WriteClipboardUtils.registerClipResourceRemover(this);
		mWriteStatusManager = createWriteStatusManager();
		mWriteActionManager = createWriteActionManager();
		// the popups' and toolbar's items perform their actions through the action manager
		setActionPerformer(new com.tf.thinkdroid.write.ni.action.WriteActionPerformer());
		mWriteUIManager = createUIManager();
		mContextMenuHandler = createContextMenuHandler();
		startLoading();
	}

	/** The save and save-as actions that the exit question and the autosave run. */
	@Override
	public void initializeActionMap() {
		putAction(9999014, new SaveAction(9999014));
		putAction(9999015, new SaveAction(9999015));
	}

	/**
	 * Runs the action manager's save or save as; the save-as screen's answer comes back here with
	 * the chosen file's path, and a cancelled one no longer closes the screen after a save.
	 */
	private final class SaveAction extends Action2 {

		SaveAction(int id) {
			super(AbstractWriteActivity.this, id);
		}

		@Override
		protected void doIt(ActionParams params) {
			Integer resultCode = getExtraResultCode(params);
			if (resultCode == null) {
				mWriteActionManager.performAction(getActionID());
				Object callback = params.get("thinkdroid.action.savecallback");
				if (callback instanceof Runnable) {
					((Runnable) callback).run();
				}
			} else if (resultCode.intValue() == RESULT_OK) {
				saveAsDocument(getExtraIntent(params).getStringExtra("selected_dir"));
			} else {
				ActionManager.getInstance(AbstractWriteActivity.this).setParam("action.save.exit", new ActionParam(false));
			}
		}
	}

	/** A tap on an item of the action bar runs the write action of its id. */
	@Override
	public MenuItem.OnMenuItemClickListener getMenuClickListener(int menuId) {
		return new MenuItem.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				mWriteActionManager.performAction(item.getItemId());
				return true;
			}
		};
	}

	/** A color picked in a popup's color chooser goes to the popups' action performer, as their other items do. */
	@Override
	public void changeColor(int actionId, int resultCode, Intent data) {
		getActionPerformer().performActionWithExtras(this, Integer.valueOf(data.getIntExtra("color", 0)), actionId);
	}

	@Override
	public void initializeUI() {
		if (mWriteUIManager != null) {
			mWriteUIManager.initializeUI();
		}
	}

	/** Opens the intent's document in the engine on a worker thread; onFilterEnded(0, ...) follows. */
	protected void startLoading() {
		final Uri uri = getIntent().getData();
		final String path = uri == null ? null : resolvePath(uri);
		final boolean newFile = mDocumentSessionManager.isNewFile();
		mDocType = docTypeOf(path);
		mFiltering = true;
		new Thread("WriteImport") {
			@Override
			public void run() {
				final int docId = path == null || newFile ? mWriteInterface.newDocument(mDocType)
						: mWriteInterface.openDocument(mDocType, path);
				runOnUiThread(new Runnable() {
					public void run() {
						if (mDestroyed) {
							if (docId > 0) {
								mWriteInterface.closeDocument(mDocType, docId);
							}
							return;
						}
						mDocId = docId;
						onFilterEnded(0, 0, mDocType, docId > 0 ? 0 : (path != null && new File(path).exists() ? 2 : 1));
					}
				});
			}
		}.start();
	}

	/** A file uri's path; a content uri is copied into the session first. */
	private String resolvePath(Uri uri) {
		if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String name = uri.getLastPathSegment();
		File copy = new File(mDocumentSessionManager.getDocumentSession().getTempDir(),
				name == null ? "document" : new File(name).getName());
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			try {
				copyStream(in, copy);
			} finally {
				in.close();
			}
			getIntent().putExtra("local_contenturi_realpath", copy.getAbsolutePath());
			return copy.getAbsolutePath();
		} catch (IOException e) {
			return null;
		}
	}

	static int docTypeOf(String path) {
		String name = path == null ? "" : path.toLowerCase(Locale.ENGLISH);
		if (name.endsWith(".docx") || name.endsWith(".dotx")) {
			return DOC_TYPE_DOCX;
		} else if (name.endsWith(".doc") || name.endsWith(".dot") || name.endsWith(".wbk")) {
			return DOC_TYPE_DOC;
		} else if (name.endsWith(".rtf")) {
			return DOC_TYPE_RTF;
		}
		return DOC_TYPE_TEXT;
	}

	/**
	 * The engine ended an import (action 0) or an export (action 1). An opened document is shown;
	 * one that failed to open is reported to the SDK's listener when error handling is on, else
	 * the screen closes with a message. A saved temporary file is copied to its destination.
	 */
	public void onFilterEnded(int action, int info, int docTypeVersion, int errorCode) {
		if (action == 0) {
			mFiltering = false;
			if (errorCode != 0) {
				if (mErrorHandling && mSdkErrorListener != null) {
					mSdkErrorListener.onErrorCode(errorCode == 1 ? 17 : errorCode);
				} else {
					showToastMessage(getString(R.string.msg_failed_to_open));
					finish();
				}
				return;
			}
			mWriteInterface.addEngineListener(mDocId, this);
			writeView.setDocument(this);
			mEventHandler = createEventHandler(mWriteInterface);
			writeView.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					return mEventHandler.onTouchEvent(event);
				}
			});
			mOpenFlag = true;
			mEventHandler.onLayoutStarted(0);
			onInvalidate();
			// the editor's event handler does this once the pages are laid out
			if (!isEditor()) {
				onPostFilterEnded();
			}
		} else if (action == 1 && mSavePath != null) {
			String target = mSavePath;
			String saved = getTempSaveFilePath();
			mSavePath = null;
			if (errorCode == 0) {
				try {
					FileNameUtils.copyFile(new File(saved), new File(target));
					mDocumentSessionManager.setCachedFileRealpath(target);
				} catch (IOException e) {
					errorCode = 2;
				}
			}
			if (errorCode != 0 && mWriteUIManager != null) {
				mWriteUIManager.showToastMessage(String.format(getString(R.string.msg_failed_to_save), target));
			} else if (errorCode == 0 && ActionManager.getInstance(this).getBoolean("action.save.exit")) {
				// the exit question's save: the screen closes once the document is saved
				runOnUiThread(new Runnable() {
					public void run() {
						finishQuietly();
					}
				});
			}
		}
	}

	/** The document is shown: the UI takes its state from it. */
	public void onPostFilterEnded() {
		if (getActionbarManager() != null) {
			getActionbarManager().showActionbarItems();
		}
		if (mWriteUIManager != null) {
			mWriteUIManager.handleAfterDocumentLoaded();
		}
		if (mWriteStatusManager != null) {
			mWriteStatusManager.updateDefaultUI();
		}
	}

	@Override
	public void onPause() {
		mOnPause = true;
		super.onPause();
	}

	@Override
	public void onResume() {
		mOnPause = false;
		super.onResume();
	}

	@Override
	public void onDestroy() {
		mDestroyed = true;
		if (mDocId > 0) {
			mWriteInterface.removeEngineListener(mDocId, this);
			mWriteInterface.closeDocument(mDocType, mDocId);
		}
		if (mDocumentSessionManager != null) {
			mDocumentSessionManager.dispose();
		}
		if (mClipResourceRemover != null) {
			((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).removePrimaryClipChangedListener(mClipResourceRemover);
		}
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (mWriteUIManager != null) {
			mWriteUIManager.onConfigurationChanged(newConfig);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mWriteActionManager != null) {
			mWriteActionManager.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// ------------------------------------------------------------------ EngineListener

	private int mLastPageCount = -1;

	private int mLastPage = -1;

	private boolean mLastModified;

	/**
	 * The document changed: a new page count ends a layout, a new current page is reported, and
	 * the status (save, undo ...) follows a first edit.
	 */
	public void onInvalidate() {
		if (mEventHandler == null || mDocId <= 0) {
			return;
		}
		int pages = mWriteInterface.getPageCount(mDocType, mDocId);
		if (pages != mLastPageCount) {
			mLastPageCount = pages;
			mEventHandler.onLayoutEnded(pages, 0);
		}
		int page = mWriteInterface.getCurrentPage(mDocId);
		if (page != mLastPage) {
			mLastPage = page;
			mEventHandler.onPageChanged(page);
		}
		if (mDocumentSessionManager.isModified() != mLastModified) {
			mLastModified = !mLastModified;
			runOnUiThread(new Runnable() {
				public void run() {
					onPositionSelected();
				}
			});
		}
	}

	public void setLayouting(boolean layouting) {
		mLayouting = layouting;
	}

	public void onFindStarted() {
		if (mWriteActionManager instanceof com.tf.thinkdroid.write.ni.action.WriteViewerActionManager) {
			((com.tf.thinkdroid.write.ni.action.WriteViewerActionManager) mWriteActionManager).getFindContext().onStarted();
		}
	}

	public void onFindFinished(int current, int total) {
		if (mWriteActionManager instanceof com.tf.thinkdroid.write.ni.action.WriteViewerActionManager) {
			((com.tf.thinkdroid.write.ni.action.WriteViewerActionManager) mWriteActionManager).getFindContext().onFinished(current, total);
		}
	}

	/** The engine copied contents: they go on the system clipboard under this document's key. */
	public void onContentsCopied(String text) {
		try {
			ClipData clip = WriteClipboardUtils.makeClipData(this, text);
			if (clip != null) {
				((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(clip);
			}
		} catch (IOException e) {
			// the contents stay on the engine's clipboard
		}
	}

	// ------------------------------------------------------------------ save

	/** Remembers where the save that starts now goes. */
	public void onPreSave(String filePath) {
		mSavePath = filePath;
	}

	/** The file the engine writes a save into, of the destination's format. */
	public String getTempSaveFilePath() {
		String target = mSavePath != null ? mSavePath : mDocumentSessionManager.getFilePath();
		String ext = "txt";
		if (target != null && target.lastIndexOf('.') > 0) {
			ext = target.substring(target.lastIndexOf('.') + 1);
		}
		return mDocumentSessionManager.getTempSaveFilePath(ext);
	}

	/** Saves the document where it came from; a new one asks the save-as screen where. */
	@Override
	public void saveDocument() {
		if (mDocumentSessionManager.getFilePath() == null) {
			saveAsDocumentInteractively();
		} else {
			saveAsDocument(mDocumentSessionManager.getFilePath());
		}
	}

	/** Asks the save-as screen for the file to save to and its format; the answer comes to action 9999015. */
	@Override
	public void saveAsDocumentInteractively() {
		IntentUtil.startForResult(this, IntentUtil.createSaveAsIntent(this, mDocumentSessionManager.getFilePath(),
				selectFilterType(), getSaveAsRadioItems(), getType(), mDocumentSessionManager.getFilename()), 9999015);
	}

	/** The formats the engine writes, by the document types the save-as screen answers with. */
	@Override
	public SaveAsRadioItem[] getSaveAsRadioItems() {
		return new SaveAsRadioItem[] { new SaveAsRadioItem(DOC_TYPE_DOCX, R.string.write_filter_type_docx, ".docx"),
				new SaveAsRadioItem(DOC_TYPE_DOC, R.string.write_filter_type_doc, ".doc"),
				new SaveAsRadioItem(DOC_TYPE_TEXT, R.string.write_filter_type_txt, ".txt") };
	}

	/** The format offered first: the document's own. */
	@Override
	public int selectFilterType() {
		return mDocType;
	}

	@Override
	public int getSaveActionID() {
		return 9999014;
	}

	@Override
	public int getSaveAsActionID() {
		return 9999015;
	}

	@Override
	public int getSesameSaveActionID() {
		return 9999014;
	}

	/** Saving on leaving the program is the editor preferences' "auto save". */
	@Override
	public boolean isSesameSaveEnabled() {
		return PreferenceManager.getDefaultSharedPreferences(this).getBoolean(WriteViewerPreferences.AUTO_SAVE, false);
	}

	/**
	 * The open document as the suite's exit question and autosave see it: its context tells the
	 * file and whether the engine holds changes not saved yet.
	 */
	@Override
	public Document2 getDocument() {
		if (mDocId <= 0 || mDestroyed) {
			return null;
		}
		DocumentContext context = DocumentContext.getContext(mDocument);
		if (context == null) {
			context = DocumentContext.createContext(mDocument, mDocumentSessionManager.getDocumentSession());
		}
		context.setFilePath(mDocumentSessionManager.getFilePath());
		context.setDocumentName(mDocumentSessionManager.getFilename());
		context.setModified(mDocumentSessionManager.isModified());
		return mDocument;
	}

	private final Document2 mDocument = new Document2() {

		public int getDocType() {
			return 2;
		}

		/** The engine's document is closed with the screen (onDestroy). */
		public void dispose() {
		}
	};

	/** Saves the document to path, in the format its extension names. */
	@Override
	public void saveAsDocument(String path) {
		if (mWriteActionManager instanceof com.tf.thinkdroid.write.ni.action.WriteViewerActionManager) {
			((com.tf.thinkdroid.write.ni.action.WriteViewerActionManager) mWriteActionManager).saveDocument(path);
		}
	}

	/** The save the exit prompt asks for. */
	@Override
	public void doSaveAction(ActionParams prm) {
		saveDocument();
	}

	/** After the backup copy is made: the document's thumbnail is drawn again. */
	public void saveBackupThumbnail() {
		ThumbnailUtil.createThumbnail(this);
	}

	/** The first page, drawn by the engine into a picture that fits the wanted size. */
	@Override
	public Bitmap getThumbnail(int wantedWidth, int wantedHeight) {
		if (mWriteInterface == null || mDocId <= 0) {
			return null;
		}
		Bounds page = new Bounds();
		float ratio = mWriteInterface.getPageBounds(mDocId, 0, page) && page.getWidth() > 0
				? (float) page.getHeight() / page.getWidth() : 1.414f;
		int width = wantedWidth;
		int height = Math.round(width * ratio);
		if (height > wantedHeight) {
			height = wantedHeight;
			width = Math.max(1, Math.round(height / ratio));
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.WHITE);
		mWriteInterface.drawPage(mDocType, mDocId, 0, bitmap);
		return bitmap;
	}

	/** The charset a text document was read with when it isn't UTF-8; the engine reads UTF-8. */
	public String getEncoding() {
		return mEncoding;
	}

	public String getClipboardPath() {
		File dir = new File(getCacheDir(), "write_clipboard");
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	static void copyStream(InputStream in, File to) throws IOException {
		OutputStream out = new FileOutputStream(to);
		try {
			IOUtils.copy(in, out);
		} finally {
			out.close();
		}
	}

	// ------------------------------------------------------------------ accessors callers use

	public int getDocId() {
		return mDocId;
	}

	public int getDocType() {
		return mDocType;
	}

	public int getType() {
		return 2;
	}

	public WriteInterface getWriteInterface() {
		return mWriteInterface;
	}

	public WriteView getWriteView() {
		return writeView;
	}

	public View getWriteCanvas() {
		return writeView;
	}

	public View getWinPageView() {
		return writeView;
	}

	public IWriteUIManager getWriteUIManager() {
		return mWriteUIManager;
	}

	public IWriteActionManager getWriteActionManager() {
		return mWriteActionManager;
	}

	public IWriteStatusManager getWriteStatusManager() {
		return mWriteStatusManager;
	}

	public IWriteContextMenuHandler getContextMenuHandler() {
		return mContextMenuHandler;
	}

	public WriteEventController getEventController() {
		return mEventHandler instanceof WriteEventController ? (WriteEventController) mEventHandler : null;
	}

	public WriteEventHandler getEventHandler() {
		return mEventHandler;
	}

	public DocumentSessionManager getDocumentSessionManager() {
		return mDocumentSessionManager;
	}

	public FormatToolbarManager getFormatToolbarManager() {
		return mFormatToolbarManager;
	}

	public void setFormatToolbarManager(FormatToolbarManager manager) {
		mFormatToolbarManager = manager;
	}

	/** The pen input over the document, made when first asked for. */
	public WriteScribblePadHandler getScribblePadHandler() {
		if (mScribblePadHandler == null) {
			mScribblePadHandler = new WriteScribblePadHandler(this);
			mScribblePadHandler.setWriteInterface(mWriteInterface);
		}
		return mScribblePadHandler;
	}

	/** The action bar is about to show its menu: the UI manager sets its items. */
	public boolean onPrepareOptionsMenu(IActionbarManager actionbarManager) {
		return mWriteUIManager == null || mWriteUIManager.onPrepareOptionsMenu(actionbarManager);
	}

	public APILevel getAPILevel() {
		return mAPILevel;
	}

	public int getTotalPageCount() {
		return mDocId > 0 ? mWriteInterface.getPageCount(mDocType, mDocId) : 0;
	}

	/** 1 once the document is open and laid out. */
	public int getStatus() {
		return mDocId > 0 && !mFiltering ? 1 : 0;
	}

	public boolean isFiltering() {
		return mFiltering;
	}

	public boolean isLayouting() {
		return mLayouting;
	}

	public boolean isOnPause() {
		return mOnPause;
	}

	public boolean isStopDrawingView() {
		return mActivityHided;
	}

	public void SetActivityHided(boolean hided) {
		mActivityHided = hided;
	}

	public boolean getOpenFlag() {
		return mOpenFlag;
	}

	public void setOpenFlag(boolean flag) {
		mOpenFlag = flag;
	}

	public boolean isLowMemory() {
		return Runtime.getRuntime().maxMemory() - (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) < 4 * 1024 * 1024;
	}

	public boolean isUseSingleHandler() {
		return false;
	}

	public boolean isDragNDropEnabled() {
		return true;
	}

	public int getScribblePadLineColor() {
		return Color.BLACK;
	}

	public String getApplicationName() {
		return getString(R.string.tfwrite);
	}

	public Menu getActionbarMenu() {
		return mActionbarMenu;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		mActionbarMenu = menu;
		return super.onCreateOptionsMenu(menu);
	}

	public void setErrorHandling(boolean errorHandling) {
		mErrorHandling = errorHandling;
	}

	public boolean isSdkErrorHandling() {
		return mErrorHandling;
	}

	public void setSdkErrorListener(IWriteErrorListener listener) {
		mSdkErrorListener = listener;
	}

	public void addActionModeChangeListener(WriteEventHandler listener) {
		mActionModeChangeListeners.add(listener);
	}

	/** A page or position was chosen: the status follows it. */
	public void onPositionSelected() {
		if (mWriteStatusManager != null) {
			mWriteStatusManager.updateUIStatus(0);
		}
	}

	public void showInvalidHyperlinkMsg(String address) {
		showToastMessage(getString(R.string.msg_activity_not_found) + " " + address);
	}

	// ------------------------------------------------------------------ keyboard and layout

	public InputMethodManager getInputMethodManager() {
		return (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	public void showSoftKeyboard() {
		if (writeView != null) {
			writeView.requestFocus();
			mShowingKeyboard = getInputMethodManager().showSoftInput(writeView, 0);
		}
	}

	public void hideSoftKeyboard() {
		if (writeView != null) {
			getInputMethodManager().hideSoftInputFromWindow(writeView.getWindowToken(), 0);
		}
		mShowingKeyboard = false;
	}

	public boolean getShowingKeyboard() {
		return mShowingKeyboard;
	}

	public void toggleSoftInput() {
		getInputMethodManager().toggleSoftInput(0, 0);
	}

	public void initSoftKeyboardListener() {
	}

	/** Sets the margins of the main layout, to leave room for a popup or toolbar. */
	public void setShowUiMainLayoutMargin(int left, int top, int right, int bottom) {
		View main = findViewById(R.id.write_main_ui);
		if (main != null && main.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) main.getLayoutParams();
			lp.setMargins(left, top, right, bottom);
			main.setLayoutParams(lp);
		}
	}

	public void setActionBarProgressIndicator(boolean visible) {
		setProgressBarIndeterminateVisibility(visible);
	}

	public void setFullScreenMode(boolean full) {
		if (fullScreener != null) {
			fullScreener.requestFullScreen(full);
		}
	}

	public void dismissFinderView() {
		if (mWriteUIManager != null && mWriteUIManager.isFinderView()) {
			mWriteUIManager.getFinderView().setVisibility(View.GONE);
		}
	}

	public boolean useSPopup() {
		return true;
	}

	/** The editor's popup manager (the popups' color choosers and galleries ask for it); none in the viewer. */
	public SPopupManagerV2 getSPopupManagerV2() {
		return mWriteUIManager == null ? null : mWriteUIManager.getSPopupManager();
	}

	/** The editor has the format toolbar (font, size, bold ...) over its pages; the viewer has none. */
	public boolean useFormatToolbar() {
		return isEditor();
	}

	public boolean useActionbarManager() {
		return true;
	}

	/** Switches this screen to the editor. */
	public void switchToEditor() {
	}

	@Override
	public boolean isUiThread() {
		return Looper.myLooper() == Looper.getMainLooper();
	}
}
