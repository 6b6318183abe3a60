/*
 * Chooses Letter or A4 by an exact match of the default locale's country code against a fixed
 * list; a locale with no country, or with an unlisted one, gets A4.
 */
package com.tf.common.manager;

import java.util.Locale;

/**
 * The paper a new document is laid out on: Letter where the user's country prints on Letter
 * (the Americas' Letter countries), A4 elsewhere.
 */
public final class PageSizeManager {

	private static final PageSizeManager instance = new PageSizeManager();

	/** countries that print on Letter paper */
	private static final String[] LETTER_COUNTRIES = { "US", "CA", "MX", "PH", "CL", "CO", "VE", "PR" };

	private PageSizeManager() {
	}

	public static PageSizeManager getInstance() {
		return instance;
	}

	/**
	 * The default paper for the user's country, portrait, in pixels at 96 an inch: Letter 8.5 x 11
	 * in, A4 210 x 297 mm.
	 */
	public awt.PageSize getDefaultPageSize() {
		String country = Locale.getDefault().getCountry();
		for (String letter : LETTER_COUNTRIES) {
			if (letter.equals(country)) {
				// 8.5 x 11 inches at 96 per inch gives 816 x 1056.
				return new awt.PageSize(8.5 * 96, 11 * 96);
			}
		}
		// Millimetres go to inches and then to pixels: 210 / 25.4 * 96 is about 793.7 and 297 /
		// 25.4 * 96 about 1122.5.
		return new awt.PageSize(210 / 25.4 * 96, 297 / 25.4 * 96);
	}
}
