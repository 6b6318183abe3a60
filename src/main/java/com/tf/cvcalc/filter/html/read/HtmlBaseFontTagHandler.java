/*
 * Handles the single, childless basefont tag, which gets no CSS handling. When its size attribute
 * names a level different from context.baseFontLevel, the handler records the new level and sets
 * the matching point size on the font state. It then walks from the current tag node up through
 * its parents and gives each node a cell format whose font has that size. Errors are printed and
 * swallowed, and the default start handling always runs afterwards.
 */
package com.tf.cvcalc.filter.html.read;

import com.tf.common.filter.CssColors;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.CellFormatTable;
import com.tf.spreadsheet.doc.format.FontTable;

import java.util.List;

public class HtmlBaseFontTagHandler extends HtmlDefaultTagHandler implements CssColors {
	public HtmlBaseFontTagHandler(HtmlReadContext context) {
		super(context);
	}
	@Override
	public void startTag(String tagName, List attributes) {
		String sizeStr = HtmlReadUtil.getAttrValue(attributes, "size");
		if (sizeStr != null) {
			try {
				int sizeInt = Integer.parseInt(sizeStr);
				// Repeating the current level changes nothing, so no fonts or formats are cloned.
				if (sizeInt != context.baseFontLevel) {
					context.baseFontLevel = Integer.parseInt(sizeStr);
					HtmlTagNode tagNode = context.tagNode;
					// HtmlReadUtil maps the level to a size string, which is parsed here as a
					// float.
					final float fontSize = Float.parseFloat(HtmlReadUtil.getSizeByFontLevel(sizeInt));
					
					final HtmlCellFontState fontState = context.getCellFontState();
					
					fontState.setSize(fontSize);
					
					final SheetModel sheet = context.sheet;
					
					final CellFormatTable cellFormatTable = sheet.getBook().cellFormats;
					final FontTable fontTable = sheet.getBook().fonts;
					
					// The walk ends at the first node without a handler, or at the top of the
					// tree.
					while (tagNode != null) {
						IHtmlTagHandler tagHandler = tagNode.getTagHandler();
						if (tagHandler == null) break;
						
						final CellFormat cellFormat = cellFormatTable.get(tagNode.cellFormatIndex);
						final CellFont cellFont = (CellFont)fontTable.getItem(cellFormat.fontIndex);
						
						if(cellFont.size != fontSize) {
							final CellFont cloneCellFont = (CellFont)cellFont.clone();
							
							cloneCellFont.setSize(fontSize);
							
							// The index is compared with the current one before the format is
							// cloned. When the two match, the node's existing format is left as it
							// is.
							final short index = (short)fontTable.addItem(cloneCellFont);
							
							if(index != cellFormat.fontIndex) {
								final CellFormat cloneCellFormat = (CellFormat)cellFormat.clone();
								cloneCellFormat.fontIndex = index;
								
								// Only this node's format index is replaced; the original format
								// stays in the table for other users.
								tagNode.cellFormatIndex = (short)cellFormatTable.addFormat(cloneCellFormat);
							}
						}
						tagNode = tagNode.parent;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// This runs whether or not the size attribute was present or valid.
		super.startTag(tagName, attributes);
	}
    /**
     * {@inheritDoc}
     */
    public boolean isCss() {
        return false;
    }
    /**
     * {@inheritDoc}
     */
    public String getTagName() {
        return "basefont";
    }

    /**
     * {@inheritDoc}
     */
    public boolean isSingle() {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isContainable(IHtmlTagHandler tag) {
        return false;
    }
}
