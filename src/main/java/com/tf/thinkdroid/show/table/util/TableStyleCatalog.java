/*
 * Builds four lists of non-optional table style IDs at class load, one each for the Theme, Light,
 * Medium and Dark categories, by walking every TableStyleIDList constant. getStyleIdsByCategory
 * then hands out a shallow clone of the matching list, so callers never touch the shared lists.
 */
package com.tf.thinkdroid.show.table.util;

import com.tf.show.doc.table.style.factory.TableStyleCategory;
import com.tf.show.doc.table.style.factory.TableStyleIDList;

import java.util.ArrayList;

/**
 * Table style IDs grouped by category.
 */
public final class TableStyleCatalog {

	
	/**
	 * Filled only by loadStyleLists from the static initializer, in the enum's declaration order,
	 * and not changed afterwards.
	 */
	private static final ArrayList themeStyles = new ArrayList();
	private static final ArrayList lightStyles = new ArrayList();
	private static final ArrayList mediumStyles = new ArrayList();
	private static final ArrayList darkStyles = new ArrayList();
	
	static{
		loadStyleLists();
	}
	
	/**
	 * Returns null for Basic, for null and for any other category without a list; otherwise it
	 * returns a new ArrayList, so adding to or removing from the result leaves the catalog
	 * unchanged.
	 */
	public final static ArrayList getStyleIdsByCategory(TableStyleCategory category) {
		ArrayList res = null;
		if(category == TableStyleCategory.Theme){
			res = (ArrayList)themeStyles.clone();
		} else if(category == TableStyleCategory.Light){
			res = (ArrayList)lightStyles.clone();
		} else if(category == TableStyleCategory.Medium){
			res = (ArrayList)mediumStyles.clone();
		} else if(category == TableStyleCategory.Dark){
			res = (ArrayList)darkStyles.clone();
		} else if(category == TableStyleCategory.Basic){
			
		}
		return res;
	}
	
	private static void loadStyleLists() {
		final TableStyleIDList[] values = TableStyleIDList.values();
		for (TableStyleIDList tableStyleIDList : values) {
			// Optional styles go into no list, and a style whose category is none of the four is
			// also dropped.
			if(!tableStyleIDList.isOptionalStyle()){
				final TableStyleCategory category = tableStyleIDList.getCategory();
				if(category == TableStyleCategory.Theme){
					themeStyles.add(tableStyleIDList);
					continue;
				}else if(category == TableStyleCategory.Light){
					lightStyles.add(tableStyleIDList);
				}else if(category == TableStyleCategory.Medium){
					mediumStyles.add(tableStyleIDList);
				}else if(category == TableStyleCategory.Dark){
					darkStyles.add(tableStyleIDList);
				}
			}
		}
	}
}
