/*
 * Holds, as string constants, the element names read or written for an XML spreadsheet format. The
 * groups are inline text formatting tags, document property and settings tags, spreadsheet
 * structure tags, and worksheet option tags under the X prefix. Each value is the bare local name
 * with no namespace prefix, so it can only be matched against the local part of an element name.
 * The prefix in a constant's name records the namespace, not anything in the value. Interface
 * fields are implicitly public static final compile-time constants and are inlined into callers,
 * so changing a value requires recompiling every class that uses it.
 */
package com.tf.cvcalc.filter.xml;

/**
 * this interface contains tag names.
 * <p>
 * each constant is named TN_, followed by the namespace prefix (O, C, SS or X) where there is one,
 * followed by the tag name.
 */
public interface TagNames {

   /**
    * These text formatting tags have no namespace letter in their constant names. Matching is
    * case-sensitive, as XML names are, so "Sub" does not match "sub".
    */
   String TN_B = "B";
   String TN_I = "I";
   String TN_S = "S";
   String TN_SUB = "Sub";
   String TN_SUP = "Sup";
   String TN_U = "U";
   String TN_SPAN = "Span";
   String TN_FONT = "Font";

   /**
    * Tags under the O prefix. TN_O_COLOR and TN_O_COLORS differ only by the final s, so any test
    * must compare whole names, not prefixes.
    */
   String TN_O_DOCUMENT_PROPERTIES="DocumentProperties";
   String TN_O_OFFICE_DOCUMENT_SETTINGS="OfficeDocumentSettings";
   String TN_O_AUTHOR="Author";
   String TN_O_CATEGORY="Category";
   String TN_O_COLOR="Color";
   String TN_O_COLORS="Colors";
   String TN_O_COMPANY="Company";
   String TN_O_CREATED="Created";
   String TN_O_DESCRIPTION="Description";
   String TN_O_DOWNLOAD_COMPONENTS="DownloadComponents";
   String TN_O_INDEX="Index";
   String TN_O_KEYWORDS="Keywords";
   String TN_O_LAST_AUTHOR="LastAuthor";
   String TN_O_LOCATION_OF_COMPONENTS="LocationOfComponents";
   String TN_O_RGB="RGB";
   String TN_O_TITLE="Title";
   /**
    * Tags under the C prefix. TN_C_WORKSHEET_OPTIONS holds the same value as
    * TN_X_WORKSHEET_OPTIONS, so the string alone cannot tell which namespace an element came from;
    * the element's namespace must be looked at as well.
    */
   String TN_C_COMPONENT_OPTIONS="ComponentOptions";
   String TN_C_HIDE_OFFICE_LOGO="HideOfficeLogo";
   String TN_C_DISPLAY_CUSTOM_HEADERS="DisplayCustomHeaders";
   String TN_C_TOOLBAR="Toolbar";
   String TN_C_WORKSHEET_OPTIONS="WorksheetOptions";

            // for Spreadsheet
   String TN_SS_WORKBOOK="Workbook";
   /**
    * The SS group continues here from TN_SS_WORKBOOK. TN_SS_NAMES is the plural "Names", distinct
    * from TN_X_NAME, which is "Name".
    */
   String TN_SS_WORKSHEET="Worksheet";
   String TN_SS_NAMES="Names";
   String TN_SS_STYLES="Styles";
   String TN_SS_BORDERS="Borders";
   String TN_SS_DATA="Data";
   String TN_SS_TABLE="Table";

   /**
    * TN_SS_FONT repeats the value of the unprefixed TN_FONT, so a "Font" element is told apart
    * only by its namespace.
    */
   String TN_SS_CELL="Cell";
   String TN_SS_COLUMN="Column";
   String TN_SS_COMMENT="Comment";
   String TN_SS_FONT="Font";
   String TN_SS_INTERIOR="Interior";
   String TN_SS_NAMED_CELL="NamedCell";
   String TN_SS_NAMED_RANGE="NamedRange";
   String TN_SS_ALIGNMENT="Alignment";
   String TN_SS_BORDER="Border";
   String TN_SS_NUMBER_FORMAT="NumberFormat";
   String TN_SS_PROTECTION="Protection";
   String TN_SS_ROW="Row";
   String TN_SS_STYLE="Style";



            // for Excel Extension
   String TN_X_ACTIVE_COL="ActiveCol";
   /**
    * The X group continues from TN_X_ACTIVE_COL. Among its values only TN_X_WORKSHEET_OPTIONS
    * repeats a value found in another group of this interface.
    */
   String TN_X_ACTIVE_PANE="ActivePane";
   String TN_X_ACTIVE_ROW="ActiveRow";
   String TN_X_ACTIVE_SHEET="ActiveSheet";
   String TN_X_AUTO_FILTER="AutoFilter";
   String TN_X_AUTO_FILTER_AND="AutoFilterAnd";
   String TN_X_AUTO_FILTER_COLUMN="AutoFilterColumn";
   String TN_X_AUTO_FILTER_CONDITION="AutoFilterCondition";
   String TN_X_AUTO_FILTER_OR="AutoFilterOr";
   String TN_X_CALCULATION="Calculation";
   String TN_X_DATE_1904="Date1904";
   String TN_X_DEFAULT_ROW_HEIGHT="DefaultRowHeight";
   String TN_X_DISPLAY_FORMULAS="DisplayFormulas";
   String TN_X_DO_NOT_CALCULATE_BEFORE_SAVE="DoNotCalculateBeforeSave";
   String TN_X_DO_NOT_DISPLAY_GRIDLINES="DoNotDisplayGridlines";
   String TN_X_DO_NOT_DISPLAY_HEADINGS="DoNotDisplayHeadings";
   String TN_X_DO_NOT_DISPLAY_OUTLINE="DoNotDisplayOutline";
   String TN_X_DO_NOT_DISPLAY_ZEROS="DoNotDisplayZeros";
   String TN_X_EXCEL_NAME="ExcelName";
   String TN_X_EXCEL_WORKBOOK="ExcelWorkbook";
   String TN_X_EXCEL_WORKSHEET="ExcelWorksheet";
   String TN_X_FIT_HEIGHT="FitHeight";
   String TN_X_FIT_TO_PAGE="FitToPage";
   String TN_X_FIT_WIDTH="FitWidth";
   String TN_X_FOOTER="Footer";
   String TN_X_FORMULA="Formula";
   String TN_X_FREEZE_PANES="FreezePanes";
   String TN_X_FROZEN_NO_SPLIT="FrozenNoSplit";
   String TN_X_GRIDLINES="Gridlines";
   String TN_X_GRIDLINE_COLOR_INDEX="GridlineColorIndex";
   String TN_X_HEADER="Header";
   String TN_X_HIDE_HORIZONTAL_SCROLL_BAR="HideHorizontalScrollBar";
   String TN_X_HIDE_VERTICAL_SCROLL_BAR="HideVerticalScrollBar";
   String TN_X_HIDE_WORKBOOK_TABS="HideWorkbookTabs";
   String TN_X_ITERATION="Iteration";
   String TN_X_LAYOUT="Layout";
   String TN_X_LEFT_COLUMN_RIGHT_PANE="LeftColumnRightPane";
   String TN_X_LEFT_COLUMN_VISIBLE="LeftColumnVisible";
   String TN_X_LEFT_TO_RIGHT="LeftToRight";
   String TN_X_MAX_CHANGE="MaxChange";
   String TN_X_MAX_ITERATIONS="MaxIterations";
   String TN_X_NAME="Name";
   String TN_X_NUMBER="Number";
   String TN_X_PAGE_MARGINS="PageMargins";
   String TN_X_PAGE_SETUP="PageSetup";
   String TN_X_PANE="Pane";
   String TN_X_PANES="Panes";
   String TN_X_PAPER_SIZE_INDEX="PaperSizeIndex";
   String TN_X_PHONETIC_TEXT="PhoneticText";
   String TN_X_PRECISION_AS_DISPLAYED="PrecisionAsDisplayed";
   String TN_X_PRINT="Print";
   String TN_X_PROTECT_CONTENTS="ProtectContents";
   String TN_X_PROTECT_OBJECTS="ProtectObjects";
   String TN_X_PROTECT_SCENARIOS="ProtectScenarios";
   String TN_X_PROTECT_STRUCTURE="ProtectStructure";
   String TN_X_PROTECT_WINDOWS="ProtectWindows";
   String TN_X_RANGE_SELECTION="RangeSelection";
   String TN_X_REF_MODE_R1C1="RefModeR1C1";
   String TN_X_SCALE="Scale";
   String TN_X_SELECTED="Selected";
   String TN_X_SHEET_INDEX="SheetIndex";
   String TN_X_SPLIT_HORIZONTAL="SplitHorizontal";
   String TN_X_SPLIT_VERTICAL="SplitVertical";
   String TN_X_TAB_COLOR_INDEX="TabColorIndex";
   String TN_X_TOP_ROW_BOTTOM_PANE="TopRowBottomPane";
   String TN_X_TOP_ROW_VISIBLE="TopRowVisible";
   String TN_X_UNSYNCED="Unsynced";
   String TN_X_VALID_PRINTER_INFO="ValidPrinterInfo";
   String TN_X_VISIBLE="Visible";
   String TN_X_WINDOW_HEIGHT="WindowHeight";
   String TN_X_WINDOW_TOP_X="WindowTopX";
   String TN_X_WINDOW_TOP_Y="WindowTopY";
   String TN_X_WINDOW_WIDTH="WindowWidth";
   String TN_X_WORKSHEET_OPTIONS="WorksheetOptions";
   String TN_X_ZOOM="Zoom";
}
