/*
 * Serializable holder of one comment author. The constructor sets id, name and initials and leaves
 * colorIndex and lastIndex at zero until they are set directly.
 */
package com.tf.show.doc;

import java.io.Serializable;

/**
 * 메모 작성자.
 */
public class CommentAuthor implements Serializable {

    private static final long serialVersionUID = 4409893347563154036L;

    public int id;

    public String name;

    public String initials;

    /** 작성자 색 번호 */
    public int colorIndex;

    /** 이 작성자가 마지막으로 쓴 메모 번호 */
    public int lastIndex;

    public CommentAuthor(int id, String name, String initials) {
        this.id = id;
        this.name = name;
        this.initials = initials;
    }
}
