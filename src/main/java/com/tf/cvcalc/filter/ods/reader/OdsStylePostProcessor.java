/*
 * Converts the styles gathered by an OdfStyleHandler into the workbook's font, cell format and
 * number format tables, and copies the "Default" master page's layout into a sheet's print
 * settings. The constructor binds the workbook and handler and registers a base font. setCellXfs
 * builds one CellFormat per cell style name: it runs the font, fill, alignment, border and
 * protection converters on the parent style and then on the style itself, so the style's own
 * values are written last. It then turns any referenced data style into a format string through
 * the recursive convertNumFmts builder and registers it through setNumFmts. The fields cellFormat,
 * cellFont, border and fill are shared scratch state that the helpers write during one setCellXfs
 * call.
 */
package com.tf.cvcalc.filter.ods.reader;

import com.tf.base.TFLog;
import com.tf.common.odfxml.OdfElement;
import com.tf.common.odfxml.OdfStyleHandler;
import com.tf.common.odfxml.OdfLengthParser;
import com.tf.cvcalc.doc.PrintInfo;
import com.tf.cvcalc.filter.ods.util.OdsReadUtil;
import com.tf.cvcalc.filter.xlsx.reader.XlsxReadUtil;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.CellFormatTable;
import com.tf.spreadsheet.doc.format.FontTable;
import com.tf.spreadsheet.doc.format.FormatUtil;
import com.tf.spreadsheet.doc.format.IndexedColorConstants;
import com.tf.spreadsheet.doc.format.locale.LocaleCodes;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.filter.FormatManager;

import java.awt.Color;
import java.util.HashMap;
import java.util.List;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Post process convert Style.
 *
 */
public class OdsStylePostProcessor extends DefaultHandler implements IndexedColorConstants {

	/**
	 * Underline codes passed to CellFont.setUnderline; UNDERLINE_IS_NONE also seeds every slot of
	 * each new Border.
	 */
	public static final byte UNDERLINE_IS_NONE = (byte) 0x00;
	public static final byte UNDERLINE_IS_SINGLE = (byte) 0x01;
	public static final byte UNDERLINE_IS_DOUBLE = (byte) 0x02;
	/**
	 * Paper indices returned by convertPaperSizeToIndex and handed to PrintInfo.setPaperSize.
	 */
	public static final short LETTER_PAPAER = (short) 0x01;// Letter, 8 1/2 x 11 in
	public static final short LEGAL_PAPAER = (short) 0x05;// Legal, 8 1/2x14
	public static final short A3_PAPAER = (short) 0x08;// A3,297x420mm
	public static final short A4_PAPAER = (short) 0x09;// A4,210x297mm
	public static final short A5_PAPAER = (short) 0x0B;// A5,148x210mm
	public static final short B4_PAPAER = (short) 0x0C;// B4,250x353mm
	public static final short B5_PAPAER = (short) 0x0D;// B5,176x250mm

	/**
	 * Workbook whose cell format, font, number format and palette tables the conversions write
	 * into or read from.
	 */
	private Workbook2 book;

	/**
	 * Cell format table of the workbook; registerCellFormat returns the index that setCellXfs
	 * hands back per cell style.
	 */
	private CellFormatTable cellFormatMgr;

	/**
	 * Number format table, assigned from book.formats only when a cell style names a data style;
	 * setNumFmts depends on that assignment having happened.
	 */
	private FormatUtil formatStrMgr;

	/**
	 * Font table, reset in initcellFontMgr and appended to through addFont each time a converted
	 * font is attached to a format.
	 */
	private FontTable cellFontMgr;

	private FormatManager formatMgr;

	/**
	 * Scratch font built by the font conversions; its last value is what setFonts registers or
	 * what convertTextPropertiesForComments returns.
	 */
	private CellFont cellFont;

	/**
	 * Scratch border, rebuilt for each table-cell-properties element that carries at least one
	 * border attribute.
	 */
	private Border border;

	/**
	 * Scratch fill, rebuilt for each table-cell-properties element that carries a
	 * background-color.
	 */
	private Fill fill;

	/**
	 * Format under construction in setCellXfs; every converter writes into it, and it is set to
	 * null after registration, so the converters only work inside a setCellXfs call.
	 */
	private CellFormat cellFormat;

	/**
	 * Maps each map condition text to its converted format, plus the key "text" for the plain text
	 * part; replaced for every text-style data style.
	 */
	private HashMap textContent;

	/**
	 * Parsed ODF styles that every conversion reads.
	 */
	protected OdfStyleHandler styleHandler;

	/**
	 * Creates a style post processor for the given workbook.
	 * 
	 */
	public OdsStylePostProcessor(Workbook2 book, OdfStyleHandler styleHandler) {

		this.book = book;
		this.styleHandler = styleHandler;
		formatMgr = new FormatManager(true);
		this.cellFormatMgr = book.cellFormats;
		// Must run after book and styleHandler are set, because it reads book.fonts and the
		// handler's element array.
		this.initcellFontMgr();
	}

	/**
	 * Initialize cellFontMgr.
	 */
	private void initcellFontMgr() {
		// The table is reset before the base font below is added to it.
		cellFontMgr = book.fonts;
		cellFontMgr.reset(0);

		// Position of the font-face-decls element in the handler's element array.
		int index = OdfStyleHandler.getElementIndex("font-face-decls");
		// no element is stored for index 4
		OdfElement e = index != 4 ? this.styleHandler.elements[index] : null;
		// With no font face declared, the font table keeps its default name.
		if (e != null && !e.childElements.isEmpty()) {
			// Only the first declared font face is examined; later faces never change the default
			// name.
			List<OdfElement> fontFaces = e.childElements;
			e = fontFaces.get(0);
			Object fontCharset = e.getString("font-charset");
			boolean isSymbol = (fontCharset != null && "x-symbol".equals(fontCharset))
					? true : false;
			// A face whose font-charset is "x-symbol" is skipped, so a symbol font is not made the
			// default name.
			if (!isSymbol) {
				cellFontMgr.defaultFontName = e.name;
			}
		}

		String defFontName = cellFontMgr.defaultFontName;
		// Base font with the default name, size 10 and color index 56; the same argument set is
		// used as the starting font in the other font conversions.
		cellFont = new CellFont(defFontName, 10.0f, (byte) 56,
				false,
				false, (byte) 0, false, (byte) 0,
				(byte) 2);
		cellFontMgr.addFont(cellFont);
	}

	/**
	 * Builds and registers the cell format for one cell style name and returns its index in the
	 * cell format table. For a known style the parent's properties are converted first and the
	 * style's own second, so where both set a value the style wins; a data-style-name then becomes
	 * the number format. For an unknown style only a font taken from the default table-cell text
	 * properties is attached, and if those are missing the method returns 0 without registering
	 * anything. Example: style "ce1" with parent "Default" and data style "N2" runs all five
	 * converters on "Default", then on "ce1", then builds the "N2" format string.
	 */
	protected short setCellXfs(String cellStyleName) {
		// Each call starts from a fresh default format; converters only overwrite the fields the
		// style sets.
		cellFormat = CellFormat.createDefault();

		OdfElement cxf = this.styleHandler.getStyleElement(cellStyleName);
		if (cxf != null) {
			String parent = cxf.getString("parent-style-name");
			if (parent != null) {
				convertNumFmts(parent);
			}
			convertNumFmts(cellStyleName);

			// The variable parent is reused here to hold the data style name.
			parent = cxf.getString("data-style-name");
			if (parent != null) {
				// Assigned here because setNumFmts, called two lines below, reads formatStrMgr.
				formatStrMgr = book.formats;
				StringBuilder sb = new StringBuilder();
				// isMap is false, so the built format is appended straight into sb.
				this.convertNumFmts(sb, parent, false);
				this.setNumFmts(parent, sb);
			}
		} else {
			String defFontName = cellFontMgr.defaultFontName;
			cellFont = new CellFont(defFontName, 10.0f, (byte) 56,
					false, false, (byte) 0, false,
					(byte) 0,
					(byte) 2);

			OdfElement dsElement = this.styleHandler.getStyleElementInNode(
					"default-style", "table-cell", "text-properties");
			if (dsElement == null) {
				return 0;
			}
			Object font_name = dsElement.getString("font-name");
			Object font_name_asian = dsElement.getString("font-name-asian");

			// font-name is preferred and font-name-asian is the fallback; with neither present the
			// font name is set to null.
			String defaultFontName = (String) font_name;
			if (defaultFontName == null) {
				defaultFontName = (String) font_name_asian;
			}
			cellFont.setName(defaultFontName);
			this.setFonts(cellFont);
		}

		// Registration happens only after all converters have written into cellFormat.
		int index = cellFormatMgr.registerCellFormat(cellFormat);
		// Cleared after registration; the helpers dereference cellFormat, so they only work
		// between the reset at the top and this line.
		cellFormat = null;
		return (short) index;
	}

	/**
	 * Runs the five property converters for one style name; each reads its own property group of
	 * that style and writes into cellFormat.
	 */
	private void convertNumFmts(String cellStyleName) {
		this.convertFonts(cellStyleName);
		this.convertFills(cellStyleName);
		this.convertAlignments(cellStyleName);
		this.convertBorders(cellStyleName);
		this.convertProtection(cellStyleName);
	}

	/**
	 * Gives a cell a hyperlink font of color index 13 with underline code 1. For index 0 a new
	 * default format with that font is registered; otherwise the existing format at xfs1 is edited
	 * in place so its fontIndex points at a new font with the old font's name. Both branches
	 * return count() - 1, the index of the last entry in the cell format table; in the first
	 * branch that is the format just registered.
	 */
	protected short modifyCellXfForHyperlink(short xfs1) {
		CellFormat cellFormat;
		if (xfs1 == 0) {
			// The table references are taken again from the book before the new format is built.
			cellFormatMgr = book.cellFormats;
			cellFontMgr = book.fonts;
			cellFormat = CellFormat.createDefault();
			CellFont font = new CellFont(cellFontMgr.defaultFontName, 10.0f,
					(byte) 13, false, false, (byte) 0x01, false,
					(byte) 0);
			cellFormat.fontIndex = (short) cellFontMgr.addFont(font);
			cellFormatMgr.registerCellFormat(cellFormat);
		} else {
			// An xfs1 outside the format table raises ArrayIndexOutOfBoundsException, which is
			// caught so the method still returns the last index.
			try {
				cellFormat = book.cellFormats.getFormat(xfs1);
				CellFont font2 = book.fonts.getFont(cellFormat.fontIndex);
				CellFont font = new CellFont(font2.name, 10.0f,
						(byte) 13, false, false, (byte) 0x01, false,
						(byte) 0);
				cellFormat.fontIndex = (short) cellFontMgr.addFont(font);
			} catch (ArrayIndexOutOfBoundsException e) {
			}
		}

		xfs1 = (short) (book.cellFormats.count() - 1);
		return xfs1;
	}

	/**
	 * Maps cell-protect of each table-cell-properties element to locked and formula-hidden flags
	 * and writes them at once, so the last element's values are kept. Example: "protected
	 * formula-hidden" or "hidden-and-protected" give both true, "formula-hidden" gives unlocked
	 * and hidden, "none" gives both false. A missing attribute or any other value gives locked and
	 * not hidden.
	 */
	private void convertProtection(String cellStyleName) {
		List<OdfElement> ps = this.styleHandler.getStyleProperties(cellStyleName,
				"table-cell-properties");
		if (ps == null) {
			return;
		}

		boolean hiddenLocked = false;
		boolean hiddenFormula = false;

		for (OdfElement cellProp : ps) {
			String protection = cellProp.getString("cell-protect");
			if (protection != null) {
				if (protection.equals("none")) {
					hiddenLocked = false;
					hiddenFormula = false;
				} else if (protection.equals("protected formula-hidden")
						|| protection.equals("hidden-and-protected")) {
					hiddenLocked = true;
					hiddenFormula = true;
				} else if (protection.equals("protected")) {
					hiddenFormula = false;
					hiddenLocked = true;
				} else if (protection.equals("formula-hidden")) {
					hiddenLocked = false;
					hiddenFormula = true;
				} else {
					hiddenLocked = true;
					hiddenFormula = false;
				}
			} else {
				hiddenLocked = true;
				hiddenFormula = false;
			}

			this.setProtection(hiddenLocked, hiddenFormula);
		}
	}

	private void setProtection(boolean hiddenLocked, boolean hiddenFormula) {
		cellFormat.setHiddenLocked(hiddenLocked);
		cellFormat.setHiddenFormula(hiddenFormula);
	}

	/**
	 * Only elements with at least one of the seven border attributes rebuild the border. Starting
	 * from all-none slots, the shorthand "border" is applied first and the side and diagonal
	 * attributes after it, so a side attribute overrides the shorthand for that side. Example:
	 * border="0.06pt solid #000000" with border-left="2.5pt double #ff0000" leaves top, bottom and
	 * right from the shorthand and gives the left side a double red line.
	 */
	private void convertBorders(String cellStyleName) {
		List<OdfElement> bs = this.styleHandler.getStyleProperties(cellStyleName,
				"table-cell-properties");
		if (bs == null) {
			return;
		}

		String border, topBorder, bottomBorder, leftBorder, rightBorder, diagBorder, antiDiagBorder;
		boolean isHasBorders;
		for (OdfElement cellProp : bs) {
			border = cellProp.getString("border");
			topBorder = cellProp.getString("border-top");
			bottomBorder = cellProp.getString("border-bottom");
			leftBorder = cellProp.getString("border-left");
			rightBorder = cellProp.getString("border-right");
			diagBorder = cellProp.getString("diagonal-tl-br");
			antiDiagBorder = cellProp.getString("diagonal-bl-tr");

			isHasBorders = border != null || topBorder != null
					|| bottomBorder != null
					|| leftBorder != null
					|| rightBorder != null
					|| antiDiagBorder != null
					|| diagBorder != null;
			if (isHasBorders) {
				// All eleven slots start at the none code, so sides this element does not name end
				// up with no line.
				this.border = new Border(
						UNDERLINE_IS_NONE, UNDERLINE_IS_NONE,
						UNDERLINE_IS_NONE, UNDERLINE_IS_NONE,
						UNDERLINE_IS_NONE, UNDERLINE_IS_NONE,
						UNDERLINE_IS_NONE, UNDERLINE_IS_NONE,
						UNDERLINE_IS_NONE, UNDERLINE_IS_NONE, UNDERLINE_IS_NONE);

				this.border = this.convertBorderProperties(this.border,
						border, "border");
				this.border = this.convertBorderProperties(this.border,
						topBorder, "border-top");
				this.border = this.convertBorderProperties(this.border,
						bottomBorder, "border-bottom");
				this.border = this.convertBorderProperties(this.border,
						leftBorder, "border-left");
				this.border = this.convertBorderProperties(this.border,
						rightBorder, "border-right");
				this.border = this.convertBorderProperties(this.border,
						diagBorder, "diagonal-tl-br");
				this.border = this.convertBorderProperties(this.border,
						antiDiagBorder, "diagonal-bl-tr");
				this.setBorders(this.border);
			}
		}
	}

	/**
	 * Applies one attribute value to the matching border slots. The value must split on spaces
	 * into exactly three tokens, width, line type and color; any other count, such as "none",
	 * leaves the border untouched. Both diagonals share one style and color slot, while diagGrbit
	 * collects 0x01 for top-left to bottom-right and 0x02 for bottom-left to top-right. If both
	 * diagonals are present the bits combine to 0x03 and the bl-tr style and color remain, because
	 * that attribute is applied last.
	 */
	private Border convertBorderProperties(Border border, String attValue,
			String borderStyle) {
		if (attValue != null) {
			String[] attVal = attValue.split(" ");
			if (attVal.length == 3) {
				byte lineStyle = this.convertBorderStyle(attVal[0], attVal[1]);
				// Get border color.
				byte color = this.convertColor(attVal[2]);
				if (borderStyle.equals("border")) {
					border.topStyle = border.bottomStyle = border.leftStyle = border.rightStyle = lineStyle;
					border.topColor = border.bottomColor = border.leftColor = border.rightColor = color;
				} else if (borderStyle.equals("border-top")) {
					border.topStyle = lineStyle;
					border.topColor = color;
				} else if (borderStyle.equals("border-bottom")) {
					border.bottomStyle = lineStyle;
					border.bottomColor = color;
				} else if (borderStyle.equals("border-left")) {
					border.leftStyle = lineStyle;
					border.leftColor = color;
				} else if (borderStyle.equals("border-right")) {
					border.rightStyle = lineStyle;
					border.rightColor = color;
				} else if (borderStyle.equals("diagonal-tl-br")) {
					border.diagStyle = lineStyle;
					border.diagColor = color;
					border.diagGrbit = (byte) (border.diagGrbit | 0x01);
				} else if (borderStyle.equals("diagonal-bl-tr")) {
					border.diagStyle = lineStyle;
					border.diagColor = color;
					border.diagGrbit = (byte) (border.diagGrbit | 0x02);
				}
			}
		}
		return border;
	}

	/**
	 * Maps a border width and line type to a line style index:
	 * 1 thin, 2 medium, 3 thick, 10 double, 0 otherwise.
	 **/
	private byte convertBorderStyle(String size, String type) {
		// Solid lines start at 1. A width other than "thin" is parsed with unit code 1 and cut to
		// a short: a result of 2 gives 2, 3 or more gives 3, and below 2 stays 1. A width that
		// fails to parse keeps 1.
		byte result = 1;
		if (type.equals("solid")) {
			if (!size.equals("thin")) {
				try {
					short lineSize = (short) OdfLengthParser.parseLength(size, 1);
					if (lineSize >= 2 && lineSize < 3) {
						result = (byte) 2;
					} else if (lineSize >= 3) {
						result = (byte) 3;
					}
				} catch (Exception e) {
				}
			}
		} else if (type.equals("double")) {
			result = (byte) 10;
		} else {
			result = 0;
		}
		return result;
	}

	/**
	 * All eleven slots are copied, so a later properties element with any border replaces every
	 * side, not only the sides it names.
	 */
	private void setBorders(Border b) {
		cellFormat.topStyle = b.topStyle;
		cellFormat.topColor = b.topColor;
		cellFormat.bottomStyle = b.bottomStyle;
		cellFormat.bottomColor = b.bottomColor;
		cellFormat.leftStyle = b.leftStyle;
		cellFormat.leftColor = b.leftColor;
		cellFormat.rightStyle = b.rightStyle;
		cellFormat.rightColor = b.rightColor;
		cellFormat.diagonalStyle = b.diagStyle;
		cellFormat.diagonalColor = b.diagColor;
		cellFormat.diagonalType = b.diagGrbit;
	}

	/**
	 * Convert alignments
	 * 
	 * @param cellStyleName
	 *            name of the cell style
	 **/
	private void convertAlignments(String cellStyleName) {
		// vertical-align is mapped through getAlignmentValue with false and stored with
		// setFillBits, rotation-angle is stored with setIndent, and wrap is on only for the exact
		// value "wrap"; each element overwrites these fields.
		List<OdfElement> cxfAlign = this.styleHandler.getStyleProperties(cellStyleName,
				"table-cell-properties");
		if (cxfAlign != null) {
			for (OdfElement alignData : cxfAlign) {
				Object cellAlign = alignData.getString("vertical-align");
				int alignBits = OdsReadUtil.getAlignmentValue((String) cellAlign, false);
				cellFormat.setFillBits(alignBits);
				cellAlign = alignData.getString("rotation-angle");
				if (cellAlign != null) {
					// The angle must be a plain integer string; parseInt throws on anything else
					// and the exception is not caught here.
					int degree = Integer.parseInt((String) cellAlign);
					cellFormat.setIndent(degree);
				}
				cellAlign = alignData.getString("wrap-option");
				boolean isWrapText = cellAlign != null && cellAlign.equals("wrap");
				cellFormat.setWrapText(isWrapText);
			}
		}

		// The second pass maps paragraph text-align through getAlignmentValue with true and stores
		// it with setBorderBits.
		cxfAlign = this.styleHandler.getStyleProperties(cellStyleName,
				"paragraph-properties");
		if (cxfAlign != null) {
			for (OdfElement alignData : cxfAlign) {
				int alignmentValue = OdsReadUtil.getAlignmentValue(
						alignData.getString("text-align"), true);
				cellFormat.setBorderBits(alignmentValue);
				Object cellAlign = alignData.getString("margin-left");
				// The indent is read only when margin-left is present and the bits of attributes
				// under mask 0x3F800000 equal one of the two listed values, which the
				// setBorderBits call just above can change.
				boolean need_indent = ((cellFormat.attributes & 0x3F800000) == 8388608
						|| (cellFormat.attributes & 0x3F800000) == 33554432)
						&& cellAlign != null;
				if (need_indent) {
					// margin-left is parsed with unit code 5 and divided by 10 with integer
					// division, then capped at 15: a parsed 37 gives 3, and 200 gives 20, capped
					// to 15.
					int num_indent = OdfLengthParser.parseLength((String) cellAlign,
							5) / 10;
					if (num_indent > 15) {
						num_indent = 15;
					}
					cellFormat.setStyleIndex(num_indent);
				}
			}
		}
	}

	/**
	 * Convert fills
	 * 
	 * @param cellStyleName
	 *            name of the cell style
	 **/
	private void convertFills(String cellStyleName) {
		// Only elements carrying background-color change the fill; a fresh Fill is built with
		// constructor arguments 57, 0 and 56.
		List<OdfElement> odsFills = this.styleHandler.getStyleProperties(cellStyleName,
				"table-cell-properties");
		if (odsFills == null) {
			return;
		}

		boolean doPatternSet;
		for (OdfElement fillVar : odsFills) {
			Object bcolor = fillVar.getString("background-color");
			if (bcolor != null) {
				fill = new Fill((byte) 57, (byte) 0, (byte) 56);
				// "transparent" keeps the constructor values; any other color sets pattern type 1
				// and uses the nearest palette index of that color as the pattern color.
				doPatternSet = !bcolor.equals("transparent");
				if (doPatternSet) {
					fill.patternType = 1;
					fill.patternColor = this.convertColor(fillVar, "background-color");
				}

				this.setFills(fill);
			}
		}
	}

	/**
	 * Convert fonts
	 * 
	 * @param cellStyleName
	 *            name of the cell style
	 **/
	private void convertFonts(String cellStyleName) {
		// A fresh base font is built for each text-properties element, so nothing carries over
		// between elements, and only the font built last is registered after the loop. The name is
		// taken from the first of font-name, font-family, font-name-asian and font-family-asian
		// that exists, and otherwise from the default table-cell style's font-name or
		// font-name-asian.
		List<OdfElement> odsFonts = this.styleHandler.getStyleProperties(cellStyleName,
				"text-properties");
		if (odsFonts == null) {
			return;
		}

		for (OdfElement fontVar : odsFonts) {
			String defFontName = cellFontMgr.defaultFontName;
			cellFont = new CellFont(defFontName, 10.0f, (byte) 56,
					false, false, (byte) 0, false, (byte) 0,
					(byte) 2);

			Object font_name = fontVar.getString("font-name");
			if (font_name != null) {
				defFontName = (String) font_name;
			} else {
				Object font_family = fontVar.getString("font-family");
				if (font_family != null) {
					defFontName = (String) font_family;
				} else {
					Object font_name_asian = fontVar.getString("font-name-asian");
					if (font_name_asian != null) {
						defFontName = (String) font_name_asian;
					} else {
						Object font_family_asian = fontVar.getString("font-family-asian");
						if (font_family_asian != null) {
							defFontName = (String) font_family_asian;
						} else {
							OdfElement dsElement = this.styleHandler.getStyleElementInNode(
									"default-style", "table-cell", "text-properties");
							if (dsElement != null) {
								font_name = dsElement.getString("font-name");
								font_name_asian = dsElement.getString("font-name-asian");

								defFontName = (String) font_name;
								if (defFontName == null) {
									defFontName = (String) font_name_asian;
								}
							}
						}
					}
				}
			}
			cellFont.setName(defFontName);

			Object font_size = fontVar.getString("font-size");
			if (font_size != null) {
				String font_size_str = (String) font_size;
				// The last two characters are taken to be the unit and cut off: "12pt" gives 12.0.
				float size_num = Float.parseFloat(font_size_str.substring(0,
						font_size_str.length() - 2));
				cellFont.setSize(size_num);
			}
			Object fontweight = fontVar.getString("font-weight");
			// "bold" or any of the listed numeric weights, 100 included, counts as bold; "normal"
			// and all other values do not.
			boolean isbold = fontweight != null &&
					(fontweight.equals("bold")
							|| fontweight.equals("100")
							|| fontweight.equals("200")
							|| fontweight.equals("300")
							|| fontweight.equals("400")
							|| fontweight.equals("500")
							|| fontweight.equals("600")
							|| fontweight.equals("700")
							|| fontweight.equals("800")
							|| fontweight.equals("900"));
			cellFont.setBold(isbold);
			Object fontitalic = fontVar.getString("font-style");
			boolean isitalic = fontitalic != null && fontitalic.equals("italic");
			cellFont.setItalic(isitalic);
			Object isunder = fontVar.getString("text-underline-style");
			// Any underline style other than "none" gives a single underline.
			byte underline = isunder != null && !isunder.equals("none") ? UNDERLINE_IS_SINGLE
					: UNDERLINE_IS_NONE;

			Object underline_type = fontVar.getString("text-underline-type");
			// A "double" underline type sets the double code even when no underline style is
			// given.
			if (underline_type != null && underline_type.equals("double")) {
				underline = UNDERLINE_IS_DOUBLE;
			}
			cellFont.setUnderline(underline);
			Object isStrikeThrough = fontVar.getString(
					"text-line-through-style");
			boolean isStrikeout = isStrikeThrough != null
					&& !isStrikeThrough.equals("none");
			cellFont.setStrikeout(isStrikeout);

			// Nearest palette index of the color attribute, or 56 when the attribute is missing.
			cellFont.color = this.convertColor(fontVar, "color");

		}
		this.setFonts(cellFont);
	}

	/**
	 * Convert text-properties for comments
	 * 
	 * @param cellStyleName
	 *            name of style related to cell
	 **/
	public CellFont convertTextPropertiesForComments(String cellStyleName) {
		cellFontMgr = book.fonts;

		List<OdfElement> odsFonts = this.styleHandler.getStyleProperties(cellStyleName,
				"text-properties");

		if (odsFonts != null) {
			for (OdfElement fontVar : odsFonts) {
				cellFont = new CellFont(cellFontMgr.defaultFontName, 10.0f,
						(byte) 56, false, false, (byte) 0,
						false, (byte) 0,
						(byte) 2);

				Object font_name = fontVar.getString("font-name");
				if (font_name == null) {
					font_name = fontVar.getString("font-family");
					if (font_name == null) {
						font_name = fontVar.getString("font-name-asian");
						if (font_name == null) {
							font_name = fontVar.getString("font-family-asian");
							if (font_name == null) {
								OdfElement dsElement = this.styleHandler.getStyleElementInNode(
										"default-style", "table-cell", "text-properties");
								Object font_name_asian = null;
								if (dsElement != null) {
									font_name = dsElement.getString("font-name");
									font_name_asian = dsElement.getString("font-name-asian");
									if (font_name == null) {
										font_name = font_name_asian;
									}
								}
							}
						}
					}
				}
				// The name stays null when neither the element nor the default table-cell style
				// gives one.
				cellFont.setName((String) font_name);

				Object font_size = fontVar.getString("font-size");
				if (font_size != null) {
					String font_size_str = (String) font_size;
					float size_num = Float.parseFloat(font_size_str.substring(0,
							font_size_str.length() - 2));
					cellFont.setSize(size_num);
				}

				Object fontweight = fontVar.getString("font-weight");
				boolean isbold = fontweight != null &&
						(fontweight.equals("bold")
								|| fontweight.equals("100")
								|| fontweight.equals("200")
								|| fontweight.equals("300")
								|| fontweight.equals("400")
								|| fontweight.equals("500")
								|| fontweight.equals("600")
								|| fontweight.equals("700")
								|| fontweight.equals("800")
								|| fontweight.equals("900"));

				cellFont.setBold(isbold);
				Object fontitalic = fontVar.getString("font-style");
				boolean isitalic = fontitalic != null && fontitalic.equals("italic");
				cellFont.setItalic(isitalic);
				Object isunder = fontVar.getString("text-underline-style");
				byte underline = isunder != null && !isunder.equals("none") ? UNDERLINE_IS_SINGLE
						: UNDERLINE_IS_NONE;

				Object underline_type = fontVar.getString("text-underline-type");
				if (underline_type != null && underline_type.equals("double")) {
					underline = UNDERLINE_IS_DOUBLE;
				}
				cellFont.setUnderline(underline);
				Object isStrikeThrough = fontVar.getString(
						"text-line-through-style");
				boolean isStrikeout = isStrikeThrough != null
						&& !isStrikeThrough.equals("none");
				cellFont.setStrikeout(isStrikeout);
				cellFont.color = this.convertColor(fontVar, "color");
			}
		}
		return cellFont;
	}

	/**
	 * Set fonts
	 * 
	 * @param cellFont
	 *            font to add
	 */
	private void setFonts(CellFont cellFont) {
		// addFont's result is stored as the format's font index, cut to a short.
		cellFormat.fontIndex = (short) cellFontMgr.addFont(cellFont);
	}

	/**
	 * Set fills
	 * 
	 * @param fill
	 *            Fill information
	 */
	private void setFills(Fill fill) {
		// Copies fill color, pattern color, pattern type and gradient information into the
		// matching format fields.
		cellFormat.sheetBackColor = fill.fillColor;
		cellFormat.clrBtnForegroundColor = fill.patternColor;
		cellFormat.fillPattern = fill.patternType;
		cellFormat.extraInfo = fill.gradientFill;
	}

	/**
	 * Convert color
	 * 
	 * @param element
	 *            element holding the color attribute
	 * @param key
	 *            name of the color attribute
	 */
	private byte convertColor(OdfElement element, String key) {
		// Returns 56 when the element, the key or the attribute is missing.
		byte odsColor = 56;
		if (element != null && key != null) {
			Object colorData = element.getString(key);
			if (colorData != null) {
				String color_str = (String) colorData;
				// A seven-character value such as "#ff0000" loses its first character and becomes
				// "ff0000" before the nearest palette index is looked up; values of any other
				// length are passed on unchanged.
				if(color_str.length() == 7)
					color_str = color_str.substring(1);
				Color c = XlsxReadUtil.getColor(color_str);
				odsColor = book.getPalette().findNearestIndex(c);
			}
		}
		return odsColor;
	}

    /**
     * Used for the color token of a border value. For a seven-character string, everything up to
     * and including the first '#' is cut off. colorData must not be null, because its length is
     * read without a check.
     */
    public byte convertColor(String colorData) {
		byte odsColor;
		String color_str = colorData;
		if(color_str.length() == 7)
			color_str = color_str.substring(color_str.indexOf("#")+1);
		Color c = XlsxReadUtil.getColor(color_str);
		odsColor = book.getPalette().findNearestIndex(c);
    	return odsColor;
    }

	/**
	 * Builds the number format string of a data style. Map children are
	 * built into a separate buffer.
	 */
	private String convertNumFmts(StringBuilder sb, String dataStyleName,
			boolean isMap) {
		// The data style is looked up in family 1 first and then in family 0; its local name
		// chooses the branch below. The style must exist in one of them, because styleType is used
		// below without a null check.
		String styleType = null;
		OdfElement nStyle = this.styleHandler.getStyle(1, dataStyleName);
		if (nStyle != null) {
			styleType = nStyle.localName;
		} else {
			nStyle = this.styleHandler.getStyle(0, dataStyleName);
			if (nStyle != null) {
				styleType = nStyle.localName;
			}
		}

		// data points at sb for a top-level call and at the local sb2 when isMap is true, so a
		// mapped style's text is built apart and returned to the caller, which places it.
		StringBuilder data = new StringBuilder();
		StringBuilder sb2 = new StringBuilder();
		// Date and time parts become format tokens in document order. Example: a long year, the
		// text "/", a long month, the text "/" and a long day give YYYY"/"MM"/"DD. Minutes use the
		// same M and MM tokens as months.
		if (styleType.equals("date-style")
				|| styleType.equals("time-style")) {
			List<OdfElement> nChild = this.styleHandler.getStyleElement(dataStyleName).childElements;
			OdfElement e;
			for (int i = 0; i < nChild.size(); i++) {
				e = nChild.get(i);
				String name = e.localName;
				if (isMap) {
					data = sb2;
				} else {
					data = sb;
				}
				if (name.equals("year")) {
					Object style = e.attributes.get("style");
					if (style != null && ((String) style).equals("long")) {
						data.append("YYYY");
					} else {
						data.append("YY");
					}
				} else if (name.equals("month")) {
					Object textual = e.attributes.get("textual");
					if (textual != null && XlsxReadUtil.isTrue((String) textual)) {
						data.append("MMM");
					} else {
						Object style = e.attributes.get("style");
						if (style != null && ((String) style).equals("long")) {
							data.append("MM");
						} else {
							data.append("M");
						}
					}
				} else if (name.equals("quarter")) {
					e.attributes.get("style");
					data.append("Q");
				} else if (name.equals("day")) {
					Object style = e.attributes.get("style");
					if (style != null && ((String) style).equals("long")) {
						data.append("DD");
					} else {
						data.append("D");
					}
				} else if (name.equals("day-of-week")) {
					data.append("dddd");
				} else if (name.equals("am-pm")) {
					data.append("AM/PM");
				} else if (name.equals("hours")) {
					Object style = e.attributes.get("style");
					if (style != null && ((String) style).equals("long")) {
						data.append("HH");
					} else {
						data.append("H");
					}
				} else if (name.equals("minutes")) {
					Object style = e.attributes.get("style");
					if (style != null && ((String) style).equals("long")) {
						data.append("MM");
					} else {
						data.append("M");
					}
				} else if (name.equals("seconds")) {
					Object style = e.attributes.get("style");
					if (style != null && ((String) style).equals("long")) {
						data.append("SS");
					} else {
						data.append("S");
					}

				} else if (name.equals("text")) {
					Object content = e.content;
					data.append("\"");
					data.append((String) content);
					data.append("\"");
				}
			}
		}

		// For a text style, text-content adds "@" and literal text is quoted; each map child is
		// converted by a recursive call and stored under its condition. The sections are then
		// joined by the number of maps: none gives the text part alone; one gives the "value()>=0"
		// map, ";" and the text; three give the >0, <0 and =0 maps and the text, separated by ";";
		// two append nothing. Example: one map whose style converts to "0.00" gives "0.00;@".
		if (styleType.equals("text-style")) {
			List<OdfElement> nChild = this.styleHandler
					.getStyleElement(dataStyleName).childElements;
			OdfElement e;
			StringBuilder format = new StringBuilder();
			this.textContent = new HashMap();
			int mapCount = 0;
			for (int i = 0; i < nChild.size(); i++) {
				String name;
				e = nChild.get(i);
				name = e.localName;
				if (name.equals("text-content")) {
					format.append("@");
				}
				if (name.equals("text")) {
					Object content = e.content;
					format.append("\"" + (String) content + "\"");
				} else if (name.equals("map")) {
					String mapStyle = null;
					Object style = e.attributes.get("apply-style-name");
					Object condition = e.attributes.get("condition");
					if (style != null) {
						mapStyle = this.convertNumFmts(sb2, (String) style,
								true);
					}
					this.textContent.put((String) condition, mapStyle);
					mapCount++;
				}
			}
			this.textContent.put("text", format.toString());

			switch (mapCount) {
			case 0:
				sb.append((String) this.textContent.get("text"));
				break;
			case 1:
				sb.append((String) this.textContent.get("value()>=0") + ";"
						+ (String) this.textContent.get("text"));
				break;
			case 2:
				break;
			case 3:
				sb.append((String) this.textContent.get("value()>0")
						+ ";"
						+ (String) this.textContent.get("value()<0")
						+ ";"
						+ (String) this.textContent.get("value()=0") + ";"
						+ (String) this.textContent.get("text"));
				break;
			}
		}

		// For a currency style, the symbol becomes a bracketed locale code such as "[$USD-409]",
		// number and text-properties children are converted in place, and literals are quoted.
		if (styleType.equals("currency-style")) {
			List<OdfElement> nChild = this.styleHandler
					.getStyleElement(dataStyleName).childElements;
			OdfElement e;
			for (int i = 0; i < nChild.size(); i++) {
				e = nChild.get(i);
				String name = e.localName;
				if (isMap) {
					data = sb2;
				} else {
					data = sb;
				}
				if (name.equals("currency-symbol")) {
					this.styleHandler.getStyleProperties(dataStyleName, "currency-symbol");
					String country = e.attributes.get("country");
					String language = e.attributes.get("language");
					String localeCode = this.createLocaleCode(country,
							language);
					String currencyCode = e.content;
					if (currencyCode != null) {
						String currencySymbol = this.convertOdsLocaleCode(localeCode,
								currencyCode);
						data.append(currencySymbol);
					}
				} else if (name.equals("number")) {
					List<OdfElement> numberPropery = this.styleHandler
							.getStyleProperties(dataStyleName, "number");
					if (numberPropery != null) {
						this.convertNumber(numberPropery, data);
					}
				} else if (name.equals("text-properties")) {
					List<OdfElement> numberPropery = this.styleHandler
							.getStyleProperties(dataStyleName, "text-properties");
					if (numberPropery != null) {
						this.convertNegative(numberPropery, data);
					}
				} else if (name.equals("map")) {
					String mapStyle = null;
					Object style = e.attributes.get("apply-style-name");
					Object condition = e.attributes.get("condition");
					if (style != null) {
						mapStyle = this.convertNumFmts(sb2, (String) style,
								true);
						if (condition != null) {
							mapStyle += ";";
						}
						// A mapped section, followed by ";" when it has a condition, is inserted
						// at the front of data, so it comes before the main section: a map
						// yielding "0.00" before a main "-0.00" gives "0.00;-0.00".
						data.insert(0, mapStyle);
					}

				} else if (name.equals("text")) {
					Object content = e.content;
					data.append("\"" + (String) content + "\"");
				}
			}
		}

		// For a percentage style, the number part and then the raw text of the text children, such
		// as "%", are written to sb directly rather than through data.
		if (styleType.equals("percentage-style")) {
			List<OdfElement> numberPropery = this.styleHandler.getStyleProperties(dataStyleName, "number");
			if (numberPropery != null) {
				this.convertNumber(numberPropery, sb);

				List<OdfElement> TextProperty = this.styleHandler.getStyleProperties(dataStyleName, "text");
				if (TextProperty != null) {
					this.convertPercentage(TextProperty, sb);
				}

			}
		}

		// For a number style, the children are converted in document order; a scientific-number
		// child gets its digit pattern and then its exponent part.
		if (styleType.equals("number-style")) {
			List<OdfElement> nChild = this.styleHandler
					.getStyleElement(dataStyleName).childElements;
			OdfElement e;
			for (int i = 0; i < nChild.size(); i++) {
				e = nChild.get(i);
				String name = e.localName;
				if (isMap) {
					data = sb2;
				} else {
					data = sb;
				}
				if (name.equals("text")) {
					Object content = e.content;
					data.append("\"" + (String) content + "\"");
				} else if (name.equals("number")) {
					List<OdfElement> numberPropery = this.styleHandler
							.getStyleProperties(dataStyleName, "number");
					if (numberPropery != null) {
						this.convertNumber(numberPropery, data);
					}
				} else if (name.equals("scientific-number")) {
					List<OdfElement> numberPropery = this.styleHandler
							.getStyleProperties(dataStyleName,
									"scientific-number");
					if (numberPropery != null) {
						this.convertNumber(numberPropery, data);
						this.convertScientificNumber(numberPropery, data);
					}
				} else if (name.equals("fraction")) {
					List<OdfElement> numberPropery = this.styleHandler
							.getStyleProperties(dataStyleName, "fraction");
					if (numberPropery != null) {
						this.convertFraction(numberPropery, data);
					}
				} else if (name.equals("text-properties")) {
					List<OdfElement> numberPropery = this.styleHandler
							.getStyleProperties(dataStyleName, "text-properties");
					if (numberPropery != null) {
						this.convertNegative(numberPropery, data);
					}
				} else if (name.equals("map")) {
					String mapStyle = null;
					Object style = e.attributes.get("apply-style-name");
					Object condition = e.attributes.get("condition");
					if (style != null) {
						mapStyle = this.convertNumFmts(sb2, (String) style,
								true);
						if (condition != null) {
							mapStyle += ";";
						}
						data.insert(0, mapStyle);
					}
				}
			}
		}

		// A mapped call returns only the text it built for its own style; a top-level call returns
		// everything accumulated in sb.
		return isMap ? data.toString() : sb.toString();
	}

	/**
	 * Get value of prefix
	 * 
	 * @param locale
	 *            language_country
	 * @param sign
	 *            currency symbol
	 * @return The string
	 */
	private String convertOdsLocaleCode(String locale, String sign) {
		// Every "$" in the locale code is followed by the symbol, and the result is wrapped in
		// brackets: code "$-409" with symbol "USD" gives "[$USD-409]".
		locale = locale.replace("$", "$" + sign);
		return "[" + locale + "]";
	}

	/**
	 * Builds "lang_country", for example "en_US", and searches LocaleCodes.codes for an entry
	 * whose second column equals it, keeping the first column of the last match. When nothing
	 * matches, "$-409" is returned.
	 */
	private String createLocaleCode(String country, String lang) {
		String code = null;
		String locale = null;
		if (lang != null) {
			locale = lang;
		}
		if (country != null) {
			locale += "_";
			locale += country;
		}
		for (Object[] entry : LocaleCodes.codes) {
			if (entry[1].toString().equals(locale)) {
				code = entry[0].toString();
			}
		}
		return code == null ? "$-409" : code;
	}

	/**
	 * Appends "[RED]" for each element whose color is exactly the lowercase "#ff0000"; any other
	 * color adds nothing.
	 */
	private StringBuilder convertNegative(List<OdfElement> numberPropery,
			StringBuilder sb) {
		Object color;
		for (OdfElement e : numberPropery) {
			color = e.getString("color");
			if (color != null) {
				if (((String) color).equals("#ff0000")) {
					sb.append("[RED]");
				}
			}
		}
		return sb;
	}

	/**
	 * Appends the raw content of each text element without quotes.
	 */
	private StringBuilder convertPercentage(List<OdfElement> TextProperty,
			StringBuilder sb) {
		for (OdfElement e : TextProperty) {
			Object content = e.content;
			if (content != null) {
				sb.append((String) content);
			}
		}
		return sb;
	}

	/**
	 * A min-denominator-digits value n greater than 0 gives "# ", n question marks, "/" and n more
	 * question marks: 2 gives "# ??/??". A value of 0 appends nothing.
	 */
	private StringBuilder convertFraction(List<OdfElement> numberPropery,
			StringBuilder sb) {
		int decimalPlaces;
		Object property;
		for (OdfElement e : numberPropery) {
			property = e.getString("min-denominator-digits");

			if (property != null) {
				decimalPlaces = Integer.parseInt((String) property);
				if (decimalPlaces > 0)
					sb.append("# ");
				for (int i = 0; i < decimalPlaces; i++) {
					sb.append("?");
				}
				if (decimalPlaces > 0)
					sb.append("/");
				for (int i = 0; i < decimalPlaces; i++) {
					sb.append("?");
				}
			}
		}
		return sb;
	}

	/**
	 * A min-exponent-digits value n greater than 0 gives "E+" and n zeros: 2 gives "E+00".
	 */
	private StringBuilder convertScientificNumber(
			List<OdfElement> numberPropery, StringBuilder sb) {
		int decimalPlaces;
		Object property;
		for (OdfElement e : numberPropery) {
			property = e.getString("min-exponent-digits");
			if (property != null) {
				decimalPlaces = Integer.parseInt((String) property);
				if (decimalPlaces > 0)
					sb.append("E+");
				for (int i = 0; i < decimalPlaces; i++) {
					sb.append("0");
				}
			}
		}
		return sb;
	}

	/**
	 * Builds a digit pattern for each element. Example: grouping true, min-integer-digits 1 and
	 * decimal-places 2 give "#,##" + "0" + ".00" = "#,##0.00"; grouping without min-integer-digits
	 * gives "#,###".
	 */
	private StringBuilder convertNumber(List<OdfElement> numberPropery,
			StringBuilder sb) {

		Object property;
		for (OdfElement e : numberPropery) {
			// -1 marks an absent attribute, so the "#" at the end is added only when both
			// attributes are present and equal to zero.
			int integerDigits = -1;
			int decimalPlaces = -1;
			property = e.getString("min-integer-digits");
			Object property1 = e.getString("decimal-places");

			boolean addcomma = false;
			Object groupProperty = e.getString("grouping");
			if (groupProperty != null) {
				addcomma = XlsxReadUtil.isTrue((String) groupProperty);
			}

			if (addcomma) {
				sb.append("#,##");
				if (property == null) {
					sb.append("#");
				}
			}

			if (property != null) {
				integerDigits = Integer.parseInt((String) property);
				for (int i = 0; i < integerDigits; i++) {
					sb.append("0");
				}
			}

			if (property1 != null) {
				decimalPlaces = Integer.parseInt((String) property1);
				if (decimalPlaces > 0)
					sb.append(".");
				for (int i = 0; i < decimalPlaces; i++) {
					sb.append("0");
				}

				Object replacement = e
						.getString("decimal-replacement");
				if (replacement != null) {
					// The zeros just appended are replaced by the replacement text while the "."
					// stays: two decimal places with replacement "--" turn "0.00" into "0.--".
					sb.delete(sb.toString().length() - decimalPlaces,
							sb.toString().length());
					sb.append((String) replacement);
				}
			}

			if (integerDigits == 0 && decimalPlaces == 0) {
				sb.append("#");
			}

		}
		return sb;
	}

	/**
	 * Set number format data
	 * 
	 * @param styleName
	 *            name of the data style
	 * @param sb
	 *            number format string
	 */
	private void setNumFmts(String styleName, StringBuilder sb) {
		// When the string is not yet in the table, every "N" is removed from the style name and
		// the rest is used as a numeric id: "N107" stores the format under 107 and makes 107 the
		// format's index. A name with any other non-digit character makes parseInt throw. An
		// existing string reuses its current index.
		String numFmtVal = sb.toString();
		int dtResult = formatStrMgr.indexOf(numFmtVal);

		if (dtResult == -1) {
			String formatId = styleName.replace("N", "");
			// the code is parsed when a number is shown in it
			formatStrMgr.setFormat(Integer.parseInt(formatId), numFmtVal);
			cellFormat.numberFormatIndex = XlsxReadUtil.parseShort(formatId);
		} else {
			cellFormat.numberFormatIndex = (short) formatStrMgr.indexOf(numFmtVal);
		}
	}

	/**
	 * Sets page setup data and print information.
	 * 
	 * @param ss
	 *            spread sheet sheet
	 */
	public void setPrintInfo(SpreadsheetSheet ss) {
		String pageLayoutName = null;

		// Only the master page "Default" in family 2 is read, so every sheet passed in gets the
		// layout of that one master page.
		OdfElement masterStyle = this.styleHandler.getStyle(2, "Default");
		if (masterStyle != null) {
			pageLayoutName = masterStyle.getString("page-layout-name");
			this.configPageLayout(ss, masterStyle, pageLayoutName, "page-layout-properties");
			this.configHeader(ss, masterStyle, pageLayoutName, "header-style");
			this.configFooter(ss, masterStyle, pageLayoutName, "footer-style");
		}
	}

	/**
	 * Configure page layout.
	 * 
	 * @param ss
	 *            spread sheet sheet
	 * @param masterStyle
	 * @param pageLayoutName
	 * @param styleName
	 */
	private void configPageLayout(SpreadsheetSheet ss, OdfElement masterStyle, String pageLayoutName, String styleName) {
		Object value;
		// Each page-layout-properties element of the layout is applied in turn to the sheet's
		// PrintInfo, and a sheet without one is skipped. Margins are parsed with unit code 1,
		// orientation is landscape only for the exact value "landscape", gridlines are on when
		// print contains "grid", and page order is left to right only for "ltr".
		List<OdfElement> es=this.styleHandler.getStyleProperties(pageLayoutName, styleName);

		if(es!=null){
			for(OdfElement e : es){
				PrintInfo ps = ss.getPrintInfo();
	            if(ps != null) {
	            	if ((value = e.getString("margin-right")) != null) {
	    				ps.setRightMargin(OdfLengthParser.parseLength((String)value,1));
	    			}
	    			if ((value = e.getString("margin-left")) != null) {
	    				ps.setLeftMargin((double) OdfLengthParser.parseLength((String) value,
	    						1));
	    			}
	    			if ((value = e.getString("margin-top")) != null) {
	    				ps.setTopMargin(OdfLengthParser.parseLength((String) value,
	    						1));
	    			}
	    			if ((value = e.getString("margin-bottom")) != null) {
	    				ps.setBottomMargin(OdfLengthParser.parseLength((String) value,
	    						1));
	    			}

	    			value = e.getString("print-orientation");
	    			boolean ll = value != null && ((String) value).equals("landscape");
	    			ps.setLandscape(ll);
	    			value = e.getString("scale-to-pages");

	    			// scale-to-pages turns on fit-to-page and uses its one number for both width
	    			// and height: "2" gives 2 pages wide and 2 tall.
	    			boolean fitToWPages = value != null;
	    			ps.setFitToPage(fitToWPages);
	    			if (fitToWPages) {
	    				short fitToW = XlsxReadUtil.parseShort((String) value);
	    				short fitToH = XlsxReadUtil.parseShort((String) value);
	    				ps.setFitToWidth(fitToW);
	    				ps.setFitToHeight(fitToH);
	    			} else {
	    				// Without scale-to-pages, scale-to is read with any "%" and what follows
	    				// it cut off: "75%" gives 75, and a missing value keeps 100.
	    				value = e.getString("scale-to");
	    				short percent = 100;
	    				if (value != null) {
	    					if (((String) value).contains("%")) {
	    						value = ((String) value).substring(0,
	    								((String) value).indexOf("%"));
	    					}
	    					percent = XlsxReadUtil.parseShort((String) value);
	    				}

	    				ps.setScale(percent);
	    			}

	    			value = e.getString("page-height");
	    			String paperSizeHeightObj = (String)value;
	    			value = e.getString("page-width");
	    			String paperSizeWidthObj = (String)value;
	    			ps.setPaperSize(convertPaperSizeToIndex(paperSizeWidthObj, paperSizeHeightObj));

	    			value = e.getString("print");
	    			boolean bPrtGrid = value != null && ((String) value).contains("grid");
	    			ps.setGridlines(bPrtGrid);
	    			value = e.getString("print-page-order");
	    			boolean acrossThenDown = value != null && ((String) value).equals("ltr");
	    			ps.setLeftToRight(acrossThenDown);
	            }
			}
		}
	}

	/**
	 * Convert paper size with specific width and height to paper index
	 * specification.
	 * 
	 * @param widthSize
	 *            width of the paper size
	 * @param heightSize
	 *            height of the paper size
	 * @return paper index
	 */
	private short convertPaperSizeToIndex(String widthSize, String heightSize) {
		// The width and height strings are compared exactly, so values such as "21.0cm" or sizes
		// in inches match no entry and keep Letter; a null on either side also keeps Letter. B5
		// and B4 each accept two size pairs, and the first B5 pair has a width larger than its
		// height.
		short index = OdsStylePostProcessor.LETTER_PAPAER;
		if (widthSize != null && heightSize != null) {
			if ((widthSize.equals("25cm") && heightSize.equals("17.6cm"))
					|| (widthSize.equals("18.2cm") && heightSize.equals("25.7cm"))) {
				index = OdsStylePostProcessor.B5_PAPAER;
			} else if (widthSize.equals("21cm") && heightSize.equals("29.7cm")) {
				index = OdsStylePostProcessor.A4_PAPAER;
			} else if ((widthSize.equals("25cm") && heightSize.equals("35.3cm"))
					|| (widthSize.equals("25.7cm") && heightSize.equals("36.4cm"))) {
				index = OdsStylePostProcessor.B4_PAPAER;
			} else if (widthSize.equals("29.7cm") && heightSize.equals("42cm")) {
				index = OdsStylePostProcessor.A3_PAPAER;
			} else if (widthSize.equals("21.59cm") && heightSize.equals("27.94cm")) {
				// Letter keeps the default index.
			} else if (widthSize.equals("14.80cm") && heightSize.equals("21cm")) {
				index = OdsStylePostProcessor.A5_PAPAER;
			} else if (widthSize.equals("21.59cm") && heightSize.equals("35.56cm")) {
				index = OdsStylePostProcessor.LEGAL_PAPAER;
			}
		}

		return index;
	}

    private void configHeader(SpreadsheetSheet ss, OdfElement masterStyle, String pageLayoutName, String styleName) {
    }

    private void configFooter(SpreadsheetSheet ss, OdfElement masterStyle, String pageLayoutName, String styleName) {
    }

}
