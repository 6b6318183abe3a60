/*
 * Acts as the SAX handler for DrawingML and PresentationML parts. Each element's local name is
 * looked up in a map of tag handlers, which receive its start, end and text events. A stack of
 * open tag names lets handlers ask for parents and ancestors. A stack of shapes tracks the shape
 * being read inside groups, and a shared DrawingState carries half-built formats from one handler
 * to another. A handler can call startCapture to receive every nested event itself, bypassing the
 * map, until its own element closes.
 */
package com.tf.show.filter.drawingml.image;

import com.tf.drawing.IShape;
import com.tf.show.filter.xml.im.PptxHandler;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 슬라이드/레이아웃/마스터/노트 파트의 XML 을 읽어 태그 이름마다 정해진 처리기에 넘긴다.
 * 읽은 결과는 mainHandler 의 현재 슬라이드에 들어간다.
 */
public class DrawingMLImporter extends DefaultHandler {

    /** 패키지를 읽는 곳 (현재 슬라이드, 표, 묶음) */
    public final PptxHandler mainHandler;

    /**
     * One state object shared by all handlers. For example, a colour element's end puts its colour
     * into the fill that the solidFill start left here.
     */
    final DrawingState state = new DrawingState();

    /**
     * Maps a local tag name to its handler. A name registered twice keeps the last handler, so
     * registration order decides.
     */
    private final HashMap<String, DrawingMLTagHandler> handlers = new HashMap<String, DrawingMLTagHandler>();

    /**
     * Names of the open elements, innermost last. startElement pushes before dispatching and
     * endElement pops after, so during any handler call the current tag is on top.
     */
    private final ArrayList<String> tagStack = new ArrayList<String>();

    /** 읽고 있는 도형들, 묶음 안의 도형이면 묶음 위에 쌓인다 */
    private final ArrayList<IShape> shapeStack = new ArrayList<IShape>();

    /** 처리기 없이 그대로 모으는 요소 (애니메이션 타이밍) 를 읽는 중이면 그 처리기 */
    private DrawingMLTagHandler capture;

    /**
     * The stack size when capture began, which counts the capturing element itself; events from
     * nested elements happen at a greater size.
     */
    private int captureDepth;

    public DrawingMLImporter(PptxHandler mainHandler) {
        this.mainHandler = mainHandler;
        ShapeTreeHandler shapes = new ShapeTreeHandler(this);
        // Names are matched without namespace, so the same local name in different namespaces
        // reaches the same handler.
        register(shapes, "sp", "pic", "cxnSp", "grpSp", "graphicFrame", "cNvPr", "cNvSpPr", "ph", "xfrm", "off", "ext",
            "chOff", "chExt", "prstGeom", "spPr", "grpSpPr", "blip", "hlinkClick", "lnRef", "fillRef", "effectRef",
            "fontRef");
        FillHandler fills = new FillHandler(this);
        register(fills, "solidFill", "noFill", "ln", "srgbClr", "schemeClr", "prstClr", "sysClr", "alpha",
            "lumMod", "lumOff", "tint", "shade", "outerShdw");
        TextHandler text = new TextHandler(this);
        register(text, "txBody", "lstStyle", "lvl1pPr", "lvl2pPr", "lvl3pPr", "lvl4pPr", "lvl5pPr", "lvl6pPr",
            "lvl7pPr", "lvl8pPr", "lvl9pPr", "defPPr", "p", "pPr", "r", "rPr", "defRPr", "endParaRPr", "t", "br",
            "fld", "buNone", "buChar", "buAutoNum", "buFont", "buSzPct", "latin", "ea", "cs", "sym", "titleStyle",
            "bodyStyle", "otherStyle", "notesStyle", "spcBef", "spcAft", "lnSpc", "spcPct", "spcPts", "tab");
        TableHandler table = new TableHandler(this);
        register(table, "tbl", "tblPr", "tblGrid", "gridCol", "tr", "tc", "tcPr", "tableStyleId");
        SlidePartHandler slide = new SlidePartHandler(this);
        register(slide, "sld", "sldLayout", "sldMaster", "notes", "cSld", "bg", "bgPr", "bgRef", "clrMap",
            "overrideClrMapping", "transition", "timing");
        handlers.put("blipFill", new BlipFillHandler(this));
        handlers.put("bodyPr", new TextBodyPropertiesHandler(this));
        handlers.put("blue", new ColorPercentOperationHandler(this));
        handlers.put("blueMod", new ColorPercentOperationAltHandler(this));
        handlers.put("blueOff", new ColorPercentOperationThirdHandler(this));
    }

    private void register(DrawingMLTagHandler handler, String... names) {
        for (String name : names) {
            handlers.put(name, handler);
        }
    }

    /**
     * 자식 요소들을 처리기 없이 받겠다는 처리기를 둔다 (끝 태그에서 풀린다).
     */
    final void startCapture(DrawingMLTagHandler handler) {
        // Must be called from the capturing handler's startElement: the recorded depth assumes its
        // element is already on the stack, and that element's own end tag releases the capture.
        capture = handler;
        captureDepth = tagStack.size();
    }

    // ----- SAX --------------------------------------------------------------------------------

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Namespace-aware parsers give localName. Otherwise the prefix is cut from qName, so
        // a:srgbClr becomes srgbClr.
        String name = localName != null && localName.length() > 0 ? localName : stripPrefix(qName);
        tagStack.add(name);
        // While capturing, nested starts go only to the capturing handler, which must implement
        // CapturingHandler. The name is still pushed so the depths stay right.
        if (capture != null) {
            ((CapturingHandler) capture).captureStart(name, attributes);
            return;
        }
        DrawingMLTagHandler handler = handlers.get(name);
        if (handler != null) {
            handler.startElement(uri, attributes);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String name = localName != null && localName.length() > 0 ? localName : stripPrefix(qName);
        if (capture != null) {
            // A size above the capture depth means a nested element is ending, so the event is
            // forwarded and the name popped. At the capturing element's own end, capture is
            // cleared and the element ends through its registered handler like any other.
            if (tagStack.size() > captureDepth) {
                ((CapturingHandler) capture).captureEnd(name);
                tagStack.remove(tagStack.size() - 1);
                return;
            }
            capture = null;
        }
        DrawingMLTagHandler handler = handlers.get(name);
        if (handler != null) {
            handler.endElement(name);
        }
        // Popped only after the handler runs, so endElement still sees the ended tag as the
        // current tag and its parent through getParentTagName.
        tagStack.remove(tagStack.size() - 1);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // Text outside any element is dropped.
        if (tagStack.isEmpty()) {
            return;
        }
        if (capture != null) {
            ((CapturingHandler) capture).captureText(ch, start, length);
            return;
        }
        // Text goes to the handler of the innermost open element, so the characters inside t reach
        // the handler registered for t.
        DrawingMLTagHandler handler = handlers.get(tagStack.get(tagStack.size() - 1));
        if (handler != null) {
            handler.characters(ch, start, length);
        }
    }

    private static String stripPrefix(String qName) {
        int colon = qName.indexOf(':');
        return colon < 0 ? qName : qName.substring(colon + 1);
    }

    // ----- 상태 -------------------------------------------------------------------------------

    /**
     * 지금 태그의 바깥 태그 이름, 없으면 "".
     */
    final String getParentTagName() {
        int size = tagStack.size();
        // Second from the top, because the top is the current tag.
        return size >= 2 ? tagStack.get(size - 2) : "";
    }

    /**
     * 지금 태그에서 depth 만큼 바깥의 태그 이름 (0 이면 지금 태그), 없으면 "".
     */
    final String getTagName(int depth) {
        int index = tagStack.size() - 1 - depth;
        return index >= 0 ? tagStack.get(index) : "";
    }

    /**
     * 태그 이름이 지금 태그의 바깥 어딘가에 있는지.
     */
    final boolean isInside(String name) {
        // Starts one below the top so the current tag itself does not count as an ancestor.
        for (int i = tagStack.size() - 2; i >= 0; i--) {
            if (tagStack.get(i).equals(name)) {
                return true;
            }
        }
        return false;
    }

    final IShape getCurrentShape() {
        return shapeStack.isEmpty() ? null : shapeStack.get(shapeStack.size() - 1);
    }

    final void pushShape(IShape shape) {
        shapeStack.add(shape);
    }

    /**
     * Throws on an empty stack, so every pop needs an earlier push.
     */
    final IShape popShape() {
        return shapeStack.remove(shapeStack.size() - 1);
    }

    /**
     * 읽고 있는 도형의 바깥 도형 (묶음), 없으면 null.
     */
    final IShape getParentShape() {
        int size = shapeStack.size();
        return size >= 2 ? shapeStack.get(size - 2) : null;
    }

    /** 자식 요소를 그대로 받는 처리기 */
    interface CapturingHandler {

        void captureStart(String name, Attributes attributes);

        void captureEnd(String name);

        void captureText(char[] ch, int start, int length);
    }
}
