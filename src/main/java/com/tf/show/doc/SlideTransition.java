/*
 * Holds one slide transition as plain fields: effect and direction names, speed, and when to
 * advance.
 */
package com.tf.show.doc;

import java.io.Serializable;

/**
 * 슬라이드로 넘어갈 때의 화면 전환.
 */
public class SlideTransition implements Serializable, Cloneable {

    private static final long serialVersionUID = -2733394919101653637L;

    /** 전환 효과 이름 (fade, push, wipe ...), 없으면 null */
    public String type;

    /** 효과의 방향 (l, r, u, d, horz, vert ...), 없으면 null */
    public String direction;

    /** 속도: 0 느리게, 1 보통, 2 빠르게 */
    public int speed = 2;

    /** 클릭하면 넘어가는지 */
    public boolean advanceOnClick = true;

    /** 이 시간(ms)이 지나면 넘어간다, 없으면 -1 */
    public int advanceAfterTime = -1;

    @Override
    public SlideTransition clone() {
        try {
            // A shallow copy is enough because every field is a primitive or an immutable String.
            return (SlideTransition) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
}
