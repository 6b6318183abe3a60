/*
 * Base reader that holds the document session to read from and the listener list that subclasses
 * notify. addListener and removeListener only add to and remove from that list.
 */
package com.tf.show.filter;

import com.tf.show.filter.event.ShowEventListener;
import com.thinkfree.io.DocumentSession;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractShowReader implements ShowReader {

    /**
     * 이벤트 발생시켜줄 리스너 리스트
     */
    protected List listeners = new ArrayList(4);

    /**
     * 실제 입력 스트림
     */
    protected DocumentSession source;

    public AbstractShowReader(DocumentSession source) {
        this.source = source;
    }

    @Override
    public final void addListener(ShowEventListener listener) {
        // Duplicates are kept, and removal drops only the first equal entry.
        listeners.add(listener);
    }

    @Override
    public final void removeListener(ShowEventListener listener) {
        listeners.remove(listener);
    }
    
}
