/*
 * Undoes a change to one slide's animation timing by swapping slide.timing between the old and new
 * values, and keeps the animation popup in step. Each apply reparses the timing into the
 * activity's shared itemList and rebuilds the popup's timing list. Entries that animate a selected
 * shape are marked. removeAnimation later edits that same itemList and reuses the list control
 * kept from the last rebuild. The popup is touched only while the animation popup is the one
 * shown.
 */
package com.tf.thinkdroid.show.undo.edit;

import android.view.View;

import com.tf.drawing.ShapeList;
import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideTiming;
import com.tf.show.editor.filter.slidetiming.AnimationInfo;
import com.tf.show.editor.filter.slidetiming.SlideTimingParser;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.SUndoableEdit;
import com.tf.thinkdroid.show.ShowShapeUtils;
import com.tf.thinkdroid.spopup.v2.item.ListItemGroup;
import com.tf.thinkdroid.spopup.v2.item.ItemListener;
import com.tf.thinkdroid.spopup.v2.TabbedPopup;
import com.tf.thinkdroid.spopup.v2.SPopupManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ShowAnimationEdit extends SUndoableEdit {
    private int slideIndex = 0;
    private SlideTiming oldTiming = null;
    private SlideTiming newTiming = null;
    /**
     * List control found by the last applyTiming that ran with the popup shown. It is null until
     * then, and in that case removeAnimation skips the highlight.
     */
    private ListItemGroup timingListItem = null;    

    public ShowAnimationEdit(ShowEditorActivity activity, 
                                int slideIndex, 
                                SlideTiming oldTiming, 
                                SlideTiming newTiming) {
        super(activity);
        
        this.slideIndex = slideIndex;
        this.oldTiming = oldTiming;
        this.newTiming = newTiming;        
        
        // The constructor refreshes the popup for the new timing but does not write slide.timing;
        // only undo and redo set it.
        applyTiming(this.newTiming);
    }

    @Override
    public final void undo() {
        super.undo();

        //undo
        Slide slide = getShowDoc().getSlide(slideIndex);
        slide.timing = oldTiming;
        
        applyTiming(oldTiming);
    }

    @Override
    public final void redo() {
        super.redo();

        // redo
        Slide slide = getShowDoc().getSlide(slideIndex);
        slide.timing = newTiming;
        
        applyTiming(newTiming);
    }

    private void applyTiming(SlideTiming timing){
        // The animation popup's ID is the one stored at popupIds[7]. If any other popup is shown,
        // or none, this method does nothing.
        int animationMenuId = ((ShowEditorActivity) activity).popupIds[7];
        
        SPopupManager popupManager = ((ShowEditorActivity) activity).getSpopupManager();
        if(popupManager.findShownPopupId() == animationMenuId){
            
            // The list is parsed against the active slide, not against the slide at slideIndex.
            Slide slide = activity.getActiveSlide();
    
            LinkedList<AnimationInfo> itemList = new LinkedList<AnimationInfo>();        
            
            ShapeList shapeList = activity.getActiveShapes();
    
            // A null timing leaves the list empty, so the timing list is cleared and nothing is
            // marked.
            if (timing != null) {
                itemList = new SlideTimingParser(timing, slide).animationList;
            }
            
            ((ShowEditorActivity) activity).itemList = itemList;
            TabbedPopup popup = popupManager.getPopup(popupManager.findShownPopupId());
            
            // The entrance and exit items are enabled only while at least one shape is selected.
            boolean enabled = shapeList.getShapeCount() > 0;
            popup.setEnabled(R.id.show_action_format_shape_timing_entrance_text_item, enabled);
            popup.setEnabled(R.id.show_action_format_shape_timing_exit_text_item, enabled);
         
            timingListItem = (ListItemGroup) popup
            .getItemByActionId(R.id.show_action_format_shape_timing_item);
    
            timingListItem.clearItems();
            
            List<Integer> selectedIndexs = new ArrayList<Integer>();
            for (int i = 0; i < itemList.size(); i++) {
                timingListItem.addItem(ShowShapeUtils.getAnimationLabel((ShowEditorActivity) activity,
                        itemList.get(i).type.name, itemList.get(i).name), true,
                        new ItemListener() {
                            @Override
                            public void onEvent(int position) {
                                // nothing to do on deletion
                            }
                        });
    
                // An entry is marked when its shape ID equals the ID of any selected shape. For
                // animations on shapes 10, 12 and 10 with shape 10 selected, indices 0 and 2 are
                // marked.
                for (int j = 0; j < shapeList.getShapeCount(); j++) {
                    if (shapeList.getShape(j).getShapeID() == itemList.get(i).getShapeId()) {
                        selectedIndexs.add(i);
                    }
                }
            }
    
            // display shape selected on timing
            timingListItem.setSelected(selectedIndexs);
        }
    }

    /**
     * Removes the entry at position from the activity's shared itemList and re-marks the entries
     * of selected shapes; slide.timing is not changed here. It returns false and changes nothing
     * when position is out of range. With 3 entries, only positions 0 to 2 are accepted.
     */
    public final boolean removeAnimation(int position) {
        boolean isRemoved = false;
        LinkedList<AnimationInfo> itemList = ((ShowEditorActivity) activity).itemList;
        
        if (position <= itemList.size() - 1 &&  position >= 0) {
           
            itemList.remove(position);
            
            ShapeList shapeList = activity.getActiveShapes();

            List<Integer> selectedIndexs = new ArrayList<Integer>();
            for (int i = 0; i < itemList.size(); i++) {
                for (int j = 0; j < shapeList.getShapeCount(); j++) {
                    if (shapeList.getShape(j).getShapeID() == itemList.get(i).getShapeId()) {
                        selectedIndexs.add(i);
                    }
                }
            }
            if (timingListItem != null) {
                timingListItem.setSelected(selectedIndexs);
            }
            
            isRemoved = true;        
        }
        

        return isRemoved;
    }
    
    @Override
    public final void release() {
        super.release();

        oldTiming = null;
        newTiming = null;
    }
}
