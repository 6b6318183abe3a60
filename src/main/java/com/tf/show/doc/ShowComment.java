/*
 * Holds one review comment on a slide: its author id, per-author index, anchor point, date and
 * text. Display strings are built lazily and cached. setDate clears the cached date so
 * getFormattedDate rebuilds it, while the button text is cached once and never cleared. copy,
 * which clone also uses, makes a new comment on the same slide with its own date, anchor and text.
 */
package com.tf.show.doc;

import java.awt.Point;
import java.io.Serializable;
import java.util.Date;

@edu.umd.cs.findbugs.annotations.SuppressWarnings
public class ShowComment implements Serializable, Cloneable {

	/**
	 * Transient, so it is null after deserialization; getButtonText needs it and its document to
	 * be set.
	 */
	public transient Slide slide;
	public int authorId;
	public int commentIndex;
	public Point anchor;
	
	public StringBuilder comment;
	private String buttonText;
	public Date date;
    private String dateString;
    
    public boolean isSelected;
	
    
    @Override
    public Object clone() {
    	return copy();
    }
    
    public ShowComment(Slide slide, int authorId, int commentIndex) {
		this.slide = slide;
        this.authorId = authorId;
        this.commentIndex = commentIndex;
        this.comment = new StringBuilder();
	}
    
	public final long getCommentKey() {
        // The author id fills the upper 32 bits and the index the lower ones; for example, author
        // 2 and index 5 give 2·2^32+5 = 8589934597.
        return ((long)authorId << 32) | commentIndex;
    }

    public final void setDate(Date date) {
        this.date = date;
        this.dateString = null;
    }
    
    public final void setComment(CharSequence comment) {
    	if(comment == null) {
    		comment = "";
    	}
    	this.comment.delete(0, this.comment.length());
        this.comment.append(comment);
    }
    
    public final String getFormattedDate() {
    	if (dateString == null) {
            // 'T' 앞의 날짜 부분만 사용한다.
            this.dateString = com.tf.show.util.DateFormatUtil.formatIso8601(date).split("T")[0];
        }

        return dateString;
    }
    
    public final String getButtonText() {
    	if(buttonText == null) {
    		CommentAuthor author = this.slide.doc.getCommentAuthor(this.authorId);
    		
    		StringBuilder sb = new StringBuilder();
    		// Initials "AB" with index 3 give "AB3"; later changes to authorId or commentIndex do
    		// not refresh this cached text.
    		sb.append(author.initials).append(this.commentIndex);
    		
    		this.buttonText = sb.toString();
    	}
    	
    	return buttonText;
    }
    
    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        
        sb.append("<ShowComment");
        sb.append(" authorId=").append(this.authorId);
        sb.append(" comment index=").append(this.commentIndex);
        sb.append(" date=").append(this.date);
		sb.append(" anchor=").append(this.anchor);
		sb.append(" comment=").append(this.comment);
        sb.append(">");

        return sb.toString();
    }
    
    /**
     * 자신을 복사해준다.
     */
    public final ShowComment copy() {
    	// date and anchor must be non-null here; isSelected and the cached strings are not carried
    	// over.
    	ShowComment newComment = new ShowComment(slide, authorId, commentIndex);
    	newComment.setDate(new Date(this.date.getTime()));
    	newComment.anchor = new Point(this.anchor.x, this.anchor.y);
    	newComment.setComment(this.comment);
    	return newComment;
    }
}
