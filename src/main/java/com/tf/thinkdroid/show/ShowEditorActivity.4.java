package com.tf.thinkdroid.show;

import android.content.res.Configuration;
import android.view.View;
import android.view.animation.Animation;
import com.tf.base.FeatureFlags;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calcchart.CalcChartListener;
import com.tf.thinkdroid.common.app.Action2;
import com.tf.thinkdroid.common.widget.IActionbarManager;
import com.tf.thinkdroid.common.widget.WidgetListener;
import com.tf.thinkdroid.common.widget.WidgetStateDelegator;
import com.tf.thinkdroid.show.action.FindAction;
import com.tf.thinkdroid.show.common.view.PreviewSlideView;
import com.tf.thinkdroid.show.event.DocumentChangeListener;
import com.tf.thinkdroid.show.text.RootView;
import com.tf.thinkdroid.show.undo.ShowUndoManager;
import com.tf.thinkdroid.show.view.SlidePreviewLayouter;
import java.util.LinkedList;

public class ShowEditorActivity extends ShowActivity implements View.OnKeyListener,
	CalcChartListener, WidgetListener, DocumentChangeListener {

	/* Slide Preview */
	private Animation showAnimation;
	private Animation hideAnimation;
	private Animation showPortraitAnimation;
	private Animation animation;

	public LinkedList itemList = null;

	@Override
	public void selectCurrentFindText() {
		Action2 action = getAction(R.id.show_action_findreplace);
		if (action instanceof FindAction) {
			((FindAction) action).selectCurrentFindText();
		}
	}
	
	@Override
	public void updateActionbarMenu() {		
		try {
			WidgetStateDelegator wsd = getWidgetStateDelegator();
			IActionbarManager abm = getActionbarManager();
			if (wsd != null) {
				// In portrait with flow mode unsupported, only the switch item is hidden; the
				// other items keep their last state.
				if(!getFlowModeManager().flowModeSupported && portrait){
					wsd.setItemVisibility(R.id.show_action_switch_flow_or_edit_mode, View.GONE);
				} else if(abm != null){
					if (getModeHandler().isEditMode()) {
						abm.setActionbarTitleVisibility(getResources().getConfiguration().orientation);
						abm.setUseHomeButton(true);
						
						if(FeatureFlags.isEnabled()){
							abm.setActionbarTitle(getDocumentContext().getDocumentName());
						}else{
							abm.setActionbarTitle(getResources().getString(R.string.exit_drawnshape));
						}

						wsd.setItemVisibility(R.id.show_action_switch_flow_or_edit_mode, View.GONE);
						wsd.setItemVisibility(R.id.show_action_undo, View.VISIBLE);
						wsd.setItemVisibility(R.id.show_action_redo, View.VISIBLE);
						wsd.setItemVisibility(R.id.show_action_insert_object_spopup, View.VISIBLE);
						wsd.setItemVisibility(R.id.show_action_properties_spopup, View.VISIBLE);
						wsd.setItemVisibility(R.id.show_action_save, View.VISIBLE);
						
						// On small screens, portrait shows the slideshow options menu and
						// landscape shows the direct slideshow item, never both.
						if (ShowUtils.isSmallScreen(this)) {
							if (isPortrait()) {
								wsd.setItemVisibility(R.id.show_action_slideshow, View.GONE);
								wsd.setItemVisibility(R.id.show_action_slideshow_options_menu, View.VISIBLE);
							} else {
								wsd.setItemVisibility(R.id.show_action_slideshow, View.VISIBLE);
								wsd.setItemVisibility(R.id.show_action_slideshow_options_menu, View.GONE);
							}
						}
					} else {
						abm.setUseHomeButton(false);
						abm.setShowActionbarTitleOnPortrait(true);
						abm.setActionbarTitle(getDocumentContext().getDocumentName());

						wsd.setItemVisibility(R.id.show_action_switch_flow_or_edit_mode, View.VISIBLE);
						
						wsd.setItemVisibility(R.id.show_action_undo, View.GONE);
						wsd.setItemVisibility(R.id.show_action_redo, View.GONE);
						wsd.setItemVisibility(R.id.show_action_insert_object_spopup, View.GONE);
						wsd.setItemVisibility(R.id.show_action_properties_spopup, View.GONE);
						wsd.setItemVisibility(R.id.show_action_save, View.GONE);
					}
				}
				// The mode icon is updated whenever a widget state delegator exists, even when no
				// action bar manager is present.
				getModeHandler().updateActionBarIcon();
			}
			if (abm != null) {
				abm.invalidate();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void setSlidePanelVisibility(int visibility){
		findViewById(R.id.show_ui_slide).setVisibility(visibility);
	}
	
	@Override
	public void updateUndoSupportState(final boolean force) {
		final WidgetStateDelegator wsd = getWidgetStateDelegator();

		// In crop mode both undo and redo are turned off, whatever the undo history holds.
		if (getModeHandler().isCropMode()) {
			wsd.setEnabled(R.id.show_action_redo, false);
			wsd.setEnabled(R.id.show_action_undo, false);
		} else {
			ShowUndoManager undoSupport = getUndoSupport();
			// Redo stays off while an edit is pending, even if the undo manager could redo.
			wsd.setEnabled(R.id.show_action_redo, undoSupport.pendingEdit == null && undoSupport.undoManager.canRedo());
			ShowUndoManager undoSupport1 = getUndoSupport();
			boolean canUndo = undoSupport1.undoManager.canUndo() || undoSupport1.pendingEdit != null;
			// text being edited in the root view may also be undoable
			RootView rootView = undoSupport1.activity.getModeHandler().getRootView();
			// Undo is on if the manager can undo, an edit is pending, or the root view holds
			// undoable text.
			wsd.setEnabled(R.id.show_action_undo, rootView != null ? canUndo | rootView.hasUndoableEdit : canUndo);
		}

		
		// The action bar is refreshed only when forced, and the refresh is posted to the UI thread
		// so this method can be called from any thread.
		if (force && getActionbarManager() != null) {
			runOnUiThread(new Runnable() {
				public void run() {
					getActionbarManager().invalidate();
				}
				
			});
		}
	}

	@Override
	public void setVisibleSlidesPreview(boolean force) {
		// Nothing happens while the slides handler button is gone, so the preview cannot be opened
		// or closed without it.
		if (findViewById(R.id.show_slides_handler_button).getVisibility()!=View.GONE) {

		final int screenOrientation = portrait ? Configuration.ORIENTATION_PORTRAIT
				: Configuration.ORIENTATION_LANDSCAPE;

		// The preview opens only if it was open before and flow mode is off; in flow mode it stays
		// hidden whatever the saved state.
		boolean b = mPreviousOpenedState && !mFlowModeManager.inFlowMode;
		
		final View drawer = findViewById(R.id.show_drawer);
		final PreviewSlideView slideView = previewSlideView;
		if (b) {
			drawer.setVisibility(View.VISIBLE);
			// A forced call skips the animation and applies the state at once.
			if (!force) {
				if (portrait) {
					drawer.startAnimation(showPortraitAnimation);
				} else {
					drawer.startAnimation(showAnimation);
				}
			}
			
			slideView.setOrientation(screenOrientation);
			slideView.refresh();
			slideView.setVisibility( View.VISIBLE );
			
			SlidePreviewLayouter.applyLayout(this);
		} else {
			// Without force the drawer is only animated out here; its visibility, the slide view
			// and the layout are left as they are, so whatever handles the end of the hide
			// animation has to finish the job.
			if (!force) {
				if (portrait) {
					drawer.startAnimation(animation);
				} else {
					drawer.startAnimation(hideAnimation);
				}
			} else {
				drawer.setVisibility(View.GONE);
				slideView.setOrientation(screenOrientation);
				slideView.refresh();
				slideView.setVisibility( View.GONE );
				
				SlidePreviewLayouter.applyLayout(this);
			}
		}
		
		// The size update is posted so it runs after the drawer and slide view have been made
		// visible and laid out.
		if (b) {
			post(new Runnable() {
				
				@Override
				public void run() {
					slideView.onSizeChanged();
				}
			});	
		}
		}
	}

}
