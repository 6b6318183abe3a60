/*
 * Shows a dialog fragment in which the user picks a column count and a row count with two number
 * pickers, then hands both counts to a callback action. onCreateDialog calls layout to inflate the
 * view and attach the pickers, which start at 2 columns and 1 row. The OK button reads the
 * pickers' current values, packs them into an ActionParams under the "cols" and "rows" keys and
 * passes it to the stored Action2. Cancel only dismisses. The pickers are kept in fields because
 * the OK listener reads them after layout has created them.
 */
package com.tf.thinkdroid.write.ni.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.tf.common.awt.AwtUtils;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.Action2;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.spopup.v2.item.OneNumberPicker;

public class SplitCellsDialog extends DialogFragment {
    
    private static final int MARGIN = 10;
    
    /**
     * Keys under which the OK button stores the chosen column and row counts in the ActionParams
     * handed to mAction.
     */
    public static final String REQ_COLS = "cols";
    public static final String REQ_ROWS = "rows";
    
    //number picker controller
    OneNumberPicker mColNumPicker;
    OneNumberPicker mRowNumPicker;
    
    Action2 mAction;
    
    /**
     * Android requires a public no-argument constructor for a fragment; this one leaves mAction
     * unset.
     */
    public SplitCellsDialog() {
    }

    public SplitCellsDialog(Action2 action) {
    	mAction = action;
	}

	public static SplitCellsDialog newInstance(Action2 action) {
    	return new SplitCellsDialog(action);
    }
    
    /**
     * Both pickers are built here so they share the same value range and background; getActivity()
     * must be non-null, so this only works while the fragment is attached, as it is during
     * onCreateDialog.
     */
    private OneNumberPicker makeNumberPicker(Context ctx) {
        //max=10, min=0
        OneNumberPicker picker = new OneNumberPicker(ctx, 0, 10);

        int resId = R.drawable.dialog_numberpicker_bg;
        Resources res = this.getActivity().getResources();
        Drawable d = res.getDrawable(resId);
        picker.setBackground(d);
        return picker;
    }
    
    
    /**
     * Builds the dialog content and stores the two pickers in fields for the OK listener to read;
     * it must run before the builder's create(), because the view is set on the builder.
     */
    private void layout(Builder builder) {
        Activity activity = getActivity();
        LayoutInflater inflater = activity.getLayoutInflater();

        View view = inflater.inflate(R.layout.write_splitcells_dialog, null);
        
        // screen density relative to 160 dpi (integer division)
        float scale = AwtUtils.getScreenDpi() / 160;
        
        //left number picker
        mColNumPicker = makeNumberPicker(activity);
        
        mColNumPicker.setOnIncreaseButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The increment reads the picker's public value field and writes value+1 back
                // through setValue.
                mColNumPicker.setValue(mColNumPicker.value+1);
            }
        });
        
        mColNumPicker.setOnDecreaseButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mColNumPicker.setValue(mColNumPicker.value-1);
            }
        });
        
        // With the defaults of 2 columns and 1 row, pressing OK without touching the pickers
        // requests cols=2, rows=1.
        mColNumPicker.setValue(2);
        
        LinearLayout colLayout = (LinearLayout)view.findViewById(R.id.wrapper_list_select_num_cols);
        LinearLayout.LayoutParams colParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The vertical margin is MARGIN times the density factor, truncated to int; for example, a
        // scale of 2 gives 20 above and 20 below the picker.
        colParams.setMargins(0, (int)(MARGIN * scale), 0, (int)(MARGIN * scale));
        colLayout.addView(mColNumPicker, colParams);
        
        //right number picker
        mRowNumPicker = makeNumberPicker(activity);
        
        mRowNumPicker.setOnIncreaseButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRowNumPicker.setValue(mRowNumPicker.value+1);
            }
        });
        
        mRowNumPicker.setOnDecreaseButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRowNumPicker.setValue(mRowNumPicker.value-1);
            }
        });
        
        mRowNumPicker.setValue(1);
        
        LinearLayout rowLayout = (LinearLayout)view.findViewById(R.id.wrapper_list_select_num_rows);
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rowParams.setMargins(0, (int) (MARGIN * scale), 0, (int) (MARGIN * scale));
        rowLayout.addView(mRowNumPicker, rowParams);
        
        builder.setView(view);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // The content view is attached before the title and buttons are chained on, so that
        // create() builds the dialog with the pickers in place.
        layout(builder);
        
        return builder
                .setTitle(R.string.split_cells)
                .setNegativeButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        	SplitCellsDialog.this.dismiss();
                        }
                    }
                )
                .setPositiveButton(R.string.ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        	// The values are read when OK is clicked, so they reflect the last
                        	// increase or decrease taps.
                        	ActionParams params = new ActionParams();
                        	params.put(REQ_COLS, Integer.valueOf(mColNumPicker.value));
                        	params.put(REQ_ROWS, Integer.valueOf(mRowNumPicker.value));
                    		// mAction is null when the no-argument constructor was used, as
                    		// happens when the framework recreates the fragment; pressing OK then
                    		// does nothing.
                    		if (mAction != null) {
                    			mAction.action(params);
                    		}
                        }
                    }
                )
                .create();
    }

}
