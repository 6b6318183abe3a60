/*
 * Reads the outer parts of a slide, layout, master or notes part into the importer's current
 * Slide: hidden and master-shape flags, name, background, colour map, transition and animation
 * timing. For transition and timing, startElement calls importer.startCapture(this), and their
 * descendants then arrive through captureStart, captureText and captureEnd. captureTransition
 * chooses the mode. In transition mode only the first effect name and its dir are kept. In timing
 * mode every element is rebuilt as a DocElement tree through the elements stack, and finished
 * top-level tnLst and bldLst trees are stored in slide.timing.
 */
package com.tf.show.filter.drawingml.image;

import com.tf.drawing.ColorMap;
import com.tf.drawing.ColorSchemeKey;
import com.tf.drawing.FillFormat;
import com.tf.show.doc.Layout;
import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideLayoutType;
import com.tf.show.doc.SlideTiming;
import com.tf.show.doc.SlideTransition;
import com.tf.show.doc.anim.CTBuildList;
import com.tf.show.doc.anim.CTTLBuildDiagram;
import com.tf.show.doc.anim.CTTLBuildParagraph;
import com.tf.show.doc.anim.CTTLCommonTimeNodeData;
import com.tf.show.doc.anim.CTTLGraphicalObjectBuild;
import com.tf.show.doc.anim.CTTLOleBuildChart;
import com.tf.show.doc.anim.CTTLShapeTargetElement;
import com.tf.show.doc.anim.CTTLTimeTargetElement;
import com.tf.show.doc.anim.CTTimeNodeList;
import com.tf.show.doc.anim.DocElement;
import com.tf.show.doc.anim.DocTextNode;
import com.tf.show.doc.anim.ShowAnimationNode;
import com.tf.show.doc.drawingmodel.ShowAutoShape;

import java.util.ArrayList;

import org.xml.sax.Attributes;

/**
 * 슬라이드 파트의 바깥: 숨김, 이름, 배경, 색 대응표, 화면 전환, 애니메이션 타이밍.
 * 타이밍은 요소 그대로 (태그마다 알맞은 CT 요소로) 모은다.
 */
final class SlidePartHandler extends DrawingMLTagHandler implements DrawingMLImporter.CapturingHandler {

    /**
     * createElement makes a ShowAnimationNode for these names, checked only after the specific CT
     * element names.
     */
    private static final String[] ANIMATION_NODES = { "par", "seq", "excl", "anim", "animClr", "animEffect",
        "animMotion", "animRot", "animScale", "set", "audio", "video", "cmd" };

    /** 모으고 있는 요소들, 바깥부터 */
    private final ArrayList<DocElement> elements = new ArrayList<DocElement>();

    /**
     * Created at a transition start tag and handed to the slide at its end tag; null otherwise,
     * which captureStart checks.
     */
    private SlideTransition transition;

    /**
     * Set true by transition and false by timing; the capture callbacks use it to tell the two
     * modes apart.
     */
    private boolean captureTransition;

    SlidePartHandler(DrawingMLImporter importer) {
        super(importer);
    }

    /**
     * Looked up on every call, so it always gives the part the main handler is filling.
     */
    private Slide slide() {
        return importer.mainHandler.currentSlide;
    }

    @Override
    public void startElement(String uri, Attributes attributes) {
        String tag = importer.getTagName(0);
        Slide slide = slide();
        if ("sld".equals(tag) || "sldLayout".equals(tag) || "sldMaster".equals(tag) || "notes".equals(tag)) {
            // Either "0" or "false" hides the slide, but showMasterSp is turned off only by "0".
            if ("0".equals(attributes.getValue("show")) || "false".equals(attributes.getValue("show"))) {
                slide.hidden = true;
            }
            if ("0".equals(attributes.getValue("showMasterSp"))) {
                slide.linkInfo.followMasterShapes = false;
            }
            if ("sldLayout".equals(tag) && slide instanceof Layout) {
                ((Layout) slide).layoutType = SlideLayoutType.fromXml(attributes.getValue("type"));
            }
        } else if ("cSld".equals(tag)) {
            if (attributes.getValue("name") != null) {
                slide.name = attributes.getValue("name");
            }
        } else if ("bg".equals(tag)) {
            // The background is an auto shape owned by the slide. Following the master's
            // background stops as soon as bg appears, before any fill is known; a bgRef end then
            // fills it.
            ShowAutoShape background = new ShowAutoShape(1);
            background.setContainer(slide);
            slide.background = background;
            slide.setFollowMasterBackground(false);
        } else if ("clrMap".equals(tag) || "overrideClrMapping".equals(tag)) {
            ColorMap map = new ColorMap();
            for (int i = 0; i < attributes.getLength(); i++) {
                try {
                    // Only attributes whose local name and value are both ColorSchemeKey names
                    // become mappings; valueOf throws for the rest and they are skipped. A tag
                    // with no such attributes still replaces slide.colorMap with an empty map.
                    map.putMapping(ColorSchemeKey.valueOf(attributes.getLocalName(i)),
                        ColorSchemeKey.valueOf(attributes.getValue(i)));
                } catch (RuntimeException e) {
                    // attributes that are not colour slots are not mappings
                }
            }
            slide.colorMap = map;
        } else if ("transition".equals(tag)) {
            transition = new SlideTransition();
            String speed = attributes.getValue("spd");
            // slow gives 0, med gives 1, and any other or missing value gives 2.
            transition.speed = "slow".equals(speed) ? 0 : "med".equals(speed) ? 1 : 2;
            if ("0".equals(attributes.getValue("advClick"))) {
                transition.advanceOnClick = false;
            }
            String time = attributes.getValue("advTm");
            if (time != null) {
                // advTm is parsed as an int, so a non-numeric value throws NumberFormatException.
                transition.advanceAfterTime = Integer.parseInt(time.trim());
            }
            captureTransition = true;
            importer.startCapture(this);
        } else if ("timing".equals(tag)) {
            captureTransition = false;
            // Clearing drops anything left on the stack, so a new timing tree never nests under
            // old elements.
            elements.clear();
            importer.startCapture(this);
        }
    }

    @Override
    public void endElement(String tagName) {
        // Clearing the field afterwards makes any later captureStart in transition mode do
        // nothing.
        if ("transition".equals(tagName)) {
            // With alternate content the last transition read (the plain one) stands.
            slide().transition = transition;
            transition = null;
        } else if ("bgRef".equals(tagName)) {
            // The colour read inside bgRef by other handlers is waiting in the drawing state's
            // baseColor.
            applyBackgroundReference();
        }
    }

    // ----- 모으기 ------------------------------------------------------------------------------

    @Override
    public void captureStart(String name, Attributes attributes) {
        if (captureTransition) {
            // The first child other than sndAc sets the effect type and its dir; later children
            // are ignored because type is already set.
            if (transition != null && transition.type == null && !"sndAc".equals(name)) {
                transition.type = name;
                String dir = attributes.getValue("dir");
                transition.direction = dir;
            }
            return;
        }
        // Attributes are copied by qualified name; the element is appended to the innermost open
        // parent and then becomes the new innermost.
        DocElement element = createElement(name);
        for (int i = 0; i < attributes.getLength(); i++) {
            element.setAttributeValue(attributes.getQName(i), attributes.getValue(i));
        }
        if (!elements.isEmpty()) {
            elements.get(elements.size() - 1).appendChildNode(element);
        }
        elements.add(element);
    }

    @Override
    public void captureEnd(String name) {
        if (captureTransition) {
            return;
        }
        // Pops the element; an empty stack means it was top-level. Only a tnLst or bldLst is
        // stored, and a SlideTiming is created on first need; any other top-level element is
        // dropped.
        DocElement element = elements.remove(elements.size() - 1);
        if (elements.isEmpty()) {
            Slide slide = slide();
            if (slide.timing == null) {
                slide.timing = new SlideTiming();
            }
            if (element instanceof CTTimeNodeList) {
                slide.timing.setTimeNodeList((CTTimeNodeList) element);
            } else if (element instanceof CTBuildList) {
                slide.timing.setBuildList((CTBuildList) element);
            }
        }
    }

    @Override
    public void captureText(char[] ch, int start, int length) {
        if (captureTransition || elements.isEmpty()) {
            return;
        }
        DocElement element = elements.get(elements.size() - 1);
        String text = new String(ch, start, length);
        DocTextNode node = element.getTextNode();
        // SAX may deliver one text in several chunks, so each chunk is appended to the innermost
        // element's existing text.
        element.setTextNode(new DocTextNode(node == null ? text : node.getText() + text));
    }

    /**
     * Known timing names get their CT class, animation names a ShowAnimationNode, and anything
     * else a plain DocElement.
     */
    private static DocElement createElement(String name) {
        if ("tnLst".equals(name)) {
            return new CTTimeNodeList(name);
        } else if ("bldLst".equals(name)) {
            return new CTBuildList(name);
        } else if ("cTn".equals(name)) {
            return new CTTLCommonTimeNodeData(name);
        } else if ("tgtEl".equals(name)) {
            return new CTTLTimeTargetElement(name);
        } else if ("spTgt".equals(name)) {
            return new CTTLShapeTargetElement(name);
        } else if ("bldP".equals(name)) {
            return new CTTLBuildParagraph(name);
        } else if ("bldOleChart".equals(name)) {
            return new CTTLOleBuildChart(name);
        } else if ("bldGraphic".equals(name)) {
            return new CTTLGraphicalObjectBuild(name);
        } else if ("bldDgm".equals(name)) {
            return new CTTLBuildDiagram(name);
        }
        for (String node : ANIMATION_NODES) {
            if (node.equals(name)) {
                return new ShowAnimationNode(name);
            }
        }
        return new DocElement(name);
    }

    /**
     * 배경 참조 (bgRef) 의 색으로 배경을 채운다.
     */
    private void applyBackgroundReference() {
        Slide slide = slide();
        // Nothing happens without a background shape or without a colour read from the reference;
        // the fill uses type 0 with that colour.
        if (slide.background != null && getDrawingState().baseColor != null) {
            FillFormat fill = new FillFormat();
            fill.setFilled(true);
            fill.setFillType(0);
            fill.setColor(getDrawingState().baseColor);
            slide.background.setFillFormat(fill);
        }
    }
}
