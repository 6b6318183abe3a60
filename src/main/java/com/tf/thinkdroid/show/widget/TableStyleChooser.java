/*
 * Builds a sweepable popup holding a three-column grid of table styles from the given list. Its
 * height fits every row: rows times cellHeight plus the top and bottom padding. Item size depends
 * on whether the screen is large. The adapter, the click listener and the touch listener are each
 * given this chooser. The starting index and the style id list are stored in package-visible
 * fields.
 */
package com.tf.thinkdroid.show.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.tf.show.doc.table.style.factory.TableStyleIDList;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.common.widget.popup.SweepTouchListener;
import com.tf.thinkdroid.common.widget.popup.SweepableView;

import java.util.ArrayList;

public class TableStyleChooser extends SweepableView {

	private final int horizontalPadding = (int) DisplayUtils.dpToPx(10);
	private final int topPadding = (int) DisplayUtils.dpToPx(0);
	private final int bottomPadding = (int) DisplayUtils.dpToPx(7);

	final int itemWidth;
	final int itemHeight;
	final int horizontalSpacing;
	final int verticalSpacing;
	
	final int cellHeight;
	final int cellWidth;	
	
	int initialIndex;
	
	private final int backgroundColor = 0xffe08227;
	TableStyleIDList styleIds = null;
	TableStyleAdapter adapter = null;
	
	private GridView gridView;
	
	public TableStyleChooser(Context context, ArrayList list, int currentStyleIndex, TableStyleIDList idList) {
		super(context);
		
		boolean largePhone = DisplayUtils.isLargeScreen(context);

		// Large screens get 103x77 dp items, others 69x51 dp.
		itemWidth = largePhone ? (int)DisplayUtils.dpToPx(103) : (int)DisplayUtils.dpToPx(69);
		itemHeight = largePhone ? (int)DisplayUtils.dpToPx(77) : (int)DisplayUtils.dpToPx(51);

		horizontalSpacing = (int)DisplayUtils.dpToPx(7);
		verticalSpacing = (int)DisplayUtils.dpToPx(7);
		
		// Spacing is added on both sides, so a 69 dp item takes a 83 dp cell.
		cellWidth = itemWidth + (horizontalSpacing * 2);
		cellHeight = itemHeight + (verticalSpacing * 2);
		
		initialIndex = currentStyleIndex;
		
		Context styleContext = getContext();
		adapter = new TableStyleAdapter(this, styleContext, list);
		
		gridView = new GridView(styleContext);		
		gridView.setAdapter(adapter);
		gridView.setOnTouchListener(new SweepTouchListener(this));
		gridView.setPadding(horizontalPadding, topPadding, horizontalPadding, bottomPadding);

		gridView.setNumColumns(3);
		gridView.setGravity(Gravity.CENTER);
		gridView.setOnItemClickListener(new StyleClickListener(this));
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		// Ceiling division by three: 7 styles give 3 rows. An empty list leaves only the 7 dp
		// bottom padding as height.
		int count = adapter.getCount() / 3;
		if(adapter.getCount() % 3 > 0) count += 1;
		int height = count * cellHeight + topPadding + bottomPadding;
		
		addView(gridView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height));	
		
		this.styleIds = idList;
	}

	@Override
	public View getContentsView() {
		// The chooser itself is the contents view.
		return this;
	}
}
