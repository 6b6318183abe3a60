/*
 * Holds string constants for the names a reader of OpenDocument spreadsheets looks up, grouped by
 * the part of the document they belong to: columns, rows, cell values, sort and filter,
 * conditional styles, page layout, number formats and date-time fields. Each value is a bare local
 * name, with one exception, and several values are OpenDocument element names rather than
 * attribute names. The class has no methods or state; callers compare these strings against names
 * found while parsing.
 */
package com.tf.cvcalc.filter.ods.util;

/**
 * the attribute names of ODS document
 */
public class OdsAttributeNames {

    /**
     * In OpenDocument, column-width is an attribute of the table-column-properties element, so the
     * first constant here is an element name. NAME is the bare local name and fits the name
     * attribute of any element.
     */
    public static final String TABLE_COLUMN_PROPERTIES = "table-column-properties";
    public static final String COLUMN_WIDTH = "column-width";
    public static final String NAME = "name";
    
    
    /**
     * Repeated counts how many identical consecutive columns one element stands for, while spanned
     * counts how many columns a merged cell covers.
     */
    public static final String NUMBER_COLUMNS_REPEATED = "number-columns-repeated";
    public static final String NUMBER_COLUMNS_SPANNED = "number-columns-spanned";

    /**
     * Row counterparts of the column names above: row-height sits on the table-row-properties
     * element.
     */
    public static final String TABLE_ROW_PROPERTIES = "table-row-properties";
    public static final String ROW_HEIGHT = "row-height";
    
    
    /**
     * Same distinction as for columns: one counts repeated identical rows, the other the rows a
     * merged cell covers.
     */
    public static final String NUMBER_ROWS_REPEATED = "number-rows-repeated";
    public static final String NUMBER_ROWS_SPANNED = "number-rows-spanned";
    

    /**
     * value-type says which of the following attributes holds the cell's content: string cells may
     * carry string-value, numbers use value, and date and time cells use date-value and
     * time-value.
     */
    public static final String VALUE_TYPE = "value-type";
    public static final String STRING_VALUE = "string-value";
    public static final String VALUE = "value";
    /**
     * The string is currency, with no -value suffix, unlike its neighbours.
     */
    public static final String CURRENCY_VALUE = "currency";
    public static final String TIME_VALUE = "time-value";
    public static final String DATE_VALUE = "date-value";
    public static final String STYLE_NAME = "style-name";
    public static final String TEXT = "text";
    public static final String FORMULA = "formula";
    /**
     * These give the size of an array formula's result area, separate from the spanned counts used
     * for merged cells.
     */
    public static final String NUMBERMATRIX_COLUMNS_SPANNED = "number-matrix-columns-spanned";
    public static final String NUMBERMATRIX_ROWS_SPANNED = "number-matrix-rows-spanned";
    
    
    /**
     * data-type and order describe a sort key, while condition, field-number and operator describe
     * one filter condition; OdsReadUtil.convertOperator turns operator strings into byte codes.
     */
    public static final String DATA_TYPE = "data-type";
    public static final String ORDER = "order";
    public static final String CONDITION = "condition";
    public static final String FIELD_NUMBER = "field-number";
    public static final String OPERATOR = "operator";
    
    /**
     * map is the element that ties a condition to a style in conditional formatting, with
     * apply-style-name naming the style to apply.
     */
    public static final String MAP = "map";
    public static final String TARGET_RANGE_ADDRESS = "target-range-address";
    public static final String APPLY_STYLE_NAME = "apply-style-name";
    
    public static final String COLOR = "color";
    
    
   
    /**
     * tab-color holds a sheet tab colour, separate from the general color name above.
     */
    public static final String TAB_COLOR = "tab-color";
    
    //for cell style
    public static final String NUMBER_STYLE = "number-style";
    /**
     * Element names for the kinds of number format, one per kind; NUMBER_STYLE just above belongs
     * to the same group.
     */
    public static final String CURRENCY_STYLE = "currency-style";
    public static final String PERCENTAGE_STYLE = "percentage-style";
    public static final String DATE_STYLE = "date-style";
    public static final String TIME_STYLE = "time-style";
    public static final String SCIENTIFIC_NUMBER = "scientific-number";
    public static final String FRACTION = "fraction";
    public static final String BOOLEAN_STYLE = "boolean-style";
    public static final String TEXT_STYLE = "text-style";
    public static final String TEXT_CONTENT = "text-content";
    
    /**
     * These attributes tune how a number style renders: minimum digit counts, thousands grouping,
     * decimal places and the text that replaces the decimals of a whole number.
     */
    public static final String DEFAULT_CELL_STYLE_NAME = "default-cell-style-name";
    public static final String MIN_INTEGER_DIGITS = "min-integer-digits";
    public static final String MIN_EXPONENT_DIGITS = "min-exponent-digits";
    public static final String MIN_DENOMINATOR_DIGITS = "min-denominator-digits";
    public static final String GROUPING = "grouping";
    public static final String DECIMAL_PLACES = "decimal-places";
    public static final String DECIMAL_REPLACEMENT = "decimal-replacement";
    
    public static final String VISIBILITY = "visibility";

    /**
     * scale-to-pages fits printed output to a page count, while scale-to is a percentage; page
     * sizes and margins are lengths with units.
     */
    public static final String SCALE_TO_PAGES = "scale-to-pages";
    public static final String SCALE_TO = "scale-to";
    public static final String PRINT_PAGE_ORDER = "print-page-order";
    public static final String PRINT_ORIENTATION = "print-orientation";
    public static final String PRINT = "print";
    public static final String PAGE_WIDTH = "page-width";
    public static final String PAGE_HEIGHT = "page-height";
    public static final String MARGIN_TOP = "margin-top";
    public static final String MARGIN_LEFT = "margin-left";
    public static final String MARGIN_BOTTOM = "margin-bottom";
    public static final String MARGIN_RIGHT = "margin-right";
    
    /**
     * This value keeps its namespace prefix, so comparing it with a bare local name never matches.
     */
    public static final String STYLE_CONDITION = "style:condition";

    public static final String BOOLEAN_VALUE = "boolean-value";

    /**
     * table-properties is an element name; display and display-filter-buttons are attributes.
     */
    public static final String  TABLE_PROPERTIES = "table-properties";
    public static final String DISPLAY = "display";
    public static final String DISPLAY_FILTER_BUTTONS = "display-filter-buttons";
    
    public static final String STYLE = "style";
    
    /**
     * parent-style-name links a style to the style it inherits from; data-style-name links a cell
     * style to the number format that renders its value.
     */
    public static final String PARENT_STYLE_NAME = "parent-style-name";
    public static final String DATA_STYLE_NAME = "data-style-name";
    public static final String NUMBER = "number";
    /**
     * language pairs with COUNTRY below to give a number style's locale.
     */
    public static final String LANGUIGE = "language";
    
    public static final String CELL_RANGE_ADDRESS = "cell-range-address";

    /**
     * currency-symbol names the element holding the symbol text inside a currency style.
     */
    public static final String CURRENCY_SYMBOL = "currency-symbol";
    // time properties
    public static final String AM_PM = "am-pm";
    /**
     * Apart from country, these name the fields of a date or time style, one element per displayed
     * field.
     */
    public static final String COUNTRY = "country";
    public static final String DAY = "day";
    public static final String DAY_OF_WEEK = "day-of-week";
    public static final String ERA = "era";
    public static final String HOURS = "hours";
    public static final String MINUTES = "minutes";
    public static final String MONTH = "month";
    public static final String QUARTER = "quarter";
    public static final String SECONDS = "seconds";
    public static final String WEEK_OF_YEAR = "week-of-year";
    public static final String YEAR = "year";
    // text properties
    public static final String TEXT_PROPERTIES = "text-properties";

}
