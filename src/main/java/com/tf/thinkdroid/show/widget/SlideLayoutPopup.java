package com.tf.thinkdroid.show.widget;

import android.content.Context;

import com.tf.show.doc.Master;
import com.tf.show.doc.ShowDoc;
import com.tf.thinkdroid.show.action.SlideLayoutAction;
import com.tf.thinkdroid.spopup.v2.item.AutoShapeItem;

import java.util.ArrayList;

/**
 * A class for Slide Layout popup
 */
public final class SlideLayoutPopup extends AutoShapeItem {

    Context context;
    /** Editor object */
    private SlideLayoutAction editor;
    /** Doc model */
    ShowDoc doc;
    /** Master slide model */
    Master master;
    /** List of layout slides of current master */
    private ArrayList layouts;

    /** the adapter for the GridView */
    private LayoutThumbnailAdapter adapter;


    /**
     * Public Constructor
     * @param context
     * @param hList
     * @param gridNumCols
     * @param gridNumLines
     * @param editor
     * @param doc
     * @param master
     * @param isHorizontal
     */
    public SlideLayoutPopup(Context context, ArrayList hList, int gridNumCols, int gridNumLines, 
            SlideLayoutAction editor, ShowDoc doc, Master master, boolean isHorizontal) {
        // The list, column count and horizontal flag passed in are ignored; the grid always has 3
        // columns, no list, and false for the last flag.
        this(context, null, 3, gridNumLines, false);

        this.context = context;
        this.editor = editor;
        this.doc = doc;
        this.master = master;
    }

    /**
     * Private Constructor
     * @param context
     * @param hList
     * @param gridNumCols
     * @param gridNumLines
     * @param not
     */
    private SlideLayoutPopup(Context context, ArrayList hList, int gridNumCols, int gridNumLines, boolean not) {
        super(context, hList, gridNumCols, gridNumLines, not);
    }

    /* (non-Javadoc)
     * @see com.tf.thinkdroid.spopup.v2.item.AutoShapeItem#setAdapter()
     */
    @Override
    protected void setAdapter() {
        // When no grid view exists, neither the adapter nor the layout list is created, so
        // refreshAdapter does nothing.
        if (mGridView != null) {
            layouts = doc.getLayoutIds(master);
            adapter = new LayoutThumbnailAdapter(editor, doc, layouts, master);
            mGridView.setAdapter(adapter);
        }
    }

    /* (non-Javadoc)
     * @see com.tf.thinkdroid.spopup.v2.item.AutoShapeItem#setListener()
     */
    @Override
    protected void setListener() {
        // Unlike setAdapter, this assumes mGridView is not null.
        mGridView.setOnItemClickListener(new LayoutItemClickListener(this, editor));
    }

    /**
     * Refresh the adapter afterwards to clear the layout border color.
     */
    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

}
