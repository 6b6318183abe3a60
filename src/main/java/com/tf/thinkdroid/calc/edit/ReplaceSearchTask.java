/*
 * Runnable for the replace worker thread: runs replaceCurrent on one controller and passes its
 * result to the other's postSearchResult.
 */
package com.tf.thinkdroid.calc.edit;

final class ReplaceSearchTask implements Runnable{
  
  private final ReplaceSearchController target;
  final ReplaceSearchController replaceSearchController;
  
  ReplaceSearchTask(ReplaceSearchController rsc,ReplaceSearchController t){
    replaceSearchController = rsc;
    target = t;
  }
  
  @Override
  public final void run() {
    target.postSearchResult(replaceSearchController.replaceCurrent());
  }
}
