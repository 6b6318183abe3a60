/*
 * Keeps the running font of an HTML cell as a mutable CellFont, starting from a copy of the book's
 * first font. apply feeds CSS declarations in one at a time, setters change single properties, and
 * restore reloads properties from a book font. getCellFontIndex turns the current state into a
 * font-table index, adding a copy when no equal font is stored.
 */
package com.tf.cvcalc.filter.html.read;

import com.tf.base.TFLog;
import com.tf.common.filter.CssColors;
import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.spreadsheet.doc.format.FontTable;

public class HtmlCellFontState implements CssColors {
	
	private CellFont cellFont;
	int underlineCount;
	int strikeCount;
	int supCount;
	int subCount;
	int boldCount;
	int italicCount;
	public HtmlReadCss currentReadCss;
	private transient byte underlineStyle = -1;
	private transient boolean isUnderline;

	private HtmlReadContext context;
	
	public HtmlCellFontState(HtmlReadContext p_context) {
		context = p_context;
		cellFont = (CellFont)p_context.getBook().fonts.getItem(0).clone();
	}
	
	/**
	 * Used only by clone, which passes its own copy of the font so the two states never share one
	 * CellFont.
	 */
	private HtmlCellFontState(HtmlReadContext p_context, CellFont p_cellFont) {
		context = p_context;
		cellFont = p_cellFont;
	}
	
	public void setName(String p_name) {
		cellFont.setName(getFontName(p_name));	
	}
	
	public void setSize(float p_size) {
		cellFont.setSize(p_size);
	}
	
	public void setColor(byte p_color) {
		cellFont.color = p_color;
	}
	
	public void setUnderline(byte p_byte) {
		cellFont.setUnderline(p_byte);
	}
	
	/**
	 * Sets or clears only the bits in p_byte; e.g. current 33 with p_byte 35 and false gives 33 &
	 * ~35 = 0.
	 */
	public void setUnderline(byte p_byte, boolean p_boolean) {
		byte curUnder = cellFont.getUnderline();
		if (p_boolean) {
			curUnder |= p_byte;
		} else {
			curUnder &= ~p_byte;
		}
		cellFont.setUnderline(curUnder); 
	}

	public byte getColor() {
		return cellFont.color;
	}
	
	public byte getEffect() {
		return cellFont.styleFlags;
	}
	
	public String getName() {
		return cellFont.name;
	}
	
	public float getSize() {
		return cellFont.size;
	}
	
	public byte getUnderline() {
		return cellFont.getUnderline();
	}
	
	/**
	 * Copies the fields into the existing font object instead of replacing it, so a reference from
	 * getCellFont stays valid; a null entry changes nothing.
	 */
	public void restore(short p_idx) {
		CellFont srcCellFont = (CellFont)context.getBook().fonts.getItem(p_idx);
		if (srcCellFont != null) {
			CellFont curCellFont = cellFont;
			String name = srcCellFont.name;
			float size = srcCellFont.size;
			byte color = srcCellFont.color;
			byte attrs = srcCellFont.getUnderline();
			byte style = srcCellFont.styleFlags; 
			curCellFont.setName(name);
			curCellFont.setSize(size);
			curCellFont.color = color;
			curCellFont.attributes = attrs;
			curCellFont.styleFlags = style;
		}
	}
	
	/**
	 * A tag's own declarations go first; a parent's attribute is applied only if the tag lacks it,
	 * so the parent never overrides the tag. Null applies nothing.
	 */
	public void apply(HtmlReadCss p_readCss) {
		if (p_readCss != null) {
			for (int i = 0; i < p_readCss.size(); i++) {
				apply(p_readCss.getAttr(i), p_readCss.getValue(i));
			}
		}
		if (p_readCss instanceof HtmlReadCssInTag) {
			HtmlReadCssInTag tagCss = (HtmlReadCssInTag)p_readCss;
			if (tagCss.parent != null) {
				HtmlReadCss parentCss = tagCss.parent;
				for (int i = 0; i < parentCss.size(); i++) {
					if (!tagCss.contains(parentCss.getAttr(i))) {
						apply(parentCss.getAttr(i), parentCss.getValue(i));
					}
				}				
			}
		}
	}
	
	/**
	 * Names are matched with their trailing colon; exceptions are logged and swallowed, so one bad
	 * declaration does not stop the rest.
	 */
	public void apply(String p_attr, String p_value) {
		try {
			if (p_attr.equalsIgnoreCase("color:")) {
				byte color = HtmlReadUtil.getColor(context.getBook().getPalette(), p_value, (byte)56);
				setColor(color);
				
			} else if (p_attr.equalsIgnoreCase("font-size:")) {
				setSize(getSize(p_value));
				
			} else if (p_attr.equalsIgnoreCase("font-style:")) {
				if (p_value.equalsIgnoreCase("italic")) {
					cellFont.setItalic(true);
				} else if (p_value.equalsIgnoreCase("normal")) {
					cellFont.setItalic(false);
				}
			} else if (p_attr.equalsIgnoreCase("font-weight:")) {
				// Only "700" and "bold" turn bold on; any other weight, such as "600" or "bolder",
				// turns it off.
				if (p_value.equalsIgnoreCase("700") 
						|| p_value.equalsIgnoreCase("bold")) {
					cellFont.setBold(true);
				} else {
					cellFont.setBold(false);
				}
				
			} else if (p_attr.equalsIgnoreCase("text-decoration:")) {
				if (p_value.equalsIgnoreCase("underline")) {
					// A style seen earlier is applied now and reset; otherwise a single underline is
					// applied and the flag is kept so that a later style can still replace it.
					if (underlineStyle >= 0) {
						setUnderline(underlineStyle);
						underlineStyle = -1;
						isUnderline = false;
					} else {
						setUnderline((byte)1);
						isUnderline = true;
					}
				} else if (p_value.equalsIgnoreCase("none")) {
					// Mask 35 covers bits 0, 1 and 5, so every style getUnderlineStyle returns (1,
					// 2, 33, 34) is cleared.
					setUnderline((byte)35, false);
					underlineStyle = -1;
					isUnderline = false;
				}
			} else if (p_attr.equalsIgnoreCase("text-underline-style:") 
						|| p_attr.equalsIgnoreCase("text-underline:")) {
				/**
				 * text-decoration:underline and the underline style may come in any order.
				 * Keep the style until text-decoration:underline is parsed.
				 */
				underlineStyle = getUnderlineStyle(p_value);
				// E.g. underline then style "double": underline sets 1, and this applies 2 at
				// once; in the reverse order, 2 waits in underlineStyle until underline applies
				// it.
				if (isUnderline) {
					setUnderline(underlineStyle);
					underlineStyle = -1;
				}
			} else if (p_attr.equalsIgnoreCase("font-family:")) {
				setName(p_value);
			}
		} catch (Exception e) {
			TFLog.error(TFLog.Category.CALC,
					e.getMessage(), e);
		}
	}
	
	public void setUnderline(boolean p_boolean) {
		cellFont.setUnderline((byte)1);		
		
	}
	
	public void setItalic(boolean p_boolean) {
		cellFont.setItalic(p_boolean);
	}
	
	public void setBold(boolean p_boolean) {
		cellFont.setBold(p_boolean);			
	}
	
	public void setStrike(boolean p_boolean) {
		cellFont.setStrikeout(p_boolean);
	}
	
	public void setSuper(boolean p_boolean) {
		cellFont.setSuperscript(p_boolean);		
	}
	
	public void setSub(boolean p_boolean) {
		cellFont.setSubscript(p_boolean);
		
	}
	
	private float getSize(String p_size) {
		// Relative sizes resolve against the book's first font size, not the current size.
		float pointSize = (float)HtmlReadUtil.convertUnitToPointOf(((CellFont)context.getBook().fonts.getItem(0)).size, p_size);
		return pointSize;
	}
	
	private byte getUnderlineStyle(String p_value) {
		
		// Unknown style names fall back to 1, the value plain underline uses.
		byte ret = 1;
		if (p_value.equalsIgnoreCase("double")) {
			ret = 2;
		} else if (p_value.equalsIgnoreCase("single-accounting")) {
			ret = 33;
		} else if (p_value.equalsIgnoreCase("double-accounting")) {
			ret = 34;
		}
		return ret;
	}
	
	private String getFontName(String p_fontName) {
		// Keeps the first family of a list, e.g. "Arial, sans-serif" becomes "Arial"; null passes
		// through.
		if (p_fontName != null && p_fontName.indexOf(",") >= 0) {
			p_fontName = p_fontName.substring(0, p_fontName.indexOf(",")).trim();
		}
		return p_fontName;
	}
	
	public CellFont getCellFont() {
		return cellFont;
	}
	
	public short getCellFontIndex() {
		FontTable fontTable = context.getBook().fonts;
		int idx = fontTable.indexOf(cellFont);
		if (idx == -1) {
			CellFont clone = (CellFont)cellFont.clone();
			// A clone is stored, so later edits to this state cannot alter the table entry; the
			// index is narrowed to short.
			idx = fontTable.addItem(clone);
		}
		return (short)idx;
	}

	public Object clone() {
		return new HtmlCellFontState(context, (CellFont)cellFont.clone());
	}
	

}
