/*
 * Supplies the spinner's rows from the owning SpinnerItem's items list, which it reads directly
 * for the count, the items and the views. Closed and drop-down rows come from one inflated layout
 * that holds a text view and an image view. Font entries (SpinnerItemData) show their mapped and
 * decoded font name, image entries show only the image, and text entries show only the text.
 * Building a drop-down row also sets the owner's userSelecting flag, which
 * SpinnerSelectionListener reads to tell a user's pick from a programmatic one.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.content.res.Configuration;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tf.common.font.AndroidFontMappingTable;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.text.TypefaceUtil;
import com.tf.thinkdroid.common.util.ActionUtil;
import com.tf.thinkdroid.common.util.LayoutDirectionUtil;
import com.tf.thinkdroid.spopup.v2.item.spinner.SpinnerImageEntry;
import com.tf.thinkdroid.spopup.v2.item.spinner.SpinnerItemData;
import com.tf.thinkdroid.spopup.v2.item.spinner.SpinnerTextEntry;

import java.util.ArrayList;

final class SpinnerItemAdapter extends ArrayAdapter
{
	final SpinnerItem owner;
	private float fontScale = 0.0f;
	
	public SpinnerItemAdapter(SpinnerItem owner, Context context, int textViewResourceId,
			ArrayList items)
	{
		super(context, android.R.layout.simple_spinner_item, items);
		this.owner = owner;
		// Points the owner at this same list, so later changes to owner.items show here after
		// notifyDataSetChanged.
		this.owner.items = items;
		
        Configuration config = this.owner.resources.getConfiguration();
        // Captured once and used to divide the text size in getView.
        this.fontScale = config.fontScale;
	}
	
	public final int getCount()
	{
		return this.owner.items.size();
	}

	public final Object getItem(int position)
	{
		return this.owner.items.get(position);
	}

	public final long getItemId(int position)
	{
		// Positions double as ids.
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent)
	{
        Object obj = this.owner.items.get(position);
		View view = convertView;
        
        // Only an entry that is both font data and a text entry takes this path. Everything else,
        // including image entries and plain font entries, goes to createItemView.
        if(obj instanceof SpinnerItemData && obj instanceof SpinnerTextEntry)
        {
        		// A recycled convertView is returned as it is, without being rebound to this
        		// position.
        		if (convertView == null)
        		{
        			LayoutInflater inflater = (LayoutInflater)this.owner.mContext
        					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        			view = inflater.inflate(R.layout.sp_spinner_dropdown_list, null);
        			
        			TextView textView = (TextView) view.findViewById(R.id.spinner_text);
        			// Sizes in sp are multiplied by the user's font scale, so dividing by
        			// fontScale cancels it: a resource of 14 with fontScale 1.3 sets about 10.77
        			// sp, which draws like 14 at scale 1.0.
        			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
        					this.owner.resources.getInteger(R.integer.sp_listtext_textsize) / fontScale);
        			// Right-to-left layouts align the text to the right edge.
        			if (LayoutDirectionUtil.isRtl(this.owner.mContext))
        			{
        				textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        			}
        			else
        			{
        				textView.setGravity(Gravity.CENTER_VERTICAL);
        			}

					String name;
                	if (obj instanceof SpinnerItemData)
                	{
                		// The font name is mapped through the font table and then decoded, and the
                		// decoded name also selects the typeface.
                		name = AndroidFontMappingTable.getFontName(((SpinnerItemData)obj).fontName);
                		name = ActionUtil.decodeName(name);
                		textView.setText(name);
    					textView.setVisibility(View.VISIBLE);
                		
                		// type -1 gets its own colour resource.
                		if (((SpinnerItemData)obj).type == -1)
                		{
                			textView.setTextColor(this.owner.resources.getColor(R.color.sp_listtext_vertual_textcolor));
                		}
                		else
                		{
                			textView.setTextColor(this.owner.resources.getColor(R.color.sp_listtext_default_textcolor));
                		}
                		
                		if (!((SpinnerItemData)obj).useDefaultTypeface)
                		{
                			textView.setTypeface(TypefaceUtil.getTypeface(name));
                		}
                	}
                	else if (obj instanceof SpinnerTextEntry)
                	{
                		textView.setText(((SpinnerTextEntry)obj).text);
                		textView.setLayoutParams(new FrameLayout.LayoutParams(
        						ViewGroup.LayoutParams.WRAP_CONTENT,
        						ViewGroup.LayoutParams.WRAP_CONTENT));
        				textView.setVisibility(View.VISIBLE);
    					textView.setVisibility(View.INVISIBLE);
                	}
        		}
        }
        else
        {
        	view = createItemView(position, convertView);
        }
		
		return view;
	}
	
	public final View getDropDownView(int position, View convertView, ViewGroup parent)
	{
		// Drawing a drop-down row means the list is open, so the next selection counts as the
		// user's.
		owner.userSelecting = true;
		
		return createItemView(position, convertView);
	}
	
	private View createItemView(int position, View convertView)
	{
		Object obj = this.owner.items.get(position);
		View view = convertView;
		
		SpinnerViewHolder holder;        
		// A new row caches its two child views in its tag, and a recycled row reuses them.
		if (view == null)
		{
			LayoutInflater inflater = (LayoutInflater)this.owner.mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.sp_spinner_dropdown_list, null);
			
			holder = new SpinnerViewHolder();
			holder.textView = (TextView) view.findViewById(R.id.spinner_text);
			holder.imageView = (ImageView) view.findViewById(R.id.spinner_image);
			view.setTag(holder);
		}
		else
		{
			holder = (SpinnerViewHolder)view.getTag();
		}
		
		TextView textView = holder.textView;
		ImageView imageView = holder.imageView;
		// Unlike getView, this does not divide by fontScale, so the size follows the user's font
		// scale.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				this.owner.resources.getInteger(R.integer.sp_listtext_textsize));
		if (LayoutDirectionUtil.isRtl(this.owner.mContext))
		{
			textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		}
		else
		{
			textView.setGravity(Gravity.CENTER_VERTICAL);
		}
		
		String name;
		if (obj instanceof SpinnerItemData)
		{
			name = AndroidFontMappingTable.getFontName(((SpinnerItemData)obj).fontName);
			name = ActionUtil.decodeName(name);
			textView.setText(name);
			textView.setVisibility(View.VISIBLE);
			
			if (((SpinnerItemData)obj).type == -1)
			{
				textView.setTextColor(this.owner.resources.getColor(R.color.sp_listtext_vertual_textcolor));
			}
			else
			{
				textView.setTextColor(this.owner.resources.getColor(R.color.sp_listtext_default_textcolor));
			}
			
			if (!((SpinnerItemData)obj).useDefaultTypeface)
			{
				textView.setTypeface(TypefaceUtil.getTypeface(name));
			}
		}
		else if (obj instanceof SpinnerImageEntry)
		{
			imageView.setImageResource(((SpinnerImageEntry)obj).imageRes);
			imageView.setContentDescription(((SpinnerImageEntry)obj).description);
			imageView.setVisibility(View.VISIBLE);
			textView.setVisibility(View.INVISIBLE);
		}
		else if (obj instanceof SpinnerTextEntry)
		{
			textView.setText(((SpinnerTextEntry)obj).text);
			textView.setLayoutParams(new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			textView.setVisibility(View.VISIBLE);
			imageView.setVisibility(View.INVISIBLE);
		}
		
		return view;
	}
}
