/*
 * Callback that receives the number of checked pictures.
 */
package com.tf.thinkdroid.spopup.v2.item;

/**
 * Told how many pictures are checked.
 */
interface CountListener {

	void onCountChanged(int count);
}
