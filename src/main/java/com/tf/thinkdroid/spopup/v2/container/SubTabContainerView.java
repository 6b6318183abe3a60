package com.tf.thinkdroid.spopup.v2.container;

import com.tf.thinkdroid.R;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;


/**
 * The <code>View</code> belonging to the <code>owner</code> layouts itself.
 */
final class SubTabContainerView extends LinearLayout {

	/** The owner container */
	final SubTabContainer owner;

	/**
	 * Create a SubTabContainer view.
	 *
	 * @param context the context
	 * @param owner the owner of this view
	 */
	public SubTabContainerView(SubTabContainer owner, Context context) {
		super(context);
		this.owner = owner;
		buildLayout();
	}

	/** Builds sub tab container layout. */
	private void buildLayout() {
		
		Resources res = getResources();
		int innerSepColor = res.getColor(R.color.sp_inner_separator);
		int thickness = res.getDimensionPixelSize(R.dimen.sp_tabaction_vertical_inner_border_thickness);


		this.setOrientation(LinearLayout.VERTICAL);
		this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		View v = null;
		for (int i = 0; i < owner.contents.size(); i++) {
			SubTabActionContent content = (SubTabActionContent)owner.contents.valueAt(i);
			content.layout();

			v = new View(owner.context);
			v.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, thickness));
			v.setBackgroundColor(innerSepColor);

			// The separator is added after its content, so it sits below it in this vertical
			// layout.
			this.addView(content.getView());
			// Stored by content id so each separator can be shown or hidden with its content.
			owner.separators.put(content.getId(), v);
			this.addView(v);
		}
	}
}
