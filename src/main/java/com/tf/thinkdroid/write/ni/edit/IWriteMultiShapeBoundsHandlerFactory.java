/*
 * A hook that lets a caller supply its own WriteMultiShapeBoundsHandler, built for the given
 * activity.
 */
package com.tf.thinkdroid.write.ni.edit;

import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;
import com.tf.thinkdroid.write.ni.widget.WriteMultiShapeBoundsHandler;

/**
 * Makes the editor view's multi-shape bounds handler, in place of the default one.
 */
public interface IWriteMultiShapeBoundsHandlerFactory {

	WriteMultiShapeBoundsHandler create(AbstractWriteActivity activity);
}
