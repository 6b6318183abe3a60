/*
 * Connects the item registry inherited from ActionbarManager (mItemContainer) to the platform
 * ActionBar and the activity's options menu. Callers register buttons and overflow entries, then
 * call showActionbarItems or invalidate. invalidate asks the activity to rebuild its menu only
 * when the container's changed flag is set. onCreateOptionsMenu then turns the registered items
 * into MenuItems: action bar buttons first, then overflow entries and their submenus.
 * onPrepareOptionsMenu later copies recorded changes of type-3 items into the existing menu and
 * clears that record, while setActionbarTitleVisibility picks the shown title from limited mode,
 * viewer mode, the portrait flag and orientation.
 */
package com.tf.thinkdroid.common.widget.actionbar;

import android.app.ActionBar;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tf.common.util.algo.SparseArray;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;

/**
 * This class is an implementation of the ActionbarManager.<br>
 * This class uses the native Action Bar on Android. <br>
 * On running time, the instance of this class should be created by calling ActionbarManager class' factory method.
 *
 */
public class AndroidActionbarManager extends ActionbarManager {
    /**
     * addActionbarItem stores each MenuItem it creates here, keyed by item id; the constructor
     * gives it an initial capacity of 4.
     */
    private SparseArray mMenus = null;
    
    /**
     * Holds whatever getActionBar returned, which is null when the activity has no action bar; the
     * title and show/hide methods check for that before use.
     */
    private ActionBar mActionBar;
    private View decorView;
    /**
     * Multiplies each color channel by 222/255 to grey out a disabled icon; setEnabled pairs it
     * with ALPHAVALUE_DISABLE, so 64 out of 255 leaves about a quarter opacity.
     */
    private static final ColorFilter DISABLE_COLOR_FILTER = new PorterDuffColorFilter(Color.rgb(222, 222, 222), PorterDuff.Mode.MULTIPLY);
    private static final int ALPHAVALUE_DISABLE = 64;
    private static final int ALPHAVALUE_ENABLE = 255;
    /**
     * Ids added through addCollapseActionViewButton. The list is created on first use, so null
     * means none were added; addActionbarItems gives these ids the collapse-action-view flag.
     */
    private ArrayList mCollapseActionViewItem;
    
    /**
     * True only while invalidate is inside its invalidateOptionsMenu call, and reported by
     * isInvalidating.
     */
    private boolean mIsInvalidating;
    
    /**
     * Instantiates a new actionbar manager.
     * 
     * @param activity the activity
     */
    public AndroidActionbarManager(ActionFrameWorkActivity activity) {
        super(activity);
        mActionBar = activity.getActionBar();
        // The decor view is kept so that home and item views can be found by id anywhere in the
        // window.
        decorView = activity.getWindow().getDecorView();
        mMenus  = new SparseArray(4);
    }

    @Override
    public void setActionbarIcon(int logoId) {
    	// The home view is cast to ImageView; any exception, including a failed cast, is caught
    	// and printed, and the icon stays as it was.
    	try {
    		View v = decorView.findViewById(android.R.id.home);
    		if (v != null) {
    		    Log.i("test", "test");
    			((ImageView)v).setImageResource(logoId);
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    @Override
    public void setActionbarTitle(String title) {
        // A null title becomes "", so mActionbarTitle is never null when
        // setActionbarTitleVisibility re-applies it.
        if (title == null) {
            title = "";
        }
    	mActionbarTitle = title;
        mActivity.setTitle(title);
        if (mActionBar != null) {
            mActionBar.setTitle(title);
        }
    }

    @Override
	public void setActionbarTitleVisibility(int orientation) {
		// Nothing happens without an action bar or in list navigation mode. Limited mode shows the
		// title, using a resource string in portrait and the stored title in landscape. Viewer
		// mode or the portrait flag shows the stored title in any orientation. Otherwise the title
		// is hidden in portrait and shown in landscape. For any other orientation value, only
		// limited mode changes anything, and only the display flag.
		if ((mActionBar != null) && (mActionBar.getNavigationMode() != ActionBar.NAVIGATION_MODE_LIST)) {
			int options = mActionBar.getDisplayOptions();
			if (mIsLimitedMode) {
				// XOR flips just the title bit, and the guard means it can only turn the bit on:
				// options 0x2 (show home) become 0x2 ^ 0x8 = 0xA.
				if (ActionBar.DISPLAY_SHOW_TITLE != (options & ActionBar.DISPLAY_SHOW_TITLE)) {
					mActionBar.setDisplayOptions(options ^ ActionBar.DISPLAY_SHOW_TITLE);
				}
				String title = mActivity.getResources().getString(R.string.actionbar_limited_mode_title_postfix);
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					mActivity.setTitle(title);
					mActionBar.setTitle(title);
				} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
					mActivity.setTitle(mActionbarTitle);
					mActionBar.setTitle(mActionbarTitle);
				}
			} else {
				if (mIsViewerMode || mIsShowActionbarTitleOnPortrait) {
					if (ActionBar.DISPLAY_SHOW_TITLE != (options & ActionBar.DISPLAY_SHOW_TITLE)) {
						mActionBar.setDisplayOptions(options ^ ActionBar.DISPLAY_SHOW_TITLE);
					}
					mActivity.setTitle(mActionbarTitle);
					mActionBar.setTitle(mActionbarTitle);
				} else {
					if (orientation == Configuration.ORIENTATION_PORTRAIT) {
						// Here the guard is reversed, so XOR can only clear the bit: 0xA becomes
						// 0x2, and the home flag is kept.
						if (ActionBar.DISPLAY_SHOW_TITLE == (options & ActionBar.DISPLAY_SHOW_TITLE)) {
							mActionBar.setDisplayOptions(options ^ ActionBar.DISPLAY_SHOW_TITLE);
						}
					} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
						if (ActionBar.DISPLAY_SHOW_TITLE != (options & ActionBar.DISPLAY_SHOW_TITLE)) {
							mActionBar.setDisplayOptions(options ^ ActionBar.DISPLAY_SHOW_TITLE);
						}
						mActivity.setTitle(mActionbarTitle);
						mActionBar.setTitle(mActionbarTitle);
					}
				}
			}
		}
	}
    
    @Override
    public void showActionbar() {
        if(mActionBar != null) {
            mActionBar.show();
        }

    }

    @Override
    public void hideActionbar() {
        if(mActionBar != null) {
            mActionBar.hide();
        }
        
    }

    @Override
    public int getActionbarVisibility() {
        if(mActionBar != null) {
            return mActionBar.isShowing() ? View.VISIBLE : View.GONE;
        }
        // GONE is returned both when the bar is hidden and when there is no action bar.
        return View.GONE;
    }
    
    /**
     * Items of type 3 only get the enabled flag. Other items are changed only when an icon is
     * registered: the icon is tinted and faded, or cleared back to full alpha. The registered
     * Drawable object itself is changed, so anything else drawing that same object changes too.
     * Without an icon, the item's enabled state is left untouched.
     */
    protected void setEnabled(MenuItem menuItem, boolean enabled) {
        if (menuItem != null) {
            int itemId = menuItem.getItemId();
            if (mItemContainer.getType(itemId) == 3) {
                menuItem.setEnabled(enabled);
            } else {
                Drawable icon = mItemContainer.getIcon(itemId);
                if (icon != null) {
                    if (enabled) {
                        icon.clearColorFilter();
                        icon.setAlpha(ALPHAVALUE_ENABLE);
                    } else {
                        icon.setColorFilter(DISABLE_COLOR_FILTER);
                        icon.setAlpha(ALPHAVALUE_DISABLE);
                    }
                    menuItem.setIcon(icon);
                    menuItem.setEnabled(enabled);
                }
            }
        }
    }

    @Override
    public void showActionbarItems() {
        // Setting changed forces invalidate to rebuild the menu even when no item changed, so
        // addActionbarItem applies the new mShowActionbarItems to every item.
        this.mShowActionbarItems = true;
        this.mItemContainer.changed = true;
        invalidate();
    }

    @Override
    public void hideActionbarItems() {
        this.mShowActionbarItems = false;
        this.mItemContainer.changed = true;
        invalidate();
    }

    @Override
    public void invalidate() {
        // Does nothing unless the container reports a change; the flag is cleared only after
        // invalidateOptionsMenu returns.
        if(this.mItemContainer.changed) {
            mIsInvalidating = true;
            this.mActivity.invalidateOptionsMenu();
            this.mItemContainer.changed = false;
            mIsInvalidating = false;
        }
    }
    
    /**
     * Check if the Actionbar is invalidating.
     * 
     * @return true, if is invalidating
     */
    public boolean isInvalidating(){
        return mIsInvalidating;
    }

    @Override
    public void setProgressIndicatorVisibility(boolean visible, int progress) {
        this.mActivity.setProgressBarIndeterminateVisibility(visible);
    }

    @Override
    public View findActionbarItem(int resId) {
        // The search covers the whole decor view, so an id outside the action bar also matches.
        return mActivity != null ? decorView.findViewById(resId) : null;
    }

    @Override
    public View findActionbarHomeItem() {
		// Walks up from the home view. If its parent is a FrameLayout and the grandparent is a
		// LinearLayout, the grandparent is returned. If the grandparent is some other view, the
		// FrameLayout is returned. If the parent is not a FrameLayout, the home view itself is
		// returned. Whatever is found is made focusable.
		View view = decorView.findViewById(android.R.id.home);
		if (view != null) {
			ViewParent parent = view.getParent();
			if (parent instanceof FrameLayout) {
				view = (ViewGroup)parent.getParent();
				if (!(view instanceof LinearLayout)) {
					view = (View)parent;
				}	
			}
			view.setFocusable(true);
			view.setFocusableInTouchMode(true);
		}
        return view;
    }

    @Override
    public void setParentView(ViewGroup parentView) {
    }

    @Override
    public void addCollapseActionViewButton(Integer buttonId, String title,
            Drawable icon, View view) {
        // Registers the button, unselected and with its custom view, and then records the id so it
        // gets the collapse flag.
        super.addIconButton(buttonId, title, icon, false, view);
        
        if(mCollapseActionViewItem == null) {
            mCollapseActionViewItem = new ArrayList();
        }
        
        mCollapseActionViewItem.add(buttonId);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
		// Buttons are added first so that overflow sub-items can find parents among them. An
		// exception stops the build partway, but true is still returned, so the menu may show only
		// part of the items.
		try {
			addActionbarItems(menu, mItemContainer.getItems());
	        addOverflowMenuItems(menu, mItemContainer.getSubItems(), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        return true;
    }
    
    @Override
    public void setViewerMode(boolean mode) {
    	mIsViewerMode = mode;
    	if (mIsViewerMode) {
    		setActionbarTitleVisibility(mActivity.getResources().getConfiguration().orientation);
    	}
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
		// The base call runs the prepare listener first, so any state it changes is part of the
		// change record read below.
		super.onPrepareOptionsMenu(menu);
		
		try {
			// Only ids that are in the menu and of type 3 get their title, enabled state and
			// visibility copied. clearChanged then drops the record for every id, including ids
			// that were skipped. If an exception occurs, the record is kept for the next pass.
			Enumeration updateitemIds = mItemContainer.getChangedIds();
			while (updateitemIds.hasMoreElements()) {
				int resId = ((Integer) updateitemIds.nextElement()).intValue();
				MenuItem item = menu.findItem(resId);
				if (item != null) {
                    if(mItemContainer.getType(resId) == 3) {
                        item.setTitle(this.mItemContainer.getText(resId));
                        this.setEnabled(item, this.mItemContainer.isEnabled(resId).booleanValue());
                        this.setVisible(item, this.mItemContainer.getItemVisibility(resId));
                    }
                }
			}
			
			mItemContainer.clearChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return true;
    }
    
    
    private void addActionbarItems(Menu menu, Enumeration items) {
        // ref is sized to the item count and de-duplicates ids. Because it starts filled with
        // zeros, an id of 0 always counts as already seen and is never added.
        int[] ref = new int[mItemContainer.getCount()];
        int cnt = 0;
        while (items.hasMoreElements()) {
        	Integer resIdObj = (Integer)items.nextElement();
            int resId = resIdObj.intValue();
            if(checkId(ref, resId)) {
            	ref[cnt] = resId;
            	cnt++;
            	
                int id = resId;
                Object val = mItemContainer.getValue(id, "order");
                // Items without an "order" value get 100, for example.
                int order = val != null ? ((Integer)val).intValue() : 100; //The default value of order is 100
                
                if(mCollapseActionViewItem != null &&  mCollapseActionViewItem.contains(resIdObj)) {
                    addActionbarItem(menu, id, MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW | MenuItem.SHOW_AS_ACTION_ALWAYS, order);
                } else {
                    addActionbarItem(menu, id, MenuItem.SHOW_AS_ACTION_ALWAYS, order);
                }
            }
        }
    }
    
    /**
     * Linear scan that returns true when id is not yet in ref.
     */
    private boolean checkId(int[] ref, int id) {
    	boolean result = true;
    	for (int i = 0; i < ref.length; i++) {
    		if (ref[i] == id) {
    			result = false;
    			break;
    		}
    	}
    	return result;
    }
    
    /**
     * Each sub-item's parent must already be in the menu, either among the buttons or earlier in
     * this enumeration; otherwise findItem returns null and the exception is caught in
     * onCreateOptionsMenu.
     */
    private void addOverflowMenuItems(Menu menu, Enumeration items, MenuItem.OnMenuItemClickListener listener) {
        // an item without its own order keeps the previous item's order
        int order = 100; //The default value of order is 100
        while (items.hasMoreElements()) {
            Integer resIdObj = (Integer)items.nextElement();
            Object val = mItemContainer.getValue(resIdObj.intValue(), "order");
            if (val != null) {
                order = ((Integer)val).intValue();
            }
            
            int parentId = mItemContainer.getParentId(resIdObj.intValue());
            if(parentId != 0) { //SubMenu
               MenuItem item = menu.findItem(parentId);

               SubMenu subMenu;
               // The first child of a parent replaces the plain item with a SubMenu that has the
               // same group, id, order and title. The icon and enabled state are copied from the
               // removed item object, so the id is not in the menu twice. Later children reuse the
               // SubMenu.
               if(!item.hasSubMenu()) { //first MenuItem
                   menu.removeItem(parentId);
                   subMenu = menu.addSubMenu(item.getGroupId(), item.getItemId(), item.getOrder(), item.getTitle());

                   //set parent menu's icon on overflow menu
                   menu.findItem(item.getItemId()).setIcon(item.getIcon());
                   menu.findItem(item.getItemId()).setEnabled(item.isEnabled());
                   subMenu.setHeaderIcon(item.getIcon());
               } else {
                   subMenu = item.getSubMenu();
               }
               addActionbarItem(subMenu, resIdObj, MenuItem.SHOW_AS_ACTION_NEVER, order);
            } else {
                addActionbarItem(menu, resIdObj, MenuItem.SHOW_AS_ACTION_NEVER, order);
            }
        }
    }
    
    private void addActionbarItem(Menu menu, int resId, int showAsAction, int order) {
        // When the container marks an item as having its own action, the click listener comes from
        // the activity's getMenuClickListener, falling back to getAction.
        MenuItem item = menu.add(Menu.NONE, resId, order, mItemContainer.getText(resId));

        if(mItemContainer.getCustomView(resId) != null) {
            item.setActionView(mItemContainer.getCustomView(resId));
        }
        item.setIcon(mItemContainer.getIcon(resId));
        item.setTitle(mItemContainer.getText(resId));
        setEnabled(item, mItemContainer.isEnabled(resId).booleanValue());
        
		if (mItemContainer.hasSpecificAction(resId)) {
			int menuItemId = item.getItemId();
			MenuItem.OnMenuItemClickListener listener = mActivity.getMenuClickListener(menuItemId);
			if (listener == null) {
				listener = mActivity.getAction(menuItemId);
			}
			item.setOnMenuItemClickListener(listener);
		}
        item.setShowAsAction(showAsAction);
        
        // An item is visible only if items are shown and its registered visibility is VISIBLE;
        // after hideActionbarItems, a VISIBLE item is still hidden.
        boolean visibility = (mItemContainer.getItemVisibility(resId) == View.VISIBLE) ? true : false;
        if (this.mShowActionbarItems && visibility) {
            item.setVisible(true);
        } else {
            item.setVisible(false);
        }
        mMenus.put(resId, item);
    }

    /**
     * Any value other than VISIBLE hides the item, including INVISIBLE, GONE and the -1 that
     * getItemVisibility returns for unknown ids.
     */
    protected void setVisible(MenuItem menuItem, int visibility) {
        if(visibility == View.VISIBLE) {
            menuItem.setVisible(true);
        } else {
            menuItem.setVisible(false);
        }
    }

    @Override
    public boolean isShowActionbarItems() {
        return this.mShowActionbarItems;
    }
    
    @Override
    public int getActionbarHeight() {
        return this.mActivity.getActionBar().getHeight();
    }
    
    @Override
    public void setShowHideAnimationEnabled(boolean enabled) {
        // The method is looked up by reflection on the runtime ActionBar class; if it is missing
        // or throws, the exception is printed and nothing else happens.
        android.app.ActionBar bar = this.mActivity.getActionBar();
        if(bar != null) {
            Class cls = bar.getClass();
            try {
                Method m = cls.getMethod("setShowHideAnimationEnabled", new Class[]{boolean.class});
                m.invoke(bar, new Object[]{false});
            } catch (Exception e) {
                e.printStackTrace();
            } 
        }
    }
    
    @Override
    public int getDisplayOptions() {
        return this.mActivity.getActionBar().getDisplayOptions();
    }
    
    @Override
    public void setDisplayOptions(int options) {
        this.mActivity.getActionBar().setDisplayOptions(options);
    }
    
    @Override
    public void setDisplayHomeAsUpEnabled(boolean enableup) {
        final ActionBar bar = this.mActivity.getActionBar(); 
        if(bar != null) bar.setDisplayHomeAsUpEnabled(enableup);
    }
    
    @Override
    public void setDisplayShowHomeEnabled(boolean showHome) {
        final ActionBar bar = this.mActivity.getActionBar(); 
        if(bar != null) bar.setDisplayShowHomeEnabled(showHome);
    }
    
    @Override
    public void setUseHomeButton(boolean on) {
        // Home display, logo use and home-button clicks are switched together by the one flag.
        final ActionBar bar = this.mActivity.getActionBar(); 
        if(bar != null) {
            bar.setDisplayShowHomeEnabled(on);
            bar.setDisplayUseLogoEnabled(on);
            bar.setHomeButtonEnabled(on);
        }
    }
}
