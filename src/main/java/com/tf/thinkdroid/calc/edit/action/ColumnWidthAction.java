/*
 * Lets the user set the active column's width through a dialog whose slider counts characters.
 * doIt seeds the slider: it takes the current width, subtracts the column margin, converts the
 * result to characters and rounds it. The dialog's OK button calls onClick on this same object,
 * which reads the slider again and applies the value to the selection, recording an undoable edit.
 * A value of zero hides the columns instead of resizing them. The label beside the slider is
 * rewritten on every progress change.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tf.cvcalc.doc.ColumnModel;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.calc.doc.CalcSheet;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.CellEditActions;
import com.tf.thinkdroid.calc.edit.EditorAction;
import com.tf.thinkdroid.calc.edit.undo.ColWidthResizeEdit;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class ColumnWidthAction extends EditorAction implements DialogInterface.OnClickListener
{
    public ColumnWidthAction(TFActivity editor, int actionId)
    {
        super(editor, actionId);
    }

    @Override
    protected final void doIt(ActionParams params)
    {
        SheetModel wbk = getEditorActivity().getEditorBookViewForEdit().getWorkbook();
        SelectionRange selection = wbk.getSelection();
        int col = selection.getActiveCol();
        ColumnModel columnModel = wbk.getColumnModel();
        // width of the current column in characters, without the margin
        double value = columnModel.toCharacters((short)(columnModel.getColumnWidth(col) - columnModel.getMargin()));
        // Adding 0.5 before the int cast rounds to nearest, e.g. 8.43 characters gives 8.93 and
        // truncates to 8, while 8.5 gives 9.
        int progress = (int)(value + 0.5); // round off

    	CalcEditorActivity activity = getEditorActivity();
    	final TextView label;
    	SeekBar seekBar;
    	
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater factory = LayoutInflater.from(activity);
        View seekbarView = factory.inflate(R.layout.calc_edt_seekbar, null);
        
        builder.setView(seekbarView);
        label = (TextView) seekbarView.findViewById(R.id.calc_label_seekbar);
        label.setMinimumWidth(120); // at the beginning, the text may not be large enough to hold the maximum number of digits
        seekBar = (SeekBar) seekbarView.findViewById(R.id.calc_seekbar);
        
        // Left and right padding are raised to at least the thumb offset, and any larger existing
        // padding is kept, so the thumb has room at both ends of the track.
        final int left = seekBar.getPaddingLeft();
        final int right = seekBar.getPaddingRight();
        final int thumbOffset = seekBar.getThumbOffset();
        seekBar.setPadding(
                Math.max(thumbOffset, left),
                seekBar.getPaddingTop(),
                Math.max(thumbOffset, right),
                seekBar.getPaddingBottom()
        );
        
        // The slider runs from 0 to 255 characters, and 0 is the hide case handled in onClick.
        int maxValue = 255;
        seekBar.setMax(maxValue);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                label.setText(getEditorActivity().getString(R.string.calc_col_in_chars, seekBar.getProgress()));
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                label.setText(getEditorActivity().getString(R.string.calc_col_in_chars, progress));
            }
        });
        // The label is also set explicitly just below, because setProgress does not call the
        // listener when the value is unchanged, as with a starting width that rounds to 0.
        seekBar.setProgress(progress);
        label.setText(getEditorActivity().getString(R.string.calc_col_in_chars, progress));
        builder.setTitle(R.string.calc_col_width);
        // OK routes to onClick of this action. Cancel has no listener, so the dialog just closes
        // and nothing changes.
        builder.setPositiveButton(activity.getString(R.string.ok), this);
        builder.setNegativeButton(activity.getString(R.string.cancel), null);
        builder.create().show();
    }

	/**
	 * The edit is registered and the old dimensions are captured before the model is touched, so
	 * undo can restore them; only then is the column resized or hidden.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
        EditorBookView bookView = getEditorActivity().getEditorBookView();
        SheetModel wbk = bookView.getWorkbook();
        SelectionRange rowSelection = wbk.getSelection();
        ColWidthResizeEdit edit = new ColWidthResizeEdit(
                getEditorActivity(),
                (CalcSheet)wbk,
                rowSelection,
                rowSelection.getActiveCol(),
                rowSelection.getActiveCol());
        bookView.prepareEdit();
        bookView.addUndoableEdit(edit);
        edit.capturePreState(); // save old dimensions

        // The slider is found again through the dialog passed in, which is the one built in doIt.
        int progress = ((SeekBar) ((Dialog) dialog).findViewById(R.id.calc_seekbar)).getProgress(); 
        
        ColumnModel columnModel = wbk.getColumnModel();
        if(progress > 0) {
            // Characters are turned back into a width by adding the margin to progress times the
            // character width and rounding, e.g. margin 5, charWidth 7 and progress 10 give 5 + 70
            // + 0.5 = 75.5, which truncates to 75.
            short newdim = (short)(columnModel.getMargin() + ((double)progress * columnModel.charWidth) + 0.5);

        	// The new width goes to every column in the selection, not only the active one.
        	columnModel.setColumnWidth(rowSelection, newdim);
            edit.capturePostState(); // save new dimensions
            // Told as on the hiding path, so the undo button and the views take the new widths.
            firePropertyChange(this, "sizeChanged", null, Integer.valueOf(progress));
            bookView.refresh();
            // update spreadsheet views
            refreshViews();
        } else {
        	// Zero hides the selected columns and the shapes anchored in each selected range
        	// instead of setting a width; the new state is saved for redo as on the width path
        	// (redo read a missing after-state).
        	columnModel.setHidden(wbk.getSelection(), true);
            for(int i = 0; i < rowSelection.getRangeCount(); i++) {
                CellEditActions.hideShapesInRange(wbk, rowSelection.getRange(i), true);
            }
            edit.capturePostState();

            firePropertyChange(this, "sizeChanged", null, Integer.valueOf(progress));
        }
    }
}
