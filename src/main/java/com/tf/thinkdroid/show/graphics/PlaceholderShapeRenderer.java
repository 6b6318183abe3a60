/*
 * Draws placeholder shapes in the show editor and routes their text through an
 * EmptyTextShapeRenderer, so empty placeholders show prompt text. isTextShape treats a shape as
 * text only when it has a text frame that is also editable. drawTextBox skips text in preview
 * mode, and also skips the child shape that is selected while the editor is in text-select mode.
 * drawExtra lays out and draws a picture prompt whose font is derived from the master text style.
 */
package com.tf.thinkdroid.show.graphics;

import java.awt.Rectangle;
import android.content.Context;
import android.graphics.Canvas;

import com.tf.common.imageutil.CancelFlag;
import com.tf.drawing.ClientTextbox;
import com.tf.drawing.IShape;
import com.tf.drawing.TextFormat;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.text.AttributeSetCache;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.DocumentTextUtils;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.util.PaperSizeTable;
import com.tf.show.util.PlaceholderUtil;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.ShowViewController;
import com.tf.thinkdroid.show.text.RootView;

/**
 * A class for rendering a shape.
 * In order to manage a virtual text in the placeholder shape, the text is
 * drawn by an empty text renderer.
 */
public final class PlaceholderShapeRenderer extends MediaShapeRenderer {
    /** empty text renderer */
    EmptyTextShapeRenderer emptyTextRenderer = new EmptyTextShapeRenderer(activityContext);

    /**
     * ctor.
     * 
     * @param context   the context.
     * @param drawable the drawing shape.
     * @param showOutline true if outline have to drawn
     * @param preview true if the shape have to be drawn for preview
     */
    public PlaceholderShapeRenderer(Context context, IShape drawable, boolean showOutline, boolean preview) {
        // The emptyTextRenderer field initializer runs after this super call, so it already sees
        // the activityContext that MediaShapeRenderer stored.
        super(context, drawable, showOutline, preview);
    }
    
    @Override
    public final boolean isTextShape(IShape drawable) {
        return PlaceholderUtil.hasTextFrame(drawable) && PlaceholderUtil.isTextEditable(drawable);
    }
    
    @Override
    public final void drawTextBox(Canvas canvas, IShape shape, TextFormat textFmt,
            ClientTextbox tBox, int width, int height,
            CancelFlag cancelFlag) {
        if (preview && PlaceholderUtil.isPlaceholder(shape)) {
            return;
        }

        // Not to draw texts when the edit text mode is begin
        ShowEditorActivity activity = (ShowEditorActivity) this.activityContext;
        // The cast just above requires the context to be a ShowEditorActivity for any draw that
        // gets past the preview check.
        ShowViewController modeHandler = activity.getModeHandler();
        if (modeHandler.isTextSelectMode()) {
            IShape selShape = modeHandler.getSelectedChildShape();
            // Only the selected child shape itself is skipped; every other shape still draws its
            // text during text selection.
            if (selShape != null && selShape.equals(shape)) {
                return;
            }
        }
        
        emptyTextRenderer.drawTextbox(this.activityContext, canvas, shape, textFmt, tBox, width, height, cancelFlag);
    }

    /**
     * draw the virtual text for a picture placeholder
     * @param canvas
     * @param shape
     */
    @Override
    public final void drawExtra(Canvas canvas, IShape shape) {
        ShowDoc doc = (ShowDoc) shape.getContainer().getDocument();
        SimpleAttributeSet attr = AttributeSetCache.obtain();
        int type = 2;
        int depth = 0;
        // The base attributes come from the master text style for type 2 at depth 0, looked up on
        // the master of this shape's slide.
        attr.addAttributes(doc.getMaster(PaperSizeTable.getSlide(shape)).getMasterTextStyle(type, depth));
        float fontSize = TextAttributes.getFontSize(attr);
        float newSize = fontSize * 0.8f;
        // The size is cut to 80 percent and then truncated to a whole number, so 18 becomes 14.4
        // and is stored as 14.
        fontSize = (int) newSize;
        TextAttributes.setFontSize(attr, fontSize);

        DefaultStyledDocument document = new DefaultStyledDocument();
        document.setShapeObject(shape);
        
        String content = activityContext.getString(R.string.show_virtualtext_picture);
        DocumentTextUtils.insertString(document, 0, content, null);
        document.setCharacterAttributes2(0, content.length(), attr, false);
        // Bullets are turned off only after the character attributes have been applied, so the
        // change reaches the paragraph attributes alone.
        TextAttributes.setBullet(attr, false);
        document.setParagraphAttributes1(0, content.length(), attr, false);

        // The shape's text rectangle sets the layout box for the prompt.
        Rectangle rect = shape.getTextboxRect().getTextRect(shape, PaperSizeTable.getShapeRect(shape), true);

        // insets of a default text format
        TextFormat textFormat = new TextFormat();
        // A freshly created TextFormat supplies default insets, not the insets of the shape
        // itself.
        int horizontalInset = textFormat.getIntProperty(TextFormat.LEFT_INSET) + textFormat.getIntProperty(TextFormat.RIGHT_INSET);
        int verticalInset = textFormat.getIntProperty(TextFormat.TOP_INSET) + textFormat.getIntProperty(TextFormat.BOTTOM_INSET);

        // The layout width and height are the text rectangle minus the summed insets on each axis,
        // which are then scaled up to view units.
        float x = (float) rect.width - horizontalInset;
        float y = (float) rect.height - verticalInset;

        x = ShowUtils.scaleUp(x);
        y = ShowUtils.scaleUp(y);
        
        RootView view = new RootView(this.activityContext);
        view.loadDocument(document, x, y, 1.0F);
        view.updateLayout();

        // The canvas is shifted by the scaled sum of both insets on each axis before the view
        // draws.
        int dx = Math.round(ShowUtils.scaleUp(horizontalInset));
        int dy = Math.round(ShowUtils.scaleUp(verticalInset));

        // Saving and restoring the canvas keeps the translation from affecting later drawing on
        // the same canvas.
        int saveCount = canvas.save();
        canvas.translate(dx, dy);
        view.draw(canvas);
        // The cached attribute set is released only after the view, which was built from it, has
        // drawn.
        AttributeSetCache.release(attr);
        canvas.restoreToCount(saveCount);
    }

}
