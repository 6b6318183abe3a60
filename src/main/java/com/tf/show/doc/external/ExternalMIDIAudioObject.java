/*
 * Holds a sound location in the public field uri; clone copies the reference.
 */
package com.tf.show.doc.external;

/**
 * 연결된 소리 파일.
 */
public class ExternalMIDIAudioObject extends ExternalObject {

    private static final long serialVersionUID = 4158021565787524211L;

    /** 소리 파일의 주소 */
    public String uri;

    public ExternalMIDIAudioObject(String uri) {
        this.uri = uri;
    }
}
