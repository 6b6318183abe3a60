/*
 * Defines the line end decorations used for PDF drawing, each with a numeric type code, two offset
 * factors and an outline built in unit coordinates. The constructor builds the GeneralPath for
 * each constant from its type code. fromType maps a stored code back to a constant, and callers
 * scale and place the shared path.
 */
package com.lordedor.android.pdf;

import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;

/**
 * Line end decorations with their outline paths.
 */
enum LineEndStyle {
  NONE      (0, 0.0f, 0.0f),
  TRIANGLE  (1, 0.9f, 1.0f),
  STEALTH   (2, 0.5f, 0.5f),
  DIAMOND   (3, 0.0f, 0.5f),
  OVAL      (4, 0.0f, 0.5f),
  ARROW     (5, 0.5f, 0.1f);
  
  final GeneralPath path;
  final int type;
  /**
   * baseOffset and tipOffset are per-style factors passed with the path; their use lies with the callers.
   */
  final float baseOffset;
  final float tipOffset;
  
  private LineEndStyle(int type, float baseOffset,float tipOffset) {
    this.type = type;
    this.baseOffset = baseOffset;
    this.tipOffset = tipOffset;
    
    GeneralPath path = null;
    // Shapes are drawn in a unit box with the tip at the origin and the body reaching back toward
    // -1 along x. The diamond is centered on the origin, and NONE has a null path that callers
    // must check for.
    switch(type) {
      case 0:
        path = null;
        break;
      case 1://triangle
        path = new GeneralPath();
        path.moveTo(0f, 0f);
        path.lineTo(-1.0f, 0.5f);
        path.lineTo(-1.0f, -0.5f);
        path.closePath();
        break;
      case 2://stealth
        path = new GeneralPath();
        path.moveTo(0f, 0f);
        path.lineTo(-1.0f, 0.5f);
        path.lineTo(-0.5f, 0.0f);
        path.lineTo(-1.0f, -0.5f);
        path.closePath();
        break;
      case 3://diamond
        path = new GeneralPath();
        path.moveTo(0.5f, 0f);
        path.lineTo(0f, 0.5f);
        path.lineTo(-0.5f, 0f);
        path.lineTo(0f, -0.5f);
        path.closePath();
        break;
      case 4://oval
        path = new GeneralPath();
        // The ellipse's bounding box starts at (-0.5, -0.5) with width and height 0.5, so it spans
        // -0.5 to 0 on both axes.
        path.append(new Ellipse2D.Float(-0.5f, -0.5f, 0.5f, 0.5f), false);
        break;
      case 5://arrow
        path = new GeneralPath();
        // The path is never closed, so it forms two open strokes meeting at (-0.35, 0) instead of
        // a filled shape.
        path.moveTo(-1.35f, -0.65f);
        path.lineTo(-0.35f, 0.0f);
        path.lineTo(-1.35f, 0.65f);
        break;
    }
    this.path = path;
  }

  static LineEndStyle fromType(int type) {
    for (LineEndStyle s : LineEndStyle.values()) {
      if (s.type == type) {
        return s;
      }
    }
    // Unknown or out-of-range codes fall back to NONE instead of failing, so a stray value just
    // draws no decoration.
    return NONE;
  }
}
