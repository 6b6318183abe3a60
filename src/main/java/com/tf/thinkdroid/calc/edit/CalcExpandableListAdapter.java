/*
 * Package-private subclass of SimpleExpandableListAdapter whose constructor passes every argument
 * unchanged to the superclass, adding no behaviour of its own.
 */
package com.tf.thinkdroid.calc.edit;

import android.content.Context;
import android.widget.SimpleExpandableListAdapter;

import java.util.List;

final class CalcExpandableListAdapter extends SimpleExpandableListAdapter {

	public CalcExpandableListAdapter(Context context, List groupData,
			int groupLayout, String[] groupFrom, int[] groupTo,
			List childData,
			int childLayout, String[] childFrom, int[] childTo) {
		super(context, groupData, groupLayout, groupFrom, groupTo, childData,
				childLayout, childFrom, childTo);
	}

}
