package com.tf.cvcalc.filter.html.read;

/**
 * The interface of cell's format.
 */
public interface IHtmlCellFormatNode extends IHtmlNode {

	/** 
	 * Get a cell format index.
	 * 
	 * @return the index of cells.
	 */
	short getCellFormatIndex();
	
	/** 
	 * Set a cell format index.
	 * 
	 * @param cellFormatIndex the index of cells.
	 */
	void setCellFormatIndex(short cellFormatIndex);
	
}
