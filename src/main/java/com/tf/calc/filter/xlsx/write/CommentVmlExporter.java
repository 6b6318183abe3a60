/*
 * Chooses the VML model object for each kind of shape when a cell comment is exported. Lines,
 * rectangles, ovals, images, arcs, polylines and groups get the Calc VML classes with a false
 * flag. Generic shapes become a CommentVmlShape, the only path here that receives the comment cell
 * and the fill and stroke relationship ids.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.calc.filter.vml.CalcVmlArc;
import com.tf.calc.filter.vml.CalcVmlGroup;
import com.tf.calc.filter.vml.CalcVmlImage;
import com.tf.calc.filter.vml.CalcVmlLine;
import com.tf.calc.filter.vml.CalcVmlOval;
import com.tf.calc.filter.vml.CalcVmlPolyLine;
import com.tf.calc.filter.vml.CalcVmlRect;
import com.tf.calc.filter.vml.CalcVmlRoundRect;
import com.tf.cvcalc.doc.CalcCell;
import com.tf.drawing.IShape;
import com.tf.drawing.vml.export.ShapeExporter;
import com.tf.drawing.vml.model.Group;
import com.tf.drawing.vml.model.ShapeBase;

/**
 * Shape에 따라 적절한 class를 선택해 XML문자열을 생성하여 리턴한다.
 * 
 */
public class CommentVmlExporter extends ShapeExporter {
	
	/**
	 * Stored only so that getShape can hand them to CommentVmlShape; either id may be null, and
	 * then no fill or stroke reference is set.
	 */
	private String fillRId;
	private String strokeRId;
	private CalcCell comment;

	public CommentVmlExporter(IShape shape, CalcCell cell, String fillRId, String strokeRId) {
		super(shape);
		this.comment = cell;
		this.fillRId = fillRId;
		this.strokeRId = strokeRId;
	}

	@Override
	public ShapeBase getLine(IShape shape) {
		return new CalcVmlLine(shape, false);
	}

	@Override
	public ShapeBase getRect(IShape shape) {
		return new CalcVmlRect(shape, false);
	}

	@Override
	public ShapeBase getRoundRect(IShape shape) {
		return new CalcVmlRoundRect(shape, false);
	}

	@Override
	public ShapeBase getOval(IShape shape) {
		return new CalcVmlOval(shape, false);
	}

	@Override
	public ShapeBase getImage(IShape shape) {
		return new CalcVmlImage(shape, false);
	}

	@Override
	public ShapeBase getArc(IShape shape) {
		return new CalcVmlArc(shape, false);
	}

	@Override
	public ShapeBase getPolyLine(IShape shape) {
		return new CalcVmlPolyLine(shape, false);
	}

	@Override
	public ShapeBase getShape(IShape shape) {
		return new CommentVmlShape(shape, this.comment, this.fillRId, this.strokeRId);
	}

   @Override
   public Group getGroup(IShape shape) {
       return new CalcVmlGroup(shape, false);
   }

}
