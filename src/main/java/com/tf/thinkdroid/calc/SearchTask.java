/*
 * Runs one search for its FindController off the UI thread and hands the found flag back through
 * postResult.
 */
package com.tf.thinkdroid.calc;

final class SearchTask implements Runnable {
    private final FindController controller;

    SearchTask(FindController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
    	// Whole-book mode scans every sheet. Otherwise a shown match continues on the current
    	// sheet, and a fresh search first resets the active cell.
    	if(controller.searchWholeBook){
    		controller.postResult(controller.searchWholeBook(controller.keyword));
    		// Turns the highlight on right after posting, whether or not a match was found.
    		controller.setSearchHighlight(true);
    	} else {
    		controller.postResult(controller.selecting ? controller.searchCurrentSheet(controller.keyword)
    				: controller.searchFromCurrent(controller.keyword));
    	}
    }
}
