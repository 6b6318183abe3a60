/*
 * Builds a vertical layout around a GridView of square cells, sized by a resource dimension, and
 * gives it a fixed height that fits every row. layout() creates the grid, then calls setAdapter
 * and setListener, which subclasses override to fill cells and handle taps, and only then counts
 * the rows. A tap records its position in mSeletedItemNumber, fires the item's action and redraws
 * the cells; setSelected with an Integer moves the same index.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.spopup.v2.item.grid.GridItem;

import java.util.ArrayList;

/**
 * An item that shows a grid of pictures (shapes, layouts, styles, transitions) to pick one from.
 * Subclasses give the grid its adapter and listener; the grid grows with its rows, so popups lay
 * it out at its full height.
 */
public class AutoShapeItem extends ActionItem {

	protected GridView mGridView = null;

	protected BaseAdapter mAdapter = null;

	/** The pictures (resource ids or images) the subclass shows; may be null. */
	protected ArrayList mImgs = null;

	protected int mNumColumns = 3;

	protected int mRowCount = 1;

	protected int mItemWidth = 0;

	protected int mItemHeight = 0;

	protected boolean mShowText = false;

	protected boolean mHorizontal = false;

	/** The cells (GridItem) of a grid filled through GridItemAdapter. */
	protected ArrayList mGridArray = null;

	/** Whether new cells mark the picture picked last. */
	protected boolean mNeedRecentSelected = false;

	protected final Resources mRes;

	/** The index of the picture picked last, -1 for none. */
	protected int mSeletedItemNumber = -1;

	private LinearLayout mLayout = null;

	/**
	 * A grid of the pictures or cells in numColumns columns, reporting under the action id (as
	 * every caller gives its fourth argument); as many rows as its adapter fills.
	 */
	public AutoShapeItem(Context context, ArrayList imgs, int numColumns, int actionId) {
		// One row minimum, laid out vertically; the action id is set afterwards because the base
		// constructor receives -1.
		this(context, imgs, numColumns, 1, false);
		setActionId(actionId);
	}

	protected AutoShapeItem(Context context, ArrayList imgs, int numColumns, int rowCount,
			boolean horizontal) {
		super(context, -1);
		this.mImgs = imgs;
		// Zero or negative counts become 1, which keeps the row division in layout() from dividing
		// by zero.
		this.mNumColumns = numColumns > 0 ? numColumns : 1;
		this.mRowCount = rowCount > 0 ? rowCount : 1;
		this.mHorizontal = horizontal;
		this.mRes = context.getResources();
		int size = context.getResources().getDimensionPixelSize(R.dimen.sp_grid_4items_item_size);
		this.mItemWidth = size;
		this.mItemHeight = size;
	}

	protected AutoShapeItem(Context context, ArrayList imgs, int numColumns, boolean showText,
			int rowCount, boolean horizontal) {
		this(context, imgs, numColumns, rowCount, horizontal);
		this.mShowText = showText;
	}

	/**
	 * A grid of cells (GridItem: a picture or text and the action it stands for). Picking a cell
	 * performs this item's action with an intent whose "selectedGridItem" is the cell's action.
	 */
	public AutoShapeItem(Context context, ArrayList gridItems, int numColumns,
			boolean needRecentSelected, int actionId) {
		// Delegates to the four-argument constructor, so the cells are square and the action id is
		// set before the flag.
		this(context, gridItems, numColumns, actionId);
		this.mNeedRecentSelected = needRecentSelected;
	}

	/** Gives the grid its adapter; the grid exists when this is called. */
	protected void setAdapter() {
		mGridView.setAdapter(new GridItemAdapter(this, mImgs));
	}

	/** Sets what happens when a picture is picked. */
	protected void setListener() {
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mSeletedItemNumber = position;
				Intent intent = new Intent();
				// mGridArray must hold a GridItem at every position the grid shows; the cell's
				// action id travels in the intent.
				intent.putExtra("selectedGridItem", ((GridItem) mGridArray.get(position)).actionId);
				ActionItem.onAction(mContext, mActionId, intent);
				if (mGridView != null) {
					mGridView.invalidateViews();
				}
			}
		});
	}

	/** A new cell of the grid, of the item size. */
	protected View makeNewImageView() {
		ImageView view = new ImageView(mContext);
		// AbsListView params, because the view is a cell of a GridView.
		view.setLayoutParams(new AbsListView.LayoutParams(getItemWidth(), getItemHeight()));
		view.setScaleType(ImageView.ScaleType.FIT_CENTER);
		return view;
	}

	protected int getItemWidth() {
		return mItemWidth;
	}

	protected int getItemHeight() {
		return mItemHeight;
	}

	@Override
	public void layout() {
		mLayout = new LinearLayout(mContext);
		mLayout.setOrientation(LinearLayout.VERTICAL);
		mGridView = new GridView(mContext);
		mGridView.setNumColumns(mNumColumns);
		mGridView.setColumnWidth(getItemWidth());
		// Columns keep the item width, and leftover width is spread out as spacing.
		mGridView.setStretchMode(GridView.STRETCH_SPACING_UNIFORM);
		setAdapter();
		setListener();
		int count = mGridView.getAdapter() != null ? mGridView.getAdapter().getCount() : 0;
		// For 7 cells in 3 columns, (7 + 2) / 3 = 3 rows, so the grid is 3 item heights tall; an
		// empty or missing adapter falls back to mRowCount rows.
		int rows = Math.max(mRowCount, (count + mNumColumns - 1) / mNumColumns);
		mLayout.addView(mGridView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, getItemHeight() * rows));
		// The base class runs once the view exists.
		super.layout();
	}

	@Override
	public void releaseLayout() {
		super.releaseLayout();
		// The selected index is not cleared, so it outlives the view.
		mGridView = null;
		mLayout = null;
	}

	@Override
	public View getView() {
		return mLayout;
	}

	/** An Integer selects the picture at that index. */
	@Override
	public void setSelected(Object value) {
		// Other types leave the index unchanged but are still passed to the base class.
		if (value instanceof Integer) {
			mSeletedItemNumber = ((Integer) value).intValue();
			if (mGridView != null) {
				mGridView.setSelection(mSeletedItemNumber);
			}
		}
		super.setSelected(value);
	}
}
