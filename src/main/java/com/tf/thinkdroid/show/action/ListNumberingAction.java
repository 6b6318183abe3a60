/*
 * Reads and sets list numbering on the selected text shapes. getListNumberingState reports one
 * Boolean for the selection, and buildSelection returns it unchanged. performAction takes the grid
 * item number carried in the action intent and updates the numbering selector icon to match. It
 * then applies a bullet flag plus a numbering scheme to the shapes through TextStyleUtils. The
 * change is wrapped in an undo compound edit, and the state read before the change is stored as
 * the action's extra new value.
 */
package com.tf.thinkdroid.show.action;

import android.content.Context;
import android.content.Intent;

import com.tf.drawing.IShape;
import com.tf.drawing.util.ShapeUtil;
import com.tf.show.doc.text.AttributeSetCache;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.DocumentTextUtils;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextAttributeSet;
import com.tf.show.doc.text.TextAttributes;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowViewController;
import com.tf.thinkdroid.show.TextAttributeSummary;
import com.tf.thinkdroid.show.spopup.view.ShowSpopupMenu;
import com.tf.thinkdroid.show.text.EditableRootView;
import com.tf.thinkdroid.show.text.TextPropertyHelper;
import com.tf.thinkdroid.show.text.action.TextStyleUtils;
import com.tf.thinkdroid.show.undo.ShowTextCompoundEdit;
import com.tf.thinkdroid.show.undo.ShowUndoManager;

import java.util.List;

public final class ListNumberingAction extends SelectionAction {
    public ListNumberingAction(ShowEditorActivity activity, int index) {
        super(activity, index);
    }

    @Override
    protected final Object buildSelection( List shapeList) {
        return getListNumberingState(shapeList);
    }

    @Override
    protected final Object resolveItem( Object retValObj) {
        return (Boolean) retValObj;
    }
    
    /**
     * No dialog is shown: the Boolean is handed straight to finishWithResult, just as resolveItem
     * and resolveSelection pass it through unchanged.
     */
    @Override
    protected final void showDialog( Context context,  Object doItObj) {
        finishWithResult((Boolean) doItObj);
        
    }

    @Override
    protected final Object resolveSelection( Object apply) {
        return (Boolean) apply;
    }

    /**
     * Acts only when the list is non-empty and retValObj is null; in every other case it returns
     * false without touching the document. Otherwise it returns whatever applyTextAttributes
     * reports.
     */
    @Override
    protected final boolean performAction( List shapeList,  Object retValObj,
            ActionParams param) {
    	
    	boolean result = false;
    	
    	Boolean retVal = (Boolean) retValObj;
    	
        if (shapeList != null && !shapeList.isEmpty() && retVal == null)
        {
        	// store previous state 
        	Boolean listNumbering = getListNumberingState(shapeList);
        	
            ShowEditorActivity activity = (ShowEditorActivity)getActivity();

            ShowUndoManager undoSup = null;
            if (activity instanceof ShowEditorActivity) {
                undoSup = activity.getUndoSupport();
            }
            // The compound edit is built from the shapes and posted before any attribute changes.
            // endCompoundEdit at the end closes the group opened here. Both steps are skipped when
            // there is no undo support.
            if (undoSup != null) {
                undoSup.beginCompoundEdit();
                ShowTextCompoundEdit compoundEdit = new ShowTextCompoundEdit(
                		activity.getCore(), shapeList);
                compoundEdit.end();
                undoSup.postEdit(compoundEdit);
            }
            
            int selectedItem;
            // The grid item defaults to 0 when the intent lacks the extra, and item 0 turns
            // numbering off further down.
            if (param.get("thinkdroid.action.intent") != null) {
            	selectedItem = ((Intent) param
                        .get("thinkdroid.action.intent")).getIntExtra(
                        "selectedGridItem", 0);
            	int iconId;
                // Maps each known item number to its selector drawable. Any other number,
                // including 0, falls back to the show_label_none string resource id.
                switch (selectedItem) {
                case 1:
                    iconId = R.drawable.sp_btn_list_numbering_alpha_lower_dot;
                    break;
                case 65537:
                    iconId = R.drawable.sp_btn_list_numbering_alpha_upper_dot;
                    break;
                case 131073:
                    iconId = R.drawable.sp_btn_list_numbering_decimal_brace;
                    break;
                case 196609:
                    iconId = R.drawable.sp_btn_list_numbering_decimal_dot;
                    break;
                case 458753:
                    iconId = R.drawable.sp_btn_list_numbering_roman_upper_dot;
                    break;
                case 1179649:
                    iconId = R.drawable.sp_btn_list_numbering_decimal_enclosed;
                    break;
                case 1769473:
                    iconId = R.drawable.sp_btn_list_numbering_roman_lower_dot;
                    break;
                default:
                    iconId = R.string.show_label_none;
                    break;
                }
            	
                // selector button updated here
                ShowSpopupMenu spopupMenu = activity.getSpopupView();
                // The icon id is pushed to the bullet selector in the popup content at
                // popupIds[8], so the selector shows the chosen item.
                spopupMenu.contentManager.getDepthContent(spopupMenu.activity.popupIds[8])
                        .setSelected(R.id.show_action_format_text_font_bullet,
                        Integer.valueOf(iconId));
            } else {
                // Without an intent the item is 196609, the number mapped to the decimal-dot icon
                // above, so numbering is switched on with that scheme.
                selectedItem = 196609;
            }
            
            // Item 0 clears the bullet flag and leaves the scheme unset. Any other item sets both;
            // for example, 131073 sets bullet true and scheme 131073.
            boolean toggle = (selectedItem != 0);
            SimpleAttributeSet attrs = AttributeSetCache.obtain();
            TextAttributes.setBullet(attrs, toggle);
            if (toggle) {
            	TextAttributes.setNumberingScheme(attrs, selectedItem);
            }
            result = TextStyleUtils.applyTextAttributes(activity, shapeList, attrs, true);

            // Records the state read before the change, not the newly applied one.
            setExtraNewValue(param, listNumbering);
            
            // The cached attribute set is released only after applyTextAttributes has used it and
            // must not be touched afterwards.
            AttributeSetCache.release(attrs);
            if (undoSup != null) {
                undoSup.endCompoundEdit();
            }
        }

        return result;
    }

    /**
     * Returns TRUE or FALSE when every plain text shape agrees, and null when they differ. It also
     * returns null when the list is null or empty, or holds no plain text shape. Shapes without
     * plain text are skipped.
     */
    private Boolean getListNumberingState( List shapeList) {
        Boolean numbering = null;
        if (shapeList != null && !shapeList.isEmpty()) {
            for (int i = 0; i < shapeList.size(); i++) {
                IShape shape = (IShape)shapeList.get(i);
                
                ShowViewController controller = getActivity().getModeHandler();
            	
            	// limited by the selected range of text 
            	if (controller.isTextSelectMode() && shapeList.size() > 1) {
            		// In text select mode with several shapes, only the selected child shape is
            		// examined. Setting i to the list size ends the loop after this pass.
            		shape = controller.getSelectedChildShape();
            		i = shapeList.size();
            	}
                
                boolean value = false;
                if (ShapeUtil.containsPlainShape(shape)) {
                	int listId = -1;
                	// In text select mode the paragraph that TextPropertyHelper returns for the
                	// editing root view is read, instead of the shape's whole document.
                	if (controller.isTextSelectMode()) {
                		EditableRootView rootView = (EditableRootView)getActivity().getModeHandler().getRootView();
                		TextAttributeSet attrs = TextPropertyHelper.getParagraph(rootView).getAttributes();
                		value = TextAttributes.isNumbered(attrs);
                		listId = TextAttributes.getAutoNumberScheme(attrs);
                	} else {
            			DefaultStyledDocument doc = ShapeTextUtils.getTextDocument(shape);
	                	// Outside text select mode the whole text, offsets 0 to getLength, is
	                	// summarised.
	                	TextAttributeSummary ts = new TextAttributeSummary(doc, 0, doc.getLength());
	                	value = ts.isNumbered();
	                	listId = ts.numberingScheme;
                	}
                	
                	// A paragraph marked numbered whose scheme is 2 is still reported as not
                	// numbered.
                	if (value) {
                		switch(listId) {
                	    case 2: value = false; break;
                		}
                	}

                    // The first plain shape sets the state, and a later shape with a different
                    // value makes the result null.
                    if (numbering == null) {
                        numbering = value;
                    } else if (!numbering.equals(Boolean.valueOf(value))) {
                        return null;
                    }
                }
            }
        }
        return numbering;
    }
}
