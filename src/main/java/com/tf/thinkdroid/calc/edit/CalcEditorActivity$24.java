/*
 * Runnable that opens the in-place text editor for a shape. It hides the input panel, binds the
 * shape and its sheet and document to the editor's CalcShapeEditTextView, and rebuilds the shape's
 * text box as spannable text. Each font run becomes a separately styled piece, and the text box's
 * alignment values set a paragraph span and the view's gravity. The view is then filled, colored
 * with the shape fill, focused and shown, and several editing commands are turned off.
 */
package com.tf.thinkdroid.calc.edit;

import android.view.View;

import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.UnderlineSpan;

import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.spreadsheet.doc.ClientTextBox;
import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.FontTable;
import com.tf.spreadsheet.doc.text.ShortPair;
import com.tf.spreadsheet.doc.util.UnitConverter;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.edit.AutoFillHelper;
import com.tf.thinkdroid.calc.edit.view.CalcShapeEditTextView;
import com.tf.thinkdroid.calc.edit.view.FontFaceSpan;
import com.tf.thinkdroid.calc.edit.view.FontSizeSpan;
import com.tf.thinkdroid.calc.edit.view.UnderlineTypeSpan;
import com.tf.thinkdroid.common.text.TypefaceUtil;
import android.view.Gravity;
import android.text.Spanned;
import android.graphics.Typeface;

final class CalcEditorActivity$24 implements Runnable{
final CalcEditorActivity editor;
final IShape shape;
 CalcEditorActivity$24(CalcEditorActivity activity, IShape aShape){
 	this.editor = activity;
 	this.shape = aShape;
 }
 
 public final void run(){
    // Shape를 편집창에 보여지게 한다.
    editor.getEditorUiManager().setInputPanelVisibility(View.GONE);
    editor.surfaceBookView.requestFocus();
    CalcShapeEditTextView view = editor.shapeEditText;
    view.setDisableExtractUI(false);
    view.shape = this.shape;
    // The old rotation is kept in savedRotation and the shape is set to 0, so the text is edited
    // unrotated.
    view.savedRotation = view.shape.getRotation();
    view.shape.setRotateOK(CalcShapeEditTextView.isPlainShape(view.shape));
    view.shape.setRotation(0.0);
    // sheetView and shapeDocument are looked up from the hosting CalcViewerActivity only when
    // still null and are reused after that.
    if(view.sheetView == null){
        view.sheetView = ((CalcViewerActivity) view.getContext()).getBookView().viewModel;
    }
    if(view.shapeDocument == null){
        view.shapeDocument = ((CalcViewerActivity) view.getContext()).getBook();
    }
    view.shapeProperties = view.shapeDocument.getActiveSheet();
    view.spreadsheetDocument = (ClientTextBox) view.shape.getClientTextbox();
    // The base font is the font of the format found by the first column's format index, cloned so
    // that changes to baseFormat leave the sheet's font object alone.
    CellFormat format = view.shapeProperties.getCellFormatByIndex(view.shapeProperties.getColumnFormatIndex(0));
    view.baseFormat = (CellFont) view.shapeProperties.getFont(format).clone();
    ClientTextBox clientTextbox = (ClientTextBox) view.shape.getClientTextbox();
    FontTable fontTable = view.shapeDocument.fonts;
    // Default typeface for now; a run's font replaces it below.
    view.setTypeface(TypefaceUtil.getTypeface(fontTable.defaultFontName));
    SpannableStringBuilder builder = new SpannableStringBuilder();
    if(clientTextbox != null){
        String text = clientTextbox.text;
        ShortPair[] runs = clientTextbox.runs;
        if(runs != null){
            for(int i = 0; i < runs.length; i++){
                // Each run covers text from its own column up to the next run's column, or to the
                // end of the text for the last run; e.g. runs at columns 0 and 4 over "Hello
                // world" give "Hell" and "o world".
                int end = i < runs.length - 1 ? (int) runs[i + 1].column : text.length();
                CellFont font = (CellFont) fontTable.getFont(runs[i].format)
                        .clone();
                short start = runs[i].column;
                SpannableString string = new SpannableString(text.substring(start, end));
                int length = string.length();
                if(font.isBold()){
                    // Text typed at the start of a styled span takes the style; text typed at
                    // its end does not.
                    string.setSpan(new StyleSpan(Typeface.BOLD), 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                if(font.isItalic()){
                    string.setSpan(new StyleSpan(Typeface.ITALIC), 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                if(font.isStrikeout()){
                    string.setSpan(new StrikethroughSpan(), 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                if(font.isSuperscript()){
                    string.setSpan(new SuperscriptSpan(), 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                if(font.isSubscript()){
                    string.setSpan(new SubscriptSpan(), 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                // Any nonzero underline value adds both a plain UnderlineSpan and an
                // UnderlineTypeSpan that carries the underline kind and the font attributes.
                if(font.getUnderline() != 0){
                    string.setSpan(new UnderlineSpan(), 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    string.setSpan(new UnderlineTypeSpan(view, font.getUnderline(), font.attributes), 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                // The size is the font size in pixels times the sheet zoom, divided by the display
                // scale and rounded, and is used as a dip size; e.g. 20 px at zoom 1.5 and scale 2
                // gives 15.
                float scale = ((CalcEditorActivity) view.getContext()).getDisplayScale();
                int round = Math.round(UnitConverter.toPixel(font.size, false) * view.shapeProperties.getZoom() / scale);
                // Size spans are inclusive at both ends, so text typed at either end keeps the
                // size.
                string.setSpan(new AbsoluteSizeSpan(round, true), 0, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                string.setSpan(new FontSizeSpan(font.size), 0, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                // The color is the palette value for the font's color index.
                string.setSpan(new ForegroundColorSpan(view.shapeDocument.getPalette().getColorValue(font.color)), 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                string.setSpan(new FontFaceSpan(font.name, font.charSet), 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // The typeface is set only while nothing has been appended yet, so it ends up as
                // the font of the first non-empty run.
                if(builder.length() == 0){
                    view.setTypeface(TypefaceUtil.getTypeface(font.name));
                }
                builder.append(string);
            }
        } else{
            // Without runs, the plain text is appended with no spans.
            builder.append(text);
        }
        AlignmentSpan.Standard standard = null;
        // Cases 0 and 8388608 give normal alignment, 16777216 gives centre and 33554432 gives
        // opposite; any other value adds no alignment span.
        switch(clientTextbox.horizontalAlignment){
            case 0:
            case 8388608:
                standard = new AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL);
                break;
            case 16777216:
                standard = new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER);
                break;
            case 33554432:
                standard = new AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE);
                break;
            default:
                break;
        }
        if(standard != null){
            // One alignment span covers the whole built text.
            builder.setSpan(standard, 0, builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        // Other values keep the current
        // gravity.
        switch(clientTextbox.verticalAlignment){
            case 0:
                view.setGravity(Gravity.TOP);
                break;
            case 524288:
                view.setGravity(Gravity.CENTER_VERTICAL);
                break;
            case 1048576:
                view.setGravity(Gravity.BOTTOM);
                break;
            default:
                break;
        }
    }
    view.setText(builder);
    // The watcher is added only after setText, so loading the text does not reach it, and
    // textChanged is reset to false below for the same reason.
    view.addTextChangedListener(view);
    view.updateBounds();
    FillFormat fillFormat = view.shape.getFillFormat();
    // The fill color is the resolved RGB of the shape's fill color, or -1 when the shape has no
    // fill format or no fill color.
    int color = fillFormat != null && fillFormat.getColor() != null ? fillFormat.getColor().resolveAwtColor(view.shape).getRGB() : -1;
    view.paint.setColor(color);
    view.setSelection(0);
    view.textChanged = false;
    view.setVisibility(View.VISIBLE);
    view.requestFocus();
    editor.onShapeEditStart();
    // Undo, redo, font menu and shape format commands are turned off while the shape text is being
    // edited.
    editor.getEditorUiManager().forwardBooleanCommand(R.id.calc_act_undo, false);
    editor.getEditorUiManager().forwardBooleanCommand(R.id.calc_act_redo, false);
    editor.getEditorUiManager().forwardBooleanCommand(R.id.calc_act_font_menu, false);
	editor.getEditorUiManager().forwardBooleanCommand(R.id.calc_act_format_shape, false);
	
	// handling autofill manager
	AutoFillHelper.hide(editor);
	
	// The overlay is hidden as the last step, after the autofill helper is hidden.
	editor.swicthHideOverlayView(true);
 }
/* End Class : CalcEditorActivity$24 */
}
