package com.tf.show.doc.media;

import com.tf.show.doc.ShowDoc;
import com.thinkfree.io.RoBinary;

/**
 * Concrete MediaBinary that adds no behaviour of its own.
 */
public final class SimpleMediaBinary extends MediaBinary {

    /**
     * 생성자.
     * 
     * @param doc 문서
     * @param binary 바이너리.
     */
    public SimpleMediaBinary(ShowDoc doc, String name, RoBinary binary) {
        super(doc, name, binary);
    }

}
