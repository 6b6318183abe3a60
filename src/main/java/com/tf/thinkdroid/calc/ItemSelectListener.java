/*
 * Declares a callback that receives the position of a selected item.
 */
package com.tf.thinkdroid.calc;

public interface ItemSelectListener {
    public void onItemSelected(int position);
}
