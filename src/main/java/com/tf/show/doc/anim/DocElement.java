/*
 * Generic tree node: attributes and children are kept in insertion order in two ArrayLists, and
 * each child links back to its parent. Lookups by name scan front to back and act on the first
 * match, so when names repeat only the earliest is seen or changed. appendChildNode and setChild
 * are the paths that set a child's parent; getAttributes and getChildNodes return the live lists,
 * so editing those lists directly skips that step. clone copies the whole subtree and detaches the
 * copy from any parent.
 */
package com.tf.show.doc.anim;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 애니메이션 타이밍(p:timing) 을 이루는 요소. 태그 이름, 속성들(순서대로), 자식 요소들, 글을 가진다.
 * 태그마다 자기 속성을 읽고 쓰는 하위 클래스(CT...)가 있다.
 */
public class DocElement implements Serializable, Cloneable {

    private static final long serialVersionUID = -1873232734937858219L;

    private final String name;

    private ArrayList<DocAttribute> attributes = new ArrayList<DocAttribute>(2);

    private ArrayList<DocElement> children = new ArrayList<DocElement>(2);

    private DocTextNode textNode;

    /**
     * Set by appendChildNode and setChild; null for a root node and for a fresh clone.
     */
    private DocElement parent;

    public DocElement(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public DocElement getParentNode() {
        return parent;
    }

    // ----- 속성 --------------------------------------------------------------------------------

    public List getAttributes() {
        return attributes;
    }

    /**
     * 이름의 속성 값, 없으면 null.
     */
    public Object getAttributeValue(String attrName) {
        DocAttribute attribute = getAttributeNode(attrName);
        return attribute == null ? null : attribute.getValue();
    }

    /**
     * 이름의 속성, 없으면 null.
     */
    public DocAttribute getAttributeNode(String attrName) {
        for (DocAttribute attribute : attributes) {
            if (attribute.getName().equals(attrName)) {
                return attribute;
            }
        }
        return null;
    }

    /**
     * 속성 값을 둔다. 값이 null 이면 속성을 지운다.
     */
    public void setAttributeValue(String attrName, Object value) {
        // Replacing a value keeps the attribute in its place, and a new name is appended at the
        // end, so order follows first-set order. Example: with attributes a and b, setting b to
        // null removes it, setting c adds it after a, and setting c to null when it is absent
        // changes nothing.
        for (int i = 0; i < attributes.size(); i++) {
            if (attributes.get(i).getName().equals(attrName)) {
                if (value == null) {
                    attributes.remove(i);
                } else {
                    attributes.get(i).setValue(value);
                }
                return;
            }
        }
        if (value != null) {
            attributes.add(new DocAttribute(attrName, value));
        }
    }

    /**
     * Uses the value's toString: an STRelationshipId gives its raw id, while an enum value gives
     * its constant name, such as ON_CLICK, not the text from value().
     */
    protected final String getStringAttribute(String attrName) {
        Object value = getAttributeValue(attrName);
        return value == null ? null : value.toString();
    }

    // ----- 자식 --------------------------------------------------------------------------------

    public List getChildNodes() {
        return children;
    }

    public void appendChildNode(DocElement child) {
        // A null child is ignored; setChild relies on this when asked to remove a name that is not
        // present. Adding the same child twice puts it in the list twice.
        if (child != null) {
            child.parent = this;
            children.add(child);
        }
    }

    public boolean removeChildNode(DocElement child) {
        return children.remove(child);
    }

    /**
     * 태그 이름이 같은 첫 자식, 없으면 null.
     */
    public DocElement getChildNode(String childName) {
        for (DocElement child : children) {
            if (child.getName().equals(childName)) {
                return child;
            }
        }
        return null;
    }

    /**
     * index 번째 자식.
     */
    public DocElement getChildNode(int index) {
        // ArrayList throws IndexOutOfBoundsException when index is outside 0 to size minus 1.
        return children.get(index);
    }

    /**
     * 태그 이름의 자식을 바꾼다 (없으면 더한다, element 가 null 이면 지운다).
     */
    public final void setChild(String childName, DocElement element) {
        // Only the first child with the name is replaced, and it keeps its position; the new
        // element gets this node as parent.
        for (int i = 0; i < children.size(); i++) {
            if (children.get(i).getName().equals(childName)) {
                if (element == null) {
                    children.remove(i);
                } else {
                    element.parent = this;
                    children.set(i, element);
                }
                return;
            }
        }
        // No match: the element is appended at the end, or nothing happens when element is null.
        appendChildNode(element);
    }

    public DocTextNode getTextNode() {
        return textNode;
    }

    public void setTextNode(DocTextNode textNode) {
        this.textNode = textNode;
    }

    /**
     * 속성과 자식까지 복사한 요소.
     */
    @Override
    public Object clone() {
        try {
            // super.clone copies every field by reference, so the lists, parent and text node are
            // reset below; fields added by subclasses stay shared.
            DocElement copy = (DocElement) super.clone();
            // The copy starts detached; whoever needs it in a tree attaches it.
            copy.parent = null;
            copy.attributes = new ArrayList<DocAttribute>(attributes.size());
            for (DocAttribute attribute : attributes) {
                copy.attributes.add(attribute.clone());
            }
            copy.children = new ArrayList<DocElement>(children.size());
            for (DocElement child : children) {
                // Each child is cloned recursively and attached through appendChildNode, so its
                // parent is the copy and not the original.
                copy.appendChildNode((DocElement) child.clone());
            }
            if (textNode != null) {
                // A new text node keeps edits to the copy's text from reaching the original; when
                // textNode is null, the copy's stays null from the field copy.
                copy.textNode = new DocTextNode(textNode.getText());
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            // Not reached, since this class implements Cloneable.
            throw new InternalError(e.toString());
        }
    }

    @Override
    public String toString() {
        // Example: an element named x with two attributes and no children gives <x 2 attrs, 0
        // children>.
        return "<" + name + " " + attributes.size() + " attrs, " + children.size() + " children>";
    }
}
