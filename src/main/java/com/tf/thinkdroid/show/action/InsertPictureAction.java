/*
 * Turns picked media into slide shapes. action reads the crop-to-fit flag when the call carries no
 * intent and then defers to ImageInsertAction; createIntent supplies the media picker intent and
 * createShapeRange turns the returned intent into shapes. Each URI is sorted by its path into
 * video, image or other: videos go through InsertVideoAction2, images are read through the content
 * resolver into picture shapes, and others are only logged. With crop-to-fit and a single URI, the
 * picture instead replaces the selected shape, fitted inside that shape's rectangle and centred on
 * it.
 */
package com.tf.thinkdroid.show.action;

import java.awt.Rectangle;
import android.content.Intent;
import android.net.Uri;

import com.tf.common.imageutil.TFPicture;
import com.tf.common.imageutil.util.ImageFormatDetector;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.BlipStore;
import com.tf.drawing.Cluster;
import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeList;
import com.tf.drawing.ShapeRange;
import com.tf.show.util.PaperSizeTable;
import com.tf.show.util.UnitConverter;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.util.FileNotifier;
import com.tf.thinkdroid.common.util.IntentUtil;
import com.tf.thinkdroid.drawing.edit.ShapeFactory;
import com.tf.thinkdroid.show.SlideController;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowLog;
import com.thinkfree.io.RoBinary;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Accepts a picture inserting from user, and inserts its image into the slide.
 */
public final class InsertPictureAction extends ImageInsertAction {

	/**
	 * Set from the selected extra only on calls without an intent, so it keeps its value for the
	 * later call that carries the picker's result.
	 */
	private boolean cropToFit = false;

	public InsertPictureAction(ShowEditorActivity activity, int actionId) {
		super(activity, actionId);
	}

	@Override
	protected final Intent createIntent() {
		return IntentUtil.createMediaPickIntent();
	}

	@Override
	public final void action(ActionParams actionParams) {

		if (getExtraIntent(actionParams) == null) {
			// A missing selected extra counts as false.
			Boolean isCrop = (Boolean)getExtraSelected(actionParams);
			cropToFit = isCrop != null ? isCrop : false;
		}
		
		super.action(actionParams);

		((ShowEditorActivity)getShowActivity()).getSpopupView().dismissMenu();
	}

	@Override
	protected final ShapeList createShapeRange(Intent imageIntent) {
		final ShowEditorActivity show_activity = (ShowEditorActivity)getShowActivity();
		
		ArrayList<Uri> uris;
		// With multi-select the URIs come from the selectedItems extra; otherwise the intent's
		// data is the only URI, and it may be null.
		if(this.multiSelect == true) {
			uris = imageIntent.getParcelableArrayListExtra("selectedItems");
		} else {
			uris = new ArrayList<Uri>();
			Uri uri = imageIntent.getData();
			uris.add(uri);
		}

		ShapeList list = new ShapeRange();
		for (int i=0; i<uris.size(); i++) {
			final Uri uri = uris.get(i);
			ShowLog.logDebug("URI of the picture: " + uri);

			// A null URI is skipped with no message, and the loop moves to the next one.
			if (uri == null) continue;
			final String data = uri.getPath();
			// Sorting uses the path text only, and video is checked first, e.g. a path holding
			// both words counts as video; anything else gets type 0.
			final int type = data.indexOf("video") != -1 ? 2 : data.indexOf("images") != -1 ? 1 : 0;
			final IShape shape;

			if (type == 2) { //video
				InsertVideoAction2 insertAction = new InsertVideoAction2(show_activity, uri, R.id.show_action_video);
				shape = insertAction.insert();
				if(shape!=null) {
					list.addShape(shape);
				}

			} else if (type == 1) { //image
				// A picture over the allowed size is refused with a message, and nothing is added
				// for that URI.
				if(FileNotifier.isAllowedSize(show_activity, uri)) {
					InputStream in = null;
					try {
						in = show_activity.getContentResolver().openInputStream(uri);

						final Cluster cluster = show_activity.getCore().getCurrentSlide();
						// Fitting into a shape needs crop-to-fit and exactly one picked URI; with
						// several URIs each image is inserted the normal way.
						if (cropToFit && uris.size() == 1) {
							
							ShapeList activeShapes = show_activity.getCore().getSelectedShapeRange();
							IShape shapeToCrop = activeShapes.getShapeCount() > 0 ? activeShapes.getShape(0) : null;
							
							// With no selected shape the whole call returns null and no picture is
							// added.
							if (shapeToCrop == null) {
								return null;
							}
							
							// Shape list of the target's container
							ShapeList shapeList = shapeToCrop.getContainer().getShapeList();
							
		                    // Create bitmap shape
		                    RoBinary rob = RoBinary.create(in,
		                    		show_activity.getDocumentSession(), null);
		                    // The format is detected from the stream's bytes, not from the URI.
		                    int pictureType = ImageFormatDetector.detectType(rob);
		                    IShape newPicture = cluster.createShape(75,
		                            true, false);
		                    BlipStore graph = cluster.getDrawingGroupContainer().getBlipStore();
		                    TFPicture pic = new TFPicture(rob, pictureType);
		                    
		                    Rectangle shapeRect = PaperSizeTable.getShapeRect(shapeToCrop);
		                 
		                    // Add bitmap to buffer
		                    int pID = graph.addPicture(pic);
		                    int pWidth;
		                    int pHeight;
		                    
		                    // Fit bitmap size into the target shape
		                    int width = shapeRect.width;
		                    int height = shapeRect.height;
		                    
		                    // Both picture dimensions go through the same conversion and are
		                    // truncated to int before being compared with the target rectangle.
		                    double _d_pWidth = UnitConverter.convert(pic.getWidth() * 3 / 4.0, 4, 2);
		                    int _pWidth = (int) _d_pWidth;
		                    double _d_pHeight = UnitConverter.convert(pic.getHeight() * 3 / 4.0, 4, 2);
		                    int _pHeight = (int) _d_pHeight;

		                    // A landscape picture wider than the target shrinks to its width and a
		                    // portrait one taller than it shrinks to its height, keeping the
		                    // ratio; e.g. ratio 2.0 into width 1000 gives 1000 x 500. Every other
		                    // case, square pictures included, is scaled to fit the target, keeping
		                    // the ratio.
		                    double ratio = (double) _pWidth / _pHeight;
		                    if (ratio > 1 && _pWidth > width) {
		                        pWidth = width;
		                        pHeight = (int) Math.round(width / ratio);
		                    } else if (ratio < 1 && _pHeight > height) {
		                        pWidth = (int) Math.round(height * ratio);
		                        pHeight = height;
		                    } else if (ratio > (double) width / height) {
		                        pWidth = width;
		                        pHeight = (int) Math.round(width / ratio);
		                    } else {
		                        pWidth = (int) Math.round(height * ratio);
		                        pHeight = height;
		                    }

		                    // Centres the picture on the target, e.g. width 1000 and picture width
		                    // 500 give x + 250. The first two branches can overflow the other
		                    // side, and there the max pins the picture to the target's top or left
		                    // edge.
		                    int x = shapeRect.x +
		                    		Math.max((width - pWidth) / 2, 0);
		                    int y = shapeRect.y +
		                    		Math.max((height - pHeight) / 2, 0);

		                    Rectangle rect = new Rectangle(x, y, pWidth, pHeight);
		                    newPicture.setBounds(new RectangularBounds(rect));

		                    newPicture.setSelected(true);
		                    BlipFormat bfCrop = new BlipFormat();
		                    // The index returned by addPicture ties the new blip format to the
		                    // stored image.
		                    bfCrop.setImageIndex(pID);
		                    newPicture.setBlipFormat(bfCrop);

		                    // The picture goes into the current slide's list, while the original
		                    // is removed from its own container's list, which need not be the same
		                    // list.
		                    cluster.getShapeList().addShape(newPicture);

		                    // The new shape is the picture just added to the slide's list.
		                    IShape newShape = newPicture;

		                    newShape.setResolveParent(shapeToCrop
		    						.getResolveParent());
		                    
		                    // Remove the original shape
		                    shapeList.removeShape(shapeToCrop);

		                    ArrayList shapeIds = new ArrayList();
		    				shapeIds.add(Long.valueOf(newShape.getShapeID()));
		    				
		                    SlideController showController = getShowActivity()
		    						.getCore();
		    				// The new picture's id becomes the whole selection, replacing what was
		    				// selected before.
		    				showController.setSelectedShapes(shapeIds);
							
							// This path returns at once with the replaced shape in the list; the
							// new picture is already on the slide and selected.
							list.addShape(shapeToCrop);
							return list;
						}
						// Normal insert builds a picture shape on the current slide from the
						// stream; a null result adds nothing.
						shape = ShapeFactory.createPictureShapeFromStream(cluster, in, show_activity.getDocumentSession());
						if(shape!=null) {
							list.addShape(shape);
						}
						
					} catch (Exception e) {
						// A failure while reading or building is printed and the stream closed;
						// the loop goes on with the next URI.
						e.printStackTrace();
						if(null != in) {
							try {
								in.close();
							} catch (IOException e1) {
								e1.printStackTrace();
							}
						}
					}
				} else {
					FileNotifier.showMessage(show_activity, R.string.msg_cannot_insert_over_size);
				}
			} else {
				ShowLog.logDebug("Failed to insert picture. Returned URI of the picture is null.");
			}
		}
		
		// An empty result is returned as null rather than as an empty list.
		list = list.getShapeCount() > 0 ? list : null;
		return list;
	}
}
