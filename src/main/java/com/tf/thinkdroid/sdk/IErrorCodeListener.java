/*
 * Declares one callback that receives an integer error code.
 */
package com.tf.thinkdroid.sdk;

public interface IErrorCodeListener {
    void onErrorCode(int errorCode);
}
