/*
 * Collects the formatting of one HTML cell from CSS attributes into a working CellFormat, then
 * turns it into an index in the workbook's cell-format table. apply(css) walks the attributes and
 * sends font keys to the shared HtmlCellFontState; each other key goes down a chain of handlers
 * for number format, border, alignment, background and protection, and the first handler that
 * returns true ends the chain. restore(index) reloads the state from an entry already in the book.
 * getCellFormatIndex must be called last: it resolves the font index and the number format code,
 * then finds or adds the matching table entry. clone passes cellFontState.clone() and
 * cellFormat.clone() to the new instance, while the context and currentReadCss references are
 * shared.
 */
package com.tf.cvcalc.filter.html.read;

import com.tf.common.filter.CssColors;
import com.tf.cvcalc.doc.Workbook2;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.CellFormatTable;
import com.tf.spreadsheet.doc.format.DecimalFormatSymbols;
import com.tf.spreadsheet.doc.format.FormatUtil;
import com.tf.spreadsheet.doc.util.DocUtils;

public class HtmlCellFormatState implements CssColors{
    /**
     * Only its currencySymbol is read, in updateFormatString; the decimal and grouping separators
     * come from static getters.
     */
    DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
    
    /**
     * Font keys are forwarded to this state, and getCellFormatIndex reads its font index into
     * cellFormat.fontIndex.
     */
    HtmlCellFontState cellFontState;
    private HtmlReadContext context;
    /**
     * Working format that every handler changes in place; getCellFormat returns this same object,
     * so callers see later edits.
     */
    private CellFormat cellFormat;
    /**
     * Number format code taken from mso-number-format or from restore; null means
     * numberFormatIndex 0 when the index is resolved.
     */
    private String format;
    public HtmlReadCss currentReadCss;    
    
    /**
     * Starts from CellFormat.createDefault() with no number format code, so a fresh state resolves
     * to number format index 0.
     */
    public HtmlCellFormatState(HtmlReadContext context, HtmlCellFontState cellFontState) {
        this.context = context;
        this.cellFontState = cellFontState;
        this.cellFormat = CellFormat.createDefault();
    }
    
    /**
     * Used only by clone; the arguments are stored as given, so the caller supplies the copies.
     */
    private HtmlCellFormatState(HtmlReadContext context, HtmlCellFontState cellFontState, String format, CellFormat cellFormat, HtmlReadCss currentReadCss) {
        this.context = context;
        this.cellFontState = cellFontState;
        this.format = format;
        this.cellFormat = cellFormat;
        this.currentReadCss = currentReadCss;
    }
    
    /**
     * A null css changes nothing. Attributes are applied in order and each one overwrites what the
     * same key set before, so the last value wins. For example, a parent with "border:" and
     * "text-align:" and a tag with only "text-align:" applies the parent's border, skips its
     * text-align, then applies the tag's text-align.
     */
    public void apply(HtmlReadCss css) {
        if (css != null) {
            String key = null;
            String value = null;
            
            if(css instanceof HtmlReadCssInTag){
                HtmlReadCssInTag cssInTag = (HtmlReadCssInTag)css;
                
                if(cssInTag.parent != null){
                    HtmlReadCss parentCss = cssInTag.parent;
                
                    // apply the parent's css first, skipping attributes this tag overrides
                    for (int i = 0; i < parentCss.size(); i++) {
                        key = parentCss.getAttr(i);
                        value = parentCss.getValue(i);
                        
                        // Skipping keys the tag sets itself keeps the parent's value from ever
                        // reaching a handler for them; this matters for the diagonal handlers,
                        // whose result depends on the fillPattern already stored.
                        if(!cssInTag.contains(key)){
                            apply(key, value);
                        }
                    }
                }
            }
    
            for (int i = 0; i < css.size(); i++) {

                key = css.getAttr(i);
                value = css.getValue(i);

                apply(key, value);
            }
        }
    }

    /**
     * Keys keep their trailing colon and are matched case-insensitively, as in "border-top:". A
     * key that no handler recognizes is ignored.
     */
    public void apply(String attr, String value) {
        if (HtmlReadUtil.isFontAttr(attr)) {
            cellFontState.apply(attr, value);
        } else if (handleFormat(attr, value)) {
            
        } else if (handleBorder(attr, value)) {

        } else if (handleAlignment(attr, value)) {

        } else if (handleBackground(attr, value)) {

        } else if (handleProtection(attr, value)) {

        }
        
    }

    /**
     * index is a position in the book's cellFormats. A numberFormatIndex of 0 clears format, so
     * getCellFormatIndex writes 0 back; any other index is turned back into its format code so it
     * can be looked up again later.
     */
    public void restore(short index) {
        CellFormat xf = context.getBook().cellFormats.get(index);

        cellFontState.restore(xf.fontIndex);
        
        if (xf.numberFormatIndex == 0) {
            this.format = null;
        } else {
            this.format = context.getBook().formats.getFormatCode(xf.numberFormatIndex);
        }

        copyOnlyCellFormatInformation(xf, this.cellFormat);
    }

    /**
     * Copies everything except fontIndex, which target keeps, and numberFormatIndex, which
     * getCellFormatIndex sets later from format. rotation is copied on its own line because assign
     * does not take it.
     */
    private void copyOnlyCellFormatInformation(CellFormat source, CellFormat target) {
        target.assign(source.parentStyle, target.fontIndex, source.attributes,
                source.topStyle, source.topColor, source.bottomStyle, source.bottomColor,
                source.leftStyle, source.leftColor, source.rightStyle, source.rightColor,
                source.diagonalStyle, source.diagonalColor, source.fillPattern,
                source.sheetBackColor, source.clrBtnColor, source.clrBtnForegroundColor);
        target.rotation = source.rotation;
    }

    private boolean handleFormat(String key, String value) {
        boolean returnValue = false;

        if (key.equalsIgnoreCase("mso-number-format:")) {
            format = updateFormatString(value);
            
            returnValue = true;
        }

        return returnValue;
    }

    /**
     * First resolves built-in format names using the currency symbol and the separators, then
     * removes backslash escapes. "\0022" becomes a double quote and any other "\x" becomes x, so
     * "0\.00" gives "0.00" and "\0022kg\0022" gives "\"kg\"". A backslash at the very end is
     * dropped.
     */
    private String updateFormatString(String _format) {
        String removedString = DocUtils.resolveBuiltInFormat(_format, decimalFormatSymbols.currencySymbol,
                                            DecimalFormatSymbols.getDecimalSeparator(), 
                                            DecimalFormatSymbols.getGroupingSeparator());
        
        StringBuffer rtnBuff = new StringBuffer();
        char[] toArray = removedString.toCharArray();
        
        for(int i=0; i< toArray.length; i++) {
            char cha = toArray[i];
            
            if(cha == '\\') {
                // The i+4 bound keeps substring(i+1, i+5) inside the string.
                if( (i+4 < toArray.length )
                        && removedString.substring(i+1 , i+5).equals("0022")) {
                    
                    rtnBuff.append('"');    
                    i += 4;
                    
                }else if((i+1 < toArray.length)) {
                    rtnBuff.append(toArray[i+1]);
                    i++;
                }
            } else {
                rtnBuff.append(cha);
            }
        }
        
        _format = rtnBuff.toString();
        
        return   afterUpdateFormat(_format);
    }

    private String afterUpdateFormat(String _format) {
        // drop a leading "[ENG]" tag
        if (_format != null && _format.startsWith("[ENG]")) {
            _format = _format.substring(5);
            
        }
        
        // Trailing underscores are cut off, so "0.00__" becomes "0.00"; a string made only of
        // underscores leaves endIndex at 0 and becomes empty.
        if (_format.endsWith("_")) {
            int endIndex = 0;
            for (int i = _format.length() - 1; i >= 0; i--) {
                if ( _format.charAt(i) != '_') {
                    // the next character is '_'
                    endIndex = i + 1;
                    break;
                }
            }
            
            _format = _format.substring(0, endIndex);
        }
        
        return _format;
    }
    
    /**
     * 56 is the fallback passed to getColor when no color can be read from the value. A style of 0
     * from getBorderStyle clears the side, or all four sides for "border:", with both style and
     * color set to 0.
     */
    private boolean handleBorder(String key, String value) {
        boolean returnValue = false;
        byte borderStyle = 0;
        byte colorIndex = (byte) 56;

        if (key.equalsIgnoreCase("border:")) {
            borderStyle = getBorderStyle(value);
            if(borderStyle != 0){
                colorIndex = HtmlReadUtil.getColor(context.getBook().getPalette(), value, (byte) 56);
	            cellFormat.topStyle = borderStyle;
	            cellFormat.topColor = colorIndex;
	            cellFormat.rightStyle = borderStyle;
	            cellFormat.rightColor = colorIndex;
	            cellFormat.bottomStyle = borderStyle;
	            cellFormat.bottomColor = colorIndex;
	            cellFormat.leftStyle = borderStyle;
	            cellFormat.leftColor = colorIndex;
            }else{	            
                cellFormat.setBorders((byte) 0, (byte) 0, (byte) 0, (byte) 0, 
			                			 (byte) 0, (byte) 0, (byte) 0,
									  	 (byte) 0, (byte) 0, (byte) 0, (byte) 0);
            }
            
            
            returnValue = true;
        } else if (key.equalsIgnoreCase("border-top:")) {
            borderStyle = getBorderStyle(value);
            if(borderStyle != 0){
            	colorIndex = HtmlReadUtil.getColor(context.getBook().getPalette(), value, (byte) 56);
	            cellFormat.topStyle = borderStyle;
	            cellFormat.topColor = colorIndex;
            }else{	            
                cellFormat.topStyle = 0;
	            cellFormat.topColor = 0;
            }

            returnValue = true;
        } else if (key.equalsIgnoreCase("border-right:")) {
            borderStyle = getBorderStyle(value);
            if(borderStyle != 0){
            	colorIndex = HtmlReadUtil.getColor(context.getBook().getPalette(), value, (byte) 56);
	            cellFormat.rightStyle = borderStyle;
	            cellFormat.rightColor = colorIndex;
            }else{
                cellFormat.rightStyle = 0;
	            cellFormat.rightColor = 0;
            }
            
            returnValue = true;
        } else if (key.equalsIgnoreCase("border-bottom:")) {
            borderStyle = getBorderStyle(value);
            if(borderStyle != 0){
            	colorIndex = HtmlReadUtil.getColor(context.getBook().getPalette(), value, (byte) 56);
	            cellFormat.bottomStyle = borderStyle;
	            cellFormat.bottomColor = colorIndex;
            }else{
                cellFormat.bottomStyle = 0;
	            cellFormat.bottomColor = 0;
            }
            
            returnValue = true;
        } else if (key.equalsIgnoreCase("border-left:")) {
            borderStyle = getBorderStyle(value);
            if(borderStyle != 0){
            	colorIndex = HtmlReadUtil.getColor(context.getBook().getPalette(), value, (byte) 56);
	            cellFormat.leftStyle = borderStyle;
	            cellFormat.leftColor = colorIndex;
            }else {
                cellFormat.leftStyle = 0;
	            cellFormat.leftColor = 0;
            }
            
            returnValue = true;
        } else if (key.equalsIgnoreCase("mso-diagonal-down:")) {
            // Down and up share a single diagonalStyle and diagonalColor, so whichever of the two
            // is applied later sets them. A zero style resets fillPattern to 0, which removes both
            // directions.
            borderStyle = getBorderStyle(value);
            if(borderStyle != 0){
            	colorIndex = HtmlReadUtil.getColor(context.getBook().getPalette(), value, (byte) 56);
                cellFormat.diagonalStyle = borderStyle;
                cellFormat.diagonalColor = colorIndex;
                // 1 = down, 2 = up, 3 = both diagonals
                if(cellFormat.fillPattern == 2 || cellFormat.fillPattern == 3){
                	cellFormat.fillPattern = 3;
                }else{
                	cellFormat.fillPattern = 1;
                }
            }else{
                cellFormat.diagonalStyle = 0;
                cellFormat.diagonalColor = 0;
                cellFormat.fillPattern = 0;
            }
            returnValue = true;
        } else if (key.equalsIgnoreCase("mso-diagonal-up:")) {
            borderStyle = getBorderStyle(value);
            if(borderStyle != 0){
            	colorIndex = HtmlReadUtil.getColor(context.getBook().getPalette(), value, (byte) 56);
                cellFormat.diagonalStyle = borderStyle;
                cellFormat.diagonalColor = colorIndex;
                if(cellFormat.fillPattern == 1 || cellFormat.fillPattern == 3){
                	cellFormat.fillPattern = 3;
                }else{
                	cellFormat.fillPattern = 2;
                }
            }else{
                cellFormat.diagonalStyle = 0;
                cellFormat.diagonalColor = 0;
                cellFormat.fillPattern = 0;
            }
            
            returnValue = true;
        }
        
        return returnValue;
    }

	/**
	 * Matches by substring, so the order of the tests decides the result. "solid" is tested first:
	 * 1.0pt gives 2, 1.5pt gives 3 and any other width gives 1. "dot-dot-dash" and
	 * "dot-dash-slanted" come before "dot-dash" because both contain it; for example "1.0pt
	 * dot-dot-dash" gives 58, not 50. Anything unmatched, such as "none", gives 0.
	 */
	public byte getBorderStyle(String borderStyle) {
		byte style = 0;
		if(borderStyle.indexOf("solid") >= 0){
			if(borderStyle.indexOf("1.0pt")>=0){
				style = 2;
			} else if(borderStyle.indexOf("1.5pt")>=0){
				style = 3;
			} else{
				style = 1;
			}
		}else if(borderStyle.indexOf("double")>=0 && borderStyle.indexOf("2.0pt")>=0){
			style = 10;
		}else if(borderStyle.indexOf("dotted")>=0 && (borderStyle.indexOf(".5pt")>=0 || borderStyle.indexOf("0.5pt")>=0) ){
			style = 17;
		}else if(borderStyle.indexOf("hairline")>=0  && (borderStyle.indexOf(".5pt")>=0 || borderStyle.indexOf("0.5pt")>=0)){
			style = 25;
		}else if(borderStyle.indexOf("dashed")>=0 && (borderStyle.indexOf(".5pt")>=0 || borderStyle.indexOf("0.5pt")>=0)){
			style = 33;
		}else if(borderStyle.indexOf("dashed")>=0 && borderStyle.indexOf("1.0pt")>=0){
			style = 42;
		}else if(borderStyle.indexOf("dot-dash-slanted")>=0 && borderStyle.indexOf("1.0pt")>=0){
			style = 66;
		}else if(borderStyle.indexOf("dot-dot-dash")>=0 && (borderStyle.indexOf(".5pt")>=0 || borderStyle.indexOf("0.5pt")>=0) ){
			style = 57;
		}else if(borderStyle.indexOf("dot-dot-dash")>=0 && borderStyle.indexOf("1.0pt")>=0){
			style = 58;
		}else if(borderStyle.indexOf("dot-dash")>=0 && (borderStyle.indexOf(".5pt")>=0 || borderStyle.indexOf("0.5pt")>=0)){
			style = 49;
		}else if(borderStyle.indexOf("dot-dash")>=0 && borderStyle.indexOf("1.0pt")>=0){
			style = 50;
		}
		return style;
	}
	
	/**
	 * Horizontal alignment goes through setBorderBits and vertical alignment through setFillBits.
	 * For white-space, only "normal" turns wrapping on; any other value, such as "nowrap", turns
	 * it off. A non-integer mso-char-indent-count is printed and ignored, but the key still counts
	 * as handled, so the chain stops.
	 */
	private boolean handleAlignment(String key, String value) {
        boolean returnValue = false;

        if (key.equalsIgnoreCase("text-align:")) {
            cellFormat.setBorderBits(getHAlign(value));

            returnValue = true;
        } else if (key.equalsIgnoreCase("vertical-align:")) {
            cellFormat.setFillBits(getVAlign(value));

            returnValue = true;
        } else if (key.equalsIgnoreCase("white-space:")) {
            if (value.equalsIgnoreCase("normal")) {
                cellFormat.setWrapText(true);
            } else {
                cellFormat.setWrapText(false);
            }

            returnValue = true;
        } else if (key.equalsIgnoreCase("text-text-control:")) {
            if (value.equalsIgnoreCase("shrinktofit")) {
                cellFormat.setShrinkToFit(true);
            } else {
                cellFormat.setShrinkToFit(false);
            }

            returnValue = true;
        } else if (key.equalsIgnoreCase("mso-char-indent-count:")) {
            try {
                cellFormat.setStyleIndex(Integer.parseInt(value));
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            returnValue = true;
        } else if (key.equalsIgnoreCase("mso-rotate:")) {
            // A value that is not an integer leaves the rotation as it is.
            try {
                cellFormat.rotation = (short) convertRotate(Integer.parseInt(value));
            } catch (Exception e) {
                e.printStackTrace();
            }

            returnValue = true;
        }

        return returnValue;
    }

    /**
     * Negative angles become 90 plus their magnitude, so -45 gives 135 and -90 gives 180; zero and
     * positive values pass through unchanged.
     */
    private int convertRotate(int degree) {
        if (degree < 0) {
            return 90 + Math.abs(degree);
        } else {
            return degree;
        }
    }

    /**
     * Each recognized keyword maps to one constant that is passed to setFillBits.
     */
    private int getVAlign(String valign) {
        if (valign.equalsIgnoreCase("top")) {
            return 0;
        } else if (valign.equalsIgnoreCase("middle")) {
            return 524288;
        } else if (valign.equalsIgnoreCase("bottom")) {
            return 1048576;
        } else if (valign.equalsIgnoreCase("justify")) {
            return 2097152;
        } else if (valign.equalsIgnoreCase("121")) {
            return 4194304;
        } else {
            // anything else is treated as middle
            return 524288;
        }
    }

    /**
     * Each recognized keyword maps to one constant that is passed to setBorderBits; an
     * unrecognized value returns 0.
     */
    private int getHAlign(String halign) {
        if (halign.equalsIgnoreCase("left")) {
            return 8388608;
        } else if (halign.equalsIgnoreCase("center")) {
            return 16777216;
        } else if (halign.equalsIgnoreCase("right")) {
            return 33554432;
        } else if (halign.equalsIgnoreCase("fill")) {
            return 67108864;
        } else if (halign.equalsIgnoreCase("justify")) {
            return 134217728;
        } else if (halign.equalsIgnoreCase("center-across")) {
            return 268435456;
        } else if (halign.equalsIgnoreCase("121")) {
            return 536870912;
        } else {
            return 0;
        }
    }

    /**
     * A background color other than the fallback 56 also sets fillPattern to 1.
     * "mso-background-source:" returns false even when it matches, so the chain goes on to
     * handleProtection, which ignores it. "mso-pattern:" is split at its first space into a color,
     * with fallback 57, and a pattern name; with no space it changes nothing.
     */
    private boolean handleBackground(String key, String value) {
        boolean returnValue = false;
        int offset = 0;

        if (key.equalsIgnoreCase("background:")
                || key.equalsIgnoreCase("background-color:")) {

            cellFormat.sheetBackColor = HtmlReadUtil.getColor(context.getBook().getPalette(), value,
                    (byte) 56);
            if(cellFormat.sheetBackColor != 56){
            	cellFormat.fillPattern = 1;	
            }

            returnValue = true;
        } else if (key.equalsIgnoreCase("mso-background-source:")) {
            if (value.equalsIgnoreCase("auto")) {
                cellFormat.sheetBackColor = (byte) 57;
            }
        } else if (key.equalsIgnoreCase("mso-pattern:")) {
            offset = value.indexOf(' ');

            if (offset >= 0) {
                cellFormat.clrBtnForegroundColor = HtmlReadUtil.getColor(context.getBook().getPalette(), value.substring(0,offset), (byte) 57);
                cellFormat.fillPattern = getPattern(value.substring(offset+1));
            }

            returnValue = true;
        }

        return returnValue;
    }

    /**
     * "locked visible" sets locked and leaves the formula shown. A first word other than "locked"
     * unlocks the cell, and a second word other than "visible" hides the formula. A value without
     * a space changes nothing but is still reported as handled.
     */
    private boolean handleProtection(String key, String value) {
        boolean returnValue = false;
        int offset = 0;

        if (key.equalsIgnoreCase("mso-protection:")) {
            offset = value.indexOf(' ');

            if (offset >= 0) {
                if (value.substring(0, offset).equalsIgnoreCase("locked")) {
                    cellFormat.setHiddenLocked(true);
                } else {
                    cellFormat.setHiddenLocked(false);
                }

                if (value.substring(offset + 1).equalsIgnoreCase("visible")) {
                    cellFormat.setHiddenFormula(false);
                } else {
                    cellFormat.setHiddenFormula(true);
                }
            }

            returnValue = true;
        }

        return returnValue;
    }

    /**
     * Matches names by prefix, and an unknown name gives 1. No listed name is a prefix of another
     * listed name, so the order of the tests does not affect the result.
     */
    private byte getPattern(String name) {
        byte ret = 1;

        if (name.startsWith("gray-75")) {
            ret = 19;
        } else if (name.startsWith("gray-50")) {
            ret = 3;
        } else if (name.startsWith("gray-25")) {
            ret = 26;
        } else if (name.startsWith("gray-125")) {
            ret = 18;
        } else if (name.startsWith("gray-0625")) {
            ret = 10;
        } else if (name.startsWith("horz-stripe")) {
            ret = 45;
        } else if (name.startsWith("vert-stripe")) {
            ret = 37;
        } else if (name.startsWith("reverse-diag-stripe")) {
            ret = 20;
        } else if (name.startsWith("diag-stripe")) {
            ret = 28;
        } else if (name.startsWith("diag-cross")) {
            ret = 25;
        } else if (name.startsWith("thick-diag-cross")) {
            ret = 40;
        } else if (name.startsWith("thin-horz-stripe")) {
            ret = 13;
        } else if (name.startsWith("thin-vert-stripe")) {
            ret = 5;
        } else if (name.startsWith("thin-reverse-diag-stripe")) {
            ret = 4;
        } else if (name.startsWith("thin-diag-stripe")) {
            ret = 12;
        } else if (name.startsWith("thin-horz-cross")) {
            ret = 9;
        } else if (name.startsWith("thin-diag-cross")) {
            ret = 34;
        }

        return ret;
    }

    public void setDirection(final int direction) {
        cellFormat.setFlagBits(direction);
    }

    public void setMerged(final boolean merged) {
        cellFormat.setMerged(merged);
    }

    /**
     * Writes getAlignment() plus 1 through setStyleIndex, the same setter that
     * mso-char-indent-count uses.
     */
    public void increaseIndent() {
        int index = cellFormat.getAlignment();
        cellFormat.setStyleIndex(index+1);
    }

    public void setWrap(boolean wrap) {
        cellFormat.setWrapText(wrap);
    }

    /**
     * Unlike the CSS background path, fillPattern is set to 1 even when the color falls back to
     * 56.
     */
    public void setBackground(String color) {
        cellFormat.sheetBackColor = HtmlReadUtil.getColor(context.getBook().getPalette(), color, (byte) 56);
        cellFormat.fillPattern = 1;
    }

    public void setHAlign(String align) {
        cellFormat.setBorderBits(getHAlign(align));
    }

    public void setVAlign(String align) {
        cellFormat.setFillBits(getVAlign(align));
    }

    /**
     * loc 1 gives style 1, loc 2 gives style 2, and any other value gives style 3; the result is
     * applied to all four sides with the given color.
     */
    public void setBorder(int loc, byte color) {
        byte borderStyle = 0;
        if (loc == 1) {
            borderStyle = 1;
        } else if (loc == 2) {
            borderStyle = 2;
        } else {
            borderStyle = 3;
        }
        cellFormat.topStyle = borderStyle;
        cellFormat.topColor = color;
        cellFormat.rightStyle = borderStyle;
        cellFormat.rightColor = color;
        cellFormat.bottomStyle = borderStyle;
        cellFormat.bottomColor = color;
        cellFormat.leftStyle = borderStyle;
        cellFormat.leftColor = color;
    }

    public CellFormat getCellFormat() {
        return cellFormat;
    }

    /**
     * The steps run in order: font index, then number format index, looking up the existing code
     * first and adding it if getFormatIndex returns a negative value. Next comes the solid-fill
     * color swap, then the table lookup. The swap moves a non-default background color into
     * clrBtnForegroundColor on the working format itself, so a second call without changes in
     * between swaps again.
     */
    public short getCellFormatIndex() {
        cellFormat.fontIndex = cellFontState.getCellFontIndex();

        Workbook2 workBook = context.getBook();

        // format index
        FormatUtil formatUtil = workBook.formats;
        if (format != null) {
            short formatIndex = (short) formatUtil.getFormatIndex(format);
            if (formatIndex >= 0) {
                cellFormat.numberFormatIndex = formatIndex;
            } else {
                short index = (short) formatUtil.addFormat(format);
                cellFormat.numberFormatIndex = index;
            }
        } else {
            cellFormat.numberFormatIndex = 0;
        }

        if (cellFormat.fillPattern == 1 && cellFormat.sheetBackColor != 56) {
            byte pforeColor = cellFormat.clrBtnForegroundColor;
            cellFormat.clrBtnForegroundColor = cellFormat.sheetBackColor;
            cellFormat.sheetBackColor = pforeColor;
        }

        CellFormatTable cellFormatTable = workBook.cellFormats;
        int index = cellFormatTable.indexOf(cellFormat);

        short ret;
        if (index == -1) {
            // A clone is stored so that later edits to the working format do not alter the table
            // entry.
            ret = (short) cellFormatTable.addFormat((CellFormat) cellFormat.clone());
        } else {
            ret = (short) index;
        }

        return ret;
    }
    
    /**
     * The copy can be changed for a nested element while this state stays as it is; context and
     * currentReadCss remain shared references.
     */
    public Object clone() {
        return new HtmlCellFormatState(context, 
                                                             (HtmlCellFontState)cellFontState.clone(),
                                                             format,
                                                             (CellFormat)cellFormat.clone(),
                                                             currentReadCss
                );
    }

    public HtmlCellFontState getCellFontState() {
        return cellFontState;
    }
}
