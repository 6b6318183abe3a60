/*
 * Shows a one-column list of text styles, and each label is drawn in its style's size, colour,
 * bold/italic setting and underline. The constructor adds up a fixed pixel height for the whole
 * grid before it adds the grid, so the list never sizes itself from its rows. Each row costs a
 * base height and gets extra height when its style's size is above 20. The adapter reads the same
 * StyleInfo list the height loop measured. It picks each row's label by position from six string
 * resources and uses the style's itemIndex as both item id and view id.
 */
package com.tf.thinkdroid.write.ni.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tf.ni.StyleInfo;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.spopup.PopupStyle;
import com.tf.thinkdroid.spopup.v2.item.list.ListItemContainer;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class StyleGridView extends LinearLayout {
	
	private static final int HEIGHT_TYPE_1 = 10;
	private static final int HEIGHT_TYPE_2 = 20;
	private static final int HEIGHT_TYPE_3 = 30;
	private static final int HEIGHT_TYPE_4 = 40;

	GridAdapter mGridAdapter;

	AbstractWriteActivity mActivity;
	private GridView mGridItems;

	/**
	 * styleData must hold only StyleInfo elements, because both the height loop and the adapter
	 * cast each entry. mActivity is assigned before initGridItem because the height loop and the
	 * adapter's field initializer call getActivity(), which would otherwise return null.
	 */
	public StyleGridView(AbstractWriteActivity activity, ArrayList styleData) {
		super(activity);
		mActivity = activity;
		
		initGridItem(activity, styleData);
	}

	public Activity getActivity() {
		return mActivity;
	}

	private void initGridItem(Context context, ArrayList styleData) {

		// init mGridItems
		boolean isPhone = DisplayUtils.isPhone(context);
		mGridAdapter = new GridAdapter(context, styleData);
		mGridItems = new GridView(context);
		mGridItems.setAdapter(mGridAdapter);
		mGridItems.setOnItemClickListener(new GridOnItemClickListener());

		mGridItems.setPadding(0, 0, 0, 0);
		// A single column means one style per row, which the colspan of 1 in the height loop
		// matches.
		mGridItems.setNumColumns(1);
		mGridItems.setGravity(Gravity.CENTER);
		mGridItems.setVerticalSpacing(0);
		mGridItems.setHorizontalSpacing(0);

		// A fully transparent selector means touching a row draws no visible highlight.
		ColorDrawable drawable = new ColorDrawable(Color.TRANSPARENT);
		drawable.setAlpha(255);
		mGridItems.setSelector(drawable);

		// Worked example on a phone: three styles, one of size 24, give 3 × dpToPx(37) +
		// dpToPx(10). Each term is converted on its own, so rounding happens per row. An empty
		// list leaves the height at 0.
		int height = 0;
		final int N = mGridAdapter.getCount();
		final int colspan = 1;
		
		boolean needToAdd = false;
		
		// items with a font size above 20 get extra height
		for (int i = 0; i < N; i += colspan) {
			needToAdd = false;

			for (int j = 0; j < colspan; j++) {
				// This stops the inner loop on a short last row. With colspan 1 it never triggers.
				if (i + j >= N) {
					break;
				}
				
				StyleInfo style = (StyleInfo)styleData.get(i + j);
				if (style.size > 20) {
					needToAdd = true;
				}
				
			}
			// This is the base height per row: 47dp on tablets, 37dp elsewhere.
			if (DisplayUtils.isTablet(getActivity())) {
				height += DisplayUtils.dpToPx(getActivity(), 47);
			} else {
				height += DisplayUtils.dpToPx(getActivity(), 37);
			}
			
			// Large-font rows add HEIGHT_TYPE_2 (20dp) on tablets and HEIGHT_TYPE_1 (10dp)
			// elsewhere.
			if (needToAdd) {
				if (DisplayUtils.isTablet(getActivity())) {
					height += DisplayUtils.dpToPx(getActivity(), HEIGHT_TYPE_2);
				} else {
					height += DisplayUtils.dpToPx(getActivity(), HEIGHT_TYPE_1);
				}
			}
		}

		// The width wraps the content, but the height is the fixed sum above. A list that grows
		// after construction is not reflected in it.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, height);

		addView(mGridItems, params);
	}
	
	public GridView getGridItems() {
		return mGridItems;
	}
	
	@SuppressWarnings("synthetic-access")
	class GridOnItemClickListener implements OnItemClickListener {

		
		@Override
		public void onItemClick(AdapterView<?> l, View v, int position, long id) {
		}
	}

	/**
	 * The adapter keeps the caller's list reference, so getCount and getView follow that same list
	 * object.
	 */
	class GridAdapter extends BaseAdapter {

		Context mContext;
		final int HEIGHT = DisplayUtils.isTablet(getActivity()) ? DisplayUtils.dpToPx(getActivity(), 40) : DisplayUtils.dpToPx(getActivity(), 30);
		
		private ArrayList types;
		
		public GridAdapter(Context context, ArrayList types) {
			mContext = context;
			this.types = types;
		}

		@Override
		public int getCount() {
			return types.size();
		}

		@Override
		public Object getItem(int position) {
			return types.get(position);
		}

		/**
		 * The id is the style's itemIndex, not the row position.
		 */
		@Override
		public long getItemId(int position) {
			StyleInfo info = (StyleInfo)types.get(position);
			return info.itemIndex;
		}

		/**
		 * A TextView that can draw a dashed rectangle around its bounds before drawing its text.
		 */
		class StyleItem extends TextView {
			private GradientDrawable selectedColor;

			public StyleItem(Context context, boolean isListType) {
				super(context);
				// The list type gets a 3px stroke with 10-on/10-off dashes and round joins. Any
				// other item has no outline.
				if (isListType) {
					mOutlinePaint = new Paint();
					mOutlinePaint.setStyle(Paint.Style.STROKE);
					mOutlinePaint.setColor(Color.argb(255, 99, 154, 231));
					mOutlinePaint.setStrokeWidth(3);
					mOutlinePaint.setStrokeJoin(Paint.Join.ROUND);
					PathEffect effect = new DashPathEffect(new float[] { 10, 10 }, 0);
					mOutlinePaint.setPathEffect(effect);
				} else {
					mOutlinePaint = null;
				}
				initSelectedColor();
			}

			public StyleItem(Context context) {
				super(context);
				mOutlinePaint = null;
				initSelectedColor();
			}

			/**
			 * The "= null" initializer runs before either constructor body, so the outline
			 * assigned in the constructor is the value that remains.
			 */
			private Paint mOutlinePaint = null;

			@Override
			public void onDraw(Canvas canvas) {
				if (mOutlinePaint != null) {
					canvas.drawRect(0, 0, getWidth(), getHeight(), mOutlinePaint);
				}
				super.onDraw(canvas);
			}

			@Override
			public boolean onTouchEvent(MotionEvent event) {

				return super.onTouchEvent(event);
			}

			protected void changeBackgroundDrawable(final View v) {
				v.setBackgroundDrawable(selectedColor);
				Timer timer = new Timer();
				TimerTask tTask = new TimerTask() {
					@Override
					public void run() {
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
							}
						});
					};
				};

				timer.schedule(tTask, 300);
			}
			
			/**
			 * Both constructors call this, so selectedColor is set after construction. It is a
			 * top-to-bottom gradient of the popup's selected-item colours.
			 */
			private void initSelectedColor() {
				int[] selectedColorArr = PopupStyle.getSelectedItemColors(mContext);
				selectedColor = new GradientDrawable(Orientation.TOP_BOTTOM, selectedColorArr);
			}
		}

		/**
		 * No view is reused: every call builds a fresh container and StyleItem, and convertView is
		 * ignored.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ListItemContainer item = null;
			item = new ListItemContainer(mContext);

			StyleInfo style = (StyleInfo)types.get(position);
			StyleItem subitem = new StyleItem(mContext);
			subitem.setPadding(DisplayUtils.dpToPx(mContext, 30), DisplayUtils.dpToPx(mContext, 5), 0, DisplayUtils.dpToPx(mContext, 5));

			// The label and its container both take itemIndex as their view id.
			subitem.setId(style.itemIndex);

			String str = null;
			Resources res = mActivity.getResources();
			// Positions 0 to 5 map to the six style strings, and any later position leaves str
			// null.
			switch (position) {
			case 0:
				str = res.getString(R.string.write_style_1);
				break;
			case 1:
				str = res.getString(R.string.write_style_2);
				break;
			case 2:
				str = res.getString(R.string.write_style_3);
				break;
			case 3:
				str = res.getString(R.string.write_style_4);
				break;
			case 4:
				str = res.getString(R.string.write_style_5);
				break;
			case 5:
				str = res.getString(R.string.write_style_6);
				break;
			default:
				break;
			}
			
			// A style with border set is shown underlined through an HTML u tag.
			if (style.border) {
				subitem.setText(Html.fromHtml("<u>" + str + "</u>"));
			} else {
				subitem.setText(str);
			}
			subitem.setGravity(Gravity.CENTER_VERTICAL);

			// A size of 0 or less falls back to 11, and a colour of 0 falls back to opaque black.
			// For example, size 14 becomes 16.8 dip on a phone and 25.2 dip otherwise.
			int size = style.size > 0 ? style.size : 11;
			int fontColor = style.fontColor == 0 ? Color.BLACK : style.fontColor;

			if (DisplayUtils.isPhone(mContext)) {
				subitem.setTextColor(fontColor);
				subitem.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size * 1.2F);
			} else {
				subitem.setTextColor(fontColor);
				subitem.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size * 1.8F);
			}

			// The four bold/italic combinations map one-to-one to typeface styles. The null
			// typeface keeps the default family.
			if (style.bold == false && style.italic == false) {
				subitem.setTypeface(null, Typeface.NORMAL);
			} else if (style.bold && style.italic) {
				subitem.setTypeface(null, Typeface.BOLD_ITALIC);
			} else if (style.bold && style.italic == false) {
				subitem.setTypeface(null, Typeface.BOLD);
			} else if (style.bold == false && style.italic) {
				subitem.setTypeface(null, Typeface.ITALIC);
			}

			item.addView(subitem);
			item.setId(style.itemIndex);
			return item;
		}
	}
}
