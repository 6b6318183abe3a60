/*
 * Represents a ul, ol or dl list in the HTML read tree. It holds its tag name, a numbering style
 * decoded from a CSS list-style value, and a lazily computed cell range. getBounds(nx, ny) lays
 * the children out downward from row nx, as HtmlListItemNode does. A dl nested under a non-dl list
 * is treated as a single dl and gets an extra row before and after its content. getOrder gives an
 * item's 1-based position among the list-item children only.
 */
package com.tf.cvcalc.filter.html.read;

import com.tf.spreadsheet.doc.CellRange;

/**
 * Html list node
 * 
 */
public class HtmlListNode extends HtmlNodeImpl implements IHtmlBounds {
    
    /**
     * Decimal style
     */
    public static final int DECIMAL = 0;
    
    /**
     * Lower Alpha style
     */
    public static final int LOWER_ALPHA = 1;
    
    /**
     * Upper Alpha style
     */
    public static final int UPPER_ALPHA = 2;
    
    /**
     * Lower Roman style
     */
    public static final int LOWER_ROMAN = 3;
    
    /**
     * Upper Roman style
     */
    public static final int UPPER_ROMAN = 4;
    

    private String type;
    private int decorationType = DECIMAL;
    private CellRange bounds;
    private boolean isSingleDl;
    
    /**
     * Constructor.
     * @param parent - parent
     * @param type - type
     */
    public HtmlListNode(IHtmlNode parent, String type) {
        super(parent);
        this.type = type;
    }
	
	/**
	 * get decoration type by CSS value as String.
	 * @param strValue String value of decoration type
	 * @return One of these values, DECIMAL/LOWER_ALPHA/UPPER_ALPHA/LOWER_ROMAN/UPPER_ROMAN
	 */
	public int getDecorationType(String strValue) {
	    
	    // Matching ignores case, and any other value gives DECIMAL; strValue must not be null.
	    return strValue.equalsIgnoreCase("lower-roman") ? LOWER_ROMAN
    		    : strValue.equalsIgnoreCase("upper-roman") ? UPPER_ROMAN
    		    : strValue.equalsIgnoreCase("lower-alpha") ? LOWER_ALPHA
    		    : strValue.equalsIgnoreCase("upper-alpha") ? UPPER_ALPHA
    		    : DECIMAL;
	 }
    
    /**
     * @param parent parent node
     * @param type ol, ul, dl
     * @param styleType list style type
     */
    public HtmlListNode(IHtmlNode parent, String type, String styleType) {
        this(parent, type);
        // The style string is decoded once here, and the raw value is not kept.
        this.decorationType = getDecorationType(styleType);
    }
    
	/** {@inheritDoc} */
	@Override
    public String toString() {
        return "[list] :: " + type;
    }
    
    /**
     * @param item
     * @return order of specific List Item in up-level List's children
     */
    public int getOrder(HtmlListItemNode item) {
        
        // Stays -1 when the item is not a direct child or the list has no children.
        int order = -1;
        
        if (childNodes != null) {
            int count = 0;
            for (int i = 0; i < childNodes.size(); i++) {
                IHtmlNode node = childNodes.get(i);
                
                // Only list-item children are counted, so lines or other nodes between items do
                // not shift the numbering; for example, children line, item A, line, item B give B
                // the order 2.
                if (node.getNodeType() == IHtmlNodeType.TYPE_LISTITEM) {
                    ++count;
                }
                
                if (node == item) {
                    order = count;
                    break;
                }
            }
        }
        
        return order;
    }

    /** {@inheritDoc} */
    public CellRange getBounds() {
        return bounds;
    }
    
    /** {@inheritDoc} */
    public CellRange getBounds(int nx, int ny) {
        
        boolean isInlineTagExists = false;
        // As in the list item, a computed range is cached, and later calls ignore their arguments.
        if (bounds == null) {
            if (childNodes != null) {
                
                if (getType() == "dl") {
                    
                    IHtmlNode parent = getParentNode();
                    // Walks the ancestors up to the document node. Any list ancestor marks this dl
                    // as single, but a dl ancestor clears the flag and stops the walk, so a dl
                    // inside a dl is never single. A dl with no list ancestor also stays not
                    // single. The walk relies on reaching a document node.
                    while (parent.getNodeType() != IHtmlNodeType.TYPE_DOCUMENT) {
                        if (parent.getNodeType() == IHtmlNodeType.TYPE_LIST) {
                            
                            isSingleDl = true;
                            
                            if (((HtmlListNode)parent).getType() == "dl") {
                                isSingleDl = false;
                                break;
                            }
                        }
                        parent = parent.getParentNode();
                    }
                    
                    if (isSingleDl) {
                        // A single dl starts one row lower, which leaves a row above its content.
                        ++nx;
                    }
                    
                }
                
                CellRange childBounds = new CellRange(nx, ny, nx, ny);
                
                for (int i = 0; i < childNodes.size(); i++) {
                    
                    IHtmlNode child = childNodes.get(i);
                    if (child.getNodeType() == IHtmlNodeType.TYPE_LINE) {
                        
                        nx += ((HtmlLineNode)child).getLineSize();
                        
                        childBounds.setLastRow(nx);
                        
                    } else if (child.hasBounds()) {
                        IHtmlBounds htmlBounds = (IHtmlBounds)child;
                        CellRange childCellRange = htmlBounds.getBounds(nx, ny);
                        if (childCellRange != null) {
                            nx += childCellRange.getRowCount();
                            
                            childBounds.union(childCellRange);
                            
                            isInlineTagExists = true;
                        }
                    }
                }
                
                // A single dl's last row moves to the final running row. For example, a start of 3
                // shifts to 4; one child spanning 2 rows brings nx to 6, so the range ends on row
                // 6 and leaves a row below the content.
                if (isSingleDl) {
                    childBounds.setLastRow(nx);
                }
            
                // With no child range, bounds stays null even for a single dl, and the next call
                // repeats the ancestor walk.
                if (isInlineTagExists) {
                    bounds = childBounds;
                }
            }
        }
        return bounds;
    }
    
    /**
     * @return type
     */
    public String getType() {
        return type;
    }
    
    /**
     * @return decoration type
     */
    public int getDecorationType() {
        return decorationType;
    }

    /**
     * @return if this list is single dl list, return true
     */
    public boolean isSingleDl() {
        
        // The flag starts false and is set only inside getBounds, so it is meaningful only after
        // that has run.
        return isSingleDl;
    }
    
    /** {@inheritDoc} */
    public byte getNodeType() {
        return IHtmlNodeType.TYPE_LIST;
    }
    
    /** {@inheritDoc} */
    public boolean hasBounds() {
        return true;
    }
    
}
