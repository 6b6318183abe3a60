package com.tf.common.openxml.types;

/**
 * The table of the attribute types of a part's elements (the presentation reader keeps one
 * for styles.xml and one for content.xml), held by a package reader while it reads and dropped
 * on release; the readers look nothing up in it yet.
 */
public final class AttributeTypes {
}
