/*
 * Handles picks in the number format category list. categoryIds and depthSlots are parallel
 * arrays, and a slot of -1 marks a category with no depth of its own. A match fills the contents
 * for that index, closes the list's depth and opens the category's depth at position 1.
 */
package com.tf.thinkdroid.calc.edit.view.spopup;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.spopup.v2.ItemSelectedListener;

/**
 * The number format categories' listener: a category with choices opens its depth in the list's
 * place, shown with the selection's format (General and Text apply at once through their own
 * actions); the back button closes the list.
 */
final class FormatCategoryListener implements ItemSelectedListener {

	final CalcSpopupMenuBuilder builder;
	final int[] categoryIds;
	final int[] depthSlots;

	FormatCategoryListener(CalcSpopupMenuBuilder builder, int[] categoryIds, int[] depthSlots) {
		this.builder = builder;
		this.categoryIds = categoryIds;
		this.depthSlots = depthSlots;
	}

	public void onItemSelected(int groupId, int itemId) {
		if (itemId == R.id.common_action_back) {
			builder.closeDepth(builder.itemIds[33]);
			return;
		}
		// The loop does not stop at a match; with unique category ids, only one entry can match.
		for (int i = 0; i < categoryIds.length; i++) {
			if (itemId == categoryIds[i] && depthSlots[i] != -1) {
				// categories count from 1 (number) as updateNumberFormatContent numbers them
				builder.updateNumberFormatContent(i);
				// the category's depth takes the list's place
				builder.closeDepth(builder.itemIds[33]);
				builder.showDepth(builder.itemIds[depthSlots[i]], 1);
			}
		}
	}
}
