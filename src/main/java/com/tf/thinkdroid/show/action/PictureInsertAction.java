package com.tf.thinkdroid.show.action;

import android.content.Intent;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.drawing.ShapeRange;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.util.IntentUtil;
import com.tf.thinkdroid.drawing.edit.ShapeFactory;
import com.tf.thinkdroid.show.ShowEditorActivity;

public final class PictureInsertAction extends ShapeInsertAction {
	
	public PictureInsertAction(ShowEditorActivity activity, int actionId) {
		super(activity, actionId);
	}
	
	@Override
	public final void action(ActionParams params) {
		// The popup is dismissed after the base action runs, whether or not a picture was picked.
		super.action(params);
		((ShowEditorActivity) getShowActivity()).getSpopupView().dismissMenu();
	}
	
	@Override
	protected final Intent createIntent() {
		Intent intent = IntentUtil.createGalleryIntent();
		return intent;
	}

	@Override
	protected final ShapeList createShapeRange(Intent intent) {
		// Returns null when the factory cannot build a picture from the intent, which makes the
		// insert report no result.
		Slide currentSlide = ((ShowEditorActivity)getShowActivity()).getCore().getCurrentSlide();
		ShapeList range = null;
		IShape shape = ShapeFactory.createPictureShape(currentSlide, intent);
		if (shape != null) {
			range = new ShapeRange();
			range.addShape(shape);
		}
		return range;
	}
}
