package com.tf.thinkdroid.show;

import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import com.tf.base.FeatureFlags;
import com.tf.common.framework.context.DocumentContext;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calcchart.CalcChartListener;
import com.tf.thinkdroid.common.util.samsung.SamsungUtils;
import com.tf.thinkdroid.common.widget.IActionbarManager;
import com.tf.thinkdroid.common.widget.WidgetListener;
import com.tf.thinkdroid.common.widget.WidgetStateDelegator;
import com.tf.thinkdroid.common.widget.event.ScrollListener;
import com.tf.thinkdroid.pdf.export.TfPdfWriter;
import com.tf.thinkdroid.show.comment.CommentController;
import com.tf.thinkdroid.show.comment.CommentGestureHandler;
import com.tf.thinkdroid.show.comment.CommentHitTester;
import com.tf.thinkdroid.show.comment.CommentTracker;
import com.tf.thinkdroid.show.comment.DragHandle;
import com.tf.thinkdroid.show.comment.ShowCommentUiManager;
import com.tf.thinkdroid.show.common.view.FlowViewScroller;
import com.tf.thinkdroid.show.common.view.PreviewSlideView;
import com.tf.thinkdroid.show.common.view.ZoomScrollView;
import com.tf.thinkdroid.show.common.view.flow.FlowSlideView;
import com.tf.thinkdroid.show.doc.ShowDocSession;
import com.tf.thinkdroid.show.event.DocumentChangeListener;
import com.tf.thinkdroid.show.tracker.ShapeTracker;
import com.tf.thinkdroid.show.undo.ShowUndoManager;
import com.tf.thinkdroid.show.view.InsertSlideClickListener;
import com.tf.thinkdroid.show.view.MainViewTouchListener;
import com.tf.thinkdroid.show.view.NewSlideTooltipListener;
import com.tf.thinkdroid.show.view.NoteFocusChangeListener;
import com.tf.thinkdroid.show.view.NoteToggleClickListener;
import com.tf.thinkdroid.show.view.SlideLayoutClickListener;
import com.tf.thinkdroid.show.view.SlideLayoutTooltipListener;
import com.tf.thinkdroid.show.view.SlideMoveListener;
import com.tf.thinkdroid.show.view.SlideScrollListener;
import com.tf.thinkdroid.show.view.SlidesHandlerClickListener;
import com.tf.thinkdroid.show.widget.ShowScrollView;
import com.tf.thinkdroid.show.widget.SlideShapeTracker;
import com.tf.thinkdroid.show.widget.SlideView;
import com.tf.thinkdroid.spopup.v2.item.BackButtonItem;
import java.util.Map;

public class ShowEditorActivity extends ShowActivity 
			implements View.OnKeyListener, CalcChartListener, WidgetListener, DocumentChangeListener {
	@SuppressWarnings("rawtypes")
	public Map attributes;
	public int[] initFlags = new int[27];
	public BackButtonItem[] popupItems = new BackButtonItem[14];
	
	final void revealActionbar(){
		getActionbarManager().showActionbar();
	}
	
	
	@Override
	protected void initializeView ()
	{
		super.initializeView();
		
		disableHardwareAccelator(R.id.show_ui_main);
		
		ShowInputDispatcher dispatcher = getInputHandler();

		FlowViewScroller flowV = (FlowViewScroller)findViewById(R.id.show_ui_flow_scroller);
		flowV.setFastScrollEnabled(true);
		flowV.setOnTouchListener(dispatcher);
		flowV.setOnKeyListener(dispatcher);
		flowV.setOnGenericMotionListener(dispatcher);
		
		FlowSlideView flow = (FlowSlideView)findViewById(R.id.show_ui_flow);
		flowV.setZoomableView(flow);
		flowV.addScrollListener(flow);
		
		SlideController sc = getCore();
		
		ZoomScrollView slidesScrollView = (ZoomScrollView)findViewById(R.id.show_ui_slidesview_scroller);
		PreviewSlideView slidesView = (PreviewSlideView)findViewById(R.id.show_ui_slidesview);
		
		slidesScrollView.setZoomableView(slidesView);

		slidesView.setSlidesEditable(true);
		slidesView.setSupportArranging(true);
		slidesView.setScale(1.0f);
		slidesView.setOnLongClickListener(slidesView);
		
		slidesScrollView.addScrollListener((ScrollListener)slidesView);
		
		sc.addStateListener(slidesView);
		slidesView.setOnSlideArrangeFinishListener(new SlideMoveListener(sc, this));
		
		ShowScrollView scrollView = (ShowScrollView)findViewById(R.id.show_ui_screen_scroller);
		// The screen scroller, note views and slide buttons may be absent in some layouts, so each
		// is null-checked before wiring. The flow and slides views are assumed present.
		if(scrollView != null) {
			scrollView.autoScroll = false;
			scrollView.setOnTouchListener(dispatcher);
			scrollView.setOnKeyListener(dispatcher);
			scrollView.setOnGenericMotionListener(dispatcher);
			scrollView.setOnSizeChangeListener(new SlideScrollListener(this));
		}
		
		ImageButton noteHandler = (ImageButton)findViewById(R.id.show_ui_note_handler);
		EditText note = (EditText)findViewById(R.id.show_ui_note_contents);
		
		boolean isTabletMode = isTabletMode();
		ShowEditorStateController controller = (ShowEditorStateController)getModeHandler();
		
		if(noteHandler != null) {
			noteHandler.setOnClickListener(new NoteToggleClickListener(note, isTabletMode, this, noteHandler, controller));
		}
		
		// The note is only wired in tablet mode. It is editable only while the controller is in
		// edit mode.
		if (note != null && isTabletMode) {
			note.setEnabled(controller.isEditMode());
			note.setOnTouchListener(new MainViewTouchListener(this));
			note.setOnFocusChangeListener(new NoteFocusChangeListener(this, note, noteHandler));
		}
		
		View newSlide = findViewById(R.id.show_insert_slide_button);
		if (newSlide != null) {
			newSlide.setOnClickListener(new InsertSlideClickListener(this));
			newSlide.setOnLongClickListener(new NewSlideTooltipListener(this));
		}
		
		View arrangeSlide = findViewById(R.id.show_layout_slide_button);
		if (arrangeSlide != null) {
			arrangeSlide.setOnClickListener(new SlideLayoutClickListener(this));
			arrangeSlide.setOnLongClickListener(new SlideLayoutTooltipListener(this));
		}
		
		ImageButton slidesHandlerButton = (ImageButton)findViewById(R.id.show_slides_handler_button);
		if(slidesHandlerButton != null) {
			slidesHandlerButton.setOnClickListener(new SlidesHandlerClickListener(this, slidesHandlerButton));
		}
		
		// This runs after every listener is attached and before the action bar is filled, so the
		// layout pass sees fully wired views.
		reLayout();
		
		IActionbarManager am = getActionbarManager();
    	if (am != null) {
    		am.setOnPrepareOptionsMenuListener(this);
    		
    		if (!isPreviewMode()) {
    			Resources r = getResources();
    			
    			// This reads the action bar manager again instead of using the am variable; both
    			// refer to the same object.
    			if(FeatureFlags.isEnabled()) {
    				getActionbarManager().setUseHomeButton(true);
    			}
    			
    			am.addIconButton(R.id.show_action_switch_flow_or_edit_mode, r.getString(R.string.label_switch_edit_mode), 
    					r.getDrawable(R.drawable.sp_btn_edit_normal), true);
    			
    			am.addIconButton(R.id.show_action_undo, r.getString(R.string.undo), 
    					r.getDrawable(R.drawable.sp_btn_undo), true);
    			
    			am.addIconButton(R.id.show_action_redo, r.getString(R.string.show_label_redo), 
    					r.getDrawable(R.drawable.sp_btn_redo), true);
    			
    			am.addIconButton(R.id.show_action_insert_object_spopup, r.getString(R.string.insert), 
    				    r.getDrawable(R.drawable.sp_btn_insert), true);
    			
    			am.addIconButton(R.id.show_action_properties_spopup, r.getString(R.string.edit), 
    					r.getDrawable(R.drawable.sp_btn_spopup), true);
    			
    			am.addIconButton(R.id.show_action_slideshow, r.getString(R.string.show_label_slideshow), 
    					r.getDrawable(R.drawable.actionbar_icon_slide_show_normal), true);
    			
    			if(ShowUtils.supportsSlideshowOptionsMenu(this)) {
    				am.addOptionsMenuItem(R.id.show_action_slideshow_options_menu, r.getString(R.string.show_label_slideshow), 
    	    				r.getDrawable(R.drawable.actionbar_icon_slide_show_normal), true);
    			}
    			
    			WidgetStateDelegator sd = getWidgetStateDelegator();
    			// Each action id is routed to the action bar manager so its enabled and visible
    			// state can be driven from one place. The PDF and print ids are registered under
    			// the same conditions that later add those menu items.
    			if (sd instanceof DelegatingItemStateProvider) {
    				DelegatingItemStateProvider delegator = (DelegatingItemStateProvider)sd;
    				delegator.setDelegate(R.id.show_action_switch_flow_or_edit_mode, am);
    				delegator.setDelegate(R.id.show_action_undo, am);
    				delegator.setDelegate(R.id.show_action_redo, am);
    				delegator.setDelegate(R.id.show_action_insert_object_spopup, am);
    				delegator.setDelegate(R.id.show_action_properties_spopup, am);
    				delegator.setDelegate(R.id.show_action_slideshow, am);
    				delegator.setDelegate(R.id.show_action_slideshow_options_menu, am);
    				delegator.setDelegate(R.id.show_action_save_options_menu, am);
    				delegator.setDelegate(R.id.show_action_save, am);
    				delegator.setDelegate(R.id.show_action_save_as, am);
    				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
    						|| TfPdfWriter.isLoadedPdfLib()) {
    					delegator.setDelegate(R.id.show_action_save_as_pdf, am);
    				}
    				delegator.setDelegate(R.id.show_action_send, am);
    				delegator.setDelegate(R.id.show_action_properties, am);
    				delegator.setDelegate(R.id.show_action_zoom, am);
    				delegator.setDelegate(R.id.show_action_findreplace, am);
    				delegator.setDelegate(R.id.show_action_page_scrolling, am);
    				delegator.setDelegate(R.id.show_action_preferences, am);
    				delegator.setDelegate(R.id.show_action_about, am);
    				if (isPrintable)
    					delegator.setDelegate(R.id.show_action_print, am);
    			}
    			
    			// Online files get an extra save-options entry, and Save As is relabelled as
    			// saving to a local folder. onPrepareOptionsMenu applies the same titles each time
    			// the menu is shown.
    			if(getIntent().getBooleanExtra("isOnlineFile", false)){
    				am.addOptionsMenuItem(R.id.show_action_save_options_menu, r.getString(R.string.save_to_thinkfree_online), null, true);
    				am.addOptionsMenuItem(R.id.show_action_save, r.getString(R.string.save), 
    	    				r.getDrawable(R.drawable.sp_btn_save), true);
    				
    				am.addOptionsMenuItem(R.id.show_action_save_as, r.getString(R.string.save_to_local_folder), 
    	    				r.getDrawable(R.drawable.ic_menu_save_as), true);
    			} else {
    				am.addOptionsMenuItem(R.id.show_action_save, r.getString(R.string.save), 
    	    				r.getDrawable(R.drawable.sp_btn_save), true);
    				
    				am.addOptionsMenuItem(R.id.show_action_save_as, r.getString(R.string.save_as), 
    	    				r.getDrawable(R.drawable.ic_menu_save_as), true);
    			}
    			
    			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
    					|| TfPdfWriter.isLoadedPdfLib()) {
    				am.addOptionsMenuItem(R.id.show_action_save_as_pdf, r.getString(R.string.save_as_pdf), 
    						r.getDrawable(R.drawable.ic_menu_save_as_pdf), true);
    			}
    			
    			am.addOptionsMenuItem(R.id.show_action_send, r.getString(R.string.share), 
        				r.getDrawable(R.drawable.ic_menu_send), true);
    			
    			am.addOptionsMenuItem(R.id.show_action_properties, r.getString(R.string.properties), 
        				r.getDrawable(R.drawable.ic_menu_properties), true);
    			
    			am.addOptionsMenuItem(R.id.show_action_findreplace, r.getString(R.string.find_replace), 
        				null, true);
    			
    			am.addOptionsMenuItem(R.id.show_action_zoom, r.getString(R.string.zoom), 
        				null, true);
    			
    			// The label names the mode the user would switch to, not the current one.
    			if(isVerticalPageScrolling) {
    				am.addOptionsMenuItem(R.id.show_action_page_scrolling, r.getString(R.string.horizontal_page_scrolling), 
    	    				r.getDrawable(R.drawable.icon_show_menu_page_scrolling), true);
    			} else {
    				am.addOptionsMenuItem(R.id.show_action_page_scrolling, r.getString(R.string.vertical_page_scrolling), 
    	    				r.getDrawable(R.drawable.icon_show_menu_page_scrolling), true);
    			}
    			
    			if (isPrintable) {
					am.addOptionsMenuItem(
							R.id.show_action_print,
							r.getString(R.string.show_label_print),
							r.getDrawable(R.drawable.ic_menu_print), true);
				}
    			
    			am.addOptionsMenuItem(R.id.show_action_preferences, r.getString(R.string.preferences), 
        				r.getDrawable(R.drawable.ic_menu_preferences), true);
    			
    			am.addOptionsMenuItem(R.id.show_action_about, r.getString(R.string.about), 
        				r.getDrawable(R.drawable.ic_menu_about), true);
    			
    			// This refreshes item states once, now that every button and menu item exists.
    			updateWidgetStates();
    		}
    	}
    }
	
	@Override
	public boolean onPrepareOptionsMenu(final IActionbarManager am){
		if (am == null){
			return true;
		}
		
		Resources r = getResources();
		
		ShowDocSession session = getCore() == null ? null : getCore().getDocumentHolder().session;
		boolean hasSession = (session != null);
		// This flag is true only when a session exists and reports itself modifiable. It gates
		// Save As, PDF export, Send, Properties and Print outside view mode, so a missing session
		// leaves them all in whatever state they had.
		boolean isProtected = hasSession && session.isModifiable();
		
		// Each DRM flag defaults to true when the session lacks the key, but is false when there
		// is no session at all. So a session without DRM data permits everything and a missing
		// session permits nothing.
		boolean hasDrmEditPermission = hasSession ? session.getFlag("drm_edit_permission", true) : false; //$NON-NLS-1$ 
		boolean hasDrmWritePermission = hasSession ? session.getFlag("drm_write_permission", true) : false; //$NON-NLS-1$
		boolean hasDrmSendPermission = hasSession ? session.getFlag("drm_send_permission", true) : false; //$NON-NLS-1$
		boolean isCacheFile = getIntent().getBooleanExtra("is_cache_file", false);
		boolean inProgress = hasSession ? session.isInProgress() : false;
		DocumentContext documentContext = getDocumentContext();
		boolean hasSendPermission = documentContext != null && !documentContext.isRestricted() && hasDrmSendPermission;
		getIntent().getExtras();
		
		if (getModeHandler().isViewMode()) {
			// Save is only ever disabled here, never re-enabled. Once edit permission is missing,
			// the item keeps whatever state a later call gives it.
			if (!hasDrmEditPermission)
				am.setEnabled(R.id.show_action_save, false);
			
			am.setEnabled(R.id.show_action_save_as, hasDrmWritePermission);
			// The PDF item exists only on KitKat or later, or when the PDF library is loaded. This
			// is the same test used when the item and its delegate were added, so these calls
			// never address an item that was not created.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
					|| TfPdfWriter.isLoadedPdfLib()) {
				am.setEnabled(R.id.show_action_save_as_pdf, true);
			}
			// In view mode Send and Properties share one rule: the document context must exist and
			// not be restricted, and the session must grant the DRM send permission. With no
			// session both stay disabled.
			am.setEnabled(R.id.show_action_send, hasSendPermission);
			am.setItemVisibility(R.id.show_action_findreplace, View.GONE);
			am.setEnabled(R.id.show_action_properties, hasSendPermission);
			
			// Find/Replace is hidden in view mode. The one exception is a read-only SDK session,
			// where it returns as a plain "find" action.
			if (isSDKMode() && getActionController().isReadOnlyMode()) {
				am.setItemVisibility(R.id.show_action_findreplace, View.VISIBLE);
				am.setEnabled(R.id.show_action_findreplace, true);
				am.setTitle(R.id.show_action_findreplace, getResources().getString(R.string.find));
			}
		} else {
			if (isProtected) {
				// In free draw mode, export and sharing are switched off even for a modifiable
				// document.
				if (getModeHandler().isFreeDrawMode()) {
					am.setEnabled(R.id.show_action_save_as, false);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
							|| TfPdfWriter.isLoadedPdfLib()) {
						am.setEnabled(R.id.show_action_save_as_pdf, false);
					}
					am.setEnabled(R.id.show_action_send, false);
				} else {
					// A cache file can never be saved under a new name or exported to PDF, even
					// with write permission.
					am.setEnabled(R.id.show_action_save_as,
							isProtected && hasDrmWritePermission && !isCacheFile);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
							|| TfPdfWriter.isLoadedPdfLib()) {
						am.setEnabled(R.id.show_action_save_as_pdf,
								isProtected && hasDrmWritePermission && !isCacheFile);
					}
					am.setEnabled(R.id.show_action_send, hasSendPermission);
				}

				am.setEnabled(R.id.show_action_properties, hasSendPermission);
			}
			if(getIntent().getBooleanExtra("isOnlineFile", false)){
				am.setTitle(R.id.show_action_save, r.getString(R.string.save_to_thinkfree_online));
				am.setTitle(R.id.show_action_save_as, r.getString(R.string.save_to_local_folder));
			} else {
				am.setTitle(R.id.show_action_save, r.getString(R.string.save));
				am.setTitle(R.id.show_action_save_as, r.getString(R.string.save_as));
			}
			
			am.setItemVisibility(R.id.show_action_findreplace, View.VISIBLE);
			// Find is blocked while the session is busy or flow mode is active, since both would
			// conflict with a search.
			am.setEnabled(R.id.show_action_findreplace, !inProgress && !mFlowModeManager.active);
		}
		
		if (getModeHandler().isEditMode()) {
			am.setItemVisibility(R.id.show_action_switch_flow_or_edit_mode, View.GONE);
		} else {
			am.setItemVisibility(R.id.show_action_switch_flow_or_edit_mode, View.VISIBLE);
		}
		
		// Page scrolling direction does not apply in flow mode, so the item is hidden there rather
		// than just disabled.
		if(mFlowModeManager.active) {
			am.setItemVisibility(R.id.show_action_page_scrolling, View.GONE);
		} else {
			am.setItemVisibility(R.id.show_action_page_scrolling, View.VISIBLE);
			am.setEnabled(R.id.show_action_page_scrolling, !inProgress);
		}
		
		am.setEnabled(R.id.show_action_preferences, !inProgress);
		am.setEnabled(R.id.show_action_about, !inProgress);
		if (isPrintable) {
			boolean hasActiveSlide = (getActiveSlide() != null);
			
			// Printing needs a modifiable session and an active slide, and is refused in Knox
			// mode.
			am.setEnabled(R.id.show_action_print,
					isProtected && hasActiveSlide && !SamsungUtils.isKnoxMode(ShowEditorActivity.this));
		}
		
		return true;
	}
	
	
	/**
	 * Applies the font list when the first popup contents flag is not set yet.
	 */
	@Override
	public void initializeSPopupContentsView(int resourceId){
		// The font list is applied only while the first init flag is still zero. Nothing in this
		// class ever sets that flag.
		if (initFlags[0] == 0) {
			applyFontList();
		}
	}
	
	
	@Override
	public void showDrawingTracker() {
		ViewGroup slideLayout = (ViewGroup)findViewById(R.id.show_ui_screen);

		// Only the first child of the screen layout is treated as the slide. If there are no
		// children, or the child is not a SlideView, no tracker is installed.
		if (slideLayout != null && slideLayout.getChildCount() > 0) {
			View slideContainer = slideLayout.getChildAt(0);
			if (slideContainer instanceof SlideView) {
				SlideView slideView = (SlideView)slideContainer;
				SlideShapeTracker slideShapeTracker = new SlideShapeTracker(slideView, this.getUndoSupport());
				slideShapeTracker.shapeChangeListener = new ShapeChangeHandler(this);
				
				float handlerSize = getResources().getDimension(R.dimen.object_control_handler_size);
				ShapeTracker shapeTracker = new ShapeTracker(this, slideShapeTracker, (int)handlerSize, slideView);
				shapeTracker.mOnTargetChangeListener = new TargetChangeHandler(this);
				
				CommentController commentController = getCommentManager();
				CommentHitTester hitTester = new CommentHitTester(slideView);
				hitTester.callback = commentController;
				
				ShowCommentUiManager commentUiManager = getCommentUIManager();
				commentUiManager.saveListener = commentController;
				
				CommentTracker commentTracker = new CommentGestureHandler(this, hitTester);
		        commentTracker.setUiManager(commentUiManager);
		        
		        ((CommentGestureHandler) commentTracker).selectionHandle = new DragHandle(this, slideView);
				commentTracker.mOnTargetChangeListener = new CommentTargetChangeHandler(this);
				
				// Slot 0 holds the shape tracker and slot 1 the comment tracker. Targets are set
				// before refreshing, so the first draw shows the active shapes.
				slideView.setTracker(0, shapeTracker);
				slideView.setTracker(1, commentTracker);
				shapeTracker.setTargets(getActiveShapes());
				slideView.refreshTrackers();
				slideView.trackChangeListener = new TrackChangeHandler(this);
			}
		}
	}
	
	
	final void hideDrawingTracker() {
		ViewGroup slideLayout = (ViewGroup)findViewById(R.id.show_ui_screen);
		
		if (slideLayout != null) {
			// Unlike showDrawingTracker, there is no child-count check here. An empty layout
			// yields null, which fails the instanceof test.
			View slideContainer = slideLayout.getChildAt(0);
			if (slideContainer instanceof SlideView) {
				((SlideView)slideContainer).removeTrackers();
			}
		}
	}
    
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void updateEditability() {
		FrameLayout slideLayout = (FrameLayout)findViewById(R.id.show_ui_screen);

		if (slideLayout != null) {
			// check the permission
			ShowDocSession shwSession = core.getDocumentHolder().session;
			// Without a session the slide is treated as not editable.
			boolean ret = (shwSession != null)? shwSession.isSlideEditable(core.currentSlide) : false;
			View slideView = slideLayout.getChildAt(0);

			ShowViewController stateController = getModeHandler();
			if (slideView != null) {
				slideView.setEnabled(ret);
				stateController.updateToolbarState();
			}
			
			// Slide insertion and the slide note are available only when the session is modifiable
			// and a current slide exists.
			boolean canCacheInsert = (shwSession != null)? shwSession.isModifiable() : false;
			
			// The insert-slide buttons are left untouched in free draw mode.
			if (!stateController.isFreeDrawMode()) {
				((ShowEditorStateController)stateController).updateInsertSlideButtons(canCacheInsert, core.getCurrentSlide() != null);
			}
			stateController.updateSlideNoteUI(canCacheInsert && core.getCurrentSlide() != null);
		}
	}

	@Override
	public boolean isEditor() {
		return true;
	}
	
	
	@Override
	public ShowUndoManager getUndoSupport() {
        // The undo manager is created lazily on first use and reused afterwards.
        if (showUndoSupport == null) {
            showUndoSupport = new ShowUndoManager(this);
        }

        return showUndoSupport;
    }
}
