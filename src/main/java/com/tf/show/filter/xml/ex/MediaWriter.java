/*
 * Puts the document's pictures and embedded sound files into ppt/media and relates animation
 * sounds to them. Pictures are recorded in the static ImagePool by picture id, which lets later
 * calls skip what is already in the package; write with skipPooled false starts the pool afresh.
 * writeEmbeddedWav only adds a relationship to the path under which write stores the sound.
 */
package com.tf.show.filter.xml.ex;

import com.tf.common.imageutil.TFPicture;
import com.tf.common.openxml.exceptions.DuplicatedPartException;
import com.tf.drawing.BlipStore;
import com.tf.show.common.image.ImagePool;
import com.tf.show.doc.ShowDoc;
import com.tf.show.filter.xml.ex.relation.RelationSet;
import com.tf.show.filter.xml.ex.relation.RelationUris;
import com.tf.show.filter.xml.im.RelationshipTypes;
import com.tf.io.xml.XmlWriter;
import com.tf.show.doc.anim.CTEmbeddedWAVAudioFile;
import com.tf.show.doc.media.SoundFile;

import java.io.IOException;
import java.net.URI;

/**
 * Writes the pictures of the document's picture store into the package's media folder, each
 * under the name the shapes refer to it by (ThemeXmlWriter.getImageFileName), and records them
 * in the ImagePool; and the document's sound files kept in it.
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
			// Clearing makes the pool describe this package only, so ids left over from an earlier
			// export are written again.
			ImagePool.clear();
		}
		writePictures(skipPooled);
		for (SoundFile sound : doc.soundFiles) {
			// Only sounds that have a name and data and are not external are stored. Their content
			// type is audio/wav for a .wav name in any letter case, otherwise
			// application/octet-stream, and it becomes the default for that extension.
			if (sound.fileName != null && sound.source != null && !sound.external) {
				context.writeMedia(RelationUris.toUri("ppt/media", sound.fileName), sound.source.getBytes(),
					sound.fileName.toLowerCase(java.util.Locale.ROOT).endsWith(".wav") ? "audio/wav" : "application/octet-stream");
			}
		}
	}

	/**
	 * Writes the pictures of the document's picture store; with skipPooled those already in the
	 * package (the ImagePool) are left out. Also called after each slide, for the pictures that
	 * came in when a slide not read before was read to be written.
	 */
	void writePictures(boolean skipPooled) throws IOException, DuplicatedPartException {
		BlipStore store = doc.getDrawingGroupContainer().getBlipStore();
		// Ids run from 1 through the store's count inclusive; empty slots and pictures without
		// data are skipped.
		for (int id = 1; id <= store.getCount(); id++) {
			TFPicture picture = store.getPicture(id);
			if (picture == null || picture.binary == null || skipPooled && ImagePool.contains(id, false)) {
				continue;
			}
			URI uri = RelationUris.toUri("ppt/media", ThemeXmlWriter.getImageFileName(id, picture.type));
			context.writeMedia(uri, picture.binary.getBytes(), ThemeXmlWriter.getImageContentType(picture.type));
			// Recording the id lets a later call with skipPooled pass over it, which avoids a
			// second writeMedia of the same name and its DuplicatedPartException.
			ImagePool.put(id, uri, false);
		}
	}

	/**
	 * Writes a sound that an animation plays (p:snd): its relationship to the sound's file in the
	 * media folder, and its name. A sound the document does not hold is left out.
	 */
	static void writeEmbeddedWav(XmlWriter out, RelationSet relations, ShowDoc doc, CTEmbeddedWAVAudioFile element)
			throws IOException {
		Object name = element.getAttributeValue("name");
		SoundFile sound = name == null ? null : doc.getMediaFile(name.toString());
		// No tag at all is written for an unknown name or a sound without data.
		if (sound == null || sound.source == null) {
			return;
		}
		out.startTag(PresentationPartWriter.P, element.getName());
		out.attribute(PresentationPartWriter.R, "embed",
			relations.addRelation(RelationshipTypes.AUDIO, RelationUris.toUri("ppt/media", sound.fileName)));
		out.writeAttribute("name", name.toString());
		out.endTag();
	}
}
