/*
 * Turns a slide's shape list into flat Items that the PDF and SVG writers draw, converting
 * document units to points by dividing by 20. Only visible shapes with rectangular bounds become
 * Items, kept in list order. Each Item carries its fill as RGB, its picture bytes when the picture
 * type has an entry in PICTURE_TYPES, and its whole text with the size of the first character
 * element.
 */
package com.tf.show.editor.filter;

import java.awt.Color;
import java.awt.Dimension;
import com.tf.common.imageutil.TFPicture;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeList;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.DocumentTextUtils;
import com.tf.show.doc.text.TextAttributes;

import java.util.ArrayList;
import java.util.List;

/**
 * What the PDF and SVG writers draw of a slide: each visible shape's place (points), whether it is
 * an ellipse, its fill colour and its text with the size of its first letters.
 */
final class SlideItems {

    /** one shape to draw */
    static final class Item {
        float x;

        float y;

        float width;

        float height;

        boolean ellipse;

        /** RGB of the fill, or -1 when the shape is not filled */
        int fill = -1;

        String text;

        float fontSize;

        /** the picture the shape shows (PNG, JPEG or GIF bytes), or null */
        byte[] picture;

        /** the picture's MIME type */
        String pictureType;
    }

    /** the MIME types of the picture kinds drawn, by the drawing's picture type (0 GIF, 1 JPEG, 4 PNG) */
    private static final String[] PICTURE_TYPES = { "image/gif", "image/jpeg", null, null, "image/png", null, null, null,
        null, null, null, null, null };

    private SlideItems() {
    }

    /** the page size of the document in points: width, height */
    static float[] pageSize(ShowDoc doc) {
        Dimension size = doc.getPageSetup()._paperSize;
        // Example: a paper width of 14400 gives 720 points.
        return new float[] { size.width / 20f, size.height / 20f };
    }

    /** the shapes of the slide, back to front */
    static List<Item> items(Slide slide) {
        List<Item> items = new ArrayList<Item>();
        ShapeList shapes = slide.getShapeList();
        for (int i = 0; i < shapes.getShapeCount(); i++) {
            IShape shape = shapes.getShape(i);
            ShapeBounds bounds = shape.getBounds();
            // Hidden shapes and shapes without rectangular bounds produce no Item at all.
            if (shape.isHidden() || !(bounds instanceof RectangularBounds)) {
                continue;
            }
            RectangularBounds rect = (RectangularBounds) bounds;
            Item item = new Item();
            item.x = rect.getIntX() / 20f;
            item.y = rect.getIntY() / 20f;
            item.width = rect.getIntWidth() / 20f;
            item.height = rect.getIntHeight() / 20f;
            // Shape type 3 is drawn as an ellipse; every other type is drawn as a rectangle.
            item.ellipse = shape.getShapeType() == 3;
            FillFormat fill = shape.getFillFormat();
            if (fill != null && fill.isFilled() && fill.getColor() != null) {
                Color color = fill.getColor().resolveAwtColor(shape);
                if (color != null) {
                    // Masking drops the alpha byte, so the value is never negative and -1 stays
                    // free to mean unfilled; opaque red 0xFFFF0000 becomes 0xFF0000.
                    item.fill = color.getRGB() & 0xffffff;
                }
            }
            BlipFormat blip = shape.getBlipFormat();
            // With no blip format, or a property value of 0 or below, no picture is looked up.
            int index = blip == null ? 0 : blip.getIntProperty(BlipFormat.intKeyFlag1);
            TFPicture picture = index > 0 && slide.getDrawingGroupContainer() != null
                ? slide.getDrawingGroupContainer().getBlipStore().getPicture(index) : null;
            if (picture != null && picture.binary != null && picture.type >= 0 && PICTURE_TYPES[picture.type] != null) {
                item.picture = picture.binary.getBytes();
                item.pictureType = PICTURE_TYPES[picture.type];
            }
            DefaultStyledDocument doc = DocumentTextUtils.getDocument(shape);
            // With no document or empty text, text stays null and fontSize stays 0.
            if (doc != null && doc.getLength() > 0) {
                item.text = doc.getText(0, doc.getLength());
                // The whole text is drawn at this one size, taken from the character element at
                // offset 0.
                item.fontSize = TextAttributes.getFontSize(doc.getCharacterElement(0));
            }
            items.add(item);
        }
        return items;
    }
}
