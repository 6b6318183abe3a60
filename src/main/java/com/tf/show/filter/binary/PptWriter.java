/*
 * Builds a fresh HSLFSlideShow from the model and streams it out. write sets the page size, copies
 * the default master's theme colours and text styles into the new show's first master, then walks
 * each slide's shapes through writeShape. writeShape recurses into groups and hands tables to
 * writeTable and text to writeText. Coordinates go from twips to points by PptReader.TWIPS, and
 * colours are resolved against their shape and stored as plain RGB. Master text styles are rebuilt
 * as raw records, and their font numbers are remapped into the show's own font list.
 */
package com.tf.show.filter.binary;

import java.awt.Rectangle;
import com.tf.base.TFLog;
import com.tf.common.imageutil.TFPicture;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.ColorScheme;
import com.tf.drawing.ColorSchemeKey;
import com.tf.drawing.FillFormat;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.RectConvertible;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.filter.MAtom;
import com.tf.show.doc.Master;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.text.AbstractDocument.AbstractElement;
import com.tf.show.doc.text.BadLocationException;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.DocumentTextUtils;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.doc.text.MasterTextStyle;
import com.tf.show.doc.text.TextStyleKeys;
import com.tf.show.filter.AbstractShowWriter;
import com.tf.show.filter.binary.export.MasterTextStyleAtoms;
import com.tf.show.util.PlaceholderUtil;
import com.thinkfree.io.DocumentSession;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.poi.hslf.model.textproperties.TextProp;
import org.apache.poi.hslf.model.textproperties.TextPropCollection;
import org.apache.poi.hslf.record.ColorSchemeAtom;
import org.apache.poi.hslf.record.Record;
import org.apache.poi.hslf.record.RecordContainer;
import org.apache.poi.hslf.record.TxMasterStyleAtom;
import org.apache.poi.hslf.usermodel.HSLFFontInfo;
import org.apache.poi.hslf.usermodel.HSLFAutoShape;
import org.apache.poi.hslf.usermodel.HSLFGroupShape;
import org.apache.poi.hslf.usermodel.HSLFPictureData;
import org.apache.poi.hslf.usermodel.HSLFPictureShape;
import org.apache.poi.hslf.usermodel.HSLFShape;
import org.apache.poi.hslf.usermodel.HSLFSimpleShape;
import org.apache.poi.hslf.usermodel.HSLFSlide;
import org.apache.poi.hslf.usermodel.HSLFSlideShow;
import org.apache.poi.hslf.usermodel.HSLFTable;
import org.apache.poi.hslf.usermodel.HSLFTableCell;
import org.apache.poi.hslf.usermodel.HSLFTextBox;
import org.apache.poi.hslf.usermodel.HSLFTextParagraph;
import org.apache.poi.hslf.usermodel.HSLFTextRun;
import org.apache.poi.hslf.usermodel.HSLFTextShape;
import org.apache.poi.sl.usermodel.PictureData.PictureType;
import org.apache.poi.sl.usermodel.Placeholder;
import org.apache.poi.sl.usermodel.ShapeContainer;
import org.apache.poi.sl.usermodel.ShapeType;
import org.apache.poi.sl.usermodel.TextParagraph.TextAlign;

/**
 * Writes the document as a PowerPoint 97-2003 (.ppt) file, handing the records on to Apache POI's
 * HSLF: the slide size, the first master's theme colours as the master's colour scheme, each slide
 * with its shapes (place, kind, placeholder, fill, line, pictures of the document's picture store,
 * text with its paragraph and character formatting, tables with their cells' text). What
 * {@link PptReader} reads, this writes (notes are not: HSLF makes no notes pages).
 */
public class PptWriter extends AbstractShowWriter {

	public PptWriter(DocumentSession ds) {
		super(ds);
	}

	@Override
	public void write(OutputStream output, String encoding, int formatType) throws IOException {
		// The show is closed in the finally block, also when building or writing it throws.
		HSLFSlideShow show = new HSLFSlideShow();
		try {
			Dimension size = document.getPageSetup().getPaperSize();
			// Integer division truncates: a page 14410 twips wide becomes 720 points, not 720.5.
			show.setPageSize(new Dimension(size.width / PptReader.TWIPS, size.height / PptReader.TWIPS));
			Master master = document.getDefaultMaster();
			// Only the default master is written, into the first master the new show already
			// holds; with no master on either side the show's own colours and styles stay.
			if (master != null && !show.getSlideMasters().isEmpty()) {
				writeColorScheme(show.getSlideMasters().get(0).getColorScheme(), master);
				writeMasterTextStyles(show, show.getSlideMasters().get(0).getSheetContainer(), master);
			}
			for (int i = 0; i < document.getSlideCount(); i++) {
				Slide slide = document.getSlide(i);
				// A slide flagged empty has its content loaded for the shape loop and released
				// after, so writing leaves it as it was found.
				boolean empty = slide.empty;
				if (empty) {
					slide.ensureContent();
				}
				// One new HSLF slide per model slide, in the document's order.
				HSLFSlide page = show.createSlide();
				page.setHidden(slide.hidden);
				for (int j = 0; j < slide.getShapeCount(); j++) {
					writeShape(show, page, slide.getShapeList().getShape(j));
				}
				if (empty) {
					slide.releaseContent();
				}
			}
			// Runs only after every slide is filled, since fonts and pictures are added to the
			// show along the way.
			show.write(output);
		} finally {
			show.close();
		}
	}

	/** writes the shape into the slide or group */
	private void writeShape(HSLFSlideShow show, ShapeContainer<HSLFShape, HSLFTextParagraph> page, IShape shape) throws IOException {
		// Tables are checked before groups and are handled whole by writeTable.
		if (shape instanceof ShowTableShape) {
			writeTable(page, (ShowTableShape) shape);
			return;
		}
		if (shape instanceof GroupShape) {
			// a group keeps its shapes where they are on the slide: its inside is its outside
			HSLFGroupShape group = (HSLFGroupShape) page.createGroup();
			setAnchor(group, shape);
			// With the interior anchor equal to the anchor, PptReader's group transform
			// (translate, scale 1, translate back) is the identity, so the children read back
			// where they were written.
			group.setInteriorAnchor(group.getAnchor());
			for (int i = 0; i < ((GroupShape) shape).getChildCount(); i++) {
				// Children recurse with the group as their container, so nested groups nest the
				// same way.
				writeShape(show, group, ((GroupShape) shape).getChild(i));
			}
			return;
		}
		HSLFSimpleShape target;
		BlipFormat blip = shape.getBlipFormat();
		// Only a positive picture number is looked up in the store; no blip gives -1, and a number
		// with no stored picture or no bytes falls through to an ordinary shape below.
		int pictureIndex = blip == null ? -1 : blip.getIntProperty(BlipFormat.intKeyFlag1);
		TFPicture picture = pictureIndex > 0 ? document.getDrawingGroupContainer().getBlipStore().getPicture(pictureIndex) : null;
		DefaultStyledDocument text = DocumentTextUtils.getDocument(shape);
		if (picture != null && picture.binary != null) {
			HSLFPictureData data = show.addPicture(picture.binary.getBytes(), toPictureType(picture.type));
			target = new HSLFPictureShape(data);
		} else if (shape.getShapeType() == 202) {
			target = new HSLFTextBox();
		} else {
			HSLFAutoShape auto = new HSLFAutoShape(ShapeType.forId(shape.getShapeType(), false));
			target = auto;
		}
		// The shape joins its container before its anchor and other properties are set.
		page.addShape(target);
		setAnchor(target, shape);
		target.setFlipHorizontal(shape.isFlipH());
		target.setFlipVertical(shape.isFlipV());
		if (shape.getRotation() != 0) {
			target.setRotation(shape.getRotation());
		}
		int placeholder = PlaceholderUtil.getPlaceholderType(shape);
		if (placeholder != PlaceholderUtil.TYPE_NONE) {
			// Kinds with no match of their own, such as TYPE_OBJECT, are written as CONTENT by
			// toPlaceholder.
			target.setPlaceholder(toPlaceholder(placeholder));
		}
		FillFormat fill = shape.getFillFormat();
		// Pictures get no fill. An unfilled format clears the fill with null, and a shape with no
		// fill format keeps HSLF's default.
		if (!(target instanceof HSLFPictureShape) && fill != null) {
			target.setFillColor(fill.isFilled() ? toColor(fill.getColor(), shape) : null);
		}
		LineFormat line = shape.getLineFormat();
		if (line != null) {
			// An invisible line is written as no line colour; a visible one gets its colour and
			// its width passed on unchanged, as PptReader reads it back unchanged.
			boolean visible = line.getBooleanProperty(LineFormat.visibleKey);
			target.setLineColor(visible ? toColor(line.getColor(), shape) : null);
			if (visible) {
				target.setLineWidth(line.getDoubleProperty(LineFormat.widthKey));
			}
		}
		if (text != null && target instanceof HSLFTextShape) {
			writeText((HSLFTextShape) target, text, shape);
		}
	}

	/** the place of the shape, twips to points */
	private static void setAnchor(HSLFShape target, IShape shape) {
		ShapeBounds bounds = shape.getBounds();
		// Bounds that cannot give a rectangle leave the anchor untouched. Example: x at 1440 twips
		// becomes 72.0 points, with fractions kept by dividing as double.
		if (bounds instanceof RectConvertible) {
			Rectangle rect = ((RectConvertible) bounds).getBoundsInContainer(shape);
			target.setAnchor(new Rectangle2D.Double(rect.x / (double) PptReader.TWIPS, rect.y / (double) PptReader.TWIPS,
				rect.width / (double) PptReader.TWIPS, rect.height / (double) PptReader.TWIPS));
		}
	}

	/** a table as PowerPoint keeps one: a group of cells, each with its text */
	private static void writeTable(ShapeContainer<HSLFShape, HSLFTextParagraph> page, ShowTableShape shape) {
		// HSLF builds the table with the model's row and column counts. A cell is filled only
		// where both sides have it and the model cell has a text document.
		HSLFTable table = (HSLFTable) page.createTable(shape.getRowSize(), shape.getColumnSize());
		for (int row = 0; row < shape.getRowSize(); row++) {
			for (int column = 0; column < shape.getColumnSize(); column++) {
				TableCell cell = shape.getCell(row, column);
				HSLFTableCell target = table.getCell(row, column);
				if (cell != null && target != null && cell.getTextBody() != null && cell.getTextBody().doc != null) {
					writeText(target, cell.getTextBody().doc, shape);
				}
			}
		}
		// The anchor is set after the cells are filled.
		setAnchor(table, shape);
	}

	/** the paragraphs of the text, each with its level and alignment, its runs with their formatting */
	private static void writeText(HSLFTextShape target, DefaultStyledDocument text, IShape shape) {
		String all;
		try {
			// The whole text is read once and split at '\n', one HSLF paragraph per line; a
			// BadLocationException leaves the target without text.
			all = text.getText(0, text.getLength());
		} catch (BadLocationException e) {
			TFLog.debug(TFLog.Category.SHOW, e.getMessage(), e);
			return;
		}
		int start = 0;
		// The <= also visits the position just past the end, so empty text gives one empty
		// paragraph and a trailing '\n' gives an empty last one. Example: "ab\ncd" gives
		// paragraphs over 0..2 and 3..5, then start 6 ends the loop.
		while (start <= all.length()) {
			int end = all.indexOf('\n', start);
			if (end < 0) {
				end = all.length();
			}
			// Level and alignment come from the paragraph element at the paragraph's first offset.
			AbstractElement paragraph = text.getParagraphElement(start);
			HSLFTextRun run = null;
			// the first run of each paragraph after the first starts a new one
			boolean newParagraph = start > 0;
			for (int offset = start; offset < end;) {
				AbstractElement element = text.getCharacterElement(offset);
				// Each run stops at the end of its character element or at the end of the
				// paragraph, whichever comes first.
				int runEnd = Math.min(end, element.getEndOffset());
				// An element ending at or before offset would never move offset forward, so the
				// rest of the paragraph is taken as one run.
				if (runEnd <= offset) {
					runEnd = end;
				}
				run = target.appendText(all.substring(offset, runEnd), newParagraph);
				newParagraph = false;
				run.setBold(TextAttributes.isBold(element));
				run.setItalic(TextAttributes.isItalic(element));
				run.setUnderlined(TextAttributes.getUnderline(element) != 0);
				// Font size is written only where the element itself defines one.
				if (element.isDefined(TextAttributes.FONT_SIZE)) {
					run.setFontSize(Double.valueOf(TextAttributes.getFontSize(element)));
				}
				FillFormat fill = TextAttributes.getFillFormat(element);
				if (fill != null && fill.getColor() != null) {
					run.setFontColor(toColor(fill.getColor(), shape));
				}
				offset = runEnd;
			}
			// A paragraph without characters still needs a run, both to open the paragraph and to
			// reach it for its level and alignment.
			if (run == null) {
				run = target.appendText("", newParagraph);
			}
			HSLFTextParagraph written = run.getTextParagraph();
			written.setIndentLevel(paragraph.getLevel());
			written.setTextAlign(toAlign(TextAttributes.getAlignment(paragraph)));
			// Steps past the '\n' itself.
			start = end + 1;
		}
	}

	/** the character properties that number a font in the file's font list */
	private static final String[] FONT_PROPERTIES = { "font.index", "asian.font.index", "ansi.font.index", "symbol.font.index" };

	/**
	 * The master's text styles (title, body ... levels) in place of the master's TxMasterStyleAtoms,
	 * as MasterTextStyleAtoms makes them; their fonts, numbered in the document's font list, are
	 * numbered again in the file's. A kind of text the master has no first-level style for (with
	 * its text colour) keeps the atom there was.
	 */
	private void writeMasterTextStyles(HSLFSlideShow show, RecordContainer container, Master master) {
		// Each TxMasterStyleAtom child may be replaced in place; other records are left as they
		// are.
		for (Record old : container.getChildRecords()) {
			if (!(old instanceof TxMasterStyleAtom)) {
				continue;
			}
			int type = ((TxMasterStyleAtom) old).getTextType();
			// The record's text type picks the style key, and level 0 of that style decides
			// whether a new atom is built.
			MasterTextStyle first = master.getMasterTextStyle(TextStyleKeys.toStyleKey(type), 0);
			if (first == null || TextAttributes.getFillFormat(first) == null) {
				continue;
			}
			MAtom atom = MasterTextStyleAtoms.createMasterStyleAtom(master, type);
			if (atom == null) {
				continue;
			}
			// The record is rebuilt as raw bytes: an 8-byte header of version/instance (2 bytes),
			// type 4003 (2 bytes) and data length (4 bytes), all little-endian, then the data.
			// Example: 300 data bytes give the length bytes 2C 01 00 00.
			byte[] bytes = new byte[8 + atom.data.length];
			int verInstance = atom.getHeader().getVerInstance();
			bytes[0] = (byte) verInstance;
			bytes[1] = (byte) (verInstance >> 8);
			bytes[2] = (byte) 4003;
			bytes[3] = (byte) (4003 >> 8);
			for (int i = 0; i < 4; i++) {
				bytes[4 + i] = (byte) (atom.data.length >> (8 * i));
			}
			// Each data value is narrowed to its low byte.
			for (int i = 0; i < atom.data.length; i++) {
				bytes[8 + i] = (byte) atom.data[i];
			}
			// Having POI parse the bytes gives a TxMasterStyleAtom whose character styles can be
			// edited as properties.
			TxMasterStyleAtom written = (TxMasterStyleAtom) Record.createRecordForType(4003, bytes, 0, bytes.length);
			// Font properties hold indexes into the document's font list. Each name found there is
			// added to the show, and the property is set to the show's index for it. An absent
			// property, or an index with no name, stays as it was.
			for (TextPropCollection level : written.getCharacterStyles()) {
				for (String name : FONT_PROPERTIES) {
					TextProp font = level.findByName(name);
					String fontName = font == null ? null : document.getFontName(font.getValue());
					if (fontName != null) {
						font.setValue(show.addFont(new HSLFFontInfo(fontName)).getIndex());
					}
				}
			}
			// Writes the edited properties back into the record, so the remapped font numbers
			// reach the file.
			written.updateStyles();
			// Adding before and then removing keeps the new atom at the old one's place among the
			// master's records.
			container.addChildBefore(written, old);
			container.removeChild(old);
		}
	}

	/** the master theme's colours as the eight of a .ppt master, as PptReader reads them back */
	private static void writeColorScheme(ColorSchemeAtom colors, Master master) {
		// Without a colour scheme atom, or without a master theme that has a colour scheme, the
		// show's colours stay.
		if (colors == null || master.getLangFontResolver() == null || master.getLangFontResolver().getColorScheme() == null) {
			return;
		}
		ColorScheme scheme = master.getLangFontResolver().getColorScheme();
		// The slots mirror PptReader.readTheme: lt1 and dk1 go to background and text, lt2 and dk2
		// to shadows and title, accent1 and accent2 to fills and accent, and hlink and folHlink to
		// the two hyperlink colours; accents 3 to 6 are not written.
		colors.setBackgroundColourRGB(rgb(scheme, ColorSchemeKey.lt1, colors.getBackgroundColourRGB()));
		colors.setTextAndLinesColourRGB(rgb(scheme, ColorSchemeKey.dk1, colors.getTextAndLinesColourRGB()));
		colors.setShadowsColourRGB(rgb(scheme, ColorSchemeKey.lt2, colors.getShadowsColourRGB()));
		colors.setTitleTextColourRGB(rgb(scheme, ColorSchemeKey.dk2, colors.getTitleTextColourRGB()));
		colors.setFillsColourRGB(rgb(scheme, ColorSchemeKey.accent1, colors.getFillsColourRGB()));
		colors.setAccentColourRGB(rgb(scheme, ColorSchemeKey.accent2, colors.getAccentColourRGB()));
		colors.setAccentAndHyperlinkColourRGB(rgb(scheme, ColorSchemeKey.hlink, colors.getAccentAndHyperlinkColourRGB()));
		colors.setAccentAndFollowingHyperlinkColourRGB(rgb(scheme, ColorSchemeKey.folHlink,
			colors.getAccentAndFollowingHyperlinkColourRGB()));
	}

	/** the slot's colour as 0xRRGGBB, the given one where the scheme has none */
	private static int rgb(ColorScheme scheme, ColorSchemeKey key, int unset) {
		Color color = scheme.getRgbColor(key);
		// Example: red 0x12, green 0x34 and blue 0x56 give 0x123456; a slot the scheme lacks keeps
		// the file's value.
		return color == null ? unset : (color.getRed() << 16) | (color.getGreen() << 8) | color.getBlue();
	}

	private static Color toColor(MSOColor color, IShape shape) {
		if (color == null) {
			return null;
		}
		// The colour is resolved for the shape, so scheme colours become fixed RGB. The rebuilt
		// Color is opaque, whatever alpha the resolved one had.
		Color c = color.resolveAwtColor(shape);
		return new Color(c.getRed(), c.getGreen(), c.getBlue());
	}

	private static TextAlign toAlign(int alignment) {
		// The inverse of PptReader.toAlignment; 0 and any unknown number give LEFT.
		switch (alignment) {
		case 1:
			return TextAlign.CENTER;
		case 2:
			return TextAlign.RIGHT;
		case 3:
			return TextAlign.JUSTIFY;
		case 4:
			return TextAlign.DIST;
		default:
			return TextAlign.LEFT;
		}
	}

	/** the picture type of the model's picture format number (ImageFormatDetector's) */
	private static PictureType toPictureType(int type) {
		// 3 and 6 both map to DIB, and any number not listed is written as PNG.
		switch (type) {
		case 1:
			return PictureType.JPEG;
		case 2:
			return PictureType.WMF;
		case 6:
		case 3:
			return PictureType.DIB;
		case 7:
			return PictureType.EMF;
		case 8:
			return PictureType.PICT;
		case 9:
			return PictureType.TIFF;
		case 0:
			return PictureType.GIF;
		default:
			return PictureType.PNG;
		}
	}

	private static Placeholder toPlaceholder(int type) {
		// The inverse of PptReader.toPlaceholderType for the kinds it has. TYPE_OBJECT and
		// anything else become CONTENT, which PptReader reads back as TYPE_OBJECT.
		switch (type) {
		case PlaceholderUtil.TYPE_TITLE:
			return Placeholder.TITLE;
		case PlaceholderUtil.TYPE_CENTER_TITLE:
			return Placeholder.CENTERED_TITLE;
		case PlaceholderUtil.TYPE_BODY:
			return Placeholder.BODY;
		case PlaceholderUtil.TYPE_SUBTITLE:
			return Placeholder.SUBTITLE;
		case PlaceholderUtil.TYPE_DATE:
			return Placeholder.DATETIME;
		case PlaceholderUtil.TYPE_SLIDE_NUMBER:
			return Placeholder.SLIDE_NUMBER;
		case PlaceholderUtil.TYPE_FOOTER:
			return Placeholder.FOOTER;
		case PlaceholderUtil.TYPE_HEADER:
			return Placeholder.HEADER;
		case PlaceholderUtil.TYPE_SLIDE_IMAGE:
			return Placeholder.SLIDE_IMAGE;
		default:
			return Placeholder.CONTENT;
		}
	}
}
