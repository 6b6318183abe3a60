/*
 * Holds tab stops sorted by position in a private array cloned from the caller's, so later changes
 * to the caller's array do not reach it; equality compares the sorted stops one by one.
 */
package com.tf.show.doc.text;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 위치 순서로 놓인 탭 정지들.
 */
public class TabSet implements Serializable {

    private static final long serialVersionUID = 4865347009436036565L;

    private final TabStop[] tabs;

    public TabSet(TabStop[] tabs) {
        this.tabs = tabs == null ? new TabStop[0] : tabs.clone();
        // Arrays.sort on objects is stable, so stops at the same position keep the caller's order.
        Arrays.sort(this.tabs, new Comparator<TabStop>() {
            @Override
            public int compare(TabStop o1, TabStop o2) {
                return Float.compare(o1.position, o2.position);
            }
        });
    }

    public int getCount() {
        return tabs.length;
    }

    public TabStop getTabStop(int index) {
        return tabs[index];
    }

    /**
     * 위치 뒤의 첫 탭 정지, 없으면 null.
     */
    public TabStop getTabAfter(float position) {
        // A linear scan for the first position strictly greater: with stops at 36, 72 and 108, a
        // position of 72 gives 108 and 200 gives null.
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i].position > position) {
                return tabs[i];
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof TabSet && Arrays.equals(tabs, ((TabSet) obj).tabs);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(tabs);
    }
}
