/*
 * Extends AsyncTask so that any number of registered TaskListener objects receive the task's
 * pre-execute, progress, result and cancel callbacks, each forwarded from the matching AsyncTask
 * hook to every listener in turn.
 */
package com.tf.thinkdroid.common.concurrent;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

/**
 * 이벤트를 받을 수 있는 {@link AsyncTask}.
 */
public abstract class ListenableAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

  /** 리스너 리스트 */
  private java.util.List listeners;

  /**
   * 리스너를 추가한다.
   * @param l 리스너
   */
  public void addListener(TaskListener l) {
    if(listeners == null) {
      // The list is created only on the first registration, which is why every hook checks it for
      // null before walking it.
      listeners = new ArrayList(1);
    }
    // Each new listener goes to the front, and the hooks walk from the last index down, so
    // listeners are called in the order they were added.
    listeners.add(0, l);
  }
  
  @Override
  protected void onPreExecute() {
    if (listeners != null && !listeners.isEmpty()) {
      for (int i = listeners.size() - 1; i >= 0; i--){
        ((TaskListener)listeners.get(i)).onPreExecute();
      }
    }
  }
  
  @Override
  protected void onPostExecute(Result result) {
    if (listeners != null && !listeners.isEmpty()) {
      for (int i = listeners.size() - 1; i >= 0; i--){
        ((TaskListener)listeners.get(i)).onPostExecute(result);
      }
    }
  }
  
  @Override
  protected void onProgressUpdate(Progress... values) {
    try {
      if (listeners != null && !listeners.isEmpty()) {
        for (int i = listeners.size() - 1; i >= 0; i--){
          ((TaskListener)listeners.get(i)).onProgressUpdate(values);
        }
      }
    } catch (ConcurrentModificationException e) {
      // A progress update that meets a changed list is logged and dropped instead of ending the
      // task.
      e.printStackTrace();
    }
  }
  
  @Override
  protected void onCancelled() {
    if (listeners != null && !listeners.isEmpty()) {
      for (int i = listeners.size() - 1; i >= 0; i--){
        ((TaskListener)listeners.get(i)).onCancelled();
      }
    }
  }

}
