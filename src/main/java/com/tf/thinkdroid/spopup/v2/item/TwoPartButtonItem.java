/*
 * Builds a horizontal button from a left icon button and a right part drawing a triangle arrow,
 * both with the same click and long-click handlers. A click toggles the container's selected
 * state. Only the change to selected notifies each ItemSelectedListener, with
 * ListView.INVALID_POSITION and this item's id. setEnabled and setSelected reach the built views
 * only after layout(). isSelected reads the container's state once it exists.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.spopup.v2.ItemListener;
import com.tf.thinkdroid.spopup.v2.ItemSelectedListener;
import com.tf.thinkdroid.spopup.v2.item.support.TriangleArrowDrawable;
import com.tf.thinkdroid.spopup.v2.util.SPopupResources;

import java.util.Iterator;

/**
 * 왼쪽 아이콘 버튼과 오른쪽 화살표 부분으로 구성된 TwoPartButtonItem Class 이다. 
 */
public final class TwoPartButtonItem extends ActionItem {

	LinearLayout container;
	private LinearLayout rightPart;
    protected ImageButton button;
	private Resources resources;
	
	private int iconResId;
	private String description;
	
	/**
	 * A long press on any view other than the container is passed to the container's
	 * performLongClick and returns its result; on the container itself the event is simply
	 * consumed.
	 */
	private OnLongClickListener longClickListener = new OnLongClickListener() {
	  public boolean onLongClick(View v) {
	    if(v != container) {
	      return container.performLongClick();
	    }
	    return true;
	  }
	};
	
	private OnClickListener clickListener = new OnClickListener() {
	  public void onClick(View v) {
	    // This is a toggle, so a second click clears the selection without notifying anyone:
	    // listeners hear only selections.
	    if(container.isSelected() == false) {
	      container.setSelected(true);
	      // While mListeners is null the container still becomes selected, but no listener is
	      // told.
	      if (mListeners != null) {
	        Iterator itor = mListeners.iterator();
	        while (itor.hasNext()) {
	          ItemListener listener = (ItemListener) itor.next();
	          // Other kinds of ItemListener in the list are skipped.
	          if (listener instanceof ItemSelectedListener) {
	            ((ItemSelectedListener) listener).onItemSelected(
	                ListView.INVALID_POSITION, mId);
	          }
	        }
	      }
	
	    } else {
	      container.setSelected(false);
	    }
	  }
	};

    public TwoPartButtonItem(Context context, int actionId, int iconResId, String description) {
        super(context, actionId);
        resources = context.getResources();
        this.iconResId = iconResId;
        this.description = description;
    }

	public final View getView() {
        return container;
    }

	public final void layout() {
        container = new LinearLayout(mContext);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER_VERTICAL);
        container.setBackgroundResource(SPopupResources.getGroupItemSelectedBg());

        LayoutParams containerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, resources.getDimensionPixelSize(R.dimen.sp_twopartbutton_height));

		LinearLayout wrap = new LinearLayout(mContext);
		wrap.setOrientation(LinearLayout.VERTICAL);
		wrap.setPadding(resources.getDimensionPixelSize(R.dimen.sp_twopartbutton_left_button_side_padding), 0, 0, resources.getDimensionPixelSize(R.dimen.sp_twopartbutton_left_button_bottom_padding));
		wrap.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		
		this.button = new ImageButton(mContext);
		button.setContentDescription(description);
		button.setImageDrawable(resources.getDrawable(iconResId));		
        // Resource 0 removes the ImageButton's default background, so the container's background
        // shows behind the icon.
        button.setBackgroundResource(0);
        button.setOnClickListener(clickListener);
        button.setOnLongClickListener(longClickListener);
		
		rightPart = new LinearLayout(mContext);
		LinearLayout.LayoutParams rightPartParams = new LayoutParams(resources.getDimensionPixelSize(R.dimen.sp_twopartbutton_right_button_width),  LayoutParams.MATCH_PARENT);
		rightPart.setLayoutParams(rightPartParams);
		
		View arrow = new View(mContext);
		arrow.setContentDescription(description);
		arrow.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		arrow.setBackgroundDrawable(new TriangleArrowDrawable(mContext));
		
		// The right part takes the clicks, not the arrow inside it; the arrow only draws the
		// triangle and carries the description.
		rightPart.setOnClickListener(clickListener);
		rightPart.setOnLongClickListener(longClickListener);
		
        // The margin is written into containerParams before they are applied to the container
        // below.
        containerParams.rightMargin = resources.getDimensionPixelSize(R.dimen.sp_twopartbutton_right_margin);
        button.setLayoutParams(new LinearLayout.LayoutParams(
        		resources.getDimensionPixelSize(R.dimen.sp_twopartbutton_left_button_width),
        		resources.getDimensionPixelSize(R.dimen.sp_twopartbutton_left_button_height)));

        container.addView(button);
        
        rightPart.addView(arrow);
        container.setLayoutParams(containerParams);
        container.addView(rightPart);
        super.layout();
	}

	public final void setSelected(Object obj) {
		super.setSelected(obj);
	}

	public final void setEnabled(boolean flag) {
		super.setEnabled(flag);
		
		// Each part is checked separately because layout() may not have run yet; in that case only
		// the superclass state changes.
		if (container != null) {
            this.container.setEnabled(flag);
        }
        if (button != null) {
            if(flag == true) {
                button.setAlpha(1.0f);
            } else {
                button.setAlpha(0.45f);
            }
            button.setEnabled(flag);
        }
        
        // right part setting
        if (rightPart != null) {
          // The arrow is the right part's only child, and it is dimmed to the same 0.45 alpha as
          // the left button.
          if(rightPart.getChildCount() > 0) {
            View view = rightPart.getChildAt(0);
            if(view != null) {
              if(flag == true) {
                view.setAlpha(1.0f);
              } else {
                view.setAlpha(0.45f);
              }
              view.setEnabled(flag);
            }
          }
          rightPart.setEnabled(flag);
        }
	}
	
  public void setSelected(boolean flag) {
    super.setSelected(flag);
    if (this.container != null) {
      this.container.setSelected(flag);
    }
  }
  
  public boolean isSelected() {
    // Before layout() the superclass answers; afterwards the container's own state decides,
    // including toggles made by clicks.
    return (this.container != null) ? this.container.isSelected() : super.isSelected();
  }
}
