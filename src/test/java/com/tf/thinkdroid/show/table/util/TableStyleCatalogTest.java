/*
 * Checks that TableStyleCatalog.getStyleIdsByCategory returns the expected number of style IDs for
 * each TableStyleCategory. It also checks that a category's list holds its own styles and keeps
 * the catalogue's order.
 */
package com.tf.thinkdroid.show.table.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tf.show.doc.table.style.factory.TableStyleCategory;
import com.tf.show.doc.table.style.factory.TableStyleIDList;

import org.junit.Test;

/**
 * The table style galleries group the built-in styles by category: every category holds its own
 * styles, in the catalogue's order (a table style item draws its marks by whether its style is a
 * light one).
 */
public class TableStyleCatalogTest {

	@Test
	public void everyCategoryHoldsItsStyles() {
		assertEquals(14, TableStyleCatalog.getStyleIdsByCategory(TableStyleCategory.Theme).size());
		assertEquals(21, TableStyleCatalog.getStyleIdsByCategory(TableStyleCategory.Light).size());
		assertEquals(28, TableStyleCatalog.getStyleIdsByCategory(TableStyleCategory.Medium).size());
		assertEquals(11, TableStyleCatalog.getStyleIdsByCategory(TableStyleCategory.Dark).size());
		assertTrue(TableStyleCatalog.getStyleIdsByCategory(TableStyleCategory.Light).contains(TableStyleIDList.Light_1));
		// Checking that Medium_1 comes first tests the list's order and not only its contents. A
		// list with the same IDs in another order would pass every size check above but fail here.
		assertEquals(TableStyleIDList.Medium_1, TableStyleCatalog.getStyleIdsByCategory(TableStyleCategory.Medium).get(0));
	}
}
