/*
 * Drives the viewer's UI around an AbstractWriteActivity: it fills the action bar and options
 * menu, sets which items are enabled, builds the find bar on demand and shows toasts and a
 * progress dialog. initializeUI must run first, because it builds the menu and action bar and
 * creates the context menu handler that later calls return. Three toasts are kept: a plain toast
 * for messages, a corner message toast, and a PageToast shared by the zoom and page indicators.
 * The two corner toasts are placed top right, or top left in right-to-left layouts. The cached
 * direction flag decides this, and onConfigurationChanged rebuilds those toasts when the direction
 * flips. Work that may start off the UI thread is posted to the activity's Handler.
 */
package com.tf.thinkdroid.write.ni.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tf.ni.NativeInterface;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.FullScreener;
import com.tf.thinkdroid.common.spopup.v2.SPopupManagerV2;
import com.tf.thinkdroid.common.util.LayoutDirectionUtil;
import com.tf.thinkdroid.common.util.PageToast;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.common.util.ActionBarUtil;
import com.tf.thinkdroid.common.util.samsung.SamsungUtils;
import com.tf.thinkdroid.common.util.DebugTrace;
import com.tf.thinkdroid.common.widget.OnCloseListener;
import com.tf.thinkdroid.common.widget.FinderView;
import com.tf.thinkdroid.common.widget.FocusChangeListener;
import com.tf.thinkdroid.common.widget.IActionbarManager;
import com.tf.thinkdroid.common.widget.OnKeywordChangeListener;
import com.tf.thinkdroid.common.widget.OnNextListener;
import com.tf.thinkdroid.common.widget.OnOptionsListener;
import com.tf.thinkdroid.common.widget.OnPreviousListener;
import com.tf.thinkdroid.common.widget.FindReplaceListener;
import com.tf.thinkdroid.write.ni.action.IWriteActionManager;
import com.tf.thinkdroid.write.ni.util.WriteMaintainEncodingUtils;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;
import com.tf.thinkdroid.write.ni.viewer.DocumentSessionManager;
import com.thinkfree.io.DocumentSession;

public class WriteViewerUIManager implements IWriteUIManager {
    /**
     * Log tag; logging only happens while DEBUG is true.
     */
    private static String TAG = "WriteViewerUIManager";
    protected AbstractWriteActivity mWriteActivity;
    protected IWriteContextMenuHandler mContextMenuHandler;
    /**
     * Shared by showZoomToast and showPageToastMessage, so a zoom toast and a page toast replace
     * each other's text in the same corner toast.
     */
    protected PageToast mTimeToast;
    /**
     * View modes accepted by handleProgressDlg: start opens a dialog, progress updates its
     * message, end dismisses it.
     */
    protected static final int PROGRESS_START = 0x000000AA;
    protected static final int PROGRESS = 0x000000BB;
    protected static final int PROGRESS_END = 0x000000CC;
    /**
     * Reused by showToast and by showToastMessage when called off the UI thread; its gravity and
     * duration stay as last set until changed again.
     */
    protected Toast mToast;
    private static boolean DEBUG = false;

    private FinderView mFinderView;
    /**
     * Only touched inside Runnables posted to the activity's Handler, so it is read and replaced
     * on that handler's thread.
     */
    ProgressDialog mProgressDialog;
    protected Toast mMessageToast;
    /**
     * Right-to-left state captured when the toasts were last built; compared with the live value
     * in onConfigurationChanged.
     */
    private boolean mIsRTL;
    /**
     * One-shot switch: false makes the next showPageToastMessage call skip its toast and reset
     * this to true.
     */
    private boolean mIsShowPageToast = true;

    /**
     * Creates WriteViewerUIManager with the given activity.
     * 
     * @param activity the write activity
     */
    public WriteViewerUIManager(final AbstractWriteActivity activity) {
        if (activity == null && DEBUG) {
            Log.d(TAG, "----- AbstractWriteActivity is null in WriteViewerUIManager Constructor -----");
        }
        mWriteActivity = activity;
        // Must be set before the reset calls below, because both read it to choose the toast's
        // corner.
        mIsRTL = LayoutDirectionUtil.isRtl(mWriteActivity);
        mToast = Toast.makeText(mWriteActivity, "", Toast.LENGTH_SHORT);

        resetMessageToast();
        resetToast();
    }

    /**
     * Rebuilds the corner message toast shown by showCustomToastMessage. It sits 10dp in from the
     * top and from the right edge, or the left edge in right-to-left layouts. When the toast view
     * is a LinearLayout its content is centered.
     */
    public void resetMessageToast() {
        mMessageToast = Toast.makeText(mWriteActivity, "", Toast.LENGTH_SHORT);

        int x_scale = DisplayUtils.dpToPx(mWriteActivity, 10);
        int y_scale = DisplayUtils.dpToPx(mWriteActivity, 10);

        // If it's layout direction is RTL, toast's gravity is changed to left.
        mMessageToast.setGravity((mIsRTL ? Gravity.LEFT : Gravity.RIGHT) | Gravity.TOP, x_scale, y_scale);
        View toastView = mMessageToast.getView();
        if (toastView instanceof LinearLayout) {
            ((LinearLayout) toastView).setGravity(Gravity.CENTER);
        }
    }

    /**
     * Rebuilds the PageToast used for page and zoom indicators, with a 1000 duration, and places
     * it in the same corner with the same 10dp offsets as the message toast. Its inner Toast's
     * view is centered when it is a LinearLayout.
     */
    public void resetToast() {
        mTimeToast = PageToast.makeText(mWriteActivity, "", 1000);

        int x_scale = DisplayUtils.dpToPx(mWriteActivity, 10);
        int y_scale = DisplayUtils.dpToPx(mWriteActivity, 10);

        // If it's layout direction is RTL, toast's gravity is changed to left.
        mTimeToast.setGravity((mIsRTL ? Gravity.LEFT : Gravity.RIGHT) | Gravity.TOP, x_scale, y_scale);
        View toastView = mTimeToast.toast.getView();
        if (toastView instanceof LinearLayout) {
            ((LinearLayout) toastView).setGravity(Gravity.CENTER);
        }
    }
    
	@Override
	public void initializeUI() {
        if (DEBUG) {
            Log.d(TAG, "----- Initialize UI -----");
        }

        // Reset here, before the menu and action bar are filled; handleAfterDocumentLoaded later
        // calls ActionBarUtil.apply.
        ActionBarUtil.reset();

        // create menu
        createOptionsMenu();
        // initialize actionbar
        initializeActionbar();
        // create context menu
        mContextMenuHandler = mWriteActivity.createContextMenuHandler();
	}

    @Override
    public boolean createOptionsMenu() {
        IActionbarManager amgr = mWriteActivity.getActionbarManager();
        boolean bRet = false;
        if (amgr != null) {
            if (mWriteActivity.isPreviewMode()) {
                setAllOptionsMenuItemEnabled();
                bRet = true;
            } else {
                Resources resources = mWriteActivity.getResources();

                amgr.addOptionsMenuItem(9999020, resources.getString(R.string.send),
                        resources.getDrawable(R.drawable.ic_actionbar_send), true);
                amgr.addOptionsMenuItem(9999025, resources.getString(R.string.properties),
                        resources.getDrawable(R.drawable.ic_menu_properties), true);
                amgr.addOptionsMenuItem(9999028, resources.getString(R.string.zoom),
                        resources.getDrawable(R.drawable.ic_menu_zoom), true);
                amgr.addOptionsMenuItem(9999023, resources.getString(R.string.preferences),
                        resources.getDrawable(R.drawable.ic_menu_preferences), true);
                // The edit item is only added while DebugTrace is enabled, and its label depends
                // on whether the checked editor package is installed.
                if (DebugTrace.isEnabled()) {
                    String label = resources.getString(R.string.edit);
                    
                    if (!SamsungUtils.isInstalledApplication(mWriteActivity, "com.lordedor.office.editor")) { // if the editor isn't installed, replace 'edit' with 'editor_download'.
                    	label = resources.getString(R.string.editor_download);
                    }
                    
                    amgr.addOptionsMenuItem(9999069, label, resources.getDrawable(R.drawable.ic_menu_edit), true);
                }
                amgr.addOptionsMenuItem(9999070, resources.getString(R.string.encoding_initailize), null, true);
                amgr.addOptionsMenuItem(9999067, resources.getString(R.string.about), null, true);
                setAllOptionsMenuItemEnabled();
                // The activity then receives onPrepareOptionsMenu callbacks for this menu.
                amgr.setOnPrepareOptionsMenuListener(mWriteActivity);
                // Hands the current configuration to the activity once the items exist.
                mWriteActivity.onConfigurationChanged(mWriteActivity.getResources().getConfiguration());

                bRet = true;

                if (DEBUG) {
                    Log.d(TAG, "----- Created Options Menu -----");
                }
            }
        }

        return bRet;
    }

    @Override
    public void setAllOptionsMenuItemEnabled() {
        setAllOptionsMenuItemEnabled(null);
    }

    @Override
    public void setAllOptionsMenuItemEnabled(final Boolean enabled) {
        IActionbarManager amgr = mWriteActivity.getActionbarManager();
        if (amgr != null) {
            if (mWriteActivity.isPreviewMode()) {
                amgr.setEnabled(9999035, enabled != null ? enabled.booleanValue() : true);
            } else {
                amgr.setEnabled(9999049, enabled != null ? enabled.booleanValue() : true);
                DocumentSessionManager docManager = mWriteActivity.getDocumentSessionManager();
                boolean isNewTemplate = false;
                if (docManager != null) {
                    // New and template documents can't be sent.
                    isNewTemplate = (docManager.isNewFile() || docManager.isTemplateFile());
                }
                amgr.setEnabled(9999020, enabled != null ? enabled.booleanValue() && !isNewTemplate : true);
                amgr.setEnabled(9999057, enabled != null ? enabled.booleanValue() : true);
                amgr.setEnabled(9999025, enabled != null ? enabled.booleanValue() : true);
                amgr.setEnabled(9999028, enabled != null ? enabled.booleanValue() : true);
                amgr.setEnabled(9999023, enabled != null ? enabled.booleanValue() : true);
                amgr.setEnabled(9999067, !isFinderView());
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(IActionbarManager optionsMenu) {
        // Returns false when there is no action bar manager, or when a non-preview document has no
        // session manager yet; in that second case nothing is changed. Otherwise it enables the
        // items each time the menu is prepared, and returns true.
        boolean bRet = false;
        IActionbarManager amgr = mWriteActivity.getActionbarManager();
        if (amgr != null) {
            if (mWriteActivity.isPreviewMode()) {
                amgr.setEnabled(9999035, true);
            } else {
                DocumentSessionManager docManager = mWriteActivity.getDocumentSessionManager();
                if (docManager == null) {
                    return false;
                }

                boolean isNewTemplate = (docManager.isNewFile() || docManager.isTemplateFile());
                amgr.setEnabled(9999049, true);
                // Send is also disabled while the activity reports filtering.
                amgr.setEnabled(9999020, !mWriteActivity.isFiltering() && !isNewTemplate);
                amgr.setEnabled(9999057, true);
                amgr.setEnabled(9999025, true);
                amgr.setEnabled(9999028, true);

                if (DebugTrace.isEnabled()) {
                    amgr.setEnabled(9999069, true);
                    // The edit item is hidden once the document has been modified.
                    amgr.setItemVisibility(9999069, docManager.isModified() ? View.GONE : View.VISIBLE);
                }

                amgr.setEnabled(9999023, true);
                amgr.setEnabled(9999067, !isFinderView());

                DocumentSession session = docManager.getDocumentSession();
                // The encoding-reset item is shown only when an encoding file exists for the
                // session, and is disabled when that file is already in its initial state.
                if (WriteMaintainEncodingUtils.existsEncodingFile(session)) {
                    amgr.setItemVisibility(9999070, View.VISIBLE);
                    boolean bInitiazeState = WriteMaintainEncodingUtils.isInitEncodingFile(session);
                    amgr.setEnabled(9999070, bInitiazeState ? false : true);
                } else {
                    amgr.setItemVisibility(9999070, View.GONE);
                }
            }
            bRet = true;
        }

        return bRet;
    }

    /**
     * Preview mode gets one attachment button; any other mode gets the search button. The bar is
     * invalidated after the button is added, then the current configuration is handed to the
     * activity.
     */
    public void initializeActionbar() {
        IActionbarManager actionbarManager = mWriteActivity.getActionbarManager();
        if (actionbarManager != null) {
            Resources resources = mWriteActivity.getResources();
            if (mWriteActivity.isPreviewMode()) {
                actionbarManager.addIconButton(
                        Integer.valueOf(9999035),
                        resources.getString(R.string.btn_email_attach_preview),
                        resources.getDrawable(R.drawable.btn_attach), true);
            } else {
                actionbarManager.addIconButton(Integer.valueOf(9999003),
                        resources.getString(R.string.search),
                        resources.getDrawable(R.drawable.ic_actionbar_find),
                        true);
            }
            actionbarManager.invalidate();
            mWriteActivity.onConfigurationChanged(mWriteActivity.getResources().getConfiguration());
        }
    }

    @Override
    public void showToastMessage(final String msg) {
        // On the UI thread, the shared toast is cancelled and a fresh short toast carries the
        // message. Off the UI thread, the shared toast is reused through the Handler, so it keeps
        // whatever duration and gravity showToast last gave it.
        if (mWriteActivity.isUiThread()) {
            if (mToast != null) {
                mToast.cancel();
            }
            Toast.makeText(mWriteActivity, msg, Toast.LENGTH_SHORT).show();
        } else {
            mWriteActivity.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (mToast != null) {
                        mToast.setText(msg);
                        mToast.show();
                    }
                }
            });
        }
    }

    @Override
    public void showToastMessage(String msg, int mode) {
        showToastMessage(msg, 0, mode);
    }

    @Override
    public void showToastMessage(String msg, int duration, int mode) {
        int yGap = 0;
        if ((mode & Gravity.TOP) == Gravity.TOP) {
            yGap = (int) DisplayUtils.dpToPx(10.0F);
        }
        int xGap = 0;
        if (((mode & Gravity.LEFT) == Gravity.LEFT) || ((mode & Gravity.RIGHT) == Gravity.RIGHT)) {
            xGap = (int) DisplayUtils.dpToPx(2.0F);
        }
        showToast(msg, duration, mode, xGap, yGap);
    }

    @Override
    public void showToastMessage(final String msg, final int duration, final int mode, final int x, final int y) {
        showToast(msg, duration, mode, x, y);
    }

    @Override
    public void showZoomToast(float zoomRate) {
        if (mWriteActivity.isOnPause()) {
            return;
        }

        int zoom = (int) (zoomRate * 100);
        String text = mIsRTL ? "%" + zoom : String.valueOf(zoom) + "%";

        if (mWriteActivity.getWriteView() != null) {
            Rect r = new Rect();
            Window window = mWriteActivity.getWindow();
            // The visible frame excludes system decorations and, in a split or windowed layout,
            // covers only this window's part of the screen.
            window.getDecorView().getWindowVisibleDisplayFrame(r);
            
            WindowManager wm = (WindowManager) mWriteActivity.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int mWidth = size.x;
            int mHeight = size.y;

            int x, y;
            x = y = 0;
            int mode = Gravity.TOP | (mIsRTL ? Gravity.LEFT : Gravity.RIGHT);
            if (mWriteActivity.getActionbarManager() != null) {
                // Starts the offset below the action bar, when there is one.
                y = mWriteActivity.getActionbarManager().getActionbarHeight();
            }

            int statusBarHeight, identifier;
            identifier = mWriteActivity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (identifier > 0) {
                statusBarHeight = mWriteActivity.getResources().getDimensionPixelSize(identifier);

                // In a split window the offset also moves down by the visible frame's top. It then
                // moves back up by the status bar height when the content view does not start at
                // the top.
                if (FullScreener.guessInSplittedWindow(mWriteActivity)) {
                    y += r.top;

                    View view = window.findViewById(android.R.id.content);
                    if (view.getTop() != 0) {
                        y -= statusBarHeight;
                    }
                }
            } else {
                // When the status bar dimension is not found, the action bar offset is dropped;
                // mode never contains BOTTOM here, so y ends at 0.
                if ((mode & Gravity.BOTTOM) == Gravity.BOTTOM) {
                    y = mHeight - r.bottom;
                } else {
                    y = 0;
                }
            }

            // Converts the frame edge into an offset from the screen edge the toast is anchored
            // to. Example: on a screen 1080 wide whose visible frame ends at right 540, x is 540,
            // so the toast stays inside the frame.
            if ((mode & Gravity.LEFT) == Gravity.LEFT) {
                x = r.left;
            } else if ((mode & Gravity.RIGHT) == Gravity.RIGHT) {
                x = mWidth - r.right;
            }

            mTimeToast.setGravity(mode, x, y);
            mTimeToast.setText(text);
            mTimeToast.show();
        }
    }

    /**
     * Centers the shared toast's content, then sets duration, text and, when mode is non-zero,
     * gravity and offsets before showing it. Off the UI thread these steps run later through the
     * activity's Handler.
     */
    private void showToast(final String msg, final int duration, final int mode, final int x, final int y) {
        View toastView = mToast.getView();
        if (toastView instanceof LinearLayout) {
            ((LinearLayout) toastView).setGravity(Gravity.CENTER);
        }

        if (mWriteActivity.isUiThread()) {
            // A duration of 0 is Toast.LENGTH_SHORT, which is what showToastMessage(msg, mode)
            // passes.
            mToast.setDuration(duration);
            if (mode != 0) {
                mToast.setGravity(mode, x, y);
            }
            mToast.setText(msg);
            mToast.show();
        } else {
            Handler handler = mWriteActivity.getHandler();

            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mToast != null) {
                        mToast.setDuration(duration);
                        if (mode != 0) {
                            mToast.setGravity(mode, x, y);
                        }
                        mToast.setText(msg);
                        mToast.show();
                    }
                }
            });
        }
    }

    /**
     * Checks whether the FinderView is initialized or not.
     * 
     * @return true if the FinderView has been created
     */
    public boolean isInitFinerView() {
        return mFinderView != null;
    }

    @Override
    public FinderView getFinderView() {
        if (mFinderView == null) {
            ViewStub findStub = (ViewStub) (mWriteActivity.findViewById(R.id.write_control_find_stub));
            FinderView findView = (FinderView) findStub.inflate();
            findView.setOnCloseListener(new OnCloseListener() {
                @Override
                public void onClose() {
                    // Closing the bar goes through the activity rather than only hiding the view.
                    mWriteActivity.dismissFinderView();
                }
            });
            findView.findViewById(R.id.findview_message).setBackgroundColor(Color.GRAY);

            IWriteActionManager actionMgr = mWriteActivity.getWriteActionManager();
            findView.setVisibility(View.GONE);
            findView.setOnKeywordChangeListener((OnKeywordChangeListener) actionMgr
                    .getFinderViewAction(9999054));
            findView.setOnPreviousListener((OnPreviousListener) actionMgr.getFinderViewAction(9999006));
            findView.setOnNextListener((OnNextListener) actionMgr.getFinderViewAction(9999005));

            findView.setOnEditTextFocusListener(new FocusChangeListener() {
                @Override
                public void onFocusChanged(boolean isFocus) {
                }
            });
            findView.setOnOptionsListener((OnOptionsListener) actionMgr.getFinderViewAction(9999058));

            mFinderView = findView;
            // 0: match case, 1: whole word only
            mFinderView.setCheckBoxText(0, mWriteActivity.getResources().getString(
                    R.string.match_case));
            mFinderView.setCheckBoxText(1,
                    mWriteActivity.getResources().getString(R.string.find_whole_word_only));
            mFinderView.setEditMode(true);
            FindReplaceListener replaceListener = (FindReplaceListener) actionMgr
                    .getFinderViewAction(9999055);
            mFinderView.setOnReplaceListener(replaceListener);
        }

        return mFinderView;
    }

    /**
     * Places the finder's option popup, if it is showing, against its button again after the
     * finder's buttons changed.
     */
    public void updateOptionPanelLayout() {
        if (mFinderView != null && mFinderView.optionPopup != null
                && mFinderView.optionPopup.isShowing()) {
            // Widths and heights of -1 keep the popup's current size and re-anchor it to the
            // option button.
            mFinderView.optionPopup.update(mFinderView.optionButton, -1, -1);
        }
    }

    /**
     * Initialize the EditMode of FinderView.
     * 
     * @param finderView the finder view
     */
    protected void initFinderViewEidtMode(FinderView finderView) {
        finderView.setEditMode(false);
    }
    
	@Override
	public void initializeSPopupContents(int bookMarkStringId) {
	}

	@Override
	public IWriteContextMenuHandler getContextMenuHandler() {
        return mContextMenuHandler;
	}
	
	@Override
	public void handleProgressDlg(final int viewMode, final int percentage, final String title,
			final boolean bDisplayMessage) {
		
		mWriteActivity.getHandler().post(new Runnable() {
			public void run() {
				switch (viewMode) {
				case PROGRESS_START:
					// A new start step dismisses any dialog already shown and replaces the field
					// with a new dialog.
					if (mProgressDialog != null) {
						mProgressDialog.dismiss();
					}
					mProgressDialog = new ProgressDialog(mWriteActivity);
					mProgressDialog.setMessage(title);
					mProgressDialog.show();
					break;
				case PROGRESS:
					if (mProgressDialog != null) {
						mProgressDialog.setMessage(title);
					}
					break;
				case PROGRESS_END:
					if (mProgressDialog != null) {
						mProgressDialog.setMessage(title);
						mProgressDialog.dismiss();
						// Cleared so a later progress or end call without a new start does
						// nothing.
						mProgressDialog = null;
					}
					break;
				}
			}
		});
	}
	
	@Override
	public boolean isShowSPopup() {
		// S pop-up is not supported
		return false;
	}
	
	@Override
	public int getSPopupDepthViewId(int dimension) {
		// S pop-up is not supported
		return -1;
	}
	
	@Override
	public void setSupportContextMenu(boolean state) {
	}
	
	@Override
	public void initFontList() {
	}
	
	@Override
	public boolean isFinderView() {
		// True once the find bar has been built, even while it is hidden; the about item's enabled
		// state follows this.
		return mFinderView != null;
	}

	@Override
	public SPopupManagerV2 getSPopupManager() {
		// Always null. Because not support the SPopup.
		return null;
	}
	
    @Override
    public void showCustomToastMessage(String msg) {
        // Uses the corner message toast built by resetMessageToast, without a thread check.
        mMessageToast.setText(msg);
        mMessageToast.show();
    }

	@Override
	public void handleAfterDocumentLoaded() {
		// Sets the native document view's background color for this document's type and id.
		NativeInterface.getInstance().setDocumentViewBackgroundColor(mWriteActivity.getDocType(), 
				mWriteActivity.getDocId(), mWriteActivity.getResources().getColor(R.color.write_viewer_document_background));

        // Pairs with the reset done in initializeUI.
        ActionBarUtil.apply(mWriteActivity.getApplicationContext());

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Any open context menu is dismissed first.
		IWriteContextMenuHandler ctxMenuHandler = getContextMenuHandler();
		if (ctxMenuHandler != null) {
			ctxMenuHandler.dismissContextMenu();
		}
		
		// If layout direction is changed, re-create toast.
		if (mIsRTL != LayoutDirectionUtil.isRtl(mWriteActivity)) {
			mIsRTL = !mIsRTL;
			resetMessageToast();
			resetToast();
		}
	}
	
    @Override
    public void showPageToastMessage(int pageCount, int page) {
        if (mWriteActivity.isOnPause()) {
            // If toast is showed after activity is onPause status, the show method will
            // throw BadTokenException exception.
            return;
        }

		// Consumes one pending skip set by setShowPageToastState(false) and shows nothing.
		if (mIsShowPageToast == false) {
			mIsShowPageToast = true;
		} else {

			if (mWriteActivity.getWriteView() != null) {
				String pageStr;

				if (pageCount == 0) {
					pageStr = String.valueOf(page + 1);
				} else {
					if (mIsRTL) // If the layout state is RTL.
					{
						pageStr = String.valueOf(pageCount) + "/" + String.valueOf(page + 1);
					} else {
						pageStr = String.valueOf(page + 1) + "/" + String.valueOf(pageCount);
					}
				}
				Rect r = new Rect();
				Window window = mWriteActivity.getWindow();
				window.getDecorView().getWindowVisibleDisplayFrame(r);

				WindowManager wm = (WindowManager) mWriteActivity.getSystemService(Context.WINDOW_SERVICE);
				Display display = wm.getDefaultDisplay();
				Point size = new Point();
				display.getSize(size);
				int mWidth = size.x;
				int mHeight = size.y;

				int x, y;
				x = y = 0;
				int mode = Gravity.TOP | (mIsRTL ? Gravity.LEFT : Gravity.RIGHT);
				// Mode always contains TOP here, so this block always runs.
				if ((mode & Gravity.TOP) == Gravity.TOP) {
					if (mWriteActivity.getActionbarManager() != null) {
						y = mWriteActivity.getActionbarManager().getActionbarHeight();
					}

					int statusBarHeight, identifier;
					identifier = mWriteActivity.getResources().getIdentifier("status_bar_height", "dimen", "android");
					if (identifier > 0) {
						statusBarHeight = mWriteActivity.getResources().getDimensionPixelSize(identifier);

						if (FullScreener.guessInSplittedWindow(mWriteActivity)) {
							y += r.top;

							View view = window.findViewById(android.R.id.content);
							if (view.getTop() != 0) {
								y -= statusBarHeight;
							}
						}
					} else {
						if ((mode & Gravity.BOTTOM) == Gravity.BOTTOM) {
							y = mHeight - r.bottom;
						} else {
							y = 0;
						}
					}
				}

				if ((mode & Gravity.LEFT) == Gravity.LEFT) {
					x = r.left;
				} else if ((mode & Gravity.RIGHT) == Gravity.RIGHT) {
					x = mWidth - r.right;
				}

				mTimeToast.setGravity(mode, x, y);
				mTimeToast.setText(pageStr);
				mTimeToast.show();
			}
		}
	}

	/**
	 * Sets whether the next page toast is shown. If set to false, the next page toast is skipped once.
	 * 
	 * @param state false to skip the next page toast
	 */
	public void setShowPageToastState(boolean state) {
		mIsShowPageToast = state;
	}

	@Override
	public void cancelToast() {
		// Cancels only the shared page and zoom toast; the message toasts are left alone.
		if (mTimeToast != null)
			mTimeToast.toast.cancel();
	}
}
