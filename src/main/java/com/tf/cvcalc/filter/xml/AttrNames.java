/*
 * Collects qualified XML attribute names as string constants, each written with its prefix and
 * local name (for example "ss:StyleID") for an XML spreadsheet document. Because every value
 * includes its prefix, an exact string comparison matches only attributes written with that same
 * prefix. Extending ExcelNamespaces makes that interface's constants visible, along with these, to
 * any class that implements this interface.
 */
package com.tf.cvcalc.filter.xml;

/**
 * Holds only constants, so an implementing class can refer to any of them, and to the inherited
 * namespace constants, without qualifying the name.
 */
public interface AttrNames extends ExcelNamespaces {
    public static final String ATTR_SS_ARRAY_RANGE = "ss:ArrayRange";
    /**
     * The "c:" prefixed names form a third group beside the "ss:" and "x:" groups.
     */
    public static final String ATTR_C_CAPTION = "c:Caption";
    public static final String ATTR_SS_AUTHOR = "ss:Author";
    public static final String ATTR_C_PASTE_FORMULA = "c:PasteFormula";
    public static final String ATTR_X_RIGHT = "x:Right";
    public static final String ATTR_X_LEFT = "x:Left";
    public static final String ATTR_X_STRAT_PAGE_NUMBER = "x:StartPageNumber";
    public static final String ATTR_X_ORIENTATION = "x:Orientation";
    public static final String ATTR_X_BOTTOM = "x:Bottom";
    /**
     * x:Margin is kept apart from the four side names x:Top, x:Bottom, x:Left and x:Right below
     * and around it.
     */
    public static final String ATTR_X_MARGIN = "x:Margin";
    public static final String ATTR_X_TOP = "x:Top";
    public static final String ATTR_X_H_REF_SCREEN_TIP = "x:HRefScreenTip";
    public static final String ATTR_X_CHAR_SET = "x:CharSet";
    public static final String ATTR_X_FAMILY = "x:Family";
    public static final String ATTR_SS_FORMULA = "ss:Formula";
    public static final String ATTR_SS_SPAN = "ss:Span";
    public static final String ATTR_SS_MERGE_ACROSS = "ss:MergeAcross";
    public static final String ATTR_SS_MERGE_DOWN = "ss:MergeDown";
    public static final String ATTR_SS_READING_ORDER = "ss:ReadingOrder";
    public static final String ATTR_SS_INDENT = "ss:Indent";
    public static final String ATTR_SS_SHRINK_TO_FIT = "ss:ShrinkToFit";
    public static final String ATTR_SS_RIGHT_TO_LEFT = "ss:RightToLeft";
    public static final String ATTR_SS_DDFAULT_ROW_HEIGHT = "ss:DefaultRowHeight";
    public static final String ATTR_SS_DEFAULT_COLUMN_WIDTH = "ss:DefaultColumnWidth";
    public static final String ATTR_SS_HORIZONTAL = "ss:Horizontal";
    public static final String ATTR_SS_VERTICAL = "ss:Vertical";
    public static final String ATTR_SS_COLOR = "ss:Color";
    public static final String ATTR_SS_PATTERN = "ss:Pattern";
    public static final String ATTR_SS_PATTERN_COLOR = "ss:PatternColor";
    public static final String ATTR_SS_VERTICAL_ALIGN = "ss:VerticalAlign";
    public static final String ATTR_SS_VERTICAL_TEXT = "ss:VerticalText";
    /**
     * Paired with ss:ExpandedRowCount on the next line; the two are separate attributes and are
     * read one at a time.
     */
    public static final String ATTR_SS_EXPANDED_COLUMN_COUNT = "ss:ExpandedColumnCount"; 
    public static final String ATTR_SS_EXPANDED_ROW_COUNT = "ss:ExpandedRowCount";
    public static final String ATTR_SS_TYPE = "ss:Type";
    public static final String ATTR_SS_FORMAT = "ss:Format";
    /**
     * The centering and full row/column flags use the "x:" prefix, not "ss:".
     */
    public static final String ATTR_X_CENTER_HORIZONTAL = "x:CenterHorizontal";
    public static final String ATTR_X_CENTER_VERTICAL = "x:CenterVertical";
    public static final String ATTR_X_FULL_ROWS = "x:FullRows";
    public static final String ATTR_X_FULL_COLUMNS = "x:FullColumns";
    public static final String ATTR_SS_WIDTH = "ss:Width";
    public static final String ATTR_SS_HEIGHT = "ss:Height";
    public static final String ATTR_SS_PROTECTED = "ss:Protected";
    public static final String ATTR_SS_HIDDEN = "ss:Hidden";
    public static final String ATTR_SS_AUTO_FIT_WIDTH = "ss:AutoFitWidth";
    public static final String ATTR_SS_AUTO_FIT_HEIGHT = "ss:AutoFitHeight";
    /**
     * ss:StyleID carries a reference to a style, while ss:ID (ATTR_SS_ID) is the attribute that
     * defines an identifier; the two are not interchangeable.
     */
    public static final String ATTR_SS_STYLE_ID = "ss:StyleID";
    public static final String ATTR_SS_PARENT = "ss:Parent";
    
    // Cell
    public static final String ATTR_SS_INDEX = "ss:Index";
    
    // worksheet options
    public static final String ATTR_X_DATA = "x:Data";
    
    // Pane
    public static final String ATTR_SS_TOP_CELL = "ss:TopCell";
    /**
     * Together with ss:TopCell and ss:Position these describe a pane.
     */
    public static final String ATTR_SS_LEFT_CELL = "ss:LeftCell";
    public static final String ATTR_SS_POSITION = "ss:Position";
    
    // Font
    public static final String ATTR_SS_FONTNAME = "ss:FontName";
    public static final String ATTR_SS_SIZE = "ss:Size";
    /**
     * Bold and Weight are separate attributes, so code that checks one does not see the other.
     */
    public static final String ATTR_SS_BOLD = "ss:Bold";
    public static final String ATTR_SS_WEIGHT = "ss:Weight";
    public static final String ATTR_SS_ITALIC = "ss:Italic";
    public static final String ATTR_SS_UNDERLINE = "ss:Underline";
    public static final String ATTR_SS_STRIKE_THROUGH = "ss:StrikeThrough";
    public static final String ATTR_X_TICKED = "x:Ticked";
    // named
    public static final String ATTR_SS_REFERS_TO = "ss:RefersTo";
    
    /**
     * A general name attribute, not tied to one element group in this list.
     */
    public static final String ATTR_SS_NAME = "ss:Name";
    public static final String ATTR_SS_LINE_STYLE = "ss:LineStyle";
    public static final String ATTR_SS_SHADOW = "ss:Shadow";
    public static final String ATTR_SS_ROTATE = "ss:Rotate";
    public static final String ATTR_SS_WRAP_TEXT = "ss:WrapText";
    public static final String ATTR_SS_OUTLINE = "ss:Outline";
    public static final String ATTR_SS_H_REF = "ss:HRef";
    public static final String ATTR_SS_SHOW_ALWAYS = "ss:ShowAlways";
    /**
     * Defines an identifier that ss:StyleID and ss:Parent values can refer to.
     */
    public static final String ATTR_SS_ID = "ss:ID";
}
