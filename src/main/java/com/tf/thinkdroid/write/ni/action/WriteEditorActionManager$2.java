package com.tf.thinkdroid.write.ni.action;

import android.content.DialogInterface;

import com.tf.common.util.MathUtils;
import com.tf.thinkdroid.common.widget.OnPositiveClickListener;
import com.tf.thinkdroid.write.ni.ui.ShapeInfo;

/**
 * Listener for the shape size dialog; resizes target only when the entered pixel size differs from
 * the one it started with.
 */
class WriteEditorActionManager$2
	implements OnPositiveClickListener
{

	public void onPositive(DialogInterface d, int w, int h)
	{
		if (intPoint2pixelW != w || intPoint2pixelH != h) {
			float pX = MathUtils.pixelsToPoints(w);
			float pY = MathUtils.pixelsToPoints(h);
			// Points are turned back to pixels and scaled by zoom, then divided by zoom again
			// below, so zoom cancels out apart from rounding.
			float pW = (float)(MathUtils.pointsToPixels(pX) * zoom);
			float pH = (float)(MathUtils.pointsToPixels(pY) * zoom);

			ShapeInfo si = new ShapeInfo(target);
			si.mW = MathUtils.round((float)(pW / zoom));
			si.mH = MathUtils.round((float)(pH / zoom));
			// The constant 2 and the three flags are passed on unchanged to the native call.
			manager.mNativeInterface.changeShapeBounds(manager.mWriteActivity.getDocId(),
				2, target, si, false, true, true);
			manager.updateStatus(R.id.width);
		}
	}

	final double zoom;
	final ShapeInfo target;
	final WriteEditorActionManager manager;
	final int intPoint2pixelW;
	final int intPoint2pixelH;

	WriteEditorActionManager$2(WriteEditorActionManager epandj, int w, int h, double zoom,
		ShapeInfo shapeinfo)
	{
		super();
		manager = epandj;
		intPoint2pixelW = w;
		intPoint2pixelH = h;
		this.zoom = zoom;
		target = shapeinfo;
	}
}
