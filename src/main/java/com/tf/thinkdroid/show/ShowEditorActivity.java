package com.tf.thinkdroid.show;

import android.content.ClipData;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import com.tf.base.FeatureFlags;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calcchart.CalcChartListener;
import com.tf.thinkdroid.common.app.Action2;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.freedraw.FreeDraw;
import com.tf.thinkdroid.common.spopup.v2.SPopupManagerV2;
import com.tf.thinkdroid.common.util.ActivityHelper;
import com.tf.thinkdroid.common.util.ClipboardUtil;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.common.widget.FinderView;
import com.tf.thinkdroid.common.widget.IActionbarManager;
import com.tf.thinkdroid.common.widget.WidgetListener;
import com.tf.thinkdroid.common.widget.WidgetStateDelegator;
import com.tf.thinkdroid.show.action.EditorFlowModeToggleAction;
import com.tf.thinkdroid.show.animation.SlideShowLifecycle;
import com.tf.thinkdroid.show.comment.CommentController;
import com.tf.thinkdroid.show.comment.CommentDocumentListener;
import com.tf.thinkdroid.show.doc.ShowDocChangeNotifier;
import com.tf.thinkdroid.show.event.DocumentChangeListener;
import com.tf.thinkdroid.show.notepad.PenModeController;
import com.tf.thinkdroid.show.spopup.view.ShowSpopupMenu;
import com.tf.thinkdroid.show.text.InlineTextEditor;
import com.tf.thinkdroid.show.widget.ContextMenuController;
import com.tf.thinkdroid.spopup.v2.SPopupManager;
import com.tf.thinkdroid.spopup.v2.container.SubTabActionContent;
import com.tf.thinkdroid.spopup.v2.item.BackButtonItem;
import com.tf.thinkdroid.spopup.v2.item.GalleryItem;
import com.tf.thinkdroid.spopup.v2.util.SPopupResources;
import java.util.LinkedList;
import java.util.Map;

/**
 * <code>ShowEditorActivity</code> 클래스는 Show의 에디터 클래스이다.
 */
public class ShowEditorActivity extends ShowActivity implements View.OnKeyListener, CalcChartListener, WidgetListener, DocumentChangeListener{
 	@Override
 	public SPopupManagerV2 getSPopupManagerV2() {
 		return getSpopupManager();
 	}

 	private Animation showAnimation;
 	private Animation hideAnimation;
 	private Animation animation;
 	private Animation showPortraitAnimation;
 
	public ShowSpopupMenu spopupView;

	public LinkedList itemList = null;
	
	public int[] initFlags = new int[27];
	
	private SPopupManager popupMenu = null;
	public BackButtonItem[] popupItems = new BackButtonItem[14];
	public SubTabActionContent[] subTabContents = new SubTabActionContent[14];
	public Map attributes;
	private CommentController commentController;
	
	public final SPopupManager getSpopupManager() {
		if (popupMenu == null) {
			popupMenu = new SPopupManager(this);
		}
		
		return popupMenu;
	}

	public final ShowSpopupMenu getSpopupView() {
		if (spopupView == null) {
			spopupView = new ShowSpopupMenu(this);
		}
		
		return spopupView;
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Creating the popup manager here makes sure it exists before any later use.
		if (popupMenu == null) {
			popupMenu = getSpopupManager();
		}

		// A single listener is shared by all four drawer animations.
		DrawerCloseAnimationListener listener = new DrawerCloseAnimationListener(this, this);

		showAnimation = AnimationUtils.loadAnimation(this, R.anim.animation_show);
		hideAnimation = AnimationUtils.loadAnimation(this, R.anim.animation_hide);
		
		showAnimation.setAnimationListener(listener);
		hideAnimation.setAnimationListener(listener);
		
		showPortraitAnimation = AnimationUtils.loadAnimation(this, R.anim.animation_show_portrait);
		animation = AnimationUtils.loadAnimation(this, R.anim.animation_hide_portrait);
		
		showPortraitAnimation.setAnimationListener(listener);
		animation.setAnimationListener(listener);
	}

	@Override
	public SlideShowLifecycle createNotePadController() {
		return new PenModeController(ShowEditorActivity.this);
	}

	/** {@inheritDoc} */
	@Override
	protected void onResume() {
		super.onResume();
		// getTextWrapper is used only after the root view exists.
		if (getModeHandler().getRootView() != null) {
			InlineTextEditor tw = (InlineTextEditor)getModeHandler().getTextWrapper();
			tw.resetScroll();
		}
		
		ClipData currentClip = ClipboardUtil.getPrimaryClip(this);
		ClipData sharedClip = ShowUtils.sharedClip;
		
		// The clipboard is compared with the clip stored in onPause. If they differ, the clipboard
		// was changed outside the app while it was paused, so the type becomes EXTERNAL. When the
		// clipboard is empty but a clip was stored, sharedClip is set to null.
		if (currentClip == null) {
			if(sharedClip != null){
				ShowUtils.clipboardType = ShowUtils.TYPE_CLIPBOARD.EXTERNAL;
				ShowUtils.sharedClip = currentClip;
			}
		} else if (sharedClip == null||!ShowUtils.clipDataEquals(sharedClip, currentClip)) {
			ShowUtils.clipboardType = ShowUtils.TYPE_CLIPBOARD.EXTERNAL;
			ShowUtils.sharedClip = currentClip;
		}
		if(finderView != null && finderView.isShown() && finderView.hasSearchResult){
			finderView.refreshSearch();
		}
	}

	/** {@inheritDoc} */
	@Override
	protected void onPause() {
		super.onPause();
		if(getModeHandler().isTextSelectMode()){
			InlineTextEditor tw = (InlineTextEditor)getModeHandler().getTextWrapper();
			// Text selection is stopped only when an editor is present.
			if (tw != null && tw.getEditor() != null) {
				getModeHandler().stopTextSelectMode();
			}
		}
		
		FinderView finderView = getFinderView();
		if(finderView != null && finderView.optionsPopup.isShowing()){
			finderView.optionsPopup.dismiss();
		}
		
		// The current clip is stored so that onResume can tell whether another app changed the
		// clipboard.
		ShowUtils.sharedClip = ClipboardUtil.getPrimaryClip(this);
	}
	
	/** {@inheritDoc} */
	@Override
	public void onBackPressed() {
		// Back goes to the most specific active state first: slide show, then text selection, then
		// the note panel, then crop, then the find bar, then open popups. Only when none of these
		// applies is it passed to super.
		boolean skipSuper = false;
		
		if(getModeHandler().isSlideShowMode()){
			SPopupManager manager = getSpopupManager();
			
			// During a slide show with pen or laser controls, a first Back press closes any open
			// popup and clears both popup-shown flags. A second press leaves pen mode or hides the
			// laser controls. Otherwise Back stops the slide show.
			if (slideShowController != null && slideShowController.isPenModeActive()) {
				if(manager.isTopPopupVisible()){
					getModeHandler().isSlideShowPenSPopupShown = false;
					getModeHandler().isSlideShowLaserSPopupShown = false;
					manager.dismissAll();
				} else {
					slideShowController.exitPenMode();
				}
			} else if (slideShowLaserControls != null && slideShowLaserControls.controlsView.getVisibility() == View.VISIBLE) {
				if(manager.isTopPopupVisible()){
					getModeHandler().isSlideShowPenSPopupShown = false;
					getModeHandler().isSlideShowLaserSPopupShown = false;
					manager.dismissAll();
				}else{
					slideShowLaserControls.hide();
				}
			} else {
				getSlideShowControls().stopSlideShow();
			}
		} else if (getModeHandler().isTextSelectMode()) {
			SPopupManager manager = getSpopupManager();
			
			// Back dismisses the popups only when the top popup is shown alone, with no sub popup
			// and no side dock. In every other case it ends text selection.
			if (manager.isTopPopupVisible() && !manager.isSubPopupShown() && !manager.isSideDockVisible()) {
				manager.dismissAll();
			} else {
				getModeHandler().stopTextSelectMode();
			}
		} else if(findViewById(R.id.show_ui_note_contents) != null 
				&& findViewById(R.id.show_ui_note_contents).getVisibility() == View.VISIBLE){
			this.closeNotePanel();
		} else if (getModeHandler().isCropMode()) {
			endCropAction();
		} else if (finderView != null &&  finderView.getVisibility() == View.VISIBLE) {
			finderView.setVisibility(View.GONE);
			setShowUiMainLayoutMargin(0, 0, 0, 0);
			// The action bar was set to always show while the find bar was open in SDK read-only
			// mode. That setting is turned off again when the find bar closes.
			if(isSDKMode() && getActionController().isReadOnlyMode()) {
				fullScreener.setAlwaysShowActionBar(false);
			}
		} else {
			ShowSpopupMenu showSpopupMenu = getSpopupView();
			
			if(showSpopupMenu.popupManager.isTopPopupVisible()){
				skipSuper = true;
				
				if(showSpopupMenu.galleryItem != null) {
					View galleryItemView = showSpopupMenu.galleryItem.getView();
					
					// In multi-select mode on a visible gallery, Back leaves that mode first and
					// does not close the popup.
					if(galleryItemView != null && galleryItemView.isShown() && showSpopupMenu.galleryItem.mode == GalleryItem.Mode.MULTI){
						showSpopupMenu.galleryItem.exitMultiMode();
					}else{
						showSpopupMenu.popupManager.dismissAll();						
					}
				} else {
					showSpopupMenu.popupManager.dismissAll();		
				}
			}
			
			if (!skipSuper) {
				super.onBackPressed();
			}
		}
	}

	/**
	 * Called after onCreate(); sets the initial view or edit mode and the preview action bar.
	 * @param savedInstanceState The saved state of the activity.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		
		Intent intent = getIntent();
		
		ShowEditorStateController modeHandler = (ShowEditorStateController)getModeHandler();
		// The view mode is applied before choosing between edit mode and view mode. New files,
		// template files and an enabled feature flag open in edit mode. All other files open in
		// view mode with the light action bar.
		modeHandler.applyViewMode(false, false);
		if (intent.getBooleanExtra("newfile", false) || intent.getBooleanExtra("templatefile", false) || FeatureFlags.isEnabled()) {
			modeHandler.setViewMode(false, true);
		} else {
			modeHandler.setViewMode(true, false);
			
			getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_solid_light_holo));
		}
		
		//Navigation Bar 포지션 조절.
		ActivityHelper.adjustNavigationBar(this);
		
		if (isPreviewMode()) {
			IActionbarManager mgr = this.getActionbarManager();
			if (mgr != null){
				mgr.setUISet(8);
				Resources r = this.getResources();
				mgr.addIconButton(R.id.common_action_preview_attach,  
						r.getString(R.string.btn_email_attach_preview) ,  
						r.getDrawable( R.drawable.btn_attach), true);
				mgr.setEnabled(R.id.common_action_preview_attach, true);
				mgr.setItemVisibility(R.id.common_action_preview_attach, View.VISIBLE);			
				mgr.showActionbarItems();
			}
		}
	}
	
	/** {@inheritDoc} */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = false;
		
		if (item.getItemId() == android.R.id.home) {
			// When the feature flag is enabled, Home closes the activity. Otherwise Home switches
			// between flow mode and edit mode, and the action bar is refreshed to match.
			if (FeatureFlags.isEnabled()) {
				finish();
			} else {
				((EditorFlowModeToggleAction) getAction(R.id.show_action_switch_flow_or_edit_mode)).action(new ActionParams());
				
				updateActionbarMenu();
			}
			consumed = true;
		} else {
			consumed = super.onOptionsItemSelected(item);
		}
		
		return consumed;
	}
	
	/**
	 * Registers the editor's listeners on the core and on its document.
	 */
	@Override
	protected void initializeCoreElements() {
		// Listeners are added after super has set up core. The mode handler is added to the
		// document before this activity, so it sees document changes first if listeners are called
		// in the order they were added.
		super.initializeCoreElements();
		core.addListener(new EditorCoreListener(this));
		core.addStateListener(new EditorStateListener(this));
		core.addSelectionListener(new EditorSelectionListener(this));
		core.commentListeners.add(new EditorStateHandler(this));
		
		ShowDocChangeNotifier d = core.getDocumentHolder();
		d.addListener((ShowEditorStateController)getModeHandler());
		d.addListener(this);
		d.addListener(new CommentDocumentListener(this));
	}
	
	/** {@inheritDoc} */
	@Override
	protected ShowViewController createSelectModeHandler() {
		return new ShowEditorStateController(this);
	}
	
	/**
	 * Updates the action bar items for the current mode.
	 */
	protected final void updateWidgetStates() {
		WidgetStateDelegator delegator = getWidgetStateDelegator();

		if (!isPreviewMode()) {
			delegator.setEnabled(R.id.show_action_switch_flow_or_edit_mode, true);
			delegator.setEnabled(R.id.show_action_slideshow, true);
			delegator.setEnabled(R.id.show_action_zoom, true);
			delegator.setEnabled(R.id.show_action_help, true);
			
			if (getModeHandler().isEditMode()) {
				if (!FeatureFlags.isEnabled()) {
					Intent intent = getIntent();
					
					if (intent.getBooleanExtra("newfile", false) || intent.getBooleanExtra("templatefile", false)) {
						getActionbarManager().setActionbarTitle(getResources().getString(R.string.exit_drawnshape));
					}
				}
				
				delegator.setItemVisibility(R.id.show_action_switch_flow_or_edit_mode, View.GONE);
				delegator.setItemVisibility(R.id.show_action_undo, View.VISIBLE);
				delegator.setItemVisibility(R.id.show_action_redo, View.VISIBLE);
				delegator.setItemVisibility(R.id.show_action_insert_object_spopup, View.VISIBLE);
				delegator.setItemVisibility(R.id.show_action_properties_spopup, View.VISIBLE);
				delegator.setItemVisibility(R.id.show_action_save, View.VISIBLE);

				// On small screens in portrait, slide show options are moved into the options
				// menu.
				if (ShowUtils.isSmallScreen(this)) {
					delegator.setEnabled(R.id.show_action_slideshow_options_menu, true);
					if (isPortrait()) {
						delegator.setItemVisibility(R.id.show_action_slideshow, View.GONE);
						delegator.setItemVisibility(R.id.show_action_slideshow_options_menu, View.VISIBLE);
					} else {
						delegator.setItemVisibility(R.id.show_action_slideshow, View.VISIBLE);
						delegator.setItemVisibility(R.id.show_action_slideshow_options_menu, View.GONE);
					}
				}
			} else {
				delegator.setItemVisibility(R.id.show_action_switch_flow_or_edit_mode, View.VISIBLE);
				delegator.setItemVisibility(R.id.show_action_undo, View.GONE);
				delegator.setItemVisibility(R.id.show_action_redo, View.GONE);
				delegator.setItemVisibility(R.id.show_action_insert_object_spopup, View.GONE);
				delegator.setItemVisibility(R.id.show_action_properties_spopup, View.GONE);
				delegator.setItemVisibility(R.id.show_action_save, View.GONE);
			}
		}
	}

	@Override
	protected int getLayoutID() {
		// The dock layout is used only when the feature flag is off and the device is in dock
		// mode.
		if(FeatureFlags.isEnabled() || !DisplayUtils.isDockMode(this)){
			return R.layout.show_editor_layout;	
		} else {
			return R.layout.show_dockmode_layout;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
			boolean isNoteVisible = false;
			
		boolean noteTextFocused = false;

		int cursorPos = -1;

		final EditText editText = (EditText)findViewById(R.id.show_ui_note_contents);
		// The note panel's visibility, its focus and its cursor position are taken before
		// super.onConfigurationChanged, which can replace these views. They are applied again to
		// the view found after the call.
		isNoteVisible = (editText != null) ?true:false;
		if( isNoteVisible)
			isNoteVisible = (editText.getVisibility() == View.VISIBLE) ?true :false;

		if(isNoteVisible) {
			//노트 창의 focus 가 설정중이면 저장한다.
			if(editText.isFocused()) {
				noteTextFocused = true;
				cursorPos = editText.getSelectionStart();
			}
		}

		// Focus is cleared only when the note text was focused, so the focus change is not lost.
		// The cursor position is put back after the layout change.
		if(noteTextFocused)
			clearFocusView();
		modeHandler.isSlideShowPenSPopupShown = false;
		modeHandler.isSlideShowLaserSPopupShown = false;
		
		final Action2 cropAction;
		final boolean isCroping;
		
		isCroping = getModeHandler().isCropMode();
		cropAction = isCroping?getAction(R.id.show_action_picture_crop):null;
	    // A running crop is ended before super.onConfigurationChanged rebuilds the layout.
	    // isCroping is read first, so the crop can be restarted after the change.
	    if(isCroping) {
	    	cropAction.action(new ActionParams());
	    }

	    if(getModeHandler().isFreeDrawMode()){
	    	this.findViewById(R.id.show_slides_handler_button).setVisibility(View.VISIBLE);
		}
					
		super.onConfigurationChanged(newConfig);

		//Set note panel
		final EditText editText2 = (EditText)findViewById(R.id.show_ui_note_contents);
		final ImageView topPatternImageView = (ImageView)findViewById(R.id.show_ui_top_pattern);
		if(editText2 != null) {
			// The note panel is opened again only when it was visible before the change and
			// mPreviousOpenedState is false.
			if(isNoteVisible&&!mPreviousOpenedState) {
				editText2.setVisibility(View.VISIBLE);
				topPatternImageView.setVisibility(View.VISIBLE);
				getModeHandler().updateSlideNoteUI(true);

			    findViewById(R.id.show_ui_note_close).setVisibility(View.VISIBLE);
			    //focus가 맞춰져 있었으면 다시 선택되도록.
			    if(noteTextFocused) {
			    	editText2.requestFocus();
			    	// cursorPos is set only when noteTextFocused is true, so the value -1 never
			    	// reaches setSelection.
			    	editText2.setSelection(cursorPos);
			    }
			}
		}

		// change context menu layout
		if(mContextMenuHandler != null) {
			ContextMenuController cmHandler = mContextMenuHandler;
			int orientation = newConfig.orientation;
			cmHandler.updateLayout();
		}
	     
		if(isCroping) {
			// restart cropping once the new layout is in place
			Handler handler = getHandler();
			// Cropping is stopped before the layout change and restarted here after a fixed 1000
			// ms delay, so the crop frame is built on the new layout and not on the old one.
			// Making this delay shorter may restart the crop before the new views are measured.
			handler.postDelayed(new Runnable() {
				public void run() {
					cropAction.action(new ActionParams());
				}
			}, 1000);
		}
	    // Free-draw mode is applied again after the change, and the slide handler button, shown
	    // before the change, is hidden again.
	    if(getModeHandler().isFreeDrawMode()){
	    	FreeDraw.changeMode(this, R.id.show_action_insert_shape_with_direct_drawing);	    	
	    	this.findViewById(R.id.show_slides_handler_button).setVisibility(View.GONE);
		} 
	    
	    if(!isTablet){
			if(finderView != null && finderView.getVisibility() == View.VISIBLE){
				int find_height = (int)getResources().getDimension(R.dimen.fs_findview_height);
				int topMargin = find_height;
				if(portrait && finderView.isReplaceMode()) {
					// In portrait replace mode the find bar shows two rows. Example: with a find
					// height of 40, a vertical margin of 4 and a divider of 1, the top margin is
					// 2*40 + (int)(16 + 2) = 98.
					topMargin = 2 * find_height + (int) (4 * getResources().getDimension(R.dimen.fs_findview_vertical_margin)
							+ 2 * getResources().getDimension(R.dimen.fs_findview_divider_height));
				} 
				setShowUiMainLayoutMargin(0, topMargin, 0, 0);
			}
			
			if(getSpopupManager().isTopPopupVisible()){		//스폿 팝업이 보여질 경우 마진을 설정해 준다.
				// The bottom margin leaves room for the tab bar only in portrait, and only when
				// the popup shown is the one whose id is in initFlags[0]. Any other popup sets all
				// margins to 0.
				if(portrait&&(getSpopupManager().findShownPopupId()==initFlags[0])){
					int topMargin2 = SPopupResources.getTabBarTotalHeight(this);
					setShowUiMainLayoutMargin(0, 0, 0, topMargin2);
				} else {
					setShowUiMainLayoutMargin(0, 0, 0, 0);
				}
			}
		}
	}
}
