/*
 * Plain two-constant enum with no fields or methods of its own.
 */
package com.tf.show.doc.media;

/**
 * 미디어 도형이 재생하는 것의 종류: 소리 또는 동영상.
 */
public enum MediaType {
    Audio, Video
}
