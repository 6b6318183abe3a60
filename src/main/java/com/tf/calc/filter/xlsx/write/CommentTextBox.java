/*
 * Builds the v:textbox child of a comment's VML shape. The constructor takes the horizontal
 * alignment from the client textbox. When the shape has a TextFormat, it also takes the four
 * insets in points and builds a CSS-like style string from the text flow, rotation, autofit and
 * direction codes. toVml writes the style, a four-slot inset list and an optional div that carries
 * alignment and direction.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.drawing.ClientTextbox;
import com.tf.drawing.IShape;
import com.tf.drawing.TextFormat;
import com.tf.drawing.vml.model.VmlElement;
import com.tf.spreadsheet.doc.ClientTextBox;
import com.tf.spreadsheet.doc.util.UnitConverter;

/**
 * Comment의 TextBox Element를 담당.
 * 
 */
public class CommentTextBox implements VmlElement{
	/* attribute */
	private double inset_L;
	/**
	 * An inset that the TextFormat does not define stays 0.0, and all four stay 0.0 when there is
	 * no TextFormat.
	 */
	private double inset_T;
	private double inset_R;
	private double inset_B;
	private String style;
	
	/* element */
	private String div_style_textAlign;
	private String div_style_textDirection;
	
	public CommentTextBox(IShape shape){
		setValue(shape);
	}

	private void setValue(IShape shape){
		
		ClientTextbox ct = shape.getClientTextbox();
		if(ct != null){
			com.tf.spreadsheet.doc.ClientTextBox clientTextBox = (ClientTextBox)ct;
			div_style_textAlign = XlsxWriteUtil.getHAlignStr(clientTextBox.horizontalAlignment);
		}

		TextFormat tf = shape.getTextFormat();
		if (tf != null) {
			// get values of attributes of textbox.
			if (tf.isDefined(TextFormat.LEFT_INSET)) {
				// All four insets go through toHeightPoints, the horizontal ones included.
				inset_L = UnitConverter.toHeightPoints(tf.getIntProperty(TextFormat.LEFT_INSET));
			}
			if (tf.isDefined(TextFormat.TOP_INSET)) {
				inset_T = UnitConverter.toHeightPoints(tf.getIntProperty(TextFormat.TOP_INSET));
			}
			if (tf.isDefined(TextFormat.RIGHT_INSET)) {
				inset_R = UnitConverter.toHeightPoints(tf.getIntProperty(TextFormat.RIGHT_INSET));
			}
			if (tf.isDefined(TextFormat.BOTTOM_INSET)) {
				inset_B = UnitConverter.toHeightPoints(tf.getIntProperty(TextFormat.BOTTOM_INSET));
			}
			style = "";

			// Flow codes 1, 4 and 5 map to vertical-ideographic, horizontal-ideographic and
			// vertical; code 0 adds nothing.
			if (tf.getIntProperty(TextFormat.TEXT_FLOW) != 0) {
				style += "layout-flow:";
				switch (tf.getIntProperty(TextFormat.TEXT_FLOW)) {
				case 1:
					style += "vertical-ideographic";
					break;
				case 4:
					style += "horizontal-ideographic";
					break;
				case 5:
					style += "vertical";
					break;
				}
				style += ";";
				// Flow-alt code 2 adds nothing, code 0 gives top-to-bottom and code 1 gives
				// bottom-to-top.
				if (tf.getIntProperty(TextFormat.FLOW_ALT) != 2) {
					style += "mso-layout-flow-alt:";
					switch (tf.getIntProperty(TextFormat.FLOW_ALT)) {
					case 0:
						style += "top-to-bottom";
						break;
					case 1:
						style += "bottom-to-top";
						break;
					}
					style += ";";
				}
			}

			double rotation = tf.getDoubleProperty(TextFormat.ROTATION);
			// A rotation of 90 maps to top-to-bottom and a rotation of 180 to bottom-to-top.
			if (rotation > 0) {
				style += "mso-layout-flow-alt:";
				if (rotation == 90) {
					style += "top-to-bottom";
				} else if (rotation == 180) {
					style += "bottom-to-top";
				}
				style += ";";
			}

			if (tf.isShapeAutoFit()) {
				style += "mso-fit-shape-to-text:t;";
			}
			if (tf.getIntProperty(TextFormat.DIRECTION) == 2) {
				style += "mso-direction-alt:auto;";
			}

			// Code 1 yields an RTL style and an rtl div. Every other code, 2 included, yields ltr,
			// so a shape with a TextFormat always gets a direction.
			switch (tf.getIntProperty(TextFormat.DIRECTION)) {
			case 1:
				style += "direction:RTL;";
				div_style_textDirection = "rtl";
				break;
			default:
				div_style_textDirection = "ltr";
				break;
			}
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.tf.drawing.vml.model.VmlElement#toVml()
	 */
	@Override
	public String toVml() {
		StringBuffer sb = new StringBuffer();
				
		sb.append("<v:textbox");
		
		// style is only assigned when a TextFormat exists, so without one no style is written.
		if(style != null && !style.equals("")){
			sb.append(" style='" + style + "'");
		}
		
		// Insets are written in left, top, right, bottom order. A slot is left empty when it
		// equals 0.1 (left and right) or 0.05 (top and bottom), so four zero insets give
		// inset="0.0pt,0.0pt,0.0pt,0.0pt".
		sb.append(" inset=\"");
		if(inset_L != 0.1){
			sb.append(inset_L + "pt");
		}
		sb.append(",");
		if(inset_T != 0.05){
			sb.append(inset_T +"pt");
		}
		sb.append(",");
		if(inset_R != 0.1){
			sb.append(inset_R + "pt");
		}
		sb.append(",");
		if(inset_B != 0.05){
			sb.append(inset_B + "pt");
		}
		sb.append("\"");
		
		sb.append(">\n");

		if(div_style_textAlign != null || div_style_textDirection != null){
			sb.append("<div style=\"");

			if(div_style_textAlign != null){
				sb.append("text-align:" + div_style_textAlign);
			}
			if(div_style_textDirection != null){
				sb.append(";direction:" + div_style_textDirection);
			}

			sb.append("\"/>\n");
		}

		sb.append("</v:textbox>");
		return ( sb.toString().equals("<v:textbox/>") ? null : sb.toString() );
	}
}
