/*
 * Turns the attributes of a bodyPr element into a TextFormat for the current shape. startElement
 * scans every attribute once and sets rotation, vertical type, wrap, insets, columns and the
 * word-art flag directly. It buffers anchor and anchorCtr and combines them after the loop, then
 * stores the result in the drawing state. endElement attaches that result to the shape, either as
 * its own property or as its text format.
 */
package com.tf.show.filter.drawingml.image;

import com.tf.common.framework.context.ContextFeature;
import com.tf.common.framework.context.FeatureSet;
import com.tf.drawing.DefaultShape;
import com.tf.drawing.IShape;
import com.tf.drawing.TextFormat;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate32;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTTextColumnCount;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTTextVerticalType;
import com.tf.show.util.PlaceholderUtil;
import com.tf.show.util.UnitConverter;

import org.xml.sax.Attributes;

/**
 * bodyPr 태그를 처리하는 Handler
 *
 */
final class TextBodyPropertiesHandler extends DrawingMLTagHandler{
	/**
	 * Buffered because the anchor value depends on anchorCtr, which may come later among the
	 * attributes.
	 */
	private String anchor = null;
	private Boolean anchorCenter = null;
	
	public TextBodyPropertiesHandler(DrawingMLImporter reader) {
		super(reader);
		
	}
	
	
	@Override
	public void startElement(String uri, Attributes attributes) {
		TextFormat textFormat = new TextFormat();
		
		boolean placeHolder = PlaceholderUtil.isPlaceholder(getShape());
				
		int angle;
		int count = attributes.getLength();
		
		// Reset on each element so values from a previous bodyPr never leak into this one.
		anchor = null;
		anchorCenter = null;
		
		for (int loop = 0; loop< count; loop ++) {
			
			String value = attributes.getValue(loop);
			String name = attributes.getLocalName(loop);
			
			// A null value only matters for wrap, which then falls back to square (0) except on
			// placeholders.
			if(value == null) {
				if ("wrap".equals(name)) {
					// text placeholder는 예외
					if (!placeHolder) {
						textFormat.setWrap(0);
					}
				}
				continue;
				
			}
			
		       if ("rot".equals(name)) {
					DrawingMLSTAngle angleVal = DrawingMLSTAngle.valueOf(value);
					// Rotation is stored as the parsed angle's value divided by 90, e.g. 180 gives
					// 2.0.
					textFormat.setRotation(angleVal.getValue() / 90D);
					
				} else if ("vert".equals(name)) {
					DrawingMLSTTextVerticalType vertical = DrawingMLSTTextVerticalType.valueOf(value);
					if(vertical != null) {
						textFormat.setVerticalType(vertical.value);
					}
					
				} else if ("wrap".equals(name)) {
					// 텍스트를 행대행으로 감쌀 것인가
					int wrap = 0;
					// square and any unrecognised value give 0; none gives 2.
					if (value.equals("square"))
						wrap = 0;
					else if (value.equals("none"))
						wrap = 2;
					textFormat.setWrap(wrap);
					
				} else if ("lIns".equals(name)) {
					// left text inset : EMU
					angle = Integer.parseInt(value);
					// Insets must be integers; Integer.parseInt throws NumberFormatException on
					// anything else.
					textFormat.setLeftInset(UnitConverter.convert(angle, 3, 2));
					
				} else if ("tIns".equals(name)) {
					// top text inset : EMU
					angle = Integer.parseInt(value);
					textFormat.setTopInset(UnitConverter.convert(angle, 3, 2));
					
				} else if ("rIns".equals(name)) {
					// right text inset : EMU
					angle = Integer.parseInt(value);
					textFormat.setRightInset(UnitConverter.convert(angle, 3, 2));
					
				} else if ("bIns".equals(name)) {
					// bottom text inset : EMU
					angle = Integer.parseInt(value);
					textFormat.setBottomInset(UnitConverter.convert(angle, 3, 2));
					
				} else if ("numCol".equals(name)) {
					// 텍스트 영역의 칼럼 개수
					DrawingMLSTTextColumnCount val = DrawingMLSTTextColumnCount.valueOf(value);
					int column = val.value;
					textFormat.setIntProperty(TextFormat.COLUMN_COUNT, column);
					
					FeatureSet context = importer.mainHandler.document.session.getFeatures();

					// TEXT_COLUMN is only ever added here, once a shape has more than one column;
					// a single column leaves the session features untouched.
					if( (val.value.intValue() > 1) && !context.has(ContextFeature.TEXT_COLUMN)) {
						// 컬럼 수가 1보다 크면 컬럼 표시를 켠다.
						context.add(ContextFeature.TEXT_COLUMN);
					}
				} else if ("spcCol".equals(name)) {
					// 칼럼 사이의 간격 width : EMU
					int width =  DrawingMLSTPositiveCoordinate32.valueOf(value).value.value;
					// Column spacing is stored as parsed, without the unit conversion the insets
					// get.
					textFormat.setIntProperty(TextFormat.COLUMN_SPACING, width);
					
				} else if ("fromWordArt".equals(name)) {
					textFormat.setBooleanProperty(TextFormat.FROM_WORD_ART, parseBoolean(value));
				} else if ("anchor".equals(name)) {
					// 버퍼해두고, 속성을 모두 읽은 뒤에 값을 정함
					anchor = value;
				} else if ("anchorCtr".equals(name)) {
					anchorCenter = parseBoolean(value);
				}
		}
		
		// vertical centering
		int anchorVal = 0;
		// With anchorCtr true, t, ctr and b map to 3, 4 and 5; otherwise to 0, 1 and 2; any other
		// anchor gives 0. Example: anchor="b" with anchorCtr="1" gives 5.
		if (anchor != null) {
			boolean isT = anchor.equals("t");
			boolean isCtr = anchor.equals("ctr");
			boolean isB = anchor.equals("b");
			if (anchorCenter != null) {
				if (anchorCenter) {
					if (isT)
						anchorVal = 3;
					else if (isCtr)
						anchorVal = 4;
					else if (isB)
						anchorVal = 5;
				} else {
					if (isT)
						anchorVal = 0;
					else if (isCtr)
						anchorVal = 1;
					else if (isB)
						anchorVal = 2;
				}
			} else {
				if (isT)
					anchorVal = 0;
				else if (isCtr)
					anchorVal = 1;
				else if (isB)
					anchorVal = 2;
			}
			textFormat.setAnchor(anchorVal);
		} else {
			// Without an anchor, only a non-placeholder with no anchorCtr gets the default 0;
			// other shapes keep the anchor unset.
			if (!placeHolder && anchorCenter == null)
			textFormat.setAnchor(0);
		}
		
		this.getDrawingState().textFormat = textFormat;
		
		
	}
	
	
	
	
	   
	@Override
	public void endElement(String tagName) {
		// useOwnProperties stores the format as the shape's own object property, which requires
		// the shape to be a DefaultShape.
		if(importer.mainHandler.useOwnProperties) {
			((DefaultShape) this.getShape()).setOwnObjectProperty(IShape.TEXT_FORMAT, this.getDrawingState().textFormat); 
		}else {			
			getShape().setTextFormat(this.getDrawingState().textFormat);
		}
	}
}
