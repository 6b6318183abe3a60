package com.tf.show.filter.binary;

import com.tf.base.TFLog;
import com.tf.common.imageutil.TFPicture;
import com.tf.common.imageutil.util.ImageFormatDetector;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.ColorScheme;
import com.tf.drawing.ColorSchemeKey;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLTheme;
import com.tf.show.doc.DocumentInfo;
import com.tf.show.doc.Layout;
import com.tf.show.doc.Master;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.binaryrecord.FontCollection;
import com.tf.show.doc.drawingmodel.PlaceholderProperty;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.drawingmodel.ShowClientData;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableCellProperties;
import com.tf.show.doc.table.TableElementList;
import com.tf.show.doc.table.TableGridColumn;
import com.tf.show.doc.table.TableRow;
import com.tf.show.doc.table.TextBody;
import com.tf.show.doc.table.style.factory.TableStyleIDList;
import com.tf.show.doc.table.type.STCoordinate;
import com.tf.show.doc.text.DocumentTextUtils;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.doc.text.TextStyleKeys;
import com.tf.show.filter.AbstractShowReader;
import com.tf.show.filter.ShowFilterException;
import com.tf.show.filter.binary.util.BinaryRecordFactory;
import com.tf.show.util.PlaceholderUtil;
import com.thinkfree.io.DocumentSession;
import com.thinkfree.io.RoBinary;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.List;

import org.apache.poi.hslf.record.ColorSchemeAtom;
import org.apache.poi.hslf.usermodel.HSLFAutoShape;
import org.apache.poi.hslf.usermodel.HSLFBackground;
import org.apache.poi.hslf.usermodel.HSLFFontInfo;
import org.apache.poi.hslf.usermodel.HSLFGroupShape;
import org.apache.poi.hslf.usermodel.HSLFNotes;
import org.apache.poi.hslf.usermodel.HSLFPictureData;
import org.apache.poi.hslf.usermodel.HSLFPictureShape;
import org.apache.poi.hslf.usermodel.HSLFShape;
import org.apache.poi.hslf.usermodel.HSLFSimpleShape;
import org.apache.poi.hslf.usermodel.HSLFSlide;
import org.apache.poi.hslf.usermodel.HSLFSlideMaster;
import org.apache.poi.hslf.usermodel.HSLFSlideShow;
import org.apache.poi.hslf.usermodel.HSLFTable;
import org.apache.poi.hslf.usermodel.HSLFTableCell;
import org.apache.poi.hslf.usermodel.HSLFTextParagraph;
import org.apache.poi.hslf.usermodel.HSLFTextRun;
import org.apache.poi.hslf.usermodel.HSLFTextShape;
import org.apache.poi.sl.usermodel.PaintStyle;
import org.apache.poi.sl.usermodel.Placeholder;
import org.apache.poi.sl.usermodel.TextParagraph.TextAlign;

/**
 * Reads a PowerPoint 97-2003 (.ppt) file into the document, handing the record tree on to Apache
 * POI's HSLF: the slide size, the fonts the file lists, the masters (each with its background, its
 * colour scheme as its theme, and one layout its slides follow), each slide (under its id in the
 * file) with its own background when it has one, its shapes (place, kind, placeholder,
 * fill, line, pictures into the document's picture store, text with its paragraph and character
 * formatting), its tables (grid, rows, cells' text) and the text of its notes. Units: points in the
 * file, twips in the model.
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
		doc.getPageSetup().setPaperTypeWithSize(6, new Dimension(size.width * TWIPS, size.height * TWIPS), true);

		// the fonts the file lists
		if (doc.fontCollection == null) {
			doc.fontCollection = new FontCollection(BinaryRecordFactory.createHeader(2005));
		}
		for (HSLFFontInfo font : show.getFonts()) {
			doc.addFont(font.getTypeface());
		}
		List<HSLFSlideMaster> masters = show.getSlideMasters();
		Master[] read = new Master[masters.size()];
		Layout[] layouts = new Layout[masters.size()];
		for (int i = 0; i < read.length; i++) {
			read[i] = new Master(doc);
			doc.addMaster(read[i]);
			readTheme(doc, read[i], masters.get(i), i + 1);
			read[i].background = readBackground(read[i], masters.get(i).getBackground());
			// a .ppt has no layouts: each master's slides follow one layout of it
			layouts[i] = new Layout(doc);
			layouts[i].linkInfo.masterId = read[i].slideId;
			doc.addLayout(layouts[i]);
		}
		for (HSLFSlide page : show.getSlides()) {
			Slide slide = new Slide(doc);
			// the slide's id in the file (the text search's index knows it by that)
			slide.slideId = page._getSheetNumber();
			slide.name = page.getSlideName();
			slide.hidden = page.isHidden();
			int index = masters.indexOf(page.getMasterSheet());
			if (index >= 0) {
				slide.master = read[index];
				slide.linkInfo.masterId = layouts[index].slideId;
			}
			doc.addSlide(slide);
			if (!page.getFollowMasterBackground()) {
				slide.setBackground(readBackground(slide, page.getBackground()));
			}
			readShapes(doc, slide, page.getShapes(), new AffineTransform());
			HSLFNotes notes = page.getNotes();
			if (notes != null) {
				String text = notesText(notes);
				if (text != null) {
					slide.setNoteText(text);
				}
			}
		}
	}

	/**
	 * the master's eight colours as a theme's colour scheme, kept as the master's theme: the
	 * background and text the light and dark 1, shadows and title text the light and dark 2, fills
	 * and accent the accents 1 and 2, the link colours the links' (and the accents 3 to 6, which a
	 * .ppt does not have, the link, fill and accent colours again)
	 */
	private static void readTheme(ShowDoc doc, Master master, HSLFSlideMaster source, int number) {
		ColorSchemeAtom colors = source.getColorScheme();
		if (colors == null) {
			return;
		}
		ColorScheme scheme = new ColorScheme();
		scheme.setColorRgb(ColorSchemeKey.lt1, rgb(colors.getBackgroundColourRGB()));
		scheme.setColorRgb(ColorSchemeKey.dk1, rgb(colors.getTextAndLinesColourRGB()));
		scheme.setColorRgb(ColorSchemeKey.lt2, rgb(colors.getShadowsColourRGB()));
		scheme.setColorRgb(ColorSchemeKey.dk2, rgb(colors.getTitleTextColourRGB()));
		scheme.setColorRgb(ColorSchemeKey.accent1, rgb(colors.getFillsColourRGB()));
		scheme.setColorRgb(ColorSchemeKey.accent2, rgb(colors.getAccentColourRGB()));
		scheme.setColorRgb(ColorSchemeKey.accent3, rgb(colors.getAccentAndHyperlinkColourRGB()));
		scheme.setColorRgb(ColorSchemeKey.accent4, rgb(colors.getAccentAndFollowingHyperlinkColourRGB()));
		scheme.setColorRgb(ColorSchemeKey.accent5, rgb(colors.getFillsColourRGB()));
		scheme.setColorRgb(ColorSchemeKey.accent6, rgb(colors.getAccentColourRGB()));
		scheme.setColorRgb(ColorSchemeKey.hlink, rgb(colors.getAccentAndHyperlinkColourRGB()));
		scheme.setColorRgb(ColorSchemeKey.folHlink, rgb(colors.getAccentAndFollowingHyperlinkColourRGB()));
		DrawingMLTheme theme = new DrawingMLTheme();
		theme.setName("Theme " + number);
		theme.setColorScheme(scheme);
		master.themeKey = URI.create("/ppt/theme/theme" + number + ".xml");
		doc.putTheme(master.themeKey, theme);
	}

	/**
	 * a sheet's background, as the .pptx reader gives it: a rectangle filled in the background's
	 * colour
	 */
	private static ShowAutoShape readBackground(Slide slide, HSLFBackground source) {
		ShowAutoShape background = new ShowAutoShape(1);
		background.setContainer(slide);
		Color color = source == null ? null : source.getFill().getForegroundColor();
		FillFormat format = new FillFormat();
		format.setFilled(color != null);
		if (color != null) {
			format.setFillType(0);
			format.setColor(new MSOColor(color));
		}
		background.setFillFormat(format);
		return background;
	}

	private static Color rgb(int rgb) {
		return new Color((rgb >> 16) & 0xff, (rgb >> 8) & 0xff, rgb & 0xff);
	}

	/**
	 * the shapes of a sheet, those of groups taken out of them in their place
	 *
	 * @param toSlide from the shapes' coordinates (a group's inside) to the slide's
	 */
	private void readShapes(ShowDoc doc, Slide slide, List<HSLFShape> shapes, AffineTransform toSlide) {
		for (HSLFShape source : shapes) {
			if (source instanceof HSLFTable) {
				slide.addShape(readTable(slide, (HSLFTable) source, toSlide));
			} else if (source instanceof HSLFGroupShape) {
				HSLFGroupShape group = (HSLFGroupShape) source;
				Rectangle2D outside = group.getAnchor();
				Rectangle2D inside = group.getInteriorAnchor();
				AffineTransform transform = new AffineTransform(toSlide);
				if (inside != null && inside.getWidth() > 0 && inside.getHeight() > 0) {
					transform.translate(outside.getX(), outside.getY());
					transform.scale(outside.getWidth() / inside.getWidth(), outside.getHeight() / inside.getHeight());
					transform.translate(-inside.getX(), -inside.getY());
				}
				readShapes(doc, slide, group.getShapes(), transform);
			} else if (source instanceof HSLFSimpleShape) {
				slide.addShape(readShape(doc, slide, (HSLFSimpleShape) source, toSlide));
			}
		}
	}

	/** the place of a shape on the slide, in twips */
	private static RectangularBounds bounds(Rectangle2D anchor, AffineTransform toSlide) {
		Rectangle2D place = toSlide.createTransformedShape(anchor).getBounds2D();
		return new RectangularBounds((int) Math.round(place.getX() * TWIPS), (int) Math.round(place.getY() * TWIPS),
			(int) Math.round(place.getWidth() * TWIPS), (int) Math.round(place.getHeight() * TWIPS));
	}

	private IShape readShape(ShowDoc doc, Slide slide, HSLFSimpleShape source, AffineTransform toSlide) {
		// a picture is a picture frame to the model, whatever kind of shape it was drawn in
		int type = source instanceof HSLFPictureShape ? 75 : source.getShapeType() == null ? 1 : source.getShapeType().nativeId;
		ShowAutoShape shape = new ShowAutoShape(type);
		shape.setShapeID(slide.nextShapeId());
		shape.setBounds(bounds(source.getAnchor(), toSlide));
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

	/** a table: its grid, its rows and each cell's text (a cell a merged one covers has none of its own) */
	private static IShape readTable(Slide slide, HSLFTable source, AffineTransform toSlide) {
		ShowTableShape table = new ShowTableShape();
		table.setShapeID(slide.nextShapeId());
		table.getTableProperties().setTableStyleId(TableStyleIDList.Theme_1);
		int rows = source.getNumberOfRows();
		int columns = source.getNumberOfColumns();
		for (int column = 0; column < columns; column++) {
			TableGridColumn gridColumn = new TableGridColumn("gridCol");
			gridColumn.setWidth(STCoordinate.valueOf(Math.round(source.getColumnWidth(column) * TWIPS)));
			table.tableGrid.addGridColumn(gridColumn);
		}
		TableElementList rowList = new TableElementList();
		for (int row = 0; row < rows; row++) {
			TableRow tableRow = new TableRow("tr");
			tableRow.setRowHeight(STCoordinate.valueOf(Math.round(source.getRowHeight(row) * TWIPS)));
			for (int column = 0; column < columns; column++) {
				HSLFTableCell cell = source.getCell(row, column);
				TableCell tableCell = new TableCell("tc");
				tableCell.setTableCellProperties(new TableCellProperties("tcPr"));
				TextBody body = new TextBody("txBody");
				ShowAutoShape holder = new ShowAutoShape(202);
				if (cell != null) {
					readText(holder, cell);
				}
				body.doc = holder.getClientTextbox() != null ? DocumentTextUtils.getDocument(holder) : new DefaultStyledDocument();
				body.doc.setShapeObject(table);
				tableCell.setTextBody(body);
				tableRow.addTableCell(tableCell);
			}
			rowList.add(tableRow);
		}
		table.setTableRowList(rowList);
		table.setBounds(bounds(source.getAnchor(), toSlide));
		return table;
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
	public static String notesText(HSLFNotes notes) {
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
