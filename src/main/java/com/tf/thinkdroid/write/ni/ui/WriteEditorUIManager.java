/*
 * Builds and drives the editor-side UI of the write activity: the actionbar options menu and icon
 * buttons, the spopup handler, a lazily built format toolbar paired with a tabbed popup, and
 * corner toasts for page number and zoom. initializeUI sets the order: options menu, spopup
 * handler, actionbar buttons, then the activity's context menu handler. The format toolbar needs
 * getSPopupManager, so it can only be built once the spopup handler exists. Page and zoom toasts
 * share the superclass field mTimeToast, and showTimeBaseToast positions it before every show.
 * Menu enabled states are set once after creation and refreshed in onPrepareOptionsMenu, and
 * handleAfterDocumentLoaded posts a task that loads fonts and picks editor or viewer mode.
 */
package com.tf.thinkdroid.write.ni.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.tf.ni.NativeInterface;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.FullScreener;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.common.util.LayoutDirectionUtil;
import com.tf.thinkdroid.common.util.PageToast;
import com.tf.thinkdroid.common.widget.FinderView;
import com.tf.thinkdroid.common.widget.FindReplaceListener;
import com.tf.thinkdroid.common.widget.FormatToolbarManager;
import com.tf.thinkdroid.common.widget.IActionbarManager;
import com.tf.thinkdroid.pdf.export.TfPdfWriter;
import com.tf.thinkdroid.spopup.v2.SPopupManager;
import com.tf.thinkdroid.spopup.v2.TabbedPopup;
import com.tf.thinkdroid.spopup.v2.ValueChangeListener;
import com.tf.thinkdroid.spopup.v2.item.AutoShapeItem;
import com.tf.thinkdroid.spopup.v2.item.ColorChooserItem;
import com.tf.thinkdroid.spopup.v2.item.FontSizeItem;
import com.tf.thinkdroid.spopup.v2.item.GroupButtonItem;
import com.tf.thinkdroid.spopup.v2.item.ListItemGroup;
import com.tf.thinkdroid.spopup.v2.item.NumberGalleryItem;
import com.tf.thinkdroid.spopup.v2.item.NumberPickerItem;
import com.tf.thinkdroid.spopup.v2.item.PickerButtonItem;
import com.tf.thinkdroid.spopup.v2.item.SPopupItem;
import com.tf.thinkdroid.spopup.v2.item.SpinnerArrayItem;
import com.tf.thinkdroid.spopup.v2.item.TwoPartButtonItem;
import com.tf.thinkdroid.spopup.v2.item.groupbutton.GroupButtonContainer;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.util.WriteEditorUtil;
import com.tf.thinkdroid.write.ni.util.WriteMaintainEncodingUtils;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;
import com.tf.thinkdroid.write.ni.viewer.DocumentSessionManager;
import com.tf.thinkdroid.write.ni.widget.item.WriteEditorTwoPartButtonItem;
import com.thinkfree.io.DocumentSession;

/**
 *	This is UI Manager class for the editor (WriteActivity).
 */
public class WriteEditorUIManager extends WriteViewerUIManager {

	/**
	 * Log tag, used only by the debug message in initializeUI, which prints only when DEBUG is
	 * true.
	 */
	static private String TAG = WriteEditorUIManager.class.getSimpleName();
	static private boolean DEBUG = false;
	
	/**
	 * When false, getContextMenuHandler returns null even though initializeUI still creates the
	 * handler; changed only through setSupportContextMenu.
	 */
	private boolean mSupportContextMenu = true;
	
	/**
	 * The spopup handler 
	 */
	private WriteEditorSPopupHandler mSpopupHandler;
	/**
	 * Null until the first getFormatToolbarManager call that builds it, and stays null when the
	 * activity does not use the format toolbar. Every toolbar listener reads this field rather
	 * than the local copy, so the listeners rely on it being assigned at the end of the build.
	 */
	FormatToolbarManager mFormatToolbarManager;
	
	/**
	 * -1 until setShownSPopupActionId records a value; this class only stores it and hands it
	 * back.
	 */
	private int shownActionId = -1;
	
	/**
	 * Drawable for each underline style, index-matched with UNDERLINE_ACTION_ID: both hold 16
	 * entries and are passed together to the ListItemGroup of the underline tab, so entry i of one
	 * pairs with entry i of the other.
	 */
	private final int[] UNDERLINE_IMAGE_ID = {
			R.drawable.sp_write_btn_underline_single, R.drawable.sp_write_btn_underline_double,
			R.drawable.sp_write_btn_underline_thick, R.drawable.sp_write_btn_underline_dot,
			R.drawable.sp_write_btn_underline_dotthick, R.drawable.sp_write_btn_underline_dash,
			R.drawable.sp_write_btn_underline_dashthick,
			R.drawable.sp_write_btn_underline_longdash,
			R.drawable.sp_write_btn_underline_longdasthick,
			R.drawable.sp_write_btn_underline_dashdot,
			R.drawable.sp_write_btn_underline_dashdotthick,
			R.drawable.sp_write_btn_underline_dashdotdot,
			R.drawable.sp_write_btn_underline_dotdotthick,
			R.drawable.sp_write_btn_underline_wave,
			R.drawable.sp_write_btn_underline_wavethick,
			R.drawable.sp_write_btn_underline_doublewave};

	/**
	 * Sixteen consecutive action IDs, 8888114 through 8888129; adding or removing a style means
	 * changing both arrays at the same index.
	 */
	private final int[] UNDERLINE_ACTION_ID = {
			8888114, 8888115, 8888116, 8888117, 8888118, 8888119, 8888120,
	        8888121, 8888122, 8888123, 8888124, 8888125, 8888126, 8888127,
	        8888128, 8888129};
	/**
	 * One-shot flag: set by skipNextToast and cleared by the next showPageToastMessage call, which
	 * then shows nothing.
	 */
	private boolean mIsSkipShowToast;
	/**
	 * Read once in the constructor; it picks the toast corner, the page text order and the percent
	 * sign position.
	 */
	private boolean mIsRTL;

	/**
	 * The Constructor
	 * @param writeActivity {@link AbstractWriteActivity}
	 */
	public WriteEditorUIManager(AbstractWriteActivity writeActivity) {
		super(writeActivity);
		
		mIsRTL = LayoutDirectionUtil.isRtl(writeActivity);
	}

	/**
	 * Replaces mTimeToast with a new empty toast anchored at the top corner (left in RTL, right
	 * otherwise) with 10 dp offsets; showTimeBaseToast sets gravity and offsets again before each
	 * show, so these offsets only hold until then.
	 */
	public void resetPageToast() {
		int x = DisplayUtils.dpToPx(mWriteActivity, 10);
		int y = DisplayUtils.dpToPx(mWriteActivity, 10);
		mTimeToast = PageToast.makeText(mWriteActivity, "", 1000);
		mTimeToast.setGravity(Gravity.TOP | (mIsRTL ? Gravity.LEFT : Gravity.RIGHT), x, y);
		
		View v = mTimeToast.toast.getView();
		// Centers the text inside the toast only when its view is a LinearLayout; any other view
		// type is left as it is.
		if(v instanceof LinearLayout){
			LinearLayout l = (LinearLayout) v;
			l.setGravity(Gravity.CENTER);
		}
	}
	
	/**
	 * Shows the current page as one-based text. Example: totalPageCnt 12 and curPageIdx 4 give
	 * "5/12", or "12/5" in RTL; a total of 0 gives just "5".
	 */
	@Override
	public void showPageToastMessage(int totalPageCnt, int curPageIdx) {
		
		// Returns before the pause check, so a pending skip is consumed even when the activity is
		// paused.
		if(mIsSkipShowToast){
			mIsSkipShowToast = false;
			return;
		}
		
		boolean bPause = mWriteActivity.isOnPause();
		if(bPause){
			return;
		}

		// With no toast yet bVisible stays false, so the first call always goes on to show one.
		boolean bVisible = false;
		if(mTimeToast != null){
			bVisible = mTimeToast.toast.getView().getWindowVisibility() == View.VISIBLE;
		}
		
		// While the toast is already visible, a new page number is shown only during layouting or
		// filtering; otherwise the call is dropped until the toast hides.
		if(!bVisible || mWriteActivity.isLayouting() || mWriteActivity.isFiltering()){
			if (mWriteActivity.getWriteView() != null) {
				String strMessage = null;
				if (totalPageCnt == 0) {
					strMessage = String.valueOf(curPageIdx + 1);
				} else {
					if(mIsRTL){
						strMessage = "" + totalPageCnt + "/" + (curPageIdx + 1);
					}else{
						strMessage = "" + (curPageIdx + 1) + "/" + totalPageCnt;
					}
				}
				
				// Created lazily so the first page message works without an earlier reset.
				if (mTimeToast == null) {
					resetPageToast();
				}				
				
				showTimeBaseToast(mTimeToast, strMessage);
			}
		}
	}
	
	public void skipNextToast() {
		mIsSkipShowToast = true;
	}
	
	/**
	 * Turns the magnification into a whole percent by truncation: 1.257 gives 125 and 0.999 gives
	 * 99, while exactly 1.0 gives 100. In RTL the percent sign goes first, as "%125".
	 */
	@Override
	public void showZoomToast(float mag) {
		int intMagnification = mag == 1f
				? 100
				: (int) (mag * 100f);

		String strMessage;
		if(mIsRTL){
			strMessage = "%" + intMagnification;
		}else{
			strMessage = intMagnification + "%";
		}

		if (mTimeToast == null) {
			resetToast();
		}

		showTimeBaseToast(mTimeToast, strMessage);
	}
	
	/**
	 * Shows the toast in the top corner, pushed below the actionbar, the visible frame edges, the
	 * finder view and the editor toolbar. Nothing happens while the activity is paused or when
	 * there is no status manager.
	 */
	void showTimeBaseToast(PageToast toast, String strMessage) {
		boolean bPause = mWriteActivity.isOnPause();
		if(!bPause){
			// The cast needs the status manager to be a WriteEditorStatusManager; any other type
			// throws ClassCastException.
			WriteEditorStatusManager statusManager = (WriteEditorStatusManager)mWriteActivity.getWriteStatusManager();
			if (statusManager == null) {
				return;
			}
	
			// The finder view height counts only while the view is shown; hidden, it adds nothing.
			FinderView finderView = getFinderView();
			int finderViewHeight = 0;
			if (finderView.isShown()) {
				finderViewHeight = finderView.getMeasuredHeight();
	
				finderViewHeight = finderViewHeight == 0
						? 0
						: finderViewHeight;
			}
	
			int toolbarHeight = 0;
			// The toolbar height counts only in editor mode; the getFormatToolbarManager call
			// builds the toolbar the first time it runs.
			if (statusManager.editorViewerMode == WriteEditorStatusManager.EditorViewerMode.EDITOR) {
				toolbarHeight = getFormatToolbarManager().toolbarView.getMeasuredHeight();
			}

			int xInScreen = 0;
			int yInScreen = 0;
	
			Rect outRect = new Rect();
			Window window = mWriteActivity.getWindow();
			// outRect receives the part of the window that is visible on screen, which the x and y
			// offsets below are measured against.
			window.getDecorView().getWindowVisibleDisplayFrame(outRect);
			
			WindowManager manager = (WindowManager) mWriteActivity.getSystemService(Context.WINDOW_SERVICE);
			Display display = manager.getDefaultDisplay();
			
			Point size = new Point();
			display.getSize(size);
			
			int width = size.x;
			int height = size.y;
	
			int o = 0;
			// Same gravity as resetPageToast. LEFT and RIGHT share a bit, so the tests below
			// compare against the full mask: in LTR the LEFT test fails and the RIGHT one matches.
			int gravity = Gravity.TOP | (mIsRTL ? Gravity.LEFT : Gravity.RIGHT);
	
			// x axis
			if ((gravity & Gravity.LEFT) == Gravity.LEFT) {
				o = outRect.left;
			} else if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) {
				// Right margin is the gap between the display edge and the visible frame: width
				// 1080 and outRect.right 1000 give an 80 px offset.
				o = width - outRect.right;
			}
	
			xInScreen += o;
	
			// y axis
			if ((gravity & Gravity.TOP) == Gravity.TOP) {
				o = 0;
				// The y offset starts at the actionbar height, or 0 when there is no actionbar
				// manager.
				IActionbarManager actionbarManager = mWriteActivity.getActionbarManager();
				if (actionbarManager != null) {
					o = actionbarManager.getActionbarHeight();
				}
	
				String statusBarHeightIdentifier = "status_bar_height";
				// Looks up the platform status_bar_height dimension by name; a result of 0 means
				// it was not found.
				int resourceId = mWriteActivity.getResources()
						.getIdentifier(
								statusBarHeightIdentifier, "dimen", "android");
				if (resourceId > 0) {
					int status_bar_height = mWriteActivity.getResources()
							.getDimensionPixelSize(resourceId);
					// In a split window the visible frame top is added, and the status bar is
					// taken off again when the content view does not start at 0. Example:
					// actionbar 56, outRect.top 800, status bar 24 gives 56 + 800 - 24 = 832.
					if (FullScreener.guessInSplittedWindow(mWriteActivity)) {
						o += outRect.top;
						View contentView = mWriteActivity.getWindow()
								.findViewById(android.R.id.content);
						if (contentView.getTop() != 0) {
							o -= status_bar_height;
						}
					}
				} else {
					// Reached only when the dimension is missing. The gravity has no BOTTOM bit,
					// so o becomes 0 and the actionbar height found above is dropped.
					if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
						o = height - outRect.bottom;
					} else {
						o = 0;
					}
				}
			}
	
			yInScreen += o;
			// Finder view and toolbar heights are added last. Example: y 56, finder 0 and toolbar
			// 48 put the toast 104 px from the top.
			toast.setGravity(gravity, xInScreen, yInScreen + finderViewHeight
					+ toolbarHeight);
			
			toast.setText(strMessage);
			toast.show();
		}
	}

	@Override
	public void initializeUI() {

		if (DEBUG) {
			Log.d(TAG, "----- Initialize UI -----");
		}

		// create options menu
		createOptionsMenu();		
		
		// create spopup handler
		mSpopupHandler = createSpopupHandler();
		// Focus goes back to the write view once the new spopup is set up.
		if (mSpopupHandler != null) {
			mSpopupHandler.initailizeNewSPopup();
			mWriteActivity.getWriteView().requestFocus();
		}

		// create actionbar
		initializeActionbar();

		// create context menu handler
		mContextMenuHandler = mWriteActivity.createContextMenuHandler();
	}

	/**
	 * Creates the spopup handler.
	 */
	public WriteEditorSPopupHandler createSpopupHandler() {
		// Returns a new handler on each call; initializeUI keeps the one it gets in
		// mSpopupHandler.
		return new WriteEditorSPopupHandler(mWriteActivity);
	}

	@Override
	public boolean createOptionsMenu() {
		// Stays false, with no items added, when the activity has no actionbar manager.
		boolean result = false;
		
		IActionbarManager actionbarManager = mWriteActivity.getActionbarManager();
		
		if (actionbarManager != null) {
			Resources res = mWriteActivity.getResources();
			// Online files get save-to-online and save-to-local-folder in place of save and
			// save-as. The local-folder item reuses ID 9999015, so later enable calls on 9999015
			// apply to whichever of the two was added.
			if(mWriteActivity.getIntent().getBooleanExtra("isOnlineFile", false)){
				actionbarManager.addOptionsMenuItem(9999017, res.getString(R.string.save_to_thinkfree_online), res.getDrawable(R.drawable.ic_menu_save_as), true);
				actionbarManager.addOptionsMenuItem(9999015, res.getString(R.string.save_to_local_folder), res.getDrawable(R.drawable.ic_menu_save_as), true);
			}else{
				actionbarManager.addOptionsMenuItem(9999014, res.getString(R.string.save), res.getDrawable(R.drawable.ic_menu_save_as), true);
				actionbarManager.addOptionsMenuItem(9999015, res.getString(R.string.save_as), res.getDrawable(R.drawable.ic_menu_save_as), true);
				// The PDF item exists only on KitKat or newer, or when the PDF library is loaded;
				// the same test guards its enable call in setAllOptionsMenuItemEnabled.
				if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT || TfPdfWriter.isLoadedPdfLib()){
					actionbarManager.addOptionsMenuItem(9999016, res.getString(R.string.save_as_pdf), res.getDrawable(R.drawable.ic_menu_save_as_pdf), true);
					// no PDF export of a word document here: the item stays hidden
					actionbarManager.setItemVisibility(9999016, View.GONE);
				}
			}
			
			actionbarManager.addOptionsMenuItem(9999020, res.getString(R.string.share), res.getDrawable(R.drawable.ic_menu_send), true);
			
			actionbarManager.addOptionsMenuItem(9999025, res.getString(R.string.properties), res.getDrawable(R.drawable.ic_menu_properties), true);
			actionbarManager.addOptionsMenuItem(8888249, res.getString(R.string.write_page_setup), res.getDrawable(R.drawable.ic_menu_file_setup), true);
			actionbarManager.addOptionsMenuItem(9999057, res.getString(R.string.find_replace), res.getDrawable(R.drawable.ic_menu_find_replace), true);
			actionbarManager.addOptionsMenuItem(9999028, res.getString(R.string.zoom), res.getDrawable(R.drawable.ic_menu_zoom), true);
			actionbarManager.addOptionsMenuItem(9999023, res.getString(R.string.preferences), res.getDrawable(R.drawable.ic_menu_preferences), true);
			// Added without an icon; onPrepareOptionsMenu shows it only when the session has an
			// encoding file.
			actionbarManager.addOptionsMenuItem(9999070, res.getString(R.string.encoding_initailize), null, true);
			actionbarManager.addOptionsMenuItem(9999067, res.getString(R.string.about), null, true);
			
			// Sets the starting enabled states with a null flag before the activity is registered
			// for the prepare callback.
			setAllOptionsMenuItemEnabled();
			
			actionbarManager.setOnPrepareOptionsMenuListener(mWriteActivity);
			result = true;
		}
		
		return result;
	}
	
	@Override
	public void setAllOptionsMenuItemEnabled(){
		setAllOptionsMenuItemEnabled(null);
	}

	@Override
	public void setAllOptionsMenuItemEnabled(Boolean flag) {
		IActionbarManager actionbarManager = mWriteActivity.getActionbarManager();
		boolean isLayouting = mWriteActivity.isLayouting();
		
		if(actionbarManager != null){
		
			DocumentSessionManager documentSessionManager = mWriteActivity.getDocumentSessionManager();
			
			if(documentSessionManager != null){
				documentSessionManager.is1DriveFile();
			}

			actionbarManager.setEnabled(9999015, !isLayouting);
			// When the PDF condition below holds, the stricter check there overwrites this value.
			actionbarManager.setEnabled(9999016, !mWriteActivity.isFiltering());
			actionbarManager.setEnabled(9999020, flag == null? true : flag);
			actionbarManager.setEnabled(8888249, !isLayouting);
	        actionbarManager.setEnabled(9999062, !isLayouting);
	        actionbarManager.setEnabled(9999028, flag == null? true : flag);	        
			
	        // Enabled whenever the native story type is 0; for any other type it follows the flag,
	        // null counting as enabled.
	        actionbarManager.setEnabled(8888267, 
	        		((WriteInterface)NativeInterface.getInstance()).getStoryType(mWriteActivity.getDocId()) == 0? true : (flag == null || flag));
	        
	        actionbarManager.setEnabled(9999057, flag == null? true : flag);
	        actionbarManager.setEnabled(9999056, flag == null? true : flag);
	        
	        actionbarManager.setEnabled(9999025, flag == null? true : flag);
			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT || TfPdfWriter.isLoadedPdfLib()){
				// PDF export needs a file that is not a cache file, a flag that is null or true,
				// and no filtering in progress.
				actionbarManager.setEnabled(
						9999016, !mWriteActivity.getIntent().getBooleanExtra("is_cache_file", false) && (flag == null || flag) && !mWriteActivity.isFiltering());
			}
			actionbarManager.setEnabled(9999023, flag == null? true : flag);
			actionbarManager.setEnabled(9999067, flag == null? true : flag);
			
			// False when there is no session manager; with a null flag the encoding item is
			// enabled only when an encoding file exists.
			boolean haveEncoding = mWriteActivity.getDocumentSessionManager() != null? WriteMaintainEncodingUtils.existsEncodingFile(mWriteActivity.getDocumentSessionManager().getDocumentSession()) : false;
			actionbarManager.setEnabled(9999070, flag == null? haveEncoding : flag);
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(IActionbarManager actionbarManager) {

		// Nothing is changed when there is no session manager; the method still returns true.
		DocumentSessionManager writeSessionManager = mWriteActivity.getDocumentSessionManager();

		if (writeSessionManager != null) {
			
			// The passed-in manager is replaced by the activity's own before any item is touched.
			actionbarManager = mWriteActivity.getActionbarManager();
			
			boolean isNewFile = writeSessionManager.isNewFile();
			boolean isTemplateFile = writeSessionManager.isTemplateFile();
			
		    boolean isModified = writeSessionManager.isModified();
		    boolean chartLoading = writeSessionManager.isChartLoading();
		    boolean layouting = mWriteActivity.isLayouting();
		    
		    // New and template files can always be saved; others need changes and no chart
		    // loading. Example: a modified existing file with a chart still loading cannot be
		    // saved.
		    boolean canSave = (isNewFile || isTemplateFile) || (isModified && !chartLoading);
		    
		    // Save-as is blocked while a chart is loading and for files opened with the
		    // is_cache_file extra.
		    boolean canSaveAs = !chartLoading && !mWriteActivity.getIntent().getBooleanExtra("is_cache_file", false);
		    
		    writeSessionManager.is1DriveFile();
		    
		    // check for enabling menu item
		    actionbarManager.setEnabled(9999017, canSave);
		    actionbarManager.setEnabled(9999015, canSaveAs);
		    actionbarManager.setEnabled(9999016, !mWriteActivity.isFiltering());
		    
		    // Share and properties stay disabled for new and template files.
		    actionbarManager.setEnabled(9999020, !isNewFile && !isTemplateFile);
		    
		    actionbarManager.setEnabled(9999025, !isNewFile && !isTemplateFile);
		    
	        // Page setup is off during layouting and while the caret is in a note.
	        actionbarManager.setEnabled(8888249, !layouting && !mWriteActivity.getWriteInterface().isCaretInNote(mWriteActivity.getDocId()));

	        boolean docTabSetEnabled = mWriteActivity.getStatus() == 1;
            
	        actionbarManager.setEnabled(9999062, !layouting && docTabSetEnabled);
		    
		    // check for visible menu item
		    DocumentSession documentSession = mWriteActivity.getDocumentSessionManager().getDocumentSession();
		    if (WriteMaintainEncodingUtils.existsEncodingFile(documentSession)) {
		    	actionbarManager.setItemVisibility(9999070, View.VISIBLE);
	    		actionbarManager.setEnabled(9999070, !WriteMaintainEncodingUtils.isInitEncodingFile(documentSession));
		    } else {
		    	actionbarManager.setItemVisibility(9999070, View.GONE);
		    }
		}

		return true;
	}

	@Override
	public void initializeActionbar() {
		
		// Adds nothing unless the activity uses an actionbar manager and one exists.
		if (mWriteActivity.useActionbarManager()) {
			IActionbarManager actionbarManager = mWriteActivity.getActionbarManager();
			if(actionbarManager != null){
				
				Resources res = mWriteActivity.getResources();
					// The edit-mode switch button (shown in the viewer mode).
					actionbarManager.addIconButton(8888269, res.getString(R.string.label_switch_edit_mode), res.getDrawable(R.drawable.sp_btn_edit_normal), true);
					
					actionbarManager.addIconButton(8888029, res.getString(R.string.undo), res.getDrawable(R.drawable.sp_btn_undo), true);
					actionbarManager.addIconButton(8888030, res.getString(R.string.redo), res.getDrawable(R.drawable.sp_btn_redo), true);
					actionbarManager.addIconButton(8888231, res.getString(R.string.insert), res.getDrawable(R.drawable.sp_btn_insert), true);
					actionbarManager.addIconButton(8888239, res.getString(R.string.edit), res.getDrawable(R.drawable.sp_btn_spopup_normal), true);
					actionbarManager.addIconButton(9999063, res.getString(R.string.close), res.getDrawable(R.drawable.write_btn_close_normal), true);
					// The close button starts hidden; the other buttons start visible.
					actionbarManager.setItemVisibility(9999063, View.GONE);
				
				// Update the UI for the current configuration.
				mWriteActivity.onConfigurationChanged(mWriteActivity.getResources()
						.getConfiguration());
			}
		}
	}

	@Override
	public IWriteContextMenuHandler getContextMenuHandler() {
		// Returns null while context menus are turned off, even when a handler exists.
		return mSupportContextMenu ? mContextMenuHandler : null;
	}

	/**
	 * Returns the format toolbar manager.
	 */
	public FormatToolbarManager getFormatToolbarManager() {
		// Returns null when the format toolbar is off. Otherwise it builds the toolbar once,
		// hidden at first, and needs getSPopupManager to return non-null, so spopup must be in use
		// and initializeUI must have run.
		if (mWriteActivity.useFormatToolbar() == false) {
			return null;
		}

		if (mFormatToolbarManager == null) {

			FormatToolbarManager tempFormatToolbarManager = new FormatToolbarManager(mWriteActivity);
			tempFormatToolbarManager.setToolbarShown(false);

			Resources res = mWriteActivity.getResources();

			SPopupManager spopupManager = getSPopupManager();
			// The toolbar gets its own popup, created with the spopup manager's current locked
			// state; the manager also serves as the locator that refreshes it.
			tempFormatToolbarManager.popupMenu = spopupManager.createPopup(spopupManager.locked);
			tempFormatToolbarManager.popupMenu.setUsedInFormatToolbar(true);
			tempFormatToolbarManager.popupLocator = spopupManager;

			final TabbedPopup spopupMenu = tempFormatToolbarManager.popupMenu;
			{
				// create a tab 'Text Style'
				final int styleTabId = spopupMenu.addTab("style tab", -1, 11);
				spopupMenu.addSubTab(res.getString(R.string.write_styles),
						R.drawable.sp_write_submenu_btn_textstyle);
				// Style list content for action 8888099, the same ID as the toolbar's style button
				// below.
				spopupMenu.addActionTab(null, new WriteEditorStyleView(mWriteActivity, 8888099));

				TwoPartButtonItem styleItem = new TwoPartButtonItem(mWriteActivity,
						8888099,
						R.drawable.sp_write_submenu_btn_textstyle,
						res.getString(R.string.write_styles));
				styleItem.addListener(new ValueChangeListener() {

					@Override
					public void onValueChanged(Object nValue, int nActionID) {
						mFormatToolbarManager.getToolbarView().setValue(nValue, nActionID, null, -1,
								styleTabId, mFormatToolbarManager.popupMenu);
					}
				});
				tempFormatToolbarManager.addItem(styleItem);

				// font
				tempFormatToolbarManager.addItem(new SpinnerArrayItem(mWriteActivity,
						WriteEditorUtil.getAndroidFontList(mWriteActivity),
						8888059,
						false,
						res.getString(R.string.font)));

				// create a tab Font size
				NumberPickerItem fontSizePicker = new NumberPickerItem(mWriteActivity, 1);
				fontSizePicker.addItem((SPopupItem) new PickerButtonItem(mWriteActivity, 8888044, false));
				fontSizePicker.addItem((SPopupItem) new NumberGalleryItem(mWriteActivity, null, 8888042));
				fontSizePicker.addItem((SPopupItem) new PickerButtonItem(mWriteActivity, 8888043, true));

				final int fontSizeTabId = spopupMenu.addTab("font size tab", -1, 11);
				spopupMenu.addSubTab(res.getString(R.string.font_size), -1);
				spopupMenu.addActionTab(null, new FontSizeItem(mWriteActivity, null, 4, 8888042));

				fontSizePicker.addListener(new ValueChangeListener() {

					@Override
					public void onValueChanged(Object nValue, int nActionID) {
						mFormatToolbarManager.getToolbarView().setValue(nValue, nActionID, null, -1,
								fontSizeTabId, mFormatToolbarManager.popupMenu);
					}
				});
				tempFormatToolbarManager.addItem(fontSizePicker);

				// Set the default font size.
				tempFormatToolbarManager.setItemSelectedValue(8888042, "10");
				
				// Bold, Italic, Strikethrough
				GroupButtonContainer container = new GroupButtonContainer(mWriteActivity, 4, 8888011);
				container.addItem(new GroupButtonItem(mWriteActivity, R.drawable.sp_btn_font_bold,
						8888045, res.getString(R.string.bold)));
				container.addItem(new GroupButtonItem(mWriteActivity, R.drawable.sp_btn_font_italic,
						8888046, res.getString(R.string.italic)));
				container.addItem(new GroupButtonItem(mWriteActivity, R.drawable.sp_btn_font_strikethrough,
						8888052, res.getString(R.string.strike)));
				tempFormatToolbarManager.addItem(container);

				// Underline
				final int underlineTabId = spopupMenu.addTab("font underline tab", -1, 11);
				spopupMenu.addSubTab(res.getString(R.string.write_underline_style),
						R.drawable.sp_btn_font_underline);
				// The ID returned by addActionTab is kept so the sync listener below can tell
				// underline changes apart.
				final int fontUnderlineItemID = spopupMenu.addActionTab(null,
						new ListItemGroup(mWriteActivity, UNDERLINE_IMAGE_ID, 8888112, UNDERLINE_ACTION_ID));

				final WriteEditorTwoPartButtonItem fontUnderlineItem = new WriteEditorTwoPartButtonItem(mWriteActivity,
						8888111, R.drawable.sp_btn_font_underline, 3,
						res.getString(R.string.write_underline_style));
				fontUnderlineItem.addListener(new ValueChangeListener() {

					@Override
					public void onValueChanged(Object nValue, int nActionID) {
						mFormatToolbarManager.getToolbarView().setValue(nValue, nActionID, null, -1,
								underlineTabId, mFormatToolbarManager.popupMenu);
					}
				});
				tempFormatToolbarManager.addItem(fontUnderlineItem);
				fontUnderlineItem.setClick();

				// Font color
				final int colorTabId = spopupMenu.addTab("font color tab", -1, 11);
				spopupMenu.addSubTab(res.getString(R.string.color),
						R.drawable.sp_btn_font_color);
				final int colorChooserItemID = spopupMenu.addActionTab(null,
						new ColorChooserItem(mWriteActivity, 8888049));

				final WriteEditorTwoPartButtonItem fontColorItem = new WriteEditorTwoPartButtonItem(mWriteActivity,
						8888049, R.drawable.sp_btn_font_color, 1, res.getString(R.string.font_color));
				fontColorItem.addListener(new ValueChangeListener() {

					@Override
					public void onValueChanged(Object nValue, int nActionID) {
						mFormatToolbarManager.getToolbarView().setValue(nValue, nActionID, null, -1,
								colorTabId, mFormatToolbarManager.popupMenu);
					}
				});
				tempFormatToolbarManager.addItem(fontColorItem);
				
				// Separator
				tempFormatToolbarManager.addSeparator();
				
				// Align
				// Left, Center, Right, Justify
				// -start
				container = new GroupButtonContainer(mWriteActivity, 4, 8888003);
				
				// In RTL the buttons run right, center, left so they read in layout order; justify
				// comes last in both orders.
				if(LayoutDirectionUtil.isRtl(mWriteActivity)){
					container.addItem(new GroupButtonItem(mWriteActivity,
							R.drawable.sp_btn_align_right, 8888063,
							8888003, res.getString(R.string.sp_align_right)));
					container.addItem(new GroupButtonItem(mWriteActivity,
							R.drawable.sp_btn_align_center, 8888062,
							8888003, res.getString(R.string.sp_align_center)));
					container.addItem(new GroupButtonItem(mWriteActivity,
							R.drawable.sp_btn_align_left, 8888061,
							8888003, res.getString(R.string.sp_align_left)));
				}else{
					container.addItem(new GroupButtonItem(mWriteActivity,
							R.drawable.sp_btn_align_left, 8888061,
							8888003, res.getString(R.string.sp_align_left)));
					container.addItem(new GroupButtonItem(mWriteActivity,
							R.drawable.sp_btn_align_center, 8888062,
							8888003, res.getString(R.string.sp_align_center)));
					container.addItem(new GroupButtonItem(mWriteActivity,
							R.drawable.sp_btn_align_right, 8888063,
							8888003, res.getString(R.string.sp_align_right)));
				}

				container.addItem(new GroupButtonItem(mWriteActivity,
						R.drawable.sp_btn_align_justify, 8888064,
						8888003, res.getString(R.string.write_distribute)));
				tempFormatToolbarManager.addItem(container);
				// Align
				// -end
				
				tempFormatToolbarManager.addSeparator();
				
				// Inset Manual Bullets
				// -start
				final int bulletTabId = spopupMenu.addTab("bullet tab", -1, 11);
				spopupMenu.addSubTab(res.getString(R.string.write_bullets),
						R.drawable.sp_submenu_btn_bullets);
				// Bullet grid in four columns; the returned ID is used by the sync listener.
				final int bulletItemID = spopupMenu.addActionTab(null,
						new AutoShapeItem(mWriteActivity, WriteEditorGridUtils.getBulletType(), 4, true, 8888091));

				final WriteEditorTwoPartButtonItem bulletItem = new WriteEditorTwoPartButtonItem(mWriteActivity,
						8888233, R.drawable.sp_submenu_btn_bullets, 2, res.getString(R.string.write_bullets));
				bulletItem.addListener(new ValueChangeListener() {

					@Override
					public void onValueChanged(Object nValue, int nActionID) {
						mFormatToolbarManager.getToolbarView().setValue(nValue, nActionID, null, -1,
								bulletTabId, mFormatToolbarManager.popupMenu);
					}
				});
				tempFormatToolbarManager.addItem(bulletItem);
				bulletItem.setClick();
				
				// Starts the bullet grid on "none"; the numbering grid below does the same.
				spopupMenu.setSelected(8888091, R.string.write_list_none);
				// Inset Manual Bullets
				// -end
				

				// Inset Numbering
				// -start
				final int numberingTabId = spopupMenu.addTab("numbering tab", -1, 11);
				spopupMenu.addSubTab(res.getString(R.string.write_numbering),
						R.drawable.sp_submenu_btn_numberings);
				final int numberingItemID = spopupMenu.addActionTab(null,
						new AutoShapeItem(mWriteActivity, WriteEditorGridUtils.getNumberingType(), 4, true, 8888092));

				final WriteEditorTwoPartButtonItem numberingItem = new WriteEditorTwoPartButtonItem(mWriteActivity,
						8888234, R.drawable.sp_submenu_btn_numberings, 2, res.getString(R.string.write_numbering));
				numberingItem.addListener(new ValueChangeListener() {

					@Override
					public void onValueChanged(Object nValue, int nActionID) {
						mFormatToolbarManager.getToolbarView().setValue(nValue, nActionID, null, -1,
								numberingTabId, mFormatToolbarManager.popupMenu);
					}
				});
				tempFormatToolbarManager.addItem(numberingItem);
				numberingItem.setClick();
				
				spopupMenu.setSelected(8888092, R.string.write_list_none);
				// Inset Numbering
				// -end
				
				tempFormatToolbarManager.addSeparator();
				
				// Indent
				// -start
				container = new GroupButtonContainer(mWriteActivity, 2, false, 8888006);
				
				container.addItem(new GroupButtonItem(mWriteActivity,
						R.drawable.sp_btn_decrease_indent, 8888094,
						8888006, res.getString(R.string.indent_decrease)));
				container.addItem(new GroupButtonItem(mWriteActivity,
						R.drawable.sp_btn_increase_indent, 8888093,
						8888006, res.getString(R.string.indent_increase)));
				tempFormatToolbarManager.addItem(container);
				// Indent
				// -end
				
				tempFormatToolbarManager.addSeparator();

				// Line Spaing
				// -start
				final int lineSpacingTabId = spopupMenu.addTab("line spacing tab", -1, 11);
				spopupMenu.addSubTab(res.getString(R.string.write_line_spacing),
						R.drawable.sp_write_submenu_btn_linespacing);

				// The spacing choices go only into the popup tab; the toolbar gets a two-part
				// button for action 8888007 instead.
				container = new GroupButtonContainer(mWriteActivity, 4, false, 8888007);
				container.addItem(new GroupButtonItem(mWriteActivity, R.drawable.sp_write_btn_linespacing_1,
						8888095, res.getString(R.string.write_single)));
				container.addItem(new GroupButtonItem(mWriteActivity, R.drawable.sp_write_btn_linespacing_1_5,
						8888096, res.getString(R.string.write_1_5_lines)));
				container.addItem(new GroupButtonItem(mWriteActivity, R.drawable.sp_write_btn_linespacing_2,
						8888097, res.getString(R.string.write_double)));
				container.addItem(new GroupButtonItem(mWriteActivity, R.drawable.sp_write_btn_linespacing_3,
						8888098, res.getString(R.string.write_triple)));
				spopupMenu.addActionTab(null, container);

				TwoPartButtonItem lineSpacingItem = new TwoPartButtonItem(mWriteActivity, 8888007,
						R.drawable.sp_write_submenu_btn_linespacing,
						res.getString(R.string.write_line_spacing));
				lineSpacingItem.addListener(new ValueChangeListener() {

					@Override
					public void onValueChanged(Object nValue, int nActionID) {
						mFormatToolbarManager.getToolbarView().setValue(nValue, nActionID, null, -1,
								lineSpacingTabId, mFormatToolbarManager.popupMenu);
					}
				});
				tempFormatToolbarManager.addItem(lineSpacingItem);
				// Line Spaing
				// -end

				// Columns
				// -start
				final int columnTabId = spopupMenu.addTab("column tab", -1, 11);
				spopupMenu.addSubTab(res.getString(R.string.write_columns),
						R.drawable.sp_write_submenu_btn_column);

				// Five column layouts, placed in the popup tab like the line spacing choices.
				container = new GroupButtonContainer(mWriteActivity, 5, false, 8888005);
				container.addItem(new GroupButtonItem(mWriteActivity,
						R.drawable.sp_write_btn_column_single, 8888100, res.getString(R.string.write_one)));
				container.addItem(new GroupButtonItem(mWriteActivity,
						R.drawable.sp_write_btn_column_twin, 8888101, res.getString(R.string.write_two)));
				container.addItem(new GroupButtonItem(mWriteActivity,
						R.drawable.sp_write_btn_column_triple, 8888102, res.getString(R.string.write_three)));
				container.addItem(new GroupButtonItem(mWriteActivity,
						R.drawable.sp_write_btn_column_left, 8888103, res.getString(R.string.write_left)));
				container.addItem(new GroupButtonItem(mWriteActivity,
						R.drawable.sp_write_btn_column_right, 8888104, res.getString(R.string.write_right)));
				spopupMenu.addActionTab(null, container);

				TwoPartButtonItem columnItem = new TwoPartButtonItem(mWriteActivity, 8888005,
						R.drawable.sp_write_submenu_btn_column,
						res.getString(R.string.write_columns));
				columnItem.addListener(new ValueChangeListener() {

					@Override
					public void onValueChanged(Object nValue, int nActionID) {
						mFormatToolbarManager.getToolbarView().setValue(nValue, nActionID, null, -1,
								columnTabId, mFormatToolbarManager.popupMenu);
					}
				});
				tempFormatToolbarManager.addItem(columnItem);
				// Columns
				// -end

				// Directions
				// -start
				container = new GroupButtonContainer(mWriteActivity, 2, false, 8888004);
				container.addItem(new GroupButtonItem(mWriteActivity, R.drawable.sp_btn_font_ltr,
						8888066, 8888004, res.getString(R.string.write_ltr)));
				container.addItem(new GroupButtonItem(mWriteActivity, R.drawable.sp_btn_font_rtl,
						8888065, 8888004, res.getString(R.string.write_rtl)));
				tempFormatToolbarManager.addItem(container);
				// Directions
				// -end

				// it's for synchronizing between spopup and toolbar
				spopupMenu.addListener(new ValueChangeListener() {
					
					@Override
					public void onValueChanged(Object nValue, int nActionID) {
						// A value from the underline, color, bullet or numbering tab is mirrored
						// onto its two-part toolbar button. Any other action ID only refreshes the
						// popup.
						if (nActionID == fontUnderlineItemID) {
							fontUnderlineItem.setChangeValue(nValue);
						} else if (nActionID == colorChooserItemID) {
							fontColorItem.setChangeValue(nValue);
						} else if (nActionID == bulletItemID) {
							bulletItem.setChangeValue(nValue);
						} else if (nActionID == numberingItemID) {
							numberingItem.setChangeValue(nValue);
						}
						
						FormatToolbarManager formatToolbar = mFormatToolbarManager;
						TabbedPopup popup = formatToolbar.popupMenu;
						// The popup is refreshed after every value change, whether or not a button
						// was updated.
						formatToolbar.popupLocator.refresh(popup);
					}
				});

			} // end of initializing
			// Published only after every item and listener is in place, so no caller sees a
			// half-built toolbar.
			mFormatToolbarManager = tempFormatToolbarManager;
			// The activity keeps the same instance that this class returns.
			mWriteActivity.setFormatToolbarManager(mFormatToolbarManager);
		}

		return mFormatToolbarManager;
	}

	/**
	 * Returns the spopup depth view id.
	 * 
	 * @param depthId
	 */
	@Override
	public int getSPopupDepthViewId(int depthId) {
		// Returns 0 when there is no spopup handler.
		if (mSpopupHandler != null) {
			return mSpopupHandler.getDepthViewId(depthId);
		}
		return 0;
	}

	@Override
	public SPopupManager getSPopupManager() {
		
		// Returns null when spopup is off; otherwise it expects initializeUI to have created the
		// handler.
		if(mWriteActivity.useSPopup()){
			return mSpopupHandler.getSPopupManager();
		}else{
			return null;
		}
	}

	@Override
	public boolean isShowSPopup() {
		if (mSpopupHandler != null) {
			return mSpopupHandler.isShowSPopup();
		}
		return false;
	}

	/**
	 * Returns the spopup chart id.
	 */
	public int getSpopupChartMenuId() {
		// Returns -1 when there is no spopup handler; getSPopupPageSetupMenuId does the same.
		if (mSpopupHandler != null) {
			return mSpopupHandler.getSpopupChartMenuId();
		}
		return -1;
	}

	/**
	 * Returns the spopup pageetup id.
	 */
	public int getSPopupPageSetupMenuId() {
		if (mSpopupHandler != null) {
			return mSpopupHandler.getSPopupPageSetupMenuId();
		}
		return -1;
	}

	@Override
	public void initFontList() {
		// Loads the font list that the toolbar's font spinner gets from getAndroidFontList.
		WriteEditorUtil.initAndroidFontList(mWriteActivity);
	}

	/**
	 * Returns the spopup handler
	 */
	public WriteEditorSPopupHandler getSPopupHandler() {
		return mSpopupHandler;
	}

	@Override
	public void handleAfterDocumentLoaded() {
		
		// Use the editor background color for the document view.
		int bgColorId = R.color.write_editor_document_background;
		// Uses the editor background color, looked up from resources, for the native document
		// view.
		NativeInterface.getInstance().setDocumentViewBackgroundColor(mWriteActivity.getDocType(), mWriteActivity.getDocId(), 
				mWriteActivity.getResources().getColor(bgColorId));
		
        // Tablets only. Ruler sizes of 20 x 17 dp are turned into px by truncation: density 1.5
        // gives 30 x 25.
        if ( DisplayUtils.isTablet(mWriteActivity) ) {
        	mWriteActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
			       	float density = mWriteActivity.getResources().getDisplayMetrics().density;
	            	int width = (int) (20 * density);
	            	int height = (int) (17 * density);
	            	WriteEditorUtil.setRulerMaterialsSize(mWriteActivity, width, height);
				}
			});
        }
        
		Handler handler = mWriteActivity.getHandler();

		// Posted so it runs after the current message. The activity is checked again at run time,
		// and viewer-only API levels skip the mode change entirely.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (mWriteActivity != null && !mWriteActivity.isFinishing() && !mWriteActivity.getAPILevel().isViewerOnly()) {
					DocumentSessionManager docManager = 
							mWriteActivity.getDocumentSessionManager();
					if (docManager != null) {
						WriteEditorStatusManager statusManager = (WriteEditorStatusManager)
								mWriteActivity.getWriteStatusManager();
						if (statusManager != null) {
							initFontList();
							// New and template files open in editor mode; all others open in
							// viewer mode, whose switch button starts editing. Fonts are loaded
							// first, before the mode change.
							if (docManager.isNewFile() || docManager.isTemplateFile()) {
								statusManager.changeViewerToEditorMode(true);
							} else {
								statusManager.changeEditorToViewerMode();
							}
						}
					}
				}
			}
		});
	}

	@Override
	protected void initFinderViewEidtMode(FinderView finderView) {
		finderView.setOnReplaceListener((FindReplaceListener) 
				mWriteActivity.getWriteActionManager().getFinderViewAction(9999055));
	}

	/**
	 * Sets whether the context menu is supported.
	 * @param flag
	 */
	@Override
	public void setSupportContextMenu(boolean flag) {
		mSupportContextMenu = flag;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The superclass handles the change first; the spopup handler is looked at only afterward,
		// and only when both it and the activity exist.
		super.onConfigurationChanged(newConfig);

		if (mSpopupHandler != null && mWriteActivity != null) {
			if (mSpopupHandler.isShowSPopup()) {
				mSpopupHandler.getSPopupManager();
			}
		}
	}

	public void setShownSPopupActionId(int actionId) {
		// Stored as given; this class never checks or resets the value.
		this.shownActionId = actionId;
	}
	
	public int getShownSpopupActionId(){
		return shownActionId;
	}

}
