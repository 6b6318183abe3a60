/*
 * Builds new shapes inside a Cluster: picture frames, auto shapes, text boxes, and shapes
 * described by an intent extra. Each builder asks the cluster for the shape, attaches only the
 * line, fill, blip or text formats it needs, and calls cluster.addShape before returning. The
 * intent path instead hands the whole job to ShapeUtils.createShape. Pictures are first stored in
 * the cluster's blip store, and the returned index ties the shape to the image.
 */
package com.tf.thinkdroid.drawing.edit;

import android.content.Intent;
import android.media.ExifInterface;
import android.util.Log;

import com.tf.common.imageutil.TFPicture;
import com.tf.common.imageutil.util.ImageFormatDetector;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.TextFormat;
import com.tf.drawing.util.ShapeUtil;
import com.tf.drawing.util.ShapeUtils;
import com.tf.thinkdroid.common.app.AppDisplayConfig;
import com.tf.thinkdroid.common.util.BitmapUtils;
import com.thinkfree.io.DocumentSession;
import com.thinkfree.io.RoBinary;
import com.tf.drawing.Cluster;

import java.awt.Rectangle;
import java.io.IOException;
import java.io.InputStream;

/**
 * 쉐입을 생성한다.
 */
public final class ShapeFactory {
	
	/**
	 * Computed once, when the class loads, from the dpi at that moment: at 160 dpi it is 72 / 160
	 * = 0.45. It is used only as the scale for intent-built shapes.
	 */
	private static final float pointScale = 72f / AppDisplayConfig.dpi;
	
	/**
	 * 스트림으로부터 그림 쉐입을 생성한다.
	 */
	public static IShape createPictureShapeFromStream(
			Cluster cluster, InputStream in, DocumentSession session) {
		// No bounds are passed, so createPictureShape sizes the shape from the image itself.
		RoBinary b = RoBinary.fromStream(in, session, null);
		return createPictureShape(cluster, b, null);
	}
	
	/**
	 * 그림을 쉐입으로 변환한다.
	 */
	public static IShape createPictureShape(Cluster cluster, RoBinary binary, ShapeBounds bounds) {

		// The detector returns -1 when it cannot tell the format; that case falls back to type 1
		// just below.
		int type = ImageFormatDetector.detectType(binary);
		// 형식을 알 수 없으면 1번 형식으로 처리한다.
		if(type == -1){
			type = 1;
		}
		TFPicture pic = new com.tf.common.imageutil.TFPicture(binary, type);
		pic.newImage = true;
		
		// The index returned by the blip store is what the blip format below refers to, so the
		// picture must be stored before the shape is built.
		int pictureID = cluster.getDrawingGroupContainer().getBlipStore().addPicture(pic);

		// 75: 그림 틀 쉐입
		IShape shape = cluster.createShape(75, true, false);

		// The frame gets no fill and an invisible line, so only the image itself is drawn.
		FillFormat fillFormat = new FillFormat();
		fillFormat.setFilled(false);
		LineFormat lineFormat = new LineFormat(); 
		lineFormat.setVisible(false);
		BlipFormat blipFormat = new BlipFormat();			
		blipFormat.setImageIndex(pictureID);
		
		if (bounds == null) {
			// Bounds default to the image's pixel size at the origin: a 640x480 image gives a
			// 0,0,640,480 rectangle.
			int[] size = BitmapUtils.getImageSize(binary, null);
			bounds = new RectangularBounds(new Rectangle(0, 0, size[0], size[1]));
		}

		shape.setFillFormat(fillFormat);
		shape.setLineFormat(lineFormat);
		shape.setBlipFormat(blipFormat);
		shape.setBounds(bounds);
		
		// The shape is already in the cluster when the EXIF rotation below is applied, so the
		// rotation is set on the added shape.
		cluster.addShape(shape);
		
		// EXIF 정보에 따라 그림의 회전 값을 정해준다.
		if (binary.path != null) {
				
			// 현재 그림의 회전 상태 정보를 얻는다.
			ExifInterface exif = null;
			// EXIF is read only for binaries that have a file path. A read failure is logged and
			// leaves the rotation unchanged.
			try {
				exif = new ExifInterface(binary.path);
			} catch (IOException e) {
				Log.e("GalleryHandler", "cannot read exif", e); 
			}
			
			if (exif != null) {
				
				int value = exif.getAttributeInt(
						ExifInterface.TAG_ORIENTATION, -1);
				// rotation 정보가 있는 경우
				if (value != -1) {
					double degree = 0.0f;
					// Only the 90, 180 and 270 orientation codes map to a degree. Every other
					// code, such as the normal orientation, keeps 0, so no rotation is set.
					switch (value) {
						case ExifInterface.ORIENTATION_ROTATE_90:
							degree = 90;
							break;
						case ExifInterface.ORIENTATION_ROTATE_180:
							degree = 180;
							break;
						case ExifInterface.ORIENTATION_ROTATE_270:
							degree = 270;
							break;
					}
					
					// 회전 값 적용
					if (degree != 0) {
						shape.setRotation(degree);
					}
				} 
				
			}
		}
		return shape;
	}

	/**
	 * 인텐트에 담긴 쉐입을 생성한다.
	 */
	public static IShape createShapeFromIntent(Cluster cluster, Intent intent) {
		
		String shapes = intent.getStringExtra("shapes");
		
		// pointScale is passed along with the shape text from the "shapes" extra; a missing extra
		// reaches ShapeUtils as null.
		IShape shape = ShapeUtils.createShape(cluster, shapes, null, pointScale);
		return shape;
		
	}
	
	/**
	 * 자동 도형 쉐입을 생성한다.
	 */
	public static IShape createAutoShape(Cluster cluster, int shapetype) {
		
		LineFormat lfmt = new LineFormat();
		FillFormat ffmt = new FillFormat();

		// The top bit of shapetype requests a begin arrow and bit 30 an end arrow; these flags are
		// set on lfmt before the type is matched.
		if(ShapeUtil.isHighBitSet(shapetype))
			lfmt.setBeginArrowType(1);
		if(ShapeUtil.isBit30Set(shapetype))
			lfmt.setEndArrowType(1);

		// -1073741804 is 20 with both the top bit and bit 30 set, and 1073741844 is 20 with bit 30
		// set. Both become type 20 but, unlike a plain 20, keep the default fill.
		switch(shapetype){
			// 화살표 플래그가 붙은 20번 타입은 20번 타입으로 생성한다.
			case -1073741804:
			case 1073741844:
				shapetype = 20;
				break;
			case 20:
				ffmt.setFilled(false); break;
		}
		
		IShape as;

		as = cluster.createShape(shapetype, true, true); 

		switch(shapetype){
		    // 조정값을 반대 방향으로 뒤집는다.
		    case 43:
		    case 46:
		    case 49:
		    case 52:
		    	// For these four types, adjust values 0, 2, 4 and 6 are mirrored within 21600: for
		    	// example, 5400 becomes 16200.
		    	as.setAdjustValue(0, 21600 - as.getAdjustValue(0));
		    	as.setAdjustValue(2, 21600 - as.getAdjustValue(2));
		    	as.setAdjustValue(4, 21600 - as.getAdjustValue(4));
		    	as.setAdjustValue(6, 21600 - as.getAdjustValue(6));
		    	break;
		}
				
		// 다른 속성들 지정
		if(!lfmt.isEmpty()){
			as.setLineFormat(lfmt);
		}
		if(!ffmt.isEmpty()){
			as.setFillFormat(ffmt);
		}
			
		cluster.addShape(as);
		
		return as;
	}

	/**
	 * default 텍스트 상자 쉐입을 생성한다.
	 */
	public static IShape createDefaultTextbox(Cluster cluster) {
		
		// The default box is arranged and gets the black outline and white fill.
		return ShapeFactory.createTextbox(cluster, false, false);
		
	}

	/**
	 * 텍스트 상자 쉐입을 생성한다.
	 */
	public static IShape createTextbox(Cluster cluster, boolean noarrange, boolean nolayout) {

		// 202: 텍스트 상자 쉐입
		IShape shape = cluster.createShape(202, true, noarrange);
		
		LineFormat lineFormat = new LineFormat();
		FillFormat fillFormat = new FillFormat();
		TextFormat textFormat = new TextFormat();
		
		textFormat.setAnchor(0);
		textFormat.setTextDirection(0);
		textFormat.setAlignment(2);

		// With nolayout the box has no visible outline and no fill; otherwise it is drawn with a
		// black outline on white.
		if (nolayout) {
			lineFormat.setVisible(false);
			fillFormat.setFilled(false);
		} else {
			lineFormat.setColor(MSOColor.black);
			lineFormat.setVisible(true);
			fillFormat.setColor(MSOColor.white);
			fillFormat.setFilled(true);
		}
		// The client textbox is built from the shape itself and attached before the formats and
		// before the shape joins the cluster.
		shape.setClientTextbox(cluster.createClientTextbox(shape));
		
		if(!lineFormat.isEmpty()){
			shape.setLineFormat(lineFormat);
		}
		if(!fillFormat.isEmpty()){
			shape.setFillFormat(fillFormat);
		}
		if(!textFormat.isEmpty()){
			shape.setTextFormat(textFormat);
		}
		cluster.addShape(shape);
		return shape;
	}
	
}
