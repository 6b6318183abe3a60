/*
 * Pools Segment objects in one static list shared by all threads and locked on that list;
 * getSharedSegment takes the last one released or makes a new one, and releaseSharedSegment blanks
 * a segment before pooling it, so a caller must stop using it once released.
 */
package com.tf.show.doc.text;

import java.util.ArrayList;

/**
 * 잠깐 쓰고 돌려주는 Segment 를 모아 두는 캐시.
 */
final class SegmentCache {

    private static final ArrayList<Segment> segments = new ArrayList<Segment>(4);

    private SegmentCache() {
    }

    public static Segment getSharedSegment() {
        synchronized (segments) {
            int size = segments.size();
            if (size > 0) {
                return segments.remove(size - 1);
            }
        }
        return new Segment();
    }

    public static void releaseSharedSegment(Segment segment) {
        segment.array = null;
        segment.offset = 0;
        segment.count = 0;
        synchronized (segments) {
            segments.add(segment);
        }
    }
}
