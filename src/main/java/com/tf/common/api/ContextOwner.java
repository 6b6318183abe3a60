package com.tf.common.api;

/**
 * What owns a document context and the actions run on it (a module's activity); the
 * {@link com.tf.common.framework.context.ActionManager} is kept per owner.
 */
public interface ContextOwner {
}
