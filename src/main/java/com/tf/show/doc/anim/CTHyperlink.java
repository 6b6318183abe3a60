/*
 * Wraps a hyperlink element whose action and relationship id live in attributes, with a separate
 * field for a target the id cannot express.
 */
package com.tf.show.doc.anim;

/**
 * 하이퍼링크 (a:hlinkClick, a:hlinkHover): 동작, 관계 번호, 맞춤 쇼 같은 추가 대상.
 */
public class CTHyperlink extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTHyperlink(String name) {
        super(name);
    }

    /** 관계 번호로 찾지 못하는 대상 (맞춤 쇼의 주소 등) */
    private Object customObject;

    public String getAction() {
        return getStringAttribute("action");
    }

    public void setAction(String action) {
        setAttributeValue("action", action);
    }

    public STRelationshipId getId() {
        Object id = getAttributeValue("r:id");
        // Gives null when r:id is missing or holds some other type, such as a plain string.
        return id instanceof STRelationshipId ? (STRelationshipId) id : null;
    }

    public void setId(STRelationshipId id) {
        setAttributeValue("r:id", id);
    }

    public Object getCustomObject() {
        return customObject;
    }

    public void setCustomObject(Object customObject) {
        this.customObject = customObject;
    }
}
