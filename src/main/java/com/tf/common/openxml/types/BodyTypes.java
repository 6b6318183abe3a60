package com.tf.common.openxml.types;

/**
 * The table of the body element types of a presentation part, held by a package reader while it
 * reads and dropped on release; the readers look nothing up in it yet.
 */
public final class BodyTypes {
}
