/*
 * Static helpers for a shape's styled text. They fetch its text document and the attributes at an
 * offset, compute where a text view's content sits inside the shape's box, and find a hyperlink id
 * on the shape or in its text. getTextAttributes builds on getTextDocument; the other two helpers
 * stand alone.
 */
package com.tf.thinkdroid.show.action;

import java.awt.Insets;
import java.awt.geom.Rectangle2D;
import com.tf.base.TFLog;
import com.tf.drawing.IShape;
import com.tf.show.doc.drawingmodel.ShowClientData;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.text.AttributeHelper;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.TextAttributeSet;
import com.tf.show.doc.text.TextAttributes;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.text.RootView;

/**
 * This class serves useful functions for text editing and drawing in {@link IShape IShape}
 *
 */
public final class ShapeTextUtils {

    /**
     * Returns null when the shape or its client textbox is null.
     */
    public static DefaultStyledDocument getTextDocument(IShape shapeId) {
        DefaultStyledDocument doc = null;
        if (shapeId != null) {
            ShowClientTextbox clientData = (ShowClientTextbox) shapeId.getClientTextbox();
            if (clientData != null) {
                doc = clientData.textDoc;
            }
        }

        return doc;
    }

    /**
     * index is a document offset, and paraAttr selects the enclosing paragraph element instead of
     * the character run. A null at any step gives null.
     */
    public static TextAttributeSet getTextAttributes(IShape shapeId, int index, boolean paraAttr) {
        TextAttributeSet ta = null;
        if (shapeId != null) {
            DefaultStyledDocument doc = getTextDocument(shapeId);
            if (doc != null) {
                AttributeHelper ae = null;
                if (paraAttr) {
                    ae = doc.getParagraphElement(index);
                } else {
                    ae = doc.getCharacterElement(index);
                }
                if (ae != null) {
                    ta = ae.getAttributes();
                }
            }
        }

        return ta;
    }

    /**
     * Returns {dx, dy}, the offset of the text view inside a px by py box, with the insets scaled
     * by ShowUtils.scaleUp. The first switch shifts the text by align using its bottom bound, and
     * the second places it by the first paragraph's alignment using its right bound. For geom 1,
     * 6, 7, 8, 9 and 10 both shifts move to the other axis with width and height swapped. Each
     * switch therefore writes a different axis, and the second never overwrites the first.
     */
    public static float[] computeTextPosition(RootView textView, Insets insets,
            int align, float px, float py, int geom) {
        float dx = 0;
        float dy = 0;
        float oy = textView.getBottomBound();
        float ox = textView.getRightBound();
        float topMargin = ShowUtils.scaleUp(insets.top);
        float bottomMargin = ShowUtils.scaleUp(insets.bottom);
        float leftMargin = ShowUtils.scaleUp(insets.left);
        float rightMargin = ShowUtils.scaleUp(insets.right);

        Rectangle2D.Float rect1 = new Rectangle2D.Float(leftMargin, topMargin, px, py);
        Rectangle2D.Float rect2 = new Rectangle2D.Float(topMargin, rightMargin, py, px);

        dx = rect1.x;
        dy = rect1.y;

        //to set the text baseline
        switch (align) {
            case 1:
            case 4: {
                if (geom == 1 ||
                        geom == 6 ||
                        geom == 8 ||
                        geom == 9 ||
                        geom == 10) {
                    dx -= (rect2.height - oy) / 2;
                } else if (geom == 7) {
                    dx += (rect2.height - oy) / 2;
                } else {
                    dy += (rect1.height - oy) / 2;
                }
                break;
            }
            case 2:
            case 5:
            case 7:
            case 9: {
                if (geom == 1 ||
                        geom == 6 ||
                        geom == 8 ||
                        geom == 9 ||
                        geom == 10) {
                    dx -= (rect2.height - leftMargin - oy);
                } else if (geom == 7) {
                    dx += (rect2.height - leftMargin - oy);
                } else {
                    dy += (rect1.height - bottomMargin - oy);
                }
                break;
            }
            default: {
                break;
            }
        }

        // horizontal alignment of the first paragraph
        int alignment = TextAttributes.getAlignment(textView.getDocument().getParagraphElement(0));
        switch (alignment) {
            case 1: {
                if (geom == 1 ||
                        geom == 6 ||
                        geom == 8 ||
                        geom == 9 ||
                        geom == 10) {
                    dy = -((ox - py) * 0.5f - topMargin);
                } else if (geom == 7) {
                    dy = (ox - py) * 0.5f - topMargin;
                } else {
                    dx = (px - ox) * 0.5f + leftMargin;
                }
                break;
            }
            case 2: {
                if (geom == 1 ||
                        geom == 6 ||
                        geom == 8 ||
                        geom == 9 ||
                        geom == 10) {
                    dy = -(ox - py - topMargin);
                } else if (geom == 7) {
                    dy = ox - py - topMargin;
                } else {
                    dx = px - ox + leftMargin;
                }
                break;
            }
            default: {
                break;
            }
        }

        return new float[]{dx, dy};
    }

    /**
     * Gets the hyperlink click-id from the given text shape.
     */
    public static Integer getHyperlinkClickId(IShape shape) {
        Integer hlinkClickId;
        ShowClientData cd = (ShowClientData) shape.getClientData();
        hlinkClickId = (cd != null) ? cd.hlinkClickID : null;
        // The client-data id is used first. Only a null or -1 there triggers a scan of the text
        // offset by offset, which takes the first defined id that is not -1. If neither source has
        // an id, the result stays null or -1, so callers must check for both.
        if (hlinkClickId == null || hlinkClickId == -1){
            try {
                ShowClientTextbox tb = (ShowClientTextbox) shape.getClientTextbox();
                DefaultStyledDocument document = tb.textDoc;
                for(int i = 0; i < document.getLength(); i++){
                    TextAttributeSet localTextAttributeSet = document.getCharacterElement(i).getAttributes();
                    Integer id = localTextAttributeSet.isDefined(TextAttributes.HYPERLINK_ID) ? ((Integer) localTextAttributeSet.getAttribute(TextAttributes.HYPERLINK_ID)) : null;
                    if(id != null && id != -1){
                        hlinkClickId = id;
                        break;
                    }
                }
            } catch (Exception e) {
                // A failure during the scan, such as a missing textbox, is only logged, and the
                // value found so far is returned.
                TFLog.warn(TFLog.Category.SHOW, e.getMessage());
            }
        }
        return hlinkClickId;
    }
}
