/*
 * Builds the option lists for the bullet and numbering pickers. Each GridItem pairs a resource
 * with an item id. The first entry uses a string resource, and the rest use drawables. Each call
 * returns a new raw ArrayList in display order. The numbering list gains two extra drawable
 * entries only when LocaleHelper reports the language "ko".
 */
package com.tf.thinkdroid.write.ni.ui;

import com.tf.common.i18n.LocaleHelper;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.spopup.v2.item.grid.GridItem;

import java.util.ArrayList;

public class WriteEditorGridUtils {

	/**
	 * Returns nine items: the string entry first, then eight bullet drawables with consecutive
	 * ids.
	 */
	public static ArrayList getBulletType() {
		ArrayList test = new ArrayList();
		test.add(new GridItem(R.string.write_list_none, 8888068));		
		test.add(new GridItem(R.drawable.write_btn_list_bullet_1, 8888069));
		test.add(new GridItem(R.drawable.write_btn_list_bullet_2, 8888070));
		test.add(new GridItem(R.drawable.write_btn_list_bullet_3, 8888071));
		test.add(new GridItem(R.drawable.write_btn_list_bullet_4, 8888072));
		test.add(new GridItem(R.drawable.write_btn_list_bullet_5, 8888073));
		test.add(new GridItem(R.drawable.write_btn_list_bullet_6, 8888074));
		test.add(new GridItem(R.drawable.write_btn_list_bullet_7, 8888075));
		test.add(new GridItem(R.drawable.write_btn_list_bullet_8, 8888076));       
		return test;
	}

	public static ArrayList getNumberingType() {
		ArrayList test = new ArrayList();
		test.add(new GridItem(R.string.write_list_none, 8888079));		
		test.add(new GridItem(R.drawable.sp_btn_list_numbering_decimal_dot, 8888081));
		test.add(new GridItem(R.drawable.sp_btn_list_numbering_decimal_brace, 8888082));
		test.add(new GridItem(R.drawable.sp_btn_list_numbering_alpha_upper_dot, 8888083));
		test.add(new GridItem(R.drawable.sp_btn_list_numbering_alpha_lower_dot, 8888084));
		test.add(new GridItem(R.drawable.sp_btn_list_numbering_alpha_lower_brace, 8888085));
		test.add(new GridItem(R.drawable.sp_btn_list_numbering_roman_upper_dot, 8888086));
		test.add(new GridItem(R.drawable.sp_btn_list_numbering_roman_lower_dot, 8888087));
		test.add(new GridItem(R.drawable.sp_btn_list_numbering_decimal_enclosed, 8888090));
		// These two entries are appended at the end, after the enclosed entry, so the list has
		// eleven items for "ko" and nine otherwise.
		if(LocaleHelper.getLanguage().equals("ko")) {
			test.add(new GridItem(R.drawable.sp_btn_list_numbering_chosung_brace, 8888088));
			test.add(new GridItem(R.drawable.sp_btn_list_numbering_ganada_brace, 8888089));
		}
		return test;
	}
}
