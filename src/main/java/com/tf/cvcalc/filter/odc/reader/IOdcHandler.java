/*
 * Gives chart readers the package reader and pictures looked up by entry name.
 */
package com.tf.cvcalc.filter.odc.reader;

import com.tf.common.imageutil.TFPicture;
import com.tf.common.odfxml.OdfPackageReader;

public interface IOdcHandler {
    
	public TFPicture getPictureBoard(String pictureNumber);
	public OdfPackageReader getpackageReader();
}
