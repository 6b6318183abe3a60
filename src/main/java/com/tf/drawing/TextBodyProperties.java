/*
 * Stores text-body data (text, formatting ranges, an extra value and 3-D scene and shape settings)
 * as object properties, with a long mask marking which keys hold a value on this instance. A
 * non-null set marks a key, while a null set or removeObjectProperty clears it, and copyFormat and
 * getKeySet visit only marked keys. The item-list and 3-D getters create and store a default when
 * nothing is set, so reading them also marks the key.
 */
package com.tf.drawing;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * a object for text body property.
 * 
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class TextBodyProperties extends Format {
    private static final long serialVersionUID = 1L;
    
    public static final IShape.Key textKey =       /* text key */
		new IShape.Key(0x04L, 0, 2);
	
    public static final IShape.Key itemsKey =      /* formatting ranges key */
    	new IShape.Key(0x08L, 0, 3);

    public static final IShape.Key extraKey =      /* extra key */
    	new IShape.Key(0x10L, 0, 4);

    public static final IShape.Key scene3DKey =            /* 3-Dim bodyProperties extension */
        new IShape.Key(0x20L, 0, 5);

    public static final IShape.Key shape3DKey =            /* 3-Dim shape definition */
        new IShape.Key(0x40L, 0, 6);
	
    
	/** object keys */
    public static final IShape.Key[] objectKeys = {
		RESOLVE_PARENT,
		STYLE_REFERENCE,
		textKey,
		itemsKey,
		extraKey,
        scene3DKey,
        shape3DKey,		
	};
    
    /* state masks for property holding fields */
    
    /**
     * object property holding field
     */
    private long textbodyProps_object_StateMask =  0;
		
	public TextBodyProperties() {
        // One object slot per entry in objectKeys, seven in all; no boolean or long storage is set
        // up here.
        objectProps = new Object[objectKeys.length];
	}
    
    /**
     * @see com.tf.drawing.Format#setObjectProperty(com.tf.drawing.IShape.Key, java.lang.Object)
     */
    @Override
    public void setObjectProperty(IShape.Key key, Object value) {
        super.setObjectProperty(key, value);
        if(value != null) {
            // A null value unmarks the key, so setText(null) drops the text from getKeySet and
            // from copies.
            textbodyProps_object_StateMask |= key.flag;
        } else {
            textbodyProps_object_StateMask &= ~key.flag;
        }
    }

    /**
     * @see com.tf.drawing.Format#isDefined_ObjectProperty(com.tf.drawing.IShape.Key)
     */
    @Override
    public boolean isDefined_ObjectProperty(IShape.Key key) {
        return ((textbodyProps_object_StateMask & key.flag) != 0);
    }
		
    /**
     * @see com.tf.drawing.Format#removeObjectProperty(com.tf.drawing.IShape.Key)
     */
    @Override
    public void removeObjectProperty(IShape.Key key) {
        // Only the mask bit is cleared; the stored object is left in place.
        textbodyProps_object_StateMask &= ~key.flag;
    }

    public final String getText() {
        // Unlike the other getters, this one creates nothing and may return null.
        return (String)getObjectProperty(textKey);
    }

    public final void setText(String text) {
        setObjectProperty(textKey, text);
    }

    public final ArrayList getItems() {
        // An empty list is stored before it is returned, so the first read marks itemsKey as
        // defined.
        ArrayList list = (ArrayList)getObjectProperty(itemsKey);
    	if (list == null) {
    	    list = new ArrayList();
    	    setItems(list);
    	}
        return list;
    }
	
    public final void setItems(final ArrayList items) {
        setObjectProperty(itemsKey, items);
    }

    public final Scene3DFormat getScene3D() {
        // Same pattern as getItems: a new Scene3DFormat is stored on the first read, and
        // getShape3D does the same with Shape3DFormat.
        Scene3DFormat sc3D = (Scene3DFormat)getObjectProperty(scene3DKey);
    	if (sc3D == null) {
    	    sc3D = new Scene3DFormat();
    	    setScene3D(sc3D);
    	}
        return sc3D;
    }

    public final void setScene3D(final Scene3DFormat sc3D) {
        setObjectProperty(scene3DKey, sc3D);
    }

    public final Shape3DFormat getShape3D() {
        Shape3DFormat sp3D = (Shape3DFormat)getObjectProperty(shape3DKey);
    	if (sp3D == null) {
    	    sp3D = new Shape3DFormat();
    	    setShape3D(sp3D);
    	}
        return sp3D;
    }

    public final void setShape3D(final Shape3DFormat sp3D) {
        setObjectProperty(shape3DKey, sp3D);
    }

    public static TextBodyHelper newTextBodyHelper() {
	    return new TextBodyHelper();
    }

    public static TextBodyAux newTextBodyAux() {
    	return new TextBodyAux();
    }

    @Override
    protected Format copyFormat(Format format) {
    	// Each marked key passes this object's own value to the copy's setter; a null own value
    	// would leave that key unmarked in the copy.
    	TextBodyProperties tbp = (TextBodyProperties)super.copyFormat(format);
    	for(int i=0, end=objectKeys.length; i<end; i++) {
    	    if(isDefined_ObjectProperty(objectKeys[i])) {
                tbp.setObjectProperty(objectKeys[i], getOwnObjectProperty(objectKeys[i]));
    	    }
    	}
    	return tbp;
    }

    @Override
    public Set getKeySet() {
        Set set = new HashSet();
        for(int i=0, end=objectKeys.length; i<end; i++) {
            // Only marked keys are added, so a new instance gives an empty set until a non-null
            // value is set or a lazy getter runs.
            if(isDefined_ObjectProperty(objectKeys[i])) set.add(objectKeys[i]);
        }
        return set;
    }
}
