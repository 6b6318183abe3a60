package com.tf.thinkdroid.calc.edit.action;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.ColumnModel;
import com.tf.cvcalc.doc.RowInfo;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.spreadsheet.doc.util.NumberFormatter;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.EditorAction;
import com.tf.thinkdroid.calc.edit.undo.ColWidthResizeEdit;
import com.tf.thinkdroid.calc.edit.undo.RowHeightResizeEdit;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.util.InputMethodUtil;

/**
 * Action related to changing size (width of columns and height of rows).
 *
 */
public final class SizeResizeAction extends EditorAction {

  /**
   * Whether rows (true) or columns (false) are handled.
   */
  boolean isRow;
  
  /**
   * Whether size ranging is enabled.
   */
  boolean sizeRangeEnabled = false;
  
  /**
   * The upper bound of the accepted size.
   */
  double minSize;
  
  /**
   * The lower bound of the accepted size.
   */
  double maxSize;
  
  /**
   * The original size of rows/columns.
   */
  private double originalSize;
  
  /**
   * The input view of the dialog.
   */
  SizeInputView sizeView;
  
  /**
   * The size of rows/columns.
   */
  double size;

  /**
   * @param activity
   * @param id
   * @param isRow
   */
  public SizeResizeAction(TFActivity activity, int id, boolean isRow) {
    // isRow is fixed for the instance's life: one instance always handles either rows or columns,
    // never both.
    super(activity, id);
    this.isRow = isRow;
  }

  /**
   * Applies the given height to the rows of the first selected range;
   * a height of zero or less hides the rows.
   */
  static void applyRowHeight(SizeResizeAction action, double height) {
    CalcEditorActivity activity = action.getEditorActivity();
    CalcSheet sheet = (CalcSheet) activity.getBook().getActiveSheet();
    EditorBookView editorView = activity.getEditorBookViewForEdit();
    // Only the first selected range is resized, even when the selection holds several ranges.
    CellRange cr = sheet.getSelection().getRange(0);
    int firstRow = cr.firstRow;
    int lastRow = cr.lastRow;
    RowHeightResizeEdit uedit = new RowHeightResizeEdit(activity, sheet, sheet.getSelection(), firstRow, lastRow);
    // undo()/redo() around the edit bracket the row changes so they form one undoable step;
    // recordOldHeights must run before any row is modified.
    editorView.undo();
    editorView.addUndoableEdit(uedit);
    uedit.capturePreState();
    // Zero or negative hides the rows instead of setting a height. Missing RowInfo objects are
    // created so the hidden flag can be stored.
    if (height <= 0) {
        for (int i = firstRow; i <= lastRow; i++) {
          RowInfo rowInfo = sheet.getRowInfo(i);
          if (rowInfo == null) {
            rowInfo = sheet.getOrCreateRow(i);
          }
          if (!rowInfo.isHidden()) {
              rowInfo.setHidden(true);
          }
        }
        // The repaint region spans every column of the hidden rows.
        SelectionRange allHiddenSelection = new SelectionRange(new CellRange(firstRow, 0, lastRow, sheet.getLimits().getMaxCol()));
        uedit.capturePostState();
        editorView.redo();
        
        action.firePropertyChange(sheet, "hiddenAttributeChanged", null, allHiddenSelection);
    } else {
        for (int i = firstRow; i <= lastRow; i++) {
          RowInfo rowInfo = sheet.getRowInfo(i);
          if (rowInfo == null) {
            rowInfo = sheet.getOrCreateRow(i);
          }
          if (rowInfo.isHidden()) {
              rowInfo.setHidden(false);
          }
          rowInfo.setCustomHeight(true);
        }
        // Large ranges are resized in the background, which saves the new heights and closes the
        // undo step once it has set them.
        if (lastRow - firstRow + 1 > 1000) {
            SizeChangeTask sizeChangeTask = new SizeChangeTask(action, sheet, uedit);
            sizeChangeTask.execute(Double.valueOf(height));
        } else {
            sheet.setSelectedRowHeight(height);
            uedit.capturePostState();
            editorView.redo();
        }
    }
    action.showEditorPanel();
    action.firePropertyChange(sheet, "sizeChanged", null, null);
  }

  /**
   * Applies the given width to the columns of the first selected range;
   * a width of zero or less hides the columns.
   */
  static void applyColumnWidth(SizeResizeAction action, double width) {
    CalcEditorActivity activity = action.getEditorActivity();
    CalcSheet sheet = (CalcSheet) activity.getBook().getActiveSheet();
    EditorBookView editorView = activity.getEditorBookViewForEdit();
    ColumnModel cm = editorView.viewModel.sheet.getColumnModel();
    SelectionRange sr = sheet.getSelection();
    CellRange cr = sr.getRange(0);
    short firstCol = cr.firstCol;
    short lastCol = cr.lastCol;
    ColWidthResizeEdit uedit = new ColWidthResizeEdit(activity, sheet, sheet.getSelection(), firstCol, lastCol);
    // Same bracketing as the row path; the old widths are recorded before any column changes.
    editorView.undo();
    editorView.addUndoableEdit(uedit);
    uedit.capturePreState();
    if (width <= 0) {
        // columns still at the default width have no ColumnInfo: the model hides them
        cm.setHidden(firstCol, lastCol, true);
        SelectionRange allHiddenRange = new SelectionRange(new CellRange(0, firstCol, sheet.getLimits().getMaxRow(), lastCol));
        uedit.capturePostState();
        editorView.redo();
        
        action.firePropertyChange(sheet, "hiddenAttributeChanged", null, allHiddenRange);
    } else {
        // hidden columns show again (the model also takes columns with no ColumnInfo yet)
        cm.setHidden(firstCol, lastCol, false);
        // Converts the entered width into the column model's width units.
        short colWidth = (short) (cm.getMargin() + width * cm.charWidth + 0.5);

        // Large ranges are resized in the background, which saves the new widths and closes the
        // undo step once it has set them.
        if (lastCol - firstCol + 1 > 1000) {
            SizeChangeTask sizeChangeTask = new SizeChangeTask(action, cm, sr, uedit);
            sizeChangeTask.execute(Short.valueOf(colWidth));
        } else {
            cm.setColumnWidth(sr, colWidth);
            uedit.capturePostState();
            editorView.redo();
        }
    }
    action.showEditorPanel();
    action.firePropertyChange(sheet, "sizeChanged", null, null);
  }

  /**
   * Initializes size values.
   */
  void initSize() {
    // decides whether handling rows or columns
    if (isRow) {
      // Calculates the original row size.
      CalcSheet calcSheet = (CalcSheet) getEditorActivity().getBook().getActiveSheet();
      SelectionRange range = calcSheet.getSelection();
      int selectionCount = range.getRangeCount();
      // The active range's first row is the reference height. Any differing row, or a range
      // clipped to the sheet's used rows while the reference is not the default height, yields -1,
      // meaning the heights are mixed.
      double rowSize = calcSheet.getRowHeightInPoints(range.getActiveRange().firstRow);
      int sheetFirstRow = calcSheet.getFirstRow();
      int sheetLastRow = calcSheet.getLastRowIndex();
      for (int i = 0; i < selectionCount; i++) {
        CellRange cellRange = range.getRange(i);
        int firstRow = Math.max(cellRange.firstRow, sheetFirstRow);
        int lastRow = Math.min(cellRange.lastRow, sheetLastRow);
        for (int k = firstRow; k <= lastRow; k++) {
          if (rowSize != calcSheet.getRowHeightInPoints(k)) {
            rowSize = -1;
            break;
          }
        }
        if ((firstRow != cellRange.firstRow || lastRow != cellRange.lastRow) && 
            rowSize !=  calcSheet.getDefaultRowHeight() / 20.0) {
          rowSize = -1;
          break;
        }
      }
      originalSize = rowSize;
    } else {
      // Calculates the original column size.
      CalcSheet calcSheet = ((CalcSheet) getEditorActivity().getBook().getActiveSheet());
      SelectionRange range = calcSheet.getSelection();
      ColumnModel colModel = calcSheet.getColumnModel();
      // Column widths are compared without padding and within 1e-7. A differing column sets -1 and
      // ends only that range's inner loop.
      double colSize = colModel.toCharacters(colModel.getColumnWidth((int) range.getActiveRange().firstCol) 
          - colModel.getMargin());
      int selectionCount = calcSheet.getSelection().getRangeCount();
      for (int i = 0; i < selectionCount; i++) {
        CellRange cr = range.getRange(i);
        for (int k = cr.firstCol; k <= cr.lastCol; k++) {
            if (Math.abs(colSize - colModel.toCharacters(colModel.getColumnWidth(k) - colModel.getMargin())) > 1e-07d) {
                colSize = -1;
                break;
            }
        }
      }
      originalSize = colSize;
    }
      
    // Updates members related to size.
    size = roundToHundredths(originalSize);
    // -1 (mixed sizes) and NaN show an empty field instead of a number.
    if (size == -1 || Double.isNaN(size)) {
      setSizeText("");
    } else {
      setSizeText("" + size);
    }
    sizeRangeEnabled = true;
    if (isRow) {
      // Named min and max are swapped in meaning: minSize holds the upper limit (409.5 for rows,
      // 255 for columns) and maxSize holds the lower limit 0. The click listener relies on this.
      setMinSize(409.5);
      setMaxSize(0);
    } else {
      setMinSize(255);
      setMaxSize(0);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected final void doIt(ActionParams params) {
    // Construct and show the dialog.
    Context context = getEditorActivity();
    // The dialog must be shown before initSize, because initSize writes into sizeView, which
    // buildDialog creates.
    showDialog(context);
    initSize();
  }
  
  /**
   * Shows this dialog.
   */
  Dialog showDialog(Context context) {
    Dialog dlg = this.buildDialog(context);
    dlg.show();
    return dlg;
    
  }
  
  /**
   * Creates a dialog.
   */
  private Dialog buildDialog(final Context context) {
    // Creates a dialog.
    AlertDialog dlg = new AlertDialog.Builder(context).create();
    
    // initialize a input component
    SizeInputView inputView = new SizeInputView(context);
    Resources resource = context.getResources();
    sizeView = inputView;
    
    // sets the title
    CharSequence title;
    try {
      if (isRow) {
        title = resource.getText(R.string.calc_row_height);
      } else {
        title = resource.getText(R.string.calc_col_width);
      }
    } catch (Resources.NotFoundException e) {
      title = resource.getText(R.string.calc_title_app);
    }
    dlg.setTitle(title);
    inputView.titleView.setText(title);
    
    // sets the message
    if (isRow) {
      inputView.messageView.setText(resource.getText(R.string.calc_row_height_zero_message));
    } else {
      inputView.messageView.setText(resource.getText(R.string.calc_column_width_zero_message));
    }
    
    // sets the buttons
    DialogInterface.OnClickListener listener = new OkClickListener(this);
    
    String okButtonText = context.getString(R.string.ok);
    dlg.setButton(DialogInterface.BUTTON_POSITIVE, okButtonText, listener);
    String cancelButtonText = context.getString(R.string.cancel);
    dlg.setButton(DialogInterface.BUTTON_NEGATIVE, cancelButtonText, 
            (DialogInterface.OnClickListener) null);
    
    
    dlg.setView(inputView);
    
    // Handles content changed.
    sizeView.inputField.addTextChangedListener(new SizeTextWatcher(this, dlg));
    
    // Handles dialog showing.
    dlg.setOnShowListener(new ShowKeyboardListener(this));
    return dlg;
  }

  /**
   * Sets the upper bound of the accepted size.
   * 
   * @param minSize
   */
  private void setMinSize(double minSize) {
    this.minSize = roundToHundredths(minSize);
  }

  /**
   * Sets the lower bound of the accepted size.
   * 
   * @param maxSize
   */
  private void setMaxSize(double maxSize) {
    this.maxSize = roundToHundredths(maxSize);
  }

  /**
   * Sets the text of the input field.
   * 
   * @param size
   */
  private void setSizeText(String size) {
    // A '.' is replaced by the locale's decimal separator so the text matches what
    // NumberFormatter.parse expects back.
    sizeView.inputField.setText(size.replace('.', NumberFormatter.getSymbols().decimalSeparator));
    sizeView.inputField.selectAll();
  }

  /**
   * Gets a double value rounded to hundredths place.
   * 
   * @param value
   * @return The rounded value.
   */
  private static double roundToHundredths(double value) {
    // Rounds to two decimals, for example 12.345 becomes 12.35 (half up via Math.round), subject
    // to binary floating-point representation.
    return Math.round(Math.pow(10, 2) * value) / Math.pow(10, 2);
  }

    /**
     * OK button listener. It parses the entered size, checks it against the limits, and applies it or
     * reopens the dialog.
     */
    static final class OkClickListener implements DialogInterface.OnClickListener {

      /** The enclosing instance. */
      final SizeResizeAction owner;


      /** Constructs the OK button listener.
       *@param sizeResizeAction the enclosing action
       */
      OkClickListener(SizeResizeAction sizeResizeAction) {
        this.owner = sizeResizeAction;
      }

      @Override
      public final void onClick(DialogInterface dialog, int which) {
        SizeResizeAction si = owner;
        try {
          // An empty field yields NaN, which skips applying any size.
          if (si.sizeView.inputField.getText().toString().equals("")) {
              si.size = Double.NaN;

          } else {
              new NumberFormatter();
              double rval = NumberFormatter.parse(String.valueOf(si.sizeView.inputField.getText().toString()));
              if (si.sizeRangeEnabled == false) {
                  si.size = rval;
              } else if (si.minSize < rval || si.maxSize > rval) {
                  CalcEditorActivity editorActivity = si.getEditorActivity();
                  Resources resource = editorActivity.getResources();
                  if (si.isRow) {
                      // Informs the user.
                      editorActivity.showToastMessage(
                                          resource.getText(R.string.calc_row_height_message).toString(),
                                          Gravity.CENTER);
                  } else {
                      editorActivity.showToastMessage(
                                          resource.getText(R.string.calc_column_width_message).toString(),
                                          Gravity.CENTER);
                  }
                  // Shows dialog again and recalculate.
                  si.showDialog(si.getEditorActivity());
                  si.initSize();
                  // -1 after reopening ensures the rejected value is not applied.
                  si.size = -1;
              } else {
                  si.size = rval;
              }
            }
          } catch (Exception e) {
            CalcEditorActivity editorActivity = si.getEditorActivity();
            Resources resource = editorActivity.getResources();
            editorActivity.showToastMessage(resource.getText(R.string.calc_row_col_size_error_message).toString(), Gravity.CENTER);
            si.showDialog(editorActivity);
            si.initSize();
            si.size = -1;
          }
          // Applies the changed size value to the selected rows or columns.
          if (si.size != -1 && !Double.isNaN(si.size)) {
              if (si.isRow) {
                SizeResizeAction.applyRowHeight(si, si.size);
              } else {
                SizeResizeAction.applyColumnWidth(si, si.size);
              }
          }
        }
    }

    static final class ShowKeyboardListener implements DialogInterface.OnShowListener {

      /** The enclosing instance. */
      final SizeResizeAction owner;

      /** Constructs the dialog show listener.
       *@param sizeResizeAction */
      ShowKeyboardListener(SizeResizeAction sizeResizeAction) {
        owner = sizeResizeAction;
      }

      @Override
      public final void onShow(DialogInterface dialog) {
        // Shows a soft keyboard.
        InputMethodUtil.showSoftInput((InputMethodManager) owner.getEditorActivity()
            .getSystemService(Context.INPUT_METHOD_SERVICE), 
                owner.sizeView.inputField,
              InputMethodManager.SHOW_IMPLICIT, null);
      }

    }

    /**
     * Size field listener. The OK button is enabled only while the field holds some text (an empty
     * field gives no size to apply).
     */
    static final class SizeTextWatcher implements TextWatcher {

      /** The enclosing instance. */
      final SizeResizeAction owner;

      /** The size dialog. */
      final AlertDialog dialog;

      /** Constructs the size field listener.
       *@param sizeResizeAction the enclosing action
       *@param dlg the size dialog
       */
      SizeTextWatcher(SizeResizeAction sizeResizeAction, AlertDialog dlg) {
        this.owner = sizeResizeAction;
        this.dialog = dlg;
      }

      @Override
      public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public final void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public final void afterTextChanged(Editable s) {
        // The button exists only once the dialog is shown.
        Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (ok != null) {
          ok.setEnabled(s.length() > 0);
        }
      }
    }
}
