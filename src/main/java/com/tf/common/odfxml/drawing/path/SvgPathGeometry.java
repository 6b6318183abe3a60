/*
 * A plain holder with public fields: the view box strings start empty rather than null, and paths
 * is a raw list that the reader fills.
 */
package com.tf.common.odfxml.drawing.path;

import java.util.ArrayList;
import java.util.List;

/**
 * The geometry of a draw:path (SVG path data): its view box as the digits
 * written (each field starts empty and the reader appends to it) and its paths,
 * each a {@link PathDataTokenizer} of the data.
 */
public final class SvgPathGeometry {
  public String viewBoxX = "";
  public String viewBoxY = "";
  public String viewBoxWidth = "";
  public String viewBoxHeight = "";

  /** The tokenized paths, each a PathDataTokenizer. */
  public List paths = new ArrayList();
}
