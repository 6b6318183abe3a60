/*
 * Holds a movie location in the public field uri; clone copies the reference.
 */
package com.tf.show.doc.external;

/**
 * 연결된 동영상 파일.
 */
public class ExternalMCIMovieObject extends ExternalObject {

    private static final long serialVersionUID = -4520839470914786006L;

    /** 동영상 파일의 주소 */
    public String uri;

    public ExternalMCIMovieObject(String uri) {
        this.uri = uri;
    }
}
