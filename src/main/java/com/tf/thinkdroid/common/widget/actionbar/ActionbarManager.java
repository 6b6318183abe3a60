package com.tf.thinkdroid.common.widget.actionbar;

import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.View;

import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.widget.IActionbarManager;
import com.tf.thinkdroid.common.widget.WidgetStateDelegator;
import com.tf.thinkdroid.common.widget.WidgetListener;
import com.tf.thinkdroid.common.widget.popup.PopupResources;

/**
 * This class is a base class that controls the Action Bar on Android.
 *
 * <p>
 * The instance of this class is achieved by calling its factory method.
 * <pre>
 * class MyActivity extends ActionFrameWorkActivity {
 *   ActionbarManager mActionbarManager = ActionbarManager.create(this);
 * }
 * </pre>
 * </p>
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public abstract class ActionbarManager implements IActionbarManager {
    /** The Constant NAVIGATION_MODE_STANDARD */
    public static final int NAVIGATION_MODE_STANDARD = 0;
    /** The Constant NAVIGATION_MODE_LIST */
    public static final int NAVIGATION_MODE_LIST = 1;
    /** The Constant NAVIGATION_MODE_TABS */
    public static final int NAVIGATION_MODE_TABS = 2;
    
    /**
     * Show the logo.
     */
    public static final int DISPLAY_USE_LOGO = 0x1;
    /**
     * Show "home" elements in the action bar. This may be a button to go home, a
     * collapsed actions menu, or branding.
     */
    public static final int DISPLAY_SHOW_HOME = 0x2;
    /**
     * Display the home element such that it appears to be a "switch to Up"
     * affordance. Set this when the current actions within the app are hierarchical
     * in nature.
     */
    public static final int DISPLAY_HOME_AS_UP = 0x4;
    /**
     * Show the activity title and subtitle, if present.
     */
    public static final int DISPLAY_SHOW_TITLE = 0x8;
    /**
     * Show the custom view, if set.
     */
    public static final int DISPLAY_SHOW_CUSTOM = 0x10;
    
    /**
     * The android action bar's home item id.
     */
    public static final int ACTIONBAR_HOME_ID = android.R.id.home;
    
    /**
     * API level that introduced the native action bar; this class does not read it itself.
     */
    public static final int HONEYCOMB_API_LEVEL = 11;
    
    protected ActionFrameWorkActivity mActivity;
    /**
     * Single store for every button, hidden item and overflow item; all item-state calls below go
     * through it.
     */
    protected ActionItemManager mItemContainer;
    
    protected WidgetListener mOptionsMenuListener;
    
    /**
     * Stored by setUISet only; nothing in this class reads it.
     */
    protected int mUiSetType = 0;
    protected boolean mShowActionbarItems = false;
    /**
     * Starts empty so the title code can pass it to setTitle before any title has been set.
     */
    protected String mActionbarTitle = "";
    protected boolean mIsLimitedMode = false;
    protected boolean mIsViewerMode = false;
    protected boolean mIsShowActionbarTitleOnPortrait = false;
    
    /**
     * The constructor
     * @param activity
     */
    public ActionbarManager(ActionFrameWorkActivity activity) {
        this.mActivity = activity;
        this.mItemContainer = new ActionItemManager();
    }
    
    /**
     * Create ActionbarManager
     * 
     * @param activity
     * @return
     */
    public static ActionbarManager create(ActionFrameWorkActivity activity) {
        // Every factory returns the native action bar implementation; there is no other subclass
        // to choose.
        return new AndroidActionbarManager(activity);
    }
    
    /**
     * Create the ActionbarManager instance.
     * @param activity the Activity which will own the actionbar.
     * @param isFullVersion ignored.
     * @return ActionbarManager instance.
     */
    @Deprecated
    public static ActionbarManager create(ActionFrameWorkActivity activity, boolean isFullVersion) {
        // Only this overload fills the shared popup resources, so callers of the other factories
        // must do that themselves if popups need it.
        PopupResources.resources = activity.getResources();
        
        return new AndroidActionbarManager(activity);
    }
    
    /**
     * Create the ActionbarManager instance.
     * @param activity the ActionFrameWorkActivity which will own the actionbar.
     * @param uiSetType ignored.
     * @return ActionbarManager instance.
     */
    @Deprecated
    public static ActionbarManager createTFActionbarManager(ActionFrameWorkActivity activity, int uiSetType) {
        // The UI set type is dropped here; use setUISet to record it.
        return new AndroidActionbarManager(activity);
    }
    
    /**
     * Does nothing: items are added through the add methods, not inflated from a resource.
     */
    public void inflate(int resId) {
    }

    @Override
    public void setOnPrepareOptionsMenuListener(WidgetListener listener) {
        mOptionsMenuListener = listener;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isLimitedMode() {
    	return mIsLimitedMode;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setLimitedMode(boolean limited) {
    	// Only turning the mode on refreshes the title; turning it off leaves the current display
    	// options until the next orientation refresh.
    	mIsLimitedMode = limited;
    	if (mIsLimitedMode) {
            setActionbarTitleVisibility(mActivity.getResources().getConfiguration().orientation);
    	}
    }
    
    /**
     * Set viewer mode flag.
     * 
     * @param mode
     */
    @Override
    public void setViewerMode(boolean mode) {
    	mIsViewerMode = mode;
    	if (mIsViewerMode) {
    		setActionbarTitleVisibility(mActivity.getResources().getConfiguration().orientation);
    	}
    }
    
    @Override
    public void setSplitMode(boolean split) {
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void setShowActionbarTitleOnPortrait(boolean showActionbarTitleOnPortrait) {
    	// Refreshes only on a real change, so repeated calls with the same value do no layout
    	// work.
    	if (mIsShowActionbarTitleOnPortrait != showActionbarTitleOnPortrait) {
    		mIsShowActionbarTitleOnPortrait = showActionbarTitleOnPortrait;
    		setActionbarTitleVisibility(mActivity.getResources().getConfiguration().orientation);
    	}
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The listener is called back with this manager, not the menu, so it updates item state
        // through the setters here.
        if(mOptionsMenuListener != null) {
            mOptionsMenuListener.onPrepareOptionsMenu(this);
        }
        // Always true so the menu stays shown even without a listener.
        return true;
    }
    
    @Override
    public void setSelected(int itemId, boolean selected) {
    	// Unknown ids are ignored silently instead of failing.
    	if (getItemStateContainer(itemId) != null) {
    		getItemStateContainer(itemId).setSelected(itemId, selected);
    	}
    }

    @Override
    public void setSelected(int itemId, Object state) {
    	if (getItemStateContainer(itemId) != null) {
    		getItemStateContainer(itemId).setSelected(itemId, state);
    	}
    }

    @Override
    public void setEnabled(int itemId, boolean enabled) {
    	if (getItemStateContainer(itemId) != null) {
    		getItemStateContainer(itemId).setEnabled(itemId, enabled);
    	}
    }

    @Override
    public void setItemVisibility(int itemId, int visibility) {
    	// Id 0 is the overflow root used by addOptionsMenuItem, so its visibility is never
    	// changed.
    	if (itemId != 0) {
	    	if (getItemStateContainer(itemId) != null) {
	    		getItemStateContainer(itemId).setItemVisibility(itemId, visibility);
	    	}
    	}
    }

    @Override
    public Boolean isSelected(int itemId) {
    	// An unknown id reads as not selected rather than null.
    	return getItemStateContainer(itemId) == null ? Boolean.FALSE : getItemStateContainer(itemId).isSelected(itemId);
    }

    @Override
    public Boolean isEnabled(int itemId) {
    	return getItemStateContainer(itemId) == null ? Boolean.FALSE : getItemStateContainer(itemId).isEnabled(itemId);
    }

    @Override
    public Object getSelected(int itemId) {
    	// An unknown id reads as -1, the same no-selection value as getItemVisibility.
    	return getItemStateContainer(itemId) == null ? Integer.valueOf(-1) : getItemStateContainer(itemId).getSelected(itemId);
    }

    @Override
    public int getItemVisibility(int itemId) {
    	return getItemStateContainer(itemId) == null ? -1 : getItemStateContainer(itemId).getItemVisibility(itemId);
    }
    
    /**
     * Returns the widget state delegator related to the specific widget type.
     * 
     * @param itemId item id.
     * @return {@link com.tf.thinkdroid.common.widget.WidgetStateDelegator}
     * @see WidgetStateDelegator
     */
    protected WidgetStateDelegator getItemStateContainer(int itemId) {
    	WidgetStateDelegator itemContainer = null;
    	// Types 1 to 4 all map to the same item manager; any other type, including ids never
    	// added, yields null and the callers treat the id as unknown.
    	switch (mItemContainer.getType(itemId)) {
    	case 1:
    	case 2:
    		case 3:
    		case 4:
    			itemContainer = mItemContainer;
    	}
    	
    	return itemContainer;
    }
    
    @Override
    public void setIcon(int menuItemId, Drawable icon) {
        mItemContainer.setIcon(menuItemId, icon);
    }

    @Override
    public void setIcon(int menuItemId, int resId) {
        // Resolves the resource at call time, so theme or configuration changes after this call
        // are not reflected.
        mItemContainer.setIcon(menuItemId, mActivity.getResources().getDrawable(resId));
    }

    @Override
    public void setTitle(int menuItemId, String title) {
        mItemContainer.setText(menuItemId, title);
    }
    
    @Override
    public void setUISet(int uiSet) {
        this.mUiSetType = uiSet;
    }

    @Override
    public void addSeparator(Drawable separator) {
    }
    
    @Override
    public void addInvisibleItem(Integer itemid) {
        // Id 0 is reserved as the overflow root and is skipped. The Integer is unboxed here, so a
        // null id throws.
        if(itemid != 0) {
            mItemContainer.addHidden(itemid);
        }
    }
    
    @Override
    public void addIconButton(Integer buttonId, String title, Drawable icon) {
        mItemContainer.addButton(buttonId, title, icon, false);
    }
    
    @Override
    public void addIconButton(Integer buttonId, String title, Drawable icon, boolean selected) {
        mItemContainer.addButton(buttonId, title, icon, selected);
    }
    
    /**
     * Adds the icon button.
     * @param buttonId the button id
     * @param title the title
     * @param icon the icon
     * @param selected selected
     * @param view the custom view
     */
    public void addIconButton(Integer buttonId, String title, Drawable icon, boolean selected, View view) {
        mItemContainer.addButtonWithView(buttonId, title, icon, selected, view);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void addIconButton(Integer buttonId, String title, Drawable icon, boolean selected, boolean addOrder) {
        // Same as the four-argument overload but with no custom view, letting addOrder control the
        // order value.
        mItemContainer.addButtonWithViewOrder(buttonId, title, icon, selected, null, addOrder);
    }

    @Override
    public void addTitleIconButton(Integer buttonId, String title, Drawable icon, boolean selected) {
        mItemContainer.addButton(buttonId, title, icon, selected);
    }
    
    @Override
    public void addCustomView(int menuItemId, View customview) {
        mItemContainer.addIconButton(menuItemId, customview);
    }
    
    /**
     * add Options Menu Item to overflow menu
     * @param menuItemId the menu item id
     * @param title the title
     * @param icon the icon
     */
    @Override
    public void addOptionsMenuItem(int menuItemId, String title, Drawable icon) {
        // Parent id 0 puts the item straight in the overflow menu rather than under a submenu.
        mItemContainer.addSubItem(0, menuItemId, title, icon, false);
    }
    
    /**
     * add Options Menu Item to overflow menu
     * @param menuItemId the menu item id
     * @param title the title
     * @param icon the icon
     * @param selected selected
     */
    @Override
    public void addOptionsMenuItem(int menuItemId, String title, Drawable icon, boolean selected) {
        mItemContainer.addSubItem(0, menuItemId, title, icon, selected);
    }
    
    /**
     * add Options Menu Item to overflow menu
     * @param menuItemId the menu item id
     * @param title the title
     * @param icon the icon
     * @param selected selected
     */
    @Override
    public void addOptionsMenuItem(int menuItemId, String title, Drawable icon, boolean selected, boolean ordered) {
        mItemContainer.addSubItemOrdered(0, menuItemId, title, icon, selected, ordered);
    }
    
    @Override
    public void addOptionsSubMenuItem(int fatherItemId, int subItemId, String title, Drawable icon) {
        // The parent must already be an overflow item: addOverflowMenuItems looks it up by this id
        // and turns it into a submenu.
        mItemContainer.addSubItem(fatherItemId, subItemId, title, icon, false);
    }
    
    @Override
    public void addOptionsSubMenuItem(int fatherItemId, int subItemId, String title, Drawable icon, boolean selected) {
        mItemContainer.addSubItem(fatherItemId, subItemId, title, icon, selected);
    }

    @Override
    public void changeOptionsMenuItemTitile(int menuItemId, String title) {
        // Changes the stored text; the shown menu picks it up on the next prepare pass.
        mItemContainer.updateText(menuItemId, title);
    }
}
