/*
 * Converts a colour-picker choice into an MSOColor with an alpha, hands both to the subclass's
 * applyColor, and records the choice as the action's new value. performEdit is final, so
 * subclasses only decide where the colour goes.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.drawing.MSOColor;
import com.tf.thinkdroid.common.app.Action2;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public abstract class ColorAction extends MultiShapeAction {
	

  public ColorAction(TFActivity host, int actionId) {
    super(host, actionId);
  }

  @Override
  protected final void performEdit(ActionParams actionParams) {
    Object selected = getExtraSelected(actionParams);

    float alpha;
    MSOColor color;

    if (Action2.SELECTED_AUTOMATIC == selected) {
      alpha = 1;
      // The automatic choice becomes an MSOColor of type 8 with value 0 and full opacity.
      color = new MSOColor(0);
      color.type = 8;
      color.value = 0;
    } else {
      // selected value is ARGB; MSOColor expects BGR
      int rgb = (Integer)selected;
      // Example: 0x80FF0000 gives alpha 128/255 ≈ 0.502, and swapping the red and blue bytes gives
      // 0x0000FF.
      alpha = (float)(rgb >>> 24)/255;
      color = new MSOColor(((rgb&0xFF)<<16)|(rgb&0xFF00)|((rgb&0xFF0000)>>16));
    }

    applyColor(color, alpha);

    setExtraNewValue(actionParams, selected);
  }

  protected abstract void applyColor(MSOColor color, float alpha);
}
