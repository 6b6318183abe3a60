package com.tf.show.filter.xml.ex;

import com.tf.common.imageutil.TFPicture;
import com.tf.common.openxml.exceptions.DuplicatedPartException;
import com.tf.drawing.BlipStore;
import com.tf.show.common.image.ImagePool;
import com.tf.show.doc.ShowDoc;
import com.tf.show.filter.xml.ex.relation.RelationUris;

import java.io.IOException;
import java.net.URI;

/**
 * Writes the pictures of the document's picture store into the package's media folder, each
 * under the name the shapes refer to it by (ThemeXmlWriter.getImageFileName), and records them
 * in the ImagePool.
 */
public final class MediaWriter {

	private final ExportContext context;

	private final ShowDoc doc;

	public MediaWriter(ExportContext context, ShowDoc doc) {
		this.context = context;
		this.doc = doc;
	}

	/**
	 * @param skipPooled true where pictures already copied into the package (those in the
	 *            ImagePool) are not written again
	 */
	public void write(boolean skipPooled) throws IOException, DuplicatedPartException {
		if (!skipPooled) {
			ImagePool.clear();
		}
		BlipStore store = doc.getDrawingGroupContainer().getBlipStore();
		for (int id = 1; id <= store.getCount(); id++) {
			TFPicture picture = store.getPicture(id);
			if (picture == null || picture.binary == null || skipPooled && ImagePool.contains(id, false)) {
				continue;
			}
			URI uri = RelationUris.toUri("ppt/media", ThemeXmlWriter.getImageFileName(id, picture.type));
			context.writeMedia(uri, picture.binary.getBytes(), ThemeXmlWriter.getImageContentType(picture.type));
			ImagePool.put(id, uri, false);
		}
	}
}
