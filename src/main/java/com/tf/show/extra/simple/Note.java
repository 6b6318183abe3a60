/*
 * Holds the text of a slide's notes in one public field.
 */
package com.tf.show.extra.simple;

/**
 * 슬라이드 노트의 글.
 */
public final class Note {

    public String content;
}
