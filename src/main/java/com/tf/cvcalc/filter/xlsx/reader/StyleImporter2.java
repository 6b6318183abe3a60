/*
 * Fills the book's format tables while the parse runs. Each numFmt goes straight to the book, and
 * each font is built in the font field and added to the book at its end tag. Fills and borders are
 * gathered as small byte arrays in the part's order. Each xf under cellXfs then builds a
 * CellFormat from those lists by index, its alignment and protection children adjust it, and its
 * end tag adds it to the book. After the parse, doImport hands the book indices, one per cellXfs
 * entry, to a CVWorkbookImporter parent as its xfMap.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.io.PartStream;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.thinkfree.io.DocumentSession;

import java.util.ArrayList;

import org.xml.sax.Attributes;

/**
 * Reads the styles part into the book: the number formats, fonts, fills and borders, and the cell
 * formats (cellXfs) made of them, with their alignment and protection. The worksheets find the
 * book's cell format for each of the part's through the workbook importer.
 */
public class StyleImporter2 extends XMLPartImporter {

	private final Workbook2 book;

	/**
	 * The book's font index for each font of the part, in the part's order, so an xf's fontId is a
	 * position in this list.
	 */
	private final ArrayList<Integer> fonts = new ArrayList<Integer>();
	/** pattern, pattern colour, background colour */
	private final ArrayList<byte[]> fills = new ArrayList<byte[]>();
	/** left, right, top, bottom, diagonal: style then colour; then the diagonal's direction */
	private final ArrayList<byte[]> borders = new ArrayList<byte[]>();
	/**
	 * The book's cell format index for each xf under cellXfs, in order; doImport copies it into
	 * the parent's xfMap.
	 */
	private final ArrayList<Integer> xfs = new ArrayList<Integer>();

	/**
	 * The font, fill and border being read are each non-null only between their start and end
	 * tags, which tells the shared color element what it colours.
	 */
	private CellFont font;
	private byte[] fill;
	private byte[] border;
	/** the side of the border being read (0 left ... 4 diagonal), -1 for none */
	private int side = -1;
	/**
	 * Only cellXfs sets this flag, so xf elements elsewhere, such as under cellStyleXfs, build no
	 * format.
	 */
	private boolean inCellXfs;
	private CellFormat format;
	private String colorOf;

	public StyleImporter2(Workbook2 book, XMLPartImporter parent, PartStream stream, String partName,
			DocumentSession session) throws PartNotFoundException {
		super(parent, stream, partName, session);
		this.book = book;
	}

	@Override
	public boolean doImport() {
		// The map is handed over even when the parse fails, holding the formats added before the
		// failure.
		boolean read = super.doImport();
		if (parent instanceof CVWorkbookImporter) {
			int[] map = new int[xfs.size()];
			for (int i = 0; i < map.length; i++) {
				map[i] = xfs.get(i).intValue();
			}
			((CVWorkbookImporter) parent).xfMap = map;
		}
		return read;
	}

	@Override
	protected void initTagActions() {
		actions.put("numFmt", new TagAction() {
			@Override
			public void start(String uri, Attributes a) {
				book.formats.setFormat(XlsxReadUtil.parseInt(a.getValue("numFmtId")), a.getValue("formatCode"));
			}
		});

		actions.put("font", new TagAction() {
			@Override
			public void start(String uri, Attributes a) {
				// These defaults stand until the font's children (b, i, sz, name, color and the
				// others) change them.
				font = new CellFont("Calibri", 11, (byte) 56, false, false, (byte) 0, false, false, false);
			}

			@Override
			public void end(String uri) {
				if (font != null) {
					// addItem returns the index the book keeps the font under; clearing font
					// afterwards stops a later color element from colouring it.
					fonts.add(Integer.valueOf(book.fonts.addItem(font)));
					font = null;
				}
			}
		});
		actions.put("b", new FontFlag() {
			void set(boolean on) {
				font.setBold(on);
			}
		});
		actions.put("i", new FontFlag() {
			void set(boolean on) {
				font.setItalic(on);
			}
		});
		actions.put("strike", new FontFlag() {
			void set(boolean on) {
				font.setStrikeout(on);
			}
		});
		actions.put("u", new TagAction() {
			@Override
			public void start(String uri, Attributes a) {
				if (font != null) {
					String v = a.getValue("val");
					// A u element without val means a single underline.
					font.setUnderline(XlsxReadUtil.getUnderlineModel(v == null ? "single" : v));
				}
			}
		});
		actions.put("sz", new TagAction() {
			@Override
			public void start(String uri, Attributes a) {
				if (font != null) {
					font.setSize(Float.parseFloat(a.getValue("val")));
				}
			}
		});
		actions.put("name", new TagAction() {
			@Override
			public void start(String uri, Attributes a) {
				if (font != null) {
					font.setName(a.getValue("val"));
				}
			}
		});
		actions.put("vertAlign", new TagAction() {
			@Override
			public void start(String uri, Attributes a) {
				if (font != null) {
					String v = a.getValue("val");
					// Any other val, such as baseline, turns both off.
					font.setSuperscript("superscript".equals(v));
					font.setSubscript("subscript".equals(v));
				}
			}
		});

		actions.put("fill", new TagAction() {
			@Override
			public void start(String uri, Attributes a) {
				// A fill starts with no pattern and the same two colour indices the xf uses for a
				// fill it can't find.
				fill = new byte[] {0, 56, 57};
			}

			@Override
			public void end(String uri) {
				fills.add(fill);
				fill = null;
			}
		});
		actions.put("patternFill", new TagAction() {
			@Override
			public void start(String uri, Attributes a) {
				byte pattern = XlsxReadUtil.getPatternFillType(a.getValue("patternType"));
				// An unknown patternType, which the lookup gives as a negative, leaves no pattern.
				fill[0] = pattern < 0 ? 0 : pattern;
			}
		});
		actions.put("fgColor", new ColorOf("fg"));
		actions.put("bgColor", new ColorOf("bg"));
		// color is shared by fonts and border sides. Inside a font it sets the font's colour;
		// inside a side it fills that side's colour slot, so side 2 (top) writes border[5]. A
		// negative index leaves the slot as it was.
		actions.put("color", new TagAction() {
			@Override
			public void start(String uri, Attributes a) {
				byte index = XlsxReadUtil.getColorIndex(a, book);
				if (index < 0) {
					return;
				}
				if (font != null) {
					font.color = index;
				} else if (border != null && side >= 0) {
					border[side * 2 + 1] = index;
				}
			}
		});

		actions.put("border", new TagAction() {
			@Override
			public void start(String uri, Attributes a) {
				border = new byte[11];
				boolean up = XlsxReadUtil.getBoolean(a.getValue("diagonalUp"), false);
				boolean down = XlsxReadUtil.getBoolean(a.getValue("diagonalDown"), false);
				// Bit 1 means down and bit 2 means up, so diagonalUp alone gives 2 and both give
				// 3.
				border[10] = (byte) ((down ? 1 : 0) | (up ? 2 : 0));
			}

			@Override
			public void end(String uri) {
				borders.add(border);
				border = null;
			}
		});
		// Each side's action knows its slot index s. While the side's element is open, side holds
		// s, so a color inside it lands in slot s*2+1.
		String[] sides = {"left", "right", "top", "bottom", "diagonal"};
		for (int i = 0; i < sides.length; i++) {
			final int s = i;
			TagAction action = new TagAction() {
				@Override
				public void start(String uri, Attributes a) {
					if (border != null) {
						side = s;
						border[s * 2] = XlsxReadUtil.getBorderIndex(a.getValue("style"));
					}
				}

				@Override
				public void end(String uri) {
					side = -1;
				}
			};
			actions.put(sides[i], action);
		}
		// start and end are read as left and right, sharing their slots.
		actions.put("start", actions.get("left"));
		actions.put("end", actions.get("right"));

		actions.put("cellXfs", new TagAction() {
			@Override
			public void start(String uri, Attributes a) {
				inCellXfs = true;
			}

			@Override
			public void end(String uri) {
				inCellXfs = false;
			}
		});
		actions.put("xf", new TagAction() {
			@Override
			public void start(String uri, Attributes a) {
				if (!inCellXfs) {
					return;
				}
				// Missing ids read as 0 through value, so an xf without fontId takes the part's
				// first font.
				format = CellFormat.createDefault();
				// cells stand at the bottom unless the alignment says otherwise
				format.attributes = (format.attributes & ~0x780000) | 0x100000;
				format.numberFormatIndex = (short) XlsxReadUtil.parseInt(value(a, "numFmtId"));
				int fontId = XlsxReadUtil.parseInt(value(a, "fontId"));
				// A fontId past the fonts read falls back to the book's font 0.
				format.fontIndex = (short) (fontId < fonts.size() ? fonts.get(fontId).intValue() : 0);
				int fillId = XlsxReadUtil.parseInt(value(a, "fillId"));
				// An unknown fillId gets the default fill, and an unknown borderId gets a border
				// with every slot 0.
				byte[] f = fillId < fills.size() ? fills.get(fillId) : new byte[] {0, 56, 57};
				int borderId = XlsxReadUtil.parseInt(value(a, "borderId"));
				byte[] b = borderId < borders.size() ? borders.get(borderId) : new byte[11];
				// setBorders takes the side pairs in the order top, left, right, bottom, diagonal,
				// each as style then colour, followed by the fill's pattern.
				format.setBorders(b[4], b[5], b[0], b[1], b[2], b[3], b[6], b[7], b[8], b[9], f[0]);
				// the fill's pattern colour (the one a solid fill shows) and its background colour
				format.clrBtnForegroundColor = f[1];
				format.sheetBackColor = f[2];
			}

			@Override
			public void end(String uri) {
				if (inCellXfs && format != null) {
					// The index addFormat returns becomes the next xfMap entry, so the nth xf in
					// cellXfs maps to it.
					xfs.add(Integer.valueOf(book.cellFormats.addFormat(format)));
					format = null;
				}
			}
		});
		actions.put("alignment", new TagAction() {
			@Override
			public void start(String uri, Attributes a) {
				// An alignment outside a cellXfs xf has no format to change.
				if (format == null) {
					return;
				}
				int horizontal = XlsxReadUtil.getAlignmentValue(a.getValue("horizontal"), true);
				// A missing vertical keeps the bottom value the xf started with.
				int vertical = a.getValue("vertical") == null ? 0x100000
						: XlsxReadUtil.getAlignmentValue(a.getValue("vertical"), false);
				// distributed has no bit of its own in the book: centred
				format.attributes &= ~(0x3f800000 | 0x780000);
				// Both fields' bits are cleared first so the new values replace what the xf set
				// instead of mixing with it; a negative lookup result adds no bits through
				// Math.max.
				format.attributes |= (horizontal == 536870912 ? 16777216 : Math.max(horizontal, 0))
						| (vertical == 4194304 ? 524288 : Math.max(vertical, 0));
				// wrapText and shrinkToFit are set on every alignment element, and are false when
				// absent.
				format.setWrapText(XlsxReadUtil.getBoolean(a.getValue("wrapText"), false));
				format.setShrinkToFit(XlsxReadUtil.getBoolean(a.getValue("shrinkToFit"), false));
				String indent = a.getValue("indent");
				if (indent != null) {
					format.setIndent(XlsxReadUtil.parseInt(indent));
				}
			}
		});
		actions.put("protection", new TagAction() {
			@Override
			public void start(String uri, Attributes a) {
				if (format != null) {
					// By these defaults a cell is locked and its formula shown unless the part
					// says otherwise.
					format.setHiddenLocked(XlsxReadUtil.getBoolean(a.getValue("locked"), true));
					format.setHiddenFormula(XlsxReadUtil.getBoolean(a.getValue("hidden"), false));
				}
			}
		});
	}

	/**
	 * Gives "0" for an absent attribute, so parseInt of a missing id reads as index 0.
	 */
	private static String value(Attributes a, String name) {
		String v = a.getValue(name);
		return v == null ? "0" : v;
	}

	/**
	 * A font's on/off element (b, i, strike): on unless its val says 0 or false.
	 */
	private abstract class FontFlag extends TagAction {
		abstract void set(boolean on);

		@Override
		public void start(String uri, Attributes a) {
			// b, i and strike outside a font are ignored.
			if (font != null) {
				set(XlsxReadUtil.getBoolean(a.getValue("val"), true));
			}
		}
	}

	/**
	 * A fill's pattern (fg) or background (bg) colour.
	 */
	private final class ColorOf extends TagAction {
		private final String which;

		ColorOf(String _which) {
			which = _which;
		}

		@Override
		public void start(String uri, Attributes a) {
			byte index = XlsxReadUtil.getColorIndex(a, book);
			if (fill != null && index >= 0) {
				// fg writes slot 1 and any other name writes slot 2; a negative index, or a colour
				// outside a fill, changes nothing.
				fill[which.equals("fg") ? 1 : 2] = index;
			}
		}
	}
}
