/*
 * Maps the relationship ids of image parts to blip store indexes for a DrawingML reader. The first
 * lookup of an id reads the part's bytes, adds them to the book's blip store and caches the index.
 * Later lookups and the reverse lookup use only that cache, and pattern numbers pass through
 * unchanged.
 */
package com.tf.cvcalc.filter.xlsx;

import com.tf.base.TFLog;
import com.tf.common.imageutil.TFPicture;
import com.tf.cvcalc.filter.xlsx.reader.XMLPartImporter;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLContext;
import com.tf.spreadsheet.doc.Workbook2;
import com.thinkfree.io.IOUtils;
import com.thinkfree.io.RoBinary;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The DrawingML context of a spreadsheet part: the pictures its blips name by relationship id
 * are the book's blip store entries. Reading, an image part is put in the store once and its
 * index kept for the relationship id; pattern fills keep their preset pattern's number.
 */
public class CVDrawingMLBlipStore implements DrawingMLContext {

	/** the part whose relationships the blips name; null when writing */
	protected XMLPartImporter importer;

	protected Workbook2 book;

	/**
	 * Only successful reads fill this, so every index here is one this store added. An id whose
	 * read failed is tried again on its next lookup.
	 */
	private final Map<String, Integer> indexByRelationId = new HashMap<String, Integer>();

	public CVDrawingMLBlipStore() {
	}

	public CVDrawingMLBlipStore(XMLPartImporter importer, Workbook2 book) {
		this.importer = importer;
		this.book = book;
	}

	/**
	 * The blip store index of the picture in the image part the relationship names, read into
	 * the store the first time; -1 when the part can't be read.
	 */
	public int getImageIndexFromRelationId(String id) {
		Integer known = indexByRelationId.get(id);
		if (known != null) {
			return known.intValue();
		}
		// A store made with the no-argument constructor has neither, so every uncached id gives
		// -1.
		if (importer == null || book == null) {
			return -1;
		}
		InputStream in = importer.openRelatedPart(id);
		if (in == null) {
			return -1;
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			IOUtils.copy(in, bytes);
			int index = book.blipStore.addPicture(new TFPicture(RoBinary.wrap(bytes.toByteArray())));
			indexByRelationId.put(id, Integer.valueOf(index));
			return index;
		} catch (IOException e) {
			TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
			return -1;
		} finally {
			// The stream is closed whatever the outcome, including the -1 paths after it was
			// opened.
			IOUtils.closeQuietly(in);
		}
	}

	/**
	 * The relationship id the picture was read from; null when none of the part's names it.
	 */
	public String getRelationIdFromImageIndex(int imageIndex) {
		// This is a linear scan of the cache, so ids never looked up here, or whose read failed,
		// are not found.
		for (Map.Entry<String, Integer> e : indexByRelationId.entrySet()) {
			if (e.getValue().intValue() == imageIndex) {
				return e.getKey();
			}
		}
		return null;
	}

	/**
	 * Pattern numbers and image indexes are the same number in both directions.
	 */
	public int getImageIndexFromPatternIndex(int patternIndex) {
		return patternIndex;
	}

	public int getPatternIndexFromImageIndex(int imageIndex) {
		return imageIndex;
	}
}
