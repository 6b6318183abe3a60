/*
 * Supplies Android text measurement by extending UndoManager; BookLoadCallback registers one as
 * the shared instance. Callers asking that instance get digit and zero widths for cell fonts and
 * the external storage root. Two Paint objects are kept. The main one is changed by every
 * digit-width call. Zero-width calls copy it into a scratch paint first, so their font change does
 * not stick. One BookConfig is shared by the whole process through the static getter.
 */
package com.tf.thinkdroid.calc;

import android.graphics.Paint;
import android.os.Environment;

import com.tf.spreadsheet.doc.BookConfig;
import com.tf.spreadsheet.doc.UndoManager;
import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.spreadsheet.doc.format.FontTable;
import com.tf.thinkdroid.calcchart.view.util.PaintUtils;
import com.tf.thinkdroid.drawing.view.ShapePaintHelper;

public final class CalcTextMeasurer extends UndoManager {
   /** the spreadsheet's settings for the process */
   private static final BookConfig bookConfig = new BookConfig();

   private Paint paint;
   private Paint scratchPaint;

   public CalcTextMeasurer(String name) {
      super(name);
      Paint defaultPaint = ShapePaintHelper.createDefaultPaint();
      this.paint = defaultPaint;
      Paint otherPaint = ShapePaintHelper.createDefaultPaint();
      this.scratchPaint = otherPaint;
      float textSize = CellFont.computePixels(FontTable.defaultSize, 1.0F);
      this.paint.setAntiAlias(true);
      this.paint.setTextSize(textSize);
   }

   public static BookConfig getBookConfig() {
      return bookConfig;
   }

   @Override
   public final double getDigitWidth(CellFont font) {
      Paint target = this.paint;
      PaintUtils.applyFont(target, font, 1.0F);
      // Average width of one digit, rounded
      short width = (short)((int)(0.5F + this.paint.measureText("0123456789") / 10));
      return (double)width;
   }

   @Override
   public final double getZeroWidth(CellFont font) {
      Paint target = this.scratchPaint;
      // The copy resets the scratch paint to the main paint's current state, so font settings from
      // an earlier zero-width call do not carry over.
      target.set(this.paint);
      PaintUtils.applyFont(target, font, 1.0F);
      // Unlike the digit width, this is truncated, not rounded: 7.9 pixels yields 7.
      return (double)((int)target.measureText("0"));
   }

   @Override
   public final String getStoragePath() {
      return Environment.getExternalStorageDirectory().getAbsolutePath();
   }
}
