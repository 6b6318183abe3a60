/*
 * Lays out tab views in a container that fills the size its parent gives, measuring each child at
 * the full width and at most the full height, then placing visible children top-aligned and
 * horizontally centred. It also tracks one selected tab index. Clearing the selection hides the
 * TitleAnimators stored under that index and re-enables the editor's actions, so the context must
 * be a CalcEditorActivity.
 */
package com.tf.thinkdroid.calc.edit.tab;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.view.tab.TabSelectable;

final class TabGroupLayout extends ViewGroup implements TabSelectable {
	/// The index of selected tab, -1 means no selection.
	int selectedIndex = -1;

	/// All tabs belongs to this.
	SparseArray tabs = new SparseArray(4);
	
	public TabGroupLayout(Context context) {
		super(context);
		// Gives the view an id derived from its identity hash.
		setId(hashCode());
	}
	
	
	@Override
	protected final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		// AT_MOST lets wrap-content children choose a smaller height, which onLayout then reads
		// back through getMeasuredHeight.
		int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
		
		measureChildren(childWidthSpec, childHeightSpec);

		// Use the full size given by the parent.
		setMeasuredDimension(width, height);
	}
	
	@Override
	protected final void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
		final int width = r - l;
		final int height = b - t;
		
		final int count = getChildCount();
		// Layout all children as center horizontally and top vertically.
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				final LayoutParams lp = child.getLayoutParams();
				
				int childWidth = lp.width;
				int childHeight = lp.height;
				
				int childLeft;
				
				if (childWidth == LayoutParams.MATCH_PARENT) {
					childWidth = width;
					childLeft = 0;
				} else {
					if (childWidth == LayoutParams.WRAP_CONTENT) {
						childWidth = child.getMeasuredWidth();
					}
					
					// Centres the child by halving the spare width: a 400 px group and a 100 px
					// child give left 150. A child wider than the group gets a negative left, for
					// example -50 for a 500 px child.
					childLeft = (width - childWidth) >> 1;
				}
				
				if (childHeight == LayoutParams.WRAP_CONTENT) {
					childHeight = child.getMeasuredHeight();
				} else if (childHeight == LayoutParams.MATCH_PARENT) {
					childHeight = height;
				}
				
				// Every child starts at y 0. An explicit pixel height from the layout params is
				// used as it is, not the measured height.
				child.layout(childLeft, 0, childLeft + childWidth, childHeight);
			}
		}
	}
	
	final boolean hasSelection() {
		return selectedIndex != -1;
	}
	
	final boolean isSelectedIndex(final int index) {
		return index == selectedIndex;
	}
	
	final void clearSelection() {
	    if (hasSelection()) {
            TitleAnimators anims = ((TitleAnimators)tabs.get(selectedIndex));

            // Hides the selected tab's animators, passing on their own animated flag.
            anims.apply(View.GONE, anims.animated);

            selectedIndex = -1;
            //enable the actions again
            ((CalcEditorActivity)getContext()).enableActions();
	    }
	}
}
