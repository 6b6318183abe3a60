/*
 * Assembles the root of an xlsx package: doExport builds the core-properties part and the workbook
 * part, attaches both as children, then writes [Content_Types].xml from them. The content types
 * must come last, because each child adds its own Default and Override entries to the lists, and
 * only children added by then are listed. Subclasses can replace the workbook step through
 * doExportWorkbook and add the VBA binary type through isVBASupport.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.base.TFLog;
import com.tf.common.openxml.types.DefaultContentType;
import com.tf.common.openxml.types.OverrideContentType;
import com.tf.spreadsheet.doc.Workbook2;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * The root of an xlsx package: its parts are the core properties (docProps/core.xml) and the
 * workbook (xl/workbook.xml, which holds the rest); its own content is [Content_Types].xml, its
 * relationships _rels/.rels.
 */
public class XlsxExporter extends ParentPartExporter {

	/**
	 * The document that both the core-properties part and the workbook part are built from.
	 */
	protected Workbook2 book;

	/** the workbook part */
	protected WorkbookExporter workbookExporter;

	private byte[] contents;

	public XlsxExporter(Workbook2 book) {
		// A null parent makes this exporter the root of the part tree.
		super(null);
		this.book = book;
	}

	/**
	 * Makes the parts, then the content types of them all.
	 */
	@Override
	public boolean doExport() {
		// Core properties are exported and added before the workbook, so their entries come first
		// in the content-type lists.
		CorePartExporter core = new CorePartExporter(book, "docProps");
		core.doExport();
		addChild(core, "");

		doExportWorkbook();
		// An override of doExportWorkbook must leave its part in workbookExporter, since that
		// field is what gets added here.
		addChild(workbookExporter, "");

		contents = writeContentTypes();
		return true;
	}

	/**
	 * Makes the workbook part and its children.
	 */
	protected void doExportWorkbook() {
		workbookExporter = new WorkbookExporter(book, "xl");
		workbookExporter.doExport();
	}

	/**
	 * Whether the package keeps a VBA project (its binary part needs a content type).
	 */
	protected boolean isVBASupport() {
		return false;
	}

	private byte[] writeContentTypes() {
		List defaults = new ArrayList();
		List overrides = new ArrayList();
		// The rels and xml defaults are always present; children may add more defaults after them.
		defaults.add(new DefaultContentType("rels", new com.tf.common.openxml.types.ContentType("application/vnd.openxmlformats-package.relationships+xml")));
		defaults.add(new DefaultContentType("xml", new com.tf.common.openxml.types.ContentType("application/xml")));
		if (isVBASupport()) {
			defaults.add(new DefaultContentType("bin", new com.tf.common.openxml.types.ContentType("application/vnd.ms-office.vbaProject")));
		}
		// Every child fills both lists, and entries are written in the order they were added.
		for (int i = 0; i < children.size(); i++) {
			IOPCExportable child = (IOPCExportable) children.get(i);
			child.fillDefaultContentType(defaults);
			child.fillOverrideContentType(overrides);
		}
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?>\n");
		sb.append("<Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\">");
		for (int i = 0; i < defaults.size(); i++) {
			DefaultContentType d = (DefaultContentType) defaults.get(i);
			sb.append("<Default Extension=\"").append(d.extension).append("\" ContentType=\"")
					.append(d.contentType).append("\"/>");
		}
		for (int i = 0; i < overrides.size(); i++) {
			OverrideContentType o = (OverrideContentType) overrides.get(i);
			sb.append("<Override PartName=\"").append(o.partName).append("\" ContentType=\"")
					.append(o.contentType).append("\"/>");
		}
		sb.append("</Types>");
		try {
			// UTF-8 is a charset every Java runtime has, so the catch below is not expected to
			// run; contents would then be null.
			return sb.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
			return null;
		}
	}

	@Override
	protected URI getRelationshipsURI() {
		try {
			// The package-level relationships part, which points at the two children.
			return new URI("_rels/.rels");
		} catch (URISyntaxException e) {
			TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
			return null;
		}
	}

	/** [Content_Types].xml has no entry of its own. */
	@Override
	protected String getContentType() {
		return null;
	}

	public String getName() {
		return "[Content_Types].xml";
	}

	/** No relationship points at the package root. */
	public URI getType() {
		return null;
	}

	public InputStream getContents() {
		return new ByteArrayInputStream(contents);
	}

	public void clearContents() {
		contents = null;
	}

	public boolean isExportContent() {
		return contents != null;
	}
}
