/*
 * Final subclass of FileEntry with no members of its own, so instances carry FileEntry defaults.
 */
package com.tf.thinkdroid.manager.file;

public final class EmptyFileEntry extends FileEntry {
}
