/*
 * Collects an OPC package as it is written: each part goes straight to the PackageWriter, and its
 * content type is kept either as an override by part name or as a default by file extension, while
 * package-level relationships are gathered in memory. Writers call writePart, writeMedia and
 * writeRelations in any order, but a part name may be written only once. finish must come last,
 * since it writes _rels/.rels and [Content_Types].xml from what was gathered and then finishes the
 * package stream.
 */
package com.tf.show.filter.xml.ex;

import com.tf.common.openxml.PackageWriter;
import com.tf.common.openxml.exceptions.DuplicatedPartException;
import com.tf.common.openxml.types.Relationship;
import com.tf.common.openxml.types.Relationships;
import com.tf.common.openxml.types.ST_TargetMode;
import com.tf.show.filter.xml.ex.relation.RelationSet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URI;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The package being written (an OPC zip): its parts with their content types, the relationships
 * parts, and at the end the package's own relationships and [Content_Types].xml.
 */
public final class ExportContext {

	static final String PRESENTATION_TYPE = "application/vnd.openxmlformats-officedocument.presentationml.presentation.main+xml";

	/**
	 * Its partNames set is the record of what has been written, checked by hasPart, writePart and
	 * writeMedia.
	 */
	private final PackageWriter packageWriter;

	/** the file type asked for: 304 presentation, 305 template, 306 show */
	final int formatType;

	/** the content type of each part written */
	private final Map<String, String> overrides = new LinkedHashMap<String, String>();

	/** the content type of each file extension of the parts without one of their own */
	private final Map<String, String> defaults = new LinkedHashMap<String, String>();

	/** the package's own relationships (_rels/.rels) */
	private final Relationships rootRelations = new Relationships(URI.create("/_rels/.rels"));

	/** copies from the package the document was read from what no writer makes (a partial write) */
	public final PackageCopier packageCopier = new PackageCopier(this);

	public ExportContext(OutputStream output, int formatType) {
		this.packageWriter = new PackageWriter(output);
		this.formatType = formatType;
		// rels and xml are registered up front, so relationships parts and xml parts without an
		// override still have a content type.
		defaults.put("rels", "application/vnd.openxmlformats-package.relationships+xml");
		defaults.put("xml", "application/xml");
	}

	/** the content type of the presentation part for the file type asked for */
	String getMainContentType() {
		// Any other value, 304 included, falls through to the plain presentation type.
		if (formatType == 305) {
			return "application/vnd.openxmlformats-officedocument.presentationml.template.main+xml";
		} else if (formatType == 306) {
			return "application/vnd.openxmlformats-officedocument.presentationml.slideshow.main+xml";
		}
		return PRESENTATION_TYPE;
	}

	/** whether the package has the part already */
	boolean hasPart(URI partName) {
		return packageWriter.partNames.contains(partName);
	}

	/**
	 * Copies the pictures of the slide of the number (from 1) of the package the document was read
	 * from (packageCopier's session), and gives whether it copied any.
	 */
	public boolean copySlideImages(int slideNumber) throws IOException, DuplicatedPartException {
		return packageCopier.copySlideImages(slideNumber);
	}

	/** writes a part of the content type; a part name written twice is refused */
	public void writePart(URI partName, byte[] content, String contentType) throws DuplicatedPartException, IOException {
		// A repeated name throws before anything is written, leaving the package and the overrides
		// unchanged.
		if (packageWriter.partNames.contains(partName)) {
			throw new DuplicatedPartException(partName.getPath());
		}
		packageWriter.writePart(partName.getPath(), new ByteArrayInputStream(content));
		// Keyed by path, such as /docProps/app.xml, which finish writes as the Override's
		// PartName.
		overrides.put(partName.getPath(), contentType);
	}

	/** writes a file (a picture, a sound) whose content type goes by its extension */
	public void writeMedia(URI partName, byte[] content, String contentType) throws DuplicatedPartException, IOException {
		if (packageWriter.partNames.contains(partName)) {
			throw new DuplicatedPartException(partName.getPath());
		}
		packageWriter.writePart(partName.getPath(), new ByteArrayInputStream(content));
		String path = partName.getPath();
		// The extension, lower-cased, keys a Default: /ppt/media/image1.PNG gives png. A later
		// file with the same extension replaces the content type but keeps the key's first
		// position.
		defaults.put(path.substring(path.lastIndexOf('.') + 1).toLowerCase(java.util.Locale.ROOT), contentType);
	}

	/** writes a part's relationships part (nothing for a part without relationships) */
	public void writeRelations(Relationships relations) throws IOException {
		packageWriter.writeRelationships(relations);
	}

	/** writes the relationships of the presentation part */
	public void registerRelations(RelationSet relations) throws IOException {
		writeRelations(relations);
	}

	/** adds a relationship of the package itself (to its main part, its properties) */
	void addRootRelation(String type, String target) {
		// Ids follow the count of relationships already held, so the first one added is rId1 and
		// the next is rId2.
		rootRelations.add(new Relationship("rId" + (rootRelations.getAll().length + 1), URI.create(type), target,
			ST_TargetMode.Internal));
	}

	/** writes the package's relationships and content types and closes the package */
	public void finish() throws IOException {
		// Everything gathered so far is written now; nothing added to rootRelations, defaults or
		// overrides after this point reaches the package.
		packageWriter.writeRelationships(rootRelations);
		ByteArrayOutputStream types = new ByteArrayOutputStream();
		Writer w = new OutputStreamWriter(types, "UTF-8");
		w.write("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\r\n");
		w.write("<Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\">");
		// Defaults are written before overrides, each in the order its key was first put.
		for (Map.Entry<String, String> e : defaults.entrySet()) {
			w.write("<Default Extension=\"" + e.getKey() + "\" ContentType=\"" + e.getValue() + "\"/>");
		}
		for (Map.Entry<String, String> e : overrides.entrySet()) {
			w.write("<Override PartName=\"" + e.getKey() + "\" ContentType=\"" + e.getValue() + "\"/>");
		}
		w.write("</Types>");
		w.flush();
		packageWriter.writePart("[Content_Types].xml", new ByteArrayInputStream(types.toByteArray()));
		// Called only after [Content_Types].xml, the last part written.
		packageWriter.packageStream.finish();
	}
}
