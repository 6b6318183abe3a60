/*
 * A header or footer setup panel built on AbstractWritePageSetupView. The isHeader flag chooses
 * the caption text. initListContent adds a four-entry placement list whose clicks send the chosen
 * position through ActionItem.onAction. No location or align layout is created. The first, odd and
 * even buttons behave as a one-of-three group in handleGroupButton.
 */
package com.tf.thinkdroid.write.ni.ui;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.spopup.v2.item.ActionItem;
import com.tf.thinkdroid.spopup.v2.item.CaptionItem;
import com.tf.thinkdroid.spopup.v2.item.ListItemGroup;

public class WritePageHdrFtrSetupView extends AbstractWritePageSetupView {
    public static final int FIRST = 0;
    public static final int ODD = 1;
    public static final int EVEN = 2;

    private CustomButton mButton_first;
    private CustomButton mButton_odd;
    private CustomButton mButton_even;

    /**
     * Set once in the constructor and read only by createCaptionItem.
     */
    private boolean mIsHeader;

    /**
     * Constructs an <code>WritePageHdrFtrSetupView</code>.
     * @param   context     the Context object.    
     * @param   id          The setup id action.
     * @param   isHeader    check header or footer.
     */
    public WritePageHdrFtrSetupView(Context context, int id, boolean isHeader) {
        super(context, id);

        mIsHeader = isHeader;
    }

    /**
     * Handles group button.
     * 
     * @param   clickedId     a action id.
     */
    @Override
    protected void handleGroupButton(int clickedId) {
        // Only the button whose id equals clickedId ends up selected. An id matching none of them
        // deselects all three. All three buttons must be non-null when this runs.
        mButton_first.setSelected(mButton_first.getId() == clickedId);
        mButton_odd.setSelected(mButton_odd.getId() == clickedId);
        mButton_even.setSelected(mButton_even.getId() == clickedId);
    }
    
    /**
     * Creates caption item.
     * 
     * @return a caption item.
     */
    @Override
    protected CaptionItem createCaptionItem() {
        int textResId = mIsHeader ? R.string.write_page_header : R.string.write_page_footer;
        return new CaptionItem(mContext, textResId, -1);
    }
    
    /**
     * Creates list content.
     */
    @Override
    protected void initListContent() {
        Resources res = mContext.getResources();

        String dummyList[] = {res.getString(R.string.write_page_header_footer_none),
                              res.getString(R.string.write_page_header_footer_left),
                              res.getString(R.string.write_page_header_footer_center),
                              res.getString(R.string.write_page_header_footer_right)};

        // Positions 0 to 3 map one to one onto none, left, center and right in the string array
        // above.
        int dummyListIndex[] = {0,1,2,3};
        ListItemGroup listItem = new ListItemGroup(mContext, dummyList, 8888253, dummyListIndex);
        listItem.setItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The raw list position, 0 to 3, is sent under action id 8888253, the same id the
                // page-size list in WriteEditorSPopupHandler uses.
                ActionItem.onAction(mContext, 8888253, position);
            }
        });
        // layout must run before getView so the list view exists when it is sized and added.
        listItem.layout();
        View listItemView = listItem.getView();
        int tabBarHeight = res.getDimensionPixelSize(R.dimen.sp_sub_tabbar_height);
        int separatorHeight = res.getDimensionPixelSize(R.dimen.sp_sub_tabaction_content_inner_separator_line_height);
        int listItemCnt = listItem.getItemCount();
        // The height fits every row plus the gaps between them. For example, 4 items with a 48 px
        // tab bar and 1 px separators give 4*48 + 1*3 = 195 px.
        listItemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                tabBarHeight * listItemCnt + separatorHeight * (listItemCnt - 1)));
        // The list view is added as the last child of mLayout at the time of this call.
        mLayout.addView(listItemView);
    }

    /**
     * Returns no location layout.
     * 
     * @return  always null.
     */
    @Override
    protected LinearLayout createLocationLayout() {
        return null;
    }

    /**
     * Returns no align layout.
     * 
     * @return  always null.
     */
    @Override
    protected LinearLayout createAlignLayout() {
        return null;
    }

}
