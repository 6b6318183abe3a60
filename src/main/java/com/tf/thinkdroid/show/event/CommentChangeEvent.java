package com.tf.thinkdroid.show.event;

import com.tf.show.doc.ShowComment;

import java.util.EventObject;

/**
 * The event what occurred on comment
 *
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class CommentChangeEvent extends EventObject {

    /** change type */
    public int type;
    
    /** updated comment */
    public ShowComment comment;
    
    /** selected comment */
    public ShowComment selected;
    
    /**
     * @param source
     * @param t
     * @param comment
     */
    public CommentChangeEvent(Object source, int t, ShowComment comment) {
        // The selected comment is left null; use the four-argument form to carry one.
        this(source, t, comment, null);
    }
    
    /**
     * @param source
     * @param t
     * @param comment updated comment
     * @param selected selected comment
     */
    public CommentChangeEvent(Object source, int t, ShowComment comment, ShowComment selected) {
        // The change type is stored as given; DocumentChangeEvent.isSignificantChange compares
        // only its low 16 bits.
        super(source);
        type = t;
        this.comment = comment;
        this.selected = selected;
    }
}
