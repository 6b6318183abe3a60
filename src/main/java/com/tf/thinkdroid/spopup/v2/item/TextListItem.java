/*
 * Builds a fixed-height list row holding two-line, end-ellipsized text in a ListItemContainer,
 * with the text taken from a string resource or given directly. The padded flag, which the
 * resource constructor clears, chooses between full-width, side-padded, vertically centered text
 * and wrap-sized text centered in the row. setSelected recolors the text only while a layout
 * exists. releaseLayout drops both views, so isLayouted() turns false until layout() runs again.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.util.LayoutDirectionUtil;
import com.tf.thinkdroid.layout.rtl.RTLSupportTextView;
import com.tf.thinkdroid.spopup.v2.item.list.ListItemContainer;
import com.tf.thinkdroid.spopup.v2.item.support.LayoutableItem;

/**
 * List형태의 Popup에서 사용되는 ListItem이다.
 */
public class TextListItem extends ActionItem implements LayoutableItem {

    protected String text;
    /**
     * Stays 0 when the string constructor is used, so getStringResId() returns 0 for items built
     * from text.
     */
    protected int stringResId;
    /**
     * True by default and cleared only by the resource constructor, so only items built from a
     * given string are padded.
     */
    protected boolean padded = true;

    protected Resources resources;

    protected ListItemContainer container;

    protected TextView textView;

    /**
     * 생성자
     *
     * @param context 실행된 액티비티
     * @param stringResId ActionItem에서 보여주는 Text값 ID
     * @param actionId ActionItem의 ID값 이것이 결과값으로 전달된다.
     */
    public TextListItem(Context context, int stringResId, int actionId) {
        super(context, actionId);
        resources = context.getResources();
        this.stringResId = stringResId;
        // The string is resolved once here and stored; layout() later uses this stored text, not
        // the resource id.
        this.text = resources.getString(stringResId);
        this.padded = false;
    }
    
    /**
     * 생성자
     *
     * @param context 실행된 액티비티
     * @param text ActionItem에서 보여줄 Text값
     * @param actionId ActionItem의 ID값 이것이 결과값으로 전달된다.
     */
    public TextListItem(Context context, String text, int actionId) {
        super(context, actionId);
        resources = context.getResources();
        this.text = text;
    }

    public void releaseLayout() {
        this.container = null;
        textView = null;
    }

    public void layout() {
        container = new ListItemContainer(mContext);
        AbsListView.LayoutParams containerParams = new AbsListView.LayoutParams(
                                            LayoutParams.MATCH_PARENT,
                                            (int)resources.getDimension(R.dimen.sp_listitem_height));
        container.setLayoutParams(containerParams);

        textView = new RTLSupportTextView(mContext);

        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, resources.getInteger(R.integer.sp_listtext_textsize));
        textView.setTextColor(resources.getColor(R.color.textsub_text_color));
        // Exactly two lines with an end ellipsis, so longer text is cut off instead of growing the
        // fixed-height row.
        textView.setLines(2);
        textView.setEllipsize(TruncateAt.END);

        if(padded==true)
        {
            FrameLayout.LayoutParams containerParams2 = new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    (int)resources.getDimension(R.dimen.sp_listitem_height));
            // Relative padding applies the side padding at the start and end, which follow the
            // layout direction.
            textView.setPaddingRelative(resources.getDimensionPixelSize(R.dimen.sp_listtext_side_padding), 0, resources.getDimensionPixelSize(R.dimen.sp_listtext_side_padding), 0);

            // Right gravity is set explicitly when LayoutDirectionUtil.isRtl reports true for this
            // context.
            if(LayoutDirectionUtil.isRtl(mContext)) 
            	textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            else
            	textView.setGravity(Gravity.CENTER_VERTICAL);

            container.addView(textView, containerParams2);
        }
        else
        {
            FrameLayout.LayoutParams containerParams2 = new FrameLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);

            // Centering both the frame params and the text gravity keeps the wrapped text in the
            // middle of the row in either direction.
            containerParams2.gravity = Gravity.CENTER;
            textView.setGravity(Gravity.CENTER);

            container.addView(textView, containerParams2);
        }

        super.layout();
    }

    public boolean isLayouted() {
        return (container != null);
    }

    /**
     * Without a layout only the superclass state changes and no text is recolored.
     */
    public void setSelected(boolean selected) {
        if (this.container != null) {
            this.container.setSelected(selected);
            if(selected == true)
            {
                textView.setTextColor(resources.getColor(R.color.textsub_selected_text_color));
            }
            else
            {
            	// When not selected, an item with action id -1 gets its own color resource, and
            	// every other id gets the regular text color.
            	if(getActionId() == -1)
            		textView.setTextColor(resources.getColor(R.color.sp_listtext_vertual_textcolor));
            	else
            		textView.setTextColor(resources.getColor(R.color.textsub_text_color));
            }

        }
        super.setSelected(selected);
    }

    public final String getText() {
        return text;
    }

    public final int getStringResId() {
        return stringResId;
    }

    public final boolean isPadded() {
        return padded;
    }

    @Override
    public View getView() {
        return container;
    }

}
