/*
 * Editor version of the shape view factory. createView picks a view for each shape type as the
 * base does, but tables get a TableCellSelectionRenderer and all other shapes get a
 * PlaceholderShapeRenderer. The base create method forwards here, so children of groups are built
 * through this override as well.
 */
package com.tf.thinkdroid.show.graphics;

import android.content.Context;

import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.thinkdroid.calcchart.view.ChartShapeDrawable;
import com.tf.thinkdroid.drawing.view.GroupRenderer;
import com.tf.thinkdroid.drawing.view.ShapeView;

/**
 * A class for drawing the drawing shape.
 */
public final class ShapeViewFactory extends BaseShapeViewFactory {
    
    /**
     * ctor
     * 
     * @param context
     */
    ShapeViewFactory(Context context) {
        super(context);
    }
    
    /**
     * @see BaseShapeViewFactory#createView(IShape, boolean, boolean)
     */
    @Override
    public final ShapeView createView(IShape drawable, boolean showOutline, boolean preview) {
        ShapeView drawing = null;
        if (drawable != null) {
            if (drawable instanceof GroupShape) {
                // Unlike the base factory, this branch attaches no text renderer to the group
                // view.
                drawing = new GroupRenderer((GroupShape) drawable, this);
            } else if (drawable instanceof ShowTableShape) {
                drawing = new TableCellSelectionRenderer(this.context,
                        (ShowTableShape) drawable);
            } else if(drawable instanceof CVHostControlShape && ((CVHostControlShape) drawable).hasChart()){
        		ChartDocument chartDoc = ((CVHostControlShape) drawable).getChartDocument();
        		drawing = new ChartShapeDrawable(drawable, chartDoc);
        	} else {
                // Host controls without a chart also land in this branch.
                drawing = new PlaceholderShapeRenderer(this.context, drawable, showOutline, preview);
            }
        }
        return drawing;
    }
}
