/*
 * Builds the vertical view for an ActionContainer: each action item, in the key order of the
 * owner's SparseArray, is laid out and wrapped with a thin separator line below it in a centered
 * vertical LinearLayout. Each separator is recorded in the owner's separatorViews under the item's
 * id. The constructor builds the whole layout at once.
 */
package com.tf.thinkdroid.spopup.v2.container;

import com.tf.thinkdroid.R;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.tf.thinkdroid.spopup.v2.item.BackButtonItem;

/**
 * The <code>View</code> belonging to the <code>owner</code> layouts itself.
 */
final class ActionContainerView extends LinearLayout {

	/** The owner container */
	final ActionContainer owner;

	/**
	 * Create a view ActionContainer.
	 *
	 * @param context the context
	 * @param owner the owner of this view
	 */
	public ActionContainerView(ActionContainer owner, Context context) {
		super(context);
		this.owner = owner;
		// The owner must be assigned first, because buildLayout reads its items and context.
		buildLayout();
	}

	/** Builds ActionContainer view. */
	private void buildLayout() {
		
		Resources res = getResources();
		int innerBorderColor = res.getColor(R.color.sp_inner_separator);
		int thickness = res.getDimensionPixelSize(R.dimen.sp_tabaction_content_border_thickness);


		this.setOrientation(LinearLayout.VERTICAL);
		this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		View v = null;
		for (int i = 0; i < owner.actionItems.size(); i++) {
			LinearLayout parent = new LinearLayout(owner.context);
			parent.setGravity(Gravity.CENTER);
			parent.setOrientation(LinearLayout.VERTICAL);

			BackButtonItem item = (BackButtonItem)owner.actionItems.valueAt(i);
			// The item has to be laid out before getView is called, so that its view exists to be
			// added.
			item.layout();

			v = new View(owner.context);
			v.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, thickness));
			v.setBackgroundColor(innerBorderColor);

			parent.addView(item.getView());
			parent.addView(v);

			// Keyed by item id, so a later layout overwrites the previous separator for the same
			// id.
			owner.separatorViews.put(item.getId(), v);
			this.addView(parent);
		}
	}
}
