/*
 * A popup row that shows a text label and a check box, with a spacer in front of the label whose
 * width sets the indent. The constructor only reads the font size and stores the label. layout()
 * builds the views inside the base contentLayout, so the check box and text view stay null until
 * it runs; setSelected, isSelected and setSingleEnabled check for that. onItemClicked flips the
 * box, then runs onAction(null) and reports the item id to each registered ItemSelectedListener.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.layout.rtl.RTLSupportRelativeLayout;
import com.tf.thinkdroid.spopup.v2.ItemListener;
import com.tf.thinkdroid.spopup.v2.ItemSelectedListener;
import com.tf.thinkdroid.spopup.v2.item.support.SupportItem;

import java.util.ArrayList;

public final class CheckBoxItem extends SupportItem implements SPopupItem {

	private CheckBox checkBox;
	private TextView subTextView;
	
	private String text;
	private int subTextSize;
	/**
	 * -1 makes layout() take the indent width from the sp_depth_content_indentation_level_width
	 * dimension; any other value is used as the width in pixels.
	 */
	private int indentWidth = -1;
	
	/**
	 * Multiplied by the indent width to size the spacer, e.g. level 2 with a width of 20px gives a
	 * 40px spacer; level 0 gives a zero-width spacer, so the text starts right at the row padding.
	 */
	public int indentLevel = 0;
	
	
	public CheckBoxItem(Context context, String text, int actionId) {
        super(context, actionId);
        subTextSize = resources.getInteger(R.integer.sp_textsub_font_size);
        this.text = text;
        // The label doubles as the action name for this item.
        this.mActionName = text;
    }

	
	@Override
	public void layout() {
		// The base layout runs first, because the views below are added into its contentLayout.
		super.layout();
        int width = 0;
        if (this.indentWidth == -1) {
        	width = resources.getDimensionPixelSize(R.dimen.sp_depth_content_indentation_level_width);
        } else {
        	width = indentWidth;
        }
        View spacer = new View(this.mContext);
        // These params are replaced by spacerParams when the spacer is added below.
        spacer.setLayoutParams(new LinearLayout.LayoutParams(this.indentLevel * width, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A fixed id lets subTextParams anchor the text RIGHT_OF the spacer; it must be set before
        // that rule reads it.
        spacer.setId(0x7642D002);
        // layout
        int margin = resources.getDimensionPixelSize(R.dimen.sp_sub_tabaction_content_left_margin);
        RTLSupportRelativeLayout relativeLayout = new RTLSupportRelativeLayout(this.mContext);
        relativeLayout.setPaddingRelative(margin, 0, margin, 0);
        // spacer param
        RelativeLayout.LayoutParams spacerParams = new RelativeLayout.LayoutParams(width * this.indentLevel, ViewGroup.LayoutParams.MATCH_PARENT);
        // -1 is RelativeLayout.TRUE, which turns the rule on; the same holds for the check box
        // rule below.
        spacerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        // checkbox param
        RelativeLayout.LayoutParams checkBoxParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        checkBoxParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        // The check box is pinned to the right edge, with its own margin inside the row padding.
        checkBoxParams.rightMargin = resources.getDimensionPixelSize(R.dimen.sp_text_check_right_margin);
        this.checkBox = new CheckBox(this.mContext);
        this.checkBox.setButtonDrawable(resources.getDrawable(R.drawable.sp_btn_check));
        relativeLayout.addView(this.checkBox, checkBoxParams);
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.contentLayout.addView(relativeLayout, rootParams);
        
        // On a tap on the box, its own toggle, the toggle back and the toggle inside onItemClicked
        // leave one net change, e.g. unchecked ends up checked, the same as a tap on the row.
        this.checkBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box has already toggled itself; onItemClicked toggles it as for a row tap.
                checkBox.toggle();
                onItemClicked();
            }
        });

        // sub text
        RelativeLayout.LayoutParams subTextParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        subTextParams.addRule(RelativeLayout.RIGHT_OF, spacer.getId());
        this.subTextView = new TextView(this.mContext);
        this.subTextView.setText(this.text);
        this.subTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        this.subTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.subTextSize);
        this.subTextView.setTextColor(resources.getColor(R.color.textsub_text_color));
        // Up to two lines of text; anything longer is cut with an ellipsis at the end.
        this.subTextView.setLines(2);
        this.subTextView.setEllipsize(TextUtils.TruncateAt.END);

        // RelativeLayout resolves RIGHT_OF by sibling id, so adding the spacer after the check box
        // still places the text after the spacer.
        relativeLayout.addView(spacer, spacerParams);
        relativeLayout.addView(this.subTextView, subTextParams);
	}
	

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		// Before layout() only the base keeps the state; the box does not yet exist.
		if (this.checkBox != null) {
			this.checkBox.setChecked(selected);
		}
	}

	@Override
	public boolean isSelected() {
		// isShown is false when the box or any ancestor is hidden or detached, so the base state
		// is used in those cases.
		if (this.checkBox == null || !this.checkBox.isShown()) {
			return super.isSelected();
		}
		return this.checkBox.isChecked();
	}
	
	@Override
	public void setSingleEnabled(boolean enabled) {
		// A hidden or not-yet-built box is left as it is; the base always gets the new state.
		if (this.checkBox != null && this.checkBox.isShown()) {
			this.checkBox.setEnabled(enabled);
		}
		super.setSingleEnabled(enabled);
	}
	
	@Override
	protected void onItemClicked() {
	  // Flips the box; clicks on the row come here directly.
	  if (this.checkBox.isChecked()) {
        this.checkBox.setChecked(false);
      } else {
        this.checkBox.setChecked(true);
      }
      // The action runs before listeners hear of the selection.
      this.onAction(null);
      
      if (this.mListeners != null) {
          for (ItemListener listener : (ArrayList<ItemListener>) this.mListeners) {
              // Only ItemSelectedListener instances are told, with -1 and this item's id; other
              // listeners are skipped.
              if (listener instanceof ItemSelectedListener) {
                  ((ItemSelectedListener) listener).onItemSelected(-1, this.mId);
              }
          }
      }
	}

}
