/*
 * Holds the integer that OfficeSDKAPI.getVersion reports as the SDK version.
 */
package com.tf.thinkdroid.sdk;

public class SDKVersion {
    public static int version = 356541;
}
