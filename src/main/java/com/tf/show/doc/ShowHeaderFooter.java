/*
 * Serializable, cloneable set of header and footer switches and texts. clone is a shallow field
 * copy, which gives an independent copy because every field is a primitive or a String.
 */
package com.tf.show.doc;

import java.io.Serializable;

/**
 * 머리글/바닥글: 날짜, 슬라이드 번호, 머리글, 바닥글을 보일지와 그 글.
 */
public class ShowHeaderFooter implements Serializable, Cloneable {

    private static final long serialVersionUID = -6000404627651848384L;

    public boolean showDate;

    /** 날짜를 그날 날짜로 바꿔 보이면 true, 고정 글이면 false */
    public boolean updateDate = true;

    /** 날짜 형식 번호 */
    public int dateFormatId;

    public boolean showSlideNumber;

    public boolean showHeader;

    public boolean showFooter;

    public String userDate;

    public String header;

    public String footer;

    @Override
    public ShowHeaderFooter clone() {
        try {
            return (ShowHeaderFooter) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen, because the class implements Cloneable; the checked exception becomes
            // an error so clone need not declare it.
            throw new InternalError(e.toString());
        }
    }
}
