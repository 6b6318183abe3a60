package com.tf.thinkdroid.common.widget;

import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

/**
 * The action bar of a document screen: its items (buttons, options menu and sub menu items) with
 * their state, and the bar itself.
 */
public interface IActionbarManager extends WidgetStateDelegator {

	public void setOnPrepareOptionsMenuListener(WidgetListener listener);

	public boolean isLimitedMode();

	public void setLimitedMode(boolean limited);

	public void setViewerMode(boolean mode);

	public void setSplitMode(boolean split);

	public void setShowActionbarTitleOnPortrait(boolean showActionbarTitleOnPortrait);

	public boolean onCreateOptionsMenu(Menu menu);

	public boolean onPrepareOptionsMenu(Menu menu);

	public void setIcon(int menuItemId, Drawable icon);

	public void setIcon(int menuItemId, int resId);

	public void setTitle(int menuItemId, String title);

	public void setUISet(int uiSet);

	public void addSeparator(Drawable separator);

	public void addInvisibleItem(Integer itemid);

	public void addIconButton(Integer buttonId, String title, Drawable icon);

	public void addIconButton(Integer buttonId, String title, Drawable icon, boolean selected);

	public void addIconButton(Integer buttonId, String title, Drawable icon, boolean selected, boolean addOrder);

	public void addTitleIconButton(Integer buttonId, String title, Drawable icon, boolean selected);

	public void addCollapseActionViewButton(Integer buttonId, String title, Drawable icon, View view);

	public void addCustomView(int menuItemId, View customview);

	public void addOptionsMenuItem(int menuItemId, String title, Drawable icon);

	public void addOptionsMenuItem(int menuItemId, String title, Drawable icon, boolean selected);

	public void addOptionsMenuItem(int menuItemId, String title, Drawable icon, boolean selected, boolean ordered);

	public void addOptionsSubMenuItem(int fatherItemId, int subItemId, String title, Drawable icon);

	public void addOptionsSubMenuItem(int fatherItemId, int subItemId, String title, Drawable icon, boolean selected);

	public void changeOptionsMenuItemTitile(int menuItemId, String title);

	public void setActionbarIcon(int logoId);

	public void setActionbarTitle(String title);

	public void setActionbarTitleVisibility(int orientation);

	public void showActionbar();

	public void hideActionbar();

	public int getActionbarVisibility();

	public void showActionbarItems();

	public void hideActionbarItems();

	public boolean isShowActionbarItems();

	public void invalidate();

	public void setProgressIndicatorVisibility(boolean visible, int progress);

	public View findActionbarItem(int resId);

	public View findActionbarHomeItem();

	public void setParentView(ViewGroup parentView);

	public int getActionbarHeight();

	public void setShowHideAnimationEnabled(boolean enabled);

	public int getDisplayOptions();

	public void setDisplayOptions(int options);

	public void setDisplayHomeAsUpEnabled(boolean enableup);

	public void setDisplayShowHomeEnabled(boolean showHome);

	public void setUseHomeButton(boolean on);
}
