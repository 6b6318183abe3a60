package com.tf.thinkdroid.sdk.custom;

/**
 * A class for storing informations about changed page data
 */
public class WriteCustomViewerUIManager$PageData {
	final WriteCustomViewerUIManager uiManager;
    /**
     * 0 based index, for example 0 for the first page.
     */
    int currentPage;
    int numofpages;
	
    /**
	 * Consturctor for storing page data
	 * @param currentPage : Current page number as 0 based
	 * @param numofpages : Number of pages in whole document
	 */
	public WriteCustomViewerUIManager$PageData(WriteCustomViewerUIManager manager, int currentPage, int numofpages) {
		uiManager = manager;
		this.currentPage = currentPage;
		this.numofpages = numofpages;
	}

    public int getCurrentPage() {
        return this.currentPage;
    }

    public int getNumofpages() {
        return this.numofpages;
    }
}
