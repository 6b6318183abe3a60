/*
 * Keeps two static stores shared by all threads. The first is a pool of at most 16 emptied sets
 * that obtain hands out and release takes back. The second is an interning map from which
 * getCachedSet returns one shared set per distinct content. Interned sets are never removed, and
 * they must not be changed because their content is their hash key.
 */
package com.tf.show.doc.text;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 잠깐 쓰는 속성 모음을 빌려주고 돌려받는 곳.
 * 오래 보관할 모음은 같은 내용끼리 한 개를 나눠 쓰도록 캐시한다.
 */
public final class AttributeSetCache {

    private static final int MAX_POOL = 16;

    private static final ArrayList<SimpleAttributeSet> pool = new ArrayList<SimpleAttributeSet>(MAX_POOL);

    private static final HashMap<SimpleAttributeSet, SimpleAttributeSet> cached =
        new HashMap<SimpleAttributeSet, SimpleAttributeSet>();

    private AttributeSetCache() {
    }

    /**
     * 비어 있는 모음을 빌린다. 다 쓰면 release 로 돌려준다.
     */
    public static SimpleAttributeSet obtain() {
        synchronized (pool) {
            int size = pool.size();
            // Takes from the end so removal is constant time. An empty pool falls through to a new
            // set, created outside the lock.
            if (size > 0) {
                return pool.remove(size - 1);
            }
        }
        return new SimpleAttributeSet();
    }

    /**
     * 주어진 모음과 같은 내용의 모음을 빌린다.
     */
    public static SimpleAttributeSet obtainCopy(TextAttributeSet source) {
        SimpleAttributeSet set = obtain();
        if (source != null) {
            set.addAttributes(source);
            set.setResolveParent(source.getResolveParent());
        }
        return set;
    }

    /**
     * 빌린 모음을 비워서 돌려준다.
     */
    public static void release(SimpleAttributeSet set) {
        if (set == null || set == SimpleAttributeSet.EMPTY) {
            return;
        }
        set.clear();
        synchronized (pool) {
            // The contains check stops a set released twice from later going to two borrowers.
            // Once the pool holds 16 sets, any extra set is left to the garbage collector.
            if (pool.size() < MAX_POOL && !pool.contains(set)) {
                pool.add(set);
            }
        }
    }

    /**
     * 주어진 모음 자신의 속성을 담은, 나눠 쓰는 모음. 바꾸지 말아야 한다.
     */
    public static TextAttributeSet getCachedSet(TextAttributeSet source) {
        // A fresh key is built from the source's own keys, level and resolve parent, so the source
        // itself is never stored. If an equal set was interned earlier, that one is returned and
        // the new key dropped.
        SimpleAttributeSet key = new SimpleAttributeSet();
        if (source != null) {
            int[] names = source.getAttributeKeys();
            for (int i = 0; i < names.length; i++) {
                key.addAttribute(names[i], source.getAttributeValue(names[i]));
            }
            key.level = source.getLevel();
            key.setResolveParent(source.getResolveParent());
        }
        synchronized (cached) {
            SimpleAttributeSet shared = cached.get(key);
            if (shared == null) {
                cached.put(key, key);
                shared = key;
            }
            return shared;
        }
    }

    /**
     * 기본 속성 (아무것도 정하지 않은 모음).
     */
    public static TextAttributeSet getDefault() {
        return SimpleAttributeSet.EMPTY;
    }
}
