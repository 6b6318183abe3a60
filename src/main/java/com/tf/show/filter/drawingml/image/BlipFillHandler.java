/*
 * Collects a blip fill between its start and end tags and hands it to the element that encloses
 * it. startElement puts a fresh BlipFormat and a filled FillFormat into the shared drawing state.
 * endElement reads both back and applies them by parent tag name: shape, picture, background,
 * group, text run, table cell or table. It then clears them from the state.
 */
package com.tf.show.filter.drawingml.image;

import com.tf.drawing.BlipFormat;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.show.doc.table.TableCellProperties;
import com.tf.show.doc.table.TableElement;
import com.tf.show.doc.table.TableProperties;
import com.tf.show.doc.table.context.TableFillContext;
import com.tf.show.doc.text.TextAttributes;

import org.xml.sax.Attributes;

/**
 * blipFill 처리
 * 
 */
final class BlipFillHandler extends DrawingMLTagHandler{
	public BlipFillHandler(DrawingMLImporter reader) {
		super(reader);
		
	}
	
	/**
	 * 새 BlipFormat 과 FillFormat 을 만들어 보관한다.
	 */
	@Override
	public void startElement(String uri, Attributes attributes) {
		BlipFormat blipFormat = new BlipFormat();
		
		// rotWithShape is optional; when it is absent the BlipFormat keeps its own default.
		if(attributes.getValue("rotWithShape") != null) {
			// 도형이 변형될 때, 그 도형 안에서 별도로 회전이동할지 안할지를 정함.
			blipFormat.setRotateWithShape(this.parseBoolean(attributes.getValue("rotWithShape")));
		}
		
		FillFormat fillFormat = new FillFormat();
		// Fill type 3 is set on every blip fill; the pic branch later removes it again.
		fillFormat.setFilled(true);
		fillFormat.setFillType(3);
		
		this.getDrawingState().blipFormat = blipFormat;
		this.getDrawingState().fillFormat = fillFormat;
	}
	
	/**
	 * 상위 태그에 따라 보관한 blip/fill 형식을 적용한다.
	 */
	@Override
	public void endElement(String tagName) {
		
		String parentTagName = getParentTagName();

		BlipFormat blipFormat = getDrawingState().blipFormat;
		FillFormat fillFormat = getDrawingState().fillFormat;
		
		// A parent tag not listed below applies nothing, but the state is still cleared at the
		// end.
		if(parentTagName.equals("spPr")) {
			blipFormat.remove(BlipFormat.intKeyFlag1);
			IShape shape = getShape();
			shape.setFillFormat(fillFormat);
			shape.setBlipFormat(blipFormat);
			
		} else if(parentTagName.equals("pic")) {
			// A picture draws its image through the blip, so the fill itself is turned off and
			// stripped of type and colour.
			fillFormat.setFilled(false);	// 판채우기 안함.
			fillFormat.remove(FillFormat.FILL_TYPE);
			fillFormat.remove(FillFormat.COLOR);
			
			IShape shape = getShape();
			shape.setBlipFormat(blipFormat);
			shape.setFillFormat(fillFormat);
		} else if(parentTagName.equals("bgPr")) {
			importer.mainHandler.currentSlide.getBackground().setFillFormat(fillFormat);
		} else if(parentTagName.equals("grpSpPr")) {
			// Without an open group the fill is dropped; the blip is kept only if something
			// remains after intKeyFlag1 is removed.
			if(importer.mainHandler.getCurrentGroup() != null) {
				importer.mainHandler.getCurrentGroup().fillFormat = fillFormat;
				blipFormat.remove(BlipFormat.intKeyFlag1);
				if (!blipFormat.isEmpty()) {
					importer.mainHandler.getCurrentGroup().blipFormat = blipFormat;
				}
			}
		} else if(parentTagName.equals("rPr") ||
				  parentTagName.equals("defRPr") ||
				  parentTagName.equals("endParaRPr")){
			TextAttributes.applyFill(getDrawingState().textProperties, fillFormat);
		} else if(parentTagName.equals("tcPr")){
			TableElement element = importer.mainHandler.tableContext.getCurrentElement();
			// Table fills are built from the blip alone; the FillFormat is not used in either
			// table branch.
			TableFillContext context = TableFillContext.blipFormatToFillContext(blipFormat);
			((TableCellProperties)element).setFillContext(context);
		} else if(parentTagName.equals("tblPr")){
			TableElement element = importer.mainHandler.tableContext.getCurrentElement();
			TableFillContext context = TableFillContext.blipFormatToFillContext(blipFormat);
			((TableProperties)element).fillContext = context;
		}
		
		// Cleared so that a later element does not pick up this blip's formats.
		getDrawingState().blipFormat = null;
		getDrawingState().fillFormat = null;
	}
}
