/*
 * Holds picture-shape properties read from a document in nullable public fields, where null means
 * "not given", and writes the ones that are set onto an AutoShape through applyToShape. Several
 * contexts can be combined first with mergeFrom, which fills this context's gaps from another one.
 * applyToShape also changes the context itself: it may reset shapeType to 999, caches the inner
 * shadow, glow, soft edge and reflection formats it builds on their contexts, and rescales
 * textBoxRect coordinates in place. mergeFrom copies references, so a merged context shares these
 * objects with its source, and in-place changes reach both.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context;

import com.tf.drawing.AdjustHandle;
import com.tf.drawing.Argument;
import com.tf.drawing.AutoShape;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.CoordinateSpace;
import com.tf.drawing.FillFormat;
import com.tf.drawing.Formula;
import com.tf.drawing.GlowFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.InnerShadowFormat;
import com.tf.drawing.LineFormat;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ReflectionFormat;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapePath;
import com.tf.drawing.SoftEdgesFormat;
import com.tf.drawing.openxml.drawingml.defaultImpl.ShapeTypeMapper;
import com.tf.drawing.util.ShapeFormatUtil;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTScene3D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTShape3D;
import com.tf.drawing.openxml.vml.im.CSS2UnitValue;
import com.tf.drawing.openxml.vml.im.CSS2UnitValue.Unit;
import com.tf.drawing.vml.ArgumentPoint;
import com.tf.drawing.vml.TextBoxRect;
import com.tf.drawing.vml.TextBoxRect.TextBoxBounds;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * An IR for merging the Picture properties before applying to AutoShape
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class PictureShapeContext {
    /**
     * Written to the shape first; a mapped type is replaced by 999 here once applyToShape runs,
     * and later checks in that method read the replaced value.
     */
    public Integer shapeType = null;

    /**
     * Stored as the ROTATION property without normalizing; if rotation is also set, its normalized
     * value is written afterwards and replaces this one.
     */
    private Double doubleProperty = null;
    /**
     * Rotation (in degrees) as specified in the document.
     */
    public Double rotation = null;

    public Boolean primaryFlag = null;
    public Boolean secondaryFlag = null;
    /**
     * Stored as the shape's SHAPE_BOUNDS property.
     */
    public ShapeBounds shapeSettings = null;
    /**
     * Stored as the shape's GRADIENT_STOPS property.
     */
    public Point[] colorStops = null;
    /**
     * Converted to a new BlipFormat on each applyToShape call; contrast fills in only when this
     * context has no contrast of its own.
     */
    public BlipFormatContext blipFormatContext = null;
    /** a picture's contrast in percent (50 leaves it), where its blip gives none */
    public Integer contrast = null;
    public LineFormatContext lineFormatContext = null;
    public FillFormatContext fillFormatContext = null;
    /**
     * Converted on each apply, unlike the four effect contexts below, which cache the format they
     * build on first use.
     */
    public ShadowFormatContext shadowFormatContext = null;
    public InnerShadowFormatContext innerShadowContext = null;
    public GlowFormatContext glowContext = null;
    public SoftEdgesFormatContext softEdgesContext = null;
    public ReflectionFormatContext reflectionContext = null;

    /**
     * Stored as SHAPE_PATH; its presence also decides whether coordinateSpace is applied when
     * shapeType is unset or 0.
     */
    public ShapePath shapePath = null;
    /**
     * Applied only when a path exists and the type is unset or 0, or when the type is 999, 333 or
     * 334.
     */
    public CoordinateSpace coordinateSpace = null;

    public Formula[] formulas = null;
    public AdjustHandle[] adjustHandles = null;
    /**
     * Applied by array position, so entry 0 becomes adjust value 0.
     */
    public int[] adjustValues = null;

    public ArgumentPoint[] pathPoints = null;
    public ArgumentPoint[] connectionSites = null;
    public int[] pathExtents = null;

    public DrawingMLCTScene3D scene3D = null;
    public DrawingMLCTShape3D shape3D = null;

    /**
     * Only its first textBoxBounds entry is read; applyToShape expects at least one and rescales
     * that entry's literal coordinates in place.
     */
    public TextBoxRect textBoxRect = null;

    /**
     * Copies each non-null field onto the given shape and returns the same shape. Unset fields
     * leave the shape unchanged, except COORD_SYSTEM, which is always set to 1. Flip state must
     * already be on the shape, because rotation reads it, and coordinateSpace is applied before
     * the text box step, which reads the shape's coordinate space back.
     */
    public AutoShape applyToShape(AutoShape shape) {
        if(null != shapeType) {
            shape.setShapeType(shapeType);
            // For a mapped type, the result of the mapping is kept as ORIGINAL_SHAPE_TYPE when it
            // is not -1, and the shape and this field both become 999.
            if(ShapeTypeMapper.isMappedType(shapeType)) {
                int mappedType = ShapeTypeMapper.getMappedType(shapeType);
                
                if(mappedType != -1) {
                    shape.putAdditionalProperty(IShape.ORIGINAL_SHAPE_TYPE, mappedType);
                }
                // set the shape type
                shape.put(IShape.SHAPE_TYPE, 999);
                // Resetting the field makes the coordinate-space check below treat every mapped
                // type as 999.
                shapeType = 999;
            }
        }

        if(null != primaryFlag) {
            shape.setOwnBooleanProperty(IShape.PRIMARY_FLAG, primaryFlag);
        }

        if(null != secondaryFlag) {
            shape.setOwnBooleanProperty(IShape.SECONDARY_FLAG, secondaryFlag);
        }

        if(null != doubleProperty) {
            shape.setOwnDoubleProperty(IShape.ROTATION, doubleProperty);
        }

        // The sign is flipped when exactly one of flipH and flipV is set, since two flips cancel.
        // Adding 3600 before the remainder keeps results in 0 to 360 for inputs down to -3600,
        // because Java's % keeps the sign of a negative operand. Example: 30 with only flipH gives
        // -30, then 3570, then 3570 % 360 = 330; with both flips it stays 30.
        if(null != rotation) {
            double rotFinale = rotation.doubleValue();
            if((shape.isFlipH() ^ shape.isFlipV())) {
                rotFinale*=-1;
            }
            
            rotFinale += 3600;
            rotFinale %= 360;

            // keep the rotation as a whole number of degrees
            rotFinale = Math.round(rotFinale);
            
            shape.setOwnDoubleProperty(IShape.ROTATION, rotFinale);
        }

        if(null != shapeSettings) {
            shape.setOwnObjectProperty(IShape.SHAPE_BOUNDS,shapeSettings);
        }

        if(null != colorStops) {
            shape.setOwnObjectProperty(IShape.GRADIENT_STOPS, colorStops);
        }

        // The picture-level contrast is used only when the blip context gives none, converted with
        // percentToAlpha; a blip format that ends up empty is not stored at all.
        if(null != blipFormatContext) {
            BlipFormat bf = blipFormatContext.toBlipFormat();
            if (null != contrast && null == blipFormatContext.contrast)
                bf.setContrast(ShapeFormatUtil.percentToAlpha(contrast));
            if(!bf.isEmpty())
                shape.setObjectProperty(IShape.BLIP_FORMAT, bf);
        }


        if(null != lineFormatContext) {
            LineFormat lf = lineFormatContext.toLineFormat();
            shape.setObjectProperty(IShape.LINE_FORMAT, lf);
        }

        if(null != fillFormatContext) {
            FillFormat ff = fillFormatContext.toFillFormat();
            shape.setObjectProperty(IShape.FILL_FORMAT, ff);
        }

        if(null != shadowFormatContext) {
            shape.setOuterShadowFormat(shadowFormatContext.toShadowFormat());
        }
        

        // Because the format is cached, changes made to this context's fields after the first
        // apply are not seen, and every shape given this context gets the same InnerShadowFormat
        // instance.
        if(null != innerShadowContext) {
            // build the format once and cache it on the context
            if(null == innerShadowContext.innerShadowFormat) {
                innerShadowContext.innerShadowFormat = new InnerShadowFormat();
                InnerShadowFormat isf = innerShadowContext.innerShadowFormat;
                isf.setEnabled(true);
                if(null != innerShadowContext.innerShadowColor)
                    isf.setColor(innerShadowContext.innerShadowColor);
                if(null != innerShadowContext.alpha)
                    isf.setAlpha(innerShadowContext.alpha.doubleValue());
                if(null != innerShadowContext.radius)
                    isf.setRadius(innerShadowContext.radius.longValue());
                if(null != innerShadowContext.dir)
                    isf.setDirection(innerShadowContext.dir.intValue());
                if(null != innerShadowContext.dist)
                    isf.setDistance(innerShadowContext.dist);
            }
            shape.setInnerShadowFormat(innerShadowContext.innerShadowFormat);
        }
        
        // Same caching as the inner shadow: the first call fixes the glow format, and later shapes
        // share that instance.
        if(null != glowContext) {
            // build the format once and cache it on the context
            if(null == glowContext.glowFormat) {
                glowContext.glowFormat = new GlowFormat();
                GlowFormat gf = glowContext.glowFormat;
                gf.setEnabled(true);
                if(null != glowContext.glowColor)
                    gf.setColor(glowContext.glowColor);
                if(null != glowContext.alpha)
                    gf.setAlpha(glowContext.alpha.doubleValue());
                if(null != glowContext.radius)
                    gf.setRadius(glowContext.radius.longValue());
            }
            shape.setGlowFormat(glowContext.glowFormat);
        }
        
        if(null != softEdgesContext) {
            // build the format once and cache it on the context
            if(null == softEdgesContext.softEdgeFormat) {
                softEdgesContext.softEdgeFormat = new SoftEdgesFormat();
                SoftEdgesFormat sef = softEdgesContext.softEdgeFormat;
                sef.setEnabled(true);
                if(null != softEdgesContext.radius)
                    sef.setRadius(softEdgesContext.radius.longValue());
            }
            shape.setSoftEdgesFormat(softEdgesContext.softEdgeFormat);
        }
        
        // Each reflection property is copied only when present, so unset ones keep the defaults of
        // a new ReflectionFormat.
        if(null != reflectionContext) {
            // build the format once and cache it on the context
            if(null == reflectionContext.reflectionFormat) {
                reflectionContext.reflectionFormat = new ReflectionFormat();
                ReflectionFormat rf = reflectionContext.reflectionFormat;
                rf.setEnabled(true);
                if(null != reflectionContext.radius)
                    rf.setRadius(reflectionContext.radius.longValue());
                if(null != reflectionContext.alignment)
                    rf.setAlignment(reflectionContext.alignment);
                if(null != reflectionContext.direction)
                    rf.setDirection(reflectionContext.direction.intValue());
                if(null != reflectionContext.distance)
                    rf.setDistance(reflectionContext.distance.longValue());
                if(null != reflectionContext.endAlpha)
                    rf.setEndAlpha(reflectionContext.endAlpha.intValue());
                if(null != reflectionContext.endPosition)
                    rf.setEndPosition(reflectionContext.endPosition);
                if(null != reflectionContext.fadeDirection)
                    rf.setFadeDirection(reflectionContext.fadeDirection);
                if(null != reflectionContext.horizontalSkew)
                    rf.setHorizontalSkew(reflectionContext.horizontalSkew);
                if(null != reflectionContext.verticalSkew)
                    rf.setVerticalSkew(reflectionContext.verticalSkew);
                if(null != reflectionContext.rotateWithShpe)
                    rf.setRotateWithShape(reflectionContext.rotateWithShpe.booleanValue());
                if(null != reflectionContext.startAlpha)
                    rf.setStartAlpha(reflectionContext.startAlpha);
                if(null != reflectionContext.startPosition)
                    rf.setStartPosition(reflectionContext.startPosition);
                if(null != reflectionContext.horizontalRatio)
                    rf.setHorizontalRatio(reflectionContext.horizontalRatio);
                if(null != reflectionContext.verticalRatio)
                    rf.setVerticalRatio(reflectionContext.verticalRatio);
            }
            shape.setReflectionFormat(reflectionContext.reflectionFormat);
        }

        if(null != shapePath) {
            shape.setOwnObjectProperty(IShape.SHAPE_PATH, shapePath);
        }

        // The two conditions can both hold, for example a path with type 999, in which case the
        // same object is simply set twice.
        if(null != coordinateSpace) {
            if(null != shapePath && (null==shapeType || shapeType == 0) )
                shape.setOwnObjectProperty(IShape.COORDINATE_SPACE, coordinateSpace);

            if( null!= shapeType && (shapeType == 999 ||
                                     shapeType == 333 ||
                                     shapeType == 334 ))
                shape.setOwnObjectProperty(IShape.COORDINATE_SPACE, coordinateSpace);
        }

        if(null != formulas) {
            shape.setOwnObjectProperty(IShape.FORMULAS, formulas);
        }

        if(null != adjustHandles) {
            shape.setOwnObjectProperty(IShape.ADJUST_HANDLES, adjustHandles);
        }

        // Each value is set by position, starting at index 0.
        if(null != adjustValues) {
            for(int index = 0; index < adjustValues.length; index++)
                shape.setOwnAdjustValue(index, adjustValues[index]);
        }

        // Set unconditionally, whether or not any other field is present.
        shape.setOwnIntProperty(IShape.COORD_SYSTEM, 1);

        if(null != pathPoints) {
            shape.setOwnObjectProperty(IShape.PATH_POINTS, pathPoints);
        }
        
        if(null != pathExtents) {
            shape.setOwnObjectProperty(IShape.PATH_EXTENTS, pathExtents);
        }

        if(null != connectionSites) {
            shape.setOwnObjectProperty(IShape.CONNECT_LOCATION, connectionSites);
        }
        
        if(null != scene3D) {
            shape.setOwnObjectProperty(IShape.SCENE_3D, scene3D);
        }
        
        if(null != shape3D) {
            shape.setOwnObjectProperty(IShape.SHAPE_3D, shape3D);
        }
        
        // Only the first bounds entry is adjusted; an empty textBoxBounds array makes the index
        // access throw.
        if (null != textBoxRect) {
            
            TextBoxBounds tb = textBoxRect.textBoxBounds[0];
            Argument x1 = tb.x1;
            Argument x2 = tb.x2;
            Argument y1 = tb.y1;
            Argument y2 = tb.y2;
            
            // When all four edges are formula references, no rescaling is needed and the rect is
            // stored as given; otherwise each literal edge is scaled on its own.
            if (!((x1 instanceof Argument.FormulaIndex) &&
                (x2 instanceof Argument.FormulaIndex) &&
                (y1 instanceof Argument.FormulaIndex) &&
                (y2 instanceof Argument.FormulaIndex))) {
    
                // If the bounds are not rectangular, outerRect stays a freshly constructed Rectangle.
                // Otherwise its width and height are converted to twips so they share a unit with
                // the literal coordinates.
                Rectangle outerRect = new Rectangle();
                // Shapes whose bounds are not RectangularBounds leave outerRect at zero size, so
                // the zero checks below keep every literal coordinate unchanged.
                if (shape.getBounds() instanceof RectangularBounds) {
                    RectangularBounds bounds = (RectangularBounds)shape.getBounds();
                    outerRect = bounds.getBoundsInContainer(shape);
                    outerRect.width = Math.round(CSS2UnitValue.convert(String.valueOf(outerRect.width), Unit.twip));
                    outerRect.height = Math.round(CSS2UnitValue.convert(String.valueOf(outerRect.height), Unit.twip));
                }
    
                // This reads the coordinate space already on the shape, which may be the one set
                // from coordinateSpace earlier in this method.
                CoordinateSpace cs = shape.getCoordinateSpace();
    
                // Each literal coordinate is scaled from twips into the coordinate space when the
                // matching outer size is non-zero; otherwise it is kept as given. For
                // example, x1 = 720 with a space width of 21600 and an outer width of 1440 gives
                // 720 * 21600 / 1440 = 10800. The values are overwritten in place on the
                // TextBoxRect object held by this context.
                if (!(x1 instanceof Argument.FormulaIndex) && outerRect.width != 0)
                    tb.x1.value = (int)Math.round(x1.value * cs.space.width / outerRect.width);
                if (!(x2 instanceof Argument.FormulaIndex) && outerRect.width != 0)
                    tb.x2.value = (int)Math.round(x2.value * cs.space.width / outerRect.width);
                if (!(y1 instanceof Argument.FormulaIndex) && outerRect.height != 0)
                    tb.y1.value = (int)Math.round(y1.value * cs.space.height / outerRect.height);
                if (!(y2 instanceof Argument.FormulaIndex) && outerRect.height != 0)
                    tb.y2.value = (int)Math.round(y2.value * cs.space.height / outerRect.height);
            }
            
            // Stored whether or not any coordinate was rescaled.
            shape.setOwnObjectProperty(IShape.TEXT_BOX_RECT, this.textBoxRect);
        }
        
        return shape;
    }
    

    /**
     * Boxes the value; mergeFrom uses this to copy another context's rotation.
     */
    public final void setRotation(double rotation) {
        this.rotation = Double.valueOf(rotation);
    }
    

    /**
     * Fills each unset field of this context from other, so values already here win. The
     * exceptions are shapeType, coordinateSpace, pathPoints and pathExtents, which are taken from
     * other whenever it has them. Objects are shared by reference, not copied.
     */
    public final void mergeFrom(PictureShapeContext other) {
        if(null==doubleProperty && null!=other.doubleProperty) {
            // Unboxing and re-boxing gives this context its own Double with the same value.
            doubleProperty=other.doubleProperty.doubleValue();
        }

        if(null==rotation && null!=other.rotation) {
            setRotation(other.rotation);
        }

        if(null==primaryFlag && null!=other.primaryFlag) {
            primaryFlag=other.primaryFlag;
        }

        if(null==secondaryFlag && null!=other.secondaryFlag) {
            secondaryFlag=other.secondaryFlag;
        }

        if(null==shapeSettings && null!=other.shapeSettings) {
            shapeSettings = other.shapeSettings;
        }
        
        // Unlike most fields, a coordinate space from other replaces one already set here.
        if(null!= other.coordinateSpace) {
            coordinateSpace = other.coordinateSpace;
        }

        if(null==colorStops && null!=other.colorStops) {
            colorStops = other.colorStops;
        }

        if(null==blipFormatContext && null!=other.blipFormatContext) {
            blipFormatContext = other.blipFormatContext;
        }

        if(null==contrast && null!=other.contrast) {
            contrast = other.contrast;
        }

        if(null==lineFormatContext && null!=other.lineFormatContext) {
            lineFormatContext = other.lineFormatContext;
        }

        if(null==fillFormatContext && null!=other.fillFormatContext) {
            fillFormatContext = other.fillFormatContext;
        }

        if(null==shadowFormatContext && null!=other.shadowFormatContext) {
            shadowFormatContext = other.shadowFormatContext;
        }
        
        if(null==innerShadowContext && null!=other.innerShadowContext) {
            innerShadowContext = other.innerShadowContext;
        }
        
        if(null==glowContext && null!=other.glowContext) {
            glowContext = other.glowContext;
        }
        
        if(null==softEdgesContext && null!=other.softEdgesContext) {
            softEdgesContext = other.softEdgesContext;
        }
        
        if(null==reflectionContext && null!=other.reflectionContext) {
            reflectionContext = other.reflectionContext;
        }
        

        if(null==shapePath && null!=other.shapePath) {
            shapePath = other.shapePath;
        }

        if(null==formulas && null!=other.formulas) {
            formulas = other.formulas;
        }

        if(null==adjustHandles && null!=other.adjustHandles) {
            adjustHandles = other.adjustHandles;
        }

        if(null==adjustValues && null!=other.adjustValues) {
            adjustValues = other.adjustValues;
        }

        // A type from other replaces this one even if already set, including a 999 left by an
        // earlier applyToShape.
        if(null != other.shapeType) {
            shapeType = other.shapeType;
        }

        // Path points and extents from other also replace existing values, while connection sites
        // below only fill a gap.
        if(null != other.pathPoints) {
            pathPoints = other.pathPoints;
        }
        
        if(null != other.pathExtents) {
            pathExtents = other.pathExtents;
        }
        
        if(null==connectionSites && null!=other.connectionSites) {
            connectionSites = other.connectionSites;
        }

        if(null==textBoxRect && null!=other.textBoxRect) {
            textBoxRect = other.textBoxRect;
        }
    }
}
