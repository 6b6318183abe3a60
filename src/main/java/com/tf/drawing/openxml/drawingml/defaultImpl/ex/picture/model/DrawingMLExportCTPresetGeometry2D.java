/*
 * Exports a preset geometry for an AutoShape. The preset name comes from the shape type. The
 * adjust-value list is built by evaluating the shape's own adjust values against its transformed
 * size and turning each result into a constant guide. Both getters read shape, so setShape must
 * run first. The transform is created through context.properties, so the context must already
 * carry its properties.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.AutoShape;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLFormula;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLFormula.Type;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLFormulaEntry;
import com.tf.drawing.openxml.drawingml.defaultImpl.FormulaConstant;
import com.tf.drawing.openxml.drawingml.defaultImpl.FormulaEvaluator;
import com.tf.drawing.openxml.drawingml.defaultImpl.ShapeTypeMapper;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureParts;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGeomGuideList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPresetGeometry2D;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * CT_PresetGeometry2D의 export version
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class DrawingMLExportCTPresetGeometry2D extends DrawingMLCTPresetGeometry2D{
	
	protected AutoShape shape = null;
	
	/** 상태정보들을 담아놓은 context */
	protected PictureParts context  = null;
	
	/** constructor */
	public DrawingMLExportCTPresetGeometry2D(PictureParts pictureParts) {
		this.context = pictureParts;
	}
	
	/**
	 * setting shape
	 * @param shape
	 */
	public void setShape(final AutoShape shape){
		this.shape = shape;
	}
	
    /** {@inheritDoc} */
	@Override
	public DrawingMLCTGeomGuideList getAvLst() {
		// The shape's size as its transform places it, whatever kind of bounds it holds.
		DrawingMLExportCTTransform2D xfrm = context.properties.createCTTransform2D(context);
		xfrm.setShape(shape);
		Rectangle rect = xfrm.getRect();
		// There is one slot per known adjust key; slots the shape does not define stay null rather
		// than 0.
		Integer[] adjustValues = new Integer[IShape.ADJUST_VALUE_KEYS.length];
		
		for(int i = 0; i < adjustValues.length ; i++) {
			if(shape.isDefined_AdjustValue(i)){
				adjustValues[i] = shape.getOwnAdjustValue(i);
			}
		}
		
		List<DrawingMLFormulaEntry> formulas = new ArrayList<DrawingMLFormulaEntry>();
		// The guides are evaluated with the shape type and the transformed width and height, which
		// Rectangle returns as doubles; the result maps guide names to integer values.
		Map<String, Integer> constants = FormulaEvaluator.createAdjustGuides(adjustValues, shape.getShapeType(), rect.getWidth(), rect.getHeight());
		
		// Each entry becomes one guide whose formula is a VAL of its constant, so an entry adj
		// mapped to 16667 yields a guide named adj holding val 16667; guides follow the map's own
		// iteration order.
		Iterator<Entry<String, Integer>> itr = constants.entrySet().iterator();
		while(itr.hasNext()){
		    Entry<String, Integer> entry = itr.next();
		    
		    DrawingMLFormulaEntry formula = new DrawingMLFormulaEntry();
		    formula.name = entry.getKey();
		    
		    DrawingMLFormula valFormula = new DrawingMLFormula();
		    valFormula.type = Type.VAL;
		    valFormula.setArgument(new FormulaConstant(entry.getValue()));
		    
		    formula.formula = valFormula;
		    
		    formulas.add(formula);
		}
		
		// A new guide list wrapper is made on each call and shares this object's context.
		DrawingMLExportCTGeomGuideList ctGuidList = new DrawingMLExportCTGeomGuideList(context);
		ctGuidList.guidePool = formulas;
		
		return ctGuidList;
	}
	
	/** {@inheritDoc} */
	@Override
	public String getPrst(){
		// The shape's own type is tried first, and the fallback below runs only when that type has
		// no preset name.
		String result = ShapeTypeMapper.toPresetName(shape.getShapeType());
		if(result == null){
		    //if result is null then look up the shape type kept in the blip format (999 means it is stored as an additional property)
			int shapeType = shape.getShapeType();
			shapeType = (999 == shapeType)?(Integer)shape.getAdditionalProperty(IShape.ORIGINAL_SHAPE_TYPE):shapeType;
			// When the shape type is not 999, the same type is looked up again, so the result
			// stays null for an unmapped type.
			result = ShapeTypeMapper.toPresetName(shapeType);
		}
		return result;
	}

}
