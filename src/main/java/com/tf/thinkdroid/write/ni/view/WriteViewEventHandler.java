package com.tf.thinkdroid.write.ni.view;

import com.tf.thinkdroid.write.ni.WriteDocument;
import com.tf.thinkdroid.write.ni.WriteEventHandler;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

/**
 * The viewer's touch handling: drag scrolls, double tap and pinch zoom.
 */
public class WriteViewEventHandler extends WriteEventHandler {

	public WriteViewEventHandler(WriteInterface writeInterface, WriteDocument document,
			AbstractWriteActivity activity, IWriteView view) {
		super(writeInterface, document, activity, view);
	}
}
