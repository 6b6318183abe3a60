/*
 * Shows a grid of table style previews for the selected tables and applies the tapped style.
 * setAdapter first works out the style ID shared by all selected tables. Once the grid view
 * exists, it builds a fixed list of 54 style IDs from the theme, light, medium and dark sets and
 * hands it to a TableStyleAdapter. setListener attaches the click handler, which applies a style
 * through the action at actionIndex. selectedStyleId is the shared state: setAdapter and
 * setSelected recompute it, and the click handler overwrites it.
 */
package com.tf.thinkdroid.show.spopup.view;

import android.content.Context;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeList;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.style.factory.TableStyleCategory;
import com.tf.show.doc.table.style.factory.TableStyleIDList;
import com.tf.show.doc.table.style.factory.TableStyleIDSet;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.spopup.v2.item.AutoShapeItem;

import java.util.ArrayList;

public final class TableStyleGalleryPopup extends AutoShapeItem {
	final int totalWidth;
	final int totalHeight;
	
	final int itemWidth;
	final int itemHeight;
	final int paddingX;
	final int paddingY;

	private final int backgroundColor = 0xFFBBF1FF;
	
	TableStyleIDList selectedStyleId = null; // null means mixing multi style.
	TableStyleAdapter adapter = null;
	int actionIndex;

	public TableStyleGalleryPopup(Context context, ArrayList categories, int upAnchorId, int actionIndex) {
		super(context, null, 3, actionIndex);
		
		// Large screens get 80 by 80 dp cells, and other screens 69 by 51 dp.
		boolean compact = DisplayUtils.isLargeScreen(context);
		itemWidth = compact ? (int)DisplayUtils.dpToPx(80.0F) : (int)DisplayUtils.dpToPx(69.0F);
		itemHeight = compact ? (int)DisplayUtils.dpToPx(80.0F) : (int)DisplayUtils.dpToPx(51.0F);
		paddingX = (int)DisplayUtils.dpToPx(7.0F);
		paddingY = (int)DisplayUtils.dpToPx(7.0F);
		// Totals add padding on both sides, so a large-screen cell is dpToPx(80) + 2 * dpToPx(7)
		// pixels wide.
		totalWidth = itemWidth + paddingX * 2;
		totalHeight = itemHeight + paddingY * 2;
		
		this.actionIndex = actionIndex;
	}

	protected void setAdapter() {
		ShowActivity activity = (ShowActivity)mContext;
		ShapeList shapes = activity.getActiveShapes();
		ShowTableShape tableShape;
		TableStyleIDList styleId;
		// Every active shape is cast to ShowTableShape, so the selection must hold only tables.
		// The first shape seeds selectedStyleId, and any later shape with a different ID clears it
		// to null and stops the loop. For example, styles A, A, B end as null, while A, A end as
		// A. With no shapes, the previous value is kept.
		for(int i=0; i<shapes.getShapeCount(); i++){
			tableShape = (ShowTableShape)shapes.getShape(i);
			styleId = tableShape.getTableProperties().getTableStyleId().getTableStyleID();
			if(i > 0 && !styleId.equals(selectedStyleId)){
				selectedStyleId = null;
				break;
			} else {
				selectedStyleId = styleId;
			}
		}
		
		if(mGridView != null) {
			Context c = mContext;
			
			ArrayList themeStyles = TableStyleIDSet.getTableStyleSet(TableStyleCategory.Theme);
			ArrayList lightStyles = TableStyleIDSet.getTableStyleSet(TableStyleCategory.Light);
			ArrayList mediumStyles = TableStyleIDSet.getTableStyleSet(TableStyleCategory.Medium);
			ArrayList darkStyles = TableStyleIDSet.getTableStyleSet(TableStyleCategory.Dark);
			ArrayList styleIds = new ArrayList();
			// Six groups of nine follow, for k from 0 to 5: theme k and k+7, light k and k+7,
			// medium k, k+7, k+14 and k+21, then dark k. The theme and light sets must therefore
			// hold at least 13 entries each, medium at least 27 and dark at least 6.
			styleIds.add(themeStyles.get(0));
			styleIds.add(themeStyles.get(7));
			styleIds.add(lightStyles.get(0));
			styleIds.add(lightStyles.get(7));
			styleIds.add(mediumStyles.get(0));
			styleIds.add(mediumStyles.get(7));
			styleIds.add(mediumStyles.get(14));
			styleIds.add(mediumStyles.get(21));
			styleIds.add(darkStyles.get(0));
			styleIds.add(themeStyles.get(1));
			styleIds.add(themeStyles.get(8));
			styleIds.add(lightStyles.get(1));
			styleIds.add(lightStyles.get(8));
			styleIds.add(mediumStyles.get(1));
			styleIds.add(mediumStyles.get(8));
			styleIds.add(mediumStyles.get(15));
			styleIds.add(mediumStyles.get(22));
			styleIds.add(darkStyles.get(1));
			styleIds.add(themeStyles.get(2));
			styleIds.add(themeStyles.get(9));
			styleIds.add(lightStyles.get(2));
			styleIds.add(lightStyles.get(9));
			styleIds.add(mediumStyles.get(2));
			styleIds.add(mediumStyles.get(9));
			styleIds.add(mediumStyles.get(16));
			styleIds.add(mediumStyles.get(23));
			styleIds.add(darkStyles.get(2));
			styleIds.add(themeStyles.get(3));
			styleIds.add(themeStyles.get(10));
			styleIds.add(lightStyles.get(3));
			styleIds.add(lightStyles.get(10));
			styleIds.add(mediumStyles.get(3));
			styleIds.add(mediumStyles.get(10));
			styleIds.add(mediumStyles.get(17));
			styleIds.add(mediumStyles.get(24));
			styleIds.add(darkStyles.get(3));
			styleIds.add(themeStyles.get(4));
			styleIds.add(themeStyles.get(11));
			styleIds.add(lightStyles.get(4));
			styleIds.add(lightStyles.get(11));
			styleIds.add(mediumStyles.get(4));
			styleIds.add(mediumStyles.get(11));
			styleIds.add(mediumStyles.get(18));
			styleIds.add(mediumStyles.get(25));
			styleIds.add(darkStyles.get(4));
			styleIds.add(themeStyles.get(5));
			styleIds.add(themeStyles.get(12));
			styleIds.add(lightStyles.get(5));
			styleIds.add(lightStyles.get(12));
			styleIds.add(mediumStyles.get(5));
			styleIds.add(mediumStyles.get(12));
			styleIds.add(mediumStyles.get(19));
			styleIds.add(mediumStyles.get(26));
			styleIds.add(darkStyles.get(5));
			
			// A new adapter is created on every call, so its cached style objects are rebuilt from
			// scratch.
			adapter = new TableStyleAdapter(this, c, styleIds);
			mGridView.setAdapter(adapter);
		}
	}

	protected void setListener() {
		// mGridView must already exist when this runs.
		mGridView.setOnItemClickListener(new TableStyleItemClickListener(this));
	}
	
	public void setSelected(Object obj) {
		ShowActivity activity = (ShowActivity)mContext;
		ShapeList shapes = activity.getActiveShapes();
		ShowTableShape tableShape;
		IShape shape;
		TableStyleIDList styleId;
		// Uses the same common-style rule as setAdapter, except that shapes which are not tables
		// are skipped rather than cast.
		for(int i=0; i<shapes.getShapeCount(); i++){
			shape = shapes.getShape(i);
			if(shape instanceof ShowTableShape){
				tableShape = (ShowTableShape)shape;
				styleId = tableShape.getTableProperties().getTableStyleId().getTableStyleID();
				if(i > 0 && !styleId.equals(selectedStyleId)){
					selectedStyleId = null;
					break;
				} else {
					selectedStyleId = styleId;
				}
			}
		}
		
		super.setSelected(obj);
	}
}
