/*
 * Base class for the per-tag handlers the importer dispatches to. Every event method does nothing
 * by default, so a subclass overrides only the events it needs. The helpers read the importer's
 * shared state, its shape stack and its tag stack.
 */
package com.tf.show.filter.drawingml.image;

import com.tf.drawing.IShape;

import org.xml.sax.Attributes;

/**
 * DrawingML/PresentationML 태그 하나를 처리하는 곳. 시작 태그와 끝 태그에서 불린다.
 */
abstract class DrawingMLTagHandler {

    protected final DrawingMLImporter importer;

    protected DrawingMLTagHandler(DrawingMLImporter importer) {
        this.importer = importer;
    }

    public void startElement(String uri, Attributes attributes) {
    }

    public void endElement(String tagName) {
    }

    /**
     * 태그 안의 글.
     */
    public void characters(char[] ch, int start, int length) {
    }

    protected final DrawingState getDrawingState() {
        return importer.state;
    }

    /**
     * 읽고 있는 도형.
     */
    protected final IShape getShape() {
        return importer.getCurrentShape();
    }

    /**
     * 바깥 태그의 이름 (네임스페이스 없이), 없으면 "".
     */
    protected final String getParentTagName() {
        return importer.getParentTagName();
    }

    /**
     * xsd:boolean 값 ("1", "true" 는 참).
     */
    protected final boolean parseBoolean(String value) {
        // Also accepts "on"; any other value, including null and "0", is false.
        return "1".equals(value) || "true".equals(value) || "on".equals(value);
    }
}
