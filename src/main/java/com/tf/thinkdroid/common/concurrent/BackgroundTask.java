/*
 * Abstract yet with no abstract method: it is only used through a subclass, which may override any
 * of the four no-op callbacks.
 */
package com.tf.thinkdroid.common.concurrent;

/**
 * A {@link TaskListener} that follows only the steps it overrides; the others pass by.
 */
public abstract class BackgroundTask implements TaskListener {

  public void onPreExecute() {
  }

  public void onProgressUpdate(Object[] values) {
  }

  public void onPostExecute(Object result) {
  }

  public void onCancelled() {
  }
}
