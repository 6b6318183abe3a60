/*
 * Applies a solid fill color to the text of the given shapes, all inside one undo compound edit. A
 * pooled attribute set carries the fill to TextStyleUtils, and the resolved RGB value is recorded
 * as the action's new value.
 */
package com.tf.thinkdroid.show.action;

import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.show.doc.text.AttributeSetCache;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextAttributes;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.text.action.TextStyleUtils;
import com.tf.thinkdroid.show.undo.ShowUndoManager;

import java.util.List;

public final class FillColorAction extends ColorAction {
    
    public FillColorAction(ShowEditorActivity activity, int actionId) {
        super(activity, actionId);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected final boolean applyColor
            (List shapes,MSOColor color, float darkness,ActionParams params) {

        boolean result = false;
        
        ShowUndoManager undoManager = (getShowActivity() instanceof ShowEditorActivity) ? ((ShowEditorActivity) getShowActivity()).getUndoSupport() : null;
        if (undoManager != null)
            undoManager.beginCompoundEdit();

        SimpleAttributeSet set = AttributeSetCache.obtain();

        FillFormat fillformat = new FillFormat();
        fillformat.setColor(color);
        // The fill format carries only the color, which applyFill copies into the set.
        TextAttributes.applyFill(set, fillformat);
        
        result = TextStyleUtils.applyTextAttributes(getShowActivity(), shapes, set, false);

        AttributeSetCache.release(set);

        // The RGB is resolved against the first shape only. An empty list records no new value.
        if (!shapes.isEmpty())
            setExtraNewValue(params, color.resolveAwtColor((IShape) shapes.get(0)).getRGB());


        if (undoManager != null)
            undoManager.endCompoundEdit();

        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final int getColorType() {
        return 1;
    }
}
