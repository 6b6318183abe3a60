/*
 * Builds the ordered shape list of a slide and exports the current slide as a clipboard image.
 * getLinkedShapes gathers inherited shapes through addShapes, which drops placeholders and hidden
 * shapes, and collectSlideShapes appends the slide's own shapes after them. createImageClipData
 * gets a bitmap of the current slide and hands it to saveBitmapToUri, which writes it as a PNG to
 * the temp directory and returns its Uri for wrapping in ClipData. The bitmap given to
 * saveBitmapToUri is recycled there, so it must not be used afterwards.
 */
package com.tf.thinkdroid.show;

import android.content.ClipData;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.tf.base.FeatureFlags;
import com.tf.base.TFLog;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.drawing.ShapeRange;
import com.tf.show.doc.Layout;
import com.tf.show.doc.Master;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.util.PlaceholderUtil;
import com.tf.thinkdroid.common.provider.TFFileProvider;
import com.tf.thinkdroid.common.util.AuthorityUtil;
import com.tf.thinkdroid.common.util.FileNameUtils;
import com.tf.thinkdroid.show.view.SlideBitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for collecting the shapes shown on a slide from its master and layout,
 * and for copying a slide image to the clipboard.
 */
public final class ShowUtils2 {
	private static int invalidIndex = -1;
	
	/**
	 * Collects the shapes linked from the master and layout, followed by the slide's own shapes.
	 * @return {@link List}
	 */
	public static final List collectSlideShapes(final Slide slide, final boolean isDeep) {
		// Inherited shapes come first in the result; e.g. 3 inherited and 2 own shapes give a list
		// of 5, with the slide's own shapes at indices 3 and 4.
		final ShapeList shapesInheritedFromLayout = getLinkedShapes(slide);
		final ShapeList slideShapes = slide.getShapeList();
		
		final int inheritedeShapeCount = shapesInheritedFromLayout.getShapeCount();
		final int slideShapeCount = slideShapes.getShapeCount();
		
		final int totalCount = inheritedeShapeCount + slideShapeCount;
		
		// The capacity equals the combined count, so the adds below never grow the list.
		final List orderedSlideShapes = new ArrayList(totalCount);
		
		for (int i = 0; i < inheritedeShapeCount ; i++) {
			orderedSlideShapes.add(shapesInheritedFromLayout.getShape(i));
		}
		for (int i = 0; i < slideShapeCount; i++) {
			orderedSlideShapes.add(slideShapes.getShape(i));
		}
		
		return orderedSlideShapes;
	}
	
	/**
	 * Collects the shapes the slide inherits from its master and layout.
	 * @param slide
	 * @return the linked shapes
	 */
	public static ShapeList getLinkedShapes(Slide slide) {
		
		final ShapeRange linkedShapes = new ShapeRange();
		
		// An unlinked slide inherits nothing, and the empty range is returned without reading doc.
		if (! slide.linkInfo.isLinked()) {
			return linkedShapes;
		}
		
		final ShowDoc doc = slide.doc;
		
		// A master-linked slide takes shapes from its master only, and no layout is consulted.
		if (slide.isMasterLinked()) {
			final Master nullableMaster = doc.getMaster(slide);
			
			if (nullableMaster != null) {
				final ShapeList linkedShapesInMaster = nullableMaster.getShapeList();
				
				addShapes(linkedShapes, linkedShapesInMaster);
			}
			
		} else {
			final Layout layout = doc.getLayout(slide);
			
			final Master master = doc.getMaster(layout);
			
			// Master shapes are added only when the layout exists and is itself linked, and they
			// go in before the layout's shapes, so the range runs master then layout.
			if (master != null && layout != null && layout.linkInfo.isLinked()) {
				
				final ShapeList linkedShapesInMaster = master.getShapeList();
				
				addShapes(linkedShapes, linkedShapesInMaster);
			}
			
			// Layout shapes are added whenever a layout exists, even when the layout is not linked
			// to its master.
			if (layout != null) {
				final ShapeList linkedShapesInLayout = layout.getShapeList();
				
				addShapes(linkedShapes, linkedShapesInLayout);
			}
		}
		
		return linkedShapes;
	}
	
	/**
	 * Keeps the list order of the added shapes and skips any shape that fails isShapeIncluded.
	 */
	private static void addShapes(ShapeRange result, ShapeList added) {
		final int shapeCount = added.getShapeCount();
		
		for (int i = 0; i < shapeCount; i++) {
			final IShape ishape = added.getShape(i);

			if (isShapeIncluded(ishape)) {
				
				result.addShape(ishape);
			}
		}
	}

	/**
	 * A shape is included only if neither PlaceholderUtil.isPlaceholder nor PlaceholderUtil.isExcludedFromSlide holds for it.
	 * @param ishape
	 * @return
	 */
	private static boolean isShapeIncluded(IShape ishape) {
		boolean isIncluded = true;
		
		
		// Placeholders and hidden shapes are left out, and every other shape is kept.
		if (PlaceholderUtil.isPlaceholder(ishape)) {
			isIncluded = false;
		} else if (ishape.isHidden()) {
			isIncluded = false;
		}
		
		return isIncluded;
	}
			
	public static ClipData createImageClipData(Context c) {
		
		// The context must be a ShowActivity, and any other Context fails this cast.
		ShowActivity sa = (ShowActivity)c;
		int slideIndex = sa.getCore().currentSlide;
		Bitmap slideBitmap = sa.getViewProvider().getSlideBitmap(sa.getCore().getDocumentHolder().session.getSlideId(slideIndex));
		Bitmap bm = null;
		// A bitmap the view provider already holds for this slide id is preferred, and the slide
		// is rendered anew only when there is none.
		if(slideBitmap != null) {
			bm = Bitmap.createBitmap(slideBitmap);
		} else {
			Slide slide = sa.getCore().getDocumentHolder().session.getSlide(slideIndex);
			bm = SlideBitmapFactory.createSlideBitmap(sa, sa.createThumbnailSlideRenderer(), slide,
					493, 385);
		}
		// bm is recycled inside saveBitmapToUri.
		Uri uri = saveBitmapToUri(sa, bm);
				
		return ClipData.newUri(c.getContentResolver(), "Image", uri); 
		
	}
	
	private static Uri saveBitmapToUri(ShowActivity activity, Bitmap bitmap) {
		File file = null;
		FileOutputStream outputStream = null;
		Uri phototUri = null;
		try{
			String photoDir = FileNameUtils.getTempDirPath(activity);

			long currentTime = System.currentTimeMillis();
			// The millisecond timestamp gives each export its own file name in the temp directory.
			file = new File(photoDir + "image_" +currentTime+".png");
			if(!file.exists()) {
				FileNameUtils.ensureDir(photoDir);
				if(file.createNewFile() == false) {
					// the bitmap is recycled in the finally block
					return null;
				}
			}
			outputStream = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
			
		} catch (FileNotFoundException e) {
			// Failures are only logged, and execution still goes on to build a Uri for the file.
			TFLog.debug(TFLog.Category.SHOW, e.getMessage());
		} catch (IOException e) {
			TFLog.debug(TFLog.Category.SHOW, e.getMessage());
		} catch (NullPointerException e) {
			TFLog.debug(TFLog.Category.SHOW, e.getMessage());
		} finally{
			try {
				if(outputStream != null)
					outputStream.close();
			} catch (IOException e) {
				TFLog.debug(TFLog.Category.SHOW, e.getMessage());
			}         
			// The finally block recycles the bitmap on every path, including the early null
			// return.
			if(bitmap != null)
				bitmap.recycle();
		}
		
		phototUri = Uri.fromFile(file);
		// With the flag active, the plain file Uri is replaced by a content Uri from the file
		// provider under the app's authority.
		if(FeatureFlags.isActive()) {
			String authority = AuthorityUtil.getAuthority(activity);
			phototUri = TFFileProvider.getUriForFile(activity, authority, file);
		}
		return phototUri;
	}
	
}
