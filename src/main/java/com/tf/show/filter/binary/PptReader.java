package com.tf.show.filter.binary;

import com.tf.base.TFLog;
import com.tf.common.imageutil.TFPicture;
import com.tf.common.imageutil.util.ImageFormatDetector;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.RectangularBounds;
import com.tf.show.doc.DocumentInfo;
import com.tf.show.doc.Master;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.PlaceholderProperty;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.drawingmodel.ShowClientData;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.doc.text.TextStyleKeys;
import com.tf.show.filter.AbstractShowReader;
import com.tf.show.filter.ShowFilterException;
import com.tf.show.util.PlaceholderUtil;
import com.thinkfree.io.DocumentSession;
import com.thinkfree.io.RoBinary;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.poi.hslf.usermodel.HSLFAutoShape;
import org.apache.poi.hslf.usermodel.HSLFGroupShape;
import org.apache.poi.hslf.usermodel.HSLFNotes;
import org.apache.poi.hslf.usermodel.HSLFPictureData;
import org.apache.poi.hslf.usermodel.HSLFPictureShape;
import org.apache.poi.hslf.usermodel.HSLFShape;
import org.apache.poi.hslf.usermodel.HSLFSimpleShape;
import org.apache.poi.hslf.usermodel.HSLFSlide;
import org.apache.poi.hslf.usermodel.HSLFSlideMaster;
import org.apache.poi.hslf.usermodel.HSLFSlideShow;
import org.apache.poi.hslf.usermodel.HSLFTextParagraph;
import org.apache.poi.hslf.usermodel.HSLFTextRun;
import org.apache.poi.hslf.usermodel.HSLFTextShape;
import org.apache.poi.sl.usermodel.PaintStyle;
import org.apache.poi.sl.usermodel.Placeholder;
import org.apache.poi.sl.usermodel.TextParagraph.TextAlign;

/**
 * Reads a PowerPoint 97-2003 (.ppt) file into the document, handing the record tree on to Apache
 * POI's HSLF: the slide size, the masters, each slide with its shapes (place, kind, placeholder,
 * fill, line, pictures into the document's picture store, text with its paragraph and character
 * formatting) and the text of its notes. Units: points in the file, twips in the model.
 */
public class PptReader extends AbstractShowReader {

	/** twips in a point */
	static final int TWIPS = 20;

	ShowDoc resultDoc;

	public PptReader(DocumentSession ds) {
		super(ds);
	}

	@Override
	public void read(RoBinary binary, ShowDoc doc) throws ShowFilterException {
		InputStream in = binary.getInputStream();
		try {
			HSLFSlideShow show = new HSLFSlideShow(in);
			try {
				read(show, doc);
			} finally {
				show.close();
			}
			resultDoc = doc;
		} catch (IOException e) {
			TFLog.debug(TFLog.Category.SHOW, e.getMessage(), e);
			// not a presentation POI can read
			throw new ShowFilterException(1006);
		} catch (RuntimeException e) {
			TFLog.debug(TFLog.Category.SHOW, e.getMessage(), e);
			throw new ShowFilterException(1006);
		}
	}

	final void read(HSLFSlideShow show, ShowDoc doc) {
		Dimension size = show.getPageSize();
		doc.getPageSetup().setPaperTypeWithSize(6, new awt.b(size.width * TWIPS, size.height * TWIPS), true);

		List<HSLFSlideMaster> masters = show.getSlideMasters();
		Master[] read = new Master[masters.size()];
		for (int i = 0; i < read.length; i++) {
			read[i] = new Master(doc);
			doc.addMaster(read[i]);
		}
		for (HSLFSlide page : show.getSlides()) {
			Slide slide = new Slide(doc);
			slide.name = page.getSlideName();
			slide.hidden = page.isHidden();
			int index = masters.indexOf(page.getMasterSheet());
			if (index >= 0) {
				slide.master = read[index];
				slide.linkInfo.masterId = read[index].slideId;
			}
			doc.addSlide(slide);
			readShapes(doc, slide, page.getShapes());
			HSLFNotes notes = page.getNotes();
			if (notes != null) {
				String text = notesText(notes);
				if (text != null) {
					slide.setNoteText(text);
				}
			}
		}
	}

	/** the shapes of a sheet, those of groups taken out of them in their place */
	private void readShapes(ShowDoc doc, Slide slide, List<HSLFShape> shapes) {
		for (HSLFShape source : shapes) {
			if (source instanceof HSLFGroupShape) {
				readShapes(doc, slide, ((HSLFGroupShape) source).getShapes());
			} else if (source instanceof HSLFSimpleShape) {
				slide.addShape(readShape(doc, slide, (HSLFSimpleShape) source));
			}
		}
	}

	private IShape readShape(ShowDoc doc, Slide slide, HSLFSimpleShape source) {
		// a picture is a picture frame to the model, whatever kind of shape it was drawn in
		int type = source instanceof HSLFPictureShape ? 75 : source.getShapeType() == null ? 1 : source.getShapeType().nativeId;
		ShowAutoShape shape = new ShowAutoShape(type);
		shape.setShapeID(slide.nextShapeId());
		Rectangle2D anchor = source.getAnchor();
		shape.setBounds(new RectangularBounds((int) Math.round(anchor.getX() * TWIPS), (int) Math.round(anchor.getY() * TWIPS),
			(int) Math.round(anchor.getWidth() * TWIPS), (int) Math.round(anchor.getHeight() * TWIPS)));
		if (source.getFlipHorizontal()) {
			shape.setFlipH(true);
		}
		if (source.getFlipVertical()) {
			shape.setFlipV(true);
		}
		if (source.getRotation() != 0) {
			shape.setRotation(source.getRotation());
		}
		int placeholder = toPlaceholderType(source.getPlaceholder());
		if (placeholder != PlaceholderUtil.TYPE_NONE) {
			shape.setClientData(new ShowClientData(new PlaceholderProperty(placeholder, 0, 0)));
		}
		if (source instanceof HSLFPictureShape) {
			int index = addPicture(doc, ((HSLFPictureShape) source).getPictureData());
			if (index > 0) {
				BlipFormat blip = new BlipFormat();
				blip.setIntProperty(BlipFormat.intKeyFlag1, index);
				shape.setBlipFormat(blip);
			}
		} else if (source instanceof HSLFAutoShape || source instanceof HSLFTextShape) {
			Color fill = source.getFillColor();
			FillFormat format = new FillFormat();
			format.setFilled(fill != null);
			if (fill != null) {
				format.setFillType(0);
				format.setColor(new MSOColor(fill));
			}
			shape.setFillFormat(format);
		}
		Color lineColor = source.getLineColor();
		LineFormat line = new LineFormat();
		line.setVisible(lineColor != null);
		if (lineColor != null) {
			line.setColor(new MSOColor(lineColor));
			line.setWidth(source.getLineWidth());
		}
		shape.setLineFormat(line);
		if (source instanceof HSLFTextShape) {
			readText(shape, (HSLFTextShape) source);
		}
		return shape;
	}

	/** the text of the shape, paragraphs split by '\n', with its formatting */
	private static void readText(ShowAutoShape shape, HSLFTextShape source) {
		List<HSLFTextParagraph> paragraphs = source.getTextParagraphs();
		if (paragraphs == null || paragraphs.isEmpty()) {
			return;
		}
		DefaultStyledDocument doc = new DefaultStyledDocument();
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < paragraphs.size(); i++) {
			if (i > 0) {
				text.append('\n');
			}
			for (HSLFTextRun run : paragraphs.get(i).getTextRuns()) {
				text.append(runText(run));
			}
		}
		try {
			if (text.length() > 0) {
				doc.insertString(0, text.toString(), null);
			}
		} catch (com.tf.show.doc.text.BadLocationException e) {
			TFLog.debug(TFLog.Category.SHOW, e.getMessage(), e);
		}
		int offset = 0;
		for (HSLFTextParagraph paragraph : paragraphs) {
			SimpleAttributeSet attributes = new SimpleAttributeSet();
			attributes.setLevel(paragraph.getIndentLevel());
			TextAlign align = paragraph.getTextAlign();
			if (align != null) {
				attributes.addAttribute(TextAttributes.ALIGNMENT, Integer.valueOf(toAlignment(align)));
			}
			doc.setParagraphAttributes1(offset, 0, attributes, false);
			for (HSLFTextRun run : paragraph.getTextRuns()) {
				int length = runText(run).length();
				if (length > 0) {
					doc.setCharacterAttributes1(offset, length, characterAttributes(run), false);
				}
				offset += length;
			}
			offset++;
		}
		int phType = PlaceholderUtil.getPlaceholderType(shape);
		doc.setTextType(PlaceholderUtil.isPlaceholder(shape) ? TextStyleKeys.getTextStyleType(phType) : 4);
		doc.setShapeObject(shape);
		shape.setClientTextbox(new ShowClientTextbox(doc));
	}

	/** a run's text without the paragraph's end, soft line breaks as the model keeps them */
	private static String runText(HSLFTextRun run) {
		String text = run.getRawText();
		if (text == null) {
			return "";
		}
		text = text.replace("\r", "").replace('\n', '\u000b');
		return text;
	}

	private static SimpleAttributeSet characterAttributes(HSLFTextRun run) {
		SimpleAttributeSet attributes = new SimpleAttributeSet();
		attributes.addAttribute(TextAttributes.BOLD, Boolean.valueOf(run.isBold()));
		attributes.addAttribute(TextAttributes.ITALIC, Boolean.valueOf(run.isItalic()));
		if (run.isUnderlined()) {
			attributes.addAttribute(TextAttributes.UNDERLINE, Integer.valueOf(1));
		}
		if (run.isStrikethrough()) {
			attributes.addAttribute(TextAttributes.STRIKE_THROUGH, Boolean.TRUE);
		}
		Double size = run.getFontSize();
		if (size != null) {
			TextAttributes.setFontSize(attributes, size.floatValue());
		}
		PaintStyle paint = run.getFontColor();
		if (paint instanceof PaintStyle.SolidPaint) {
			Color color = ((PaintStyle.SolidPaint) paint).getSolidColor().getColor();
			if (color != null) {
				FillFormat fill = new FillFormat();
				fill.setFilled(true);
				fill.setFillType(0);
				fill.setColor(new MSOColor(color));
				TextAttributes.applyFill(attributes, fill);
			}
		}
		return attributes;
	}

	/** the picture in the document's picture store; its number, or -1 */
	private static int addPicture(ShowDoc doc, HSLFPictureData data) {
		if (data == null) {
			return -1;
		}
		RoBinary binary = RoBinary.wrap(data.getData());
		return doc.getDrawingGroupContainer().getBlipStore().addPicture(
			new TFPicture(binary, ImageFormatDetector.detectType(binary)));
	}

	/** the text of the notes' body, null when it has none */
	private static String notesText(HSLFNotes notes) {
		StringBuilder text = new StringBuilder();
		for (HSLFShape shape : notes.getShapes()) {
			if (shape instanceof HSLFTextShape && toPlaceholderType(((HSLFTextShape) shape).getPlaceholder()) == PlaceholderUtil.TYPE_BODY) {
				if (text.length() > 0) {
					text.append('\n');
				}
				text.append(((HSLFTextShape) shape).getText().replace('\r', '\n'));
			}
		}
		return text.length() == 0 ? null : text.toString();
	}

	static int toAlignment(TextAlign align) {
		switch (align) {
		case CENTER:
			return 1;
		case RIGHT:
			return 2;
		case JUSTIFY:
			return 3;
		case DIST:
			return 4;
		default:
			return 0;
		}
	}

	static int toPlaceholderType(Placeholder placeholder) {
		if (placeholder == null) {
			return PlaceholderUtil.TYPE_NONE;
		}
		switch (placeholder) {
		case TITLE:
			return PlaceholderUtil.TYPE_TITLE;
		case CENTERED_TITLE:
			return PlaceholderUtil.TYPE_CENTER_TITLE;
		case BODY:
			return PlaceholderUtil.TYPE_BODY;
		case SUBTITLE:
			return PlaceholderUtil.TYPE_SUBTITLE;
		case DATETIME:
			return PlaceholderUtil.TYPE_DATE;
		case SLIDE_NUMBER:
			return PlaceholderUtil.TYPE_SLIDE_NUMBER;
		case FOOTER:
			return PlaceholderUtil.TYPE_FOOTER;
		case HEADER:
			return PlaceholderUtil.TYPE_HEADER;
		case CONTENT:
		case PICTURE:
		case TABLE:
		case CHART:
		case MEDIA:
		case CLIP_ART:
		case DGM:
			return PlaceholderUtil.TYPE_OBJECT;
		case SLIDE_IMAGE:
			return PlaceholderUtil.TYPE_SLIDE_IMAGE;
		default:
			return PlaceholderUtil.TYPE_NONE;
		}
	}

	@Override
	public final DocumentInfo getDocument() {
		return resultDoc;
	}
}
