package com.tf.cvcalc.doc.filter;

/**
 * Callbacks raised while a workbook is being loaded.
 */
public interface LoadListener {

	/**
	 * 블록이 로드될때 마다 호출됨
	 */
	public void rowBlockLoaded(int startR, int endR);

	/**
	 * Book 전체가 다 로드됐을 때 호출됨
	 */
	public void bookLoaded();

	/**
	 * 새로운 시트가 로드됐을 때 호출됨
	 */
	public void aSheetLoaded(int sheetIdx);

	/**
	 * 모든 시트가 로드됐을 때 호출됨
	 */
	public void allLoaded();
}
