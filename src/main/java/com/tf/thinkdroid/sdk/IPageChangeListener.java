/*
 * Declares one callback taking a page number and total page count.
 */
package com.tf.thinkdroid.sdk;

public interface IPageChangeListener {

    void onPageChange(int num, int totalPage);

}
