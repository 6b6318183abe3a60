/*
 * Supplies the insert action of a gallery popup: it adds a text label to the laid-out content,
 * turns itself on or off as a count changes, and on click hands the action to its gallery item and
 * closes it. The gallery item given to the constructor goes to the superclass and is also kept in
 * item, which the click handler uses. layout calls super.layout() first and then uses
 * contentLayout, contentLayout2, resources and mContext, so those must exist by the time that call
 * returns.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.os.Build;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.util.LayoutDirectionUtil;
import android.view.Gravity;
import android.util.TypedValue;

final class GalleryInsertItem extends ActionItem2
    implements CountListener
{
    final GalleryItem item;

    public GalleryInsertItem(GalleryItem galleryItem, Context context, int id, int actionId, String description)
    {
        // The superclass always gets -1 as the action id, the same value onItemClicked later
        // passes to processAction.
        super(galleryItem, context, id, -1, description);
        this.item = galleryItem;
    }

    @Override
    public final void layout()
    {
        super.layout();
        // The content area fills its parent in both directions, so the label's gravity centers it
        // within the whole item.
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        this.contentLayout.setLayoutParams(rootParams);
        int margin = this.resources.getDimensionPixelSize(R.dimen.sp_gallery_done_text_margin);
        TextView textView = new TextView(this.mContext);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // From API 17 on, a start margin follows the layout direction by itself; older releases
        // lack setMarginStart, so the side is picked from LayoutDirectionUtil.isRtl.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            textParams.setMarginStart(margin);
        else if (LayoutDirectionUtil.isRtl(this.mContext))
            textParams.rightMargin = margin;
        else
            textParams.leftMargin = margin;
        textView.setLayoutParams(textParams);
        textView.setGravity(Gravity.CENTER);
        // The integer resource is read as a scaled text
        // size.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.resources.getInteger(R.integer.sp_textsub_font_size));
        textView.setTextColor(this.resources.getColor(R.color.textsub_text_color));
        textView.setText(this.resources.getString(R.string.insert));
        this.contentLayout2.addView(textView);
    }

    @Override
    public final void onCountChanged(int count)
    {
        // Any positive count enables both the button, when it exists, and the single-enabled
        // state; zero or a negative count disables both.
        if (count > 0)
        {
            if (this.button != null)
                this.button.setEnabled(true);
            setSingleEnabled(true);
            return;
        }
        if (this.button != null)
            this.button.setEnabled(false);
        setSingleEnabled(false);
    }

    @Override
    protected final void onItemClicked()
    {
        // The action goes to the gallery item that owns this entry, and that same item is then
        // dismissed.
        this.item.processAction(-1);
        this.item.dismiss();
    }
}
