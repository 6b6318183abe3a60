package com.tf.thinkdroid.write.ni.util;

import android.content.Context;
import android.content.res.Resources;

import com.tf.thinkdroid.R;

public class PageSizeUtils{
	/**
	 * Sizes are width and height in millimetres, portrait orientation; row order must match
	 * PAGE_SIZE_ID and the hard-coded indices in getPageSizeStrList.
	 */
	private static float[][] PAGE_SIZE_ARRAY = {
		{210,297}, // a4
		{215.9f, 279.4f}, // letter
		{182, 257}, // b5
		{257, 364}, // b4
		{335.3f, 279.4f}, // print
		{297, 420}, // a3
		{215.9f, 355.6f}, // legal
		{105, 148}, // a6
		{148, 210}, // a5
		{230f, 279.4f}, // braille
		{159, 234}, // 16 cut
		{148, 225}, // shin kookpan
	};

	private static int[] PAGE_SIZE_ID = {
		R.string.write_page_size_a4,
		R.string.write_page_size_letter,
		R.string.write_page_size_b5,
		R.string.write_page_size_b4,
		R.string.write_page_size_print,
		R.string.write_page_size_a3,
		R.string.write_page_size_legal,
		R.string.write_page_size_a6,
		R.string.write_page_size_a5,
		R.string.write_page_size_braille,
		R.string.write_page_size_16_cut,
		R.string.write_page_size_shinkookpan,
	};

	/**
	 * 문서의 용지 크기 목록 얻기
	 * @param context context
	 * @return 용지 크기 목록
	 */
	public static String[] getPageSizeStrList(Context context){
		// Indices 0 to 11 follow PAGE_SIZE_ARRAY order; adding a size means adding a line here
		// too, or the new slot stays null.
		String[] pageSizeList = new String[PAGE_SIZE_ARRAY.length];
		Resources resources = context.getResources();
		pageSizeList[0] = resources.getString(R.string.write_page_size_a4);
		pageSizeList[1] = resources.getString(R.string.write_page_size_letter);
		pageSizeList[2] = resources.getString(R.string.write_page_size_b5);
		pageSizeList[3] = resources.getString(R.string.write_page_size_b4);
		pageSizeList[4] = resources.getString(R.string.write_page_size_print);
		pageSizeList[5] = resources.getString(R.string.write_page_size_a3);
		pageSizeList[6] = resources.getString(R.string.write_page_size_legal);
		pageSizeList[7] = resources.getString(R.string.write_page_size_a6);
		pageSizeList[8] = resources.getString(R.string.write_page_size_a5);
		pageSizeList[9] = resources.getString(R.string.write_page_size_braille);
		pageSizeList[10] = resources.getString(R.string.write_page_size_16_cut);
		pageSizeList[11] = resources.getString(R.string.write_page_size_shinkookpan);

		return pageSizeList;
	}

	/**
	 * 용지 크게에 대한 문자열 ID얻기
	 * @param sectionSize 용지 크기 (mm단위의 가로 세로 길이)
	 * @return 용지 크기의 문자열 ID, 정의 되지 않은 용지 크기는 사용자 정의되었다.
	 */
	public static int getPageSizeStringId(float[] sectionSize, boolean portrait){
		for (int i = 0; i < PAGE_SIZE_ARRAY.length; i++) {
			// In landscape the table's width and height are swapped before comparing, so an A4
			// landscape section must be {297, 210}.
			float width = portrait ? PAGE_SIZE_ARRAY[i][0] : PAGE_SIZE_ARRAY[i][1];
			float height = portrait ? PAGE_SIZE_ARRAY[i][1] : PAGE_SIZE_ARRAY[i][0];

            // Exact float equality: a size off by any rounding, like 210.01, falls through to
            // user-defined.
            if(sectionSize[0] == width && sectionSize[1] == height){
                return PAGE_SIZE_ID[i];
            }
        }
		// Any size not in the table, in either orientation, is reported as user-defined.
		return R.string.write_page_size_user_defined;
	}

	/**
	 * 인덱스에 해당하는 용지 크기 얻기, 범위를 벗어나면 null
	 */
	public static float[] getPageSize(int index) {
		// Only the upper bound is checked; a negative index throws ArrayIndexOutOfBoundsException
		// rather than returning null.
		if (index < PAGE_SIZE_ARRAY.length) {
			return PAGE_SIZE_ARRAY[index];
		}
		return null;
	}
}
