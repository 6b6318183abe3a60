package com.tf.cvcalc.filter.ods.reader;

/**
 * <p>DrawingProperty</p>
 * <p>Stores the properties of a shape.</p>
 */
class CVOdsContentHandler$DrawingProperty {

  /** width */
  int width;

  /** height */
  int height;

  /** x */
  int x;

  /** y */
  int y;

  /** X offset to right bottom of rect. */
  int endX;

  /** Y offset to right bottom of rect. */
  int endY;

  /** address of the cell where anchored to the bottom right of the rect. */
  String endCellAddress;

  /** If it is a line connector measure */
  boolean isLineConnectorMeasure;

  /** Begin X */
  int x1;

  /** End X */
  int x2;

  /** Begin Y */
  int y1;

  /** End Y */
  int y2;

  /** Object Position */
  int objectPos;
  
  boolean isChart;
  
  /** hyperlink */
  String herf;
  
  /**
   * The handler argument is not used; all fields start at zero, false or null.
   */
  public CVOdsContentHandler$DrawingProperty(CVOdsContentHandler handler) {
    initialize();
  }

  public void initialize() {
    width = 0;
    height = 0;
    x = 0;
    y = 0;
    endX = 0;
    endY = 0;
    endCellAddress = null;
    isLineConnectorMeasure = false;
    x1 = 0;
    x2 = 0;
    y1 = 0;
    y2 = 0;
    // objectPos 0 stands for "not set"; the annotation reader sets 1 or 2.
    objectPos = 0;
    isChart = false;
    herf = null;
  }
}
