/*
 * Abstract subclass of ShowElement that adds no members and serves as the parent of simple show
 * elements.
 */
package com.tf.show.extra.simple;

public abstract class AbstractShowElement extends ShowElement {

}
