package com.tf.show.filter.odp.drawing;

import com.tf.base.TFLog;
import com.tf.common.imageutil.TFPicture;
import com.tf.common.imageutil.util.ImageFormatDetector;
import com.tf.common.odfxml.OdfLengthParser;
import com.tf.common.openxml.NsHandler;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import com.tf.io.PartStream;
import com.tf.show.doc.Master;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.PlaceholderProperty;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.drawingmodel.ShowClientData;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.TextStyleKeys;
import com.tf.show.util.PlaceholderUtil;

import com.thinkfree.io.RoBinary;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.Attributes;

/**
 * Reads the drawing elements of an ODF presentation's body into the document: each draw:page
 * becomes a slide, its frames and shapes the slide's shapes with their place, kind and text, and
 * the text of its presentation:notes the slide's notes.
 */
public final class OdpDrawingHandler implements NsHandler{

	private final ShowDoc document;

	/** the package, where the pictures the frames name are read from */
	private final PartStream parts;

	/** the slide of the page being read */
	private Slide slide;

	/** the shape being read, null outside a shape */
	private IShape shape;

	/** how deep the shapes being read are nested; only the outermost becomes a shape */
	private int shapeDepth;

	/** the text of the shape (or of the notes) being read, paragraphs split by '\n' */
	private StringBuilder text;

	private int paragraphs;

	private boolean inParagraph;

	private boolean inNotes;

	public OdpDrawingHandler(ShowDoc document, PartStream parts) {
		this.document = document;
		this.parts = parts;
	}
	
	@Override
	public void charactersForNsHandler(char[] ch, int offset, int length) {
		if (text != null && inParagraph) {
			text.append(ch, offset, length);
		}
	}
	
	@Override
	public void start(String nsURI, String lName, Attributes attribute) {
		if ("page".equals(lName)) {
			slide = new Slide(document);
			slide.name = value(attribute, "name");
			String masterName = value(attribute, "master-page-name");
			for (Master master : document.getMasters()) {
				if (master.name != null && master.name.equals(masterName)) {
					slide.master = master;
					slide.linkInfo.masterId = master.slideId;
				}
			}
			document.addSlide(slide);
		} else if (slide == null) {
			return;
		} else if ("notes".equals(lName)) {
			inNotes = true;
			startText();
		} else if (isShape(lName)) {
			shapeDepth++;
			if (shapeDepth > 1 || inNotes) {
				return;
			}
			shape = new ShowAutoShape(shapeType(lName));
			shape.setShapeID(slide.nextShapeId());
			setBounds(attribute);
			String kind = value(attribute, "class");
			int placeholder = placeholderType(kind);
			if (placeholder != PlaceholderUtil.TYPE_NONE) {
				shape.setClientData(new ShowClientData(new PlaceholderProperty(placeholder, 0, 0)));
			}
			startText();
		} else if ("image".equals(lName) && shape != null && shapeDepth == 1) {
			shape.setShapeType(75);
			int index = addPicture(value(attribute, "href"));
			if (index > 0) {
				BlipFormat blip = new BlipFormat();
				blip.setIntProperty(BlipFormat.intKeyFlag1, index);
				shape.setBlipFormat(blip);
			}
		} else if ("enhanced-geometry".equals(lName) && shape != null && shapeDepth == 1) {
			if ("ellipse".equals(value(attribute, "type"))) {
				shape.setShapeType(3);
			}
		} else if (("p".equals(lName) || "h".equals(lName)) && text != null) {
			if (paragraphs > 0) {
				text.append('\n');
			}
			paragraphs++;
			inParagraph = true;
		} else if (text != null && inParagraph) {
			if ("s".equals(lName)) {
				String count = value(attribute, "c");
				for (int i = count == null ? 1 : Integer.parseInt(count.trim()); i > 0; i--) {
					text.append(' ');
				}
			} else if ("tab".equals(lName)) {
				text.append('\t');
			} else if ("line-break".equals(lName)) {
				text.append('\u000b');
			}
		}
	}

	@Override
	public void end(String nsURI, String lName) {
		if (slide == null) {
			return;
		}
		if ("p".equals(lName) || "h".equals(lName)) {
			inParagraph = false;
		} else if ("notes".equals(lName)) {
			if (text.length() > 0) {
				slide.setNoteText(text.toString());
			}
			text = null;
			inNotes = false;
		} else if (isShape(lName) && !inNotes) {
			shapeDepth--;
			if (shapeDepth == 0 && shape != null) {
				attachText();
				slide.addShape(shape);
				shape = null;
				text = null;
			}
		} else if ("page".equals(lName)) {
			slide = null;
		}
	}

	private void startText() {
		text = new StringBuilder();
		paragraphs = 0;
		inParagraph = false;
	}

	private void attachText() {
		if (paragraphs == 0) {
			return;
		}
		DefaultStyledDocument doc = new DefaultStyledDocument();
		if (text.length() > 0) {
			doc.insertString(0, text.toString(), null);
		}
		int phType = PlaceholderUtil.getPlaceholderType(shape);
		doc.setTextType(PlaceholderUtil.isPlaceholder(shape) ? TextStyleKeys.getTextStyleType(phType) : 4);
		doc.setShapeObject(shape);
		shape.setClientTextbox(new ShowClientTextbox(doc));
	}

	/** puts the package's picture of the path in the document's picture store; its number, or -1 */
	private int addPicture(String path) {
		if (path == null || parts == null) {
			return -1;
		}
		try {
			InputStream in = parts.getInputStream(path);
			if (in == null) {
				return -1;
			}
			try {
				RoBinary data = RoBinary.create(in, null, null);
				return document.getDrawingGroupContainer().getBlipStore().addPicture(
					new TFPicture(data, ImageFormatDetector.detectType(data)));
			} finally {
				in.close();
			}
		} catch (IOException e) {
			TFLog.debug(TFLog.Category.SHOW, e.getMessage(), e);
			return -1;
		}
	}

	/** the place of the shape, svg:x, svg:y, svg:width, svg:height, in twips */
	private void setBounds(Attributes attribute) {
		int x = length(value(attribute, "x"));
		int y = length(value(attribute, "y"));
		int width = length(value(attribute, "width"));
		int height = length(value(attribute, "height"));
		shape.setBounds(new RectangularBounds(x, y, width, height));
	}

	/** the attribute of the local name, whatever the prefix of its namespace; null if there is none */
	private static String value(Attributes attribute, String localName) {
		for (int i = 0; i < attribute.getLength(); i++) {
			String name = attribute.getLocalName(i);
			if (name == null || name.length() == 0) {
				name = attribute.getQName(i);
				name = name.substring(name.indexOf(':') + 1);
			}
			if (localName.equals(name)) {
				return attribute.getValue(i);
			}
		}
		return null;
	}

	/** a length such as "2.5cm" in twips; 0 when it is missing */
	static int length(String value) {
		return value == null ? 0 : OdfLengthParser.parseLength(value.trim(), 0);
	}

	private static boolean isShape(String name) {
		return "frame".equals(name) || "custom-shape".equals(name) || "rect".equals(name)
			|| "ellipse".equals(name) || "line".equals(name) || "connector".equals(name);
	}

	/** the shape type of the element: a frame holds a text box (or a picture), the others draw their kind */
	private static int shapeType(String name) {
		if ("frame".equals(name)) {
			return 202;
		} else if ("ellipse".equals(name)) {
			return 3;
		} else if ("line".equals(name) || "connector".equals(name)) {
			return 20;
		}
		return 1;
	}

	/** the placeholder type of a presentation:class */
	private static int placeholderType(String kind) {
		if (kind == null) {
			return PlaceholderUtil.TYPE_NONE;
		} else if ("title".equals(kind)) {
			return PlaceholderUtil.TYPE_TITLE;
		} else if ("subtitle".equals(kind)) {
			return PlaceholderUtil.TYPE_SUBTITLE;
		} else if ("outline".equals(kind) || "notes".equals(kind)) {
			return PlaceholderUtil.TYPE_BODY;
		} else if ("graphic".equals(kind) || "object".equals(kind)) {
			return PlaceholderUtil.TYPE_OBJECT;
		}
		return PlaceholderUtil.TYPE_NONE;
	}
}
