/*
 * Holds a sound number; soundID is boxed, so it may be null, and clone shares the same Integer.
 */
package com.tf.show.doc.external;

/**
 * 문서에 든 WAV 소리 (문서의 소리 목록 번호로 가리킨다).
 */
public class ExternalEmbeddedWavAudioObject extends ExternalObject {

    private static final long serialVersionUID = -2398870137637301377L;

    /** 소리 번호 */
    public Integer soundID;

    public ExternalEmbeddedWavAudioObject(Integer soundID) {
        this.soundID = soundID;
    }
}
