/*
 * A font name entry whose label is drawn in the font it names. The typeface is applied after the
 * base layout and again whenever a new selection changes the label.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.graphics.Typeface;

import com.tf.common.font.AndroidFontMappingTable;
import com.tf.thinkdroid.common.text.TypefaceUtil;
import com.tf.thinkdroid.common.util.ActionUtil;

public final class FontNameItem extends SpopupItem2 {
    public FontNameItem(Context context, String[] names, boolean flag, int actionId, String description) {
        super(context, names, true, actionId, description);
    }

    public final void layout() {
        super.layout();
        // Empty text skips the lookup and leaves the default typeface.
        if(!ActionUtil.isEmpty(this.text)) {
            Typeface typeface = TypefaceUtil.getTypeface(this.text);
            this.textView.setTypeface(typeface);
        }

    }

    /**
     * Only String selections before layout are ignored here; afterwards the selected name is
     * mapped to an Android font name and then to a display name, which becomes both the label and
     * the typeface key.
     */
    public final void setSelected(Object selected) {
        super.setSelected(selected);
        if(this.textView != null && selected instanceof String) {
            this.text = ActionUtil.getDisplayName(AndroidFontMappingTable.getFontName((String)selected));
            this.textView.setText(this.text);
            if(!ActionUtil.isEmpty(this.text)) {
                Typeface typeface = TypefaceUtil.getTypeface(this.text);
                this.textView.setTypeface(typeface);
            }
        }

    }
}
