/*
 * Holds a slide's animation timing as two element trees, a time node list and a build list, either
 * of which may be null.
 */
package com.tf.show.doc;

import com.tf.show.doc.anim.CTBuildList;
import com.tf.show.doc.anim.CTTimeNodeList;

import java.io.Serializable;

/**
 * 슬라이드의 애니메이션 타이밍: 시간 노드 목록(tnLst)과 빌드 목록(bldLst).
 */
public class SlideTiming implements Serializable, Cloneable {

    private static final long serialVersionUID = -3545418463130066567L;

    private CTTimeNodeList timeNodeList;

    private CTBuildList buildList;

    public SlideTiming() {
    }

    public CTTimeNodeList getTimeNodeList() {
        return timeNodeList;
    }

    public void setTimeNodeList(CTTimeNodeList timeNodeList) {
        this.timeNodeList = timeNodeList;
    }

    public CTBuildList getBuildList() {
        return buildList;
    }

    public void setBuildList(CTBuildList buildList) {
        this.buildList = buildList;
    }

    @Override
    public SlideTiming clone() {
        // Builds a fresh copy and clones each list that is present, so the copy shares no tree
        // with the original; null lists stay null.
        SlideTiming copy = new SlideTiming();
        if (timeNodeList != null) {
            copy.timeNodeList = (CTTimeNodeList) timeNodeList.clone();
        }
        if (buildList != null) {
            copy.buildList = (CTBuildList) buildList.clone();
        }
        return copy;
    }
}
