/*
 * Builds a caption header for a popup sub-page: a bold two-line title on the left, an optional OK
 * button on the right and a thin bottom divider, all inside an RTL-aware relative layout. The
 * constructor only resolves the caption text; layout must run before getView returns anything, and
 * isLayouted reports whether it has. Long clicks on the title and button share one listener, while
 * the button's click goes to its own listener.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.layout.rtl.RTLSupportRelativeLayout;
import android.view.Gravity;

public final class CaptionItem extends ActionItem {
    private View.OnLongClickListener longClickListener;
    private Context context;
    private ImageButton okButton;
    private RTLSupportRelativeLayout layoutRoot;
    private Resources resources;
    private Boolean showOkButton;
    private String caption;

    /**
     * The caption string is read once here, so later changes to the resource are not reflected in
     * an existing item.
     */
    public CaptionItem(Context context, int captionResId, int actionId, boolean showOkButton) {
        super(context, actionId);
        this.showOkButton = Boolean.valueOf(true);
        this.longClickListener = new CaptionItemLongClickListener(this);
        this.context = context;
        this.resources = context.getResources();
        this.caption = this.resources.getString(captionResId);
        this.showOkButton = Boolean.valueOf(showOkButton);
    }

    public CaptionItem(Context context, int captionResId, int actionId) {
        this(context, captionResId, actionId, true);
    }

    public final View getView() {
        return this.layoutRoot;
    }

    /**
     * Creates a new view tree on every call, replacing any previous root, and calls the superclass
     * layout only after all children are added.
     */
    public final void layout() {
        this.layoutRoot = new RTLSupportRelativeLayout(this.context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, this.resources.getDimensionPixelSize(R.dimen.sp_depthcaption_height));
        params.leftMargin = this.resources.getDimensionPixelSize(R.dimen.sp_sub_tabaction_content_left_margin);
        params.rightMargin = this.resources.getDimensionPixelSize(R.dimen.sp_sub_tabaction_content_right_margin);
        this.layoutRoot.setLayoutParams(params);
        this.layoutRoot.setGravity(Gravity.LEFT);
        TextView captionView = new TextView(this.context);
        RelativeLayout.LayoutParams captionParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Rule 9 is ALIGN_PARENT_LEFT and rule 15 is CENTER_VERTICAL, pinning the title to the
        // left edge and centring it vertically.
        captionParams.addRule(9);
        captionParams.addRule(15);
        // The right margin is the OK button width plus 2 dp, so the title never runs under the
        // button; it is reserved even when the button is hidden.
        captionParams.rightMargin = this.resources.getDimensionPixelSize(R.dimen.sp_depth_content_okbutton_width) + DisplayUtils.dpToPx(this.context, 2);
        captionView.setLayoutParams(captionParams);
        captionView.setText(this.caption);
        captionView.setGravity(Gravity.CENTER_VERTICAL);
        captionView.setTextSize((float)this.resources.getInteger(R.integer.sp_depthcaption_font_size));
        captionView.setTypeface(Typeface.create((String)null, Typeface.BOLD));
        captionView.setTextColor(this.resources.getColor(R.color.sp_depthcaption_font));
        captionView.setEllipsize(TextUtils.TruncateAt.END);
        // Two fixed lines with an end ellipsis keep long captions inside the header's fixed
        // height.
        captionView.setLines(2);
        captionView.setContentDescription(this.caption);
        captionView.setOnLongClickListener(this.longClickListener);
        this.layoutRoot.addView(captionView);
        if(this.showOkButton.booleanValue()) {
            this.okButton = new ImageButton(this.context);
            params = new RelativeLayout.LayoutParams(this.resources.getDimensionPixelSize(R.dimen.sp_depth_content_okbutton_width), this.resources.getDimensionPixelSize(R.dimen.sp_depth_content_okbutton_height));
            // Rule 11 is ALIGN_PARENT_RIGHT, placing the button at the right edge opposite the
            // title.
            params.addRule(11);
            params.addRule(15);
            this.okButton.setBackgroundResource(R.drawable.sp_common_button_bg);
            this.okButton.setImageDrawable(this.resources.getDrawable(R.drawable.sp_caption_done));
            // The button gets a fixed resource id so other code can find it in the tree.
            this.okButton.setId(R.id.sp_depthcaption_okbutton);
            this.okButton.setLayoutParams(params);
            this.okButton.setOnLongClickListener(this.longClickListener);
            this.okButton.setContentDescription(this.resources.getString(R.string.ok));
            this.okButton.setOnClickListener(new CaptionItemClickListener(this));
            this.layoutRoot.addView(this.okButton);
        }

        View bottomLine = new View(this.context);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, this.resources.getDimensionPixelSize(R.dimen.sp_depthcaption_bottom_line_height));
        bottomLine.setBackgroundColor(this.resources.getColor(R.color.sp_depthcaption_bottom_line));
        // Rule 12 is ALIGN_PARENT_BOTTOM, so the divider lies along the bottom edge across the
        // full width.
        params.addRule(12);
        this.layoutRoot.addView(bottomLine, params);
        super.layout();
    }

    /**
     * True once layout has built the root view; before that getView returns null.
     */
    public final boolean isLayouted() {
        return this.layoutRoot != null;
    }
}
