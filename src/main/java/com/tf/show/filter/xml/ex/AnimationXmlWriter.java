/*
 * Writes an animation element tree as XML, depth first. writeElement starts the recursion, and
 * writeElementRecursive decides for each element what to do: skip it, write it in a special way,
 * or write it generically with its attributes followed by either its children or its text. Color
 * elements are written only after findTargetShape resolves a shape. It does this by climbing to
 * the enclosing ShowAnimationNode, searching down for the first shape target, and looking its spid
 * up in the owner cluster. Embedded audio is handed to MediaWriter. The namespace of each start
 * tag depends on the element name and on a flag passed down from the parent.
 */
package com.tf.show.filter.xml.ex;

import com.tf.base.TFLog;
import com.tf.drawing.Cluster;
import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.io.xml.XmlWriter;
import com.tf.show.doc.Slide;
import com.tf.show.doc.anim.CTBuildList;
import com.tf.show.doc.anim.CTEmbeddedWAVAudioFile;
import com.tf.show.doc.anim.CTTLBuildDiagram;
import com.tf.show.doc.anim.CTTLBuildParagraph;
import com.tf.show.doc.anim.CTTLGraphicalObjectBuild;
import com.tf.show.doc.anim.CTTLOleBuildChart;
import com.tf.show.doc.anim.CTTLShapeTargetElement;
import com.tf.show.doc.anim.CustomElement;
import com.tf.show.doc.anim.DocAttribute;
import com.tf.show.doc.anim.DocElement;
import com.tf.show.doc.anim.DocTextNode;
import com.tf.show.doc.anim.STRelationshipId;
import com.tf.show.doc.anim.ShowAnimationNode;
import com.tf.show.doc.anim.SimpleTypeEnum;
import com.tf.show.filter.xml.ex.relation.RelationSet;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/**
 * Writes animation document elements as XML.
 */
abstract class AnimationXmlWriter {
    
    /**
     * Starts with revert false, so the root opens in the presentation namespace unless it is named
     * hncExtTransition.
     */
    public static void writeElement(XmlWriter out, DocElement docElement, Cluster owner, RelationSet partReferences) 
    throws IOException {
        writeElementRecursive(out, docElement, owner, partReferences, false);
    }
    
    /**
     * The revert flag picks only this element's own tag namespace. It is recomputed for the next
     * level from this element's attributes, so the 2010 namespace reaches direct children only.
     */
    private static void writeElementRecursive(XmlWriter out, DocElement docElement, Cluster owner, RelationSet partReferences, boolean revert) 
    throws IOException {
        boolean write = true;
        // children of an element with a "p14:dur" attribute use the 2010 namespace
        boolean revertChildren = false;
        
        if (docElement instanceof CustomElement) {
            Object object = ((CustomElement)docElement).getObject();
            if (object instanceof MSOColor) {
                // The color is written only if the animation it belongs to targets a shape that
                // exists in owner. Otherwise nothing is emitted for this element and the failure
                // is only logged.
                IShape shape = findTargetShape(docElement, owner);
                if (shape != null) {
                    out.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", docElement.getName());
                    MSOColor msoColor = (MSOColor)object;
                    // The MSOColor is converted to a DrawingML color, then to color XML, which is
                    // inserted raw inside the tag.
                    ThemeXmlWriter.writeRaw(out, ThemeXmlWriter.toColorXml(TextBodyWriter.toDrawingMLColor(msoColor)));
                    out.endTag();
                } else {
                    TFLog.debug(TFLog.Category.SHOW, "Can`t find target Shape : Wrong shape ID..");
                }
            }
            // custom elements are never written as generic elements
            write = false;
        } else if (docElement instanceof CTEmbeddedWAVAudioFile) {
            // The owner must be a Slide here, because any other Cluster fails the cast.
            MediaWriter.writeEmbeddedWav(out, partReferences, ((Slide)owner).doc, (CTEmbeddedWAVAudioFile)docElement);
            write = false;
        } else if (docElement instanceof CTBuildList) {
            // A build list is written only if at least one child is a paragraph build. A list
            // holding only chart, graphic or diagram builds is dropped entirely, and those builds
            // are dropped anyway when the list is written.
            List list = docElement.getChildNodes();
            write = false;
            for (Iterator it = list.iterator(); it.hasNext();) {
                if (((DocElement)it.next()) instanceof CTTLBuildParagraph) {
                    write = true;
                    break;
                }
            }
        } else if (docElement instanceof CTTLOleBuildChart 
                || docElement instanceof CTTLGraphicalObjectBuild
                || docElement instanceof CTTLBuildDiagram) {
            // These build kinds are never written, and neither are their subtrees.
            write = false;
        }
        if (!write) {
            return;
        }
        
        // hncExtTransition always takes the vendor namespace, even when revert is set.
        if (docElement.getName().equals("hncExtTransition")) {
            out.startTag("http://schemas.vendor.example/office/presentation/8.0", docElement.getName());
        } else if (revert) {
            out.startTag("http://schemas.microsoft.com/office/powerpoint/2010/main", docElement.getName());
        } else {
            out.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", docElement.getName());
        }
        List attributes = docElement.getAttributes();
        Iterator it = attributes.iterator();
        while(it.hasNext()) {
            DocAttribute attribute = (DocAttribute)it.next();
            String name = attribute.getName();
            // Only hslDur and Ignorable get an explicit namespace. Every other name is written as
            // it stands, so a prefixed name such as p14:dur keeps its prefix text.
            if (name.equals("hslDur")) {
                out.attribute("http://schemas.vendor.example/office/presentation/8.0", name, formatValue(attribute.getValue()));
                
            } else if (name.equals("Ignorable")) {
                out.attribute("http://schemas.openxmlformats.org/markup-compatibility/2006", name, formatValue(attribute.getValue()));
                
            } else {
                // p14:dur is still written as an ordinary attribute. It also switches the
                // namespace for the children written below.
                if (name.equals("p14:dur")) {
                    revertChildren = true;
                }
                
                out.writeAttribute(name, formatValue(attribute.getValue()));
            }
        }
        List list = docElement.getChildNodes();
        // Children and text exclusively: the text node is written only when the element has no
        // children.
        if (!list.isEmpty()) {
            for (it = list.iterator(); it.hasNext();) {
                writeElementRecursive(out, (DocElement)it.next(), owner, partReferences, revertChildren);
            }
        } else {
            DocTextNode textNode = docElement.getTextNode();
            if (textNode != null) {
                out.text(textNode.getText());
            }
        }
        // This closes the tag opened above, after all children, so the nesting is preserved.
        out.endTag();
    }
    
    /**
     * Examples: null gives an empty string, Boolean.TRUE gives "1", FALSE gives "0", enums give
     * value(), relationship ids give their value field, and anything else gives toString().
     */
    private static String formatValue(Object obj) {
        if (obj == null) {
            return "";
        } else if (obj instanceof SimpleTypeEnum) {
            return ((SimpleTypeEnum)obj).value();
        } else if (obj instanceof Boolean) {
            return ((Boolean)obj).booleanValue() ? "1" : "0";
        } else if (obj instanceof STRelationshipId) {
            return ((STRelationshipId)obj).value;
        } else {
            return obj.toString();
        }
    }
    
    /**
     * Returns null when there is no ancestor animation node, no shape target under it, no spid, or
     * a spid that is not a number. For example, a spid of "12" is parsed to 12L and passed to
     * getShapeById(12).
     */
    private static IShape findTargetShape(DocElement docElement, Cluster owner) {
        ShowAnimationNode animationNode = findAnimationNode(docElement);
        CTTLShapeTargetElement shapeTargetElement = findShapeTarget(animationNode);
        if (shapeTargetElement != null) {
            Object spid = shapeTargetElement.getAttributeValue("spid");
            if (spid != null) {
                Long target = null;
                if (spid instanceof Long) {
                    target = (Long)spid;
                } else {
                    try {
                        target = Long.valueOf(spid.toString());
                    } catch (NumberFormatException e) {
                        // not a shape id; no target.
                    }
                }
                if (target != null) {
                    return owner.getShapeById(target.longValue());
                }
            }
        }
        return null;
    }
    
    /**
     * The search starts with the element itself, then follows parents until a match or the root,
     * where it returns null.
     */
    private static ShowAnimationNode findAnimationNode(DocElement docElement) {
        while(true) {
            if (docElement instanceof ShowAnimationNode) {
                return (ShowAnimationNode)docElement;
            }
            docElement = docElement.getParentNode();
            if (docElement == null) {
                return null;
            }
        }
    }
    
    /**
     * Pre-order depth-first search that returns the first match in child order. A null input
     * returns null, which is how a missing animation node ends as no target.
     */
    private static CTTLShapeTargetElement findShapeTarget(DocElement docElement) {
        if (docElement instanceof CTTLShapeTargetElement) {
            return (CTTLShapeTargetElement)docElement;
        } else if (docElement != null) {
            for (Iterator it = docElement.getChildNodes().iterator(); it.hasNext();) {
                docElement = findShapeTarget((DocElement)it.next());
                if (docElement != null) {
                    return (CTTLShapeTargetElement)docElement;
                }
            }
        }
        
        return null;
    }
}
