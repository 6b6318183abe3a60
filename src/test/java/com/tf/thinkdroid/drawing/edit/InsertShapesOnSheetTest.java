/*
 * Makes a CalcDocument with one sheet and adds three shapes to it through ShapeFactory: an arrowed
 * line, a default text box and a picture. It checks each shape's type and format properties, that
 * the picture's data is kept in the book's blip store under the id its blip format holds, and that
 * the sheet lists all three with distinct ids.
 */
package com.tf.thinkdroid.drawing.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tf.calc.doc.CalcDocument;
import com.tf.calc.doc.CalcSheet;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.TextFormat;
import com.tf.spreadsheet.doc.ClientTextBox;
import com.thinkfree.io.RoBinary;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The spreadsheet editor's insert actions make shapes on the active sheet through ShapeFactory:
 * an arrow, a text box with the sheet's kind of text, a picture kept in the book's pictures.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class InsertShapesOnSheetTest {

	@Test
	public void insertShapesOnSheet() throws Exception {
		CalcDocument book = new CalcDocument();
		// Sheets are made by count, then fetched by index from zero.
		book.setSheetCount(1);
		CalcSheet sheet = book.getSheet(0);

		// a line with both arrow flags: a plain line (20) with arrows at both ends
		IShape arrow = ShapeFactory.createAutoShape(sheet, 0xC0000014);
		// Only the 20 is left as the type; the flag bits turn into a start arrow and an end arrow,
		// each of type 1.
		assertEquals(20, arrow.getShapeType());
		assertEquals(1, arrow.getLineFormat().getIntProperty(LineFormat.START_ARROW_TYPE));
		assertEquals(1, arrow.getLineFormat().getIntProperty(LineFormat.END_ARROW_TYPE));

		IShape box = ShapeFactory.createDefaultTextbox(sheet);
		// A text box on a sheet gets the spreadsheet's ClientTextBox and an alignment of 2.
		assertTrue(box.getClientTextbox() instanceof ClientTextBox);
		assertEquals(2, box.getTextFormat().getIntProperty(TextFormat.ALIGNMENT));

		// A 2 by 2 image written as PNG bytes, which ShapeFactory places in a frame of 20 by 10.
		BufferedImage image = new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		IShape picture = ShapeFactory.createPictureShape(sheet, RoBinary.wrap(png.toByteArray()),
				new RectangularBounds(new Rectangle(0, 0, 20, 10)));
		// intKeyFlag1 of the blip format holds the key of the picture in book.blipStore.
		int pictureId = picture.getBlipFormat().getIntProperty(BlipFormat.intKeyFlag1);
		assertNotNull(book.blipStore.getPicture(pictureId));

		assertEquals(3, sheet.getShapeCount());
		assertSame(box, sheet.getShapeById(box.getShapeID()));
		assertTrue(arrow.getShapeID() != box.getShapeID());
		// The picture, made last, has the sheet's highest id.
		assertEquals(picture.getShapeID(), sheet.getMaxShapeId());
	}
}
