/*
 * A text list entry that previews a font by drawing its own name in that typeface. The typeface is
 * looked up from the item's text after the base layout builds the text view, unless the caller
 * asked to keep the default.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.graphics.Typeface;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.text.TypefaceUtil;

public final class FontItem extends TextListItem {
    private boolean keepTypeface = false;

    private FontItem(Context context, String text, int actionId) {
        super(context, text, actionId);
    }

    public FontItem(Context context, String text, boolean keepTypeface, int actionId) {
        this(context, text, actionId);
        this.keepTypeface = keepTypeface;
    }

    public final void layout() {
        super.layout();
        // Action id -1 marks an entry with no real action, which gets a distinct text colour.
        if(this.mActionId == -1) {
            this.textView.setTextColor(this.resources.getColor(R.color.sp_listtext_vertual_textcolor));
        }

        if(!this.keepTypeface) {
            // The item text is used as the font name for the lookup.
            Typeface typeface = TypefaceUtil.getTypeface(this.text);
            this.textView.setTypeface(typeface);
        }

    }
}
