/*
 * Progress values and the result are untyped, so a listener casts them to what its task reports.
 */
package com.tf.thinkdroid.common.concurrent;

/**
 * Follows a ListenableAsyncTask: told when it starts, reports progress, ends with its result or
 * is cancelled.
 */
public interface TaskListener {

  public void onPreExecute();

  public void onProgressUpdate(Object[] values);

  public void onPostExecute(Object result);

  public void onCancelled();
}
