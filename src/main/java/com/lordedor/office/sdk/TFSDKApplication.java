package com.lordedor.office.sdk;

import com.tf.thinkdroid.common.app.TFApplication;

/**
 * The office SDK's Application. An application that carries the office suite extends it, so the
 * suite's start-up (TFApplication) runs before its own.
 */
public class TFSDKApplication extends TFApplication {
}
