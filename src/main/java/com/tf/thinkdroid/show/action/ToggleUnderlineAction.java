/*
 * Toggles underline on the selected text shapes. buildSelection reports whether underline is on.
 * In text select mode it checks the text selection or the typing attributes; otherwise it checks
 * the start of each shape's text. resolveItem negates a Boolean. performAction writes underline
 * value 2 for true or 0 for false through TextStyleUtils inside an undo compound edit, and tags
 * the action as FONT_STYLE. showDialog shows nothing and finishes at once with its argument.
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
import com.tf.thinkdroid.show.ShowViewController;
import com.tf.thinkdroid.show.text.EditableRootView;
import com.tf.thinkdroid.show.text.SelectionRange;
import com.tf.thinkdroid.show.text.action.TextStyleUtils;
import com.tf.thinkdroid.show.undo.ShowTextCompoundEdit;
import com.tf.thinkdroid.show.undo.ShowUndoManager;

import java.util.List;

public final class ToggleUnderlineAction extends SelectionAction {
    public ToggleUnderlineAction(ShowEditorActivity activity, int index) {
        super(activity, index);
    }

    @Override
    protected final Object buildSelection( List shapeList) {
        Boolean retValue = null;
        if (shapeList != null && !shapeList.isEmpty()) {
            for (int i = 0; i < shapeList.size(); i++) {
                IShape shape = (IShape)shapeList.get(i);
                
                if (ShapeUtil.containsPlainShape(shape)) {
                	ShowViewController controller = getActivity().getModeHandler();
                	
                	// limited by the selected range of text
                	if (controller.isTextSelectMode()) {
                		EditableRootView rootView = (EditableRootView)getActivity().getModeHandler().getRootView();
                		SelectionRange range = rootView.getSelection().getRange();

                		// With several shapes in text select mode only the selected child shape is
                		// read. Setting i to the list size ends the loop after this pass.
                		if(shapeList.size() > 1) {
                			shape = controller.getSelectedChildShape();
                			i = shapeList.size();
                		}

                		// A ranged selection is judged by the attributes at its start offset,
                		// where any non-zero underline value counts as on.
                		if (range.hasLength()) {
                			TextAttributeSet attrSet = ShapeTextUtils.getTextAttributes(shape,
                					range.getStart(), false);
                			int underline = TextAttributes.getUnderline(attrSet);
                			retValue = Boolean.valueOf(underline != 0);
                		} else {
                			// With a bare caret the root view's input attributes decide, and an
                			// undefined UNDERLINE attribute counts as off.
                			TextAttributeSet attrs = rootView.getInputAttributes();
                			
                			if (attrs.isDefined(TextAttributes.UNDERLINE))
                				retValue = (((Integer) attrs.getAttribute(TextAttributes.UNDERLINE)).intValue() != 0);
                			else
                				retValue = false;
                		}
                	} else {
	                    // Offset 0 reads the attributes at the start of the shape's text. A shape
	                    // with no attribute set there is skipped.
	                    TextAttributeSet set = ShapeTextUtils.getTextAttributes(shape, 0, false);
	                    if (set != null) {
	                    	boolean b;
	                        int e = TextAttributes.getUnderline(set);
	                        // Any non-zero underline value counts as underlined. For example, 2
	                        // gives true and 0 gives false.
	                        if(e != 0)
	                        {
	                        	b = true;
	                        }
	                        else
	                        {
	                        	b = false;
	                        }
	                        if (retValue == null) 
	                            retValue = b;
	                        else if (!retValue.equals(Boolean.valueOf(b))) return false;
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
            
            // True writes underline value 2 and false writes 0, which the read side treats as off.
            if (retVal.booleanValue()) {
                TextAttributes.setUnderline(attrs, 2);
            } else {
                TextAttributes.setUnderline(attrs, 0);
            }

            result = TextStyleUtils.applyTextAttributes(getActivity(), shapeList, attrs, false);

            setExtraActionType(param, ShowActionType.FONT_STYLE.toString());
            
            // The cached set is released only after applyTextAttributes and the action-type tag
            // are done.
            AttributeSetCache.release(attrs);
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
