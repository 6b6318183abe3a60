/*
 * Converts between a shape's crop fractions and two rectangles used by the crop trackers:
 * shape_rect, the visible cropped bounds, and shape_bg_rect, the bounds the whole uncropped image
 * would fill. SetShapeInfo must be called first, since it records the ShapeInfo's crop fractions,
 * truncated integer bounds and angle, and keeps the ShapeInfo itself. importFormat then derives
 * both rectangles from that record. exportFormat goes the other way: it reads the foreground and
 * background trackers' rectangles and writes position, size and crop fractions back into the kept
 * ShapeInfo.
 */
package com.tf.thinkdroid.write.ni.widget;

import android.graphics.RectF;

import com.tf.thinkdroid.drawing.view.crop.CropGeometry;
import com.tf.thinkdroid.drawing.view.crop.CropTracker;
import com.tf.thinkdroid.write.ni.ui.ShapeInfo;

import java.awt.Rectangle;

public class WriteImageInfo {
	/**
	 * The ratio of cropping. (max value:1.0) (Size of bounds / ShapeInfo Size).
	 */
	RectF crop_bounds_ratio;
	/**
	 * The result rectangle of cropping.
	 */
	Rectangle crop_rectangle;
	/**
	 * The original size of shape in document.
	 */
	public RectF shape_bg_rect;
	/**
	 * The result of user's crop.
	 */
	public RectF shape_rect;
	/**
	 * The angle of shape.
	 */
	float angle;
	
	/**
	 * Kept by reference, so exportFormat changes the caller's ShapeInfo directly; while it is null
	 * both format methods return false.
	 */
	private ShapeInfo shapeInfo;

	/**
	 * The constructor.
	 */
	public WriteImageInfo() {
		angle = 0.0f;
	}
	
	/**
	 * Sets the ShapeInfo.
	 */
	public void SetShapeInfo(ShapeInfo info) {		
		// Stored as edges of the full image in 0..1, where right and bottom become 1 minus the
		// crop from that side; crops of 0.1 left and 0.2 right give left 0.1 and right 0.8.
		crop_bounds_ratio = new RectF(
				info.mCropLeft,
				info.mCropTop,
				1.0f - info.mCropRight,
				1.0f - info.mCropBottom);
		// The int casts drop fractional parts of position and size, so imported rectangles hold
		// whole numbers.
		crop_rectangle = new Rectangle(
				(int) info.mX, 
				(int) info.mY, 
				(int) info.mW, 
				(int) info.mH);
		angle = info.mDeg;
		shapeInfo = info;
	}
	
	/**
	 * Import the information of the shape for cropping - (ShapeInfo)target.
	 */
	public boolean importFormat() {
		if(shapeInfo == null) {
			return false;
		} 
		
		// The result of user's crop. (cropped bounds)
		if (shape_rect == null) {
			shape_rect = new RectF();
		}

		shape_rect.left = crop_rectangle.x;
		shape_rect.top = crop_rectangle.y;
		shape_rect.right = shape_rect.left + crop_rectangle.width;
		shape_rect.bottom = shape_rect.top + crop_rectangle.height;
		
		// The original size of shape in document.
		if (shape_bg_rect == null) {
			shape_bg_rect = new RectF();
		}
		
		// Scales the visible size up by the kept share to recover the full image size; with width
		// 100 and ratio edges 0.1 and 0.8 the kept span is 0.7, so w is about 142.9.
		float w = crop_rectangle.width * (1 / (crop_bounds_ratio.right - crop_bounds_ratio.left));
		float h = crop_rectangle.height * (1 / (crop_bounds_ratio.bottom - crop_bounds_ratio.top));
		// Steps left and up by the cropped-off share of the full size; in the example x moves back
		// by 0.1 times 142.9, about 14.3.
		float x = crop_rectangle.x - (crop_bounds_ratio.left * w);
		float y = crop_rectangle.y - (crop_bounds_ratio.top * h);

		shape_bg_rect.left = x;
		shape_bg_rect.top = y;
		shape_bg_rect.right = shape_bg_rect.left + w;
		shape_bg_rect.bottom = shape_bg_rect.top + h;
		
		return true;
	}
	
	/**
	 * Export the information of the cropped shape - (ShapeInfo)target.
	 */
	public boolean exportFormat(CropTracker foreground, CropTracker background) {		
		if (shapeInfo == null || foreground == null || background == null) {
			return false;
		}
		
		if (shape_rect == null) {
			shape_rect = new RectF();
		}
		
		// The foreground tracker supplies the cropped bounds and the background tracker the full
		// image bounds; set copies the values into this object's own rectangles.
		shape_rect.set(foreground.getRectF());
		
		if (shape_bg_rect == null) {
			shape_bg_rect = new RectF();
		}
		
		shape_bg_rect.set(background.getRectF());
		
		shapeInfo.mX = shape_rect.left;
		shapeInfo.mY = shape_rect.top;
		shapeInfo.mW = shape_rect.width();
		shapeInfo.mH = shape_rect.height();
		
		// crop_rectangle is refreshed with truncated values, while crop_bounds_ratio keeps what
		// SetShapeInfo stored.
		crop_rectangle.x = (int) shape_rect.left;
		crop_rectangle.y = (int) shape_rect.top;
		crop_rectangle.width = (int) shape_rect.width();
		crop_rectangle.height = (int) shape_rect.height();
		
		RectF bgRect = shape_bg_rect;
		
		// The angle test is exact, so any nonzero angle makes CropGeometry recompute the
		// background rectangle from the foreground tracker, the background's scale factors and the
		// angle before fractions are taken.
		if (isRotation()) {
			float sx = background.scaleX;
			float sy = background.scaleY;
			bgRect = CropGeometry.computeRotatedRect(foreground, shape_bg_rect, sx, sy, angle);
		}
	
		float left = bgRect.left;
		float top = bgRect.top;
		float width = bgRect.width();
		float height = bgRect.height();

		// Fractions are offsets and sizes relative to the background; with background left 0 and
		// width 200 and a shape at left 20 with width 150, crop_left is 0.1 and crop_right, the
		// right edge, is 0.85.
		float crop_left = (shape_rect.left - left) / width;
		float crop_top = (shape_rect.top - top) / height;
		float crop_right = shape_rect.width() / width + crop_left;
		float crop_bottom = shape_rect.height() / height + crop_top;
		
		shapeInfo.mCropLeft = crop_left;
		shapeInfo.mCropTop = crop_top;
		// Turned back into an amount cropped from the right and bottom sides, so the example
		// stores 0.15 as mCropRight.
		shapeInfo.mCropRight = 1.0f - crop_right;
		shapeInfo.mCropBottom = 1.0f - crop_bottom;
		
		return true;
	}
	
	private boolean isRotation() {
		return angle != 0.0f;
	}
	
	/**
	 * Builds a multi-line dump with Korean labels; it reads every rectangle, so SetShapeInfo and a
	 * successful importFormat or exportFormat must come first.
	 */
	@Override
	public String toString() {
		String angle_N = "";
		String shape_rect_N = "";
		String shape_bg_rect_N = "";
		String shape_rect_N2 = "";
		String shape_bg_rect_N2 = "";
		String shape_rect_N3 = "";
		String bg_shape_rect_N3 = "";
		String shape_rect_N4 = "";
		String angle_N2 = "";
		String bg_shape_rect_N2 = "";
		String shape_rect_N5 = "";
		String shape_rect_N6 = "";
		String shape_rect_N7 = "";
		String shape_rect_N8 = "";
		String shape_rect_N9 = "";
		String bg_rect_N = "";
				
		String about_ImageInfo_values_N =
				" corp bounds ratio = ( " + crop_bounds_ratio.left + ", " +  crop_bounds_ratio.top + ", " 
						+ crop_bounds_ratio.right + ", " + crop_bounds_ratio.bottom + " )";
		
		String about_ImageInfo_values_N1 =
				"\n crop Rectangle = ( " + crop_rectangle.x + ", " + crop_rectangle.y + ", " 
						+ crop_rectangle.width + ", " + crop_rectangle.height + " )"; 
		
		String about_ImageInfo_values_N9 =
				"\n ==================================================\n 자르기---------------\n 그림 위치------------";

		shape_rect_N  = "\n 너비(W) : " + shape_bg_rect.width() + " 높이(H): " + shape_bg_rect.height();
		shape_bg_rect_N  = "\n 오프셋X : " + (shape_rect.left - shape_bg_rect.left) + " 오프셋Y :" + (shape_rect.top - shape_bg_rect.top);
		shape_rect_N2 = "\n 자르기 위치----------";
		shape_bg_rect_N2 = "\n 너비(I) : " + shape_rect.width() + " 높이(G): " + shape_rect.height();
		shape_rect_N3 = "\n 왼쪽(L) : " + shape_rect.left + " 위쪽(T): " + shape_rect.top;
		bg_shape_rect_N3 = "\n ==================================================\n 크기 ---------------\n 크기 및 회전 ------- ";
		shape_rect_N4 = "\n 높이(E): " + shape_rect.height() + "   너비(D): " + shape_rect.width();
		angle_N = "\n 회전(T): " + angle;
		angle_N2 =  "\n 배율 ---------------";
		bg_shape_rect_N2 = "\n 높이(H): " + shape_bg_rect.height() + "  너비(W): " + shape_bg_rect.width();
		shape_rect_N5  = "\n ==================================================\n 위치 ---------------\n 슬라이드에서의 위치---";
		shape_rect_N6  = "\n 가로(H): " + shape_rect.left;
		shape_rect_N7  = "\n 세로(V): " + shape_rect.top;

		shape_rect_N8  = "\n ==================================================";
		shape_rect_N9  = "\n Shape bounds = (" + shape_rect.left + ", " + shape_rect.top + ", " + shape_rect.right + ", " + shape_rect.bottom +")";			                
		bg_rect_N  = "\n Bg bounds = (" + shape_bg_rect.left + ", " + shape_bg_rect.top + ", " + shape_bg_rect.right + ", " + shape_bg_rect.bottom +")";			                
		String shape_rect_last = "\n ==================================================";
		
		return about_ImageInfo_values_N 
				+ about_ImageInfo_values_N1 
				+ about_ImageInfo_values_N9 
				+ shape_rect_N + shape_bg_rect_N 
				+ shape_rect_N2 + shape_bg_rect_N2 + shape_rect_N3
				+ bg_shape_rect_N3 + shape_rect_N4 + angle_N 
				+ angle_N2 + bg_shape_rect_N2 
				+ shape_rect_N5 + shape_rect_N6 + shape_rect_N7
				+ shape_rect_N8 + shape_rect_N9 + bg_rect_N + shape_rect_last;
	}
	
	/**
	 * Compares the crop ratio, the integer bounds and both rectangles, ignoring angle and the kept
	 * ShapeInfo; this object's fields are dereferenced, so they must already be set.
	 */
	@Override
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		if ((object == null) || (getClass() != object.getClass())) {
			return false;
		}
		WriteImageInfo other = (WriteImageInfo) object;
		if (!crop_bounds_ratio.equals(other.crop_bounds_ratio)) {
			return false;
		}
		if (!crop_rectangle.equals(other.crop_rectangle)) {
			return false;
		}
		if (!shape_rect.equals(other.shape_rect)) {
			return false;
		}
		if (!shape_bg_rect.equals(other.shape_bg_rect)) {
			return false;
		}
		return true;
	}
}
