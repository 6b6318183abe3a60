/*
 * Writes the transition chosen in the transition popup onto the active slide. It creates the slide
 * show controller and takes the TransitionInfoProvider from its transition controller. It then
 * reads the duration text plus the gallery's transition and period, and calls setTransition
 * between reading the before and after transitions. The change sits in one compound undo edit that
 * holds the committed table undo edits and a ShowTransitionEdit. Finally it may switch on
 * autoAdvance, fires a slide event and dismisses the menu. SlideTransitionAction must already have
 * built slideTransitionMenu.
 */
package com.tf.thinkdroid.show.action;

import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideTransition;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.animation.SlideShowManager;
import com.tf.thinkdroid.show.animation.TransitionInfoProvider;
import com.tf.thinkdroid.show.undo.ShowUndoManager;
import com.tf.thinkdroid.show.undo.edit.ShowTransitionEdit;
import com.tf.thinkdroid.show.widget.SlideTransitionGallery;
import com.tf.thinkdroid.spopup.v2.TabbedPopup;
import com.tf.thinkdroid.spopup.v2.item.NumberGalleryItem;

import java.util.List;

public final class SlideTransitionApplyAction extends SlideAction {
    
    public SlideTransitionApplyAction(ShowEditorActivity activity, int actionIds) { 
        super(activity, actionIds);
    }
    
    @Override
    protected final void doIt(ActionParams actionParams) {
        ShowEditorActivity activity = (ShowEditorActivity)getShowActivity();
        // 슬라이드 쇼 컨트롤러를 생성한다.
        activity.createSlideShowController();
            
        SlideShowManager manager = activity.getSlideShowController();
        // presentation을 얻어낸다
        TransitionInfoProvider presentation = null;
        // presentation stays null without a transition controller, and then nothing is applied.
        if (manager.getTransitionController() != null) {
            presentation = manager.getTransitionController().slideInfoProvider;
        }    
        Slide currentSlide = activity.getActiveSlide();
        // Without an active slide or a provider, the method changes nothing and leaves the menu
        // open.
        if (currentSlide != null && presentation != null) {
            int currentSlideIDX = currentSlide.slideId;
            {
                ShowUndoManager undoManager = activity.getUndoSupport();
                // undo 기록 시작
                undoManager.beginCompoundEdit();
                // table용 기록 시작
                undoManager.tableUndo.attachToCurrent();
                SlideTransition before = null;
                {
                    // Both before and after are read from the provider, so the ShowTransitionEdit
                    // gets the state on each side of setTransition.
                    before = presentation.getTransition(currentSlideIDX);
                }
                // 현재 슬라이드에 트랜지션 등록
                String p = null;
                TabbedPopup menu = activity.getSpopupView().slideTransitionMenu;
                NumberGalleryItem number = (NumberGalleryItem)menu.getItemByActionId(R.id.show_action_slide_transition_duration);
                p = number.getValueText();
                // A null or empty duration text becomes "0". For example, "1.5" parses to 1.5f,
                // while a non-numeric text would make parseFloat throw.
                p = (p == null || p.equals("") ? "0" : p);
                SlideTransitionGallery gallery = 
                    (SlideTransitionGallery)menu.getItemByActionId(R.id.show_action_slide_transition_type);
                // transitionID is the gallery's selected item and periodIndex is its selected
                // transition value; both go straight to setTransition.
                int transitionID = gallery.getSelectedItem();
                int periodIndex = gallery.getSelectedTransitionValue();
                presentation.setTransition(currentSlideIDX, transitionID, Float.parseFloat(p), periodIndex);
                SlideTransition after = presentation.getTransition(currentSlideIDX);
                {
                    // Table undo is detached and committed before the ShowTransitionEdit is
                    // posted, and the compound edit closes after both.
                    undoManager.tableUndo.detach();
                    undoManager.tableUndo.commitEdits();
                    undoManager.postEdit(new ShowTransitionEdit(activity, presentation,
                        before, after));
                    undoManager.endCompoundEdit();
                }
                // autoAdvance is only ever set to true here, never cleared, so transition ID 0
                // leaves it as it was.
                if (transitionID != 0) {
                    // 이펙트 등록시 자동플레이가 켜진다
                    manager.autoAdvance = true;
                }
                // 여기서 document를 dispatch한다
                int documentType = activity.getCore().currentSlide;
                // A failure in fireSlideEvent is caught and printed, so the menu is still
                // dismissed afterwards.
                try {
                    activity.getCore().getDocumentHolder().fireSlideEvent(this, 6, documentType,
                            currentSlide);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                activity.getSpopupView().dismissMenu();
            }
        }
    }
    
    @Override
    protected final boolean performAction(List shapes, Object obj, ActionParams params) {
        return false;
    }
    
    @Override
    protected final Object resolveItem(Object id) {
        return null;
    }

}
