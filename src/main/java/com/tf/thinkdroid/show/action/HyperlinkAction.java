package com.tf.thinkdroid.show.action;

import java.net.URI;

import android.content.DialogInterface;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.anim.CTHyperlink;
import com.tf.show.doc.drawingmodel.ShowClientData;
import com.tf.show.doc.external.ExternalHyperlinkObject;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.dialog.HyperlinkDialog;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.animation.SlideShowHyperLinkController;
import com.tf.thinkdroid.show.undo.edit.HyperlinkUndoableEdit;

/**
 * Asks for an address and links the selected shape to it (the shape's click hyperlink), as one
 * undo step. The dialog starts from the shape's current link.
 */
public final class HyperlinkAction extends ShowAction {

	public HyperlinkAction(ShowEditorActivity activity, int actionId) {
		super(activity, actionId);
	}

	@Override
	protected final boolean handleWithoutIntent(ActionParams params) {
		final ShowEditorActivity activity = (ShowEditorActivity) getShowActivity();
		ShapeList shapes = activity.getActiveShapes();
		if (shapes == null || shapes.getShapeCount() == 0) {
			return false;
		}
		// When several shapes are selected, only the first gets the link.
		final IShape shape = shapes.getShape(0);
		final ShowClientData clientData = (ShowClientData) shape.getClientData();
		if (clientData == null) {
			return false;
		}

		// Read before the dialog opens, so the undo edit keeps the id the shape had at that point.
		final Integer oldId = clientData.hlinkClickID;
		Object oldUrl = oldId == null ? null : SlideShowHyperLinkController.getHyperlinkUrl(activity.getCore(), oldId.intValue());

		HyperlinkDialog dialog = new HyperlinkDialog(activity);
		dialog.setType(1);
		dialog.setTextEditable(false);
		dialog.setUrl(oldUrl instanceof String ? (String) oldUrl : "http://");
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface d) {
				HyperlinkDialog hyperlinkDialog = (HyperlinkDialog) d;
				if (hyperlinkDialog.isCancelled || hyperlinkDialog.url == null || hyperlinkDialog.url.length() == 0) {
					return;
				}
				ShowDoc doc = activity.getCore().getDocumentHolder().session.document;
				CTHyperlink link = new CTHyperlink("hlinkClick");
				URI uri;
				try {
					uri = URI.create(hyperlinkDialog.url);
				} catch (IllegalArgumentException e) {
					// An address that URI.create rejects, such as one containing a space, leaves
					// the shape unchanged and records no edit.
					return;
				}
				link.setCustomObject(uri);
				Integer newId = doc.addExternalObject(new ExternalHyperlinkObject(link));

				clientData.hlinkClickID = newId;
				// A shape that had no link before is recorded with -1 as its old id.
				activity.getUndoSupport().postEdit(new HyperlinkUndoableEdit(activity, shape, oldId == null ? Integer.valueOf(-1) : oldId, newId));
				activity.getCore().getDocumentHolder().refreshSlide(activity.getActiveSlide(), -1);
			}
		});
		dialog.show();
		return super.handleWithoutIntent(params);
	}
}
