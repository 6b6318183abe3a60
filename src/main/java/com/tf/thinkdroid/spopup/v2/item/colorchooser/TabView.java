/*
 * Hosts a bar of tab buttons above a content area and swaps popup items into that area. addTab
 * stores each button and its item under the same index. A button click, or clickTab, passes that
 * index to selectionListener and then either shows the item or, when there is no item or the
 * screen is landscape while the popup manager is showing, sends a color change to the activity.
 * setSelected forwards a value to every item and, in color mode, switches tabs by it. updateTabs
 * stacks all items at once for popup type 2 and otherwise restores the current tab, with
 * selectionListener.selectedKey shared as the record of the current tab.
 */
package com.tf.thinkdroid.spopup.v2.item.colorchooser;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.spopup.v2.SPopupManagerV2;
import com.tf.thinkdroid.common.spopup.v2.SPopupManagerV2Provider;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.common.util.LayoutDirectionUtil;
import com.tf.thinkdroid.spopup.v2.item.SPopupItem;

public class TabView
            extends LinearLayout
{

    /**
     * The click listener casts this context to SPopupManagerV2Provider, so the hosting context
     * must implement it.
     */
    private Context context;
    
    /** Application's resources */
    Resources resources;

    /** Array containing available Popups */
    public SparseArray items;

    /** Tab Count */
    public int count = 0;

    /** Current selected tab */
    private int currentTab = 0;

    /** Tab Buttons */
    public SparseArray buttons;

    /** Container for the selected Popup view */
    private LinearLayout contentLayout;

    /** Color chooser's tab buttons holder */
    public TabButtonsView buttonsView;

    /** True if selected Integer values switch the tabs */
    private boolean colorMode = false;

    /** Tracks the selected tab key */
    public SelectionListener selectionListener;

    /** Color value that switches to tab 2 */
    private int selectedColor = 0;


    public TabView(Context aContext, boolean aColorMode) {

        super(aContext);

        context = aContext;
        colorMode = aColorMode;
        resources = context.getResources();

        // Starts at key 0; the listener is given the buttons bar at the end of the constructor.
        selectionListener = new SelectionListener(0);
        items = new SparseArray();
        buttons = new SparseArray();

        this.setOrientation(VERTICAL);
        this.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                             ViewGroup.LayoutParams.WRAP_CONTENT));

        buttonsView = new TabButtonsView(context);
        LinearLayout.LayoutParams tabViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                resources.getDimensionPixelSize(R.dimen.sp_sub_tabbar_height));

        tabViewParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        addView(buttonsView, tabViewParams);

        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Content area below the bar; showTab and updateTabs replace its children.
        addView(contentLayout);

        selectionListener.buttonsView = buttonsView;
    }

    public void setSelected(Object value) {

        // Every stored item gets the value, including items not on screen.
        for(int i = 0; i < count; i++) {

            SPopupItem item = (SPopupItem)items.get(i);

            if (item != null) {

                item.setSelected(value);
            }
        }

        // Applies in color mode only: a value equal to selectedColor (0 unless changed) selects
        // tab 2, and any other value re-clicks a tab.
        if (value != null && colorMode && value instanceof Integer) {

            int intColor = ((Integer)value).intValue();

            if (selectedColor == intColor) {

                // Highlights button 2, shows tab 0's item if the content area is empty, then
                // records key 2 with the listener.
                updateSelection();

                if (contentLayout.getChildCount() == 0) {

                    showTab(0);
                }

                selectionListener.select(2);
            } else {

                // Leaving key 2 goes back to tab 0; for any other key clickTab re-runs the current
                // tab, which only acts if its button is not selected.
                int key = selectionListener.selectedKey;

                if (key == 2) {

                    clickTab(0);
                } else {

                    clickTab(key);
                }
            }
        }
    }

    /**
     * Button that selects one tab of the tab view.
     */
    public final class TabButton
                extends ImageButton
    {

        /**
         * The tab key this button selects, equal to its key in buttons and items.
         */
        int index;
        
        /**
         * Action id passed to changeColor when this tab has no item or is clicked in landscape;
         * only the five-argument constructor sets it.
         */
        int colorValue;

        /**
         * Only buttons with this flag get a mirrored bitmap when mirrored icons are in use.
         */
        private boolean bitmapIcon = false;


        /**
         * clickListener is a field initializer, so it is already set when this body attaches it.
         */
        private TabButton(Context context, int resId, int position, boolean bitmap) {

        	super(context);
        	
            index = position;
            bitmapIcon = bitmap;
            
            setImageResource(resId);

            setLayoutParams(new LinearLayout.LayoutParams(resources.getDimensionPixelSize(R.dimen.sp_colorchooser_tabbutton_width),
                            resources.getDimensionPixelSize(R.dimen.sp_colorchooser_tabbutton_height)));

            setBackgroundResource(R.drawable.sp_tabview_button_bg);

            setOnClickListener(clickListener);
        }


        public TabButton(Context context, int resId, int position) {

            this (context, resId, position, false);
        }
        
        public TabButton(Context context, int resId, int position, int color, boolean bitmap) {

            // Passes true for the icon flag, so this form's icon is mirrored where mirrored icons
            // are used, and then stores the action id.
            this (context, resId, position, true);

            colorValue = color;
        }

        public final void setImageResource(int resId) {

            if (LayoutDirectionUtil.useMirroredIcons(context) && bitmapIcon) {

                super.setImageBitmap(LayoutDirectionUtil.getMirroredBitmap(getResources(), resId));
            } else {

                super.setImageResource(resId);
            }
        }

        public final void setSelected(boolean value) {

            super.setSelected(value);
        }

        public final void setEnabled(boolean value) {

            super.setEnabled(value);

            // Disabled buttons are dimmed to 45% opacity.
            if(value) {

                setAlpha(1f);
            } else {

                setAlpha(.45f);
            }
        }

        View.OnClickListener clickListener = new View.OnClickListener() {

            public void onClick(View view) {

                // A click on an already selected button does nothing; clickTab on the current tab
                // gets the same result.
                if(! view.isSelected()) {

                    // Clears the button recorded as current before the listener is given the new
                    // index.
                    TabButton tab = (TabButton)buttons.get(selectionListener.selectedKey);
                    tab.setSelected(false);
                    view.setSelected(true);

                    boolean isLandscape = false;
                    SPopupManagerV2 manager = ((SPopupManagerV2Provider)TabView.this.context).getSPopupManagerV2();

                    // Landscape counts only while the popup manager is showing.
                    if (resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                            && manager.isShowing()) {

                        isLandscape = true;

                    }

                    for (int i = 0; i < buttons.size(); i++) {

                        if (i != selectionListener.selectedKey) {

                            ((TabButton)buttons.get(i)).setSelected(false);
                        }
                    }

                    selectionListener.select(index);

                    // With no item under the key, or in landscape, the tab acts as a direct color
                    // action: changeColor gets colorValue and an intent whose color extra is 0,
                    // and the content is not changed.
                    if (items.get(selectionListener.selectedKey) == null || isLandscape) {

                        Intent intent = new Intent();
                        intent.putExtra("color", 0);

                        if(context != null && context instanceof ActionFrameWorkActivity) {

                            ((ActionFrameWorkActivity)context).changeColor(colorValue, -1, intent);
                        }
                    } else {

                        showTab(selectionListener.selectedKey);
                    }
                }
            }
        };
    }

    /**
     * The bar of the tab buttons; a long press on a button shows what it is.
     */
    public final class TabButtonsView
                extends LinearLayout
    {

        /** The tab view the bar belongs to */
        public final TabView tabView = TabView.this;

        public final View.OnLongClickListener longClickListener = new View.OnLongClickListener() {

            public boolean onLongClick(View view) {

                // Without a description the long press is not consumed; otherwise a tooltip shows
                // the description and the press is consumed.
                CharSequence description = view.getContentDescription();

                if (description == null) {

                    return false;
                }

                DisplayUtils.showToolTip(context, view, description);
                return true;
            }
        };

        public TabButtonsView(Context context) {

            super(context);
            setOrientation(HORIZONTAL);
        }
    }

    /**
     * @param resId Icon resource of the tab button
     * @param item Popup to a certain tab item
     * @param desc Content description of the tab button
     */
    public final void addTab(int resId, SPopupItem item, String desc) {

        if(buttonsView != null) {

            // The button and the item share the value count had before the call; for example, the
            // third addTab uses key 2 for both.
            int tab = count;
            TabButton button = new TabButton(context, resId, tab);
            button.setContentDescription(desc);
            button.setOnLongClickListener(buttonsView.longClickListener);
            LinearLayout layout = new LinearLayout(context);
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                                                         0, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The bar sets no weightSum, so the button cells share its width in proportion to
            // their equal weights.
            buttonParams.weight = 0.16666667f;
            buttonParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            layout.addView(button);
            buttonsView.addView(layout, buttonParams);
            buttons.append(tab, button);
            items.append(count++, item);
        } else {

            items.append(count++, item);
        }
    }

    /**
     * Lays out all popups together for type 2 when shown, otherwise restores the current tab.
     *
     * @param popupType Defined PopupTypes.
     * @param show True to lay out all popups together
     */
    public final void updateTabs(int popupType, boolean show) {

        SPopupItem item;

        // Type 2 while shown stacks every item at once, and the tab buttons are deselected and
        // disabled while all content is on screen.
        if(popupType == 2 && show) {

            contentLayout.removeAllViews();

            for(int i = 0; i < count; i++) {

                item = (SPopupItem)items.get(i);

                if(item != null) {

                    // Each item builds a fresh view before it is added.
                    item.layout();
                    contentLayout.addView(item.getView());
                    TabButton tab = (TabButton)buttons.get(i);
                    tab.setSelected(false);
                    tab.setEnabled(false);
                }

                // A separator follows the standard chooser to set it apart from the next item.
                if(item instanceof StandardColorChooserItem) {

                    //separator
                    View colorSeparaterView = new View(context);
                    colorSeparaterView.setBackgroundColor(resources.getColor(R.color.sp_standardcolorchooser_separator));
                    LinearLayout.LayoutParams separaterParams =
                        new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                                                      DisplayUtils.dpToPx(context, 1));
                    separaterParams.bottomMargin = resources.getDimensionPixelSize(
                                                       R.dimen.sp_standardcolorchooser_separator_margin);
                    contentLayout.addView(colorSeparaterView, separaterParams);
                }
            }
        } else {

            // Any other case re-clicks the remembered tab and re-enables the buttons of present
            // items; the click acts only if that button is not selected, as after the type 2 pass.
            clickTab(currentTab);

            for(int i = 0; i < count; i++) {

                item = (SPopupItem)items.get(i);

                if (item != null) {

                    ((TabButton)buttons.get(i)).setEnabled(true);
                }
            }
        }
    }

    /**
     * Shows the popup of the given tab.
     *
     * @param key Tab index.
     */
    public final void showTab(int key) {

        // currentTab is updated even when no item exists under the key, and in that case the
        // content is left as it was.
        currentTab = key;
        SPopupItem item = (SPopupItem)items.get(key);

        if(item !=  null) {

            contentLayout.removeAllViews();
            // layout() rebuilds the view on every show; for StandardColorChooserItem the recent
            // slots start at 0 again until its next updateRecentColors.
            item.layout();
            contentLayout.addView(item.getView());
        }
    }

    public final void clickTab(int index) {

        // Runs the button's click handler directly, so a programmatic switch takes the same path
        // as a tap.
        TabButton button = (TabButton)buttons.get(index);
        button.clickListener.onClick(button);
    }

    public final void updateSelection() {

        // Moves the highlight from the current key's button to button 2 without telling the
        // listener; setSelected records key 2 afterwards.
        TabButton toggleTab = (TabButton)buttons.get(selectionListener.selectedKey);
        toggleTab.setSelected(false);

        toggleTab = (TabButton)buttons.get(2);
        toggleTab.setSelected(true);
    }
}
