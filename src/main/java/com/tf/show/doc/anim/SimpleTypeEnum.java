/*
 * The three ST enums here implement this by returning the string their constructors stored.
 */
package com.tf.show.doc.anim;

/**
 * 속성 값으로 쓰는 열거형 (XML 에 쓰는 글을 준다).
 */
public interface SimpleTypeEnum {

    String value();
}
