package com.tf.thinkdroid.show.event;

import com.tf.show.doc.Slide;

import java.util.EventObject;

/**
 * Only the fields matching _nType are filled; the others keep their defaults of 0 or null.
 */
public class DocumentChangeEvent extends EventObject {
    public int _nType;
    public Slide _slide;
    public int _fromIndex;
    public int _toIndex;
    
    public ShapeChangeEvent _shapeChangeEvent;
    public CommentChangeEvent _commentChangeEvent;
    
    // ////////////////////////////////////////////////////
    // constructor
    // ////////////////////////////////////////////////////
    private DocumentChangeEvent(Object source, int t, Slide slide) {
        super(source);
        
        _slide = slide;
        _nType = t;
    }
    
    /**
     * constructor
     * @param source
     * @param t
     * @param index
     * @param slide
     */
    public DocumentChangeEvent(Object source, int t, int index, Slide slide) {
        this(source, t, slide);

        // _toIndex stays 0 here; only the five-argument constructor sets it.
        _fromIndex = index;
    }

    /**
     * constructor
     * @param source
     * @param t
     * @param from
     * @param to
     * @param slide
     */
    public DocumentChangeEvent(Object source, int t, int from, int to, Slide slide) {
        this(source, t, from, slide);

        _toIndex = to;
    }
    
    /**
     * constructor
     * @param source
     * @param inner
     * @param index
     * @param slide
     */
    public DocumentChangeEvent(Object source, ShapeChangeEvent inner, int index, Slide slide) {
        // Type 9 marks a wrapped shape change; isSignificantChange and the find listener read
        // _shapeChangeEvent only for this type.
        this(source, 9, index, slide);

        _shapeChangeEvent = inner;
    }
    
    /**
     * constructor for comment change event
     * @param source
     * @param inner
     * @param index
     * @param slide
     */
    public DocumentChangeEvent(Object source, CommentChangeEvent inner, int index, Slide slide) {
        // Type 11 marks a wrapped comment change; isSignificantChange reads _commentChangeEvent
        // only for this type.
        this(source, 11, index, slide);

        _commentChangeEvent = inner;
    }
    
    /**
     * check whether the event is significant or not
     * @return false for shape changes of type 1 or 7 and comment changes of type 4
     */
    public final boolean isSignificantChange() {
        // A type 9 or 11 event must carry its inner event, or the field read below throws
        // NullPointerException.
        if (_nType == 9) {
            if ((_shapeChangeEvent.type == 1) || 
               (_shapeChangeEvent.type == 7)) {
                return false;
            }
        } else if (_nType == 11) {
            // Only the low 16 bits of the comment type are compared, so 0x10004 also counts as
            // type 4.
            if ((_commentChangeEvent.type & 0xffff) == 4) {
                return false;
            }
        }
        return true;
    }
}
