/*
 * Receives start and end events for ODF drawing tags and routes each one, by local tag name, to a
 * tag action built in the constructor. The handler holds the state those actions share: stacks of
 * shape models and created shapes, a fill stack, caches of merged graphic properties and named
 * graphic styles, and the style tree and drawing context they read from. Shape actions push a
 * model onto shapeStack and then call addShape, which asks the listener for a shape and pushes it
 * onto shapes; the actions' end methods pop both. Style lookups build ShapeProperties or
 * ConnectorProperties from style elements and cache them by name.
 */
package com.tf.common.odfxml.drawing;

import com.tf.common.odfxml.OdfElement;
import com.tf.common.odfxml.OdfPackageReader;
import com.tf.common.odfxml.OdfStyleHandler;
import com.tf.common.odfxml.OdfTagAction;
import com.tf.common.odfxml.drawing.graphic.ConnectorProperties;
import com.tf.common.odfxml.drawing.graphic.ShapeProperties;
import com.tf.common.odfxml.drawing.graphic.action.ShapePropertyMap;
import com.tf.common.odfxml.drawing.graphic.action.TypedPropertyMap;
import com.tf.common.odfxml.drawing.graphic.properties.PropertyHandler;
import com.tf.common.odfxml.drawing.im.context.ShapeContext;
import com.tf.common.odfxml.drawing.model.OdfDrawingStyle;
import com.tf.common.odfxml.drawing.model.OdfImageIndexMapper;
import com.tf.common.openxml.NsHandler;
import com.tf.common.util.algo.ArrayStack;
import com.tf.drawing.AutoShape;
import com.tf.drawing.DrawingGroupContainer;
import com.tf.drawing.IShape;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOfficeStyleSheet;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import org.xml.sax.Attributes;

/**
 * Odf 드로잉 태그를 처리하여 쉐이프로 변환해줍니다.
 * 
 */
public final class DrawingTagHandler implements NsHandler {
    
    /** 쉐이프스택 */
    public ArrayStack shapes = new ArrayStack();
    /** 텍스트박스 스택 */
    public ArrayStack textBoxes = new ArrayStack();
    /**그룹 스택 */
    public ArrayStack groups = new ArrayStack();
    /** Pending (임시 스택) */
    public ArrayStack pendingStack = new ArrayStack(); 
    /**그룹에 속해있는가? */
    public boolean inGroup = false;
    /**
     * When this flag is true, the handler is inside a text box.
     */
    boolean inTextBox = false;
    /**쉐이프(개체)가 생성되었는가? */
    public boolean shapeStarted = false;
    boolean inStyle = false;
    /** 쉐이프 스택 */
    public ArrayStack shapeStack = new ArrayStack();
    /** 쉐이프(개체) 속성들 */
    public HashMap graphicProperties = new HashMap();
    /**스타일 스택 */
    public ArrayStack styleStack = new ArrayStack();
    /**쉐이프별 스타일 */
    public HashMap graphicStyles = new HashMap();
    /** Fill스타일 스택 */
    public ArrayStack fillStack = new ArrayStack();
    /** XML로 부터 얻은 데이타를 이용해서 처리하기위한 객체*/
    public ShapeContext importContext = null;
    
    /**
     * Passed to listener.startShape for every shape created by addShape.
     */
    public Integer shapeType = 0;
    public DrawingMLCTOfficeStyleSheet styleSheet = null;    
    /**
     * Drawing context built in the constructor from the image index mapper; shape actions pass it
     * to each ShapeAnchorModel they create.
     */
    public DrawingMLImportContext drawingMlContext = null;    
    public OdfPackageReader odfReader = null;
    /**
     * When set, CustomShapeAction resolves styles through getGraphicProperties; when null,
     * getGraphicStyle skips style lookup and only returns cached entries.
     */
    public OdfStyleHandler styleTree = null;
    boolean hasStyle = false;
    String defaultScale = "100";
    public DrawingImportListener listener;    
    private OdfImageIndexMapper shapeModel;
    /**
     * Local tag names pushed by start and popped by end, kept separately from the listener's own
     * tag context.
     */
    Stack tagStack;
    /**
     * Maps a tag's local name to the action that handles it; tags without an entry are logged and
     * otherwise ignored.
     */
    private HashMap actions;
    DrawingGroupContainer drawingGroup; // 개체 패키지(DrawingGroup)               
    
    public DrawingTagHandler(DrawingImportListener listener) {
        this.listener = listener;
        // The mapper is created before drawingMlContext, which is built from it at the end of the
        // constructor.
        shapeModel = new OdfImageIndexMapper(listener, null); 
        tagStack = new Stack();
        this.actions = new HashMap();
        
        // Several tags share an action class but each gets its own instance; "path" and
        // "custom-shape" are both handled by CustomShapeAction.
        actions.put("rect", new ShapeAction(this, listener, this));
        actions.put("line", new ShapeAction(this, listener, this));
        actions.put("polyline", new PolylineAction(this, this));
        actions.put("polygon", new PolygonAction(this, this));
        actions.put("regular-polygon", new RegularPolygonAction(this, this));
        actions.put("path", new CustomShapeAction(this, listener, this));
        actions.put("circle", new ShapeAction(this, listener, this));
        actions.put("ellipse", new ShapeAction(this, listener, this));
        actions.put("frame", new FrameAction(this, listener, this));
        actions.put("object", new ObjectAction(this, this));        
        actions.put("image", new ImageAction(this, this));
        actions.put("text-box", new TextBoxAction(this, this));        
        actions.put("custom-shape", new CustomShapeAction(this, listener, this));
        actions.put("enhanced-geometry", new EnhancedGeometryAction(this, this));        
        actions.put("equation", new EquationAction(this, this));
        actions.put("handle", new NoopAction(this, this));
        actions.put("g", new GroupAction(this, this));
        actions.put("gradient", new GradientAction(this, this));
        actions.put("linearGradient", new LinearGradientAction(this, this));        
        actions.put("radialGradient", new RadialGradientAction(this, this));
        actions.put("stop", new StopAction(this, this));
        actions.put("hatch", new HatchAction(this, this));
        actions.put("fill-image", new FillImageAction(this, this));
        actions.put("opacity", new OpacityAction(this, this));
        actions.put("marker", new MarkerAction(this, this));
        actions.put("stroke-dash", new StrokeDashAction(this, this));
        
        this.drawingGroup = listener.getDrawingGroupContainer();
        this.drawingMlContext = new DrawingMLImportContext(DrawingMLImportContext.Type.PICTURE, shapeModel);  
    }
    
    /**
     * 각 태그별 할일을 정의하고, 처리합니다.
     * @param uri 
     * @param tagname 
     * @param attrs
     * 
     */
    @Override
    public final void start(String uri, String tagname, Attributes attrs){
        // The action runs before the tag is pushed, so during its start the top of tagStack is
        // still the enclosing tag.
        OdfTagAction action = (OdfTagAction) actions.get(tagname);
        if(action != null) {            
            action.start(tagname, attrs);
        }
        // Unknown tags are pushed too, which keeps tagStack balanced with the pop in end.
        tagStack.push(tagname);
        if(action == null) {
           System.err.println("[[Unhandled Drawing Tag(drawingML) : " + tagname +"]]");
        }
    }   
    
    
    /**Tag에 해당된 작업이 끝나면 종료 리스너를 호출합니다.
     * @param uri 
     * @param tagname 
     */
    @Override
    public final void end(String uri, String tagname) {
        // Any exception from the action is printed and swallowed; if action.end throws, the
        // tagStack pop below is skipped.
        try{
            OdfTagAction action = (OdfTagAction) actions.get(tagname);            
            if(action != null) {                
                action.end(tagname);
            }
            tagStack.pop(); // 현재 tag를 삭제함.
        }catch(Exception e) {
            e.printStackTrace();
        }
        
    }   
        
    /**
     * Character data inside drawing tags is ignored.
     */
    @Override
    public final void charactersForNsHandler(char[] ch, int start, int length){
        
    }
    
    /**
     * @param relationNSHandler 
     * @param contextNSHandler 
     */
    public final void addShape(HashMap relationNSHandler, HashMap contextNSHandler) {
        // Precondition: shapeStack's top must be an OdfDrawingStyle, whose shape context is
        // applied to the newly created shape, which is cast to AutoShape.
        IShape shape = listener.createShape(relationNSHandler, contextNSHandler);
        shape = ((OdfDrawingStyle) shapeStack.peek()).shapeContext.applyToShape((AutoShape) shape);
        shapes.add(shape); // 생성된 쉐이프를 스택에 쌓음.                
        int type = shapeType.intValue();        
        shapeStarted = true;
        // The listener receives the shape just pushed, together with the current shapeType value.
        listener.startShape((IShape) shapes.peek(), type);
    }
    
    public final String getParentTag() {
        // Second entry from the top of the listener's tag context, the enclosing tag; null when
        // fewer than two tags are open.
        return listener.getTagContext().size() < 2 ? null : (String) listener.getTagContext().get(listener.getTagContext().size() - 2);
    }
    
    public final int getCurrentShapeType() {
        OdfDrawingStyle drawingStyle = (OdfDrawingStyle) shapeStack.peek();
        // Returns the top model's edgeTop, or 0 when peek yields null.
        return drawingStyle != null ? drawingStyle.edgeTop : 0;
    }   
    
    
    /**
     * Builds the effective properties for a style in three layers: the family's default style,
     * then the parent style, then the named style itself. The result starts as a copy of the first
     * layer found, and each later layer is merged into it with copyFrom(..., true). Each layer's
     * raw properties are parsed once and cached in graphicProperties under its name.
     */
    public final ShapeProperties getGraphicProperties(String styleName) {
        ShapeProperties graphicProperties = null;
        String parentName = null;
        String styleFamily = null;
        OdfElement graphicPrObj = null;
        // The named style is looked up in style root 1; the parent style and the default-style
        // elements are looked up in root 0.
        OdfElement style = this.styleTree.getStyleRoot(1).findStyle(styleName);
                      
        if (style != null) {
        	styleFamily = style.family;
        	parentName = style.parentStyleName;
            List gpList = style.getChildren("graphic-properties");
            graphicPrObj = gpList != null && gpList.size() > 0 ? (OdfElement) gpList.get(0) : null;
            
            if (graphicPrObj != null) {

                // Parsed only on first request; later calls reuse the cached entry keyed by style
                // name.
                if (this.graphicProperties.get(styleName) == null) {
                    this.applyGraphicProperties(styleName, graphicPrObj);
                }
            }
            // Only the "graphic" and "chart" families get a default-style layer, cached under the
            // family name.
            if (styleFamily.equals("graphic")) {
                graphicPrObj = this.findStyleElement("default-style", styleFamily, "graphic-properties");
                
                if (graphicPrObj != null && this.graphicProperties.get(styleFamily) == null) {
                    this.applyGraphicProperties(styleFamily, graphicPrObj);
                }
            } else if(styleFamily.equals("chart")) {
            	graphicPrObj = this.findStyleElement("default-style", styleFamily, "graphic-properties");
                
                if (graphicPrObj != null && this.graphicProperties.get(styleFamily) == null) {
                    this.applyGraphicProperties(styleFamily, graphicPrObj);
                }
            }

            if (parentName != null) {                
            	List propList = this.styleTree.getStyleRoot(0).findStyle(parentName).getChildren("graphic-properties");
                OdfElement parentGPrObj = null;

                if (propList != null && propList.size() > 0) {
                    parentGPrObj = (OdfElement) propList.get(0);
                } 
                
                if (parentGPrObj != null && this.graphicProperties.get(parentName) == null) {
                    this.applyGraphicProperties(parentName, parentGPrObj);
                }
            }
        }
        
        // Cached objects are never the receiver of copyFrom here; merging always happens on the
        // copy held in the local result.
        if (styleFamily != null) {
            ShapeProperties gp = (ShapeProperties) this.graphicProperties.get(styleFamily);
                
            if (gp != null) {
                graphicProperties = gp.copy();
            }
        }

        if (parentName != null) {
            ShapeProperties parentGp = (ShapeProperties) this.graphicProperties.get(parentName);

            if (graphicProperties == null) {
                if (parentGp != null) {
                    graphicProperties = parentGp.copy();
                }
            } else if (parentGp != null) {
                graphicProperties.copyFrom(parentGp.copy(), true);
            }
        }
             
        // Runs even when the style was not found, so a previously cached entry for this name can
        // still be returned; with no layers at all the result is null.
        ShapeProperties propGp = (ShapeProperties) this.graphicProperties.get(styleName);

        if (propGp != null) {
            if (graphicProperties == null) {
                graphicProperties = propGp.copy();
            } else {
                graphicProperties.copyFrom(propGp.copy(), true);
            }
        }       

        return graphicProperties;
    }
    
    
    /**
     * Returns the first content child of the first default-style element in root 0 whose family
     * matches name; it returns null when the list is missing, no family matches, or the match has
     * no such child.
     */
    private final OdfElement findStyleElement(String tagName, String name, String content) {
        OdfElement ret = null;
        List eles = this.styleTree.getStyleRoot(0).getChildren(tagName);
     
        if (eles != null) { 
            for (int i = 0; i < eles.size(); i++) {
                if (((OdfElement) eles.get(i)).family.equals(name)) {
                    List contents = ((OdfElement) eles.get(i)).getChildren(content);
                    return contents.size() > 0 ? (OdfElement) contents.get(0) : null;
                }
            }    
        } else {
        	return ret;
        }
        return null;
    }
        
    /**
     * Parses one graphic-properties element into a ShapeProperties, one attribute at a time, and
     * stores the result under styleName in the property map's settings.
     */
    private final void applyGraphicProperties(String styleName, OdfElement graphicPrObj) {
        ShapePropertyMap graphicPrObjMap = new ShapePropertyMap(this.listener, this);
        ShapeProperties graphicPr = new ShapeProperties();
  
        for (Iterator iter = graphicPrObj.attributes.keySet().iterator(); iter.hasNext();) {
            String prop = (String) iter.next();
            String value = graphicPrObj.attributes.get(prop);
            // A shadow attribute with value hidden or visible is renamed so that it reaches the
            // drawshadow handler instead of the shadow handler.
            if (prop.equals("shadow") && (value.equals("hidden") || value.equals("visible"))) {
                prop = "drawshadow";
            } 
            PropertyHandler changer = (PropertyHandler) graphicPrObjMap.handlers.get(prop);

            if (changer != null) {
                // Each handler's result is merged into the accumulating properties, so later
                // attributes build on earlier ones.
                graphicPr.copyFrom(changer.applyToFrame(graphicPr, prop, value), true);
            } else {
                System.err.println("[[Unhandled Drawing Tag(GraphicPropertiesCustomAction) : " + prop + "]]");
            }
        }  
        graphicPrObjMap.settings.graphicProperties.put(styleName, graphicPr);
    }
    
    /**
     * 쉐이프의 스타일을 얻어옵니다.
     * @param styleName
     * @return
     */
    public final ConnectorProperties getGraphicStyle(String styleName) {
        OdfElement stylePrObj = this.styleTree == null ? null : this.styleTree.getStyleRoot(0).findStyle(styleName);

        // Builds an entry only when the style exists and nothing is cached under that name yet;
        // otherwise it returns whatever is cached, possibly null.
        if (stylePrObj != null && (ConnectorProperties) this.graphicStyles.get(styleName) == null) {
            // The element's tag name picks the handler set: 1 to 9 for gradient through
            // stroke-dash, and 0 for any other tag.
            int styleType = 0;
            String styleTagName = stylePrObj.tagName;
            
            if (styleTagName.equals("gradient")) {
                styleType = 1;
            } else if (styleTagName.equals("linearGradient")) {
                styleType = 2;
            } else if (styleTagName.equals("radialGradient")) {
                styleType = 3;
            } else if (styleTagName.equals("stop")) {
                styleType = 4;
            } else if (styleTagName.equals("hatch")) {
                styleType = 5;
            } else if (styleTagName.equals("fill-image")) {
                styleType = 6;
            } else if (styleTagName.equals("opacity")) {
                styleType = 7;
            } else if (styleTagName.equals("marker")) {
                styleType = 8;
            } else if (styleTagName.equals("stroke-dash")) {
                styleType = 9;
            }         
            
            TypedPropertyMap styleTypeMap = new TypedPropertyMap(this.listener, this, styleType);
            ConnectorProperties styleProp = new ConnectorProperties();  
    
            for (Iterator iter = stylePrObj.attributes.keySet().iterator(); iter.hasNext();) {
                String name = (String) iter.next();
                String value = stylePrObj.attributes.get(name);           
                PropertyHandler changer = (PropertyHandler) styleTypeMap.handlers.get(name);

                if (changer != null) {               
                    styleProp.copyFrom(changer.applyToShape(styleProp, name, value), true);
                } else {
                    System.err.println("[[Unhandled Drawing Tag(GraphicStylePropertiesCustomAction) : " + name + "]]");
                }
            }     
            styleTypeMap.settings.graphicStyles.put(styleName, styleProp);
        }
                
        // Entries registered elsewhere, such as fill images stored by FillImageAction, are
        // returned from here as well.
        return (ConnectorProperties) this.graphicStyles.get(styleName);
    }
}
