package com.tf.cvcalc.filter.ods.reader;

import com.tf.common.manager.UserManager;
import com.tf.common.odfxml.OdfLengthParser;
import com.tf.common.odfxml.OdfTagAction;
import com.tf.cvcalc.doc.CVAutoShape;
import com.tf.cvcalc.doc.CalcCell;
import com.tf.cvcalc.filter.xlsx.reader.CommentData;
import com.tf.drawing.IShape;
import com.tf.spreadsheet.doc.ClientTextBox;
import com.tf.spreadsheet.doc.text.ShortPair;
import com.tf.spreadsheet.filter.FilterUtils;

import org.xml.sax.Attributes;

/**
 * <p>Annotation</p> <p>Reads a cell comment.</p>
 */
class CVOdsContentHandler$Annotation extends OdfTagAction {

  private IShape shape;

  /** style name */
  private String styleName;

  private boolean display;
  private final CVOdsContentHandler outer;
  private final CVOdsContentHandler handler;

  public CVOdsContentHandler$Annotation(CVOdsContentHandler outer, CVOdsContentHandler handler) {
    this.outer = outer;
    this.handler = handler;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.tf.common.odfxml.OdfTagAction#start(java.lang.String, org.xml.sax.Attributes)
   */
  @Override
  public void start(String name, Attributes attributes) {
    // Each annotation starts from fresh comment data and an empty text buffer; the buffer is
    // reused when one already exists.
    outer.commentData = new CommentData();
    if (outer.m_strText == null) {
      outer.m_strText = new StringBuilder();
    } else {
      outer.m_strText.delete(0, outer.m_strText.length());
    }
    // Room for up to 100 formatting runs; end() trims the array to strunCount before storing it.
    outer.m_ayRuns = new ShortPair[100];
    outer.strunCount = 0;
    outer.commentData.row = outer.cellInfo.row;
    outer.commentData.col = outer.cellInfo.col;

    // The shape is created at start so its drawing properties are registered before any nested
    // content is read.
    shape = createComment(attributes);

    styleName = attributes.getValue("urn:oasis:names:tc:opendocument:xmlns:drawing:1.0", "style-name");

    String dispaly = attributes.getValue("urn:oasis:names:tc:opendocument:xmlns:office:1.0", "display");
    // Only the exact value "true" shows the comment; display stays false for any other value.
    if (dispaly != null && dispaly.equals("true")) {
      this.display = true;
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.tf.common.odfxml.OdfTagAction#end(java.lang.String)
   */
  @Override
  public void end(String name) {
    // Trims the run array to the runs actually used, so no trailing null slots reach the text box.
    changeayRunsSpace(outer.strunCount);
    outer.commentData.comment = outer.m_strText.toString();
    outer.commentData.struns = outer.m_ayRuns;
    outer.commentDataList.add(outer.commentData);

    // Writes the shape's drawing style before the comment cell is built around it.
    outer.odfDrawingMLHandler.writeShape(shape, styleName);
    // office:display="true": the comment must be shown
    CalcCell cell =
        new CalcCell(FilterUtils.toGlobalShapeId(outer.sheet.getWorkbook(), (int) shape.getShapeID()),
            outer.commentData.row, outer.commentData.col, UserManager.getInstance().getUserName(), shape);
    // Visibility is set both on the comment cell and as the inverse hidden flag on its shape, so
    // the two stay in agreement.
    cell.visible = display;
    outer.sheet.getCommentManager().addComment(cell, false);
    cell.shape.setHidden(!display);
    ClientTextBox textbox = new ClientTextBox(outer.commentData.comment, outer.commentData.struns);
    shape.setClientTextbox(textbox);
    // Clearing shared state and resetting display keeps one annotation's data from leaking into
    // the next.
    outer.commentData = null;
    outer.m_ayRuns = null;
    display = false;
  }

  /**
   * Creates the comment shape and registers its drawing properties.
   * 
   * @param attributes a list of attributes
   * @return the created shape
   */
  private IShape createComment(Attributes attributes) {
    outer.finalSbForShapeText = new StringBuilder();
    outer.property = new CVOdsContentHandler$DrawingProperty(outer);
    // Type 202 is passed as it stands to createShape.
    IShape shape = outer.sheet.createShape(202, true, false);

    // position & size
    setCommentBounds(attributes);
    long shapeID = shape.getShapeID();
    // Drawing properties are keyed by shape ID so they can be looked up when the shape is written.
    outer.drawingPropertyList.put(shapeID, outer.property);

    shape.setContainer(outer.sheet);
    outer.sheet.getShapeContainer().addShape(shape);
    if (shape instanceof CVAutoShape) {
      ((CVAutoShape) shape).setObjectPosition(outer.property.objectPos);
    }

    return shape;
  }

  /**
   * Set Comment's bounds
   * 
   * @param attributes
   */
  private void setCommentBounds(Attributes attributes) {
    boolean twoCellAnchoredObj = false;
    String endCellAddress = attributes.getValue("urn:oasis:names:tc:opendocument:xmlns:table:1.0", "end-cell-address");
    // 若没有endCellAddress项，则为TwoCellAnchoredObj
    if (endCellAddress == null) {
      twoCellAnchoredObj = true;
    }
    // 表示只需要用x y width height设置bounds
    if (twoCellAnchoredObj) {
      // 需要设置objectPos
      outer.property.objectPos = 2;

    } else {
      // 需要设置objectPos
      outer.property.objectPos = 1;

      // 只需要截取掉EndCellAddress中的“.”以前的部分
      if (endCellAddress.contains(".")) {
        int endCellPos = endCellAddress.indexOf(".");
        endCellAddress = endCellAddress.substring(endCellPos + 1);
        outer.property.endCellAddress = endCellAddress;
      }
    }

    String width = attributes.getValue("urn:oasis:names:tc:opendocument:xmlns:svg-compatible:1.0", "width");
    if (width != null) {
      // Every length is parsed with unit argument 5; absent attributes leave the property at its
      // zero default.
      int odfWidth = OdfLengthParser.parseLength(width, 5);
      outer.property.width = odfWidth;
    }

    String height = attributes.getValue("urn:oasis:names:tc:opendocument:xmlns:svg-compatible:1.0", "height");
    if (height != null) {
      int odfHeight = OdfLengthParser.parseLength(height, 5);
      outer.property.height = odfHeight;
    }

    // two cell anchored
    if (twoCellAnchoredObj) {
      String x = attributes.getValue("urn:oasis:names:tc:opendocument:xmlns:svg-compatible:1.0", "x");
      if (x != null) {
        int odfX = OdfLengthParser.parseLength(x, 5);
        outer.property.x = odfX;
      }

      String y = attributes.getValue("urn:oasis:names:tc:opendocument:xmlns:svg-compatible:1.0", "y");
      if (y != null) {
        int odfY = OdfLengthParser.parseLength(y, 5);
        outer.property.y = odfY;
      }

    } else {

      String endX = attributes.getValue("urn:oasis:names:tc:opendocument:xmlns:svg-compatible:1.0", "end-x");
      if (endX != null) {
        int odfEndX = OdfLengthParser.parseLength(endX, 5);
        outer.property.endX = odfEndX;
      }

      String endY = attributes.getValue("urn:oasis:names:tc:opendocument:xmlns:svg-compatible:1.0", "end-y");
      if (endY != null) {
        int odfEndY = OdfLengthParser.parseLength(endY, 5);
        outer.property.endY = odfEndY;
      }
    }
  }

  private void changeayRunsSpace(int ayRunsLength) {
    // Throws if ayRunsLength is greater than the current array length of 100.
    ShortPair[] temp = new ShortPair[ayRunsLength];
    System.arraycopy(outer.m_ayRuns, 0, temp, 0, ayRunsLength);
    outer.m_ayRuns = temp;
  }
}
