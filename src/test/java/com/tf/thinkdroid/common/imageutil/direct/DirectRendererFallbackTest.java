/*
 * Calls TFDirectRenderer.drawBitmapMemory once and checks its answer, then reads the two static
 * flags that show whether native drawing is in use.
 */
package com.tf.thinkdroid.common.imageutil.direct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.lordedor.office.sdk.TFSDKApplication;

import com.tf.thinkdroid.common.image.ImageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Without the native image library (none loads on this platform) the direct renderer falls back:
 * the native flag stays off and drawing through it answers -1, so callers draw the image
 * themselves.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TFSDKApplication.class)
public class DirectRendererFallbackTest {

	@Test
	public void withoutNativeLibraryDrawingFallsBack() {
		// The arguments only have to reach the fallback: an eight-byte buffer, a null target and a
		// 10 by 10 area. The call must return -1 rather than throw.
		assertEquals(-1, TFDirectRenderer.drawBitmapMemory(1, new byte[8], 8, null, 0, 0, 10, 10));
		assertFalse(TFDirectRenderer.usingCustomSkia);
		assertFalse(ImageUtil.isNativeReady());
	}
}
