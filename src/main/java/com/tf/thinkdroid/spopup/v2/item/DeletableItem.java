/*
 * Builds one list row for edit mode: a text label followed by a delete button. The row reuses the
 * label and resources that TextListItem sets up, then replaces the container's children in
 * layout(). Tapping the button calls deleteHandler. The owning ListItemGroup installs that handler
 * to remove the row and then report the removed index through deleteListener.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.layout.rtl.RTLSupportLinearLayout;
import com.tf.thinkdroid.layout.rtl.RTLSupportTextView;

/**
 * 삭제 가능한 리스트 아이템임을 나타내는 전용 클래스
 */

public final class DeletableItem extends TextListItem {

    /**
     * ListItemGroup sets this when it creates the item. While it is null, tapping the delete
     * button does nothing.
     */
    ItemListener deleteHandler = null; // 삭제 버튼 이벤트 처리
    /**
     * Receives the index the row had before it was removed, passed on by the deleteHandler that
     * ListItemGroup installs.
     */
    public ItemListener deleteListener = null; // 삭제 버튼 클릭 리스너

    public DeletableItem(Context context, String textLabel, int actionId) {
        super(context, textLabel, actionId);
    }

    @Override
    public final void layout() {
        // The parent layout runs first so that container and the text exist. Its children are then
        // discarded and rebuilt below.
        super.layout();

        int marginRight = resources.getDimensionPixelSize(R.dimen.sp_list_delete_margin_right);

        container.removeAllViews();

        // Fixes the row to the sub tab's width and height, which is the same per-row height
        // ListItemGroup adds or removes when it resizes its parent.
        container.setLayoutParams(new AbsListView.LayoutParams((int) resources.getDimension(R.dimen.sp_sub_tab_width), (int) resources.getDimension(R.dimen.sp_sub_tab_height)));

        // 전체 아이템 레이아웃
        RTLSupportLinearLayout wrappingLayout = new RTLSupportLinearLayout(this.mContext);
        wrappingLayout.setOrientation(LinearLayout.HORIZONTAL);
        wrappingLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // 삭제 이미지 표시
        ImageView deleteImageView = new ImageView(mContext);

        // 상태넣어주기 필요함
        deleteImageView.setBackgroundResource(R.drawable.sp_listitem_btn_delete_item);

        // 삭제 아이템 클릭시
        deleteImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteHandler != null) {
                    // The value passed is not an index. The handlers in ListItemGroup ignore it
                    // and find the item in their own list.
                    deleteHandler.onEvent(-1);
                }
            }
        });

        // Empty spacer, marginRight pixels wide, that keeps the delete button away from the row's
        // trailing edge.
        View rightView = new View(mContext);
        textView = new RTLSupportTextView(mContext);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, resources.getInteger(R.integer.sp_textsub_font_size));
        textView.setTextColor(resources.getColor(R.color.textsub_text_color));
        textView.setLines(2);
        textView.setEllipsize(TruncateAt.END);
        // Weight 1 lets the label take whatever width the button and the spacer leave, since both
        // of those have weight 0.
        LayoutParams textLayoutParam = new LayoutParams(LayoutParams.MATCH_PARENT, (int) resources.getDimension(R.dimen.sp_sub_tab_height), 1.0F);
        textLayoutParam.leftMargin = textLayoutParam.rightMargin = (int) resources.getDimension(R.dimen.sp_item_horizontal_margin);
        textView.setGravity(Gravity.CENTER_VERTICAL);

        LayoutParams deleteLayoutParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.0F);
        deleteLayoutParam.gravity = Gravity.CENTER_VERTICAL;

        LayoutParams viewFrameLayoutParam = new LayoutParams(marginRight, LayoutParams.MATCH_PARENT, 0.0F);
        viewFrameLayoutParam.gravity = Gravity.CENTER_VERTICAL;

        wrappingLayout.addView(textView, textLayoutParam);
        wrappingLayout.addView(deleteImageView, deleteLayoutParam);
        wrappingLayout.addView(rightView, viewFrameLayoutParam);

        container.addView(wrappingLayout);
        // 길게 누름은 소비한다
        container.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so no other long-click handling runs for
                // this row.
                return true;
            }
        });
    }
}
