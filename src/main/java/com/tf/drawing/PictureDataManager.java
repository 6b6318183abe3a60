package com.tf.drawing;

import com.tf.common.imageutil.TFPicture;
import com.thinkfree.io.RoBinary;

/**
 * Where a document keeps the pictures its shapes show, by index, with a count of the shapes that
 * refer to each.
 */
public interface PictureDataManager {

	/** The number of pictures kept. */
	int getPictureCount();

	/** Keeps the data of the picture under the index, with its type and reference count. */
	void putPicture(int index, int type, RoBinary data, int referenceCount);

	/** Keeps the picture (or counts one more reference to the same picture kept) and gives its index. */
	int registerPicture(TFPicture info);

	/** The picture under the index, or null. */
	TFPicture getPicture(int index);

	/** How many shapes refer to the picture under the index. */
	int getReferenceCount(int index);
}
