/*
 * Lets the user set row height in points through a slider dialog. doIt seeds the slider with the
 * active row's height rounded to whole points. The OK button calls onClick on this object, which
 * applies the value to the selected rows inside an undoable edit. A value of zero hides the
 * selected rows and the shapes in each selected range; any other value sets the height.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.CellEditActions;
import com.tf.thinkdroid.calc.edit.EditorAction;
import com.tf.thinkdroid.calc.edit.undo.RowHeightResizeEdit;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class RowHeightAction extends EditorAction implements DialogInterface.OnClickListener
{
    public RowHeightAction(TFActivity editor, int actionId)
    {
        super(editor, actionId);
    }

    @Override
    protected final void doIt(ActionParams params)
    {
        SheetModel sheet = getEditorActivity().getEditorBookViewForEdit().getWorkbook();
        SelectionRange rrng = sheet.getSelection();;    	
        double value = sheet.getRowHeightInPoints(rrng.getActiveRow());
        // Adding 0.5 before truncating rounds to nearest, e.g. a 12.75 point row gives 13.25 and
        // starts the slider at 13.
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
        
        final int left = seekBar.getPaddingLeft();
        final int right = seekBar.getPaddingRight();
        final int thumbOffset = seekBar.getThumbOffset();
        // Left and right padding are raised to at least the thumb offset, and any larger existing
        // padding is kept, which leaves room for the thumb at the ends of the track.
        seekBar.setPadding(
                Math.max(thumbOffset, left),
                seekBar.getPaddingTop(),
                Math.max(thumbOffset, right),
                seekBar.getPaddingBottom()
                );
        
        // The slider tops out at 409 points, and 0 is the hide case in onClick.
        int maxValue = 409;
        seekBar.setMax(maxValue);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
            public void onStartTrackingTouch(SeekBar seekBar) {
            	label.setText(getEditorActivity().getString(R.string.calc_row_in_points, seekBar.getProgress()));
            }
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            	label.setText(getEditorActivity().getString(R.string.calc_row_in_points, progress));
            }
        });
        seekBar.setProgress(progress);
        // The label reads the value back from the slider, so a row taller than 409 points shows
        // 409, the value setProgress clamped to. This explicit update also covers a start of 0,
        // where the listener is not called.
        label.setText(getEditorActivity().getString(R.string.calc_row_in_points, seekBar.getProgress()));
        builder.setTitle(R.string.calc_row_height);
        builder.setPositiveButton(activity.getString(R.string.ok), this);
        builder.setNegativeButton(activity.getString(R.string.cancel), null);
        builder.create().show();
    }

	@Override
	public final void onClick(DialogInterface dialog, int which) {
        EditorBookView bookView = getEditorActivity().getEditorBookView();
        CalcSheet wb = bookView.getWorkbook();
        SelectionRange rowSelection = wb.getSelection();
        RowHeightResizeEdit edit = new RowHeightResizeEdit(getEditorActivity(), wb, wb.getSelection(), rowSelection.getBounds().firstRow, rowSelection.getBounds().lastRow);
        // The edit spans every selected row and is registered, with the old heights captured,
        // before any change, so undo can restore them.
        bookView.prepareEdit();
        bookView.addUndoableEdit(edit);
        edit.capturePreState();

        // The slider is found again through the dialog passed in, which is the one built in doIt.
        SeekBar seekBar = (SeekBar) ((Dialog) dialog).findViewById(R.id.calc_seekbar);
        int progress = seekBar.getProgress();
        
        // Zero hides the rows instead of resizing them and reports hiddenAttributeChanged with the
        // selection, the same property name HiddenAttributeAction fires, rather than sizeChanged.
        if (progress == 0) {
        	wb.setRowsHidden(rowSelection, true);
        	for (int i = 0; i < rowSelection.getRangeCount(); i++) {
        		CellEditActions.hideShapesInRange(wb, rowSelection.getRange(i), true);
        	}
        	firePropertyChange(this, "hiddenAttributeChanged", null, rowSelection);
        } else {
        	// Any value from 1 to 409 becomes the height, in points, of the selected rows.
        	wb.setSelectedRowHeight((double) progress);
        	firePropertyChange(this, "sizeChanged", null, Integer.valueOf(progress));
        }
        // The after-state is captured once, after either branch, so redo replays a hide or a
        // resize alike.
        edit.capturePostState();
        bookView.refresh();
        refreshViews();
    }
}
