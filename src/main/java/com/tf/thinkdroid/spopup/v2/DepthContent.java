/*
 * Builds the deeper level of a popup tab: a container holding either one gallery or wide item or a
 * list of rows of items, turned into views on demand. Callers fill it through setItem, or addRow2
 * followed by addItemToRow, which record flags about the kinds of items added. layout() then
 * builds a DepthContentLayout that reads those flags to place rows, shadows and a back button. Ids
 * of the single item and rows are offsets from mId, which findById reverses. Listeners and dock
 * state are passed down to the item and rows, and the back bar reports a back action to registered
 * ItemSelectedListeners.
 */
package com.tf.thinkdroid.spopup.v2;

import android.view.Gravity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.tf.common.util.algo.SparseArray;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.layout.rtl.RTLSupportRelativeLayout;
import com.tf.thinkdroid.spopup.v2.container.ItemContainer;
import com.tf.thinkdroid.spopup.v2.container.SubTabActionContent;
import com.tf.thinkdroid.spopup.v2.item.ActionItem;
import com.tf.thinkdroid.spopup.v2.item.AbstractItem;
import com.tf.thinkdroid.spopup.v2.item.AutoShapeItem;
import com.tf.thinkdroid.spopup.v2.item.GalleryItem;
import com.tf.thinkdroid.spopup.v2.item.PinnedItem;
import com.tf.thinkdroid.spopup.v2.item.SPopupItem;
import com.tf.thinkdroid.spopup.v2.item.WideItem;
import com.tf.thinkdroid.spopup.v2.util.ComponentLimits;

import java.util.ArrayList;

@SuppressWarnings({"rawtypes", "unchecked"})
public final class DepthContent extends ItemContainer {
	
	/*
	 * Members
	 */
	Context context = null;
	// Built by layout() and cleared by releaseLayout(); non-null exactly when isLayouted() is
	// true.
	private DepthContent.DepthContentLayout layout = null;
	// Rows keyed by the component id addRow2 gave them; every value is a SubTabActionContent.
	SparseArray contents = null;
	
	// Single gallery or wide item stored by setItem; addRow2 and setItem each refuse to run once
	// the other has been used.
	SPopupItem item = null;
	public int itemCount = 0;
	
	// Number of rows added so far, passed to ComponentLimits when allocating the next row's id.
	private int rowCounter = 0;
	// Id of the most recent row, which addItemToRow always adds to; stays -1 until addRow2 runs.
	private int currentRowId = -1;
	// Flags set by addItemToRow and read when DepthContentLayout builds its views: hasSpecialItem
	// and showsSeparator pull the first or second row out of the list, hasGridItem drops the
	// ScrollView, and hasGridHeight tags the layout.
	boolean hasSpecialItem = false;
	boolean showsSeparator = true;
	boolean hasGridItem = false;
	boolean hasGridHeight = false;
	public boolean hasLayerItem = false;
	GalleryItem galleryItem;

	DepthContent(Context context) {
		super();
		this.context = context;
		contents = new SparseArray(5);
	}
	
	/*
	 * Public Methods
	 */
	
	/**
	 * Adds new row of SubTabAction which contains items.
	 */
	public int addRow2() {
		// Once setItem has stored a single item, adding a row fails.
		if (item != null)
			throw new RuntimeException("Don't use addRow() and setItem(Itemable) simultaneously. It's forbidden.");
		
		int id = ComponentLimits.allocateComponentIds(mId, rowCounter);
		SubTabActionContent row = new SubTabActionContent(context, true);
		
		// handoverListenerTo runs before the row is registered; the new row then becomes current,
		// so later addItemToRow calls go to it.
		this.handoverListenerTo(row);
		row.setId(id);
		row.parent = this;
		contents.put(id, row);
		currentRowId = id;
		rowCounter++;
		
		addChildren(row);
		
		return id;
	}
	
	public int addItemToRow(@SuppressWarnings("unused") String name, SPopupItem item) {
		int id = -1;
		// Requires a prior addRow2, because the row is looked up by currentRowId; items therefore
		// always land in the most recent row.
		SubTabActionContent row = (SubTabActionContent) contents.get(currentRowId);
		
		id = row.addItem(item, 0);
		// Each type check sets flags independently; a GalleryItem, for example, sets both the grid
		// and the layer flag.
		if(item instanceof GalleryItem){
			galleryItem = (GalleryItem)item;
			hasGridItem = true;
			hasLayerItem = true;
		}
		if(item instanceof AutoShapeItem){
			hasGridItem = true;
			hasGridHeight = true;
		}
		if(item instanceof PinnedItem)
			hasSpecialItem = true;
		if(item instanceof AbstractItem)
			showsSeparator = false;
		
		return id;
	}
	
	@Deprecated
	public int addItem(SPopupItem item) {
		return setItem(item);
	}
	
	public int setItem(SPopupItem item) {
		int id = -1;
		
		// Any existing row makes this fail, matching the check in addRow2.
		if (contents.size() > 0)
			throw new RuntimeException("Don't use addRow() and setItem(Itemable) simultaneously. It's forbidden.");
		
		// Gallery and wide items are kept whole as the single item with id mId + 1 (mId 100 gives
		// 101), which findById maps to offset 0; any other item is wrapped in a newly added row.
		if (item instanceof GalleryItem || item instanceof WideItem) {
			id = mId + 1;
			
			this.item = item;
			item.setId(id);
		} else {
			addRow2();
			id = addItemToRow("not specified", item);
		}
		
		return id;
	}

	/*
	 * Overrides
	 */
	@Override
	public View getView() {
		return layout;
	}

	@Override
	public void layout() {
		layout = new DepthContent.DepthContentLayout(this, context);
		
		// Touches on the layout are swallowed so they do not reach views underneath.
		layout.setOnTouchListener(new ConsumeTouchListener(this));
		
		// the last row decides whether a software layer is needed
		boolean hasLayout = false;
		for (ActionComponent c : (ArrayList<ActionComponent>) children) {
			if (c instanceof SubTabActionContent)
				hasLayout = ((SubTabActionContent)c).hasLayoutItem;
		}

		// A software layer makes this layout render without hardware acceleration.
		if (hasLayout) {
			layout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}
	
	/**
	 * releases the UI objects in tree.
	 */
	@Override
	public void releaseLayout() {
		// Clearing layout makes isLayouted false, so the next layout() builds a fresh view tree;
		// the single item and every row also release their own views.
		layout = null;

		if (item != null)
			item.releaseLayout();
		
		for (int i=0; i<contents.size(); i++)
			((SubTabActionContent) contents.valueAt(i)).releaseLayout();
	}
	
	/**
	 * Don't support containerable item.
	 */
	@Override
	public ItemContainer createSubContainer(ActionItem item) {
		return null;
	}
	
	@Override
	public boolean isLayouted() {
		return layout != null;
	}
	
	@Override
	public ItemListener newInstanceListener() {
		// No listener of its own is created; listeners come in through addListener.
		return null;
	}
	
	/**
	 * Gets a descendant item by the bound action id. Returns null 
	 * if there is no item bound to the id. 
	 */
	@Override
	public SPopupItem getItemByActionId(int id) {
		SPopupItem item = null;
		
		// The single item is checked first, then each row until one reports a match; if neither
		// matches, null is returned.
		if (this.item != null && this.item.getActionId() == id)
			item = this.item;
		
		if (item == null) {
			for (int i=0; i<contents.size(); i++) {
				SubTabActionContent row = (SubTabActionContent) contents.valueAt(i);
				item = row.getItemByActionId(id);

				if (item != null)
					break;
			}
		}
		
		return item;
	}
	
	/**
	 * Get component from the UI component tree.
	 */
	@Override
	public ActionComponent findById(int id) {
		ActionComponent component = null;
		
		if (id == mId) {
			component = this;
		} else {
			// Ids are read as offsets from mId: offset 0 is the single item, and later offsets
			// fall into blocks of 14 per row, with at most 407 offsets. With mId 100 and id 117,
			// limitIndex is 16, then 15 after the decrement, so row 15 / 14 = 1 is asked with the
			// unchanged id 117.
			int limitIndex = id - mId - 1;
			
			if (limitIndex >= 0 && limitIndex < 407) {
				if (limitIndex == 0) {
					// Null when rows are used instead of a single item.
					component = this.item;
				} else {
					limitIndex--;	// consider when first row exist.
					int rowCounter = limitIndex % 14;
					
					if (limitIndex >= 0 && rowCounter >= 0) {
						int rowId = id;
						// valueAt picks the row by its position in contents, and that row's own
						// findById receives the full id.
						component = ((SubTabActionContent) contents.valueAt(limitIndex / 14)).findById(rowId);
					}
				}
			}
		}
		
		return component;
	}
	
	/**
	 * Shares the listener with all of the component in tree.
	 */
	@Override
	public void addListener(ItemListener listener) {
		// Each row gets the listener before the superclass registers it on this container.
		for (int i=0; i<contents.size(); i++) {
			((SubTabActionContent) contents.valueAt(i)).addListener(listener);
		}
		
		super.addListener(listener);
	}
	
	/**
	 * This is called on the status of any component has been changed.
	 * This delivers the state to other components in tree.
	 */
	@Override
	public void onComponenetStateChanged(ComponentStates state, Object... args) {
		// Only dock and undock changes are forwarded, to the single item and to every row; any
		// other state is ignored.
		switch (state) {
		case DOCKED:
		case UNDOCKED:
			if (item != null)
				item.onComponenetStateChanged(state, args);
			
			for (int i=0; i<contents.size(); i++) {
				SubTabActionContent row = (SubTabActionContent) contents.valueAt(i);
				row.onComponenetStateChanged(state, args);
			}
			
			break;
			
		default:
			break;
		}
	}

	// Root view of the depth content, built entirely in its constructor from the owner's current
	// item, rows and flags, so these must be filled in before layout() creates it.
	public static class DepthContentLayout
	  extends FrameLayout
	{
	  public final DepthContent owner;
	  /**
	   * One listener instance is shared by the back button and the bar that holds it.
	   */
	  View.OnClickListener backClickListener = new BackClickListener(this);

	  public DepthContentLayout(DepthContent paramDepthContent, Context paramContext)
	  {
		super(paramContext);
		owner = paramDepthContent;
		// Single-item branch: the item's view fills a vertical column, and the top and left
		// shadows are added after it, so they draw over the item because FrameLayout draws
		// children in the order they were added.
		if (owner.item != null) {

			Resources localResources = getResources();
			int sp_depth_content_width = localResources.getDimensionPixelSize(R.dimen.sp_depth_content_width);
			int sp_tabaction_content_height = localResources.getDimensionPixelSize(R.dimen.sp_tabaction_content_height);
			int sp_depth_content_shadow_size = localResources.getDimensionPixelSize(R.dimen.sp_depth_content_shadow_size);

		  LinearLayout localLinearLayout1 = new LinearLayout(owner.context);
		  localLinearLayout1.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		  localLinearLayout1.setOrientation(LinearLayout.VERTICAL);

		  View localView1 = new View(owner.context);
		  localView1.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, sp_depth_content_shadow_size));
		  localView1.setBackgroundResource(R.drawable.sp_depth_top_shadow);

		  View localView2 = new View(owner.context);
		  localView2.setLayoutParams(new FrameLayout.LayoutParams(sp_depth_content_shadow_size, FrameLayout.LayoutParams.MATCH_PARENT));
		  localView2.setBackgroundResource( R.drawable.sp_depth_left_shadow);

		  setLayoutParams(new FrameLayout.LayoutParams(sp_depth_content_width,sp_tabaction_content_height));


		  setBackgroundColor(localResources.getColor(R.color.sp_depthcontent_bg));
		  if (owner.item != null)
		  {
			owner.item.layout();
			View localView3 = owner.item.getView();
			if ((owner.item instanceof WideItem)) {
			  // Only wide items tag the layout "FullSize"; a gallery item leaves the tag unset.
			  setTag("FullSize");
			}
			localLinearLayout1.addView(localView3);
		  }
		  addView(localLinearLayout1);
		  addView(localView1);
		  RTLSupportRelativeLayout localRelativeLayout = new RTLSupportRelativeLayout(owner.context);
		  localRelativeLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		  RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(sp_depth_content_shadow_size, RelativeLayout.LayoutParams.MATCH_PARENT);
		  localLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		  localRelativeLayout.addView(localView2, localLayoutParams);
		  addView(localRelativeLayout);
		}
		else
		{
		  buildSubTabLayout();
		}
		//Events
		setOnClickListener(new ConsumeClickListener(this,paramDepthContent));
	  }

	  /**
	   * Builds the row layout: a horizontal strip of back-button bar, weighted content column and
	   * closing border line. The top and left shadows are added to the frame before the strip, so
	   * the strip draws over them.
	   */
	  private void buildSubTabLayout()
	  {
		Resources localResources = getResources();
		int j = localResources.getColor(R.color.sp_inner_separator);
		int sp_depth_content_width = localResources.getDimensionPixelSize(R.dimen.sp_depth_content_width);
		int sp_tabaction_content_height = localResources.getDimensionPixelSize(R.dimen.sp_tabaction_content_height);
		int sp_depth_content_shadow_size = localResources.getDimensionPixelSize(R.dimen.sp_depth_content_shadow_size);
		int sp_tabaction_content_border_thickness = localResources.getDimensionPixelSize(R.dimen.sp_tabaction_content_border_thickness);
		int sp_outer_border = localResources.getColor(R.color.sp_outer_border);
		int sp_sub_tabbar_width = localResources.getDimensionPixelSize(R.dimen.sp_sub_tabbar_width);

		LinearLayout localLinearLayout1 = new LinearLayout(owner.context);
		localLinearLayout1.setOrientation(LinearLayout.HORIZONTAL);
		localLinearLayout1.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		LinearLayout localLinearLayout2 = new LinearLayout(owner.context);
		localLinearLayout2.setLayoutParams(new FrameLayout.LayoutParams(sp_sub_tabbar_width, FrameLayout.LayoutParams.MATCH_PARENT));
		localLinearLayout2.setBackgroundColor(localResources.getColor(R.color.sp_depthcontent_backbuttonlayout_bg));
		localLinearLayout2.setGravity(Gravity.CENTER_HORIZONTAL);
		localLinearLayout2.setPaddingRelative(0, localResources.getDimensionPixelSize(R.dimen.sp_depth_content_backbutton_top_padding), 0, 0);
		localLinearLayout2.setOnClickListener(backClickListener);
		ImageButton localImageButton = new ImageButton(owner.context);
		localImageButton.setId(R.id.sp_depthcaption_backbutton);
		FrameLayout.LayoutParams localLayoutParams1 = new FrameLayout.LayoutParams(localResources.getDimensionPixelSize(R.dimen.sp_depth_content_backbutton_width), localResources.getDimensionPixelSize(R.dimen.sp_depth_content_backbutton_height));

		localImageButton.setImageResource(R.drawable.sp_depth_back);
		localImageButton.setOnClickListener(backClickListener);
		localImageButton.setBackgroundColor(Color.TRANSPARENT);
		localImageButton.setBackgroundResource(R.drawable.sp_focused_rectangle_bg);
		localImageButton.setFocusable(true);
		localImageButton.setContentDescription(localResources.getString(R.string.sp_upbutton));
		localLinearLayout2.addView(localImageButton, localLayoutParams1);

		LinearLayout  localLinearLayout3 = new LinearLayout(owner.context);
		// Width 0 with weight 1 lets the content column take all width left after the back bar and
		// the border.
		localLinearLayout3.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F));
		localLinearLayout3.setOrientation(LinearLayout.VERTICAL);
		localLinearLayout3.setBackgroundColor(localResources.getColor(R.color.sp_depthcontent_bg));
		ScrollView localScrollView = new ScrollView(owner.context);
		localScrollView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		LinearLayout  localLinearLayout4 = new LinearLayout(owner.context);
		localLinearLayout4.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		localLinearLayout4.setOrientation(LinearLayout.VERTICAL);
		View localView1 = new View(owner.context);
		localView1.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, sp_depth_content_shadow_size));
		localView1.setBackgroundResource(R.drawable.sp_depth_top_shadow);

		View localView2 = new View(owner.context);
		localView2.setLayoutParams(new FrameLayout.LayoutParams(sp_depth_content_shadow_size, FrameLayout.LayoutParams.MATCH_PARENT));
		localView2.setBackgroundResource( R.drawable.sp_depth_left_shadow);

		View localView4 = new View(owner.context);
		localView4.setLayoutParams(new LinearLayout.LayoutParams(sp_tabaction_content_border_thickness, LinearLayout.LayoutParams.MATCH_PARENT));
		localView4.setBackgroundColor(sp_outer_border);
		setLayoutParams(new FrameLayout.LayoutParams(sp_depth_content_width, sp_tabaction_content_height));
		addView(localView1);
		RTLSupportRelativeLayout localRelativeLayout = new RTLSupportRelativeLayout(owner.context);
		//below RelativeLayout should set LayoutParams these width & height.
		localRelativeLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		RelativeLayout.LayoutParams localLayoutParams2 = new RelativeLayout.LayoutParams(sp_depth_content_shadow_size, RelativeLayout.LayoutParams.MATCH_PARENT);


		localLayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		localRelativeLayout.addView(localView2, localLayoutParams2);
		addView(localRelativeLayout);

		int sp_sub_tabaction_content_left_margin = localResources.getDimensionPixelSize(R.dimen.sp_sub_tabaction_content_left_margin);
		// One LayoutParams object is shared by every separator: full width minus equal side
		// margins, and border thickness tall.
		LinearLayout.LayoutParams localLayoutParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, sp_tabaction_content_border_thickness);
		localLayoutParams3.leftMargin = sp_sub_tabaction_content_left_margin;
		localLayoutParams3.rightMargin = sp_sub_tabaction_content_left_margin;
		for (int i = 0; i < owner.contents.size(); i++)
		{
		  SubTabActionContent localSubTabActionContent = (SubTabActionContent)owner.contents.valueAt(i);
		  localSubTabActionContent.layout();
		  View localView5 = localSubTabActionContent.getView();
		  // Row 0 goes straight into the column above the list when a pinned item exists, and row
		  // 1 likewise when showsSeparator is false; neither gets a separator. Every other row
		  // joins the list, followed by a separator unless it is the last row, so with three plain
		  // rows, separators follow rows 0 and 1 only.
		  if ((i == 0) && (owner.hasSpecialItem)) {
			localLinearLayout3.addView(localView5);
		  } else if ((i == 1) && (!owner.showsSeparator)) {
			localLinearLayout3.addView(localView5);
		  } else {
			localLinearLayout4.addView(localView5);
			if (owner.contents.size() - 1 != i)
			{
			  View localView6 = new View(owner.context);
			  localView6.setLayoutParams(localLayoutParams3);
			  localView6.setBackgroundColor(j);
			  localLinearLayout4.addView(localView6);
			}
		  }
		}
		// With grid items the list sits directly in the column with no ScrollView, and the
		// GridItemHeight tag is set only when an AutoShapeItem was added; otherwise the list is
		// wrapped in a ScrollView.
		if (owner.hasGridItem)
		{
		  localLinearLayout3.addView(localLinearLayout4);
		  if (owner.hasGridHeight) {
			setTag("GridItemHeight");
		  }
		}
		else
		{
		  localScrollView.addView(localLinearLayout4);
		  localLinearLayout3.addView(localScrollView);
		}
		localLinearLayout1.addView(localLinearLayout2);
		localLinearLayout1.addView(localLinearLayout3);
		localLinearLayout1.addView(localView4);
		addView(localLinearLayout1);
	  }

		static final class BackClickListener implements View.OnClickListener {

		  final DepthContent.DepthContentLayout layout;

		  BackClickListener(DepthContent.DepthContentLayout paramDepthContentLayout)
		  {
			layout = paramDepthContentLayout;
		  }

		  public void onClick(View paramView)
		  {
			// With no registered listeners the tap does nothing.
			if (layout.owner.mListeners == null) {
			  return;
			}
			// Each ItemSelectedListener receives -1 and the common back action id, so a tap on the
			// bar or the button acts as back.
			for (ItemListener localItemListener : (ArrayList<ItemListener>) layout.owner.mListeners)
			  if ((localItemListener instanceof ItemSelectedListener)) {
				int i = R.id.common_action_back;
				int j = -1;
				((ItemSelectedListener)localItemListener).onItemSelected(j, i);
			  }
		  }
		}

		/**
		 * Makes the depth content's layout clickable, so taps between its items do not reach the views
		 * behind it.
		 */
		static final class ConsumeClickListener implements View.OnClickListener {

			final DepthContent.DepthContentLayout layout;

			final DepthContent owner;

			ConsumeClickListener(DepthContent.DepthContentLayout layout, DepthContent owner) {
				this.layout = layout;
				this.owner = owner;
			}

			@Override
			public void onClick(View view) {
				// taken here so the tap does not fall through
			}
		}
	}

	/**
	 * Keeps touches on a depth content from falling through to the content under it.
	 */
	static final class ConsumeTouchListener implements View.OnTouchListener {

		final DepthContent content;

		ConsumeTouchListener(DepthContent content) {
			this.content = content;
		}

		/**
		 * Returning true consumes every touch event delivered to the layout itself.
		 */
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			return true;
		}
	}
}
