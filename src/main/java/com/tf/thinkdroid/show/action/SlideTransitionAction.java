/*
 * Shows the slide transition popup. showDialog builds it once and caches it in the spopup view's
 * slideTransitionMenu. It contains a duration picker sub-tab, a type spinner sub-tab, and a
 * transition gallery sub-tab that shares the spinner's list and adapter, plus OK and cancel
 * buttons. A separate depth content lists TRANSITION_DURATIONS, and both IDs go into popupIds.
 * Each call then refreshes the gallery from the slide and shows the popup, either at once or 100
 * ms after ending text selection. performAction and resolveItem do nothing;
 * SlideTransitionApplyAction later reads this menu's duration and gallery items by action ID.
 */
package com.tf.thinkdroid.show.action;

import android.content.Context;
import android.content.res.Resources;
import android.widget.ArrayAdapter;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowViewController;
import com.tf.thinkdroid.show.spopup.view.DeferredHideRunnable;
import com.tf.thinkdroid.show.spopup.view.SlideBackOptionListener;
import com.tf.thinkdroid.show.spopup.view.SlideTransitionPopupListener;
import com.tf.thinkdroid.show.spopup.view.ShowSpopupMenu;
import com.tf.thinkdroid.show.spopup.view.SpinnerPopupItem;
import com.tf.thinkdroid.show.widget.SlideTransitionGallery;
import com.tf.thinkdroid.spopup.v2.DepthContent;
import com.tf.thinkdroid.spopup.v2.TabbedPopup;
import com.tf.thinkdroid.spopup.v2.item.FontSizeItem;
import com.tf.thinkdroid.spopup.v2.item.NumberGalleryItem;
import com.tf.thinkdroid.spopup.v2.item.NumberPickerItem;
import com.tf.thinkdroid.spopup.v2.item.PickerButtonItem;
import com.tf.thinkdroid.spopup.v2.item.grid.GridItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 슬라이드 트랜지션을 부여하기 위한 스펑푸을 dialog화 하는 클래스
 * 
 */
public final class SlideTransitionAction extends SlideAction {
    
    public SlideTransitionAction(ShowEditorActivity activity, int actionIds) {
        super(activity, actionIds);
    }
    
    @Override
    protected final void showDialog(Context context, Object data) {
        ShowSpopupMenu spopupView = ((ShowEditorActivity)getShowActivity()).getSpopupView();
        // 메뉴가 없으면 생성한다
        if (spopupView.slideTransitionMenu == null) {
            TabbedPopup tab43 = null;
            Resources res = spopupView.activity.getResources();
            {
                tab43 = spopupView.contentManager.createPopup(false);
                tab43.addTab(res.getString(R.string.show_label_slide_transition), -1, R.id.show_ui_slide_transition_tab_view);
                // 지속시간 부여
                {
                    tab43.addSubTab(res.getString(R.string.show_transition_duration), R.drawable.sp_show_submenu_btn_transition_duration);
                    String[] values = new String[120];
                    // 가장 작은 단위는 0.01초이다.
                    values[0] = "0.01";
                    float v = 0.0F;
                    // The array holds 120 entries. Index 0 keeps its fixed text, and each later
                    // index adds 0.5, so index 1 is "0.5", index 2 is "1.0" and index 119 is
                    // "59.5". Halves are exact in float, so the running sum does not drift.
                    for (int i = 1; i < values.length; i++) {
                        v = v + 0.5f;
                        values[i] = String.valueOf(v);
                    }
                    // The picker holds a decrease button, the value gallery and an increase
                    // button. The gallery carries show_action_slide_transition_duration, the ID
                    // that SlideTransitionApplyAction uses to read the chosen text.
                    NumberPickerItem picker = new NumberPickerItem(spopupView.activity, 1);
                    picker.addItem(new PickerButtonItem(spopupView.activity, R.id.show_action_slide_transition_duration_decrease, false));                    
                    picker.addItem(new NumberGalleryItem(spopupView.activity, values,
                            R.id.show_action_slide_transition_duration));
                    picker.addItem(new PickerButtonItem(spopupView.activity, R.id.show_action_slide_transition_duration_increase, true));
                    tab43.addActionTab(null, picker);
                }
                // 옵션 부여
                {
                    tab43.addSubTab(res.getString(R.string.show_transition_type), R.drawable.sp_show_submenu_btn_transition_option);
                    {
                        SpinnerPopupItem spinnerItem = new SpinnerPopupItem(spopupView.activity, R.id.show_action_slide_transition_direction);
                        // The spinner starts with an empty list. The same list and adapter are
                        // later given to the gallery as well.
                        ArrayList items = new ArrayList();
                        ArrayAdapter adapter = new ArrayAdapter(spopupView.activity.getBaseContext(),
                                android.R.layout.simple_spinner_item, items);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinnerItem.spinnerAdapter = adapter;
                        tab43.addActionTab(null, spinnerItem);
                        ArrayList<GridItem> gridItems = new ArrayList();
                        // One GridItem is made for each TRANSITION_ICONS entry, with the same
                        // value passed as both constructor arguments.
                        for (int i = 0; i < SlideTransitionGallery.TRANSITION_ICONS.length; i++) {
                            GridItem item = new GridItem(SlideTransitionGallery.TRANSITION_ICONS[i], 
                                    SlideTransitionGallery.TRANSITION_ICONS[i]);
                            gridItems.add(item);
                        }
                        SlideTransitionGallery typeGallery = new SlideTransitionGallery(spopupView.activity, gridItems, 3, true, R.id.show_action_slide_transition_type, false);
                        tab43.addSubTab(res.getString(R.string.show_label_slide_transition), R.drawable.sp_show_submenu_btn_transition);
                        tab43.addActionTab(null, typeGallery);
                        // The gallery gets the spinner's backing list, its adapter and the
                        // SpinnerPopupItem itself, so both items work on one list. Refresh and
                        // apply code find the gallery by show_action_slide_transition_type.
                        typeGallery.items = items;
                        typeGallery.adapter = adapter;
                        typeGallery.typeGallery = spinnerItem;
                    }
                }   
                // ok, cancel button
                tab43.setOkButtonVisible(true);
                tab43.setCancelButtonVisible(true);
            }
            // popupIds[6] holds the tab id and popupIds[17] holds the overlap content id. Other
            // code removes content by these ids.
            spopupView.activity.popupIds[6] = tab43.getId();
            
            // The depth content is a separate popup with one row holding a FontSizeItem built on
            // TRANSITION_DURATIONS. It uses the same duration action ID as the picker gallery and
            // has a SlideBackOptionListener attached.
            DepthContent overlapContent = spopupView.contentManager.createDepthContent();
            {
                overlapContent.addRow2();
                overlapContent.addItemToRow(null, new FontSizeItem(spopupView.activity, SlideTransitionGallery.TRANSITION_DURATIONS, 4, R.id.show_action_slide_transition_duration));
                overlapContent.addListener(new SlideBackOptionListener(spopupView));
            }
            spopupView.activity.popupIds[17] = overlapContent.getId();
            // The tab listener is given the duration action ID. slideTransitionMenu is assigned
            // last, so any later call skips the whole build.
            tab43.addListener(new SlideTransitionPopupListener(spopupView, R.id.show_action_slide_transition_duration));
            spopupView.slideTransitionMenu = tab43;
        } 
        
        {
            // This runs on every show, whether or not the menu was just built, so the gallery is
            // refreshed from the slide each time.
            SlideTransitionGallery gallery = (SlideTransitionGallery)spopupView.slideTransitionMenu.getItemByActionId(R.id.show_action_slide_transition_type);
            gallery.refreshFromSlide();
            ShowViewController controller = spopupView.activity.getModeHandler();
            if (controller.isTextSelectMode()) {
                // 텍스트 편집 중이면 텍스트 선택 모드를 끝내고 잠시 뒤에 처리한다
                controller.stopTextSelectMode();
                // Text selection is ended first. The popup is shown 100 ms later, through
                // DeferredHideRunnable, rather than at once.
                spopupView.activity.getHandler().postDelayed(new DeferredHideRunnable(spopupView), 100);
            } else {
                // 텍스트 선택 상태가 아니면 바로 처리한다.
                spopupView.contentManager.showPopup(spopupView.activity.popupIds[6]);
            }
        }
    }
    
    @Override
    protected final boolean performAction(List transitions, Object obj, ActionParams params) {
        
        // Returns false without touching the list; nothing is applied here.
        return false;
    }
    
    @Override
    protected final Object resolveItem(Object id) {
        return null;
    }
    
}
