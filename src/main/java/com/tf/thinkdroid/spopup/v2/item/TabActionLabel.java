/*
 * The label view of a TabActionItem, showing either the item's icon centered in a fixed-size tab
 * or its caption text. setMode switches between the two, forces text when the owner has no icon
 * and does nothing when the mode is unchanged. In text mode it puts a touch listener on the
 * owner's button that recolors the caption while pressed; icon mode removes it. It reads the
 * owner's label, icon id, button and resources directly.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tf.thinkdroid.R;

final class TabActionLabel extends TextView {
  final TabActionItem owner;
  /**
   * -1 matches no mode, so the first setMode always applies.
   */
  private int mode = -1;

  public TabActionLabel(TabActionItem owner, Context context) {
    super(context);
    this.owner = owner;
    this.setMode(TabActionItem.MODE_ICON);
  }

  public void setMode(int mode) {
    // With no icon, any requested mode becomes text.
    if (this.owner.iconResId < 0) {
      mode = TabActionItem.MODE_TEXT;
    }
    if (this.mode != mode) {
      this.mode = mode;
      this.setFocusable(true);

      int width = this.owner.resources.getDimensionPixelSize(R.dimen.sp_tabaction_width);
      int height = this.owner.resources.getDimensionPixelSize(R.dimen.sp_tabaction_height);

      if (mode == TabActionItem.MODE_ICON) {
        Drawable image = this.owner.resources.getDrawable(this.owner.iconResId);
        // This call sets the image bounds to its intrinsic size, so bounds.right below is the
        // image width.
        this.setCompoundDrawablesWithIntrinsicBounds(image, null, null, null);
        this.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        // The left padding centers the icon, e.g. a 96px tab with a 48px icon gets (96 - 48) / 2 =
        // 24px.
        this.setPadding((width - image.getBounds().right) / 2, 0, 0, 0);
        this.setBackgroundResource(R.drawable.sp_tabactionbutton_bg);
        this.setText("");
        if (this.owner.button != null) {
          this.owner.button.setOnTouchListener(null);
        }
      } else if (mode == TabActionItem.MODE_TEXT) {
        this.setCompoundDrawables(null, null, null, null);
        int fontColor = this.owner.resources.getColor(R.color.sp_caption_font_color);
        this.setLayoutParams(new RelativeLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT, height));
        this.setPadding(0, 0, 0, 0);
        this.setGravity(Gravity.CENTER);
        // A plain int size is taken in sp units.
        this.setTextSize(this.owner.resources
            .getInteger(R.integer.sp_caption_font_size));
        this.setTextColor(fontColor);
        this.setContentDescription(this.owner.label);
        this.setText(this.owner.label);
        this.setBackgroundResource(R.drawable.sp_focused_rectangle_bg);
        if (this.owner.button != null) {
          this.owner.button.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View button, MotionEvent event) {
              if (owner.button != null) {
                // ACTION_DOWN shows the pressed color; any other action, such as move, up or
                // cancel, restores the caption color.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                  TabActionLabel.this.setTextColor(owner.resources.getColor(R.color.sp_foreground_tab_font_color));
                } else {
                  TabActionLabel.this.setTextColor(owner.resources.getColor(R.color.sp_caption_font_color));
                }
              }
              // Returning false leaves the event unconsumed, so the button still handles the
              // click.
              return false;
            }
          });

        }
      }
    }
  }
}
