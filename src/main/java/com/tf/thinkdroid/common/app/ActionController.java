package com.tf.thinkdroid.common.app;

/**
 * The controller a document screen creates to decide which of its actions are offered.
 */
public interface ActionController extends ActionControllerBase {
}
