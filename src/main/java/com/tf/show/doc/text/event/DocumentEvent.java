/*
 * Records one document change by position, length and kind, along with the text and attribute runs
 * needed to undo it. As a CompoundEdit it gathers the structural edits added while it is in
 * progress.
 */
package com.tf.show.doc.text.event;

import javax.swing.undo.CompoundEdit;
import com.tf.show.doc.text.AbstractDocument;

import java.util.ArrayList;

/**
 * 문서의 한 번의 변경 (0 삽입, 1 삭제, 2 속성 변경, 3 화면 갱신).
 * 구조 변경 (ElementEdit) 들을 모아 함께 되돌릴 수 있는 편집이다.
 */
public class DocumentEvent extends CompoundEdit {

    public static final int INSERT = 0;

    public static final int REMOVE = 1;

    public static final int CHANGE = 2;

    public static final int UPDATE = 3;

    public AbstractDocument doc;

    public int offset;

    public int length;

    public int eventType;

    /** 지운 글자 (삭제) 또는 되돌리기로 다시 넣을 글자 */
    public String text;

    /** false 이면 되돌리기 단위로 따로 세지 않는다 */
    public boolean bSignificant = true;

    /** 바뀌기 전 글자 속성 구간들 (AttributeRun) */
    public ArrayList attrList;

    /** 바뀌기 전 문단 속성 구간들 (AttributeRun) */
    public ArrayList paraAttrList;

    /**
     * Like any new CompoundEdit, it starts in progress and accepts added edits until end() is
     * called.
     */
    public DocumentEvent(AbstractDocument doc, int offset, int length, int eventType) {
        super();
        this.doc = doc;
        this.offset = offset;
        this.length = length;
        this.eventType = eventType;
    }

    public AbstractDocument getDocument() {
        return doc;
    }

    public int getOffset() {
        return offset;
    }

    public int getLength() {
        return length;
    }

    public int getType() {
        return eventType;
    }

    /**
     * Replaces CompoundEdit's rule, which counts the edit as significant when any child is, with
     * the bSignificant flag alone.
     */
    @Override
    public boolean isSignificant() {
        return bSignificant;
    }

    @Override
    public String toString() {
        return "DocumentEvent[type=" + eventType + ", offset=" + offset + ", length=" + length + "]";
    }
}
