/*
 * Inserts a new slide into the open document and moves the view to it. Optional params "index"
 * (Integer) and "layout" (SlideLayoutType) set the position and the layout; a missing or
 * out-of-range index inserts after the current slide. The insert and its undo record sit inside
 * one compound edit. Afterward a slide event fires, the controller goes to the new index, and a
 * visible preview strip is rebuilt through a posted Runnable. The method returns false on every
 * path.
 */
package com.tf.thinkdroid.show.action;

import android.view.View;

import com.tf.show.doc.Layout;
import com.tf.show.doc.Master;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideLayoutType;
import com.tf.show.filter.LayoutFactory;
import com.tf.show.util.ShowResourceUtil;
import com.tf.show.util.SlideUtil;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowLog;
import com.tf.thinkdroid.show.SlideController;
import com.tf.thinkdroid.show.common.view.PreviewSlideView;
import com.tf.thinkdroid.show.doc.ShowDocSession;
import com.tf.thinkdroid.show.undo.ShowUndoManager;
import com.tf.thinkdroid.show.undo.edit.InsertSlideEdit;

import java.util.Iterator;

public final class InsertSlideAction extends ShowAction
{
    public InsertSlideAction(ShowEditorActivity activity, int actionId) {
        super(activity, actionId);
    }

    @Override
    protected final boolean handleWithoutIntent(ActionParams params) {
        ShowEditorActivity editorActivity = (ShowEditorActivity)getShowActivity();
        // Crop mode and the comment panel are closed before the document changes.
        if(editorActivity.getModeHandler().isCropMode()) {
            editorActivity.endCropAction();
        }

        if(editorActivity.getCommentUIManager().shown) {
            editorActivity.getCommentUIManager().hide();
        }
        ShowResourceUtil.reset();
        
        // -1 means no index was given; a value that is not an Integer is ignored the same way.
        int slideIndex = -1;
        if (params != null) {
            Object index = params.get("index");
            if (index instanceof Integer) {
                slideIndex = (Integer) index;
            }
        }
        SlideLayoutType layoutType = null;
        if (params != null) {
            Object layoutExtra = params.get("layout");
            if (layoutExtra instanceof SlideLayoutType) {
                layoutType = (SlideLayoutType) layoutExtra;
            }
        }
        
        ShowEditorActivity activity = (ShowEditorActivity)getShowActivity();
        SlideController controller = activity.getCore();
        ShowDocSession docSession = controller.getDocumentHolder().session;
        ShowDoc doc = docSession.document;
        int slideCount = docSession.getSlideCount();
        int currentIndex = controller.currentSlide;
        // An index outside the document inserts after the current slide.
        if (slideIndex < 0 || slideIndex > slideCount) {
            // Valid positions run from 0 to slideCount, where slideCount appends at the end. With
            // 4 slides, current index 1 and a requested index of 9, the slide goes in at 2.
            slideIndex = currentIndex + 1;
        }
        if (slideIndex >= 0 && slideIndex <= slideCount) {
            ShowUndoManager undoSupport = activity.getUndoSupport();
            // The layout choice, the insert and the InsertSlideEdit are wrapped in one compound
            // edit, so undo sees them as one step.
            undoSupport.beginCompoundEdit();
            Layout layout;
            if (layoutType != null) {
                Slide currentSlide = doc.getSlide(currentIndex);
                Master master;
                if (currentSlide != null) {
                    master = doc.getMaster(currentSlide);
                } else {
                    // With no slide at the current index, the default master is used and is given
                    // a title layout if it has none, so the search below always has a layout to
                    // fall back on.
                    master = doc.getDefaultMaster();
                    if (doc.getLayoutIds(master).size() == 0) {
                        doc.insertLayout(LayoutFactory.createLayout(SlideLayoutType.TITLE, master), 0);
                    }
                }
                // Use the master's first layout of the requested type, else its default layout.
                layout = null;
                Iterator iterator = doc.getLayoutIds(master).iterator();
                while (iterator.hasNext()) {
                    // Layout ids are stored as Integer objects and are unboxed for the lookup; the
                    // first layout whose type equals the requested type wins.
                    Layout candidate = doc.getLayoutById(((Integer) iterator.next()).intValue());
                    if (layoutType.equals(candidate.layoutType)) {
                        layout = candidate;
                        break;
                    }
                }
                if (layout == null) {
                    layout = doc.getDefaultLayout(master);
                }
            } else {
                // Without a requested type, an empty deck gets the default master's title layout.
                // A current slide that uses its master's title layout gets the content layout for
                // the new slide, and any other slide's layout is reused.
                Slide currentSlide = controller.getCurrentSlide();
                if (currentSlide == null) {
                    layout = doc.getTitleLayout(doc.getDefaultMaster());
                } else {
                    layout = doc.getLayout(currentSlide);
                    if (layout == doc.getTitleLayout(doc.getMaster(layout))) {
                        layout = doc.getContentLayout();
                    }
                }
            }
            Slide newSlide = SlideUtil.createSlide(doc, layout);
            doc.insertSlide(newSlide, slideIndex);
            undoSupport.postEdit(new InsertSlideEdit(activity, newSlide, slideIndex));
            undoSupport.endCompoundEdit();
        } else {
            ShowLog.logDebug("Failed to insert slide: Invalid index: " + slideIndex);
            // -1 skips the navigation and refresh below.
            slideIndex = -1;
        }
        
        if (slideIndex >= 0) {
            SlideController core = editorActivity.getCore();
            editorActivity.clearFocusView();
            
            Slide newSlide = core.getDocumentHolder().session.getSlide(slideIndex);
            // Listeners are notified of the new slide, and navigation follows only when the
            // controller is not already on that index.
            editorActivity.getCore().getDocumentHolder().fireSlideEvent(this, 1, slideIndex, newSlide);
            if (slideIndex != core.currentSlide) {
                core.goToSlide(slideIndex);
            }
        
            final PreviewSlideView listener = editorActivity.getPreviewSlideView();
            
            if (listener.getVisibility() == View.VISIBLE) {
                // The preview list is cleared and refreshed later on the activity's message queue,
                // and any pending long-click tracker is dropped so it does not act on the old
                // items.
                editorActivity.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.adapter.clear();
                        listener.adapter.refresh(true);
                        
                        if(listener.longClickTracker != null){
                            listener.longClickTracker = null;
                        }
                    }
                });
            }
        }
        
        return false;
    }
}
