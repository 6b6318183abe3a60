/*
 * Declares a single no-argument callback, onDocLoadComplate, for implementers.
 */
package com.tf.thinkdroid.sdk;

public interface IDocLoadComplate {

    void onDocLoadComplate();

}
