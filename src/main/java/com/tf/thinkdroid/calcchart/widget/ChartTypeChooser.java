/*
 * Lets callers select a gallery cell by its icon resource id rather than by its position.
 */
package com.tf.thinkdroid.calcchart.widget;

import android.content.Context;

import com.tf.thinkdroid.spopup.v2.item.AutoShapeItem;
import com.tf.thinkdroid.spopup.v2.item.grid.GridItem;

import java.util.ArrayList;

/**
 * The gallery of chart types: picking one performs the chooser's action with the type
 * ("selectedGridItem"). The type's icon, as a selected value, marks that type.
 */
public class ChartTypeChooser extends AutoShapeItem {

	public ChartTypeChooser(Context context, ArrayList types, int numColumns, int actionId) {
		super(context, types, numColumns, actionId);
	}

	public ChartTypeChooser(Context context, ArrayList types, int numColumns,
			boolean needRecentSelected, int actionId) {
		super(context, types, numColumns, needRecentSelected, actionId);
	}

	@Override
	public void setSelected(Object value) {
		// An Integer that equals some cell's resId becomes that cell's position; given the
		// ChartStyles type cells, the line icon selects position 2. Any other value, or a null
		// list, goes to the base class unchanged.
		if (value instanceof Integer && mImgs != null) {
			int icon = ((Integer) value).intValue();
			for (int i = 0; i < mImgs.size(); i++) {
				if (((GridItem) mImgs.get(i)).resId == icon) {
					super.setSelected(Integer.valueOf(i));
					return;
				}
			}
		}
		super.setSelected(value);
	}
}
