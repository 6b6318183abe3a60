/*
 * Turns one action id into a two-step exchange with a picker screen. doIt runs once without a
 * result code, to start the picker or take an item handed in, and again when the answer comes back
 * under the same action id. Subclasses decide the picker intent, how a result names its pictures,
 * and what happens to handed-in items and temporary images. onResult passes the picked Uris to an
 * ImageLoadTask built on this action. The package-level helpers for the progress dialog, the EXIF
 * turn and the final insertion are left for that task to call, and addImages does its changes on
 * the UI thread.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;

import com.tf.cvcalc.doc.CellBounds2;
import com.tf.cvcalc.doc.SheetModel;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeRange;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SelectionRange;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.EditorAction;
import com.tf.thinkdroid.calc.edit.undo.DrawingUndoHelper;
import com.tf.thinkdroid.calc.util.SelectionUtils;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.util.IntentUtil;
import com.tf.thinkdroid.drawing.edit.ShapeFactory;
import com.thinkfree.io.RoBinary;

import java.io.IOException;
import java.util.List;

/**
 * Inserts pictures picked from another screen (files, the gallery, the camera): the picker is
 * started for a result that comes back to this action, the picked images are read in the
 * background (ImageLoadTask) and put on the active sheet at the active cell, each 40 px on from
 * the one before, as one undoable edit, and selected.
 */
public abstract class ImagePickAction extends EditorAction {

	/** Offset of each picture from the one before, as new shapes are placed. */
	private static final int CASCADE = 40;

	/** Shown while the pictures are read. */
	ProgressDialog progressDialog;

	public ImagePickAction(TFActivity activity, int actionId) {
		super(activity, actionId);
	}

	/**
	 * Without a result: a picked item handed in (the gallery's) is taken, else the picker starts.
	 * With one: an OK result inserts the pictures; any other drops a temporary image.
	 */
	@Override
	protected void doIt(ActionParams params) {
		// A null code marks a call that did not come from an activity result; a non-null one is
		// the picker's answer to the startForResult below, routed back here by the action id.
		Integer result = getExtraResultCode(params);
		if (result == null) {
			if (getExtraSelected(params) != null) {
				onItemSelected(params);
				return;
			}
			// The default null intent means the subclass gets its pictures some other way, so
			// nothing starts.
			Intent intent = createPickIntent();
			if (intent != null) {
				IntentUtil.startForResult(getEditorActivity(), intent, getActionID());
			}
		} else if (result.intValue() == Activity.RESULT_OK) {
			onResult(params);
		} else {
			deleteTempImage();
		}
	}

	/** The screen to pick pictures on; null when the pictures come handed in. */
	protected Intent createPickIntent() {
		return null;
	}

	/** A picked item handed in with the action. */
	protected void onItemSelected(ActionParams params) {
	}

	/** The pictures the picker's result names. */
	protected abstract List getPickedUris(Intent intent);

	/** Reads the picked pictures in the background and inserts them. */
	protected void onResult(ActionParams params) {
		Intent intent = getExtraIntent(params);
		// A result without an intent, or one naming no pictures, ends here with no task started.
		List uris = intent == null ? null : getPickedUris(intent);
		if (uris == null || uris.isEmpty()) {
			return;
		}
		// Every element of the list must be a Uri, since toArray into a Uri array rejects any
		// other type at run time.
		new ImageLoadTask(this).execute(uris.toArray(new Uri[uris.size()]));
	}

	/** Drops an image made only for the pick (the camera's). */
	protected void deleteTempImage() {
	}

	/**
	 * Only builds the dialog and keeps it in progressDialog; it is not shown here. The user cannot
	 * cancel it, so whoever shows it must also dismiss it.
	 */
	final void getProgressDialog() {
		progressDialog = new ProgressDialog(getEditorActivity());
		progressDialog.setMessage(getEditorActivity().getString(R.string.calc_msg_loading));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
	}

	/**
	 * The turn, in degrees, a camera picture at the path was taken with (its EXIF orientation);
	 * 0 when it has none.
	 */
	final float getCameraRotation(String path) {
		// A picture with no file path has no EXIF data to read.
		if (path == null) {
			return 0;
		}
		try {
			// A missing tag reads as ORIENTATION_NORMAL and so gives 0; mirrored and other
			// orientations also fall to 0.
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			// An unreadable file counts as not turned rather than failing the insertion.
			return 0;
		}
	}

	/**
	 * Puts the pictures on the active sheet from the active cell's top-left corner, at their
	 * own size in pixels at the sheet's zoom, each 40 px on from the one before; they become the
	 * selection. The insertions are one undoable edit.
	 */
	final void addImages(final List streams) {
		final CalcEditorActivity activity = getEditorActivity();
		// The caller may be a background thread, and the sheet, the undo manager and the selection
		// are all changed here, so the whole job is posted to the UI thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				BookView bookView = activity.getEditorBookViewForEdit();
				SheetModel sheet = bookView.getActiveSheet();
				SelectionRange selection = sheet.getSelection();
				// A one-cell range at the active cell, so a larger selection still anchors the
				// pictures at its active cell rather than at its corner.
				CellRange cell = new CellRange(selection.getActiveRow(), selection.getActiveCol(),
						selection.getActiveRow(), selection.getActiveCol());
				// in the sheet pixels (at the zoom) that BookView.rectFToCell reads
				float zoom = sheet.getZoom();
				float left = CellBounds2.getX(0, cell.firstCol, 0, sheet, zoom);
				float top = CellBounds2.getY(0, cell.firstRow, 0, sheet, zoom);

				DrawingUndoHelper undoHelper = (DrawingUndoHelper) activity.getDrawingUndoManager();
				// Shapes created between attachToCurrent and detach are gathered by the drawing
				// undo helper, and commitEdits records them, so one undo removes every inserted
				// picture.
				undoHelper.attachToCurrent();
				ShapeRange inserted = new ShapeRange();
				for (int i = 0; i < streams.size(); i++) {
					RoBinary binary = (RoBinary) streams.get(i);
					BitmapFactory.Options opts = new BitmapFactory.Options();
					// Decodes only the image header for outWidth and outHeight, without allocating
					// pixels.
					opts.inJustDecodeBounds = true;
					BitmapFactory.decodeStream(binary.getInputStream(), null, opts);
					// Example: a 200 x 100 picture at zoom 1.5 with the cell at (30, 60) gets
					// RectF(30, 60, 330, 210), which rectFToCell turns into cell-based bounds for
					// the shape.
					RectF rect = new RectF(left, top, left + opts.outWidth * zoom, top + opts.outHeight * zoom);
					IShape picture = ShapeFactory.createPictureShape(sheet, binary, bookView.rectFToCell(rect));
					inserted.addShape(picture);
					// The offset is not scaled by the zoom: the second picture starts at (70,
					// 100), the third at (110, 140).
					left += CASCADE;
					top += CASCADE;
				}
				undoHelper.detach();
				undoHelper.commitEdits();

				// Shapes selected before are cleared first, so only the new pictures end up
				// selected.
				if (activity.getSelectedShapes() != null) {
					SelectionUtils.setShapesSelected(activity.getSelectedShapes(), false);
				}
				SelectionUtils.setShapesSelected(inserted, true);
				// Listeners of shapeSelectionUpdate learn that the shape selection changed; this
				// action is both the source and the value.
				activity.fireEvent(CVMutableEvent.create(ImagePickAction.this, "shapeSelectionUpdate", null,
						ImagePickAction.this));
				showEditorPanel();
			}
		});
	}
}
