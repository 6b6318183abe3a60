/*
 * Supplies one preview image per table style ID for the style gallery. Previews are drawn against
 * the active slide's master and the first active shape, but only when that shape is a table;
 * otherwise every view is null. Style objects are built by the factory on first request and cached
 * so later redraws reuse them. A fresh TableStylePreview is still created on every call, and
 * convertView is not reused.
 */
package com.tf.thinkdroid.show.spopup.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.show.doc.Master;
import com.tf.show.doc.Slide;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.style.factory.TableStyleFactory;
import com.tf.show.doc.table.style.factory.TableStyleIDList;
import com.tf.show.doc.table.style.template.DefaultTableStyle;
import com.tf.thinkdroid.show.ShowActivity;

import java.util.ArrayList;

final class TableStyleAdapter extends BaseAdapter {
	final TableStyleGalleryPopup owner;
	private Context context;
	private ArrayList styleIdLists;
	private ArrayList styles = new ArrayList();
	private ArrayList styleIds = new ArrayList();
	private ShowTableShape tableShape = null;
	private Master master = null;
	
	public TableStyleAdapter(TableStyleGalleryPopup owner, Context con, ArrayList styleIdLists){
		this.owner = owner;
		context = con;
		this.styleIdLists = styleIdLists;
		
		// Get master
		Slide activeSlide = ((ShowActivity)context).getActiveSlide();
		master = activeSlide.doc.getMaster(activeSlide);
		
		// Get shape
		ShapeList shapes = ((ShowActivity)context).getActiveShapes();
		// Only the first selected shape serves as the preview source, and an empty selection
		// leaves tableShape null.
		IShape shape = (shapes.getShapeCount() > 0) ? shapes.getShape(0) : null;
		if(shape instanceof ShowTableShape)
			tableShape = (ShowTableShape) shape;
	}
	
	public int getCount() {
		return styleIdLists.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent){
		ImageView imageView = null;
		TableStyleIDList styleId = null;
		DefaultTableStyle tableStyle = null;
		
		if(tableShape != null){
			// Styles are created lazily and cached by position
			if(styles.size() <= position){
				styleId = (TableStyleIDList)styleIdLists.get(position);
				styleIds.add(styleId);
				// A null ID falls back to a fixed style location instead of failing.
				int loc = (styleId == null) ? TableStyleIDList.getLocation(7, false, 2, 0) : styleId.getLocation();
				tableStyle = TableStyleFactory.createTableStyle(loc, master);
				styles.add(tableStyle);
			} else {
				styleId = (TableStyleIDList)styleIds.get(position);
				tableStyle = (DefaultTableStyle)styles.get(position);
			}
			imageView = new TableStylePreview(owner, context, styleId, tableStyle, tableShape);
			// A no-break space is used as the content description.
			imageView.setContentDescription("\u00a0");
		}
		return imageView;
	}
}
