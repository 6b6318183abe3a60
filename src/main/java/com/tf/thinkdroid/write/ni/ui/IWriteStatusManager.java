/*
 * An interface only: implementers refresh the controls for one command id, with or without a
 * redraw, or all of them.
 */
package com.tf.thinkdroid.write.ni.ui;

/**
 * Shows the document's state in the word processor's controls: the format at the caret and what
 * each action can do now.
 */
public interface IWriteStatusManager {

	void updateDefaultUI();

	void updateUIStatus(int cmd);

	void updateUIStatus(int cmd, boolean redraw);

	FormatStatus getFormatStatus();
}
