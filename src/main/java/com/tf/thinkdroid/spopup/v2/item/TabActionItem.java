/*
 * A tab in a tab bar, shown as either an icon or a text caption. layout() builds, only once, a
 * RelativeLayout that holds a TabActionLabel with a transparent Button over it; both share one
 * ClickHandler for clicks and long clicks. Selected, enabled and visible states go to the root
 * layout once it exists, and visibility also goes to the separator that the parent TabBar keeps
 * under this item's id. setMode builds the views if needed, then passes the mode to the label.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.spopup.v2.ComponentStates;
import com.tf.thinkdroid.spopup.v2.container.TabBar;

public final class TabActionItem extends ActionItem {
  public static int MODE_ICON = 0x1;
  public static int MODE_TEXT = 0x2;

  String label = null;
  /**
   * -1 means no icon; the label then always uses text mode.
   */
  public int iconResId = -1;

  private RelativeLayout rootLayout = null;
  private TabActionLabel labelView = null;
  /**
   * Package visible so TabActionLabel can attach or clear its touch listener.
   */
  Button button = null;

  private ClickHandler clickHandler = null;
  
  Resources resources;
  public TabActionItem(Context context, String label, int iconResId, int actionId) {
    super(context, actionId);

    this.label = label;
    this.iconResId = iconResId;
    
    this.clickHandler = new ClickHandler(this, (byte) 0);

    this.resources = context.getResources();
  }

  @Override
  public View getView() {
    return this.rootLayout;
  }

  @Override
  public void layout() {
    // Only the first call builds anything; later calls, including the super.layout() inside, do
    // nothing.
    if (this.rootLayout == null) {
      int width = this.resources.getDimensionPixelSize(R.dimen.sp_tabaction_width);
      int height = this.resources.getDimensionPixelSize(R.dimen.sp_tabaction_height);

      // ///////////////////////////////////////////////////////////
      // rootLayout
      // ///////////////////////////////////////////////////////////
      this.rootLayout = new RelativeLayout(this.mContext);
      RelativeLayout.LayoutParams rootLayoutParams =
          new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
      this.rootLayout.setLayoutParams(rootLayoutParams);

      // ///////////////////////////////////////////////////////////
      // iconButton
      // ///////////////////////////////////////////////////////////
      this.button = new Button(this.mContext);
      // The button has to exist before the label is created, because the label's first setMode
      // wires a touch listener onto owner.button in text mode.
      RelativeLayout.LayoutParams iconButtonParams =
          new RelativeLayout.LayoutParams(width, height);
      this.button.setLayoutParams(iconButtonParams);

      this.button.setContentDescription(this.label);
      this.button.setFocusable(false);
      // Resource 0 clears the background, so the button is an invisible layer that takes the taps.
      this.button.setBackgroundResource(0);
      this.button.setOnClickListener(clickHandler);
      this.button.setOnLongClickListener(clickHandler);

      // ///////////////////////////////////////////////////////////
      // labelView
      // ///////////////////////////////////////////////////////////
      this.labelView = new TabActionLabel(this, this.mContext);

      // ///////////////////////////////////////////////////////////
      // Add
      // ///////////////////////////////////////////////////////////
      this.labelView.setOnClickListener(clickHandler);
      this.labelView.setOnLongClickListener(clickHandler);
      this.rootLayout.addView(this.labelView);
      // Views added later are drawn on top, so the button covers the label.
      this.rootLayout.addView(this.button);

      // The base layout runs only after the views exist.
      super.layout();
    }
  }

  @Override
  public void onComponenetStateChanged(ComponentStates componentId, Object... parameters) {
  }

  @Override
  public void setSelected(boolean selected) {
    if (this.rootLayout != null) {
      this.rootLayout.setSelected(selected);
      // The tab also takes focus whenever its selection is set.
      this.rootLayout.requestFocus();
    }

    super.setSelected(selected);
  }

  @Override
  public void setSingleEnabled(boolean enabled) {
    if (this.rootLayout != null) {
      this.rootLayout.setEnabled(enabled);

      if (enabled) {
        this.rootLayout.setAlpha(1.0f);
      } else {
        // A disabled tab is drawn at 45% opacity.
        this.rootLayout.setAlpha(0.45f);
      }
    }
    super.setSingleEnabled(enabled);
  }

  @Override
  public void setVisibility(int visibility) {
    if (this.rootLayout != null) {
      this.rootLayout.setVisibility(visibility);
      // The parent must be a TabBar, or the cast throws; a missing separator for this id is
      // skipped.
      View separator = (View) ((TabBar)this.getParent()).separators.get(this.mId);
      if(null != separator){
        separator.setVisibility(visibility);
      }
    }
    super.setVisibility(visibility);
  }
  
  @Override
  public boolean isLayouted(){
    return this.rootLayout != null;
  }

  public void setMode(int mode) {
    // Building first ensures labelView is not null.
    if (!this.isLayouted()) {
      this.layout();
    }

    this.labelView.setMode(mode);

    if (mode == TabActionItem.MODE_TEXT) {
      // In text mode the icon button is hidden.
      this.button.setVisibility(View.GONE);
    }
  }
}
