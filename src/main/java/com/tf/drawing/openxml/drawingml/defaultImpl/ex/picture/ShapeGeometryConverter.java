/*
 * Turns an AutoShape's geometry into DrawingML pieces: one path built from the shape's fill or
 * line outline, a list of connection sites, and a text rectangle. The constructor fills all three
 * in turn when given a shape. Guides that the connection sites and formulas need are created on
 * demand, get unique "GuideN" names, and are appended to guidePool; adjust-value guides live in a
 * separate pool. Index-keyed tables map the shape's formula and adjust indices to those entries,
 * so later lookups such as generateAdjCoord can turn an index into a guide name. Every name
 * generated is checked against both pools.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture;

import com.tf.drawing.Argument;
import com.tf.drawing.AutoShape;
import com.tf.drawing.CoordinateSpace;
import com.tf.drawing.Equation;
import com.tf.drawing.FillFormat;
import com.tf.drawing.Formula;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLFormula;
import com.tf.drawing.openxml.drawingml.defaultImpl.FormulaArgument;
import com.tf.drawing.openxml.drawingml.defaultImpl.FormulaConstant;
import com.tf.drawing.openxml.drawingml.defaultImpl.GuideNameArgument;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLFormulaEntry;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAdjPoint2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTConnectionSite;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTConnectionSiteList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGeomRect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DChoice;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DClose;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DCubicBezierTo;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DLineTo;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DMoveTo;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DQuadBezierTo;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAdjAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAdjCoordinate;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTCoordinate;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;
import com.tf.drawing.openxml.vml.im.CSS2UnitValue;
import com.tf.drawing.vml.ArgumentPoint;

import java.awt.Rectangle;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Converts the geometry of an AutoShape into DrawingML guides, paths,
 * connection sites and a text rectangle.
 */
public class ShapeGeometryConverter {
    /**
     * generateAdjustValues reads adjust indices 0 to 7 from the shape, making one VAL guide for
     * each.
     */
    private static final int MAX_ADJUST_VALUE_COUNT = 8;
    /**
     * The name of the 'width' parameter.
     */
    protected static final String WIDTH_SYMBOL = "w";

    /**
     * The name of the 'height' parameter.
     */
    protected static final String HEIGHT_SYMBOL = "h";
    /**
     * A shape that contains geometry data.
     */
    protected AutoShape shape = null;
    /**
     * Adjust-value guide entries, in index order. They are kept out of guidePool but are still
     * searched when new names are made, so no guide can reuse an adjust-value name.
     */
    private ArrayList adjustValuePool;
    /*key : index of adjust value, value : adjust value entries*/
    private Hashtable indexToAdjustValues;
    /**
     * Every guide created by generateGuideFrom or newly made by generateGuides, in creation order.
     * Helper guides are appended before the entry that refers to them.
     */
    private ArrayList guidePool;
    /**
     * Maps a shape formula index (boxed int key) to its guide entry; generateFromArgument,
     * generateAdjCoord and generateNameFromAdjustValueIndex read it.
     */
    private Hashtable indexToGuides;
    /**
     * Only ever increases, so a number tried once is never tried again by the same converter.
     */
    private int lastGenId = 0;
    
    private DrawingMLCTPath2DList pathList = null;
    private DrawingMLCTConnectionSiteList connectionSiteList = null;
    
    protected DrawingMLCTGeomRect rect = null;
    
    /**
     * A null shape leaves all three results null and the pools empty. A non-null shape is stored
     * first, because the three generators all read it. Only generateConnectionSiteList adds guides
     * to guidePool here.
     */
    public ShapeGeometryConverter(AutoShape inShape){
    	adjustValuePool = new ArrayList();
    	indexToAdjustValues = new Hashtable();
    	guidePool = new ArrayList();
    	indexToGuides = new Hashtable();
    	
    	if(inShape != null){
    		this.shape = inShape;
        	generatePathList();
        	generateConnectionSiteList();
        	generateTextRect();
    	}
    }
    
    public DrawingMLCTGeomRect getRect() {
        return rect;
    }

    public ArrayList getGuidePool(){
    	return guidePool;
    }

    public ArrayList getAdjustValuePool(){
    	return adjustValuePool;
    }

    public DrawingMLCTPath2DList getPathList(){
    	return pathList;
    }
    
    public DrawingMLCTConnectionSiteList getConnectionSiteList() {
        return connectionSiteList;
    }

    /**
     * Each entry is put both in the pool, which keeps the order, and in the table under its index
     * i, which allows lookup by index. The pool and the table share the same entry objects.
     */
    private void generateAdjustValues() {
        DrawingMLFormulaEntry entry;
        for (int i = 0; i < MAX_ADJUST_VALUE_COUNT; i ++) {
            entry = this.generateFromAdjustValue(shape.getAdjustValue(i));

            this.adjustValuePool.add(entry);
            this.indexToAdjustValues.put(i, entry);
        }
    }
    
    /**
     * Generates the text rectangle from the shape's text box bounds.
     */
    public void generateTextRect() {
    	// Stays null unless the bounds are RectangularBounds, in which case no text rectangle is
    	// built and rect keeps its earlier value.
    	Rectangle shapeBounds = null;
    	
    	if(shape.getBounds() instanceof RectangularBounds){
    		shapeBounds = ((RectangularBounds)shape.getBounds()).getBoundsInContainer(shape);
    		// Only width and height go through CSS2UnitValue.convert to twip and are rounded; x
    		// and y keep their container values.
    		shapeBounds.width = Math.round(CSS2UnitValue.convert(String.valueOf(shapeBounds.width), CSS2UnitValue.Unit.twip));
    		shapeBounds.height = Math.round(CSS2UnitValue.convert(String.valueOf(shapeBounds.height), CSS2UnitValue.Unit.twip));
    	}
    			
    	if(shapeBounds != null){
    		
    		Rectangle textRect = shape.getTextboxRect().getTextRect(shape, shapeBounds, false);
    		
    		// Converts position and size into edges: for x=10 and width=100, left is 10 and right
    		// is 110.
    		int coordinates[] = {textRect.x, textRect.y, textRect.x + textRect.width, textRect.y + textRect.height};
    		
    		rect = new DrawingMLCTGeomRect();
    		
    		rect.l = DrawingMLSTAdjCoordinate.fromValue(coordinates[0]);
    		rect.t = DrawingMLSTAdjCoordinate.fromValue(coordinates[1]);
    		rect.r = DrawingMLSTAdjCoordinate.fromValue(coordinates[2]);
    		rect.b = DrawingMLSTAdjCoordinate.fromValue(coordinates[3]);
    	}
    }
    
    /**
     * The entry gets a fresh name and a VAL formula holding the raw value. It is added to no pool
     * here; generateAdjustValues does that.
     */
    private DrawingMLFormulaEntry generateFromAdjustValue(int value) {
        DrawingMLFormulaEntry entry;
        DrawingMLFormula formula = new DrawingMLFormula();

        formula.type = DrawingMLFormula.Type.VAL;
        formula.addArgument(new FormulaConstant(value));

        entry = this.createNamedGuide();
        entry.formula = formula;

        return entry;
    }
    
    /**
     * Walks the shape's formulas by index. An entry already registered for an index is refilled in
     * place, so names that already point at it stay valid. A new entry is appended to guidePool
     * after any helper guides its formula created. A FormulaIndex argument resolves only if its
     * target index is already in indexToGuides.
     */
    private void generateGuides() {
        Formula[] formilas = this.shape.getFormulas();
        
        if(formilas == null) return; // This shape without formulas..
        
        for(int i = 0, n = formilas.length; i < n; i ++) {
            DrawingMLFormulaEntry entry = (DrawingMLFormulaEntry) this.indexToGuides.get(i);
            Formula formula = formilas[i];

            if(entry != null) {// already created and referenced by reversed order calculation
                this.fillFromFormula(entry, formula);
            } else {
                entry = this.generateFromFormula(formula);
                this.guidePool.add(entry);
            }
            this.indexToGuides.put(i, entry);
        }
    }

    private DrawingMLFormulaEntry generateFromFormula(Formula formula) {
        DrawingMLFormulaEntry entry = this.createNamedGuide();
        this.fillFromFormula(entry, formula);

        return entry;
    }
    
    /**
     * Chooses the DrawingML formula type from the equation type. Types 10, 11 and any value not
     * listed match no case, so the entry's formula is left unchanged.
     */
    private void fillFromFormula(DrawingMLFormulaEntry entry, Formula formula) {
        Equation equation = formula.equation;
        
        switch(equation.type) {

            case 0:
                fillGuide(entry, DrawingMLFormula.Type.VAL, equation.params);
                break;
            case 1:
                fillGuide(entry, DrawingMLFormula.Type.ADD_SUB, equation.params);
                break;
            case 2:
                fillGuide(entry, DrawingMLFormula.Type.MUL_DIV, equation.params);
                break;
            case 3: { // (a + b) / 2
                    // The extra Argument(2) is a plain Argument, so generateFromArgument emits it
                    // as the constant 2. For params 100 and 300 the guide is (100 + 300) / 2 =
                    // 200.
                    ArrayList params = new ArrayList();
                    
                    for(Argument arg: equation.params){
                        params.add(arg);
                    }
                    params.add(new Argument(2));
                    
                    fillGuide(entry, DrawingMLFormula.Type.ADD_DIV, (Argument[])params.toArray(new Argument[0]));
                }
                break;
            case 4:
                fillGuide(entry, DrawingMLFormula.Type.ABS, equation.params);
                break;
            case 5:
                fillGuide(entry, DrawingMLFormula.Type.MIN, equation.params);
                break;
            case 6:
                fillGuide(entry, DrawingMLFormula.Type.MAX, equation.params);
                break;
            case 7:
                fillGuide(entry, DrawingMLFormula.Type.IF_ELSE, equation.params);
                break;
            case 8:
                fillGuide(entry, DrawingMLFormula.Type.MOD, equation.params);
                break;
            case 9:
                fillGuide(entry, DrawingMLFormula.Type.ATAN, equation.params);
                break;
            case 12:
                fillGuide(entry, DrawingMLFormula.Type.COS_ATAN, equation.params);
                break;
            case 13:
                fillGuide(entry, DrawingMLFormula.Type.SIN_ATAN, equation.params);
                break;
            case 14:
                fillGuide(entry, DrawingMLFormula.Type.SQRT, equation.params);
                break;
            case 15:
                fillSumAngleGuide(entry, equation.params);
                break;
            case 16:
                fillEllipseGuide(entry, equation.params);
                break;
        }
    }

    /**
     * Builds two helper guides and a three-argument sum; the helpers multiply params[1] and
     * params[2] by 65536.
     */
    private void fillSumAngleGuide(DrawingMLFormulaEntry entry, Argument[] params) {
        // Needs at least three params. The two helper guides go into guidePool before the caller's
        // entry does. The entry's own formula takes params[0] followed by the two helper names, in
        // that order.
        DrawingMLFormulaEntry cosEntry, sinEntry;
        
        { // params[1] * 65536 -> cosEntry
            DrawingMLFormula cos = new DrawingMLFormula();
            cos.type = DrawingMLFormula.Type.MUL_DIV;
            cos.addArgument(generateFromArgument(params[1]));
            // This helper guide is params[1] * 65536 / 1; for params[1] = 2 that is 131072.
            cos.addArgument(new FormulaConstant(65536.0f));
            cos.addArgument(new FormulaConstant(1.0f));

            cosEntry = this.generateGuideFrom(cos);
        }
        { // params[2] * 65536 -> sinEntry
            DrawingMLFormula sin = new DrawingMLFormula();
            sin.type = DrawingMLFormula.Type.MUL_DIV;
            sin.addArgument(generateFromArgument(params[2]));
            sin.addArgument(new FormulaConstant(65536.0f));
            sin.addArgument(new FormulaConstant(1f));

            sinEntry = this.generateGuideFrom(sin);
        }

        // The sum refers to the helpers by name instead of inlining them, so they must stay in
        // guidePool for the names to resolve.
        DrawingMLFormula sum = new DrawingMLFormula();
        sum.type = DrawingMLFormula.Type.ADD_SUB;
        sum.addArgument(generateFromArgument(params[0]));
        sum.addArgument(new GuideNameArgument(cosEntry.name));
        sum.addArgument(new GuideNameArgument(sinEntry.name));

        entry.formula = sum;
    }

    /**
     * Needs at least three params. It builds a chain of four helper guides, each appended to
     * guidePool in order. The first takes params[0], 1 and params[1]. The next ones square it,
     * subtract the square from 1 and take the square root. The caller's entry then multiplies
     * params[2] by that root.
     */
    private void fillEllipseGuide(DrawingMLFormulaEntry entry, Argument[] params) {
        DrawingMLFormulaEntry divEntry, squareEntry, sumEntry, sqrtEntry;
        {
            DrawingMLFormula div = new DrawingMLFormula();
            div.addArgument(generateFromArgument(params[0]));
            div.addArgument(new FormulaConstant(1.0f));
            div.addArgument(generateFromArgument(params[1]));

            divEntry = this.generateGuideFrom(div);
        }

        {// square(div, div)
            DrawingMLFormula square = new DrawingMLFormula();
            square.type = DrawingMLFormula.Type.MUL_DIV;
            square.addArgument(new GuideNameArgument(divEntry.name));
            square.addArgument(new GuideNameArgument(divEntry.name));
            square.addArgument(new FormulaConstant(1f));

            squareEntry = this.generateGuideFrom(square);
        }

        { // 1 - square -> sumEntry
            DrawingMLFormula sub = new DrawingMLFormula();
            sub.type = DrawingMLFormula.Type.ADD_SUB;
            sub.addArgument(new FormulaConstant(1f));
            // With 1, 0 and the square as arguments, the subtraction takes the square away from
            // the constant 1.
            sub.addArgument(new FormulaConstant(0f));
            sub.addArgument(new GuideNameArgument(squareEntry.name));

            sumEntry = this.generateGuideFrom(sub);
        }

        {
            DrawingMLFormula sqrt = new DrawingMLFormula();
            sqrt.type = DrawingMLFormula.Type.SQRT;
            sqrt.addArgument(new GuideNameArgument(sumEntry.name));

            sqrtEntry = this.generateGuideFrom(sqrt);
        }

        DrawingMLFormula inner = new DrawingMLFormula();
        inner.type = DrawingMLFormula.Type.MUL_DIV;
        inner.addArgument(generateFromArgument(params[2]));

        inner.addArgument(new GuideNameArgument(sqrtEntry.name));

        inner.addArgument(new FormulaConstant(1f));

        entry.formula = inner;
    }
    
    /**
     * Keeps the argument count and order, converting each argument with generateFromArgument.
     */
    private void fillGuide(DrawingMLFormulaEntry entry, DrawingMLFormula.Type type, Argument[] arguments) {
        DrawingMLFormula guide = new DrawingMLFormula();
        guide.type = type;

        for(Argument argument: arguments) {
            guide.addArgument(generateFromArgument(argument));
        }
        entry.formula = guide;
    }
    
    /**
     * Generates an ouput <code>FormulaArgument</code> from an input <code>Argument</code>.
     */
    public FormulaArgument generateFromArgument(Argument argument) {
        // An adjust index is emitted as the constant of its index number, not as the adjust-value
        // guide name. Compare generateAdjCoord, which resolves it to a name.
        if(argument instanceof Argument.AdjustIndex) {

            return new FormulaConstant(argument.value);

        } else if(argument instanceof Argument.FormulaIndex) {

            Argument.FormulaIndex formulaIndex = (Argument.FormulaIndex) argument;

            // Assumes the referenced formula already has an entry; a missing index makes get
            // return null, and reading name from it throws.
            String name = ((DrawingMLFormulaEntry)indexToGuides.get(formulaIndex.value)).name;
            return new GuideNameArgument(name);

        } else if(argument instanceof Argument.Height) {

            // Width and height become references to the shape's built-in "w" and "h" names, not
            // numbers.
            return new GuideNameArgument(HEIGHT_SYMBOL);

        } else if(argument instanceof Argument.Width) {

            return new GuideNameArgument(WIDTH_SYMBOL);

        } else {

            // Any other argument, including a plain Argument, becomes a numeric constant.
            return new FormulaConstant(argument.value);
        }

    }
    
    /**
     * Returns an entry with only a name set. The caller supplies the formula and decides which
     * pool, if any, receives it.
     */
    private DrawingMLFormulaEntry createNamedGuide() {
        DrawingMLFormulaEntry entry = new DrawingMLFormulaEntry();
        String name = this.generateNewGuideName();

        entry.name = name;

        return entry;
    }

    /**
     * Tries "Guide" plus the counter, raising the counter after each try. For example, with
     * lastGenId at 0 and a "Guide0" already in a pool, it returns "Guide1" and leaves lastGenId at
     * 2.
     */
    private String generateNewGuideName() {
        String name;
        do {
            name = "Guide" + Integer.toString(this.lastGenId);
            this.lastGenId ++;
        } while(this.find(name) != null);

        return name;
    }
    
    /**
     * Searches guides before adjust values. A match in either pool blocks a name.
     */
    private DrawingMLFormulaEntry find(String name) {
        if(this.findGuide(name) != null) {
            return this.findGuide(name);
        } else if(this.findAdjustValue(name) != null) {
            return this.findAdjustValue(name);
        } else {
            return null;
        }
    }

    /**
     * Linear scan for the first entry whose name equals the argument exactly; returns null when
     * there is none.
     */
    public DrawingMLFormulaEntry findGuide(String name) {
        Iterator iterator = this.guidePool.iterator();
        DrawingMLFormulaEntry entry = null;

        while(iterator.hasNext()) {
            entry = (DrawingMLFormulaEntry) iterator.next();
            if(entry.name.equals(name)) {
                return entry;
            }
        }

        return null;
    }

    /**
     * Same linear exact-name scan as findGuide, over the adjust-value pool.
     */
    public DrawingMLFormulaEntry findAdjustValue(String name) {
        Iterator iterator = this.adjustValuePool.iterator();
        DrawingMLFormulaEntry entry = null;

        while(iterator.hasNext()) {
            entry = (DrawingMLFormulaEntry) iterator.next();
            if(entry.name.equals(name)) {
                return entry;
            }
        }

        return null;
    }

    /**
     * Convert the shape's path to the <code>DrawingMLCTPath2DList</code> <code>pathList</code>.
     */
    private void generatePathList() {
        DrawingMLCTPath2D path;
        // The int copies bound the Rectangle the outline is built in; the long copies become the
        // path's w and h. Both truncate fractional sizes.
        int width = (int) shape.getCoordinateSpace().space.width;
        int height = (int) shape.getCoordinateSpace().space.height;

        long pathW = (long) shape.getCoordinateSpace().space.width;
        long pathH = (long) shape.getCoordinateSpace().space.height;
        
        DrawingMLSTPositiveCoordinate pathW2 = new DrawingMLSTPositiveCoordinate();
        pathW2.value = pathW;
        DrawingMLSTPositiveCoordinate pathH2 = new DrawingMLSTPositiveCoordinate();
        pathH2.value = pathH;
        
        path = new DrawingMLCTPath2D();
        path.w = pathW2;
        path.h = pathH2;
        
        int type = 0;
        // Six slots cover the largest segment, a cubic curve with three points.
        double[] points = new double[6];
        // A filled shape exports its fill outline, anything else its line outline. Both are built
        // in a 0,0,width,height rectangle and iterated without a transform.
        PathIterator iterator = (shape.getFillFormat().getBooleanProperty(FillFormat.FILLED)
                ? shape.getPath().getFillPath(shape, new Rectangle(0, 0, width, height))
                : shape.getPath().getLinePath(shape, new Rectangle(0, 0, width, height))).getPathIterator(null);
            
        while (!iterator.isDone()) {

            type = iterator.currentSegment(points);
            // Each segment becomes one choice, in iterator order. PathIterator only reports these
            // five segment types, so every choice gets an object.
            DrawingMLCTPath2DChoice choice = new DrawingMLCTPath2DChoice();
            switch(type) {
                case PathIterator.SEG_MOVETO: // move to
                    choice.object = this.generatePath2DMoveTo(points);
                    break;
    
                case PathIterator.SEG_LINETO: // line to
                    choice.object = this.generatePath2DLineTo(points);
                    break;
    
                case PathIterator.SEG_QUADTO: // quadratic curve
                    choice.object = this.generatePath2DQuadBezierTo(points);
                    break;
    
                case PathIterator.SEG_CUBICTO: // cubic curve
                    choice.object = this.generatePath2DCubicBezierTo(points);
                    break;
    
                case PathIterator.SEG_CLOSE: // close
                    choice.object = new DrawingMLCTPath2DClose();
                    break;
            }
            path.addChoice(choice);
            iterator.next(); //next
        }
        // Every segment goes into one path, so the list always holds exactly one path.
        pathList = new DrawingMLCTPath2DList();
        pathList.add(path);
    }

    private DrawingMLCTPath2DMoveTo generatePath2DMoveTo(double[] points) {
    	DrawingMLCTPath2DMoveTo moveTo = new DrawingMLCTPath2DMoveTo();
    	moveTo.pt = generateAdjPoint2D(points[0], points[1]);
    	
        return moveTo;
    }

    private DrawingMLCTPath2DLineTo generatePath2DLineTo(double[] points) {
    	DrawingMLCTPath2DLineTo lineTo = new DrawingMLCTPath2DLineTo();
    	lineTo.pt = generateAdjPoint2D(points[0], points[1]);

        return lineTo;
    }

    /**
     * A quadratic segment reports a control point then an end point, in points[0..3].
     */
    private DrawingMLCTPath2DQuadBezierTo generatePath2DQuadBezierTo(double[] points) {
    	DrawingMLCTPath2DQuadBezierTo quadBezierTo = new DrawingMLCTPath2DQuadBezierTo();
    	quadBezierTo.addPoint(generateAdjPoint2D(points[0], points[1]));
    	quadBezierTo.addPoint(generateAdjPoint2D(points[2], points[3]));
        return quadBezierTo;
    }

    private DrawingMLCTPath2DCubicBezierTo generatePath2DCubicBezierTo(double[] points) {
    	DrawingMLCTPath2DCubicBezierTo cubicBezierTo = new DrawingMLCTPath2DCubicBezierTo();
    	cubicBezierTo.addPoint(generateAdjPoint2D(points[0], points[1]));
    	cubicBezierTo.addPoint(generateAdjPoint2D(points[2], points[3]));
    	cubicBezierTo.addPoint(generateAdjPoint2D(points[4], points[5]));
        return cubicBezierTo;
    }

    /**
     * The (long) casts truncate toward zero: 12.7 becomes 12 and -0.5 becomes 0.
     */
    private DrawingMLCTAdjPoint2D generateAdjPoint2D(double x, double y) {
    	DrawingMLCTAdjPoint2D point = new DrawingMLCTAdjPoint2D();
    	point.x = generateCoordinate((long)x);
    	point.y = generateCoordinate((long)y);
    	
    	return point;
    }
    
    /**
     * Wraps the number as a fixed coordinate instead of a guide reference.
     */
    private DrawingMLSTAdjCoordinate generateCoordinate(long coordinate) {
    	DrawingMLSTCoordinate coord = new DrawingMLSTCoordinate();
    	coord.value = coordinate;
    	DrawingMLSTAdjCoordinate coord2 = new DrawingMLSTAdjCoordinate();
    	coord2.coordinate = coord;
    	return coord2;
    }
    
    /**
     * Connect type 0 gives four edge-midpoint sites and type 1 uses the shape's own points. Any
     * other type gives an empty list rather than null.
     */
    private void generateConnectionSiteList() {
        switch(shape.getConnectType()) {
            case 0: { // rectangular
                    this.connectionSiteList = this.generateRectangularConnectionSites();
                }
                break;
            case 1: { // custom
                    this.connectionSiteList = generateCustomConnectionSites();
    
                }
                break;
            default:
                this.connectionSiteList = new DrawingMLCTConnectionSiteList();
                break;
        }

    }

    /**
     * Adds two guides, w*1/2 and h*1/2, to guidePool. The sites are top centre at 270, bottom
     * centre at 90, left middle at 180 and right middle at 0. For w=200 and h=100 they sit at
     * (100,0), (100,100), (0,50) and (200,50).
     */
    private DrawingMLCTConnectionSiteList generateRectangularConnectionSites() {
    	DrawingMLCTConnectionSiteList list = new DrawingMLCTConnectionSiteList();
        String halfWidth = generateCoordConvertGuide(WIDTH_SYMBOL, 1, 2).name;
        String halfHeight = generateCoordConvertGuide(HEIGHT_SYMBOL, 1, 2).name;

        String w = WIDTH_SYMBOL;
        String h = HEIGHT_SYMBOL;

        // 0
        addConnectionSite(list, DrawingMLSTAdjCoordinate.fromGuideName(halfWidth), DrawingMLSTAdjCoordinate.fromValue(0), 270);
        // 1
        addConnectionSite(list, DrawingMLSTAdjCoordinate.fromGuideName(halfWidth), DrawingMLSTAdjCoordinate.fromGuideName(h), 90);
        // 2
        addConnectionSite(list, DrawingMLSTAdjCoordinate.fromValue(0), DrawingMLSTAdjCoordinate.fromGuideName(halfHeight), 180);
        // 3
        addConnectionSite(list, DrawingMLSTAdjCoordinate.fromGuideName(w), DrawingMLSTAdjCoordinate.fromGuideName(halfHeight), 0);
        
        return list;
    }

    private DrawingMLCTConnectionSiteList generateCustomConnectionSites() {
    	DrawingMLCTConnectionSiteList list = new DrawingMLCTConnectionSiteList();
        ArgumentPoint avpts[] = shape.getConnectLocation();
        int angles[] = shape.getConnectAngles();

        CoordinateSpace cs = shape.getCoordinateSpace();
        Rectangle siteBounds = new Rectangle();
        // The connect points are evaluated against the shape's coordinate space, not its size on
        // the page.
        siteBounds.setFrame(cs.space);

        for(int i = 0; i < avpts.length; i++) {
            double textW = avpts[i].x.evaluate(shape, true, siteBounds);
            double textH = avpts[i].y.evaluate(shape, false, siteBounds);

            // Scales each point from the coordinate space to the shape's real size. With a space
            // width of 21600 and x=10800, the guide is w*10800/21600, which is half the width. The
            // int casts truncate both the point and the space size, and each site adds two guides.
            String w = generateCoordConvertGuide(WIDTH_SYMBOL, (int) textW, (int)cs.space.width).name;
            String h = generateCoordConvertGuide(HEIGHT_SYMBOL, (int) textH, (int)cs.space.height).name;
            // A missing or short angle array gives 0 for the sites it does not cover.
            int angle = (angles == null || i>=angles.length) ? 0 : angles[i];

            addConnectionSite(list, DrawingMLSTAdjCoordinate.fromGuideName(w), DrawingMLSTAdjCoordinate.fromGuideName(h), angle);
        }
        return list;
    }

    /**
     * Builds the guide sym * rel / abs and appends it to guidePool. With rel=1 and abs=2 it yields
     * half of sym.
     */
    protected DrawingMLFormulaEntry generateCoordConvertGuide(String sym, int rel, int abs) {
        DrawingMLFormula wFormula = new DrawingMLFormula();
        wFormula.type = DrawingMLFormula.Type.MUL_DIV;
        wFormula.addArgument(new GuideNameArgument(sym));
        wFormula.addArgument(new FormulaConstant(rel));
        wFormula.addArgument(new FormulaConstant(abs));
        return this.generateGuideFrom(wFormula);
    }

    /**
     * The angle goes to DrawingMLSTAdjAngle.fromValue as given, and the site is appended to the
     * end of the list.
     */
    private void addConnectionSite(DrawingMLCTConnectionSiteList list, DrawingMLSTAdjCoordinate x, DrawingMLSTAdjCoordinate y, int angle) {
        DrawingMLCTAdjPoint2D pos = new DrawingMLCTAdjPoint2D();
        pos.x = x;
        pos.y = y;

        DrawingMLCTConnectionSite site = new DrawingMLCTConnectionSite();
        site.ang = DrawingMLSTAdjAngle.fromValue(angle);
        site.pos = pos;

        list.addSite(site);
    }
    
    /**
     * Unlike createNamedGuide, this both names the guide and appends it to guidePool, so its name
     * can be referenced at once.
     */
    private DrawingMLFormulaEntry generateGuideFrom(DrawingMLFormula guide) {
        DrawingMLFormulaEntry entry = this.createNamedGuide();

        entry.formula = guide;
        this.guidePool.add(entry);

        return entry;
    }
    
    public DrawingMLSTAdjCoordinate generateAdjCoord(Argument argument) {
        DrawingMLSTAdjCoordinate coord = new DrawingMLSTAdjCoordinate();
        boolean res = true;

        // Tests for the exact class first, so only a plain Argument becomes a literal coordinate,
        // truncated by the (long) cast; subclasses fall through to the checks below.
        if(argument.getClass() == Argument.class) {

            DrawingMLSTCoordinate coordinate = new DrawingMLSTCoordinate();
            coordinate.value = (long) argument.value;
            coord.coordinate = coordinate;

        } else if(argument instanceof Argument.FormulaIndex) {

            String name = ((DrawingMLFormulaEntry) this.indexToGuides.get(argument.value)).name;
            coord.geomGuideName = name;

        } else if(argument instanceof Argument.AdjustIndex) {

            // The adjust index is looked up in indexToAdjustValues.
            String name = ((DrawingMLFormulaEntry) this.indexToAdjustValues.get(argument.value)).name;
            coord.geomGuideName = name;

        } else if(argument instanceof Argument.Width) {

            coord.geomGuideName = WIDTH_SYMBOL;

        } else if(argument instanceof Argument.Height) {

            coord.geomGuideName = HEIGHT_SYMBOL;

        } else {
            // A subclass that matches none of the checks makes the method return null instead of
            // an empty coordinate.
            res = false;
        }

        return res? coord : null;
    }

    /**
     * Looks the index up in indexToGuides, the formula-guide table; returns null when no entry is
     * registered.
     */
    public String generateNameFromAdjustValueIndex(int index) {
        DrawingMLFormulaEntry entry = (DrawingMLFormulaEntry) this.indexToGuides.get(index);
        if(entry == null) {
            return null;
        } else {
            return entry.name;
        }
    }

    /**
     * Looks the index up in indexToAdjustValues, the adjust-value table; returns null when no
     * entry is registered.
     */
    public String generateFromGuideIndex(int index) {
        DrawingMLFormulaEntry entry = (DrawingMLFormulaEntry) this.indexToAdjustValues.get(index);
        if(entry == null) {
            return null;
        } else {
            return entry.name;
        }

    }

}
