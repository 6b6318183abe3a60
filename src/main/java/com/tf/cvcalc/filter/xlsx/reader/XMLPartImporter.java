/*
 * Drives a SAX parse of one package part through per-element actions. startElement looks up the
 * element's action, pushes it on a stack even when there is none, and calls its start; endElement
 * pops that same entry and calls end; text goes to the innermost open element's action. Subclasses
 * fill actions in initTagActions, which doImport calls before each parse. The constructor checks
 * that the part exists and reads its relationships once, and getPartImporter and openRelatedPart
 * follow them to other parts. The factory, the formula generator and the unsupported-feature
 * reports are all taken from the root of the parent chain.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.base.TFLog;
import com.tf.common.framework.context.UnsupportedFeature;
import com.tf.common.openxml.OpenXmlSplitter;
import com.tf.common.openxml.types.Relationship;
import com.tf.common.openxml.types.Relationships;
import com.tf.common.openxml.types.ST_TargetMode;
import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.io.PartStream;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.Workbook2;
import com.tf.spreadsheet.doc.formula.FormulaGenerator;
import com.thinkfree.io.DocumentSession;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads one XML part of an xlsx package. Each element goes to the action the part keeps for its
 * local name in actions (initTagActions fills it), else to one createTagAction makes for it; an
 * element without an action is passed by. The part's relationships (its .rels part) lead to the
 * parts it names, read by importers the factory makes.
 */
public abstract class XMLPartImporter extends DefaultHandler implements PartImporter {

	/** the actions by element name */
	protected final Map actions = new HashMap();

	/** the importer of the part that names this one; null for the package */
	protected XMLPartImporter parent;

	/** the package */
	protected PartStream cache;

	protected DocumentSession session;

	/** the relationships of the part */
	protected Relationships rels;

	/** the part's name in the package, without a leading slash */
	protected String partName;

	/**
	 * These are parallel stacks of the open elements' actions and names; a null action still takes
	 * a slot, so each end tag pops its own start's entry.
	 */
	private final ArrayList<TagAction> open = new ArrayList<TagAction>();
	private final ArrayList<String> openNames = new ArrayList<String>();

	private CVPartImporterFactory factory;

	/**
	 * An importer with no part behind it: it reads nothing.
	 */
	protected XMLPartImporter() {
	}

	public XMLPartImporter(XMLPartImporter parent, PartStream stream, String partName, DocumentSession session)
			throws PartNotFoundException {
		this.parent = parent;
		this.cache = stream;
		this.session = session;
		// The existence check only opens and closes the part; doImport opens the stream again when
		// it reads it.
		this.partName = partName.startsWith("/") ? partName.substring(1) : partName;
		InputStream in = open(this.partName);
		if (in == null) {
			throw new PartNotFoundException(this.partName);
		}
		close(in);
		// Relationships are read here, before any parse, so actions can use rels while the part is
		// read.
		rels = readRelationships(this.partName);
	}

	private InputStream open(String name) {
		try {
			// An IOException comes back as null, which the constructor turns into
			// PartNotFoundException and doImport into false.
			return cache.getInputStream(name);
		} catch (IOException e) {
			return null;
		}
	}

	private static void close(InputStream in) {
		try {
			in.close();
		} catch (IOException e) {
			// read already
		}
	}

	/**
	 * Fills actions with the actions kept for the whole part.
	 */
	protected void initTagActions() {
	}

	/**
	 * An action for an element actions has none for; null to pass the element by.
	 */
	protected TagAction createTagAction(String name) {
		return null;
	}

	/**
	 * Reads the part through the actions.
	 */
	public boolean doImport() {
		// An importer made with the no-argument constructor has no cache and reads nothing.
		if (cache == null) {
			return false;
		}
		initTagActions();
		InputStream in = open(partName);
		if (in == null) {
			return false;
		}
		// The parser is borrowed from OpenXmlSplitter and handed back in finally, with the stream
		// closed, whether the parse ends or fails.
		SAXParser parser = OpenXmlSplitter.obtainParser();
		try {
			parser.parse(in, this);
		} catch (SAXException e) {
			TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
			// A parse error is logged and reported as false; whatever the actions put into the
			// book before it stays there.
			return false;
		} catch (IOException e) {
			TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
			return false;
		} finally {
			OpenXmlSplitter.releaseParser(parser);
			close(in);
		}
		return true;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		TagAction action = (TagAction) actions.get(localName);
		if (action == null) {
			// createTagAction is asked each time an element without a kept action opens; its
			// result is not stored in actions.
			action = createTagAction(localName);
		}
		open.add(action);
		openNames.add(localName);
		if (action != null) {
			action.start(uri, attributes);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		TagAction action = open.remove(open.size() - 1);
		openNames.remove(openNames.size() - 1);
		if (action != null) {
			action.end(uri);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// Text goes to the innermost element only, so text inside an element without an action is
		// dropped even if an outer element has one.
		if (!open.isEmpty()) {
			TagAction action = open.get(open.size() - 1);
			if (action != null) {
				action.characters(ch, start, length);
			}
		}
	}

	/**
	 * The name of the element holding the one being read; null for the part's root element.
	 */
	protected String getParent() {
		return openNames.size() < 2 ? null : openNames.get(openNames.size() - 2);
	}

	/**
	 * The folder of the part, with its closing slash ("xl/" for "xl/workbook.xml").
	 */
	public String getPath() {
		// With no slash, lastIndexOf gives -1 and the folder is "", so "workbook.xml" gives "".
		return partName == null ? "" : partName.substring(0, partName.lastIndexOf('/') + 1);
	}

	/**
	 * The relationships of the part, from "folder/_rels/name.rels"; none when that part is
	 * missing. Internal targets are resolved against the part's folder.
	 */
	protected Relationships readRelationships(String name) {
		int slash = name.lastIndexOf('/');
		// For example, "xl/workbook.xml" gives "xl/_rels/workbook.xml.rels", and "a.xml" gives
		// "_rels/a.xml.rels".
		String relsName = name.substring(0, slash + 1) + "_rels/" + name.substring(slash + 1) + ".rels";
		final Relationships result;
		try {
			result = new Relationships(new URI(null, null, "/" + relsName, null));
		} catch (URISyntaxException e) {
			throw new IllegalArgumentException(relsName, e);
		}
		InputStream in = open(relsName);
		// A missing rels part means an empty set of relationships, not an error.
		if (in == null) {
			return result;
		}
		final String folder = name.substring(0, slash + 1);
		SAXParser parser = OpenXmlSplitter.obtainParser();
		try {
			parser.parse(in, new DefaultHandler() {
				@Override
				public void startElement(String uri, String localName, String qName, Attributes atts) {
					if (!"Relationship".equals(localName)) {
						return;
					}
					String target = atts.getValue("Target");
					boolean external = "External".equals(atts.getValue("TargetMode"));
					try {
						Relationship r = new Relationship(atts.getValue("Id"), new URI(atts.getValue("Type")),
								external ? target : resolve(folder, target),
								external ? ST_TargetMode.External : ST_TargetMode.Internal);
						// rawTarget keeps the target as written, unresolved; openRelatedPart and
						// getPartImporter resolve it themselves.
						r.rawTarget = target;
						result.add(r);
					} catch (URISyntaxException e) {
						// A relationship whose Type is not a valid URI is logged and skipped, and
						// the others are still read.
						TFLog.warn(TFLog.Category.CALC, e.getMessage(), e);
					}
				}
			});
		} catch (SAXException e) {
			// Parse errors are logged, and the relationships read before the error are kept.
			TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
		} catch (IOException e) {
			TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
		} finally {
			OpenXmlSplitter.releaseParser(parser);
			close(in);
		}
		return result;
	}

	/**
	 * The stream of the part in the package that the relationship with the id names; null when
	 * the part names none such, it lies outside the package or can't be read.
	 */
	public InputStream openRelatedPart(String relationId) {
		if (rels == null || relationId == null) {
			return null;
		}
		Relationship[] all = rels.getAll();
		for (int i = 0; i < all.length; i++) {
			// External targets are never opened; the first internal relationship with the id is
			// used.
			if (relationId.equals(all[i].id) && !all[i].external) {
				return open(resolve(getPath(), all[i].rawTarget));
			}
		}
		return null;
	}

	/**
	 * The part a target names from the folder: "/x" from the package's root, "../" a folder up.
	 */
	static String resolve(String folder, String target) {
		if (target.startsWith("/")) {
			return target.substring(1);
		}
		String base = folder;
		// Each "../" drops the base's last folder. With "xl/worksheets/" and "../drawings/d1.xml",
		// the base becomes "xl/" and the result "xl/drawings/d1.xml"; more "../" than folders
		// leaves the base empty.
		while (target.startsWith("../")) {
			target = target.substring(3);
			int cut = base.lastIndexOf('/', base.length() - 2);
			base = cut < 0 ? "" : base.substring(0, cut + 1);
		}
		// A single leading "./" is removed, after the "../" steps.
		if (target.startsWith("./")) {
			target = target.substring(2);
		}
		return base + target;
	}

	/**
	 * The importer of a part this one names: by relationship id, else by relationship type (the
	 * first of it), else by resolved target. Null when the part names none such, or it lies
	 * outside the package.
	 */
	protected PartImporter getPartImporter(Workbook2 book, String relation, SpreadsheetSheet sheet)
			throws PartNotFoundException {
		Relationship found = null;
		if (rels != null) {
			Relationship[] all = rels.getAll();
			// There are three passes, so a match by id wins over one by type, and a match by type
			// over one by resolved target; within a pass the first match wins.
			for (int i = 0; i < all.length && found == null; i++) {
				if (relation.equals(all[i].id)) {
					found = all[i];
				}
			}
			for (int i = 0; i < all.length && found == null; i++) {
				if (relation.equals(all[i].type)) {
					found = all[i];
				}
			}
			for (int i = 0; i < all.length && found == null; i++) {
				if (relation.equals(all[i].target)) {
					found = all[i];
				}
			}
		}
		if (found == null || found.external) {
			return null;
		}
		try {
			URI target;
			try {
				target = new URI(found.rawTarget);
			} catch (URISyntaxException e) {
				// A raw target that isn't a valid URI as written, such as one with spaces, is
				// retried as a path, which the multi-argument constructor quotes.
				target = new URI(null, null, found.rawTarget, null);
			}
			return getImporterFactory().create(book, this, cache, new URI(found.type), target, sheet, session);
		} catch (URISyntaxException e) {
			// An invalid relationship type, or a target that fails both ways, is reported as the
			// part not being found.
			throw new PartNotFoundException(found.rawTarget);
		}
	}

	private CVPartImporterFactory getImporterFactory() {
		// The factory is made once per importer, on first use.
		if (factory == null) {
			factory = createImporterFactory();
		}
		return factory;
	}

	/**
	 * The factory of the importers of the parts this one names: the one of the part that named
	 * this one.
	 */
	protected CVPartImporterFactory createImporterFactory() {
		// Each importer asks its parent, so the request climbs to the root, which makes a new
		// factory.
		return parent != null ? parent.createImporterFactory() : new CVPartImporterFactory();
	}

	/**
	 * The formulas of a part are read by the workbook's generator.
	 */
	public FormulaGenerator getFormulaGenerator() {
		// The root gives null unless a subclass provides a generator.
		return parent != null ? parent.getFormulaGenerator() : null;
	}

	/**
	 * Reports a feature of the file that reading leaves out; it goes up to the package.
	 */
	public void fillUnsupportedList(UnsupportedFeature item) {
		// Reports climb the parent chain; at a root that doesn't override this method they are
		// dropped.
		if (parent != null) {
			parent.fillUnsupportedList(item);
		}
	}

	/**
	 * Reports a left-out feature that changes what the book shows.
	 */
	public void fillCriticalUnsupportedList(UnsupportedFeature item) {
		if (parent != null) {
			parent.fillCriticalUnsupportedList(item);
		}
	}
}
