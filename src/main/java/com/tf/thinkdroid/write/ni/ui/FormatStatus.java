/*
 * Mutable snapshot that combines run, paragraph, section and shape-drawing values in one
 * public-field object, so callers read and write fields directly. Numeric fields start at zero,
 * fontName starts null and hasImageData starts false until a caller fills them. toString builds a
 * multi-line dump that covers the run, paragraph and section fields but only part of the shape
 * fields.
 */
package com.tf.thinkdroid.write.ni.ui;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class FormatStatus {

	/* Run 정보 */

	public String fontName;

	public int bold;

	public int italic;

	public int strike;

	public int doubleStrike;

	public int outline;

	public int shadow;

	public int emboss;

	public int emphasis;

	public int imprint;

	public int vertAlign;

	public int allCaps;

	public int smallCaps;

	public int fontSizeDecidable;

	public float fontSize;

	public int colorFlag;

	public int colorValue;

	public int underline;

	public int underlineType;

	public int underlineColorFlag;

	public int underlineColorValue;

	public int width;

	public int spacing;

	public int kern;

	public int position;

	public int bidi;

	/* Paragraph 정보 */

	public int align;

	public int textAlign;

	public int left;

	public int right;

	public int firstLine;

	public int spacingBefore;

	public int spacingAfter;

	public int spacingLine;

	public int spacingRule;

	public int tplc;

	public int styleIndex;

	public int dropCap;

	/* Section 정보 */

	public int cols;

	public int sep;
	// Shape Drawing 정보

	public int anchorType;

	public int bGlow;

	public int glowColor;

	public float glowRadius;

	public int isShapeFill;

	public int shapeFillType;

	public int shapeFillColor;

	public int shapeGradientType;

	public int shapeGradientAngle;

	public int isShapeLineFill;

	public int shapeLineStyle;

	public float shapeLineWidth;

	public int shapeLineColor;

	public int shapeLineHeadEnd;

	public int shapeLineTailEnd;

	public int shapeLineJoin;

	public int shapeLineCompoundStyle;

	public int shapeLineCap;
	public int shapeType;

	public int shapeLineStartArrowLength;
	public int shapeLineStartArrowWidth;
	public int shapeLineEndArrowLength;
	public int shapeLineEndArrowWidth;
	public int shadowColor;
	public int bShadow;

	/**
	 * Shadow geometry is stored as floats, while its alignment, rotation and scale flags are ints.
	 */
	public float shadowDirection;
	public float shadowDistance;
	public float shadowBlurRadius;
	public int shadowAlignment;
	public int shadowRotateWithShape;
	public int shadowYScale;
	public int shadowXSkew;
    /**
     * The soft-edge and reflection switches are ints, separate from their float radius and
     * distance values.
     */
    public int bSoftEdge; 
    public int bReflection;
	public int reflectionEndAlpha;
	public int reflectionEndPosition;
	public float reflectionDistance;
    public float softEdgeRadius;
	
	public int highlightIndex;

	public boolean hasImageData;

	@Override
	public String toString() {
		// Builds one "label : value" line per printed field, each ending in a newline, and then
		// joins them under a header line.
		String info = "";

		// A null fontName is printed as the text null, because string concatenation converts it.
		String _fontName = "font name : " + this.fontName + "\n";
		String _bold = "bold : " + this.bold + "\n";
		String _italic = "italic : " + this.italic + "\n";
		String _strike = "strike : " + this.strike + "\n";
		String _doubleStrike = "double strike : " + this.doubleStrike + "\n";
		String _outline = "outline : " + this.outline + "\n";
		String _shadow = "shadow : " + this.shadow + "\n";
		String _emboss = "emboss : " + this.emboss + "\n";
		String _emphasis = "emphasis : " + this.emphasis + "\n";
		String _imprint = "imprint : " + this.imprint + "\n";
		String _vertAlign = "vertAlign : " + this.vertAlign + "\n";
		String _allCaps = "allCaps : " + this.allCaps + "\n";
		String _smallCaps = "smallCaps : " + this.smallCaps + "\n";
		String _fontSizeDecidable = "fontSizeDecidable : "
				+ this.fontSizeDecidable + "\n";
		// The float size prints in Java's default form, so 12 appears as 12.0.
		String _fontSize = "fontSize : " + this.fontSize + "\n";
		String _colorFlag = "colorFlag : " + this.colorFlag + "\n";
		String _colorValue = "colorValue : " + this.colorValue + "\n";
		String _underline = "underline : " + this.underline + "\n";
		String _underlineType = "underlineType : " + this.underlineType + "\n";
		String _underlineColorFlag = "underlineColorFlag : "
				+ this.underlineColorFlag + "\n";
		// Integer.toHexString treats the int as unsigned, so -1 prints as ffffffff; colorValue
		// above prints in decimal.
		String _underlineColorValue = "underlineColorValue : "
				+ Integer.toHexString(this.underlineColorValue) + "\n";
		String _width = "width : " + this.width + "\n";
		String _spacing = "spacing : " + this.spacing + "\n";
		String _kern = "kern : " + this.kern + "\n";
		String _position = "position : " + this.position + "\n";
		String _bidi = "bidi : " + this.bidi + "\n";
		String _align = "align : " + this.align + "\n";
		String _left = "left : " + this.left + "\n";
		String _right = "right : " + this.right + "\n";
		String _firstLine = "firstLine : " + this.firstLine + "\n";
		String _spacingBefore = "spacingBefore : " + this.spacingBefore + "\n";
		String _spacingAfter = "spacingAfter : " + this.spacingAfter + "\n";
		String _spacingLine = "spacingLine : " + this.spacingLine + "\n";
		String _spacingRule = "spacingRule : " + this.spacingRule + "\n";
		String _tplc = "tplc : " + this.tplc + "\n";
		String _styleIndex = "styleIndex : " + this.styleIndex + "\n";
		String _dropCap = "dropCap : " + this.dropCap + "\n";
		String _cols = "cols : " + this.cols + "\n";
		String _sep = "sep : " + this.sep + "\n";
		// The shape fill and line colors also print as unsigned hex, for example 0xFF0000 as
		// ff0000.
		String _shapeFillColor = "shape fill color : "
				+ Integer.toHexString(this.shapeFillColor) + "\n";
		String _shapeLineColor = "shape line color : "
				+ Integer.toHexString(this.shapeLineColor) + "\n";
		String _shapeLineStyle = "shape line style : " + this.shapeLineStyle
				+ "\n";
		String _shapeLineCompoundStyle = "shape line shapeCompoundStyle style : "
				+ this.shapeLineCompoundStyle + "\n";
		String _shapeLineWidth = "shape line width : " + this.shapeLineWidth
				+ "\n";
		String _shapeLineHeadEnd = "shape line head end : "
				+ this.shapeLineHeadEnd + "\n";
		String _shapeLineTailEnd = "shape line tail end : "
				+ this.shapeLineTailEnd + "\n";
		String _shapeType = "shape type : " + this.shapeType + "\n";
		String _hasImageData = "hasImageData : " + this.hasImageData + "\n";

		// textAlign, anchorType and the glow, gradient, arrow, join, cap, shadow-geometry,
		// reflection, soft-edge and highlightIndex fields are not in this string, so a field added
		// to the class appears here only if it is also appended.
		info = "[[[FormatStatus]]]\n" + _fontName + _bold + _italic + _strike
				+ _doubleStrike + _outline + _shadow + _emboss + _emphasis
				+ _imprint + _vertAlign + _allCaps + _smallCaps
				+ _fontSizeDecidable + _fontSize + _colorFlag + _colorValue
				+ _underline + _underlineType + _underlineColorFlag
				+ _underlineColorValue + _width + _spacing + _kern + _position
				+ _bidi + _align + _left + _right + _firstLine + _spacingBefore
				+ _spacingAfter + _spacingLine + _spacingRule + _tplc
				+ _styleIndex + _dropCap + _cols + _sep + _shapeFillColor
				+ _shapeLineColor + _shapeLineStyle + _shapeLineCompoundStyle
				+ _shapeLineWidth + _shapeLineHeadEnd + _shapeLineTailEnd
				+ _shapeType + _hasImageData;
		return info;
	}
}
