/*
 * Toggles superscript on the selected text shapes by setting a baseline offset. buildSelection
 * reads the current superscript state. In text select mode it reads it from the text selection;
 * otherwise it reads it from the start of each shape's text. resolveItem negates a Boolean.
 * performAction writes offset 30 for true or 0 for false through TextStyleUtils inside an undo
 * compound edit. showDialog shows nothing and finishes at once with its argument.
 */
package com.tf.thinkdroid.show.action;

import android.content.Context;

import com.tf.drawing.IShape;
import com.tf.drawing.util.ShapeUtil;
import com.tf.show.doc.text.AttributeSetCache;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextAttributeSet;
import com.tf.show.doc.text.TextAttributes;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.text.EditableRootView;
import com.tf.thinkdroid.show.text.SelectionRange;
import com.tf.thinkdroid.show.text.TextPropertyHelper;
import com.tf.thinkdroid.show.text.action.TextStyleUtils;
import com.tf.thinkdroid.show.undo.ShowTextCompoundEdit;
import com.tf.thinkdroid.show.undo.ShowUndoManager;

import java.util.List;

public final class ToggleSuperscriptAction extends SelectionAction {
    public ToggleSuperscriptAction(ShowEditorActivity activity, int index) {
        super(activity, index);
    }

    /**
     * Returns null for a null or empty list, or when no shape contains plain text. In text select
     * mode each plain shape overwrites the value, so the last one wins. Otherwise the first shape
     * with attributes sets the value, and a later mismatch returns false at once.
     */
    @Override
    protected final Object buildSelection( List shapeList) {
        Boolean retValue = null;
        if (shapeList != null && !shapeList.isEmpty()) {
            int length = shapeList.size();
            for (int i = 0; i < length; i++) {
                IShape shape = (IShape) shapeList.get(i);
                if (ShapeUtil.containsPlainShape(shape)) {
                	// limited by the selected range of text 
                	if (getActivity().getModeHandler().isTextSelectMode()) {
                		EditableRootView rootView = (EditableRootView)getActivity().getModeHandler().getRootView();
                		SelectionRange range = rootView.getSelection().getRange();
                		// A ranged selection is judged by the attributes at its start offset. A
                		// bare caret asks TextPropertyHelper for the root view's superscript
                		// state.
                		if (range.hasLength()) {
    	            		TextAttributeSet attrSet = ShapeTextUtils.getTextAttributes(shape,
    	            				range.getStart(), false);
    	            		retValue = TextAttributes.isSuperscript(attrSet);
                		} else {
                			retValue = TextPropertyHelper.isSuperscript(rootView);
                		}
                	} else {
	                    // Offset 0 reads the attributes at the start of the shape's text. A shape
	                    // with no attribute set there is skipped.
	                    TextAttributeSet set = ShapeTextUtils.getTextAttributes(shape, 0, false);
	                    if (set != null) {
	                        boolean b = TextAttributes.isSuperscript(set);
	                        if (retValue == null) 
	                            retValue = b;
	                        else if (!retValue.equals(b)) return false;
	                    }
                    }
                }
            }
        }
        return retValue;
    }

    @Override
    protected final Object resolveSelection( Object apply) {
        return (Boolean) apply;
    }

    /**
     * Does nothing and returns false when the list is null or empty or retValObj is null.
     * Otherwise it returns the result of applyTextAttributes.
     */
    @Override
    protected final boolean performAction( List shapeList,  Object retValObj,
            ActionParams param) {
        boolean result = false;

        Boolean retVal = (Boolean) retValObj;
        if (shapeList != null && !shapeList.isEmpty() && retVal != null) {
            ShowUndoManager undoSup = null;
            if (getActivity() instanceof ShowEditorActivity) {
                undoSup = ((ShowEditorActivity) getActivity())
                        .getUndoSupport();
            }
            // The compound edit is built and posted before the attributes change. endCompoundEdit
            // after the change closes the group opened here. Both steps are skipped without undo
            // support.
            if (undoSup != null) {
                undoSup.beginCompoundEdit();
                ShowTextCompoundEdit compoundEdit = new ShowTextCompoundEdit(
                        getActivity().getCore(), shapeList);
                compoundEdit.end();
                undoSup.postEdit(compoundEdit);
            }
            SimpleAttributeSet attrs = AttributeSetCache.obtain();
    		// True sets baseline offset 30 and false resets it to 0. The offset is the only
    		// attribute placed in the set.
    		if (retVal) {
    			TextAttributes.setBaselineOffset(attrs, 30);
    		} else {
    			TextAttributes.setBaselineOffset(attrs, 0);
    		}
    		result = TextStyleUtils.applyTextAttributes(getActivity(), shapeList, attrs, false);
    		

            // The cached set goes back to AttributeSetCache only after applyTextAttributes is done
            // with it.
            AttributeSetCache.release(attrs);
            // Tags the action parameters with the FONT_STYLE action type.
            setExtraActionType(param, ShowActionType.FONT_STYLE.toString());
            if (undoSup != null) {
                undoSup.endCompoundEdit();
            }
        }
        return result;
    }

    @Override
    protected final Object resolveItem( Object retValObj) {
        // Unboxes and negates, so TRUE yields false. A null argument throws NullPointerException
        // on unboxing.
        return !(Boolean) retValObj;
    }
    
    @Override
    protected final void showDialog( Context context,  Object doItObj) {
        finishWithResult((Boolean) doItObj);
        
    }

}
