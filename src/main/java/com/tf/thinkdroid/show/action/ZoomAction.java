/*
 * Shows a zoom menu of fixed percentages. The labels are built once in the constructor from
 * zoomValues. Each call builds a new dialog whose list rows map by position back to zoomValues in
 * ZoomItemClickListener, which also dismisses the dialog.
 */
package com.tf.thinkdroid.show.action;

import android.app.Dialog;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;

public final class ZoomAction extends ShowAction {

    private String zoomLabels[];
    private ArrayAdapter zoomAdapter;
    private ListView zoomList;

    /**
     * Percent steps, package-visible so ZoomItemClickListener can index them by list position; the
     * first entry, 100, is treated there as a reset.
     */
    int zoomValues[] = { 100, 150, 200, 300, 400};
    /**
     * Replaced on each call; the listener dismisses whichever dialog this field holds.
     */
    Dialog zoomDialog;

    /**
     * Constructor
     * 
     * @param activity
     * @param actionID
     */
    public ZoomAction(ShowActivity activity, int actionID) {
        super(activity, actionID);
        zoomLabels = new String[zoomValues.length];
        
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < zoomLabels.length; i++) {
            sb.delete(0, sb.length());
            // In right-to-left layouts the percent sign comes first, e.g. "%150" instead of
            // "150%".
            if(activity.isRTL){
                sb.append("%");
                sb.append(zoomValues[i]);
            }else{
                sb.append(zoomValues[i]);
                sb.append("%");                
            }
            zoomLabels[i] = sb.toString();
        }
    }

    @Override
    protected final boolean handleWithoutIntent(ActionParams actionParams) {
        final ShowActivity act = this.getShowActivity();

        zoomAdapter = new ArrayAdapter(act,
                android.R.layout.simple_list_item_1,
                zoomLabels);

        zoomDialog = new Dialog(act);
        zoomDialog.setContentView(R.layout.show_layout_zoom_menu);
        zoomDialog.setTitle(act.getResources().getString(R.string.zoom));

        // Get reference for zoom list and set the adapter for it
        zoomList = (ListView) zoomDialog.findViewById(R.id.zoom_menu_list);
        zoomList.setAdapter(zoomAdapter);
        // selector
        zoomList.setSelector(R.drawable.actionbar_item_bg);

        zoomList.setOnItemClickListener(new ZoomItemClickListener(this, act));

        zoomDialog.show();
        return false;
    }
}
