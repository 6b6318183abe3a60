/*
 * Base activity for document screens. onCreate checks the launch intent and the free storage, sets
 * up the managers and listeners, and inflates the layout. onPostCreate builds the action map and
 * UI, and the first error-free onResume starts a background ImportThread that hands the intent's
 * URI to a document loader. Subclasses supply the document, the action map, the UI and the save
 * action ids, while this class adds exit-time save prompts, idle and leave-time auto save through
 * AlarmManager, relaunch when another document arrives, text-to-speech, toasts and error screens.
 * Shared state includes the activation, license and DRM status fields, the load-started flag, the
 * error flag that makes later lifecycle steps skip their work, and the onSesameSave flag guarded
 * by LOCK_SESAMESAVE.
 */
package com.tf.thinkdroid.common.app;

import javax.swing.undo.UndoManager;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.OnUtteranceCompletedListener;
import android.text.ClipboardManager;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tf.base.DebugLog;
import com.tf.base.FeatureFlags;
import com.tf.base.measure.Measure;
import com.tf.base.measure.MeasureReport;
import com.tf.common.api.DataDescriptor;
import com.tf.common.api.Document2;
import com.tf.common.api.DocumentHolder;
import com.tf.common.api.UnsupportedDataDescriptor;
import com.tf.common.framework.commonaction.DocumentOpenHelper;
import com.tf.common.framework.commonaction.SaveAction;
import com.tf.common.framework.context.ActionManager;
import com.tf.common.framework.context.ActionParam;
import com.tf.common.framework.context.ContextManager;
import com.tf.common.framework.context.DocumentContext;
import com.tf.common.framework.documentloader.DocumentHost;
import com.tf.common.framework.documentloader.DocumentOpenFailure;
import com.tf.common.manager.ApplicationManager;
import com.tf.common.manager.Managers;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.dialog.SaveAsRadioItem;
import com.tf.thinkdroid.common.drm.ThinkdroidDrmHandler;
import com.tf.thinkdroid.common.helper.AlcHelper;
import com.tf.thinkdroid.common.helper.AlcHelperFactory;
import com.tf.thinkdroid.common.helper.SbeamHelper;
import com.tf.thinkdroid.common.helper.SbeamHost;
import com.tf.thinkdroid.common.helper.SbeamObserver;
import com.tf.thinkdroid.common.nfc.AndroidBeamLibActivity;
import com.tf.thinkdroid.common.nfc.DocumentDrmAdapter;
import com.tf.thinkdroid.common.spopup.v2.MotionEventCallback;
import com.tf.thinkdroid.common.tester.performance.PerformanceTestListener;
import com.tf.thinkdroid.common.util.ActionBarUtil;
import com.tf.thinkdroid.common.util.DebugTrace;
import com.tf.thinkdroid.common.util.FileNameUtils;
import com.tf.thinkdroid.common.util.IntentUtil;
import com.tf.thinkdroid.common.util.LayoutDirectionUtil;
import com.tf.thinkdroid.common.util.MimeUtil;
import com.tf.thinkdroid.common.util.PageToast;
import com.tf.thinkdroid.common.widget.DimmedTimeOutView;
import com.tf.thinkdroid.common.widget.IActionbarManager;
import com.tf.thinkdroid.common.widget.popup.PopupResources;
import com.tf.thinkdroid.spopup.ActionPopupListener;
import com.thinkfree.io.IOUtils;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * The common activity. 文書のロードの基礎的な機能を提供するActivityです。
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public abstract class TFActivity extends ActionFrameWorkActivity implements DocumentHolder, BlipBuilder,
		SbeamHost, MotionEventCallback {

	/** Activation check status is needed. */
	public static final int ACTIVATION_NEEDED = 0;

	/** Activation check status is waiting. */
	public static final int ACTIVATION_WAITING = 1;

	/** Activation check status is passed. */
	public static final int ACTIVATION_PASSED = 2;

	/** License check status is needed. */
	public static final int LICENSE_CHECK_NEEDED = 0;

	/** License check status is waiting. */
	public static final int LICENSE_CHECK_WAITING = 1;

	/** License check status is passed. */
	public static final int LICENSE_CHECK_PASSED = 2;

	/** DRM check status is needed. */
	public static final int DRM_CHECK_NEED = 0;

	/** DRM check status is waiting. */
	public static final int DRM_CHECK_WAITING = 1;

	/** DRM check status is passed. */
	public static final int DRM_CHECK_PASSED = 2;

	/** Log tag. */
	private static final String TAG = "Thinkdroid";

	/** The file name of the stored license. */
	private static final String LICENSE_FILENAME = "license";

	/** The request code of error activity */
	public static final int REQUEST_ERROR_ACTIVITY = 4097;

	/** The request code of activation activity */
	private static final int REQUEST_ACTIVATION = 4098;

	/**
	 * Request code for a license check screen: in onActivityResult any result other than RESULT_OK
	 * finishes the activity, and RESULT_OK marks the license check as passed.
	 */
	private static final int REQUEST_LICENSE_CHECK = 4099;

	/**
	 * Request code for the DRM agent. Its result always marks the DRM check passed, and with
	 * RESULT_OK an alarm relaunches the current intent about 1000 ms later before this activity
	 * finishes.
	 */
	private static final int REQUEST_DRM_AGENT_CHECK = 4100;

	/** The request code of open error activity **/
	public static final int REQUEST_OPEN_ERROR_ACTIVITY = 4101;

	/**
	 * Request code of the out-of-memory error screen; only a RESULT_OUT_OF_MEMRY_KILL result
	 * finishes the activity, any other result leaves it running.
	 */
	public static final int REQUEST_OUT_OF_MEMRY_ERROR_ACTIVITY = 4112;

	public static final int RESULT_OUT_OF_MEMRY_KILL = 4113;

	public static final int RESULT_OUT_OF_MEMRY_LETITBE = 4114;

	/**
	 * Any result for this code finishes the activity. The check sits after the else-if chain in
	 * onActivityResult, so the superclass has already seen the result by then.
	 */
	public static final int REQUEST_START_EDITOR = 4115;

	/**
	 * Used as the PendingIntent request code when relaunching after the save question, and any
	 * result returned under it finishes the activity.
	 */
	public static final int REQUEST_EXIT_ACTIVITY = 4128;

	/** The flag to set intent extras. */
	public static final String INTENT_EXTRAS_KEY_NEWFILE = "newfile";

	/** The flag to set intent extras. */
	public static final String INTENT_EXTRAS_KEY_TEMPLATE = "templatefile";

	/** The flag to set intent extras. */
	public static final String INTENT_EXTRAS_KEY_IS_CACHE_FILE = "is_cache_file";

	/**
	 * Same key as the literal finishWithOpenErrorMessage uses to put the failure message into the
	 * result intent.
	 */
	public static final String INTENT_EXTRAS_KEY_RESULT_MESSAGE = "result_message";

	/**
	 * Boolean extra read by saveContentToTempFile: when true it is reset to false on the intent
	 * and mGmailOwner is set, which later makes onBeforeDestroy and canMakeThumbnail delete the
	 * file named by the intent data.
	 */
	public static final String INTENT_EXTRAS_KEY_GMAIL_OWNER = "GmailOwner";

	/** The SBeam mimetype constant */
	private static final String TFM_MIMETYPE_FOR_SBEAM = "text/DirectSharePolarisViewer";
	
	/** The id of the dialog which asks save before relaunch. */
	private static final int DIALOG_CONFIRM_TO_SAVE_BEFORE_RELAUNCH = 69905;
	
	/**
	 * Dialog id that onCreateDialog turns into the about box; showAboutDialog is the way to show
	 * it.
	 */
	private static final int DIALOG_ABOUT = 139810;

	/**
	 * Counts onCreate calls across every instance in the process and is only written into the
	 * INIT_OPEN measure mark; nothing shown here lowers it.
	 */
	static int INSTANCE_COUNT = 0;

	/** TTS 관련 Flag */
	protected boolean mIsSpeaking = false;

	/** true if main activity is on GMail task. */
	private boolean mGmailOwner = false;

	/** The AlertDialog for asking save when exit. */
	private AlertDialog mExitDialog;

	/** Text-To-Speech */
	private TextToSpeech mTts;

	/**
	 * Views registered through addTimeOutView. restartTimeOut resets each DimmedTimeOutView in it
	 * and mTimeOutScheduler later times them out; the list is raw, so entries are cast to View
	 * when iterated.
	 */
	ArrayList mTimeOutViews = new ArrayList();

	/**
	 * Context set through the deprecated setter. getDocumentContext prefers it, onPause deletes
	 * its file when it is temporary and the activity is finishing, and onDestroy clears it.
	 */
	private DocumentContext mDocumentContext = null;

	/**
	 * Set only by the TextToSpeech init callback on success; until then a speak call on an
	 * existing engine does nothing.
	 */
	boolean mIsTtsAvailable = false;

	/** The view container that runs TFA . */
	private View mContainerView;

	/**
	 * Set when a long volume-up press stops speech, so the matching onKeyUp is consumed and the
	 * flag cleared instead of the key reaching the superclass.
	 */
	private boolean mIsKeyDownCanceled = false;

	/** This flag indicate the document open has started. */
	private boolean mIsLoadStarted = false;

	/** Key Event Time */
	private long mKeyEventTime = 0;

	/** The status that there is need to do activation or not */
	private int mActivationStatus = ACTIVATION_NEEDED;

	/** The status that there is need to do DRM check or not */
	private int mDrmCheckStatus = DRM_CHECK_NEED;

	/** The status that there is need to do license check or not */
	private int mLicenseCheckStatus = LICENSE_CHECK_NEEDED;

	/** Default status of picture control. */
	private int mPwCtrlStatus = -1;

	/** This value is record if error occurs in onCreate() or not. */
	private boolean mErrorOccured = false;

	/**
	 * When false, onCreate does not request the indeterminate progress feature even if asked to;
	 * usingParentWindowFeature sets it.
	 */
	private boolean usingWindowFeature = true;

	/**
	 * Makes initializeActionMap and lazyInitializeUI run in the first error-free onResume only.
	 */
	private boolean initializeUI = false;

	/**
	 * Monitor shared by saveContentToTempFile and its worker thread: the worker notifies it after
	 * the copy attempt and the caller waits on it.
	 */
	final Object lock = new Object();

	/**
	 * Tri-state cache for isPreviewMode: null until first asked, then fixed for the life of the
	 * activity.
	 */
	private Boolean isPreviewMode = null;

	/**
	 * Last orientation seen. isScreenSizeChangedOnConfiguration compares against it and
	 * onConfigurationChanged updates it afterwards, so each rotation triggers onScreenSizeChanged
	 * once.
	 */
	private int mOrientation;

	/**
	 * Created in onCreate by AlcHelperFactory and fed lifecycle, key, touch and focus events; a
	 * key or touch it consumes goes no further.
	 */
	private AlcHelper mALCHelper = null;

	/**
	 * Has effect only if called before onCreate, since onCreate reads the flag only once.
	 */
	public void usingParentWindowFeature(boolean flag) {
		usingWindowFeature = flag;
	}

	private View adView = null;

	/**
	 * Set in onCreate to a PerformanceTestListener in debug builds and to an ImportExportListener
	 * otherwise; the open-error and out-of-memory paths call its onCommandFailed.
	 */
	public AppEventListener importExportListener;

	/**
	 * Optional handler consulted by dispatchKeyEvent before the superclass; if it returns false,
	 * the event goes on to the superclass.
	 */
	public KeyEventHandler mKeyHandler;

	/**
	 * Registered in onPostCreate and unregistered in onStop only when finishing; the flag below
	 * keeps registration and unregistration to one each.
	 */
	private MediaUnmountReceiver mMediaActionReceiver;

	private boolean mediaActionReceiverRegistered = false;

	/**
	 * Receiver shared through TFApplication.receiver. Each activity registers it itself, and
	 * idleReceiverRegistered records this activity's registration so onPause unregisters it only
	 * once.
	 */
	private BroadcastReceiver idleReceiver = null;

	private boolean idleReceiverRegistered = false;

	/**
	 * Wall-clock time of the last interaction; each idle alarm fires at this plus its handler's
	 * timeout, e.g. last touch at T with a 300000 ms timeout arms the alarm for T + 300000.
	 */
	private long mLastUserInteractTime = 0;

	/**
	 * Built in onPostCreate to time out each DimmedTimeOutView; restartTimeOut removes and reposts
	 * it, so only the latest delay counts.
	 */
	private Runnable mTimeOutScheduler;

	/** Number of intent redirects made while this activity is finishing. */
	private int mRedirectCount = 0;

	/** The press a shown popup's layer handed on as it went away, in the window's coordinates. */
	private MotionEvent mOutsidePress;

	/** The configuration holder. */
	private Configuration config;

	/**
	 * Intent from the android.intent.extra.INTENT extra; onPostCreate fires it 500 ms later, and
	 * only if it resolves to an exported activity.
	 */
	Intent mExtraIntent;

	/**
	 * Taken from the originaluri extra, falling back to the intent data when that extra is absent.
	 */
	public Uri originalUri;

	/**
	 * The one toast this activity keeps: each new toast cancels or replaces it, and onPause and
	 * onDestroy cancel it.
	 */
	PageToast mToast;

	/** Runs after the user answers the save question before relaunch. */
	Runnable saveCallback;

	/* Auto Save */
	Object LOCK_SESAMESAVE = new Object();
	/**
	 * True while an auto save started by doAutoSave is running. The save callback clears it, and
	 * doAutoSave starts no other save while it is set.
	 */
	boolean onSesameSave = false;
	/**
	 * setSBeamUris assigns its adapter and URIs, so it has to be set before that method runs with
	 * a document open.
	 */
	protected SbeamHelper mSbeamHelper = null;

	protected SbeamObserver mSbeamObserver = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Delegates with no progress feature requested.
		this.onCreate(savedInstanceState, false);
	}

	/**
	 * Order matters: managers, the action registry and popup resources are installed before
	 * super.onCreate, the storage check can stop setup early with an error screen, and the content
	 * view is set only after it passes.
	 */
	public void onCreate(Bundle savedInstanceState, boolean needWindowFeatureProgress) {

		// finish if the intent carries no document
		if (getIntent().getData() == null) {
			// Calls the base finish directly, skipping this class's save prompt in finish(); the
			// rest of this method still runs.
			super.finish();
		}

		INSTANCE_COUNT++;
		Measure.mark("INIT_OPEN", TFActivity.class.getName()
				+ ".onCreate-start : INSTANCE_COUNT " + INSTANCE_COUNT);

		// set progress feature
		if (usingWindowFeature && needWindowFeatureProgress) {
			// Window features must be requested before setContentView below, or Android throws.
			requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
			
		}

		// Process-wide managers, application name, context type and action registration are all
		// set before the superclass's onCreate runs.
		Managers.init(new AppManagerProvider());
		ApplicationManager.getInstance().setApplicationName(String.valueOf(getApplicationInfo().loadLabel(getPackageManager())));
		ContextManager.getInstance().setType(getType());
		ActionManager.register(this);
		PopupResources.resources = getResources();
		setActionPerformer(new ActionPopupListener());
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// Bundle.get with casts: a value of another type under either key would throw
				// ClassCastException here.
				originalUri = (Uri) bundle
						.get("originaluri");
				mExtraIntent = (Intent) bundle
						.get("android.intent.extra.INTENT");
			}
		}

		if (originalUri == null) {
			if (DebugLog.isDebug()) {
				Log.d(TAG,
						"original uri not found from TFLauncherActivity.ORIGINAL_URI");
			}
			// Without the extra, the URI the activity was started with serves as the original.
			originalUri = getIntent().getData();
		}

		if (DebugLog.isDebug()) {
			Log.d(TAG, "original uri = "
					+ (originalUri != null ? originalUri.toString() : "null"));
			Log.d(TAG, "dataStr : " + intent.getData().toString());
		}

		// check Space of Internal/External Storage
		if (FeatureFlags.isActive()) {
			// With the feature flag on, the document size is compared with internal free space. If
			// it does not fit, internal session storage is disabled and external storage must be
			// mounted with room when it is needed. For example, a 12 MB document with 8 MB free
			// internally and an unmounted card that is needed shows the insert-card error and
			// returns.
			long docuSize = FileNameUtils
					.getDocumentSize(getContentResolver(), getIntent().getData());
			long internalSize = FileNameUtils.getInternalFreeSize(this);

			if (DebugLog.isDebug())
				Log.d(TAG, "Document Size: " + (docuSize / 1024)
						+ " KB, Internal Storage Size: " + (internalSize / 1024)
						+ "KB");

			if (internalSize < docuSize) { // check the internal storage Size
				AndroidDocumentSession.disableInternal(false);

				if (!FileNameUtils.isExternalStorageMounted()
						&& FileNameUtils.needsExternalStorage(this) == true) {
					// showErrorMessage marks the error, which later makes onPostCreate and
					// onResume skip their setup; returning here also leaves the content view
					// unset.
					showErrorMessage(getString(R.string.msg_insert_sdcard));
					return;
				}

				long externalSize = FileNameUtils.getExternalFreeSize();
				if (DebugLog.isDebug())
					Log.d(TAG, "Document Size: " + (docuSize / 1024)
							+ " KB, Internal Storage Size: "
							+ (externalSize / 1024) + "KB");
				if (externalSize < docuSize
						&& FileNameUtils.needsExternalStorage(this) == true) {
					showErrorMessage(getString(R.string.msg_not_enough_sdcard_space));
					return;
				}
			}
		} else {
			if (!FileNameUtils.isExternalStorageMounted()
					&& FileNameUtils.needsExternalStorage(this) == true) {
				showErrorMessage(getString(R.string.msg_insert_sdcard));
				return;
			}
		}

		// Baseline for onConfigurationChanged, taken before the layout is inflated.
		mOrientation = getResources().getConfiguration().orientation;
		Measure.mark("INIT_OPEN", TFActivity.class.getName()
				+ ".onCreate.layout-start");
		setContentView(getLayoutID());
		Measure.mark("INIT_OPEN", TFActivity.class.getName()
				+ ".onCreate.layout-end");

		// 그림 처리가 필요함.
		initImageHelper();

		// Debug builds record timings through PerformanceTestListener; other builds use
		// ImportExportListener.
		if (DebugLog.isDebug() == true) {
			setImportExportListener(new PerformanceTestListener(this));
		} else {
			setImportExportListener(new ImportExportListener(this));
		}
		mALCHelper = AlcHelperFactory.create(this);
		mALCHelper.onCreate(savedInstanceState);
		// Enables beam sharing for this activity under the constant's mimetype.
		new AndroidBeamLibActivity(this).enableBeam(TFM_MIMETYPE_FOR_SBEAM);
		DebugTrace.trace();
		Measure.mark("INIT_OPEN", TFActivity.class.getName()
				+ ".onCreate-end");
	}

	/**
	 * Builds the beam payload. With a document, the adapter wraps its DocumentContext and the URI
	 * array holds the file only when the path exists, so a missing file passes null. Exceptions
	 * from the context or helper are printed and swallowed.
	 */
	@Override
	public void setSBeamUris() {
		if (DebugLog.isDebug()) {
			Log.d(TAG, "SbeamHelper setSBeamUris start");
		}

		Document2 document = getDocument();
		if (null != document) {
			DocumentContext documentContext = DocumentContext.getContext(document);
			DocumentDrmAdapter docDrmAdapter = new DocumentDrmAdapter(
					documentContext);
			mSbeamHelper.adapter = docDrmAdapter;
			try {
				String docFilePath = documentContext.getFilePath();
				Uri uris[] = null;
				if (null != docFilePath) {
					File docFile = new File(docFilePath);
					if (docFile.exists()) {
						uris = new Uri[] { Uri.fromFile(docFile) };
					}
				}

				if (DebugLog.isDebug()) {
					Log.d(TAG, "setBeamUris before");
				}
				mSbeamHelper.setBeamUris(uris, this);
				if (DebugLog.isDebug()) {
					Log.d(TAG, "setBeamUris after");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			if (DebugLog.isDebug()) {
				Log.d(TAG, "SBeam Error : documentContext = null");
			}
		}
		if (DebugLog.isDebug()) {
			Log.d(TAG, "SbeamHelper setSBeamUris end");
		}
	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		// Each touch or key resets every idle alarm, so an idle save fires only after a full quiet
		// period.
		mLastUserInteractTime = System.currentTimeMillis();
		rescheduleAllIdleTimer();
	}

	public void registerIdleTimer(IdleTimeoutAction handler) {
		// A null handler is ignored.
		if (handler != null) {
			setupIdleTimer(handler);
		}
	}

	private void setupIdleTimer(IdleTimeoutAction handler) {

		// Starts the idle clock at registration, so the first alarm counts from now.
		mLastUserInteractTime = System.currentTimeMillis();

		// Outside a TFApplication nothing is registered. Otherwise the shared receiver is created
		// on demand, registered once for the handler's action, the handler joins the application's
		// list, and its alarm is armed.
		if (getApplication() instanceof TFApplication) {
			TFApplication app = (TFApplication) getApplication();
			if (app.receiver == null) {
				app.initIdleReceiver();
			}

			idleReceiver = app.receiver;
			if (idleReceiver != null && !idleReceiverRegistered) {
				registerReceiver(idleReceiver,
						new IntentFilter(handler.getAction()));
				idleReceiverRegistered = true;
			}
			((TFApplication) getApplication()).addListener(handler);
			rescheduleIdleTimer(handler);
			if (DebugLog.isDebug()) {
				Log.d("Thinkdroid",
						"AUTOSAVE : setupIdleTimer(IdleHandler) - lastInteractTime : "
								+ mLastUserInteractTime + ", IdleHandlerName = "
								+ handler.getClass().getName());
			}
		}
	}

	/**
	 * Walks the application's listeners and, for each whose action equals the handler's, sets the
	 * handler's own pending intent to fire after its timeout. AlarmManager.set replaces an earlier
	 * alarm with an equal PendingIntent, so duplicates keep one alarm.
	 */
	private void rescheduleIdleTimer(IdleTimeoutAction handler) {
		if (getApplication() instanceof TFApplication) {
			Iterator iterator = ((TFApplication) getApplication())
					.iterateListeners();
			AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			while (iterator.hasNext()) {
				IdleTimeoutAction item = (IdleTimeoutAction) iterator.next();
				if (item.getAction().equals(handler.getAction())) {
					PendingIntent pendingIntent = handler.getPendingIntent();
					manager.set(AlarmManager.RTC_WAKEUP, mLastUserInteractTime
							+ handler.getIdleTimeout(), pendingIntent);

					if (DebugLog.isDebug()) {
						Log.d(TAG,
								"AUTOSAVE : rescheduleIdleTimer(IdleHandler) - lastInteractTime : "
										+ mLastUserInteractTime
										+ ", IdleTimeOut : "
										+ item.getIdleTimeout());
					}
				}
			}
		}
	}

	/**
	 * Re-arms every registered listener at now plus its own timeout, using RTC_WAKEUP so the
	 * device wakes for it.
	 */
	public void rescheduleAllIdleTimer() {
		mLastUserInteractTime = System.currentTimeMillis();

		if (getApplication() instanceof TFApplication) {
			Iterator iterator = ((TFApplication) getApplication())
					.iterateListeners();
			AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			while (iterator.hasNext()) {
				IdleTimeoutAction item = (IdleTimeoutAction) iterator.next();

				PendingIntent pendingIntent = item.getPendingIntent();
				manager.set(AlarmManager.RTC_WAKEUP, mLastUserInteractTime
						+ item.getIdleTimeout(), pendingIntent);

				if (DebugLog.isDebug()) {
					Log.d(TAG,
							"AUTOSAVE : rescheduleAllIdleTimer() - lastInteractTime : "
									+ mLastUserInteractTime + ", IdleTimeOut : "
									+ item.getIdleTimeout());
				}
			}
		}
	}

	@Override
	public ActionVisibility createActionController() {
		// The action controller shows or hides actions through the action bar manager.
		return new ActionbarVisibilityHelper(mActionbarManager);
	}

	/**
	 * duplicate launch check. same file only. (not same file could be duplicate
	 * open.)
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		// An intent without data, or arriving while the current one has none, is ignored. The same
		// path only shows a toast. A different path is redirected while finishing, asks to save
		// first when the document is modified, and otherwise relaunches.
		Uri uri = intent.getData();
		if (uri == null || getIntent() == null || getIntent().getData() == null) {
			// in case the intent has null uri or getIntent() has null uri
			return;
		}
		super.onNewIntent(intent);
		if (DebugLog.isDebug()) {
			Log.d(TAG, "onNewIntent : " + intent);
		}
		String uriPath = uri.getPath();
		String dataPath;
		if (getIntent().getData() != null) {
			dataPath = getIntent().getData().getPath();
			if (DebugLog.isDebug()) {
				Log.d(TAG, "uriPath : " + uriPath);
				Log.d(TAG, "dataPath : " + dataPath);
			}

			// Only getPath is compared, so scheme and authority play no part in the duplicate
			// check.
			if (uriPath.equals(dataPath)) {
				showToastMessage(getString(R.string.msg_same_document_open),
						true);
				return;
			}
		}
		else{
			return;
		}

		if (isFinishing()) {
			// The count is checked before it is raised, so redirects run with counts 0, 1 and 2
			// and the fourth intent while finishing exits the process.
			if (mRedirectCount > 2) {
				Log.d(TAG,
						"onNewIntent activity is Finishing. and RedirectCount is more than 2. system.exit : count = "
								+ mRedirectCount);

				System.exit(0);
			} else {

				redirectIntent(intent, 500, 0);

				mRedirectCount++;
			}
		} else {

			Document2 document2 = getDocument();
			if (document2 != null) {
				DocumentContext documentContext = DocumentContext
						.getContext(document2);
				if (documentContext != null) {
					if (documentContext.isModified()) {
						// Answering No in the save question runs this and relaunches with
						// REQUEST_EXIT_ACTIVITY without saving.
						saveCallback = new Runnable() {
							public void run() {
								requestRelaunch(intent, REQUEST_EXIT_ACTIVITY);
							}
						};
						
						// An open exit dialog is cancelled so only the relaunch question is on
						// screen.
						if (mExitDialog != null && mExitDialog.isShowing()) {
							mExitDialog.cancel();
							mExitDialog = null;
						}
						showDialog(DIALOG_CONFIRM_TO_SAVE_BEFORE_RELAUNCH);
						return;
					}
				}
			}

			requestRelaunch(intent, 0);
		}
	}

	public void showAboutDialog() {
		showDialog(DIALOG_ABOUT);
	}

	@Override
	public Dialog onCreateDialog(int id) {
		switch (id) {
		// About box: product label formatted with the app name, package versionName, the serial
		// read from the private license file, and link labels redrawn without underline.
		case DIALOG_ABOUT: {
			Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.about_dialog);

			TextView productTextView = (TextView) dialog.findViewById(R.id.label_product);
			
			// set product label
			String productLabel = String.format(getString(R.string.label_product), getString(R.string.app_name));
			productTextView.setText(productLabel);

			TextView versionTextView = (TextView) dialog.findViewById(R.id.label_version);

			try {
				PackageManager packageManager = getPackageManager();
				// A missing package entry leaves the version label at its layout text.
				String productVersion = packageManager.getPackageInfo(getPackageName(), 0).versionName;
				versionTextView.setText(productVersion);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			
			// set serial number.
			TextView serialTextView = (TextView) dialog.findViewById(R.id.label_serial);
			StringBuffer serialNumber = new StringBuffer();
			try {
				// Reads the license file one byte at a time as characters; when the file is
				// missing the serial label is set to an empty string.
				FileInputStream fileInputStream = this.openFileInput(LICENSE_FILENAME);
				
				int readed = 0;
				while ((readed = fileInputStream.read()) != -1) 
					serialNumber.append((char) readed);
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			serialTextView.setText(serialNumber.toString());
			
			// reprocess link label
			ViewGroup linksViewGroup = (ViewGroup)dialog.findViewById(R.id.links);
			ArrayList<TextView> vg = new ArrayList<TextView>();
			
			for (int idx=0; idx<linksViewGroup.getChildCount(); idx++)
			{
				vg.add((TextView)linksViewGroup.getChildAt(idx));
				// Every child of the links group is cast to TextView and restyled, except the
				// separator text.
				reprocessLinkTextView((TextView)linksViewGroup.getChildAt(idx), false);
			}

			return dialog;
		}
		case DIALOG_CONFIRM_TO_SAVE_BEFORE_RELAUNCH: {
			// Yes saves, No runs saveCallback once and clears it, and Cancel has no listener of
			// its own on the builder below.
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						// All flags false selects the in-place save branch of yesOnAskExit.
						yesOnAskExit(false, false, false, false, false, false,
								false, false);
						break;
					case DialogInterface.BUTTON_NEGATIVE:
						break;
					case DialogInterface.BUTTON_NEUTRAL:
						if (saveCallback != null) {
							saveCallback.run();
							saveCallback = null;
						}
						break;
					default:
						break;
					}
				}
			};
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			Intent intent = getIntent();
			String docName = IntentUtil.getDocumentName(
					getContentResolver(), intent);
			int msg_id = R.string.msg_ask_to_save;

			builder.setTitle(R.string.exit);
			// The message slot of msg_ask_to_save is filled with the document name from the
			// intent.
			String format = getString(msg_id, docName);

			builder.setMessage(format);

			builder.setPositiveButton(R.string.yes, listener);
			builder.setNeutralButton(R.string.no, listener);
			builder.setNegativeButton(R.string.cancel, null);
			return builder.create();
		}
		default:
			return super.onCreateDialog(id);
		}
	}

	private void reprocessLinkTextView(TextView linkView, boolean bChkColor) {
		if (linkView != null) {
			// separator는 가공하면 안 됨.
			boolean isSeparatorText = linkView.getText().equals(getString(R.string.link_separator));
			if (!isSeparatorText) {
				removeUnderlineOfLinkText(linkView, bChkColor);
			}
		}

	}

	/**
	 * Replaces each URLSpan with a subclass span over the same start and end, keeping the URL but
	 * changing how it is drawn. The cast assumes the view holds a SpannableString.
	 */
	private void removeUnderlineOfLinkText(TextView linkView, boolean bChkColor) {
		if (linkView != null) {
			linkView.setMovementMethod(LinkMovementMethod.getInstance());
			SpannableString html = (SpannableString) linkView.getText();

			URLSpan[] urls = html.getSpans(0, html.length(), URLSpan.class);
			for (URLSpan span : urls) {
				int s = html.getSpanStart(span);
				int e = html.getSpanEnd(span);
				html.removeSpan(span);

				URLSpan innerspan = null;
				if (bChkColor)
					innerspan = new TFActivity.URLSpanUnderline(
							span.getURL());
				else
					innerspan = new TFActivity.URLSpanNoUnderline(
							span.getURL());

				// Flag 0 gives the new span default span behaviour over the same range.
				html.setSpan(innerspan, s, e, 0);
			}
			linkView.setText(html);

		}
	}

	/** A link span drawn without underline. */
	static class URLSpanNoUnderline extends URLSpan {
		public URLSpanNoUnderline(String url) {
			super(url);
		}

		@Override
		public void updateDrawState(TextPaint textPaint) {
			super.updateDrawState(textPaint);
			textPaint.setUnderlineText(false);
			textPaint.setARGB(255, 255, 255, 255);
			textPaint.bgColor = Color.TRANSPARENT;
		}
	}

	/** A link span drawn with underline. */
	static class URLSpanUnderline extends URLSpan {
		public URLSpanUnderline(String url) {
			super(url);
		}

		@Override
		public void updateDrawState(TextPaint textPaint) {
			// Keeps the base link colour and forces the underline on.
			super.updateDrawState(textPaint);
			textPaint.setUnderlineText(true);
		}
	}
	
	private Intent saveContentToTempFile(Intent intent) {
		if (intent.getBooleanExtra(INTENT_EXTRAS_KEY_GMAIL_OWNER, false)) {
			intent.putExtra(INTENT_EXTRAS_KEY_GMAIL_OWNER, false);
			this.mGmailOwner = true;
		}

		if (intent.getData().toString().startsWith("content://")) {
			new Thread("Content reader") {
				public void run() {
					try {
						storeDataToFileIfNecessary();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Notifies whether or not the copy threw, since the IOException is caught
					// above.
					synchronized (lock) {
						lock.notifyAll();
					}
				}
			}.start();

			try {
				synchronized (lock) {
					lock.wait();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			intent = getIntent();
		}
		return intent;
	}

	// Override this;

	public void doSaveAction(ActionParams prm) {
	}

	/**
	 * ImageHelper를 초기화 한다.
	 */
	public void initImageHelper() {
		// Loads the drawing initializer by name and calls its init reflectively; any failure is
		// only printed, so startup goes on without it.
		Class imageInitializerClass;
		try {
			imageInitializerClass = getClass().getClassLoader().loadClass(
					"com.tf.thinkdroid.drawing.image.DrawingInitalizer");
			final Object object = imageInitializerClass.newInstance();
			Method initMethod;
			try {
				initMethod = object.getClass().getMethod("init");
				initMethod.invoke(object);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void markErrorOccured() {
		// Read by onPostCreate, onResume and onConfigurationChanged to skip setup after an error
		// screen.
		mErrorOccured = true;
	}

	protected final boolean isErrorOccured() {
		return mErrorOccured;
	}

	protected void redirectIntent(Intent intent, long delay, int requestCode) {
		// One-shot RTC_WAKEUP alarm that starts the intent delay ms from now; FLAG_UPDATE_CURRENT
		// refreshes the extras of an existing matching pending intent instead of making a new one.
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		PendingIntent pendingIntent = PendingIntent.getActivity(this,
				requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay,
				pendingIntent);
	}

	protected void requestRelaunch(final Intent intent, final int requestCode) {
		if (DebugLog.isDebug()) {
			Log.d(TAG, "requestRelaunch : " + intent);
		}

		// Cleanup runs first, then the activity finishes without the save prompt, the relaunch is
		// scheduled 500 ms ahead, and the process exit is posted last. The alarm lives in the
		// system, so the new launch starts in a fresh process.
		onBeforeDestroy();

		finishQuietly();

		redirectIntent(intent, 500L, requestCode);

		getHandler().post(new RelaunchExit(this));

	}

	public void showErrorMessage(String message) {
		// Marks the error before showing it, so later lifecycle steps skip their setup.
		markErrorOccured();
		showErrorMessage(getString(R.string.app_name), message, null, this);
	}

	public void showErrorMessage(String title, String message,
			Throwable throwable, Context context) {
		Intent intent = IntentUtil.createErrorIntent(title, message, throwable, context);

		// Falls back to a toast when the error activity cannot be started.
		if (!IntentUtil.startErrorActivity(this, intent, REQUEST_ERROR_ACTIVITY)) {
			showToastMessage(message);
		}
	}

	public void finishWithOpenErrorMessage(final DocumentOpenFailure err,
			final String title, final String message) {
		if (DebugLog.isDebug()) {
			Log.d(TAG, "finishWithOpenErrorMessage("
					+ err.errorCode + ","
					+ title + "," + message + ")");
		}

		// Maps the failure code to the result code: 1002 folds into 1001, the other listed codes
		// pass through unchanged, and any unlisted code becomes 1006. For example, errorCode 1002
		// ends in setResult(1001).
		int result = 1006;

		switch (err.errorCode) {
		case 1001:
		case 1002:
			result = 1001;
			break;
		case 1003:
			result = 1003;
			break;
		case 1004:
			result = 1004;
			break;
		case 50001:
			result = 50001;
			break;
		case 1012:
			result = 1012;
			break;
		case 1007:
			result = 1007;
			break;
		case 1008:
			result = 1008;
			break;
		}
		Intent intent = new Intent();
		intent.putExtra("result_message", message);
		setResult(result, intent);

		if (DebugLog.isDebug()) {
			Log.d(TAG, "activity result code is " + result);
		}

		// Nothing is shown when already finishing, but the result code and listener call still
		// happen.
		if (!isFinishing()) {
			String theTitle = title;
			// Title fallback: the given title, then getApplicationName (null in this class), then
			// the app_name string.
			if (theTitle == null) {
				theTitle = getApplicationName();
			}
			if (theTitle == null) {
				theTitle = getString(R.string.app_name);
			}

			if (DebugLog.isDebug()) {
				Log.d(TAG, "not on finishing. show message dialog or toast. title = " + theTitle);
			}

			if (!IntentUtil.startErrorActivity(this, IntentUtil.createErrorIntent(theTitle, message, err.cause, this),
					REQUEST_OPEN_ERROR_ACTIVITY)) {
				showToastMessage(message);
			}
			setProgressBarIndeterminateVisibility(false);
		} else {
			if (DebugLog.isDebug()) {
				Log.d(TAG, "but on finishing. do not show any message.");
			}
		}
		// Runs in both branches, so the listener always hears of the failure.
		getImportExportListener().onCommandFailed(null, null, -1, null);
	}

	public void finishWithOpenErrorMessage(final DocumentOpenFailure err,
			final String title) {
		finishWithOpenErrorMessage(err, title, null);
	}

	public void showOutOfMemoryError(String title, boolean showDialog) {
		// showDialog picks msg_not_enough_memory, and false picks oom_error_msg.
		final String msg = showDialog ? getString(R.string.msg_not_enough_memory)
				: getString(R.string.oom_error_msg);
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage(msg);
		dialog.setTitle(title);

		markErrorOccured();
		// Posted to the handler so the dialog is shown on the UI thread, dismissing any dialog
		// already shown first.
		getHandler().post(new Runnable() {
			public void run() {
				if (isDialogShowing()) {
					dialogManager.dismiss();
				}
				dialogManager.show(dialog.create());
			}
		});
		// 에러 발생 뷰어 실행 중단.
		getImportExportListener().onCommandFailed(null, null, -1, null);
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// After an error in onCreate nothing here runs: no media receiver, timers, action map or
		// UI.
		if(!isErrorOccured()) {
		
			mMediaActionReceiver = new MediaUnmountReceiver(this);
			if (mediaActionReceiverRegistered == false) {
				registerReceiver(mMediaActionReceiver, MediaUnmountReceiver.createMediaUnmountFilter());
				mediaActionReceiverRegistered = true;
			}
			
			// A copy of the starting configuration; onConfigurationChanged uses its locale to undo
			// locale changes.
			this.config = new Configuration(getResources().getConfiguration());
			this.mTimeOutScheduler = new Runnable() {
				public void run() {
					if (mTimeOutViews.size() > 0) {
						for (View view : (List<View>) mTimeOutViews) {
							if (view instanceof DimmedTimeOutView) {
								((DimmedTimeOutView) view).timeOut();
							}
						}
					}
				}
			};
			// Initialize ActionMap
			initializeActionMap();
			// Initialize UI;
			initializeUI();
			
			// Intent extras can add two launcher entries: add_collection_menu adds an icon button
			// (type 1) and add_edit_menu adds an options item (type 3), each bound to the intent
			// carried in its companion extra.
			IActionbarManager menuManager = getActionbarManager();
			if (menuManager != null) {
				if (getIntent().getBooleanExtra("add_collection_menu",
						false)) {
					Intent collectionIntent = (Intent) getIntent().getExtras().get(
							"collection_menu_intent");
	
					addExtraActionMenu(menuManager, R.id.menu_extra_action_1,
							1,
							collectionIntent);
				}
	
				if (getIntent()
						.getBooleanExtra("add_edit_menu", false)) {
					Intent editIntent = (Intent) getIntent().getExtras().get(
							"edit_menu_intent");
	
					addExtraActionMenu(menuManager, R.id.menu_extra_action_2,
							3, editIntent);
				}
			}
			
			// isExportedActivityTarget also strips URI grant flags from mExtraIntent before it is
			// fired.
			if (mExtraIntent != null && isExportedActivityTarget(mExtraIntent)) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						redirectIntent(mExtraIntent, 0, 0);
					}
				}, 500);
			}
		}
	}

	/**
	 * Returns true if the intent resolves to an exported activity. Uri grant
	 * flags are removed from the intent.
	 */
	private boolean isExportedActivityTarget(Intent intent) {
		// Mutates the given intent: read and write URI grant flags are cleared before resolution,
		// so they remain cleared when the intent is later used.
		intent.setFlags(intent.getFlags()
				& ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
		ResolveInfo info = getPackageManager().resolveActivity(intent, 0);
		return info != null && info.activityInfo != null
				&& info.activityInfo.exported;
	}

	public int getAdLayoutId() {
		return -1;
	}

	public AlcHelper getALCHelper() {
		return mALCHelper;
	}

	@Override
	public void onPause() {
		super.onPause();

		// A pending toast is cancelled so it does not outlive the visible screen.
		if (mToast != null) {
			mToast.toast.cancel();
		}

		// TTS 종료
		if (isSpeakingUseTts() == true) {
			// Speech stops when the screen is paused.
			mTts.stop();
		}

		// 리시버 해제.
		if (idleReceiver != null && idleReceiverRegistered == true) {
			Log.d(TAG, "[AutoSave] unregisterReceiver() call");
			unregisterReceiver(idleReceiver);
			idleReceiverRegistered = false;
		}

		// [DRM] DRM문서 복사한 내용 제거(보안)
		if (isDRMFile()) {
			// For DRM documents the clipboard is overwritten with a single space; isDRMFile
			// returns false here unless overridden.
			ClipboardManager cMgr= (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE); 
			if (cMgr != null) {
				cMgr.setText(" ");
			}			
		}
		
		// 밖에있는 파일은 지우면 안됨.
		if (isFinishing()) {
			if (mDocumentContext != null && mDocumentContext.isTemporary()) {
				String path = mDocumentContext.getFilePath();
				if (path != null) {
					File f = new File(path);
					if (f.delete() == false) {
						f.deleteOnExit();
					}
				}
			}
		}
		if (mALCHelper != null) {
			mALCHelper.onPause();
		}
		DebugTrace.trace();
	}

	/**
	 * 열어진 문서가 DRM 문서인지 판별한다.
	 * @return 열어진 문서가 DRM이면 true, 일반 문서이면 false
	 */
	public boolean isDRMFile() {
		return false;
	}

	@Override
	public void onResume() {
		Measure.mark("INIT_OPEN", TFActivity.class.getName()
				+ ".onResume-start");
		
		super.onResume();
		// Alarms are re-armed on every resume, counted from now.
		rescheduleAllIdleTimer();

		if (idleReceiver != null) {
			// Registers the shared receiver for the idle action and again for each listener's
			// action, then re-arms all alarms.
			registerReceiver(idleReceiver, new IntentFilter(
					"com.tf.thinkdroid.idle"));
			idleReceiverRegistered = true;
			if (getApplication() instanceof TFApplication) {
				Iterator iterator = ((TFApplication) getApplication())
						.iterateListeners();
				while (iterator.hasNext()) {
					IdleTimeoutAction item = (IdleTimeoutAction) iterator
							.next();
					registerReceiver(idleReceiver,
							new IntentFilter(item.getAction()));
				}				
				
				if (DebugLog.isDebug()) {
					Log.d(TAG, "[AUTOSAVE] rescheduleAllIdleTimer() call");
				}
			}

			rescheduleAllIdleTimer();
		}

		if (isErrorOccured() == false) {
			// NEEDED is promoted to PASSED here, so only a WAITING status set through the setters
			// holds back the load. For example, activation WAITING means no load on this resume; a
			// later setter call setting PASSED lets the next resume start it.
			if (mActivationStatus == ACTIVATION_NEEDED) {
				mActivationStatus = ACTIVATION_PASSED;
			}
			if (mLicenseCheckStatus == LICENSE_CHECK_NEEDED) {
				mLicenseCheckStatus = LICENSE_CHECK_PASSED;
			}

			// mIsLoadStarted makes unifiedLoad run once however often the activity resumes.
			if ((!mIsLoadStarted) && (mActivationStatus == ACTIVATION_PASSED)
					&& (mLicenseCheckStatus == LICENSE_CHECK_PASSED)) {
				mIsLoadStarted = true;
				Intent intent = getIntent();
				if (intent != null) {
					// The auto_test extra is passed on to the action bar utility before loading.
					ActionBarUtil.setAutoTest(intent.getBooleanExtra("auto_test",
							false));
				}

				unifiedLoad();
			}

			// The action map is built a second time here before the lazy UI, after onPostCreate's
			// first build.
			if (!initializeUI) {
				initializeActionMap();
				lazyInitializeUI();

				initializeUI = true;
			}
			mALCHelper.onResume();
			DebugTrace.trace();
			Measure.mark("INIT_OPEN", TFActivity.class.getName()
					+ ".onResume-end");
		}

	}

	/**
	 * DRM 문서이면 화면 캡처를 막는다.
	 */
	private void handleDrmScreenCapture() {
		// Locks screen capture when the DRM handler applies, the intent's file is a DRM file, and
		// capture lock is supported on this device.
		ThinkdroidDrmHandler drmHandler = ThinkdroidDrmHandler.getInstance2();
		if (drmHandler != null) {
			if (drmHandler.checkDrm(this)) {
				Intent intent = getIntent();
				String filePath = IntentUtil.getFilePath(
						getContentResolver(), intent);
				if (drmHandler.isDRMFile(filePath) && ThinkdroidDrmHandler.isCaptureLockSupported(this)) {
					ThinkdroidDrmHandler.setCaptureLock(this, true);
				}
			}
		}
		
	}
	

	/**
	 * Hides soft keyboard when this activity hides.
	 */
	@Override
	public void onStop() {
		super.onStop();
		InputMethodManager close = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View current = getCurrentFocus();
		// Hides the soft keyboard only when the focused view is the one the input method is
		// serving.
		if (close != null && current != null && close.isActive(current)) {
			close.hideSoftInputFromWindow(current.getWindowToken(), 0);
		}

		// The media receiver is dropped only when finishing; otherwise leaving the screen tries a
		// sesame save.
		if (this.isFinishing()) {
			if (mMediaActionReceiver != null && mediaActionReceiverRegistered) {
				unregisterReceiver(mMediaActionReceiver);
				mediaActionReceiverRegistered = false;
			}

		} else {
			if (isSesameSaveEnabled()) {
				doSesameSave();
			}				
		}			
	}

	/**
	 * Interval save: saves only when task inspection is available and the top activity of the
	 * running task is exactly this class.
	 */
	void doIntervalSave() {
		if (DebugLog.isDebug()) {
			Log.d(TAG, "[AUTOSAVE] doIntervalSave start");
		}
		ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

		boolean checkTaskSupported = checkTaskSupported(false);

		boolean isTFActivityTop = false;

		if (checkTaskSupported) {
			isTFActivityTop = isTFActivityOnTop(mActivityManager);
			if (DebugLog.isDebug()) {
				Log.d(TAG, "[doIntervalSave()] isTFActivityTop is " + isTFActivityTop);
			}
		}

		if (checkTaskSupported && isTFActivityTop) {
			doAutoSave(false);
		}

		if (DebugLog.isDebug()) {
			Log.d(TAG, "[AUTOSAVE] doIntervalSave end");
		}
	}

	/**
	 * Leave-time save: saves when the top activity belongs to another package, so moving to
	 * another screen of this package does not save.
	 */
	void doSesameSave() {
		if (DebugLog.isDebug()) {
			Log.d(TAG, "[AUTOSAVE] doSesameSave start");
		}
		ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

		boolean checkTaskSupported = checkTaskSupported(false);

		boolean isTopActivityInThisPackage = false;

		if (checkTaskSupported) {
			isTopActivityInThisPackage = isSamePackage(mActivityManager);
		}

		if (checkTaskSupported && (isTopActivityInThisPackage == false)) {
			doAutoSave(true);
		}

		if (DebugLog.isDebug()) {
			Log.d(TAG, "[AUTOSAVE] doSesameSave end");
		}
	}

	private boolean isTFActivityOnTop(ActivityManager mActivityManager) {
		List<ActivityManager.RunningTaskInfo> taskList = mActivityManager
				.getRunningTasks(1);
		// getRunningTasks(1) returns at most one task, taken as the current foreground one.
		String className = taskList.get(0).topActivity.getClassName();
		return className.equals(getClass().getName());
	}

	private boolean isSamePackage(ActivityManager mActivityManager) {
		List<ActivityManager.RunningTaskInfo> taskList = mActivityManager
				.getRunningTasks(1);
		String packageName = taskList.get(0).topActivity.getPackageName();
		return packageName.equals(getPackageName());
	}

	/**
	 * True when GET_TASKS is granted or the SDK is above KITKAT; otherwise the argument is
	 * returned, which both callers pass as false.
	 */
	private boolean checkTaskSupported(boolean checkTaskSupported) {
		if (checkCallingOrSelfPermission("android.permission.GET_TASKS") == PackageManager.PERMISSION_GRANTED) {

			checkTaskSupported = true;
		} else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT)
		{
			checkTaskSupported = true;
		}
		return checkTaskSupported;
	}

	private void doAutoSave(boolean sesame) {
		if (DebugLog.isDebug()) {
			Log.d(TAG, "[AUTOSAVE] doAutoSave start");
		}
		ActionManager actman = ActionManager.getInstance(this);
		// Busy state is read before taking the lock; a save is started only when no action is busy
		// and no auto save is running.
		boolean actionRunning = actman.isBusy();

		synchronized (LOCK_SESAMESAVE) {
			if (onSesameSave == false && (actionRunning == false)) {
				Document2 document2 = getDocument();
				if (document2 != null) {
					DocumentContext documentContext = DocumentContext
							.getContext(document2);
					if (documentContext != null) {
						if (documentContext.isModified()) {
							// autoSave를 위해 원본 경로가 필요함.
							// intent에 원본 경로를 받아서 realPath 설정 해줌.
							String orgRealPath = getIntent().getStringExtra(
							"local_contenturi_realpath");
							// The real path extra is applied once and then removed, so later auto
							// saves keep the path already set on the context.
							if (orgRealPath != null) {
								documentContext.setLocalFilePath(orgRealPath);
								getIntent().removeExtra("local_contenturi_realpath");
							}
							
							// A path containing the temp, cache or files directory is treated as
							// internal; the match is by substring.
							boolean isInternalDoc = false;
							String docPath = documentContext.getFilePath();
							if(docPath != null){
								if((docPath.indexOf(FileNameUtils
										.getTempDirPath()) != -1)
										|| (docPath.indexOf(getCacheDir().getAbsolutePath()) != -1)
										|| (docPath.indexOf(getFilesDir().getAbsolutePath()) != -1)) {
									isInternalDoc = true;
								}
							}
							
							// True blocks auto save: save capability set, restricted, protected,
							// passworded or internal. Only when all are false does the save run.
							boolean autoSaveCondition = documentContext.isDocSaveCapability()
									|| documentContext.isRestricted()
									|| documentContext.isProtected() || (documentContext
									.getPassword() != null) || isInternalDoc;

							// Encrypted Document is blocked to auto save.
							if (!autoSaveCondition) {
								Action2 saveAction = getAction(getSesameSaveActionID());

								// getSesameSaveActionID returns -1 here; if no action is found for
								// the id, the flag is reset and IllegalStateException is thrown,
								// leaving the synchronized block.
								if (saveAction == null) {
									onSesameSave = false;
									throw new IllegalStateException(
											"you must implement a getSesameSaveActionID()");
								}

								// Interval is true for idle-timer saves and false for leave-time
								// saves; the callback clears onSesameSave when the save action
								// calls it back.
								ActionParams prm = new ActionParams(4);
								SaveAction.setInterval(prm, sesame ? false : true);
								SaveAction.setSaveAs(prm, false);
								SaveAction.setSesameSave(prm, true);
								prm.put("thinkdroid.action.savecallback",
										new Runnable() {
											public void run() {
												onSesameSave = false;
											}
										});
								// The flag is raised before the action runs, so a callback that
								// runs during action() still leaves it cleared afterwards.
								onSesameSave = true;
								saveAction.action(prm);
							}
						}
					}

				}
			}
		}
		if (DebugLog.isDebug()) {
			Log.d(TAG, "[AUTOSAVE] doAutoSave end");
		}
	}

	/**
	 * DRM Agent를 수행하는 작업을 한다. 이것은 perActivity로 1회만 수행되어야 하므로 이렇게 한다.
	 * 
	 * @return 종료될 필요가 있으면 true. 아니면 false.
	 */
	private boolean runDRMAgent() {
		// One-shot gate: the first call, with a handler whose checkDrm is true, moves the status
		// to WAITING and returns true; any other call marks it PASSED and returns false.
		ThinkdroidDrmHandler dHandler = ThinkdroidDrmHandler.getInstance2();
		if (mDrmCheckStatus == DRM_CHECK_NEED && dHandler != null
				&& dHandler.checkDrm(this)) {
			mDrmCheckStatus = DRM_CHECK_WAITING;
			return true;
		}
		mDrmCheckStatus = DRM_CHECK_PASSED;
		return false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// The orientation comparison must come before mOrientation is updated below, or it would
		// always find them equal.
		if(isScreenSizeChangedOnConfiguration(newConfig)) {
			onScreenSizeChanged();
		}
		
		if (isErrorOccured() == false) {
			// keep the locale of the first configuration
			if (newConfig != null && config != null) {
				// When only the locale differs, resources are updated with the starting locale
				// again, so the UI keeps the language it opened with.
				if ((newConfig.diff(config) & ActivityInfo.CONFIG_LOCALE) != 0) {
					Configuration newNewConfig = new Configuration(newConfig);
					newNewConfig.locale = config.locale;
	
					Resources res = getResources();
					res.updateConfiguration(newNewConfig, res.getDisplayMetrics());
				}
			}
			mOrientation = newConfig.orientation;
		} else {
			mOrientation = newConfig.orientation;
		}
	}

	public int getOrientation() {
		return mOrientation;
	}

	protected boolean isScreenSizeChangedOnConfiguration(Configuration newConfig) {
		// Only an orientation change counts as a screen size change here.
		return (mOrientation != newConfig.orientation);
	}

	protected void onScreenSizeChanged() {
		// override if you need.
	}
	
	protected void onMediaActionPerformed(String action) {
		
		// Finishes without the save prompt when the media is unmounted while this window is
		// active.
		if(Intent.ACTION_MEDIA_UNMOUNTED.equals(action) && getWindow().isActive()) {
			finishQuietly();
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (DebugLog.isDebug()) {
			Log.d(TAG, "TFActivity.onActivityResult(" + requestCode + ", "
					+ resultCode + ", " + data + ")");
			if (mALCHelper != null) {
				mALCHelper.onActivityResult(requestCode, resultCode, data);
			}
		}
		// Request codes are handled in one chain; unknown codes go to the superclass.
		// REQUEST_START_EDITOR is tested separately afterwards and always finishes.
		if (requestCode == REQUEST_ACTIVATION) {
			mActivationStatus = ACTIVATION_PASSED;
		} else if (requestCode == REQUEST_ERROR_ACTIVITY) {
			// ERROR 발생시 TFCrash 화면에서 종료 버튼을 누르면 TFA를 종료하도록 함.
			finish();
		} else if (requestCode == REQUEST_OPEN_ERROR_ACTIVITY) {
			finish();
		} else if (requestCode == REQUEST_EXIT_ACTIVITY) {
			finish();
		} else if (requestCode == REQUEST_DRM_AGENT_CHECK) {
			super.onActivityResult(requestCode, resultCode, data);
			mDrmCheckStatus = DRM_CHECK_PASSED;
			if (resultCode == RESULT_OK) {
				final Intent i = new Intent(getIntent());
				i.setClass(this, getClass());
				AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
				PendingIntent pi = PendingIntent.getActivity(this, 0,
						getIntent(), 0);
				// Fires 1000 ms from now with RTC, which does not wake the device, relaunching the
				// current intent in place of this finishing activity.
				Calendar current = Calendar.getInstance();
				current.setTimeInMillis(System.currentTimeMillis());
				current.add(Calendar.MILLISECOND, 1000);
				am.set(AlarmManager.RTC, current.getTimeInMillis(), pi);
				finish();
			}
		} else if (requestCode == REQUEST_LICENSE_CHECK) {
			if (resultCode != RESULT_OK) {
				finish();
			} else {
				mLicenseCheckStatus = LICENSE_CHECK_PASSED;
			}
		} else if (requestCode == REQUEST_OUT_OF_MEMRY_ERROR_ACTIVITY) {
			if (resultCode == RESULT_OUT_OF_MEMRY_KILL) {
				finish();
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}

		if (requestCode == REQUEST_START_EDITOR) {
			finish();
		}
	}

	private void storeDataToFileIfNecessary() throws IOException {
		final Intent intent = getIntent();
		// Nothing to do when the intent already resolves to a file path.
		if (IntentUtil.getFilePath(getContentResolver(), intent) != null) {
			return;
		}

		final ContentResolver cr = getContentResolver();
		String type = intent.getType();
		Uri uri = intent.getData();

		if (type == null) {
			// The type comes from the content resolver when the intent gives none.
			type = cr.getType(uri);
		}
		// After copying, the intent's data and type point at the local file, and the session
		// directory keyed by the new URI string is deleted.
		uri = makeTempFile(this, uri, type);
		intent.setDataAndType(uri, type);
		AndroidDocumentSession session = new AndroidDocumentSession(this, uri.toString());
		IOUtils.deleteDirectory(new File(session.getSessionDir()));
	}

	private static Uri makeTempFile(Context context, Uri uri, String type)
			throws IOException {

		// Picks the extension: the last MIME extension that matches the office list wins, else the
		// first extension, or "unknown" when there are none. For example, {"doc", "docx"} gives
		// "docx", {"txt"} gives "txt", and null gives "unknown".
		final String[] exts =  MimeUtil.getExtensions(type);
		String ext;
		
		// Prefer an MS Office file extension.
		if (exts != null && exts.length > 0) {
			String[] suppen = {"doc", "docx", "xls", "xlsx", "ppt", "pptx"};
			ext = null;
			for (int i=0; i<exts.length; i++) {
				for (int j=0; j<suppen.length; j++) {
					if (exts[i].equals(suppen[j])) {
						ext = exts[i];
					}
				}
			}
		} else {
			ext = "unknown";
		}
		
		if (ext == null) {
			ext = exts[0];
		}

		final ContentResolver cr = context.getContentResolver();
		final AndroidDocumentSession session = new AndroidDocumentSession(context, uri.toString());
		InputStream in = null;
		BufferedOutputStream out = null;
		File inputFile = null;

		try {
			inputFile = session.createTempFile("attachment-", "." + ext);
			
			try {
				// Sometimes the file could be available only through
				// FileDescriptor. So try it.
				final AssetFileDescriptor afd = cr.openAssetFileDescriptor(uri, "r");
				in = afd.createInputStream();
			} catch (FileNotFoundException e) {
				// Falls back to a plain input stream when no asset descriptor can be opened for
				// the URI.
				Log.d(TAG, "could not create a asset file descriptor from "
						+ cr.toString() + " at " + uri);
				Log.d(TAG, "try to ContentResolver.openInputStream.");
				in = cr.openInputStream(uri);
			}
			
			// The copy is written through a 40 KB buffer.
			out = new BufferedOutputStream(new FileOutputStream(inputFile), 40 * 1024);
			IOUtils.copy(in, out);

		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			// IllegalStateException is rethrown as IOException so callers handle one exception
			// type.
			throw new IOException(e.getMessage(), e);
		} finally {
			IOUtils.closeQuietly((Closeable) in);
			IOUtils.closeQuietly(out);
		}

		return Uri.fromFile(inputFile);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent e) {
		// Order: the ALC helper first, then Back stops speech and is consumed, then mKeyHandler,
		// then the superclass.
		if (mALCHelper != null && mALCHelper.dispatchKeyEvent(e)) {
			if (DebugLog.isDebug()) {
				Log.d(TAG, "event consumed");
			}

			return true;
		}

		if ((e.getKeyCode() == KeyEvent.KEYCODE_BACK) && (mTts != null) && mIsSpeaking) {
			mTts.stop();
			mIsSpeaking = false;
		} else {
			boolean result = false;

			if (mKeyHandler != null) {
				result = mKeyHandler.dispatchKeyEvent(e);
			}

			if (result == false) {
				result = super.dispatchKeyEvent(e);
			}

			return result;
		}

		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		Measure.mark("APP_CLOSE", TFActivity.class.getName()
				+ ".onDestory.start");

		// Only a finishing activity releases its document: onBeforeDestroy runs, the speech engine
		// shuts down, and the document's context is removed from the registry.
		if (this.isFinishing()) {

			if (DebugLog.isDebug()) {
				DebugLog.log(MeasureReport.getReport());
			}
			onBeforeDestroy();

			if (mTts != null) {
				mTts.stop();
				mTts.shutdown();
			}

			ActionBarUtil.reset();

			new Handler().post(new Runnable() {

				public void run() {
				}
			});
			mDocumentContext = null;
			Document2 document2 = getDocument();
			if (document2 != null) {
				DocumentContext.removeContext(document2);
			}
		}

		if (mALCHelper != null) {
			// The helper is told of destruction whether or not the activity is finishing.
			mALCHelper.onDestory();
		}
		
		if (this.mToast != null) {
			mToast.toast.cancel();
		}
		Measure.mark("APP_CLOSE", TFActivity.class.getName()
				+ ".onDestory.end");

		// Both measure groups are cleared so a later screen starts its timings fresh.
		Measure.clear("INIT_OPEN");
		Measure.clear("APP_CLOSE");
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A touch the ALC helper consumes goes no further.
		if (mALCHelper != null && mALCHelper.onTouchEvent(ev)) {
			return true;
		}
		// the rest of a touch whose press that layer kept: the window, the layer gone, takes the
		// press and then the rest
		if (mOutsidePress != null && ev.getDownTime() == mOutsidePress.getDownTime()
				&& ev.getAction() != MotionEvent.ACTION_DOWN) {
			// Replays the kept press to the window before the current event, so the window sees
			// the gesture from its down; matching getDownTime ties them to one gesture.
			getWindow().superDispatchTouchEvent(mOutsidePress);
			mOutsidePress = null;
			return getWindow().superDispatchTouchEvent(ev);
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * A touch outside a shown popup, forwarded by the popup's layer (which lies over the content
	 * view, as large as it) as the popup hides. Where the layer lets the press on, the views below
	 * take the whole touch; where it keeps the press, the rest of the touch comes to no view but to
	 * the activity (onTouchEvent), which gives the window the press and the rest.
	 */
	@Override
	public boolean callbackMotionEvent(MotionEvent me) {
		// Converts from content-view to window coordinates; for example, content at (0, 210) in
		// the window turns a press at (40, 30) into (40, 240). The copy from obtain is owned here.
		int[] at = new int[2];
		findViewById(android.R.id.content).getLocationInWindow(at);
		mOutsidePress = MotionEvent.obtain(me);
		mOutsidePress.offsetLocation(at[0], at[1]);
		return true;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The helper hears about focus before the superclass.
		if (mALCHelper != null) {
			mALCHelper.onWindowFocusChanged(hasFocus);
		}
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = false;

		// Volume up: the first press records its time and goes to the superclass, and repeats are
		// consumed. While speaking, a repeat 1000 ms or more after the first press gives haptic
		// feedback and calls speak(null), which stops speech. For example, a press at 5000 and a
		// repeat at 6020 give 1020, so speech stops.
		if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
			if (event.getRepeatCount() == 0) {
				mKeyEventTime = SystemClock.uptimeMillis();
				result = super.onKeyDown(keyCode, event);
			} else {
				result = true;
			}

			// a long press of volume up stops speaking
			if (isSpeakingUseTts()) {
				if (!mIsKeyDownCanceled && event.getRepeatCount() > 0) {
					long intervalTime = event.getEventTime() - mKeyEventTime;
					if (intervalTime >= 1000) {
						mIsKeyDownCanceled = true;
						getContainerView().performHapticFeedback(
								HapticFeedbackConstants.LONG_PRESS);
						speak(null);
					}
				}
				return result;
			}
		}

		result = super.onKeyDown(keyCode, event);
		return result;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = false;
		// Swallows the key-up that ends a press already used to stop speech.
		if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP) && mIsKeyDownCanceled) {
			mIsKeyDownCanceled = false;
			result = true;
		} else {
			result = super.onKeyUp(keyCode, event);
		}
		return result;
	}

	protected void speak(String text) {
		speak(text, false);
	}

	/**
	 * Creates the engine lazily: the first text is spoken from the init callback once the engine
	 * reports success. After a failed init, mIsTtsAvailable stays false and later calls do
	 * nothing.
	 */
	protected void speak(String text, boolean isAllText) {
		if (mTts == null) {

			mTts = new TextToSpeech(this,
					new TextToSpeech.OnInitListener() {

						public void onInit(int status) {
							if (status == TextToSpeech.SUCCESS) {
								mIsTtsAvailable = true;
								speakImpl(text);
							}
						}
					});
		} else {
			if (mIsTtsAvailable) {
				speakImpl(text);
			}
		}
	}

	final void speakImpl(String text) {

		// Acts as a toggle: while speaking, any call stops speech; otherwise non-empty text starts
		// it.
		if (mIsSpeaking) {
			mTts.stop();
			mIsSpeaking = false;
		} else {
			if (text != null && text.length() > 0) {
				if (mIsSpeaking) {
					mTts.stop();
				}
				mIsSpeaking = true;
				// The default locale is used when the engine has data for it; otherwise US
				// English.
				Locale locale = Locale.getDefault();
				int isLang = mTts.isLanguageAvailable(locale);
				if ((isLang != TextToSpeech.LANG_MISSING_DATA)
						&& (isLang != TextToSpeech.LANG_NOT_SUPPORTED)) {
					mTts.setLanguage(locale);
				} else {
					mTts.setLanguage(Locale.US);
				}

				// Each utterance carries the fixed id myID, and the completion listener is set
				// before speaking.
				HashMap<String, String> param = new HashMap<String, String>(1);
				param.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "myID");
				setOnUtteranceCompletedListenerToTts(mTts);

				// speak long text in chunks of 3999 characters
				int length = text.length();
				// Text longer than 3999 characters goes out in 3999-character chunks, the first
				// flushing the queue and the rest appended. For example, length 9000 gives
				// loopCount 2 and chunks [0,3999), [3999,7998) and [7998,9000).
				if (length > 3999) {
					int loopCount = length / 3999;
					for (int i = 0; i <= loopCount; i++) {
						if (i != loopCount) {
							String finalString = text.substring(i * 3999,
									(i + 1) * 3999);
							if (i == 0) {
								mTts.speak(finalString,
										TextToSpeech.QUEUE_FLUSH, param);
							} else {
								mTts.speak(finalString, TextToSpeech.QUEUE_ADD,
										param);
							}
						} else {
							String finalString = text.substring(i * 3999);
							mTts.speak(finalString, TextToSpeech.QUEUE_ADD,
									param);
						}
					}
				} else {
					mTts.speak(text, TextToSpeech.QUEUE_FLUSH, param);
				}
			}
		}
	}

	protected void setOnUtteranceCompletedListenerToTts(TextToSpeech mts) {
		if (mts != null) {
			// The listener clears mIsSpeaking when the engine reports an utterance done.
			OnUtteranceCompletedListener listener = new TableStyleItemView(
					this);
			mts.setOnUtteranceCompletedListener(listener);
		}
	}

	public boolean isSpeakingUseTts() {
		return mIsSpeaking;
	}

	/**
	 * Override this method if you needed to doing something before called
	 * onDestroy(). The base implementation deletes the document file received
	 * from GMail.
	 */
	public void onBeforeDestroy() {

		// Marks the start of close-down timing; with the GmailOwner flag set, a File is built from
		// the data URI's string form and deleted if it exists.
		Measure.mark("APP_CLOSE", TFActivity.class.getName()
				+ ".onBeforeDestory-start");

		Intent intent = getIntent();
		if (intent != null && mGmailOwner == true) {
			String absolutelyUri = intent.getData().toString();
			File file = new File(absolutelyUri);
			if (file.exists()) {
				file.delete();
			}
		} else {

			Measure.mark("APP_CLOSE", TFActivity.class.getName()
					+ ".onBeforeDestory.end");
		}
	}

	/**
	 * 이 TFA가 썸네일을 만들 수 있는지를 판단한다. GMail에서 들어온 경우는 false.
	 * 
	 * @return 현재 TFA가 썸네일을 만들 수 있으면 true, 아니면 false.
	 */
	public boolean canMakeThumbnail() {
		// Because && binds tighter than ||, the result is true when there is no context, or when
		// the document is not temporary, not new, unmodified and not passworded. With the
		// GmailOwner flag it is false and the file is deleted.
		boolean canIt = false;

		final Intent intent = getIntent();
		if (intent == null || !mGmailOwner) {
			final DocumentContext dc = DocumentContext.getContext(getDocument());
			canIt = dc == null || !dc.isTemporary() && !dc.isNewDocument() && !dc.isModified()
					&& dc.getPassword() == null;
		} else {
			String absolutelyUri = intent.getData().toString();
			File file = new File(absolutelyUri);
			if (file.exists()) {
				file.delete();
			}
		}

		return canIt;
	}

	/**
	 * 이 TFA가 onDestroy()에서 썸네일을 만들 수 있는지를 판단한다.
	 * 
	 * @return 현재 TFA가 onDestroy()에서 썸네일을 만들 수 있으면 true, 아니면 false.
	 */
	public boolean canMakeThumbnailOnDestory() {
		return true;
	}

	/**
	 * This method is called if device preference is changed.
	 */
	public void onPreferencesChanged() {
		// Idle timers are re-armed with the current settings before subclasses apply their own
		// preferences.
		LinePainter.applyPreferences(this);
		updateWithPreferences();
	}

	public void updateWithPreferences() {
	}

	/**
	 * 이 TFA의 View의 전체 크기에 대한 View를 반환한다.
	 * 
	 * @return TFA의 전체 크기에 대한 View
	 */
	public View getContainerView() {
		return mContainerView;
	}

	/**
	 * 이 TFA의 View의 전체 크기에 대한 View를 설정한다.
	 * 
	 * @param containerView 전체 크기의 View
	 */
	public void setContainerView(View containerView) {
		this.mContainerView = containerView;
	}

	public void showToastMessage(String message, boolean fire) {
		// Runs on the UI thread, reposting itself through the handler when called from elsewhere.
		// The previous toast is cancelled, and the new one is shown when the window is shown or
		// fire is true.
		if (isUiThread()) {
			if (mToast != null) {
				mToast.toast.cancel();
			}
			mToast = PageToast.makeText(this, message, Toast.LENGTH_SHORT);
			if (this.getWindow().getDecorView().isShown() || fire) {
				mToast.show();
			}
		} else {
			getHandler().post(new Runnable() {
				public void run() {
					showToastMessage(message, fire);
				}
			});
		}
	}

	public void showToastMessage(String message) {
		showToastMessage(message, false);
	}

	public void showToastMessage(String message, int gravity) {
		showToastMessage(message, Toast.LENGTH_SHORT, gravity);
	}

	/**
	 * Turns gravity into offsets from the visible frame. For example, TOP outside split windows
	 * uses the action bar height, say 96, so yOffset is 96. BOTTOM with display height 1920 and
	 * visible bottom 1800 gives 120. LEFT uses the frame's left edge, and RIGHT uses width minus
	 * its right edge.
	 */
	public void showToastMessage(String message, int duration, int gravity) {
		int xOffset = 0;
		int yOffset = 0;

		Rect viewRect = new Rect();
		this.getWindow().getDecorView().getWindowVisibleDisplayFrame(viewRect);

		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		int height = size.y;
		
		// vertical(Y) 정리
		if ((gravity & Gravity.TOP) == Gravity.TOP) {
			int actionbarHeight = 0;
			if (getActionbarManager() != null) {
				actionbarHeight = getActionbarManager().getActionbarHeight();
			}
			// The status bar height comes from the platform dimen by name, and is 0 when it is
			// absent.
			int status_bar_height_id = getResources().getIdentifier("status_bar_height", "dimen", "android");
			int status_bar_height = 0;
			
			if (status_bar_height_id > 0) {
				status_bar_height = getResources().getDimensionPixelSize(status_bar_height_id);
			}

			// In a split window the offset starts at the visible frame top plus the action bar;
			// the status bar is taken off when the content view does not start at the top.
			if (FullScreener.guessInSplittedWindow(this)) {
				yOffset = viewRect.top + actionbarHeight;
				View cv = getWindow().findViewById(android.R.id.content);
				if (cv.getTop() != 0) {
					yOffset -= status_bar_height;
				}
			} else {
				yOffset = actionbarHeight;
			}
		} else if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
			yOffset = height - viewRect.bottom;
		}

		// horizontal(X) 정리
		if ((gravity & Gravity.LEFT) == Gravity.LEFT) {
			xOffset = viewRect.left;
		} else if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) {
			xOffset = width - viewRect.right;
		}

		showToastMessage(message, duration, gravity, xOffset, yOffset);
	}

	public void showToastMessage(final String message, final int duration,
			final int gravity, final int xOffset, final int yOffset) {

		// Toasts must be built on the UI thread, so calls from elsewhere are posted.
		if (isUiThread()) {
			showToast(message, duration, gravity, xOffset, yOffset);
		} else {
			getHandler().post(new Runnable() {
				public void run() {
					showToast(message, duration, gravity, xOffset, yOffset);
				}
			});
		}
	}

	final void showToast(String message, int duration, int gravity,
			int xOffset, int yOffset) {

		// Nothing is shown while paused. Otherwise a new toast is built each time, with the old
		// one cancelled first on KITKAT and later.
		if (!this.isPauseState) {
			if (mToast != null) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					mToast.toast.cancel();	
				}
				mToast = PageToast.makeText(this, "", Toast.LENGTH_SHORT);
			} else {
				mToast = PageToast.makeText(this, "", Toast.LENGTH_SHORT);
			}
			View view = mToast.toast.getView();

			// Centers the toast's layout, and in right-to-left layouts forces left-to-right text
			// direction.
			if (view instanceof LinearLayout) {
				((LinearLayout) view).setGravity(Gravity.CENTER);
				if (LayoutDirectionUtil.isRtl(this)) {
					((LinearLayout) view).setTextDirection(View.TEXT_DIRECTION_LTR);
				}
			}

			mToast.setDuration(duration);
			mToast.setGravity(gravity, xOffset, yOffset);
			mToast.setText(message);
			// Shown only while the window's decor view is shown.
			if (this.getWindow().getDecorView().isShown()) {
				mToast.show();
			}
		}	
	}

	public void addTimeOutView(View view) {
		mTimeOutViews.add(view);
	}

	public boolean removeTimeOutView(View view) {
		return mTimeOutViews.remove(view);
	}

	public void restartTimeOut() {
		// With registered views, each dimmed view is reset and the scheduler reposted for the
		// platform's zoom-controls timeout, replacing any pending run.
		if (mTimeOutViews.size() > 0) {
			for (View view : (List<View>) mTimeOutViews) {
				if (view instanceof DimmedTimeOutView) {
					((DimmedTimeOutView) view).resetTimeOut();
				}
			}
			Handler handler = getHandler();
			handler.removeCallbacks(mTimeOutScheduler);
			handler.postDelayed(mTimeOutScheduler, ViewConfiguration.getZoomControlsTimeout());
		}
	}

	/**
	 * Asks before closing when the document is modified; an unmodified document, a missing context
	 * or missing document finishes at once.
	 */
	@Override
	public void finish() {
		// Do save ask on exit
		Document2 document2 = getDocument();
		if (document2 != null) {
			DocumentContext documentContext = DocumentContext
					.getContext(document2);
			if (documentContext != null) {
				final boolean modified = documentContext.isModified();
				final boolean readOnlyMode = documentContext.isTemporary();
				final boolean newFile = documentContext.isNewDocument();
				final boolean readOnlyMode2 = documentContext.isReadOnly();
				final boolean sendToSBeam = documentContext.isSendToSBeam();
				final boolean docType = documentContext.isDocType();
				final boolean docSaveCapbility = documentContext.isDocSaveCapability();
				boolean isInternalPath = false;
				String path = documentContext.getFilePath();
				// A path containing the temp, cache or files directory counts as internal, the
				// same test doAutoSave uses.
				if(path != null &&
						(path.indexOf(FileNameUtils.getTempDirPath()) != -1 || 
						path.indexOf(getCacheDir().getAbsolutePath()) != -1 || 
						path.indexOf(getFilesDir().getAbsolutePath()) != -1))
				{
					isInternalPath = true;
				}

				// Document가 수정된 경우에만 Save As 체크함.

				if (modified == true) {
					// In SDK mode with save off, the activity finishes without asking whatever
					// bSaveAs is; the other combinations fall through to the prompt.
					if (mSDKMode == true) {
						if (mSdkConfig.bSave == false
								&& mSdkConfig.bSaveAs == false) {
							super.finish();
							return;
						} else if (mSdkConfig.bSave == false
								&& mSdkConfig.bSaveAs == true) {
							super.finish();
							return;
						} else if (mSdkConfig.bSave == true
								&& mSdkConfig.bSaveAs == true) {
						} else if (mSdkConfig.bSave == true
								&& mSdkConfig.bSaveAs == false) {
						}
					}

					// A password, the save capability flag or an internal path rules out auto
					// save, so such documents always get the three-button dialog.
					final boolean doNotAutoSave = documentContext.getPassword() != null || docSaveCapbility || isInternalPath;
					final boolean isAutoSaveSupport = isSesameSaveEnabled() && !doNotAutoSave;
					final int msg_id = R.string.msg_ask_to_save;

					// New or temporary documents with auto save support get the four-button dialog
					// with its auto-save choice.
					if (isAutoSaveSupport && (newFile || readOnlyMode)) {
						final Dialog dialog = createNewFileSaveOnExitDialog(
								readOnlyMode, newFile, readOnlyMode2, sendToSBeam, docType,
								docSaveCapbility, isAutoSaveSupport);
						dialog.show();
					} else {
						// The exit dialog is built once and reused; its message is refreshed each
						// time from the file name.
						if (mExitDialog == null) {

							AlertDialog.Builder builder = new AlertDialog.Builder(
									this);
							builder.setTitle(R.string.exit);
							if (msg_id == R.string.msg_ask_to_save) {
								Intent intent = getIntent();
								String docName = IntentUtil.getDocumentName(
										getContentResolver(), intent);

								builder.setMessage(getString(msg_id, docName));
							} else {
								builder.setMessage(msg_id);
							}

							builder.setPositiveButton(
									R.string.yes,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											yesOnAskExit(readOnlyMode, newFile,
													readOnlyMode2, docType,
													false, docSaveCapbility,
													isAutoSaveSupport, sendToSBeam);
										}
									});

							builder.setNeutralButton(
									R.string.no,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											finishQuietly();
										}
									});

							builder.setNegativeButton(R.string.cancel,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});

							mExitDialog = builder.create();
						}
						// A null file name keeps the message set when the builder was made.
						String documentName = DocumentContext.getContext(
								document2).getFileName();

						if (documentName != null) {
							final String title = getString(msg_id,
									documentName);
							mExitDialog.setMessage(title);
						}

						// Buttons exist only once the dialog is shown, so their backgrounds are
						// set after show().
						mExitDialog.show();

						// Set dialog button background
						mExitDialog.getButton(AlertDialog.BUTTON_POSITIVE)
								.setBackgroundResource(
										R.drawable.actionbar_item_bg);
						mExitDialog.getButton(AlertDialog.BUTTON_NEUTRAL)
								.setBackgroundResource(
										R.drawable.actionbar_item_bg);
						mExitDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
								.setBackgroundResource(
										R.drawable.actionbar_item_bg);
					}
				} else {
					super.finish();
				}
			} else {
				super.finish();
			}
		} else { // No context let's finish and handle problem. for safely exit.
			super.finish();
		}
	}

	/**
	 * Four choices: Save As at once, close without saving, save without auto save, or save with
	 * autoSaveEnable. The fourth button is relabelled with the auto_save string.
	 */
	private Dialog createNewFileSaveOnExitDialog(final boolean isReadonlyMode,
			final boolean saveOnNewFile, final boolean readOnlyMode2,
			final boolean bSend, final boolean docType, final boolean docSaveCapbility, final boolean autoSaveEnable) {
		final Dialog dialog = new Dialog(TFActivity.this);
		LayoutInflater inflator = getLayoutInflater();
		final View dialogLayout = inflator.inflate(
				R.layout.dialog_4_buttons, null);
		
		TextView askMessage = (TextView) dialogLayout
				.findViewById(R.id.id_msg_dialog_4buttons);
		Intent intent = getIntent();
		String docName = IntentUtil.getDocumentName(
				getContentResolver(), intent);
		askMessage.setText(getString(R.string.msg_ask_to_save, docName));

		View buttonLeft1 = dialogLayout
				.findViewById(R.id.btn_dialog_4_buttons_left_1);
		View buttonLeft2 = dialogLayout
				.findViewById(R.id.btn_dialog_4_buttons_left_2);
		View buttonLeft3 = dialogLayout
				.findViewById(R.id.btn_dialog_4_buttons_left_3);

		View buttonLeft4 = dialogLayout
				.findViewById(R.id.btn_dialog_4_buttons_left_4);
		
		((Button) buttonLeft4).setText(R.string.auto_save);
		
		/**
		 * Button Click event
		 */
		buttonLeft1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dialog.dismiss();
				// Goes straight to the Save As action, bypassing the flag checks of yesOnAskExit.
				ActionParams prm = new ActionParams(3);
				SaveAction.setSaveAs(prm, true);
				SaveAction.setSesameSave(prm, false);
				TFActivity.this.getAction(getSaveAsActionID()).action(prm);
			}
		});
		buttonLeft2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dialog.dismiss();
				finishQuietly();
			}
		});
		buttonLeft3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dialog.dismiss();
				yesOnAskExit(isReadonlyMode, saveOnNewFile, readOnlyMode2, docType,
						false, docSaveCapbility, false, bSend);
			}
		});
		buttonLeft4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dialog.dismiss();
				yesOnAskExit(isReadonlyMode, saveOnNewFile, readOnlyMode2, docType,
						false, docSaveCapbility, autoSaveEnable, bSend);
				
			}
		});

		dialog.setContentView(dialogLayout);
		dialog.setTitle(R.string.exit);

		return dialog;
	}

	/**
	 * Same four-button layout: close without saving, dismiss only, or save with useBeam set, with
	 * or without autoSaveEnable.
	 */
	private Dialog createSendWithSaveOnExitDialog(final boolean isReadonlyMode,
			final boolean saveOnNewFile, final boolean readOnlyMode2,
			final boolean bSend, final boolean docType, final boolean docSaveCapbility, final boolean autoSaveEnable) {
		final Dialog dialog = new Dialog(TFActivity.this);
		LayoutInflater inflator = getLayoutInflater();
		final View dialogLayout = inflator.inflate(
				R.layout.dialog_4_buttons, null);
		View buttonLeft1 = dialogLayout
				.findViewById(R.id.btn_dialog_4_buttons_left_1);
		View buttonLeft2 = dialogLayout
				.findViewById(R.id.btn_dialog_4_buttons_left_2);
		View buttonLeft3 = dialogLayout
				.findViewById(R.id.btn_dialog_4_buttons_left_3);
		View buttonLeft4 = dialogLayout
				.findViewById(R.id.btn_dialog_4_buttons_left_4);

		/**
		 * Button Click event
		 */
		buttonLeft1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dialog.dismiss();
				finishQuietly();
			}
		});
		buttonLeft2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		buttonLeft3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dialog.dismiss();
				yesOnAskExit(isReadonlyMode, saveOnNewFile, readOnlyMode2, docType,
						true, docSaveCapbility, false, bSend);
			}
		});
		buttonLeft4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dialog.dismiss();
				yesOnAskExit(isReadonlyMode, saveOnNewFile, readOnlyMode2, docType,
						true, docSaveCapbility, autoSaveEnable, bSend);
			}
		});

		dialog.setContentView(dialogLayout);
		dialog.setTitle(R.string.exit);

		return dialog;
	}

	/**
	 * Saves the current document on exit.
	 * <ol>
	 * <li>if any of supportSaveAs, saveOnNewFile, readOnlyMode2, docType or
	 * docSaveCapbility is true, saves as another file.</li>
	 * <li>else, saves in place; useBeam marks the save to board.</li>
	 * </ol>
	 * useAutoSave turns on the AutoSave flag and bSend is kept for the send
	 * action.
	 */
	final void yesOnAskExit(boolean supportSaveAs, boolean saveOnNewFile,
			boolean readOnlyMode2, boolean docType, boolean useBeam,
			boolean docSaveCapbility, boolean useAutoSave, boolean bSend) {
		// Shared action params tell the save actions this is a save on exit and whether bSend was
		// set.
		ActionManager actman = ActionManager.getInstance(this);
		actman.setParam("action.save.exit",
				new ActionParam(Boolean.valueOf(true)));
		actman.setParam("action.save.send",
				new ActionParam(Boolean.valueOf(bSend)));

		// finish passes the temporary flag as supportSaveAs, so temporary, new, read-only,
		// doc-type or capability-flagged documents go through Save As; only when all are false is
		// the document saved in place, with useBeam as save-to-board.
		if (supportSaveAs || saveOnNewFile || readOnlyMode2 || docType
				|| docSaveCapbility) {
			ActionParams prm = new ActionParams(3);
			SaveAction.setSaveAs(prm, true);
			SaveAction.setSesameSave(prm, useAutoSave);
			getAction(getSaveAsActionID()).action(prm);
			
		} else {
			ActionParams prm = new ActionParams(4);
			SaveAction.setSaveAs(prm, false);
			SaveAction.setSesameSave(prm, useAutoSave);
			SaveAction.setSaveToBoard(prm, useBeam);
			getAction(getSaveActionID()).action(prm);
		}
	}

	protected void finishQuietly() {
		// Closes without the save prompt in finish().
		super.finish();
	}

	public void lazyInitializeUI() {
	}

	private void unifiedLoad() {
		// Loading runs on a separate thread named "loading".
		new ImportThread(this, "loading").start();
	}

	@Override
	public Bitmap getThumbnail(int wantedWidth, int wantedHeight) {
		Document2 doc = getDocument();
		if (doc == null
				|| !DocumentContext.getContext(doc).isProtected()) {
		}
		return null;
	}

	@Deprecated
	public void setDocumentContext(DocumentContext _documentContext) {
		mDocumentContext = _documentContext;
	}

	@Deprecated
	public DocumentContext getDocumentContext() {
		// The explicitly set context wins; otherwise the one registered for the current document,
		// or null.
		if (mDocumentContext != null) {
			return mDocumentContext;
		}
		Document2 doc = getDocument();
		if (doc != null) {
			final DocumentContext docContext = DocumentContext
					.getContext(doc);
			return docContext;
		}
		return mDocumentContext;
	}

	public void requestFileListRefresh() {
		// Tells the caller through the result intent to refresh its file list.
		final Intent refresh = new Intent();
		refresh.putExtra("file_list_refresh", true);
		setResult(RESULT_OK, refresh);
	}

	public int getActivationStatus() {
		return mActivationStatus;
	}

	public void setActivationStatus(int activationStatus) {
		mActivationStatus = activationStatus;
	}

	public int getLicenseCheckStatus() {
		return mLicenseCheckStatus;
	}

	public void setLicenseCheckStatus(int licenseCheckStatus) {
		mLicenseCheckStatus = licenseCheckStatus;
	}

	public int getDrmCheckStatus() {
		return mDrmCheckStatus;
	}

	/**
	 * 이 TFA가 열고 있는 문서 Path를 반환한다.
	 */
	public String getFilePath(int forImageView, int maxLs) {
		return IntentUtil.getFilePath(getContentResolver(),
				getIntent());
	}

	@Override
	public int getTaskId() {
		return super.getTaskId();
	}

	public boolean isPreviewMode() {
		// Preview mode is the com.tf.intent.action.PREVIEW action, worked out once and cached.
		if (isPreviewMode == null) {
			Intent intent = getIntent();
			if (intent != null
					&& "com.tf.intent.action.PREVIEW".equals(intent.getAction())) {
				isPreviewMode = Boolean.TRUE;
			}
		}

		if (isPreviewMode == null) {
			isPreviewMode = Boolean.FALSE;
		}

		return isPreviewMode;
	}

	public final AppEventListener getImportExportListener() {
		return importExportListener;
	}

	public final void setImportExportListener(
			AppEventListener importExportListener) {
		this.importExportListener = importExportListener;
	}

	@Override
	public DocumentHost createDocumentImporter() {
		return null;
	}

	@Override
	public List createDocumentImportResultListener() {
		List listeners = new ArrayList();

		listeners.add(new DocumentOpenHelper(this));

		return listeners;
	}

	public boolean canOpen() {
		return getDocument() == null;
	}

	@Override
	public Document2 getDocument() {
		return null;
	}

	@Override
	public boolean isEditor() {
		return false;
	}

	private UnsupportedDataDescriptor unsupportedDataDescriptor;

	@Override
	public final UnsupportedDataDescriptor getUnSupportedDataDescriptor() {
		// Created once through the overridable factory and cached.
		if (unsupportedDataDescriptor == null) {
			unsupportedDataDescriptor = createUnSupportedDataDescriptor();
		}

		return unsupportedDataDescriptor;
	}

	protected UnsupportedDataDescriptor createUnSupportedDataDescriptor() {
		// Default descriptor that recognizes nothing: an empty array.
		return new UnsupportedDataDescriptor() {

			private DataDescriptor[] descriptors = new DataDescriptor[0];

			public DataDescriptor[] getRecognizableDataDescriptor() {
				return descriptors;
			}
		};
	}

	public void openDocument(String path) {
	}

	public void saveDocument() {
	}

	public void saveAsDocument(String path) {
	}

	public void closeDocument() {
	}

	public void printDocument() {
	}

	public void saveAsDocumentInteractively() {
	}

	public void printDocumentInteractively() {
	}

	/** @deprecated */
	@Deprecated
	public final boolean quit(int arg1) {
		return false;
	}

	@Override
	public String getApplicationName() {
		return null;
	}

	public int getSaveActionID() {
		return -1;
	}

	public int getSaveAsActionID() {
		return -1;
	}

	public SaveAsRadioItem[] getSaveAsRadioItems() {
		return null;
	}

	public int selectFilterType() {
		return -1;
	}

	public UndoManager getUndoManager() {
		return null;
	}

	public int getSesameSaveActionID() {
		// doAutoSave throws IllegalStateException when no action is found for the returned id.
		return -1;
	}

	public boolean isSesameSaveEnabled() {
		return true;
	}

	public int getAutoSaveTerm() {
		// 300000 ms, five minutes.
		return 300000;
	}

	public boolean isAutoSaveEnabled() {
		return false;
	}

	private void addExtraActionMenu(IActionbarManager menuManager, int id,
			int type, Intent intent) {
		// Looks up activities by the action string alone and uses the first match's icon and
		// label. Type 1 adds an icon button and other types an options item, and a
		// StartActivityAction bound to the original intent is put under the id.
		if (intent != null && menuManager != null
				&& isExportedActivityTarget(intent)) {
			String uri = intent.getAction();
			Intent launchIntent = new Intent(uri);

			PackageManager packageManager = getPackageManager();
			List<ResolveInfo> lists = packageManager.queryIntentActivities(
					launchIntent, 0);

			if (lists != null && lists.size() > 0) {
				ResolveInfo resolveInfo = lists.get(0);

				Drawable drawable = resolveInfo.activityInfo
						.loadIcon(packageManager);
				String label = (String) resolveInfo.activityInfo
						.loadLabel(packageManager);

				if (type == 1)
					menuManager.addIconButton(id, label, drawable, true, true);
				else
					menuManager.addOptionsMenuItem(id, label, drawable, true,
							true);

				menuManager.setEnabled(id, true);

				Action2 actionStartActivity = new StartActivityAction(this, this, id,
						intent);
				putAction(id, actionStartActivity);
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Without an action bar manager the menu is not built but still reported as handled.
		if(mActionbarManager != null) {
			return super.onCreateOptionsMenu(menu);
		} else {
			return true;
		}
	}

	// Abstract methods
	public abstract void initializeActionMap();

	public abstract void initializeUI();

	boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) this
				.getSystemService(CONNECTIVITY_SERVICE);
		// No active network counts as not connected.
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		if (networkInfo == null) {
			return false;
		}

		if (networkInfo.isConnected())
			return true;
		else
			return false;
	}

	/**
	 * Told by the text-to-speech engine that the text the screen read aloud has been spoken.
	 */
	static final class TableStyleItemView implements OnUtteranceCompletedListener {

		private final TFActivity activity;

		TableStyleItemView(TFActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onUtteranceCompleted(String utteranceId) {
			// Clears the flag speakImpl and onKeyDown read, so the next speak call starts speech
			// rather than stopping it.
			activity.mIsSpeaking = false;
		}
	}

	/**
	 * Applies the preferences the document screens share once they have changed.
	 */
	static final class LinePainter {

		/**
		 * The auto-save interval may have changed: the idle timers are armed again with it.
		 */
		static void applyPreferences(TFActivity activity) {
			// Re-arms every idle alarm from now with each listener's current timeout.
			activity.rescheduleAllIdleTimer();
		}
	}

	/**
	 * Loader thread: reads the newfile, templatefile and file_display_name extras, works out the
	 * path and name, and passes them to the loader with the activity's result listeners.
	 */
	static final class ImportThread extends java.lang.Thread {
		final com.tf.thinkdroid.common.app.TFActivity this$0;

		ImportThread(com.tf.thinkdroid.common.app.TFActivity this$0, java.lang.String name)
	    {
	        super(name);
	        this.this$0 = this$0;
	    }

		@Override
		public final void run()
	    {
	        java.lang.String documentName = null;
	        com.tf.base.measure.Measure.mark("INIT_OPEN", com.tf.thinkdroid.common.app.TFActivity.class.getName() + ".unifiedLoad-start");
	        com.tf.common.api.DocumentHolder token = this.this$0;
	        com.tf.common.framework.documentloader.DocumentHost documentImporter = token.createDocumentImporter();
	        android.content.Intent intent = this.this$0.getIntent();
	        android.net.Uri uri = intent.getData();
	        boolean isNewFile = intent.getBooleanExtra("newfile", false);
	        boolean isTemplate = intent.getBooleanExtra("templatefile", false);
	        java.lang.String documentDisplayName = intent.getStringExtra("file_display_name");
	        java.util.List resultListeners = token.createDocumentImportResultListener();
	        // A loader is fetched only when createDocumentImporter returns a host, and this class
	        // returns null, so only subclasses load.
	        com.tf.common.framework.documentloader.DocumentLoader documentLoader = documentImporter == null ? null : com.tf.common.framework.documentloader.DocumentLoaderFactory.getDocumentLoader(this.this$0);
	        // With no loader for this activity (one that makes no host loads on its own), nothing is
	        // imported and the end measurement is not logged.
	        if (documentLoader != null) {
	            java.lang.String documentPath;
	            // A new file has no path to import; its name, if there is a URI, comes from that
	            // URI.
	            if (isNewFile) {
	                documentPath = null;
	            } else {
	                documentPath = uri.toString();
	            }
	            if (isNewFile && uri != null) {
	                java.net.URI fileURI = java.net.URI.create(uri.toString());
	                documentName = new java.io.File(fileURI).getName();
	            }
	            if (documentPath != null && documentPath.startsWith("file")) {
	                try {
	                    java.net.URI fileURI = java.net.URI.create(documentPath);
	                    java.io.File file = new java.io.File(fileURI);
	                    documentName = file.getName();
	                    documentPath = file.getAbsolutePath();
	                } catch (java.lang.Exception ue) {
	                    // strip the "file://" prefix
	                    documentPath = documentPath.substring(7, documentPath.length());
	                    java.io.File file = new java.io.File(documentPath);
	                    documentName = file.getName();
	                }
	            }
	            if (com.tf.base.DebugLog.isDebug()) {
	                android.util.Log.d("Thinkdroid", "intent Document Name : " + documentDisplayName);
	            }
	            // The display-name extra wins over the name taken from the path.
	            java.lang.String nameString = documentDisplayName;
	            if (nameString == null) {
	                nameString = documentName;
	            }
	            this.this$0.getIntent().getStringExtra("local_contenturi_realpath");
	            documentLoader.importDocument(documentImporter, documentPath, resultListeners, nameString, isTemplate, "");
	            com.tf.base.measure.Measure.mark("INIT_OPEN", com.tf.thinkdroid.common.app.TFActivity.class.getName() + ".unifiedLoad-end");
	        }
	    }
	}

	static final class RelaunchExit implements java.lang.Runnable {
		final com.tf.thinkdroid.common.app.TFActivity this$0;

		RelaunchExit(com.tf.thinkdroid.common.app.TFActivity this$0)
	    {
	        this.this$0 = this$0;
	    }

		@Override
		public final void run()
	    {
	        // Logs with a stack trace, then ends the process so the scheduled relaunch starts in a
	        // fresh one.
	        android.util.Log.d("Thinkdroid", "requestRelaunch. system.exit", new java.lang.Throwable());
	        java.lang.System.exit(0);
	    }
	}
}
