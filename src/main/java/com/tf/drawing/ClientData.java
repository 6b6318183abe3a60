package com.tf.drawing;

/**
 * Data a host program keeps with a shape (placeholder, OLE or anchor data).
 */
public interface ClientData {
}
