/*
 * Base class for actions that turn a chosen color into an MSOColor and opacity and pass them, with
 * the shape list, to a subclass's applyColor. resolveItem keeps the selected value unchanged, and
 * performAction decodes it. Subclasses supply the color type used for the automatic choice and the
 * code that applies the color.
 */
package com.tf.thinkdroid.show.action;

import com.tf.drawing.MSOColor;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.Action2;
import com.tf.thinkdroid.show.ShowEditorActivity;

import java.util.List;

public abstract class ColorAction extends SelectionAction {
    protected ColorAction(ShowEditorActivity activity, int actionId) {
        super(activity, actionId);
    }
    
    @Override
    protected final Object resolveItem(Object selected) {
        return selected;
    }

    @Override
    protected final boolean performAction(List shapeList, Object selected, ActionParams t) {
        boolean isPerformed = false;
        
        // A null or empty shape list, or no selection, returns false without calling applyColor.
        if (shapeList != null && !shapeList.isEmpty() && selected != null) {
            float opacity;
            MSOColor color = null;
            
            // The automatic choice is matched by reference. It gives full opacity and a color of
            // type 8 whose value is the subclass's getColorType.
            if (Action2.SELECTED_AUTOMATIC == selected) {
                int colorType = getColorType();
                opacity = 1.0f;
                color = new MSOColor(0);
                color.type = 8;
                color.value = colorType;
            }
            else {
                int argb = ((Integer)selected).intValue();
                // Otherwise the selection must be an ARGB Integer, and the top byte scaled to 0..1
                // gives the opacity. For example, alpha 0x80 gives 128/255, about 0.502.
                opacity = (float)(argb >>> 24) / 255.0f;
                // swap the red and blue channels, dropping alpha
                color = new MSOColor((argb & 0xff) << 16 | 0xff00 & argb | (0xff0000 & argb) >> 16);
            }
            
            isPerformed = applyColor(shapeList, color, opacity, t);
        }
        

        return isPerformed;
    }

    protected abstract int getColorType();
    protected abstract boolean applyColor(List shapeList, MSOColor newColor, float opacity, ActionParams t);
}
