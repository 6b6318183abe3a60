/*
 * An action item that wraps a Spinner whose entries live in the items list. That list is filled by
 * a subclass or by the array constructor from paired name and icon resources. layout builds the
 * spinner and hands it a SpinnerItemAdapter and a SpinnerSelectionListener, and both read and
 * write this item's package fields. userSelecting is the flag they share: the adapter sets it when
 * drop-down rows are drawn, and the listener fires the item's action only while it is set, then
 * clears it. setSelected also clears it, so a programmatic selection sends no action.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.util.ActionUtil;
import com.tf.thinkdroid.spopup.v2.item.spinner.SpinnerImageEntry;
import com.tf.thinkdroid.spopup.v2.item.spinner.SpinnerItemData;
import com.tf.thinkdroid.spopup.v2.item.spinner.SpinnerTextEntry;

import java.util.ArrayList;

public class SpinnerItem extends ActionItem
{
	// Instance Variables
	ArrayAdapter adapter;
	
	Resources resources;
	
	/**
	 * Last selected position, or -1 after setSelected receives -1.
	 */
	int selectedIndex = 0;
	
	private LinearLayout container;
	private Spinner spinner;
	private ImageView icon;
	
	/**
	 * Shared with the adapter, which assigns the same list back here.
	 */
	protected ArrayList items = null;
	
	protected boolean userSelecting = false;
	
	/**
	 * true stretches the spinner to the parent's width; false uses a fixed width resource.
	 */
	private boolean fullWidth = true;
	
	/**
	 * Content description for the spinner.
	 */
	private String actionName = null;
	
	private View.OnLongClickListener longClickListener = new View.OnLongClickListener()
	{
		public boolean onLongClick(View v)
		{
			return true;
		}
	};
	
	public SpinnerItem(Context context, int actionId, boolean fullWidth, String contentdes)
	{
		super(context, actionId);
		this.mContext = context;
		this.resources = context.getResources();
		this.items = new ArrayList();
		this.fullWidth = fullWidth;
		this.actionName = contentdes;
	}
	
	/**
	 * Delegates to the array constructor with a fixed action id, then sets the content
	 * description.
	 */
	public SpinnerItem(Context c, int[] iconNameRes, int actionId, int[] iconRes, int params, String actionName) {
		this(c,iconNameRes,8888163,iconRes);
		this.actionName = actionName;
	}
	
	private SpinnerItem(Context context, int[] iconNameRes, int actionId, int[] iconRes) {
		super(context, actionId);
		this.mContext = context;
		this.resources = context.getResources();
		items = new ArrayList();
		// Mismatched array lengths leave items empty.
		if (iconNameRes.length != iconRes.length) {
			return;
		}
		// Entries keep the arrays' order, so spinner position i matches index i of both arrays. A
		// name string starting with "res/" marks an image entry; any other becomes a text entry.
		for (int i=0; i<iconNameRes.length;i++) {
			String name = resources.getString(iconNameRes[i]);
			if (name.startsWith("res/")) { 
				SpinnerImageEntry imageEntry = new SpinnerImageEntry(iconNameRes[i], iconRes[i]);
				items.add(imageEntry);
			} else {
			SpinnerTextEntry textEntry = new SpinnerTextEntry(context, iconNameRes[i], iconRes[i]);
			items.add(textEntry);
			}
		}
		
	}
	
	// Layout
	public void layout()
	{
		container = new LinearLayout(mContext);
		container.setOrientation(LinearLayout.HORIZONTAL);
		
		LinearLayout.LayoutParams containerLayoutParams;
		LinearLayout.LayoutParams spinnerLayoutParams;
		
		// The container is always as tall as the sub-tab-bar; only its width and the spinner's
		// width depend on fullWidth.
		if(fullWidth) {
			containerLayoutParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, (int)resources.getDimension(R.dimen.sp_sub_tabbar_height));
			spinnerLayoutParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.sp_spinner_height));
		} else {		    
		    containerLayoutParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, (int)resources.getDimension(R.dimen.sp_sub_tabbar_height));
			spinnerLayoutParams = new LinearLayout.LayoutParams(
					resources.getDimensionPixelSize(R.dimen.sp_spinner_fixed_width), resources.getDimensionPixelSize(R.dimen.sp_spinner_height));
		}
		container.setLayoutParams(containerLayoutParams);
		container.setGravity(Gravity.CENTER);
		
		// Applied in both width modes.
		spinnerLayoutParams.bottomMargin = resources.getDimensionPixelSize(R.dimen.sp_spinner_bottom_margin);
		
		spinner = new Spinner(mContext);
		spinner.setContentDescription(actionName);
		spinner.setBackgroundDrawable(resources.getDrawable(R.drawable.sp_spinner_bg));
		// Each layout call makes a new adapter over the current items list.
		adapter = new SpinnerItemAdapter(this, mContext,
				android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnLongClickListener(longClickListener);
		spinner.setOnItemSelectedListener(new SpinnerSelectionListener(this));
		container.addView(spinner, spinnerLayoutParams);


		super.layout();
	}
	
	public void setSelected(Object value)
	{
		super.setSelected(value);
		// Before layout there is no spinner, so the value only reaches the parent class.
		if (spinner != null)
		{
			if (value instanceof String)
			{
				// Compared against each SpinnerItemData fontName after decoding. The first match
				// wins, and no match keeps the current selection.
				String slot = ActionUtil.decodeName((String)value);
				
				for (int i=0; i<this.items.size(); i++)
				{
					if (this.items.get(i) instanceof SpinnerItemData &&
							((SpinnerItemData)items.get(i)).fontName.equals(slot))
					{
						selectedIndex = i;
						// Cleared before setSelection so the resulting selection event sends no
						// action.
						userSelecting = false;
						spinner.setSelection(selectedIndex);
						break;
					}
				}
			}
			else if (value instanceof Integer)
			{
				int e = ((Integer)value).intValue();
				// -1 records no selection but leaves the spinner's shown position unchanged.
				if (e == -1) {
					selectedIndex = -1;
				}
				else
				{
					for (int i=0; i<this.items.size(); i++)
					{
						// Image entries match on their image resource and text entries on their
						// id; the first hit wins.
						if(this.items.get(i) instanceof SpinnerImageEntry) {
							if ( ((SpinnerImageEntry)items.get(i)).imageRes == e) {
								
								selectedIndex = i;
								userSelecting = false;
								spinner.setSelection(selectedIndex);
								break;
							}
						}
						else if (this.items.get(i) instanceof SpinnerTextEntry) {
							if (((SpinnerTextEntry)items.get(i)).id == ((Integer)value).intValue()) {
								
								selectedIndex = i;
								userSelecting = false;
								spinner.setSelection(selectedIndex);
								break;
							}
						}
					}
				}
			}
		}
	}

	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);

		if (container != null)
		{
			container.setEnabled(enabled);
		}
		
		if (icon != null)
		{
			// Disabled parts are dimmed to 45% opacity.
			if (enabled)
			{
				icon.setAlpha(1.0f);
			}
			else
			{
				icon.setAlpha(0.45f);
			}
			icon.setEnabled(enabled);
		}
		
		if (spinner != null)
		{
			if (enabled)
			{
				spinner.setAlpha(1.0f);
			}
			else
			{
				spinner.setAlpha(0.45f);
			}
			spinner.setEnabled(enabled);
			spinner.setClickable(enabled);
		}
	}	


	public View getView()
	{
		return container;
	}

	public Object getSelected()
	{
		// Reports the spinner's own position rather than selectedIndex, and 0 before layout.
		return (spinner != null) ?
				Integer.valueOf(spinner.getSelectedItemPosition()) : Integer.valueOf(0);
	}
	
}
