/*
 * Static helpers for an XLSX writer that turn internal workbook, chart and drawing values into the
 * attribute strings, codes and rectangles written to the file. Enum-style switches map numeric
 * style, alignment, pattern and marker codes to SpreadsheetML and DrawingML names, and most of
 * them return an empty string or a fixed fallback for codes they do not list. The chart predicates
 * all read a series' effective type through getChartType, so group-level and per-series types are
 * handled the same way. The geometry helpers resolve cell anchors to twips through UnitConverter,
 * and convert between twips and EMU through CSS2UnitValue.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.common.i18n.LocaleHelper;
import com.tf.common.imageutil.TFPicture;
import com.tf.cvcalc.doc.AnchorBounds;
import com.tf.cvcalc.doc.CellBounds2;
import com.tf.cvchart.doc.ChartTitle;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartSeries;
import com.tf.cvchart.doc.ChartGroup;
import com.tf.cvchart.doc.SeriesFormat;
import com.tf.cvchart.doc.DataLabel;
import com.tf.cvchart.doc.DataTable;
import com.tf.cvchart.doc.ChartSheet;
import com.tf.cvchart.doc.constant.MarkerConstants;
import com.tf.cvchart.doc.rec.PlotAreaRecord;
import com.tf.cvchart.doc.rec.ChartBoundsRecord;
import com.tf.cvchart.doc.rec.PlotAreaFormat;
import com.tf.cvchart.doc.util.ChartUtil;
import com.tf.drawing.ChildBounds;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.openxml.vml.im.CSS2UnitValue;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.util.UnitConverter;
import com.tf.spreadsheet.doc.util.LocaleNames;
import com.tf.xcom.filleffect.FillEffectUtil;

import java.awt.Rectangle;
import java.util.ArrayList;

/**
 * Holds only static members and keeps no state, so every method can be called in any order from
 * any writer.
 */
public class XlsxWriteUtil {
  
  /**
   * Unlisted codes, including 0, fall to "none", so any unknown border byte is written as an empty
   * border rather than an error.
   */
  public static String borderStyleByteToString(byte value) {
    switch (value) {
    case 1:
      return "thin";
    case 2:
      return "medium";   
    case 3:
      return "thick";
    case 10:
      return "double";
    case 25:
      return "dotted";
    case 33:
      return "dashed";
    case 49:
      return "dashDot";
    case 57:
      return "dashDotDot";
    case 66:
      return "slantDashDot";
    case 17:
      return "hair";
    case 42:
      return "mediumDashed";
    case 50:
      return "mediumDashDot";
    case 58:
      return "mediumDashDotDot";
    default:
      return "none";
    }
  }
  
  /**
   * Codes not in the switch return the empty string, not "none"; only code 0 yields "none".
   */
  public static String getPatternType(byte patternFormat) {
    String patternType = "";
    switch (patternFormat) {
    case 1:
      patternType = "solid"; //$NON-NLS-1$
      break;
    case 3:
      patternType = "mediumGray"; //$NON-NLS-1$
      break;
    case 19:
      patternType = "darkGray"; //$NON-NLS-1$
      break;
    case 26:
      patternType = "lightGray"; //$NON-NLS-1$
      break;
    case 45:
      patternType = "darkHorizontal"; //$NON-NLS-1$
      break;
    case 37:
      patternType = "darkVertical"; //$NON-NLS-1$
      break;
    case 20:
      patternType = "darkDown"; //$NON-NLS-1$
      break;
    case 28:
      patternType = "darkUp"; //$NON-NLS-1$
      break;
    case 25:
      patternType = "darkGrid"; //$NON-NLS-1$
      break;
    case 40:
      patternType = "darkTrellis"; //$NON-NLS-1$
      break;
    case 13:
      patternType = "lightHorizontal"; //$NON-NLS-1$
      break;
    case 5:
      patternType = "lightVertical"; //$NON-NLS-1$
      break;
    case 4:
      patternType = "lightDown"; //$NON-NLS-1$
      break;
    case 12:
      patternType = "lightUp"; //$NON-NLS-1$
      break;
    case 9:
      patternType = "lightGrid"; //$NON-NLS-1$
      break;
    case 34:
      patternType = "lightTrellis"; //$NON-NLS-1$
      break;
    case 18:
      patternType = "gray125"; //$NON-NLS-1$
      break;
    case 10:
      patternType = "gray0625"; //$NON-NLS-1$
      break;
    case 0:
      patternType = "none"; //$NON-NLS-1$
      break;
    }
    return patternType;
  }
  
  
  /**
   * Matches the whole value exactly, so the caller must pass only the isolated vertical-alignment
   * bits (524288 is 1<<19). A value with other bits set matches no case and returns an empty
   * string.
   */
  public static String getVAlignStr(int value) {
    String strAlign = "";
    switch(value) {
    case 0 :
      strAlign = "top";
      break;
    case 524288 :
      strAlign = "center";
      break;
    case 1048576 :
      strAlign = "bottom";
      break;
    case 2097152:
      strAlign = "justify";
      break;
    case 4194304:
      strAlign = "distributed";
      break;
    }
    return strAlign;
  }
  
  /**
   * Exact-match lookup like getVAlignStr. Each case is a single bit, so a combined flag word, or 0
   * mixed with other bits, returns the empty string instead of "general".
   */
  public static String getHAlignStr(int value) {
    String strAlign = "";
    switch (value) {
    case 0 :
      strAlign = "general";
      break;
    case 16777216 :
      strAlign = "center";
      break;
    case 8388608 :
      strAlign = "left";
      break;
    case 33554432 :
      strAlign = "right";
      break;
    case 67108864 :
      strAlign = "fill";
      break;
    case 134217728 :
      strAlign = "justify";
      break;
    case 268435456 :
      strAlign = "centerContinuous";
      break;
    case 536870912 :
      strAlign = "distributed";
      break;
    }
    return strAlign;
  }
  
  /**
   * Get the range string like "H7"
   * 
   * @param row , the row index
   * @param col , the column index
   * 
   * @return String , the range string
   */
  public static String getRangeString(int row, int col) {
    // Builds the column letters right to left in bijective base 26. For col 27: 27%26=1 inserts
    // 'B', col2 becomes 27/26-1=0, then 'A' is prefixed, so with row 6 the result is "AB7"; col 7,
    // row 6 gives "H7".
    StringBuilder strBldr = new StringBuilder(15);
    int start = strBldr.length();
    int col2 = col;
    while (26 <= col2) {
      strBldr.insert(start, (char) ((col2 % 26) + 65));
      col2 /= 26;
      // The extra subtraction makes letters run A..Z then AA rather than BA, since the column
      // letters have no zero digit.
      col2 -= 1;
    }
    strBldr.insert(start, (char) (col2 + 65));
    // The row is zero-based in the model and one-based in the reference, hence the +1. A negative
    // column would produce a character below 'A'.
    strBldr.append(row + 1);
    
    return strBldr.toString();
  }
  
  /**
   * Translate the sheet's state to string
   */
  public static String getSheetState(byte aglibSheetState) {
    // Unlisted state bytes return an empty string.
    String state = "";
    switch (aglibSheetState) {
    case 16:
      state = "visible";
      break;
    case 32:
      state = "hidden";
      break;
    case 48:
      state = "veryHidden";
      break;
    }
    return state;
  }
  
  
  /**
   * Return the rgb String from the color table
   */
  public static String getRGB(Workbook2 wb, byte nIndex) {
    
    // Looks the palette index up in the workbook's palette and hex-formats the value in upper
    // case. The digits are not zero-padded, so a colour value of 0x0000FF yields "FF".
    int nColor = wb.getPalette().getColorValue(nIndex);
    String rgbStr = Integer.toHexString(nColor).toUpperCase();
    return rgbStr;
  }
  
  /**
   * Recognises only the left, center and right bit values; anything else, including combined
   * flags, yields an empty string.
   */
  public static String getTextHAlign(int halign) {
    String strHAlign = "";
    switch (halign) {
    case 8388608:
      strHAlign = "left";
      break;
    case 16777216:
      strHAlign = "center";
      break;
    case 33554432:
      strHAlign = "right";
      break;
    }
    return strHAlign;
  }
  
  public static String getVisibilityStr(boolean visibility) {
    String visibleString = "";
    if (visibility) {
      visibleString = "visible";
    } else {
      visibleString = "hidden";
    }
    return visibleString;
  }
  
  /**
   * Values not listed, including 0, give an empty string.
   */
  public static String getUnderlineVal(byte val) {
    String value = "";
    if (val == 1) { // UNDERLINE_SINGLE
      value = "single";
    } else if (val == 2) { // UNDERLINE_DOUBLE
      value = "double";
    } else if (val == 33) {// UNDERLINE_SINGLE_ACCOUNTING
      value = "singleAccounting";
    } else if (val == 34) { // UNDERLINE_DOUBLE_ACCOUNTING
      value = "doubleAccounting";
    }
    return value;
  }
  
  /**
   * Return codes of getRealShapeType, which sorts a drawing shape into one of four write
   * categories.
   */
  protected static final int OBJECT_SHAPE_TYPE    = 3;
  protected static final int PICTURE_SHAPE_TYPE   = 2;
  protected static final int CONNECTOR_SHAPE_TYPE = 1;
  protected static final int NORMAL_SHAPE_TYPE    = 0;
  
  protected static int getRealShapeType(IShape shape) {
    int shapeType = NORMAL_SHAPE_TYPE;
    
    // Shape type 75 splits on whether PICTURE_DATA is defined: defined gives PICTURE_SHAPE_TYPE,
    // otherwise OBJECT_SHAPE_TYPE. The listed codes 20 and 32 to 40 give CONNECTOR_SHAPE_TYPE, and
    // every other type gives NORMAL_SHAPE_TYPE.
    switch (shape.getShapeType()) {
      case 75:
        boolean isOleObject = shape.isDefined(IShape.PICTURE_DATA);
        shapeType = isOleObject ? PICTURE_SHAPE_TYPE : OBJECT_SHAPE_TYPE;
        break;
      case 20:
      case 32:
      case 33:
      case 34:
      case 35:
      case 36:
      case 37:
      case 38:
      case 39:
      case 40:
        shapeType = CONNECTOR_SHAPE_TYPE;
        break;
      default :
        shapeType = NORMAL_SHAPE_TYPE;
        break;
    }
    return shapeType;
  }
  
  protected static String getEditingLanguage() {
    // The language from LocaleNames is lower-cased, but the country code is appended as the Locale
    // returns it. A locale with an empty country therefore yields a value ending in a hyphen.
    String lang = LocaleNames.getLanguage(LocaleHelper.getLocale());
    String country = LocaleHelper.getLocale().getCountry();
    return lang.toLowerCase() + "-" + country;
  }

  /**
   * Produces eight lower-case hex digits, because Integer.toHexString emits lower case and each
   * byte is padded to two digits. For example 0x80FF0A05 gives "80ff0a05".
   */
  public static String getStrColorForARGB(int alphaAndRGB) {
    // A
    String alphaStr = Integer.toHexString((alphaAndRGB >> 24 )& 0xFF);
    alphaStr = getHexColorString(alphaStr);

    // R
    int rgbRed = (alphaAndRGB >> 16 )& 0xFF;
    String rgbRedStr = Integer.toHexString(rgbRed);
    rgbRedStr = getHexColorString(rgbRedStr);

    // G
    int rgbGreen = (alphaAndRGB >> 8 ) & 0xFF;
    String rgbGreenStr = Integer.toHexString(rgbGreen);
    rgbGreenStr = getHexColorString(rgbGreenStr);

    // B
    int rgbBlue = alphaAndRGB & 0xFF;
    String rgbBlueStr = Integer.toHexString(rgbBlue);
    rgbBlueStr = getHexColorString(rgbBlueStr);

    String argbStr = alphaStr + rgbRedStr + rgbGreenStr + rgbBlueStr;
    return argbStr;
  }
  
  /**
   * Same as getStrColorForARGB but ignores the top byte, giving six lower-case digits. For example
   * 0x12000A0B gives "000a0b".
   */
  protected static String getStrColorForRGB(int rgbValue) {
    // R
    int rgbRed = (rgbValue >> 16 )& 0xFF;
    String rgbRedStr = Integer.toHexString(rgbRed);
    rgbRedStr = getHexColorString(rgbRedStr);

    // G
    int rgbGreen = (rgbValue >> 8 ) & 0xFF;
    String rgbGreenStr = Integer.toHexString(rgbGreen);
    rgbGreenStr = getHexColorString(rgbGreenStr);

    // B
    int rgbBlue = rgbValue & 0xFF;
    String rgbBlueStr = Integer.toHexString(rgbBlue);
    rgbBlueStr = getHexColorString(rgbBlueStr);

    String rgbStr = rgbRedStr + rgbGreenStr + rgbBlueStr;
    return rgbStr;
  }
  
  /**
   * Normalises a hex string to exactly two characters: empty becomes "00", one digit is
   * left-padded, and longer strings keep their last two. Callers mask to one byte first, so in
   * practice only the padding case applies.
   */
  private static String getHexColorString(String color) {
    String colResult = color;
    if (color.length() == 0) {
      colResult = "00";
    } else if (color.length() == 1) {
      colResult = "0" + color;
    } else if (color.length() > 2) {
      colResult = color.substring(color.length() - 2, color.length());
    }
    return colResult;
  }
  
  /**
   * Looks up the label text decoration for a specific group and series.
   */
  protected static ChartTitle getLabelTextDoc(ChartDocument doc, int groupIndex, int seriesIndex, boolean isSeriesLabel) {
    ChartTitle labelTextDoc = doc.seriesTable.findDecorationAt(groupIndex, seriesIndex);
    DataLabel fmt = doc.seriesTable.findOverlay(groupIndex, seriesIndex);
    // Series labels fall back to the group-wide decoration when the series has none of its own.
    if (isSeriesLabel) {
      if (labelTextDoc == null) {
        labelTextDoc = doc.seriesTable.findDecoration(groupIndex);
      }
    }

    // For non-series labels the text is suppressed when it is the very object attached as the
    // overlay's title, compared by identity and not by equality, so it is not written twice.
    if (!isSeriesLabel && fmt != null) {
      if (fmt.title == labelTextDoc) {
        return null;
      }
    }
    return labelTextDoc;
  }

  /**
   * Returns the series' effective chart type. When the group type is 17, the group's own type is
   * replaced by the series' chartType, so every predicate below goes through this method instead
   * of reading group.getType() directly.
   */
  protected static byte getChartType(ChartSeries s, ChartGroup group) {
    byte type = group.getType();
    if (type == 17) {
      type = s.chartType;
    }    
    return type;
  }
  
  /**
   * Both branches test only sdta, so the result is true exactly when sdta is non-null, whatever
   * plotFmt is.
   */
  protected static boolean isWritableShpaeProperties(PlotAreaFormat plotFmt, PlotAreaRecord sdta) {
    return plotFmt != null ? sdta != null : sdta != null;
  }
  
  /**
   * True only when a data table exists and no series in the group resolves to type 4, 5, 8, 9, 11
   * or 14. A non-null table on a group with no series is writable.
   */
  protected static boolean isWritableDataTable(DataTable dataTable, ChartGroup group) {
    boolean writable = false;

    if (dataTable != null) {
      ArrayList<ChartSeries> series = group.seriesList;
      for (int i = 0, isize = series.size(); i < isize; i++) {
        ChartSeries s = series.get(i);
        if (getChartType(s, group) == 4 || getChartType(s, group) == 4 || getChartType(s, group) == 5
            || getChartType(s, group) == 9 || getChartType(s, group) == 14 || getChartType(s, group) == 8
            || getChartType(s, group) == 11) {
          return writable;
        }
      }
      writable = true;
    }
    return writable;
  }
  
  /**
   * True as soon as one series resolves to chartType; an empty group returns false.
   */
  protected static boolean isExsitChartTypeInGroup(byte chartType, ChartGroup group) {
    boolean isExsist = false;
    ArrayList<ChartSeries> series = group.seriesList;
    for (int i = 0, isize = series.size(); i < isize; i++) {
      ChartSeries s = series.get(i);
      if (getChartType(s, group) == chartType) {
        isExsist = true;
        break;
      }
    }
    return isExsist;
  }
  
  /**
   * False when any series resolves to type 4; a group with no series keeps the default of true.
   */
  protected static boolean isWritableFloorFor3D (ChartGroup group) {
    boolean result = true;
    ArrayList<ChartSeries> series = group.seriesList;
    for (int i = 0, isize = series.size(); i < isize; i++) {
      ChartSeries s = series.get(i);
      if (getChartType(s, group) == 4) {
        result = false;
        break;
      }
    }
    return result;
  }

  /**
   * False when any series resolves to type 4 or 15; an empty group returns true.
   */
  protected static boolean isWritableAxis(ChartGroup group) {
    boolean isWritable = true;
    ArrayList<ChartSeries> series = group.seriesList;
    for (int i = 0, isize = series.size(); i < isize; i++) {
      ChartSeries s = series.get(i);
      if (getChartType(s, group) == 4 ||
          getChartType(s, group) == 15 ) {
        isWritable = false;
        break;
      }
    }
    return isWritable;
  } 
  
  protected static boolean hasMarkerStyle(ChartSeries series) {
    return series.isPlain();
  }
  
  /**
   * Chooses the marker format to write for a plain series. The sheet's plot-layout marker format
   * wins over the series' default marker format, and null is returned when the series is not plain
   * or neither format exists.
   */
  protected static ChartBoundsRecord getMarkerFormat(ChartDocument doc, ChartSeries cs, ChartSheet cst) {
    ChartBoundsRecord result = null;
    if (hasMarkerStyle(cs)) {
      SeriesFormat sf = cs.defaultFormat;
      ChartBoundsRecord markerFmr = (sf != null) ? sf.markerFormat : null;
      ChartBoundsRecord markerFmt = (cst != null) ? cst.plotLayout.markerFormat : null;
      // The 3D test runs only when both formats are present; with one or none it is treated as
      // false and that single format is used.
      boolean includeAdutoSymbol = (markerFmt != null && markerFmr !=null) ? ChartUtil.is3D(doc) : false;
      // with both formats present, a 3D chart gets no marker format
      if (!includeAdutoSymbol) {
        if (markerFmt != null) {
          result = markerFmt;
        } else if (markerFmr != null) {
          result = markerFmr;
        }
      }
    }
    return result;
  }
  
  /**
   * True when the document is 3D and at least one series does not resolve to type 11. An empty
   * series list returns false even for a 3D document.
   */
  protected static boolean is3DChart(ChartDocument doc, ChartGroup group) {
    boolean is3DChart = false;    
    ArrayList<ChartSeries> series = group.seriesList;
    for (int i = 0, isize = series.size(); i < isize; i++) {
      ChartSeries s = series.get(i);
      if (ChartUtil.is3D(doc) && getChartType(s, group) != 11 ) {
        is3DChart = true;
        break;
      }
    }
    return is3DChart;
  }
  
  /**
   * Picks a scatter sub-group code from the series' default marker, line style and smoothing,
   * starting from 28.
   */
  public static byte getDifferentiateScatterGroup(ChartSeries series) {
    int differGroup = 28;
    SeriesFormat sf = series.defaultFormat;
    ChartBoundsRecord cbr = sf != null ? sf.markerFormat : null;
    // With marker type 0, line style 5 gives 26 when smoothing is off and stays 28 when it is on;
    // any other line style gives 30 without smoothing and 28 with it.
    if (cbr != null && cbr.markerType == 0) {
      if (sf != null && sf.lineFormat != null && sf.lineFormat.style == 5) {
        if (sf == null || sf.smoothing==null || !sf.smoothing.isEnabled()) {
          differGroup = 26;
        }
      } else {
        if (sf == null || sf.smoothing==null || !sf.smoothing.isEnabled()) {
          differGroup = 30;
        }
      }
    } else {
      // With a visible marker, or with no marker format at all, line style 5 always gives 26.
      // Otherwise enabled smoothing gives 27 and anything else gives 29.
      if (sf != null && sf.lineFormat != null && sf.lineFormat.style == 5) {
        if (sf != null && sf.lineFormat != null && sf.lineFormat.style == 5) {
          differGroup = 26;
        } else {
          differGroup = 29;
        }
      } else {
        if (sf != null && sf.smoothing != null 
            && sf.smoothing.isEnabled()) {
          differGroup = 27;
        } else {
          differGroup = 29;
        }
      }
    }
    return (byte) differGroup;
  }
  
  /**
   * Type 14 yields 41. Type 9 yields 39 when the series' default format carries a marker format
   * and 40 otherwise. Any other type keeps the default 100.
   */
  public static byte getDifferentiateRadarGroup(ChartSeries series, ChartGroup group) {
    int differGroup = 100;
    if (getChartType(series, group) == 14) {
      differGroup = 41; 
    } else if(getChartType(series, group) == 9) {
      SeriesFormat sf = series.defaultFormat;
      boolean isMarkVisible = (sf != null && sf.markerFormat != null) ? true : false;
      if (isMarkVisible) {
        differGroup = 39;
      } else {
        differGroup = 40;
      }
    }
    return (byte) differGroup;
  }
  
  public static byte getDifferentiateStockGroup(ChartDocument doc, ChartGroup group, ChartSeries series) {
    byte differGroup = 99; // default
    int stockType = doc.getStockType();

    // With exactly two chart groups, the decision rests on the last series of the passed group.
    // Stock type 4 with the open-value gridline flag gives 50, and stock type 5 with an up/down
    // bar gives 51; all other cases stay 99.
    if (doc.chartGroups.size() == 2) {
      ChartSeries lastSeries = group.getSeries(group.seriesList.size() - 1);
      if (stockType == 4) {
        if (lastSeries.isGetGridLineForOpenChartValue()) {
          differGroup = 50;
        }
      } else if (stockType == 5 && lastSeries.upDownBar != null) {
        differGroup = 51;
      }
    } else if (stockType == 3) {
      differGroup = series.isGetGridLineForOpenChartValue() ? (byte) 48 : getChartType(series, doc.getGroup(0));
    } else if (stockType == 4) {
      differGroup = series.upDownBar != null ? (byte) 49
          : doc.chartGroups.size() == 2 ? getChartType(series, doc.getGroup(0)) : getChartType(series, doc.getGroup(0));
    }
    return differGroup;
  }
  

  protected static String getMarkerType(ChartBoundsRecord markFormat, int index) {
    String mkType = "none";
    
    // An explicit, non-auto marker format uses its own marker type. Marker types outside 0 to 9
    // leave "none".
    if (markFormat != null && !markFormat.auto) {
      switch  (markFormat.markerType) {
        case 0:
          mkType = "none";
          break;
        case 1:
          mkType = "square";
          break;
        case 2:
          mkType = "diamond";
          break;
        case 3:
          mkType = "triangle";
          break;
        case 4:
          mkType = "x";
          break;
        case 5:
          mkType = "star";
          break;
        case 6:
          mkType = "dot";
          break;
        case 7:
          mkType = "dash";
          break;
        case 8:
          mkType = "circle";
          break;
        case 9:
          mkType = "plus";
          break;
        default:
          break;
      }
    } else {
      // Auto or absent formats cycle through the 9-entry default table by series index, so index
      // 10 uses entry 1. The index must be non-negative, because a negative remainder would index
      // outside the array.
      switch  (MarkerConstants.MARKER_POINT_INDEX[index % 9]) {
        case 0:
          mkType = "none";
          break;
        case 1:
          mkType = "square";
          break;
        case 2:
          mkType = "diamond";
          break;
        case 3:
          mkType = "triangle";
          break;
        case 4:
          mkType = "x";
          break;
        case 5:
          mkType = "star";
          break;
        case 6:
          mkType = "dot";
          break;
        case 7:
          mkType = "dash";
          break;
        case 8:
          mkType = "circle";
          break;
        case 9:
          mkType = "plus";
          break;
        default:
          break;
      }
    }
    return mkType;
  }

  /**
   * Line-category codes. The chart-area and plot-area codes share the value 3.
   */
  public static final byte AXIS_LINE_WEIGHT = 2;

  public static final byte GRID_LINE_WEIGHT = 1;

  public static final byte NORMAL_LINE_WEIGHT = 0;

  public static final byte CHARTAREA_LINE_WEIGHT = 3;
  
  public static final byte PLOATAREA_LINE_WEIGHT = 3;
  
  public static final byte LEGEND_LINE_WEIGHT = 4;

  public static final byte AREA_3D_LINE_WEIGHT = 5;
  
  /**
   * Returns the shape's bounds in EMU for a cell-anchored shape, scales a child shape's ratios
   * against container, and returns null for any other bounds type.
   */
  protected static Rectangle getCurrentBoundsRectangle(Rectangle container, IShape shape, SpreadsheetSheet sheet) {

    Rectangle result = null;

    int l = 0;
    int t = 0;
    int r = 0;
    int b = 0;
    int bdrWidth = 0;
    if (shape.getBounds() instanceof CellBounds2) {
      AnchorBounds ab = ((CellBounds2) shape.getBounds()).anchor;
      // Each anchor corner goes from sheet units to twips (column width and row height converted
      // separately) and then from twips to EMU. A twip is 635 EMU, so the int casts limit
      // positions to about 3.38 million twips.
      l = UnitConverter.widthToTwip(CellBounds2.getX(bdrWidth, ab.firstCol, ab.firstColOffset, sheet, 1));
      t = UnitConverter.convertHeight(CellBounds2.getY(bdrWidth, ab.firstRow, ab.firstRowOffset, sheet, 1));
      r = UnitConverter.widthToTwip(CellBounds2.getX(bdrWidth, ab.lastCol, ab.lastColOffset, sheet, 1));
      b = UnitConverter.convertHeight(CellBounds2.getY(bdrWidth, ab.lastRow, ab.lastRowOffset, sheet, 1));
      long l_twip = (long) CSS2UnitValue.toEmu(Double.toString(l), CSS2UnitValue.Unit.twip);
      long t_twip = (long) CSS2UnitValue.toEmu(Double.toString(t), CSS2UnitValue.Unit.twip);
      long r_twip = (long) CSS2UnitValue.toEmu(Double.toString(r), CSS2UnitValue.Unit.twip);
      long b_twip = (long) CSS2UnitValue.toEmu(Double.toString(b), CSS2UnitValue.Unit.twip);
      result = new Rectangle((int)l_twip, (int)t_twip, (int)(r_twip-l_twip), (int)(b_twip-t_twip));
    } else if (shape.getBounds() instanceof ChildBounds) {
      // Here container must be non-null and use the same units the caller wants back. For a
      // container of (1000,2000,400,300) and ratios left 0.25, top 0, right 0.75, bottom 0.5, the
      // result is (1100,2000,200,150).
      RatioBounds bounds = ((ChildBounds) shape.getBounds()).ratioBounds;
      int _container_x = container.x;
      int _container_y = container.y;
      int _container_w = container.width;
      int _container_h = container.height;
      l = (int) (_container_x + _container_w * bounds.left);
      t = (int) (_container_y + _container_h * bounds.top);
      r = (int) (_container_x + _container_w * bounds.right);
      b = (int) (_container_y + _container_h * bounds.bottom);
      result = new Rectangle(l, t, r - l, b - t);
    } else {
      result = null;
    }
    return result;
  }
  
  /**
   * Converts a cell anchor to a twip rectangle whose origin is the first anchor corner. Width and
   * height are absolute differences, so an anchor whose last cell lies before its first still gets
   * a non-negative size.
   */
  protected static Rectangle toRectangle(AnchorBounds ab, SpreadsheetSheet sheet) {
    int l = UnitConverter.widthToTwip(CellBounds2.getX(0, ab.firstCol, ab.firstColOffset, sheet, 1));
    int t = UnitConverter.convertHeight(CellBounds2.getY(0, ab.firstRow, ab.firstRowOffset, sheet, 1));
    int r = UnitConverter.widthToTwip(CellBounds2.getX(0, ab.lastCol, ab.lastColOffset, sheet, 1));
    int b = UnitConverter.convertHeight(CellBounds2.getY(0, ab.lastRow, ab.lastRowOffset, sheet, 1));
    int w = r >= l ? r - l : l - r;
    int h = b >= t ? b - t : t - b;

    return new Rectangle(l, t, w, h);
  }
  
  /**
   * Resolves a top-level shape's bounds in twips: cell anchors through toRectangle and rectangular
   * bounds as stored. Child bounds and unknown kinds give null, so callers must handle null.
   */
  protected static Rectangle toRectangleInContainer(IShape shape, SpreadsheetSheet sheet) {
    Rectangle result;
    ShapeBounds bounds = shape.getBounds();
    if (bounds instanceof CellBounds2) {
      result = toRectangle(((CellBounds2) bounds).anchor, sheet);
    } else if (bounds instanceof ChildBounds) {
      // illegal
      result = null;
    } else if (bounds instanceof RectangularBounds) {
      result = ((RectangularBounds) bounds).getRect();
    } else {
      result = null;
    }
    return result;
  }
  
  protected static Rectangle toRectangleInGroupShape(IShape shape, ChildBounds bounds, SpreadsheetSheet sheet) {

    // The container is cast to GroupShape, which fails for any other container. The group's own
    // bounds must resolve to non-null, so a group that is itself a child shape cannot be handled
    // here.
    GroupShape group = (GroupShape) shape.getContainer();
    Rectangle _groupBounds = toRectangleInContainer(group, sheet);
    RatioBounds rr = bounds.ratioBounds;

    // The result is relative to the group's top-left, not absolute, because the group's x and y
    // are not added. For a group of width 1000 and height 500 with ratios 0.1, 0.2, 0.6 and 0.8,
    // the result is (100,100,500,300).
    double l = _groupBounds.width * rr.left;
    double t = _groupBounds.height * rr.top;
    double r = _groupBounds.width * rr.right;
    double b = _groupBounds.height * rr.bottom;
    return new Rectangle((int)l, (int)t, (int) r - (int) l, (int) b - (int) (rr.top * (double) _groupBounds.height));  
  }
  
  protected static Rectangle getEmuToTwipRectangle(Rectangle emuRect) {

    Rectangle result = null;
    // Null input gives null. Otherwise each of the four fields is converted from EMU via
    // CSS2UnitValue and rounded to the nearest integer.
    if (emuRect != null) {
      result = new Rectangle(
          Math.round(CSS2UnitValue.convert(emuRect.x + "", CSS2UnitValue.Unit.emu)), 
          Math.round(CSS2UnitValue.convert(emuRect.y + "", CSS2UnitValue.Unit.emu)), 
          Math.round(CSS2UnitValue.convert(emuRect.width + "", CSS2UnitValue.Unit.emu)), 
          Math.round(CSS2UnitValue.convert(emuRect.height + "", CSS2UnitValue.Unit.emu)));
    }
    return result;
  }
  
  protected static Rectangle getTwipToEmuRectangle(Rectangle twipRect) {

    Rectangle result = null;
    // Null input gives null. Each field is scaled from twips to EMU and truncated to int, so 100
    // twips becomes 63500.
    if (twipRect != null) {
      result = new Rectangle(
          (int) CSS2UnitValue.toEmu(Double.toString(twipRect.x), CSS2UnitValue.Unit.twip),
          (int) CSS2UnitValue.toEmu(Double.toString(twipRect.y), CSS2UnitValue.Unit.twip),
          (int) CSS2UnitValue.toEmu(Double.toString(twipRect.width), CSS2UnitValue.Unit.twip),
          (int) CSS2UnitValue.toEmu(Double.toString(twipRect.height), CSS2UnitValue.Unit.twip));
    }
    return result;
  }
  
  protected static String getFillEffectPatternName(int patternName) {
    
    // Codes not listed here, including 0 and 1, keep the "pct5" default. Several codes map to the
    // same preset name.
    String patternAttrVal = "pct5";
    
    switch (patternName) {
    case 3:
      patternAttrVal = "pct50";
      break;
    case 4:
      patternAttrVal = "ltDnDiag";
      break;
    case 2:
      patternAttrVal = "pct5";
      break;
    case 5:
      patternAttrVal = "pct25";
      break;
    case 6:
      patternAttrVal = "dashDnDiag";
      break;
    case 7:
      patternAttrVal = "zigZag";
      break;
    case 8:
      patternAttrVal = "divot";
      break;
    case 9:
      patternAttrVal = "smGrid";
      break;
    case 10:
      patternAttrVal = "pct10";
      break;
    case 11:
      patternAttrVal = "pct60";
      break;
    case 12:
      patternAttrVal = "ltUpDiag";
      break;
    case 13:
      patternAttrVal = "pct90";
      break;
    case 14:
      patternAttrVal = "dashUpDiag";
      break;
    case 15:
      patternAttrVal = "wave";
      break;
    case 16:
      patternAttrVal = "dotGrid";
      break;
    case 17:
      patternAttrVal = "lgGrid";
      break;
    case 18:
      patternAttrVal = "pct20";
      break;
    case 19:
      patternAttrVal = "pct70";
      break;
    case 20:
      patternAttrVal = "dkDnDiag";
      break;
    case 21:
      patternAttrVal = "narVert";
      break;
    case 22:
      patternAttrVal = "dashHorz";
      break;
    case 23:
      patternAttrVal = "diagBrick";
      break;
    case 24:
      patternAttrVal = "dotDmnd";
      break;
    case 25:
      patternAttrVal = "smCheck";
      break;
    case 26:
      patternAttrVal = "pct25";
      break;
    case 27:
      patternAttrVal = "pct75";
      break;
    case 28:
      patternAttrVal = "dkUpDiag";
      break;
    case 29:
      patternAttrVal = "dkDnDiag";
      break;
    case 30:
      patternAttrVal = "dashVert";
      break;
    case 31:
      patternAttrVal = "horzBrick";
      break;
    case 32:
      patternAttrVal = "shingle";
      break;
    case 33:
      patternAttrVal = "lgCheck";
      break;
    case 34:
      patternAttrVal = "pct30";
      break;
    case 35:
      patternAttrVal = "pct80";
      break;
    case 36:
      patternAttrVal = "wdDnDiag";
      break;
    case 37:
      patternAttrVal = "lgCheck";
      break;
    case 38:
      patternAttrVal = "smConfetti";
      break;
    case 39:
      patternAttrVal = "weave";
      break;
    case 40:
      patternAttrVal = "trellis";
      break;
    case 41:
      patternAttrVal = "openDmnd";
      break;
    case 42:
      patternAttrVal = "pct40";
      break;
    case 43:
      patternAttrVal = "pct90";
      break;
    case 44:
      patternAttrVal = "wdUpDiag";
      break;
    case 45:
      patternAttrVal = "solidDmnd";
      break;
    case 46:
      patternAttrVal = "lgConfetti";
      break;
    case 47:
      patternAttrVal = "plaid";
      break;
    case 48:
      patternAttrVal = "sphere";
      break;
    case 49:
        patternAttrVal = "solidDmnd";
        break;
    case 50:
        patternAttrVal = "weave";
        break;
    case 51:
        patternAttrVal = "divot";
        break;
    case 52:
        patternAttrVal = "shingle";
        break;
    case 53:
        patternAttrVal = "wave";
        break;
    case 54:
        patternAttrVal = "trellis";
        break;
    case 55:
        patternAttrVal = "zigZag";
        break;
    }
    return patternAttrVal;
  }
  
  static int getFillEffectPatternIndex(TFPicture image) {
    return FillEffectUtil.getPatternIndex(image);
  }

  protected static int convertLineWeight(int index, int value) {
    // Uses a new LineWeightTester for each call, so no weight state carries over between calls.
    return new LineWeightTester().getLineWeight(index, value);
  }
  
  protected static String convertUnvisibleChar(String str) {
    StringBuilder sb = null;
    char ch;
    String string = str;
    for (int i = 0; i < string.length(); i++) {
      ch = string.charAt(i);
      if (ch < 0x21 && ch != ' ' && ch!='\r' && ch!='\n' && ch!='\t') {
        // The builder is created only at the first character that needs escaping, and the
        // untouched prefix is copied then. A string with nothing to escape is returned as the same
        // instance.
        if (sb == null) {
          sb = new StringBuilder();
          sb.append(string.substring(0,i));
        }
        sb.append("_x00");
        // Values from 0x10 upward already have two hex digits; smaller ones get a '0' so the
        // escape always has four digits after "_x".
        if (ch > 0x0F) {
          sb.append(Integer.toString(ch, 16));
        } else {
          sb.append('0');
          sb.append(Integer.toString(ch, 16));
        }
        sb.append("_");
      } else {
        if (sb != null) {
          sb.append(ch);
        }
      }
    }
    return sb != null ? sb.toString() : string;
  }
  
}
