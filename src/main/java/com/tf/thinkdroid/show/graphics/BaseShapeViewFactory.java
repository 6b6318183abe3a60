/*
 * Maps each drawing shape to the view object that draws it, with separate renderer types for
 * groups, tables, host controls that carry a chart, and all other shapes. The final create entry
 * point always forwards to createView with outline and preview both off, so a subclass that
 * overrides createView also changes what create returns. GroupRenderer receives the factory
 * itself, which lets it build views for its children through the same path.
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
import com.tf.thinkdroid.drawing.view.RendererFactory;
import com.tf.thinkdroid.drawing.view.ShapeView;

public class BaseShapeViewFactory extends RendererFactory {
    
    protected final Context context;
    
    /**
     * ctor
     * 
     * @param context
     */
    public BaseShapeViewFactory(Context context) {
        this.context = context;
    }

    
    /**
     * @see com.tf.thinkdroid.drawing.view.RendererFactory#create(com.tf.drawing.IShape)
     */
    @Override
    public final ShapeView create(IShape drawable) {
        return createView(drawable, false, false);
    }
    
    /**
     * Creates the shape view for the given shape.
     */
    public ShapeView createView(IShape drawable, boolean showOutline, boolean preview) {
        ShapeView drawing = null;
        ShapeTextRenderer textRenderer = null;
        // A null shape yields a null view, because every branch sits inside this check.
        if (drawable != null) {
            if (drawable instanceof GroupShape) {
                drawing = new GroupRenderer((GroupShape) drawable, this);
                textRenderer = new ShapeTextRenderer(this.context);
                drawing.setShapeTextRenderer(textRenderer);
            } else if (drawable instanceof ShowTableShape) {
                drawing = new ShowTableRenderer(this.context,
                        (ShowTableShape) drawable);
            } else if(drawable instanceof CVHostControlShape && ((CVHostControlShape) drawable).hasChart()){
        		ChartDocument chartDoc = ((CVHostControlShape) drawable).getChartDocument();
        		drawing = new ChartShapeDrawable(drawable, chartDoc);
            } else {
                // Only group and media views get a ShapeTextRenderer; table and chart views are
                // returned without one.
                drawing = new MediaShapeRenderer(this.context, drawable, showOutline, preview);
                textRenderer = new ShapeTextRenderer(this.context);
                drawing.setShapeTextRenderer(textRenderer);
            }
        }
        return drawing;
    }
}
