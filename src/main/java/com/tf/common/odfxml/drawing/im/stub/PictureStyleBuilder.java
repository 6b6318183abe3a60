/*
 * Converts drawing-style attributes given as strings into DrawingML model values and format
 * contexts, and collects the result in the public pictureContext. Callers supply it one attribute
 * at a time: transform calls fill the current transform, fill, gradient, pattern and image calls
 * write into fillContext and blipContext, line calls write into lineContext, and shadow calls
 * write into shadowContext. The two path methods turn path strings into customGeometry's path list
 * and merge a PictureShapeContext built from that list into pictureContext. applyShapeProperties
 * then copies rotation, flips, offset and extent, computes adjust values from formula guides and
 * attaches the four format contexts. Order matters: beginTransform comes before setOffsetOrExtent,
 * and beginGradientStops comes before addGradientStop and endGradientFill.
 */
package com.tf.common.odfxml.drawing.im.stub;

import com.tf.drawing.Argument;
import com.tf.drawing.AutoShape;
import com.tf.drawing.CoordinateSpace;
import com.tf.drawing.GradientColorElement;
import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.color.operations.ColorOperations;
import com.tf.drawing.openxml.drawingml.defaultImpl.AdjustValueCalculator;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLFormula;
import com.tf.drawing.openxml.drawingml.defaultImpl.FormulaArgument;
import com.tf.drawing.openxml.drawingml.defaultImpl.FormulaConstant;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.FloatRectangularBounds;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLFormulaEntry;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.PictureGeometryContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.BlipFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.ColorBuilder;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.FillFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.LineFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.PictureShapeContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.ShadowFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLPatternMapper;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAdjPoint2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlip;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlipFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTCustomGeometry2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGeomRect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGradientFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGradientStop;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLineProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLinearShadeProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DChoice;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DCubicBezierTo;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DLineTo;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DMoveTo;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DQuadBezierTo;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPatternFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPicture;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPoint2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPositiveSize2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTRelativeRect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSRgbColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTShapeProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTileInfoProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTransform2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGGeometry;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAdjCoordinate;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTCoordinate;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTHexBinary3;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTLineWidth;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedPercentage;
import com.tf.drawing.openxml.drawingml.util.DrawingMLUtils;
import com.tf.drawing.vml.TextBoxRect;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * After the constructor, nothing reassigns fillContext, lineContext, shadowContext, linearShade or
 * lineProperties. Every call on one instance therefore adds to the same accumulated picture state.
 */
public final class PictureStyleBuilder {
  /**
   * Supplies imageManager for image and pattern lookups. setBlipEmbed checks it for null first,
   * but setPatternFill dereferences it directly.
   */
  private DrawingMLImportContext importContext = null;
  /**
   * This is the result object that callers read. The path methods merge geometry into it, and
   * applyShapeProperties adds the transform, adjust values and format contexts.
   */
  public PictureShapeContext pictureContext = null;

  private DrawingMLCTShapeProperties shapeProperties = null;
  private DrawingMLCTTransform2D transform = null;
  private DrawingMLEGGeometry geometry = null;
  private DrawingMLCTCustomGeometry2D customGeometry = null;
  private DrawingMLEGFillProperties fillProperties = null;
  private FillFormatContext fillContext = null;
  /**
   * These are the guide entries that applyFormulas turns into adjust values. applyShapeProperties
   * moves pendingFormulas into formulas when adjust values already exist.
   */
  private Collection formulas = null;
  private Collection pendingFormulas = null;
  private DrawingMLCTLineProperties lineProperties = null;
  private LineFormatContext lineContext = null;
  private ShadowFormatContext shadowContext = null;
  private DrawingMLCTGradientFillProperties gradientFill = null;
  /**
   * Stays null until beginGradientStops runs. It holds GradientColorElement entries in call order,
   * so the first and last stops added become the two end colors in endGradientFill.
   */
  private ArrayList gradientStops = null;
  /**
   * Created once and never replaced. An angle or scaled flag from an earlier setGradientLinear
   * therefore still applies at a later endGradientFill.
   */
  private DrawingMLCTLinearShadeProperties linearShade = null;
  private BlipFormatContext blipContext = null;
  public DrawingMLCTPicture picture = null;
  private DrawingMLCTBlipFillProperties blipFill = null;
  private DrawingMLCTBlip blip = null;
  private DrawingMLCTTileInfoProperties tileInfo = null;
  private DrawingMLCTPatternFillProperties patternFill = null;

  /**
   * Creates empty model objects and contexts so the setters can write into them without null
   * checks. gradientStops, blipFill, blip and patternFill stay null until their own begin or set
   * calls run.
   */
  public PictureStyleBuilder(DrawingMLImportContext importContext) {
    this.importContext = importContext;
    pictureContext = new PictureShapeContext();
    shapeProperties = new DrawingMLCTShapeProperties();
    transform = new DrawingMLCTTransform2D();
    geometry = new DrawingMLEGGeometry();
    customGeometry = new DrawingMLCTCustomGeometry2D();
    fillProperties = new DrawingMLEGFillProperties();
    gradientFill = new DrawingMLCTGradientFillProperties();
    linearShade = new DrawingMLCTLinearShadeProperties();
    fillContext = new FillFormatContext();
    lineProperties = new DrawingMLCTLineProperties();
    lineContext = new LineFormatContext();
    shadowContext = new ShadowFormatContext();
    blipContext = new BlipFormatContext();
  }

  /**
   * Replaces the transform, which drops any offset and extent set earlier, so it must come before
   * setOffsetOrExtent. A non-null first argument becomes the rotation angle.
   */
  public final void beginTransform(String string, String string2, String string3) {
    transform = new DrawingMLCTTransform2D();
    if (string != null) transform.setRot(DrawingMLSTAngle.valueOf(string));
  }

  /**
   * Dispatches on name. "off" builds a point from x and y, "ext" builds a positive size from them,
   * and any other name changes nothing; name must be non-null. A null x or y leaves that
   * coordinate unset. The new point or size replaces any earlier one on the current transform.
   */
  public final void setOffsetOrExtent(String name, String x, String y) {
    if (name.equals("off")) {
      DrawingMLCTPoint2D off = new DrawingMLCTPoint2D();
      if (x != null) off.x = DrawingMLSTCoordinate.valueOf(x);
      if (y != null) off.y = DrawingMLSTCoordinate.valueOf(y);
      transform.setOff(off);
    } else if (name.equals("ext")) {
      DrawingMLCTPositiveSize2D ext = new DrawingMLCTPositiveSize2D();
      if (x != null) ext.cx = DrawingMLSTPositiveCoordinate.valueOf(x);
      if (y != null) ext.cy = DrawingMLSTPositiveCoordinate.valueOf(y);
      transform.setExt(ext);
    }
  }

  /**
   * Stores z as shapeType. applyFormulas later passes this number to AdjustValueCalculator.
   */
  public final void setDepth(int z) {
    pictureContext.shapeType = z;
  }

  /**
   * Builds the custom geometry from a path string parsed by EnhancedPathGeometry. The viewBox
   * fields give every path its w and h, and each segment becomes one move, line, quadratic or
   * cubic choice. Segments whose first character is N, Z or A add nothing. The new list replaces
   * customGeometry's path list, and a context built from it is merged into pictureContext. With
   * null pathData, nothing outside this method changes.
   */
  public final void applySvgPath(String viewBox, String pathData) {
    com.tf.common.odfxml.drawing.model.EnhancedPathGeometry path = new com.tf.common.odfxml.drawing.model.EnhancedPathGeometry();
    if (viewBox != null) {
      // A space advances the field index i, and only digit characters are appended to the current
      // field. For "0 0 100 200", the digits 0, 0, 100 and 200 go to x, y, width and height, and
      // anything after a fourth space is ignored.
      int i = 0;
      for (int m = 0; m < viewBox.length(); m++) {
        char currentChar = viewBox.charAt(m);
        if (Character.isDigit(currentChar) && i == 0) {
          path.viewBoxX += currentChar;
        } else if (Character.isDigit(currentChar) && i == 1) {
          path.viewBoxY += currentChar;
        } else if (Character.isDigit(currentChar) && i == 2) {
          path.viewBoxWidth += currentChar;
        } else if (Character.isDigit(currentChar) && i == 3) {
          path.viewBoxHeight += currentChar;
        }
        else if (currentChar == ' ') {
          i++;
        }
      }
    }
    if (pathData != null) {
      // parsePathData fills path.paths. Each entry's segments are strings whose first character is
      // the command letter.
      path.parsePathData(pathData);
      DrawingMLCTPath2DList pathList = new DrawingMLCTPath2DList();
      for (int j = 0; j < path.paths.size(); j++) {
        DrawingMLCTPath2D pathEntry = new DrawingMLCTPath2D();
        // Every path in the list gets the same w and h, taken from the viewBox, whenever those
        // fields are non-null.
        if (path.viewBoxWidth != null) pathEntry.w = DrawingMLSTPositiveCoordinate.valueOf(path.viewBoxWidth);
        if (path.viewBoxHeight != null) pathEntry.h = DrawingMLSTPositiveCoordinate.valueOf(path.viewBoxHeight);
        for (int k = 0; k < ((com.tf.common.odfxml.drawing.model.OdfPathDataSplitter) path.paths.get(j)).segments.size(); k++) {
          DrawingMLCTPath2DChoice choice = new DrawingMLCTPath2DChoice();
          String indicator = (String) ((com.tf.common.odfxml.drawing.model.OdfPathDataSplitter) path.paths.get(j)).segments.get(k);
          String opcode = new StringBuilder().append(indicator.charAt(0)).toString();
          if (opcode.equals("N") || opcode.equals("Z")) continue;
          if (opcode.equals("M")) {
            DrawingMLCTPath2DMoveTo moveTo = new DrawingMLCTPath2DMoveTo();
            DrawingMLCTAdjPoint2D moveToPt = new DrawingMLCTAdjPoint2D();
            String x_moveTo = "";
            String y_moveTo = "";
            
            // Field 0 holds the command letter. Digits after the first space collect into y_moveTo
            // and digits after the second space into x_moveTo, and the lines below store y_moveTo
            // as the point's x. So "M 10 20" yields x 10 and y 20.
            int t = 0;
            for (int n = 0; n < indicator.length(); n++) {
              char ch = indicator.charAt(n);
              if (Character.isDigit(ch) && t == 1) {
                y_moveTo += ch;
              } else if (Character.isDigit(ch) && t == 2) {
                x_moveTo += ch;
              } else if (ch == ' ') {
                t++;
              }
            }
            if (y_moveTo != null) moveToPt.x = DrawingMLSTAdjCoordinate.parse(y_moveTo);
            if (x_moveTo != null) moveToPt.y = DrawingMLSTAdjCoordinate.parse(x_moveTo);
            moveTo.pt = moveToPt;
            choice.object = moveTo;
            pathEntry.addChoice(choice);
          } else if (opcode.equals("L")) {
            DrawingMLCTPath2DLineTo lineTo = new DrawingMLCTPath2DLineTo();
            DrawingMLCTAdjPoint2D lineToPt = new DrawingMLCTAdjPoint2D();
            
            String x_lineTo = "";
            String y_lineTo = "";
            
            // Parsed exactly like M, so "L 5 7" gives a point with x 5 and y 7.
            int t = 0;
            for (int n = 0; n < indicator.length(); n++) {
              char ch = indicator.charAt(n);
              if (Character.isDigit(ch) && t == 1) {
                y_lineTo = y_lineTo + ch;
              } else if (Character.isDigit(ch) && t == 2) {
                x_lineTo = x_lineTo + ch;
              } else if (ch == ' ') {
                t++;
              }
            }
            
            if (y_lineTo != null) lineToPt.x = DrawingMLSTAdjCoordinate.parse(y_lineTo);
            if (x_lineTo != null) lineToPt.y = DrawingMLSTAdjCoordinate.parse(x_lineTo);
            lineTo.pt = lineToPt;
            choice.object = lineTo;
            pathEntry.addChoice(choice);
          } else if (opcode.equals("A")) {
            // arcTo is not converted
          } else if (opcode.equals("Q")) {
            DrawingMLCTPath2DQuadBezierTo quadBezierTo = new DrawingMLCTPath2DQuadBezierTo();
            DrawingMLCTAdjPoint2D quadBezierToPt = new DrawingMLCTAdjPoint2D();
            
            String x_quadBezierTo = "";
            String y_quadBezierTo = "";
            
            // Pairs are read in sequence. When a space follows the second number of a pair, t
            // reaches 3, the pair becomes one point and t returns to 1 for the next pair. For "Q 1
            // 2 3 4", the loop emits (1, 2) and the code after it emits (3, 4).
            int t = 0;
            for (int n = 0; n < indicator.length(); n++) {
              char ch = indicator.charAt(n);
              if (Character.isDigit(ch) && t == 1) {
                y_quadBezierTo = y_quadBezierTo + ch;
              } else if (Character.isDigit(ch) && t == 2) {
                x_quadBezierTo = x_quadBezierTo + ch;
              } else if (ch == ' ') {
              t++;
              if (t == 3) {
                  quadBezierToPt = new DrawingMLCTAdjPoint2D();
                  if (y_quadBezierTo != null) quadBezierToPt.x = DrawingMLSTAdjCoordinate.parse(y_quadBezierTo);
                  if (x_quadBezierTo != null) quadBezierToPt.y = DrawingMLSTAdjCoordinate.parse(x_quadBezierTo);
                  quadBezierTo.addPoint(quadBezierToPt);
                  x_quadBezierTo = "";
                  y_quadBezierTo = "";
                  t = 1;
                }                
              }
            }
            
            // The final pair has no trailing space, so it is emitted here after the loop.
            quadBezierToPt = new DrawingMLCTAdjPoint2D();
            if (y_quadBezierTo != null) quadBezierToPt.x = DrawingMLSTAdjCoordinate.parse(y_quadBezierTo);
            if (x_quadBezierTo != null) quadBezierToPt.y = DrawingMLSTAdjCoordinate.parse(x_quadBezierTo);
            quadBezierTo.addPoint(quadBezierToPt);
            
            choice.object = quadBezierTo;
            pathEntry.addChoice(choice);
            
          } else if (opcode.equals("C")) {
            DrawingMLCTPath2DCubicBezierTo cubicBezierTo = new DrawingMLCTPath2DCubicBezierTo();
            DrawingMLCTAdjPoint2D cubicBezierToPt = new DrawingMLCTAdjPoint2D();
            
            String x_cubicBezierTo = "";
            String y_cubicBezierTo = "";
            
            // Uses the same pairing as Q, so "C 1 2 3 4 5 6" yields three points: two from the
            // loop and the last one after it.
            int t = 0;
            for (int n = 0; n < indicator.length(); n++) {
              char ch = indicator.charAt(n);              
              if (Character.isDigit(ch) && t == 1) {
                y_cubicBezierTo = y_cubicBezierTo + ch;
              } else if (Character.isDigit(ch) && t == 2) {
                x_cubicBezierTo = x_cubicBezierTo + ch;
              } else if (ch == ' ') {
                t++;
                if (t == 3) {
                  cubicBezierToPt = new DrawingMLCTAdjPoint2D();
                  if (y_cubicBezierTo != null) cubicBezierToPt.x = DrawingMLSTAdjCoordinate.parse(y_cubicBezierTo);
                  if (x_cubicBezierTo != null) cubicBezierToPt.y = DrawingMLSTAdjCoordinate.parse(x_cubicBezierTo);
                  cubicBezierTo.addPoint(cubicBezierToPt);
                  x_cubicBezierTo = "";
                  y_cubicBezierTo = "";
                  t = 1;
                }
              }
            }
            
            cubicBezierToPt = new DrawingMLCTAdjPoint2D();
            if (y_cubicBezierTo != null) cubicBezierToPt.x = DrawingMLSTAdjCoordinate.parse(y_cubicBezierTo);
            if (x_cubicBezierTo != null) cubicBezierToPt.y = DrawingMLSTAdjCoordinate.parse(x_cubicBezierTo);
            cubicBezierTo.addPoint(cubicBezierToPt);
            
            choice.object = cubicBezierTo;
            pathEntry.addChoice(choice);
          }
        }
        // Each path is added even when all of its segments were skipped, so the list keeps one
        // entry per parsed path.
        pathList.add(pathEntry);
      }
      // setPathLst must run before buildPictureContext, because that method reads customGeometry's
      // path list and rect.
      customGeometry.setPathLst(pathList);
      pictureContext.mergeFrom(buildPictureContext());      
    }
  }
  
  /**
   * Handles a path string tokenized by PathDataTokenizer as one path. It tracks a current point so
   * that lower-case relative commands become absolute coordinates. Unlike applySvgPath, it keeps
   * '-' signs and drops the digits after a '.'. It also takes each path's w and h from the largest
   * coordinates reached by relative commands.
   */
  public final void applyPathData(String viewBox, String pathData) {
    com.tf.common.odfxml.drawing.path.SvgPathGeometry path = new com.tf.common.odfxml.drawing.path.SvgPathGeometry();
    if (viewBox != null) {
      int i = 0;
      for (int m = 0; m < viewBox.length(); m++) {
        char currentChar = viewBox.charAt(m);
        if (Character.isDigit(currentChar) && i == 0) {
          path.viewBoxX += currentChar;
        } else if (Character.isDigit(currentChar) && i == 1) {
          path.viewBoxY += currentChar;
        } else if (Character.isDigit(currentChar) && i == 2) {
          path.viewBoxWidth += currentChar;
        } else if (Character.isDigit(currentChar) && i == 3) {
          path.viewBoxHeight += currentChar;
        }
        else if (currentChar == ' ') {
          i++;
        }
      }
    }
    if (pathData != null) {
      com.tf.common.odfxml.drawing.path.PathDataTokenizer splitter = new com.tf.common.odfxml.drawing.path.PathDataTokenizer();
      // The whole string is tokenized once and added to path.paths, so it is handled as a single
      // path.
      splitter.tokenize(pathData);
      path.paths.add(splitter);
      DrawingMLCTPath2DList pathList = new DrawingMLCTPath2DList();
      for (int j = 0; j < path.paths.size(); j++) {
        DrawingMLCTPath2D pathEntry = new DrawingMLCTPath2D();
        // x_offset and y_offset track the current point. max_x and max_y keep the largest values
        // that relative commands push them to, and they later set w and h.
        int x_offset = 0;
        int y_offset = 0;
        int max_x = 0;
        int max_y = 0;
        for (int k = 0; k < ((com.tf.common.odfxml.drawing.path.PathDataTokenizer) path.paths.get(j)).tokens.size(); k++) {
          DrawingMLCTPath2DChoice choice = new DrawingMLCTPath2DChoice();
          String segment = (String) ((com.tf.common.odfxml.drawing.path.PathDataTokenizer) path.paths.get(j)).tokens.get(k);
          String opcode = new StringBuilder().append(segment.charAt(0)).toString();
          // offsets at the start of this segment, used for relative curve points
          int start_x = x_offset;
          int start_y = y_offset;
          boolean frac = false;
          // Close and end commands in either case add no choice and leave the current point
          // unchanged.
          if (opcode.equals("N") || opcode.equals("n") || opcode.equals("Z") || opcode.equals("z")) continue;
          
          // upper-case commands are absolute, lower-case ones relative
          if (opcode.equals("M") || opcode.equals("m")) {
            DrawingMLCTPath2DMoveTo moveTo = new DrawingMLCTPath2DMoveTo();
            DrawingMLCTAdjPoint2D moveToPt = new DrawingMLCTAdjPoint2D();
            String x_moveTo = "";
            String y_moveTo = "";
            
            // Field 0 is the opcode. The digits and '-' signs after the first space form x, and
            // those after the second space form y. Every other character, and any fraction after a '.', is dropped.
            int t = 0;
            for (int n = 0; n < segment.length(); n++) {
              char ch = segment.charAt(n);
              if (ch == '.') {
                frac = true;
              } else if ((Character.isDigit(ch) || ch == '-') && !frac) {
                if (t == 1) x_moveTo += ch;
                else if (t == 2) y_moveTo += ch;
              } else if (ch == ' ') {
                frac = false;
                t++;
              }
            }
                               
            // Absolute M stores the number directly and makes it the current point. Relative m
            // adds it to the current point: after "M 10 20", "m 5 -3" moves to (15, 17) and raises
            // max_x and max_y to 15 and 17. An empty field makes Integer.parseInt throw
            // NumberFormatException.
            if (x_moveTo != null) {
              if (opcode.equals("M")) {
                moveToPt.x = DrawingMLSTAdjCoordinate.parse(x_moveTo);
                x_offset = Integer.parseInt(x_moveTo);
              }
              else {
                int move_x = Integer.parseInt(x_moveTo);
                x_offset += move_x;
                if (x_offset > max_x) max_x = x_offset;
                moveToPt.x = DrawingMLSTAdjCoordinate.parse(Integer.toString(x_offset));
              }
            }
            if (y_moveTo != null) {
              if (opcode.equals("M")) {
                moveToPt.y = DrawingMLSTAdjCoordinate.parse(y_moveTo);
                y_offset = Integer.parseInt(y_moveTo);
              }
              else {
                int move_y = Integer.parseInt(y_moveTo);
                y_offset += move_y;
                if (y_offset > max_y) max_y = y_offset;
                moveToPt.y = DrawingMLSTAdjCoordinate.parse(Integer.toString(y_offset));
              }
            }
            moveTo.pt = moveToPt;
            choice.object = moveTo;
            pathEntry.addChoice(choice);
          } else if (opcode.equals("L") || opcode.equals("l")) {
            DrawingMLCTPath2DLineTo lineTo = new DrawingMLCTPath2DLineTo();
            DrawingMLCTAdjPoint2D lineToPt = new DrawingMLCTAdjPoint2D();
            
            String x_lineTo = "";
            String y_lineTo = "";
            
            // Uses the same parsing and offset rules as M. For example, "l 4 0" from the point
            // (15, 17) gives (19, 17).
            int t = 0;
            for (int n = 0; n < segment.length(); n++) {
              char ch = segment.charAt(n);
              if (ch == '.') {
                frac = true;
              } else if ((Character.isDigit(ch) || ch == '-') && !frac) {
                if (t == 1) x_lineTo = x_lineTo + ch;
                else if (t == 2) y_lineTo = y_lineTo + ch;
              } else if (ch == ' ') {
                frac = false;
                t++;
              }
            }
            
            if (x_lineTo != null) {
              if (opcode.equals("L")) {
                lineToPt.x = DrawingMLSTAdjCoordinate.parse(x_lineTo);
                x_offset = Integer.parseInt(x_lineTo);
              }
              else {
                int move_x = Integer.parseInt(x_lineTo);
                x_offset += move_x;
                if (x_offset > max_x) max_x = x_offset;
                lineToPt.x = DrawingMLSTAdjCoordinate.parse(Integer.toString(x_offset));
              }
            }
            if (y_lineTo != null) {
              if (opcode.equals("L")) {
                lineToPt.y = DrawingMLSTAdjCoordinate.parse(y_lineTo);
                y_offset = Integer.parseInt(y_lineTo);
              }
              else {
                int move_y = Integer.parseInt(y_lineTo);
                y_offset += move_y;
                if (y_offset > max_y) max_y = y_offset;
                lineToPt.y = DrawingMLSTAdjCoordinate.parse(Integer.toString(y_offset));
              }
            }
            
            lineTo.pt = lineToPt;
            choice.object = lineTo;
            pathEntry.addChoice(choice);
          } else if (opcode.equals("A") || opcode.equals("a")) {
            // arcTo is not converted
          } else if (opcode.equals("Q") || opcode.equals("q")) {
            DrawingMLCTPath2DQuadBezierTo quadBezierTo = new DrawingMLCTPath2DQuadBezierTo();
            DrawingMLCTAdjPoint2D quadBezierToPt = new DrawingMLCTAdjPoint2D();
            
            String x_quadBezierTo = "";
            String y_quadBezierTo = "";
            
            // Field 1 collects into y_quadBezierTo and becomes the point's x, and field 2 collects
            // into x_quadBezierTo and becomes y. Every relative point is added to start_x and
            // start_y, which hold the current point from when this segment began, not to the
            // previous control point.
            int t = 0;
            for (int n = 0; n < segment.length(); n++) {
              char ch = segment.charAt(n);
              if (ch == '.') {
                frac = true;
              } else if ((Character.isDigit(ch) || ch == '-') && t == 1 && !frac) {
                y_quadBezierTo = y_quadBezierTo + ch;
              } else if ((Character.isDigit(ch) || ch == '-') && t == 2 && !frac) {
                x_quadBezierTo = x_quadBezierTo + ch;
              } else if (ch == ' ') {
              // Each completed pair emits one point and resets t to 1. For the lower-case form,
              // the values are added onto the offsets at the segment start instead of being used directly.
              frac = false;
              t++;
              if (t == 3) {
                  quadBezierToPt = new DrawingMLCTAdjPoint2D();
                  // For "q 1 2 3 4" starting at (10, 10), the loop emits (11, 12) from the first
                  // pair.
                  if (y_quadBezierTo != null) {
                    if (opcode.equals("Q")) quadBezierToPt.x = DrawingMLSTAdjCoordinate.parse(y_quadBezierTo);
                    else {
                      int move_y = Integer.parseInt(y_quadBezierTo);
                      x_offset = start_x + move_y;
                      if (x_offset > max_x) max_x = x_offset;
                      quadBezierToPt.x = DrawingMLSTAdjCoordinate.parse(Integer.toString(x_offset));
                    }
                  }
                  if (x_quadBezierTo != null) {
                    if (opcode.equals("Q")) quadBezierToPt.y = DrawingMLSTAdjCoordinate.parse(x_quadBezierTo);
                    else {
                      int move_x = Integer.parseInt(x_quadBezierTo);
                      y_offset = start_y + move_x;
                      if (y_offset > max_y) max_y = y_offset;
                      quadBezierToPt.y = DrawingMLSTAdjCoordinate.parse(Integer.toString(y_offset));
                    }
                  }
                  quadBezierTo.addPoint(quadBezierToPt);
                  x_quadBezierTo = "";
                  y_quadBezierTo = "";
                  t = 1;
                }                
              }
            }
            
            // The final pair is emitted here. In the example this gives (13, 14), which also stays
            // in x_offset and y_offset as the new current point.
            quadBezierToPt = new DrawingMLCTAdjPoint2D();
            if (y_quadBezierTo != null) {
              if (opcode.equals("Q")) quadBezierToPt.x = DrawingMLSTAdjCoordinate.parse(y_quadBezierTo);
              else {
                int move_y = Integer.parseInt(y_quadBezierTo);
                x_offset = start_x + move_y;
                if (x_offset > max_x) max_x = x_offset;
                quadBezierToPt.x = DrawingMLSTAdjCoordinate.parse(Integer.toString(x_offset));
              }
            }
            if (x_quadBezierTo != null) {
              if (opcode.equals("Q")) quadBezierToPt.y = DrawingMLSTAdjCoordinate.parse(x_quadBezierTo);
              else {
                int move_x = Integer.parseInt(x_quadBezierTo);
                y_offset = start_y + move_x;
                if (y_offset > max_y) max_y = y_offset;
                quadBezierToPt.y = DrawingMLSTAdjCoordinate.parse(Integer.toString(y_offset));
              }
            }
            // an absolute curve's end point is the current point for the relative commands after it
            if (opcode.equals("Q")) {
              // For "Q 1 2 3 4", the current point becomes (3, 4). Both fields of the last pair
              // must be non-empty, or parseInt throws NumberFormatException.
              x_offset = Integer.parseInt(y_quadBezierTo);
              y_offset = Integer.parseInt(x_quadBezierTo);
            }
            quadBezierTo.addPoint(quadBezierToPt);
            
            choice.object = quadBezierTo;
            pathEntry.addChoice(choice);
            
          } else if (opcode.equals("C") || opcode.equals("c")) {
            DrawingMLCTPath2DCubicBezierTo cubicBezierTo = new DrawingMLCTPath2DCubicBezierTo();
            DrawingMLCTAdjPoint2D cubicBezierToPt = new DrawingMLCTAdjPoint2D();
            
            String x_cubicBezierTo = "";
            String y_cubicBezierTo = "";
            
            // Applies the same pairing and relative-offset rules as Q, and each pair becomes one
            // cubic point.
            int t = 0;
            for (int n = 0; n < segment.length(); n++) {
              char ch = segment.charAt(n);              
              if (ch == '.') {
                frac = true;
              } else if ((Character.isDigit(ch) || ch == '-') && t == 1 && !frac) {
                y_cubicBezierTo = y_cubicBezierTo + ch;
              } else if ((Character.isDigit(ch) || ch == '-') && t == 2 && !frac) {
                x_cubicBezierTo = x_cubicBezierTo + ch;
              } else if (ch == ' ') {
                frac = false;
                t++;
                if (t == 3) {
                  cubicBezierToPt = new DrawingMLCTAdjPoint2D();
                  if (y_cubicBezierTo != null) {
                    if (opcode.equals("C")) cubicBezierToPt.x = DrawingMLSTAdjCoordinate.parse(y_cubicBezierTo);
                    else {
                      int move_y = Integer.parseInt(y_cubicBezierTo);
                      x_offset = start_x + move_y;
                      if (x_offset > max_x) max_x = x_offset;
                      cubicBezierToPt.x = DrawingMLSTAdjCoordinate.parse(Integer.toString(x_offset));
                    }
                  }
                  if (x_cubicBezierTo != null) {
                    if (opcode.equals("C")) cubicBezierToPt.y = DrawingMLSTAdjCoordinate.parse(x_cubicBezierTo);
                    else {
                      int move_x = Integer.parseInt(x_cubicBezierTo);
                      y_offset = start_y + move_x;
                      if (y_offset > max_y) max_y = y_offset;
                      cubicBezierToPt.y = DrawingMLSTAdjCoordinate.parse(Integer.toString(y_offset));
                    }
                  }
                  cubicBezierTo.addPoint(cubicBezierToPt);
                  x_cubicBezierTo = "";
                  y_cubicBezierTo = "";
                  t = 1;
                }
              }
            }
            
            // Emits the last pair after the loop, as the Q branch does.
            cubicBezierToPt = new DrawingMLCTAdjPoint2D();
            if (y_cubicBezierTo != null) {
              if (opcode.equals("C")) cubicBezierToPt.x = DrawingMLSTAdjCoordinate.parse(y_cubicBezierTo);
              else {
                int move_y = Integer.parseInt(y_cubicBezierTo);
                x_offset = start_x + move_y;
                if (x_offset > max_x) max_x = x_offset;
                cubicBezierToPt.x = DrawingMLSTAdjCoordinate.parse(Integer.toString(x_offset));
              }
            }
            if (x_cubicBezierTo != null) {
              if (opcode.equals("C")) cubicBezierToPt.y = DrawingMLSTAdjCoordinate.parse(x_cubicBezierTo);
              else {
                int move_x = Integer.parseInt(x_cubicBezierTo);
                y_offset = start_y + move_x;
                if (y_offset > max_y) max_y = y_offset;
                cubicBezierToPt.y = DrawingMLSTAdjCoordinate.parse(Integer.toString(y_offset));
              }
            }
            // an absolute curve's end point is the current point for the relative commands after it
            if (opcode.equals("C")) {
              x_offset = Integer.parseInt(y_cubicBezierTo);
              y_offset = Integer.parseInt(x_cubicBezierTo);
            }
            cubicBezierTo.addPoint(cubicBezierToPt);
            
            choice.object = cubicBezierTo;
            pathEntry.addChoice(choice);
          }
        }
        // w and h are one more than the largest coordinate reached by a relative command, so a
        // maximum x of 99 gives w 100. When no relative command raised a maximum above zero, w or
        // h stays unset.
        if (max_x > 0) pathEntry.w = DrawingMLSTPositiveCoordinate.valueOf(Integer.toString(max_x + 1));
        if (max_y > 0) pathEntry.h = DrawingMLSTPositiveCoordinate.valueOf(Integer.toString(max_y + 1));
        pathList.add(pathEntry);
      }
      // Replaces the previous path list, so only the geometry from the most recent path call
      // reaches buildPictureContext.
      customGeometry.setPathLst(pathList);
      pictureContext.mergeFrom(buildPictureContext());
    }
  }
  
  /**
   * Reads four space-separated digit fields from string as left, top, right and bottom. It then
   * sets a TextBoxRect holding one bounds entry as autoShape's TEXT_BOX_RECT property. For "0 0
   * 100 50", the bounds are left 0, top 0, right 100 and bottom 50. A null string leaves autoShape
   * untouched.
   */
  public static void applyTextBoxRect(AutoShape autoShape, String string) {
    com.tf.common.odfxml.drawing.model.EnhancedPathGeometry path = new com.tf.common.odfxml.drawing.model.EnhancedPathGeometry();
    DrawingMLCTGeomRect textRect = new DrawingMLCTGeomRect();
    if (string != null) {
      int i = 0;
      for (int m = 0; m < string.length(); m++) {
        char currentChar = string.charAt(m);
        if (Character.isDigit(currentChar) && i == 0) {
          path.textLeft += currentChar;
        } else if (Character.isDigit(currentChar) && i == 1) {
          path.textTop += currentChar;
        } else if (Character.isDigit(currentChar) && i == 2) {
          path.textRight += currentChar;
        } else if (Character.isDigit(currentChar) && i == 3) {
          path.textBottom += currentChar;
        }
        else if (currentChar == ' ') {
          i++;
        }
      }
      textRect.l = DrawingMLSTAdjCoordinate.parse(path.textLeft);
      textRect.t = DrawingMLSTAdjCoordinate.parse(path.textTop);
      textRect.r = DrawingMLSTAdjCoordinate.parse(path.textRight);
      textRect.b = DrawingMLSTAdjCoordinate.parse(path.textBottom);
      
      // Each parsed long is cast to int before it is wrapped in an Argument, so values outside the
      // int range wrap.
      Argument argLeft = new Argument((int) textRect.l.coordinate.value.longValue());
      Argument argRight = new Argument((int) textRect.r.coordinate.value.longValue());
      Argument argTop = new Argument((int) textRect.t.coordinate.value.longValue());
      Argument argBottom = new Argument((int) textRect.b.coordinate.value.longValue());
      TextBoxRect.TextBoxBounds textBoxBound = new TextBoxRect.TextBoxBounds(argLeft, argTop, argRight, argBottom);
      TextBoxRect textBoxRect = new TextBoxRect();
      textBoxRect.textBoxBounds = new TextBoxRect.TextBoxBounds[] {textBoxBound};
      
      autoShape.setOwnObjectProperty(IShape.TEXT_BOX_RECT, textBoxRect);
    }
  }

  /**
   * Derives a fresh PictureShapeContext from customGeometry. PictureGeometryContext turns the path
   * list and rect into adjust values, guides, the shape path, the text box and the handles, and
   * shapeType is fixed at 0. The loop keeps the last w and the last h it meets, so paths of
   * 100×200 then 300×400 give a 300×400 coordinate space. If either value ends as 0,
   * coordinateSpace is null.
   */
  private PictureShapeContext buildPictureContext() {
    PictureShapeContext pic = new PictureShapeContext();
    pic.shapeType = 0;
    PictureGeometryContext geometry = new PictureGeometryContext(null, null, customGeometry.getPathLst().iterator(), null, null, customGeometry.getRect());
    pic.adjustValues = geometry.getAdjustValues();
    pic.formulas = geometry.guides;
    pic.shapePath = geometry.getPath();
    pic.textBoxRect = geometry.textRect;
    pic.adjustHandles = geometry.handles;
    
    Iterator pathList = customGeometry.getPathLst().iterator();
    long pathWidth = 0;
    long pathHeight = 0;
    while (pathList.hasNext()) {
      DrawingMLCTPath2D path = (DrawingMLCTPath2D) pathList.next();
      if (path.getW() != null) pathWidth = path.getW().value;
      if (path.getH() != null) pathHeight = path.getH().value.longValue();
    }
    
    pic.coordinateSpace = (pathWidth == 0 || pathHeight == 0) ? null : new CoordinateSpace(new Rectangle(0, 0, (int) pathWidth, (int) pathHeight));
    
    // connectionSites is copied only when present; otherwise the new context keeps its own value.
    if (geometry.connectionSites != null) pic.connectionSites = geometry.connectionSites;
    return pic;
  }

  public final void setNoFill() {
    fillContext.noFill = true;
  }

  /**
   * Converts alpha through ColorOperations.percentageToAlpha into a builder alpha and stores it
   * divided by 255, so a builder alpha of 255 becomes 1.0. With a null alpha, the ColorBuilder's
   * default alpha is used.
   */
  public final void setFillAlpha(String alpha) {
    ColorBuilder colorBuilder = new ColorBuilder();
    DrawingMLSTPositiveFixedPercentage percentage = new DrawingMLSTPositiveFixedPercentage();
    if (alpha != null) {
      percentage.value = DrawingMLSTPercentage.valueOf(alpha);
      colorBuilder.setAlpha(ColorOperations.percentageToAlpha(percentage.value.getValue()));
    }
    fillContext.alpha = (double) colorBuilder.getAlpha() / 255.0;
  }

  public final void setFillColor(String color) {
    ColorBuilder colorBuilder = new ColorBuilder();
    DrawingMLCTSRgbColor hex = new DrawingMLCTSRgbColor();
    // Every '#' is removed before the hex value is parsed as three bytes.
    if (color != null) hex.val = DrawingMLSTHexBinary3.valueOf(color.replaceAll("#", ""));
    if (hex.getVal() != null) {
      int argb = hex.getVal().getValue();
      // Swaps the low and high bytes before wrapping the value in an MSOColor, so 0x112233 becomes
      // 0x332211. A null color leaves the builder's default color to be stored.
      colorBuilder.color = new MSOColor((argb & 0xff) << 16 | ((argb & 0xff0000) >> 16) | (argb & 0xff00));
    }
    fillContext.fillColor = colorBuilder.getColor();
  }

  /**
   * Starts a new gradient. It maps path "none", "x", "y" and "xy" to flip values 0 to 3 and any
   * other value to -1, sets fillType 10, and copies flip and rotWithShape into fillContext. Both
   * arguments must be non-null, because path.equals and parseBoolean dereference them.
   */
  public final void setGradientFlip(String path, String rotWithShape) {
    gradientFill = new DrawingMLCTGradientFillProperties();
    int flip = -1;
    if (path.equals("none")) {
      flip = 0;
    } else if (path.equals("x")) {
      flip = 1;
    } else if (path.equals("y")) {
      flip = 2;
    } else if (path.equals("xy")) {
      flip = 3;
    }
    gradientFill.flip = flip;
    gradientFill.rotWithShape = parseBoolean(rotWithShape);
    fillContext.fillType = 10;
    fillContext.flipMode = gradientFill.getFlip();
    fillContext.rotWithShape = gradientFill.getRotWithShape();
  }

  /**
   * Must come before addGradientStop and endGradientFill, which use the list without a null check.
   * Calling it again discards the stops added earlier.
   */
  public final void beginGradientStops() {
    gradientStops = new ArrayList();
  }

  /**
   * Writes into the long-lived linearShade, which endGradientFill reads later. scaled must be
   * non-null for parseBoolean.
   */
  public final void setGradientLinear(String angle, String scaled) {
    if (angle != null) linearShade.ang = DrawingMLSTPositiveFixedAngle.valueOf(angle);
    linearShade.scaled = parseBoolean(scaled);
  }

  /**
   * Appends one stop. position is parsed as a positive fixed percentage and paired with the color,
   * which is converted with the same byte swap as in setFillColor.
   */
  public final void addGradientStop(String position, String color) {
    DrawingMLCTGradientStop gradientStop = new DrawingMLCTGradientStop();
    gradientStop.pos = DrawingMLSTPositiveFixedPercentage.valueOf(position);
    ColorBuilder colorBuilder = new ColorBuilder();
    DrawingMLCTSRgbColor hex = new DrawingMLCTSRgbColor();
    if (color != null) hex.val = DrawingMLSTHexBinary3.valueOf(color.replaceAll("#", ""));
    if (hex.getVal() != null) {
      int argb = hex.getVal().getValue();
      colorBuilder.color = new MSOColor((argb & 0xff) << 16 | ((argb & 0xff0000) >> 16) | (argb & 0xff00));
    }
    DrawingMLMSOColor gradColor = colorBuilder.getColor();
    gradientStops.add(new GradientColorElement(gradColor, gradientStop.getPos().value.getValue()));
  }

  /**
   * Chooses the fill from the stop count. Two or more stops keep the whole list, with the first
   * stop as fillColor and the last as secondColor. Exactly one stop switches fillType to 0 and
   * uses that color alone. No stops leave the colors as they were. The angle and scaled flag are
   * copied only when linearShade holds them.
   */
  public final void endGradientFill() {
    List list = gradientStops;
    if (list.size() > 1) {
      fillContext.gradClrs = list;
      fillContext.fillColor = (DrawingMLMSOColor) ((GradientColorElement) list.get(0)).color;
      fillContext.secondColor = (DrawingMLMSOColor) ((GradientColorElement) list.get(list.size() - 1)).color;
    } else if (list.size() == 0) {
    } else {
      fillContext.fillType = 0;
      fillContext.fillColor = (DrawingMLMSOColor) ((GradientColorElement) list.get(0)).color;
    }
    if (linearShade.getAng() != null) fillContext.gradientAngle = linearShade.getAng().value.getValue();
    if (linearShade.getScaled() != null) fillContext.gradientScaled = linearShade.getScaled();
  }

  /**
   * Maps "circle" to 1, "rect" to 2 and "shape" to 0, and anything else stores -1. string must be
   * non-null.
   */
  public final void setGradientPath(String string) {
    int path = -1;
    if (string.equals("circle")) {
      path = 1;
    } else if (string.equals("rect")) {
      path = 2;
    } else if (string.equals("shape")) {
      path = 0;
    }
    fillContext.gradientPath = path;
  }

  /**
   * All four edges are parsed as percentages and converted by DrawingMLUtils.toRelativeBounds into
   * fillContext's fill-to rectangle.
   */
  public final void setFillToRect(String l, String t, String r, String b) {
    DrawingMLCTRelativeRect fillRect = new DrawingMLCTRelativeRect();
    fillRect.l = DrawingMLSTPercentage.valueOf(l);
    fillRect.t = DrawingMLSTPercentage.valueOf(t);
    fillRect.r = DrawingMLSTPercentage.valueOf(r);
    fillRect.b = DrawingMLSTPercentage.valueOf(b);
    fillContext.gradientFillToRect = DrawingMLUtils.toRelativeBounds(fillRect);
  }

  /**
   * Switches fillContext to fillType 3. The image index itself comes from setBlipEmbed.
   */
  public final void setBlipFill(String bitmapMode) {
    blipFill = new DrawingMLCTBlipFillProperties();
    fillContext.fillType = 3;
  }

  /**
   * Resolves the embed relation id to an image index through importContext.imageManager and stores
   * it in both blipContext and fillContext. Without an import context, an image manager or an
   * embed id, both indexes keep their earlier values.
   */
  public final void setBlipEmbed(String compress, String embed) {
    blip = new DrawingMLCTBlip();
    if (embed != null) blip.embed = embed;
    if (importContext != null && importContext.imageManager != null && blip.getEmbed() != null) {
      int blipID = importContext.imageManager.getImageIndexFromRelationId(blip.getEmbed());
      blipContext.imageIndex = blipID;
      fillContext.imageIndex = blipID;
    }
  }

  /**
   * Sets fillType 1 and looks up the image index for the preset named by prst, overwriting any
   * earlier index when prst is non-null. If the index is still null afterwards, the index for
   * pattern index 10 is used. This method needs a non-null importContext and imageManager.
   */
  public final void setPatternFill(String prst) {
    patternFill = new DrawingMLCTPatternFillProperties();
    if (prst != null) patternFill.prst = prst;
    fillContext.fillType = 1;
    if (patternFill.getPrst() != null) {
      byte patternIDX = DrawingMLPatternMapper.toPatternIndex(patternFill.getPrst());
      fillContext.imageIndex = importContext.imageManager.getImageIndexFromPatternIndex(patternIDX);
    }
    if (fillContext.imageIndex == null) {
      fillContext.imageIndex = importContext.imageManager.getImageIndexFromPatternIndex((byte) 10);
    }
  }

  /**
   * A null color leaves fillColor as it was. setBackgroundColor, by contrast, always overwrites
   * secondColor.
   */
  public final void setForegroundColor(String color, String colorType) {
    if (color != null) fillContext.fillColor = parseColor(color);
  }

  /**
   * With a null color, secondColor receives parseColor's default builder color.
   */
  public final void setBackgroundColor(String color, String colorType) {
    fillContext.secondColor = parseColor(color);
  }

  /**
   * Parses id as a line width and stores it divided by 12700 in lineContext.width, so 25400 gives
   * 2.0. lineProperties lives as long as the builder, so a null id reuses the width from an
   * earlier call.
   */
  public final void setLineStyle(String id, String compressState, String fill, String hrefHints) {
    if (id != null) lineProperties.w = DrawingMLSTLineWidth.valueOf(id);

    if (lineProperties.getW() != null) {
      DrawingMLSTLineWidth lineWidth = lineProperties.getW();
      lineContext.width = lineWidth.value.value.intValue() / 12700.0;
    }

    // Cap strings flat, rnd and sq map to 2, 0 and 1, and compound strings sng through tri map to
    // 0 through 4. Null or unrecognised strings leave the earlier lineContext values in place.
    String cap = lineProperties.getCap();
    if ("flat".equals(cap)) {
      lineContext.endCapStyle = 2;
    } else if ("rnd".equals(cap)) {
      lineContext.endCapStyle = 0;
    } else if ("sq".equals(cap)) {
      lineContext.endCapStyle = 1;
    }

    String cmpd = lineProperties.getCmpd();
    if ("sng".equals(cmpd)) {
      lineContext.compoundStyle = 0;
    } else if ("dbl".equals(cmpd)) {
      lineContext.compoundStyle = 1;
    } else if ("thickThin".equals(cmpd)) {
      lineContext.compoundStyle = 2;
    } else if ("thinThick".equals(cmpd)) {
      lineContext.compoundStyle = 3;
    } else if ("tri".equals(cmpd)) {
      lineContext.compoundStyle = 4;
    }
  }

  /**
   * Uses the same alpha conversion as setFillAlpha and stores the result in lineContext, where a
   * builder alpha of 255 becomes 1.0.
   */
  public final void setLineAlpha(String alpha) {
    ColorBuilder colorBuilder = new ColorBuilder();
    DrawingMLSTPositiveFixedPercentage percentage = new DrawingMLSTPositiveFixedPercentage();
    if (alpha != null) {
      percentage.value = DrawingMLSTPercentage.valueOf(alpha);
      colorBuilder.setAlpha(ColorOperations.percentageToAlpha(percentage.value.getValue()));
    }
    lineContext.alpha = (double) colorBuilder.getAlpha() / 255.0;
  }

  /**
   * Uses the same hex parsing and byte swap as setFillColor and stores the result as the line
   * color.
   */
  public final void setLineColor(String color) {
    ColorBuilder colorBuilder = new ColorBuilder();
    DrawingMLCTSRgbColor hex = new DrawingMLCTSRgbColor();
    if (color != null) hex.val = DrawingMLSTHexBinary3.valueOf(color.replaceAll("#", ""));
    if (hex.getVal() != null) {
      int argb = hex.getVal().getValue();
      colorBuilder.color = new MSOColor((argb & 0xff) << 16 | ((argb & 0xff0000) >> 16) | (argb & 0xff00));
    }
    lineContext.color = colorBuilder.getColor();
  }

  public final void setDashStyle(int dashStyle) {
    lineContext.dashStyle = dashStyle;
  }

  public final void setNoStroke() {
    lineContext.noStroke = true;
  }

  public final void setHeadEndType(int headEndType) {
    lineContext.headEndType = headEndType;
  }

  public final void setTailEndType(int tailEndType) {
    lineContext.tailEndType = tailEndType;
  }

  /**
   * Parses dist as a positive coordinate and dir as a positive fixed angle when they are present.
   * align is stored as given, and algKy goes through parseBoolean as the rotate-with-shape flag,
   * so algKy must be non-null.
   */
  public final void setShadowStyle(String color, String dist, String dir, String fadeDir, String xShift, String yShift,
      String kx, String align, String algKy) {
    if (dist != null) shadowContext.dist = DrawingMLSTPositiveCoordinate.valueOf(dist).value;
    if (dir != null) shadowContext.dir = DrawingMLSTPositiveFixedAngle.valueOf(dir).value.getValue();
    shadowContext.align = align;
    shadowContext.rotateWithShpe = parseBoolean(algKy);
  }

  /**
   * Uses the same conversion as setFillColor and stores the result as the shadow color.
   */
  public final void setShadowColor(String color) {
    ColorBuilder colorBuilder = new ColorBuilder();
    DrawingMLCTSRgbColor hex = new DrawingMLCTSRgbColor();
    if (color != null) hex.val = DrawingMLSTHexBinary3.valueOf(color.replaceAll("#", ""));
    if (hex.getVal() != null) {
      int argb = hex.getVal().getValue();
      colorBuilder.color = new MSOColor((argb & 0xff) << 16 | ((argb & 0xff0000) >> 16) | (argb & 0xff00));
    }
    shadowContext.shadowColor = colorBuilder.getColor();
  }

  /**
   * Uses the same conversion as setFillAlpha, so a builder alpha of 255 gives 1.0.
   */
  public final void setShadowAlpha(String alpha) {
    ColorBuilder colorBuilder = new ColorBuilder();
    DrawingMLSTPositiveFixedPercentage percentage = new DrawingMLSTPositiveFixedPercentage();
    if (alpha != null) {
      percentage.value = DrawingMLSTPercentage.valueOf(alpha);
      colorBuilder.setAlpha(ColorOperations.percentageToAlpha(percentage.value.getValue()));
    }
    shadowContext.alpha = (double) colorBuilder.getAlpha() / 255.00;
  }

  public final void setNoShadow(boolean b) {
    shadowContext.noShadow = true;
  }

  /**
   * Finishes the picture and belongs after the other setters. Format contexts are attached by
   * reference, so later fill, line or shadow calls still reach pictureContext. The transform and
   * adjust values, however, are copied only here.
   */
  public final void applyShapeProperties() {
    if (transform.getRot() != null) pictureContext.setRotation(transform.getRot().getValue());
    if (transform.getFlipH() != null) pictureContext.primaryFlag = transform.getFlipH();
    if (transform.getFlipV() != null) pictureContext.secondaryFlag = transform.getFlipV();

    // Offset and extent go into float bounds that become shapeSettings. The extent also sets a
    // coordinate space of that size at origin 0, replacing any space merged in by a path method;
    // for example, cx 914400 and cy 457200 give Rectangle(0, 0, 914400, 457200).
    FloatRectangularBounds bounds = new FloatRectangularBounds();
    if (transform.getOff() != null) {
      bounds.setX(transform.getOff().getX().getValue());
      bounds.setY(transform.getOff().getY().getValue());
    }
    if (transform.getExt() != null) {
      bounds.setWidth(transform.getExt().getCx().getValue());
      bounds.setHeight(transform.getExt().getCy().getValue());
      pictureContext.coordinateSpace = new CoordinateSpace(new Rectangle(0, 0, transform.getExt().getCx().value.intValue(),
          transform.getExt().getCy().value.intValue()));
    }
    pictureContext.shapeSettings = bounds;

    // apply formula
    if (pictureContext.adjustValues == null) applyFormulas(formulas);
    // Adjust values merged from path geometry take precedence. Pending formulas are applied only
    // when none exist yet; otherwise they are kept as formulas.
    if (pendingFormulas != null) {
      Collection c = pendingFormulas;
      if (pictureContext.adjustValues == null) applyFormulas(c);
      else formulas = c;
    }

    // These are plain reference assignments, so the builder and pictureContext share the same
    // context objects afterwards.
    pictureContext.fillFormatContext = fillContext;
    pictureContext.blipFormatContext = blipContext;
    pictureContext.lineFormatContext = lineContext;
    pictureContext.shadowFormatContext = shadowContext;
  }

  /**
   * Collects guides of type VAL whose first argument is a constant into a map from name to int;
   * for example, a guide adj with constant 50000 becomes adj→50000. The map goes to
   * AdjustValueCalculator together with shapeType and the bounds' width and height. A non-null
   * result is unboxed into pictureContext.adjustValues, and a null result leaves them unset. A
   * null collection does nothing.
   */
  private void applyFormulas(Collection f) {
    if (f != null) {
      // Uses the bounds stored by applyShapeProperties, or an empty RectangularBounds when none
      // are set.
      RectangularBounds rect = (RectangularBounds) pictureContext.shapeSettings;
      if (rect == null) {
        rect = new RectangularBounds();
      }
      // constant guide values by guide name
      Map formulasMap = new HashMap();
      for (DrawingMLFormulaEntry entry : (Collection<DrawingMLFormulaEntry>) f) {
        if (entry.formula.type == DrawingMLFormula.Type.VAL) {
          FormulaArgument argument = entry.formula.arguments.iterator().next();
          if (argument instanceof FormulaConstant) {
            FormulaConstant constant = (FormulaConstant) argument;
            formulasMap.put(entry.name, (int) constant.value);
          }
        }
      }
      Integer[] gds = AdjustValueCalculator.calculate(formulasMap, pictureContext.shapeType.intValue(), rect.getWidth(), rect.getHeight());
      if (null != gds) {
        int[] adjv = new int[gds.length];
        for (int i = 0; i < gds.length; ++i) {
          adjv[i] = gds[i];
        }
        pictureContext.adjustValues = adjv;
      }
    }
  }

  /**
   * Only the exact strings "1" and "true" count as true, so "TRUE" and "0" give false. A null
   * argument throws NullPointerException.
   */
  private static boolean parseBoolean(String b) {
    return b.equals("1") || b.equals("true");
  }

  /**
   * Uses the same conversion as setFillColor but returns the color instead of storing it. A null
   * color yields the ColorBuilder's default color.
   */
  private static DrawingMLMSOColor parseColor(String color) {
    ColorBuilder colorBuilder = new ColorBuilder();
    DrawingMLCTSRgbColor hex = new DrawingMLCTSRgbColor();
    if (color != null) hex.val = DrawingMLSTHexBinary3.valueOf(color.replaceAll("#", ""));
    if (hex.getVal() != null) {
      int argb = hex.getVal().getValue();
      colorBuilder.color = new MSOColor((argb & 0xff) << 16 | ((argb & 0xff0000) >> 16) | (argb & 0xff00));
    }
    return colorBuilder.getColor();

  }
}
