/*
 * Popup panel that lays shape items out in a fixed four-column grid. The constructor builds a
 * GridView over a GridAdapter, sends item clicks to GridOnItemClickListener and touches to
 * SweepTouchListener, and gives the grid a height that fits all its rows. executeAction forwards a
 * picked item to the activity's write action manager. mWriteActivity is assigned only after
 * initGridItem returns, so executeAction must not run during construction.
 */
package com.tf.thinkdroid.write.ni.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.widget.popup.PopupResources;
import com.tf.thinkdroid.common.widget.popup.SweepTouchListener;
import com.tf.thinkdroid.common.widget.popup.SweepableView;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

import java.util.ArrayList;

public class ShapeGridView extends SweepableView {

	private GridView colorGridItems;
	
	private GridAdapter gridAdapter;
	
	public static final int COLUMN_COUNT = 4;
	public static final int ITEMCOUNT_A_PAGE = 16;
	public static final String SHAPE_TYPE = "shapeType";
	AbstractWriteActivity mWriteActivity;
	
	public ShapeGridView(AbstractWriteActivity context, ArrayList items) {
		super(context);
		
		initGridItem(context, items);
		mWriteActivity = context;
	}
	
	@Override
	public View getContentsView() {
		return (View)this;
	}
	
	private void initGridItem(Context context, ArrayList items) {
		// Item size in pixels, taken from the popup resources and used for the row height below.
		int selectedItemSize = (int)PopupResources.resources.getDimension(R.dimen.item_auto_shape_size);
		
		gridAdapter = new GridAdapter(this, context, items);
		colorGridItems = new GridView(context);
		colorGridItems.setAdapter(gridAdapter);
		colorGridItems.setOnItemClickListener(new GridOnItemClickListener(this));
		colorGridItems.setOnTouchListener(new SweepTouchListener(this));
		
		colorGridItems.setPadding(0, 0, 0, 0);
		colorGridItems.setNumColumns(COLUMN_COUNT);
		colorGridItems.setVerticalSpacing(5);
		colorGridItems.setHorizontalSpacing(5);
		colorGridItems.setGravity(Gravity.CENTER);
		
		// Disable color of click.
		ColorDrawable draw = new ColorDrawable(Color.TRANSPARENT);
		draw.setAlpha(255);
		colorGridItems.setSelector(draw);
		
		// The row count is the item count divided by COLUMN_COUNT, rounded up: 10 items give 2
		// full rows plus 1 partial row, so 3 rows, and 0 items give 0 rows.
		int lines = (gridAdapter.getCount() / ShapeGridView.COLUMN_COUNT);
		if (gridAdapter.getCount() % ShapeGridView.COLUMN_COUNT > 0) {
			lines++;
		}
		
		// Each row takes the item size plus the 5-pixel vertical spacing set above, so 3 rows of
		// 60-pixel items need 195 pixels.
		int height = lines * (selectedItemSize + 5);
		LinearLayout.LayoutParams rowItemsParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
		
		addView(colorGridItems, rowItemsParams);
	}

	final void executeAction(View item) {
		Intent intent = new Intent();
		// The clicked view's id is sent as the SHAPE_TYPE extra and delivered as a RESULT_OK
		// result under a fixed request code.
		intent.putExtra(SHAPE_TYPE, item.getId());
		mWriteActivity.getWriteActionManager().onActivityResult(8888218, Activity.RESULT_OK, intent);
	}
	
}
