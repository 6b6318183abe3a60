/*
 * Keeps a slide's note text in a styled document, and stores a localized placeholder string
 * whenever the note is empty. setNoteText writes the placeholder for null or empty input. Both
 * getters map the placeholder back out, to null or to an empty string, so callers never see it as
 * real text.
 */
package com.tf.show.doc;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.show.common.ShowStrings;
import com.tf.show.doc.text.BadLocationException;
import com.tf.show.doc.text.DefaultStyledDocument;

import java.io.Serializable;

/**
 * 슬라이드 노트 정보를 나타내는 클래스.
 */

public class Notes implements Serializable {

	private static final long serialVersionUID = -9169491992752634827L;
	
	public DefaultStyledDocument noteDocument;
	
	/**
	 * The constructor sets this to -1, and copy does not carry it over.
	 */
	public int clusterNumber;

	/* 슬라이드 아이디 */
	public int _slideId;
	
	/* 노트가 수정 됬는지 아닌지*/
	public boolean modified;

	/* 노트가 비어 있을 때 들어가는 기본 문자열 */
	private String initString;

	/**
	 *  생성자.
	 */
	public Notes() {
		clusterNumber = -1;
		noteDocument = new DefaultStyledDocument();
		initString = ShowStrings.getString("IDS_ETC_NOTEPANE_CLICKTONOTE");
	}
	
	/**
	 * 기본 노트 텍스트를 반환
	 */
	public final String getNoteText() {
		
		// An empty document and one holding only the placeholder both yield null.
		if (noteDocument.getLength() != 0) {
			String noteString = null;
			
			try {
				noteString = noteDocument.getText(0, noteDocument.getLength());
			} catch (BadLocationException e) {
				// On failure noteString stays null and is returned as null below.
				TFLog.debug(TFLog.Category.SHOW, e.getMessage(), e);
			}
			
			if (noteString == null || !noteString.equals(initString)) {
				return noteString;
			}
		}
		
		return null;
	}
	
	/**
	 * empty 스트링을 반환하는 NoteString
	 * @return
	 */
	public final String getNoteTextOrEmpty() {
		String noteString = "";

		try {
			noteString = noteDocument.getText(0, noteDocument.getLength());
		} catch (BadLocationException e) {
			TFLog.debug(TFLog.Category.SHOW, e.getMessage(), e);
		}
		
		if(noteString.equals(initString)) {
			noteString = "";
		}
		return noteString;
	}
	
	/**
	 * 기본 노트 텍스트를 설정
	 */
	public final void setNoteText(String noteString) {
		
		if(noteString == null || noteString.equals("")) { 
			noteString = initString;
		}
		
		try {
			// The whole buffer is replaced, and the text is stored with null attributes; modified
			// is set only if both steps succeed.
			noteDocument.removeFromBuffer(0, noteDocument.getLength());
			noteDocument.insertStringToBuffer(0, noteString, null);
			modified = true;
		} catch (BadLocationException e) {
			TFLog.debug(TFLog.Category.SHOW, e.getMessage(), e);
		}
		
	}
	
	/**
	 * Notes 복사
	 */
	public final Notes copy() {
		// Only the slide id and the plain text are copied; the new note ends with modified set to
		// true because setNoteText marks it.
		Notes notes = new Notes();
		notes._slideId = this._slideId;
		notes.setNoteText(this.getNoteTextOrEmpty());
		
		return notes;
	}
}
