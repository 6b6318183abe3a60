/*
 * Keeps one process-wide partial loader for the document being opened, read and replaced under the
 * class lock; prepare asks it to load every layout, and reset clears it so later prepare calls do
 * nothing.
 */
package com.tf.show.util;

/**
 * 지금 열린 문서를 나눠 읽는 곳을 둔다.
 */
public final class ShowResourceUtil {

    /**
     * Null whenever no document is being read in parts.
     */
    private static PartialLoader loader;

    private ShowResourceUtil() {
    }

    public static synchronized PartialLoader getLoader() {
        return loader;
    }

    public static synchronized void setLoader(PartialLoader partialLoader) {
        loader = partialLoader;
    }

    /**
     * 레이아웃을 고르기 전에, 나눠 읽는 중이면 레이아웃들을 다 읽어 둔다.
     */
    public static void prepare() {
        // Read once into a local, so the null check and the call use the same loader even if
        // another thread resets it in between.
        PartialLoader current = getLoader();
        if (current != null) {
            current.loadLayout();
        }
    }

    /**
     * 나눠 읽기를 끝낸다 (문서를 다 읽었거나 저장한 뒤).
     */
    public static void reset() {
        setLoader(null);
    }
}
