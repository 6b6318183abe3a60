/*
 * Shows a grid of slide-transition effects in the editor's transition popup and keeps a direction
 * spinner, the duration control and the apply action in step with it. The tables TRANSITION_ICONS,
 * scaleFactors and transitionTypes run in parallel and are all indexed by the effect position, 0
 * to 23. refreshFromSlide loads the active slide's transition into the popup and stores it in
 * slideInfo. onItemClick handles a newly picked effect: it refills the spinner's items and then
 * calls updateDurationEnabled, which compares the current choices with slideInfo. The public
 * items, adapter and typeGallery fields start null and both refresh paths dereference them, so
 * they must be assigned before either runs.
 */
package com.tf.thinkdroid.show.widget;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.tf.show.doc.SlideTransition;
import com.tf.show.doc.TransitionConfig;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.spopup.view.ShowSpopupMenu;
import com.tf.thinkdroid.show.spopup.view.SpinnerPopupItem;
import com.tf.thinkdroid.spopup.v2.TabbedPopup;
import com.tf.thinkdroid.spopup.v2.item.AutoShapeItem;
import com.tf.thinkdroid.spopup.v2.item.NumberGalleryItem;

import java.util.ArrayList;

/**
 * The inherited mSeletedItemNumber holds the current effect position and is the shared index into
 * the three per-effect tables below.
 */
public final class SlideTransitionGallery extends AutoShapeItem implements AdapterView.OnItemClickListener {
    /**
     * One drawable per effect, 24 in all. Grid position i is effect type i, and refreshFromSlide
     * maps any stored type of 24 or more to 0 before indexing here.
     */
    public static final int[] TRANSITION_ICONS = {
        R.drawable.show_transition_effect_01, R.drawable.show_transition_effect_02, 
        R.drawable.show_transition_effect_03, R.drawable.show_transition_effect_04, 
        R.drawable.show_transition_effect_05, R.drawable.show_transition_effect_06,
        R.drawable.show_transition_effect_07, R.drawable.show_transition_effect_08,
        R.drawable.show_transition_effect_09, R.drawable.show_transition_effect_10,
        R.drawable.show_transition_effect_11, R.drawable.show_transition_effect_12,
        R.drawable.show_transition_effect_13, R.drawable.show_transition_effect_14,
        R.drawable.show_transition_effect_15, R.drawable.show_transition_effect_16,
        R.drawable.show_transition_effect_17, R.drawable.show_transition_effect_18,
        R.drawable.show_transition_effect_19, R.drawable.show_transition_effect_20,
        R.drawable.show_transition_effect_21, R.drawable.show_transition_effect_22,
        R.drawable.show_transition_effect_23, R.drawable.show_transition_effect_24
    };
    
    /**
     * Duration choices held as decimal strings, 25 entries from 0.01 to 59.5.
     */
    public static final String[] TRANSITION_DURATIONS = {
        "0.01", "0.5", "0.7", "1.0", "1.15", "1.2", "1.35", 
        "1.4", "1.5", "1.6", "1.7", "2.0", "2.5", "3.0", 
        "5.0", "10.0", "15.0", "20.0", "25.0", "30.0", "35.0", 
        "40.0", "45.0", "50.0", "59.5"
    };

    /**
     * Per-effect value handed to setSlideTransitionDuration, indexed like TRANSITION_ICONS. Entry
     * 0 is null, which onItemClick turns into a factor of 0 while still passing the null itself.
     */
    private Float[] scaleFactors = {
        null, 1.0f, 0.7f, 1.0f, 1.35f, 1.5f, 1.0f, 1.6f, 1.2f, 1.0f, 1.4f, 
        1.2f, 1.2f, 1.6f, 2.5f, 1.4f, 1.2f, 1.2f, 1.0f, 1.6f, 1.0f, 1.15f, 
        1.7f, 1.0f
    };
    
    /**
     * Per-effect direction options, indexed like TRANSITION_ICONS; a null entry means the effect
     * has no direction choice. In each pair, values holds the string resource ids shown in the
     * spinner, and indices holds the stored direction value at the same position. The optional
     * third argument is the offset the spinner jumps to when the effect is picked. Example: for
     * effect 4, spinner position 1 shows the rightdown label and stands for value 8.
     */
    private IntArrayPair transitionTypes[] = {
        null,
        new IntArrayPair(new int[] {
            R.string.transition_type_left, 
            R.string.transition_type_right, 
            R.string.transition_type_up, 
            R.string.transition_type_down, 
        }, new int[] {
            1, 2, 3, 4,
        }, 1),
        null,
        null,
        new IntArrayPair(new int[] {
            R.string.transition_type_leftup, 
            R.string.transition_type_rightdown,
            R.string.transition_type_rightup,
            R.string.transition_type_leftdown,
        }, new int[] {
            5, 8, 7, 6,
        }, 1),
        new IntArrayPair(new int[] {
            R.string.transition_type_vertical,
            R.string.transition_type_horizontal,
        }, new int[] {
            3, 1,
        }),
        new IntArrayPair(new int[] {
            R.string.transition_type_left,
            R.string.transition_type_right,
            R.string.transition_type_up,
            R.string.transition_type_down,
        }, new int[] {
            1, 2, 3, 4,
        }, 1),
        new IntArrayPair(new int[] {
            R.string.transition_type_left,
            R.string.transition_type_right,
        }, new int[] {
            1, 2,
        }, 1),
        new IntArrayPair(new int[] {
            R.string.transition_type_left,
            R.string.transition_type_right,
            R.string.transition_type_up,
            R.string.transition_type_down,
        }, new int[] {
            1, 2, 3, 4,
        }, 1),
        new IntArrayPair(new int[] {
            R.string.transition_type_clockwise,
            R.string.transition_type_counterclockwise,
        }, new int[] {
            65536, 131072,
        }),
        null,
        new IntArrayPair(new int[] {
            R.string.transition_type_left,
            R.string.transition_type_right,
            R.string.transition_type_up,
            R.string.transition_type_down,
        }, new int[] {
            1, 2, 3, 4,
        }),
        new IntArrayPair(new int[] {
            R.string.transition_type_leftup_in,
            R.string.transition_type_leftdown_in,
            R.string.transition_type_rightup_in,
            R.string.transition_type_rightdown_in,
            R.string.transition_type_leftup_out,
            R.string.transition_type_leftdown_out,
            R.string.transition_type_rightup_out,
            R.string.transition_type_rightdown_out,
        }, new int[] {
            5, 6, 7, 8, 1048581, 1048582, 1048583, 1048584,
        }, 2),
        new IntArrayPair(new int[] {
            R.string.transition_type_leftaxis,
            R.string.transition_type_rightaxis,
            R.string.transition_type_upaxis,
            R.string.transition_type_downaxis,
        }, new int[] {
            1, 2, 3, 4,
        }, 1),
        new IntArrayPair(new int[] {
            R.string.transition_type_right,
            R.string.transition_type_down,
        }, new int[] {
            1, 4,
        }),
        new IntArrayPair(new int[] {
            R.string.transition_type_left,
            R.string.transition_type_right,
        }, new int[] {
            1, 2,
        }),
        new IntArrayPair(new int[] {
            R.string.transition_type_left,
            R.string.transition_type_right,
            R.string.transition_type_up,
            R.string.transition_type_down,
        }, new int[] {
            1, 2, 3, 4,
        }, 1),
        new IntArrayPair(new int[] {
            R.string.transition_type_left,
            R.string.transition_type_right,
            R.string.transition_type_up,
            R.string.transition_type_down,
        }, new int[] {
            1, 2, 3, 4,
        }, 1),
        new IntArrayPair(new int[] {
            R.string.transition_type_left,
            R.string.transition_type_right,
        }, new int[] {
            1, 2,
        }, 1),
        new IntArrayPair(new int[] {
            R.string.transition_type_vertical,
            R.string.transition_type_horizontal,
        }, new int[] {
            1, 3,
        }, 1),
        new IntArrayPair(new int[] {
            R.string.transition_type_vertical,
            R.string.transition_type_horizontal,
        }, new int[] {
            3, 1,
        }, 1),
        new IntArrayPair(new int[] {
            R.string.transition_type_leftfront,
            R.string.transition_type_rightfront,
            R.string.transition_type_upfront,
            R.string.transition_type_downfront,
        }, new int[] {
            1, 2, 3, 4,
        }, 3),
        new IntArrayPair(new int[] {
            R.string.transition_type_left,
            R.string.transition_type_right,
            R.string.transition_type_up,
            R.string.transition_type_down,
            R.string.transition_type_leftup,
            R.string.transition_type_rightdown,
            R.string.transition_type_rightup,
            R.string.transition_type_leftdown,
        }, new int[] {
            1, 2, 3, 4, 5, 8, 7, 6,
        }, 6),
        new IntArrayPair(new int[] {
            R.string.transition_type_left,
            R.string.transition_type_right,
            R.string.transition_type_up,
            R.string.transition_type_down,
        }, new int[] {
            1, 2, 3, 4,
        }, 3),
    };
    
    /**
     * Transition of the active slide. It is assigned only by refreshFromSlide, and
     * updateDurationEnabled compares the popup's choices against it.
     */
    private SlideTransition slideInfo;

    /**
     * Reads type, duration and direction out of a SlideTransition for both the refresh path and
     * the enable check.
     */
    private final TransitionConfig transitionConfig = new TransitionConfig();
    
    /**
     * Spinner labels, cleared and refilled on every refresh; adapter presents them and is notified
     * after each rebuild.
     */
    public ArrayList items = null;
    public ArrayAdapter adapter = null;
    /**
     * Direction spinner; its selected position indexes the current effect's indices array.
     */
    public SpinnerPopupItem typeGallery = null;

    public SlideTransitionGallery(
            Context context,
            ArrayList resIdList,
            int itemHeightPixel,
            boolean showText, 
            int rowCount,
            boolean scaleWhenRotate) {
        super(context, resIdList, 3,
                true, rowCount, false);
    }

    /**
     * Enables the transition action only when the selection differs from the slide's transition.
     */
    public void updateDurationEnabled() {
        // mContext must be a ShowEditorActivity; the cast throws ClassCastException otherwise.
        TabbedPopup transitionSpopup = ((ShowEditorActivity) mContext).getSpopupView().slideTransitionMenu;
        // The duration is read back from the control's text, so non-numeric text throws
        // NumberFormatException here.
        float duration = Float.parseFloat(((NumberGalleryItem)transitionSpopup.getItemByActionId(R.id.show_action_slide_transition_duration)).getValueText());
        int type = typeGallery.getSpinner().getSelectedItemPosition();
        // Enabled when the effect, the duration or the chosen direction differs from the slide;
        // the spinner position is mapped to its stored option value, and -1 (no selection) skips
        // the direction check.
        if ((mSeletedItemNumber != transitionConfig.getType(slideInfo) || duration != transitionConfig.getDuration(slideInfo)) || (type != -1 && transitionTypes[mSeletedItemNumber] != null && transitionTypes[mSeletedItemNumber].indices[type] != transitionConfig.getDirection(slideInfo))) {
            // Example: the slide has effect 4 with direction 5 and the same duration, and the
            // spinner is at position 1. That position maps to indices[1] = 8, which differs from
            // 5, so the action becomes enabled.
            transitionSpopup.setEnabled(R.id.show_action_slide_transition, true);
        } else {
            transitionSpopup.setEnabled(R.id.show_action_slide_transition, false);
        }
    }

    /**
     * Refreshes the popup from the transition of the active slide.
     */
    public void refreshFromSlide() {
        ShowEditorActivity showEditorActivity = (ShowEditorActivity) mContext;
        
        //
        // Make sure the slide show controller exists before reading the transition.
        //
        showEditorActivity.createSlideShowController();
        // The active slide's slideId is the position given to getSlideAt, and the result becomes
        // slideInfo for later comparisons.
        int slideId = showEditorActivity.getActiveSlide().slideId;
        slideInfo = showEditorActivity.getSlideShowController().getSlideAt(slideId);

        int transitionType = transitionConfig.getType(slideInfo);
        if (transitionType >= TRANSITION_ICONS.length) {
          transitionType = 0;
        }
        int transitionIcon = TRANSITION_ICONS[transitionType];
        Float scaleFactor = scaleFactors[transitionType];
        float transitionDuration = transitionConfig.getDuration(slideInfo);
        
        // apply the settings on the popup
        ShowSpopupMenu spopupView = showEditorActivity.getSpopupView();
        // The duration control is reset to "0.01" before setSlideTransitionDuration applies the
        // slide's scale factor and duration.
        spopupView.slideTransitionMenu.setSelected(R.id.show_action_slide_transition_duration, "0.01");
        spopupView.slideTransitionMenu.setSelected(R.id.show_action_slide_transition_type, transitionIcon);
        spopupView.setSlideTransitionDuration(scaleFactor, transitionDuration);
        
        // Null for effects without directions; typeGallery is then disabled and items stays empty.
        IntArrayPair intArray = transitionTypes[transitionType];
        // re-build the list.
        items.clear();
        if (intArray == null) {
            typeGallery.enabled = false;
        } else {
            typeGallery.enabled = true;
            for (int value : intArray.values) {
                items.add(mContext.getResources().getString(value));
            }
            // find the index.
            for (int i = 0; i < intArray.indices.length; i++) {
                if (intArray.indices[i] == transitionConfig.getDirection(slideInfo)) {
                    typeGallery.setSelected(i);
                }
            }
        }
        // Notified once, after the rebuild, so the spinner shows the new labels.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void setListener() {
        // Grid clicks are routed to onItemClick below.
        mGridView.setOnItemClickListener(this);
    }

    /**
     * Updates the popup for the clicked transition effect.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The new effect position is stored first, because every later step indexes the tables
        // with it.
        mSeletedItemNumber = position;
        // The whole grid is redrawn first, and only then is the clicked cell given the selected
        // state and highlight background.
        mAdapter.notifyDataSetChanged();
        view.setSelected(true);
        view.setBackgroundResource(R.drawable.sp_button_gallery_selected);
        int selectedType = mSeletedItemNumber;
        
        ShowEditorActivity showEditorActivity = (ShowEditorActivity) mContext;
        // Effect 0 has a null scale factor, so factor stays 0 while the null Float is still passed
        // as the first argument. For effect 4, 1.35f is passed in both positions.
        float factor = 0;
        if (scaleFactors[selectedType] != null) {
            factor = scaleFactors[selectedType].floatValue();
        }
        showEditorActivity.getSpopupView().setSlideTransitionDuration(scaleFactors[selectedType], factor);
        
        // re-build the list.
        items.clear();
        
        IntArrayPair intArray = transitionTypes[selectedType];
        if (intArray == null) {
            // Effects without directions leave the spinner empty and disabled.
            typeGallery.getSpinner().setEnabled(false);
        } else {
            typeGallery.getSpinner().setEnabled(true);
            for (int value : intArray.values) {
                items.add(mContext.getResources().getString(value));
            }
            // The spinner jumps to the pair's offset. For effect 12 that is position 2
            // (rightup_in); for effect 22 it is position 6 (rightup, value 7).
            typeGallery.setSelected(intArray.offset);
        }
        adapter.notifyDataSetChanged();        
        // Called last, after the spinner is refilled and repositioned, so the comparison sees the
        // new effect and direction.
        updateDurationEnabled();
    }

    /**
     * Make a new ImageView for GridView.
     */
    @Override
    protected View makeNewImageView() {
        // Each grid cell is a bare ImageView sized getItemWidth by getItemHeight.
        // setAdjustViewBounds lets it keep the drawable's aspect ratio within that cell.
        View view = new ImageView(mContext);
        view.setLayoutParams(new AbsListView.LayoutParams(getItemWidth(), getItemHeight()));
        view.setMinimumHeight(getItemHeight());
        ((ImageView)view).setAdjustViewBounds(true);
        return view;
    }
    
    @Override
    protected int getItemHeight() {
        // Four dp less than the superclass height, converted by DisplayUtils.dpToPx and truncated
        // to int. If that call yields 8.0, a height of 100 becomes 92.
        return super.getItemHeight() - (int) DisplayUtils.dpToPx(4.0F);
    }

    /**
     * Returns the index of the selected transition effect.
     */
    public int getSelectedItem() {
        return mSeletedItemNumber;
    }

    /**
     * Returns the value to be operated on slide show. 
     */
    public int getSelectedTransitionValue() {
        // Effects without directions report 0. Otherwise the spinner's selected position, read as
        // an Integer, picks the stored value; for example, effect 9 at position 1 gives 131072.
        IntArrayPair intArrayPair = transitionTypes[mSeletedItemNumber];
        if (intArrayPair == null) {
            return 0;
        }
        return intArrayPair.indices[(Integer)typeGallery.getSelected()];
    }
}
