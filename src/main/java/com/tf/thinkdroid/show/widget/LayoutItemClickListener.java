package com.tf.thinkdroid.show.widget;

import android.view.View;
import android.widget.AdapterView;

import com.tf.thinkdroid.common.widget.track.ShapeTracker;
import com.tf.thinkdroid.common.widget.track.Tracker;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.action.SlideLayoutAction;

/**
 * Click listener for layout grid view items
 */
final class LayoutItemClickListener implements AdapterView.OnItemClickListener {

    /** Layout grid view's parent popup object */
    final SlideLayoutPopup popup;
    /** Layout editor object */
    private final SlideLayoutAction editor;

    /**
     * Constructor for Layout item touch listener
     * @param popup - associated slide layout popup
     * @param editor - associated editor
     */
    LayoutItemClickListener(SlideLayoutPopup popup, SlideLayoutAction editor) {
        this.popup = popup;
        this.editor = editor;
    }

    @Override
    public void onItemClick(AdapterView<?> argParent, View argView, int position, final long id) {

        editor.currentMaster = this.popup.master;

        //clear the border for other master layouts when selecting any of the layouts.
        SlideLayoutPopup[] layoutWidgets = editor.layoutWidgets;
        int index = 0, count = 0;
        for (int i = 0; i < layoutWidgets.length; i++) {
            if (this.popup.master.equals(layoutWidgets[i].master)) {
                //calculate the layout index for custom layout file's name.
                editor.layoutIndex = index + position;
            }

            // Every popup is refreshed so that only the selected cell across all masters keeps the
            // highlight.
            index += this.popup.doc.getLayoutIds(layoutWidgets[i].master).size();
            layoutWidgets[i].refreshAdapter();
        }

        //view가 아닌 id -> layout id 사용
        editor.selectLayout(id);
        // 드래그 모드가 켜져 있으면 해제
        Tracker t = ((ShowEditorActivity) this.popup.context).getActiveSlideView().getTracker(0);

        if (t != null){
            if(((ShapeTracker)t).dragMode){
                ((ShapeTracker)t).dragMode = false;
            }
        }
    }
}
