/*
 * Writes one DrawingML model element as XML, picking a subclass exporter by the model object's
 * type. export first renders the attributes and the children into separate buffers, then writes
 * the start tag. It closes the tag with "/>" when the children buffer is empty, or writes the
 * children and an end tag otherwise. A plain DrawingMLTagExporter hands its attributes and
 * children to the type-specific exporter that forObject builds. Subclasses override
 * exportAttributes and exportElements themselves and share the write, escape and exportAttribute
 * helpers.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import java.io.IOException;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.io.Writer;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlip;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlipFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLineProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTNonVisualDrawingProps;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTNonVisualPictureProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPicture;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPictureNonVisual;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPoint2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPositiveSize2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTRelativeRect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTScene3D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTShape3D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTShapeProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTransform2D;

/**
 * Writes one element of the DrawingML model as XML: the start tag with the element's
 * attributes, its child elements, and the end tag (an empty element when it has no children).
 * Nothing is written for a null element. The exporter made for an element without a name
 * takes the element's own name (spPr for shape properties ...), and writes what the element's
 * own exporter writes.
 */
public class DrawingMLTagExporter {

    /** the prefix of the DrawingML main namespace, which the elements inside others take */
    protected static final String DRAWINGML_PREFIX = "a";

    /**
     * Local name of the element; when null, export writes nothing, which happens when the
     * one-argument constructor meets a type defaultName does not know.
     */
    private final String name;

    private final Object object;

    /**
     * Prefix for the qualified name, not a namespace URI; null or empty gives an unprefixed tag.
     */
    private final String namespace;

    /**
     * Takes the name from defaultName, so for a point, positive size or relative rect (which have
     * no default name) export writes nothing at all.
     */
    public DrawingMLTagExporter(Object object, String namespace) {
        this(defaultName(object), object, namespace);
    }

    public DrawingMLTagExporter(String name, Object object, String namespace) {
        this.name = name;
        this.object = object;
        this.namespace = namespace;
    }

    public final Object getObject() {
        return object;
    }

    public final String getName() {
        return name;
    }

    /** the prefix of the element's namespace */
    public final String getNamespace() {
        return namespace;
    }

    /**
     * Returns without writing on a null object or a null name, so callers can pass optional
     * children unchecked.
     */
    public void export(Writer writer) {
        if (object == null || name == null) {
            return;
        }
        // Both buffers are filled before anything reaches the writer, because the self-closing
        // choice needs the children's length, and an exception thrown while rendering leaves the
        // writer untouched.
        StringWriter attributes = new StringWriter();
        exportAttributes(attributes);
        StringWriter elements = new StringWriter();
        exportElements(elements);
        // For example, namespace "a" and name "spPr" give "a:spPr"; a null or empty namespace
        // gives just "spPr".
        String qName = namespace == null || namespace.length() == 0 ? name : namespace + ":" + name;
        // Each attribute written by exportAttribute starts with its own space, so appending the
        // buffer directly yields <a:spPr rot="0".
        write(writer, "<" + qName + attributes);
        // No children gives e.g. <a:blip r:embed="x"/>, otherwise <a:spPr ...>...</a:spPr>.
        if (elements.getBuffer().length() == 0) {
            write(writer, "/>");
        } else {
            write(writer, ">" + elements + "</" + qName + ">");
        }
    }

    /** Writes the element's attributes, each as exportAttribute does. */
    protected void exportAttributes(Writer writer) {
        DrawingMLTagExporter exporter = forObject();
        if (exporter != null) {
            exporter.exportAttributes(writer);
        }
    }

    /** Writes the element's children. */
    protected void exportElements(Writer writer) {
        DrawingMLTagExporter exporter = forObject();
        if (exporter != null) {
            exporter.exportElements(writer);
        }
    }

    /** Writes name="value", nothing for a null value. */
    protected void exportAttribute(Writer writer, String name, Object value) {
        if (value != null) {
            // The value is turned into text with toString and escaped, so an Integer 5400000
            // becomes rot="5400000" and a"b becomes a&quot;b.
            write(writer, " " + name + "=\"" + escape(value.toString()) + "\"");
        }
    }

    /**
     * Wraps IOException in UncheckedIOException so the export methods need no throws clause;
     * writer failures reach callers unchecked.
     */
    protected static void write(Writer writer, String text) {
        try {
            writer.write(text);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Replaces only &, <, > and ", which is enough inside double-quoted attributes and element
     * text; "R&D <1>" becomes "R&amp;D &lt;1&gt;". The text must not be null.
     */
    protected static String escape(String text) {
        StringBuilder result = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&':
                    result.append("&amp;");
                    break;
                case '<':
                    result.append("&lt;");
                    break;
                case '>':
                    result.append("&gt;");
                    break;
                case '"':
                    result.append("&quot;");
                    break;
                default:
                    result.append(c);
            }
        }
        return result.toString();
    }

    /** The exporter of the element's own type, null for a type without one. */
    private DrawingMLTagExporter forObject() {
        // Only a plain DrawingMLTagExporter delegates. A subclass that does not override
        // exportAttributes or exportElements gets nothing written, rather than building another
        // exporter for the same object over and over.
        if (getClass() != DrawingMLTagExporter.class) {
            return null;
        }
        // The checks run in order and the first match wins. The delegate only supplies attributes
        // and children; the outer tag's name is always this exporter's name, whatever the
        // delegate's constructor is given.
        if (object instanceof DrawingMLCTShapeProperties) {
            return new DrawingMLCTShapePropertiesTagExporter(name, (DrawingMLCTShapeProperties) object, namespace);
        }
        if (object instanceof DrawingMLCTPicture) {
            return new DrawingMLCTPictureTagExporter(name, (DrawingMLCTPicture) object, namespace);
        }
        if (object instanceof DrawingMLCTPictureNonVisual) {
            return new DrawingMLCTPictureNonVisualTagExporter((DrawingMLCTPictureNonVisual) object, namespace);
        }
        if (object instanceof DrawingMLCTNonVisualDrawingProps) {
            return new DrawingMLCTNonVisualDrawingPropsTagExporter(name, (DrawingMLCTNonVisualDrawingProps) object, namespace);
        }
        if (object instanceof DrawingMLCTNonVisualPictureProperties) {
            return new DrawingMLCTNonVisualPicturePropertiesTagExporter((DrawingMLCTNonVisualPictureProperties) object, namespace);
        }
        if (object instanceof DrawingMLCTBlipFillProperties) {
            return new DrawingMLCTBlipFillPropertiesTagExporter(name, (DrawingMLCTBlipFillProperties) object, namespace);
        }
        if (object instanceof DrawingMLCTBlip) {
            return new DrawingMLCTBlipTagExporter(name, (DrawingMLCTBlip) object, namespace);
        }
        if (object instanceof DrawingMLCTTransform2D) {
            return new DrawingMLCTTransform2DTagExporter((DrawingMLCTTransform2D) object, namespace);
        }
        if (object instanceof DrawingMLCTPoint2D) {
            return new DrawingMLCTPoint2DTagExporter(name, (DrawingMLCTPoint2D) object, namespace);
        }
        if (object instanceof DrawingMLCTPositiveSize2D) {
            return new DrawingMLCTPositiveSize2DTagExporter(name, (DrawingMLCTPositiveSize2D) object, namespace);
        }
        if (object instanceof DrawingMLCTRelativeRect) {
            return new DrawingMLCTRelativeRectTagExporter(name, (DrawingMLCTRelativeRect) object, namespace);
        }
        if (object instanceof DrawingMLCTLineProperties) {
            return new DrawingMLCTLinePropertiesTagExporter(name, (DrawingMLCTLineProperties) object, namespace);
        }
        if (object instanceof DrawingMLCTScene3D) {
            return new DrawingMLCTScene3DTagExporter(name, (DrawingMLCTScene3D) object, namespace);
        }
        if (object instanceof DrawingMLCTShape3D) {
            return new DrawingMLCTShape3DTagExporter(name, (DrawingMLCTShape3D) object, namespace);
        }
        // With no matching type, a named element still comes out, but as an empty tag such as
        // <a:name/>.
        return null;
    }

    /** The element name of a model element, null for one without a fixed name. */
    private static String defaultName(Object object) {
        // Only types with one fixed element name appear here; for others the caller must pass a
        // name to the three-argument constructor.
        if (object instanceof DrawingMLCTShapeProperties) {
            return "spPr";
        }
        if (object instanceof DrawingMLCTPicture) {
            return "pic";
        }
        if (object instanceof DrawingMLCTPictureNonVisual) {
            return "nvPicPr";
        }
        if (object instanceof DrawingMLCTNonVisualDrawingProps) {
            return "cNvPr";
        }
        if (object instanceof DrawingMLCTNonVisualPictureProperties) {
            return "cNvPicPr";
        }
        if (object instanceof DrawingMLCTBlipFillProperties) {
            return "blipFill";
        }
        if (object instanceof DrawingMLCTBlip) {
            return "blip";
        }
        if (object instanceof DrawingMLCTTransform2D) {
            return "xfrm";
        }
        if (object instanceof DrawingMLCTLineProperties) {
            return "ln";
        }
        if (object instanceof DrawingMLCTScene3D) {
            return "scene3d";
        }
        if (object instanceof DrawingMLCTShape3D) {
            return "sp3d";
        }
        return null;
    }
}
