package com.tf.show.filter.odp.drawing;

import com.tf.base.TFLog;
import com.tf.common.imageutil.TFPicture;
import com.tf.common.imageutil.util.ImageFormatDetector;
import com.tf.common.odfxml.OdfLengthParser;
import com.tf.common.odfxml.OdfStyleHandler;
import com.tf.common.openxml.NsHandler;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.io.PartStream;
import com.tf.show.doc.Master;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.PlaceholderProperty;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.drawingmodel.ShowClientData;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.doc.text.TextStyleKeys;
import com.tf.show.util.PlaceholderUtil;

import com.thinkfree.io.RoBinary;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xml.sax.Attributes;

/**
 * Reads the drawing elements of an ODF presentation's body into the document: each draw:page
 * becomes a slide, its frames and shapes the slide's shapes with their place, kind, fill and line (of
 * their graphic style), pictures and
 * text (with the character formatting of the automatic styles its paragraphs and spans name), and
 * the text of its presentation:notes the slide's notes.
 */
public final class OdpDrawingHandler implements NsHandler{

	private final ShowDoc document;

	/** the package, where the pictures the frames name are read from */
	private final PartStream parts;

	/** the automatic styles of content.xml, which the paragraphs and spans name */
	private final OdfStyleHandler styles;

	/** the runs of the text being read: start, length and the name of their style */
	private final ArrayList<Object[]> runs = new ArrayList<Object[]>();

	/** the style names of the paragraph and the spans open in it, innermost last */
	private final ArrayList<String> styleNames = new ArrayList<String>();

	/** the slide of the page being read */
	private Slide slide;

	/** the shape being read, null outside a shape */
	private IShape shape;

	/** how deep the shapes being read are nested; only the outermost becomes a shape */
	private int shapeDepth;

	/** the text of the shape (or of the notes) being read, paragraphs split by '\n' */
	private StringBuilder text;

	private int paragraphs;

	/** how deep the lists (text:list) around the text being read are nested */
	private int listDepth;

	/** the start and outline level of each paragraph read, in pairs */
	private final ArrayList<int[]> paragraphLevels = new ArrayList<int[]>();

	private boolean inParagraph;

	private boolean inNotes;

	public OdpDrawingHandler(ShowDoc document, PartStream parts, OdfStyleHandler styles) {
		this.document = document;
		this.parts = parts;
		this.styles = styles;
	}
	
	@Override
	public void charactersForNsHandler(char[] ch, int offset, int length) {
		if (text != null && inParagraph) {
			String style = styleNames.isEmpty() ? null : styleNames.get(styleNames.size() - 1);
			if (style != null && length > 0) {
				runs.add(new Object[] { Integer.valueOf(text.length()), Integer.valueOf(length), style });
			}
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
			applyGraphicStyle(value(attribute, "style-name"));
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
		} else if ("list".equals(lName) && text != null) {
			listDepth++;
		} else if (("p".equals(lName) || "h".equals(lName)) && text != null) {
			if (paragraphs > 0) {
				text.append('\n');
			}
			paragraphs++;
			inParagraph = true;
			// a paragraph in nested lists is at the level of its list (the outermost 0)
			paragraphLevels.add(new int[] { text.length(), Math.max(0, listDepth - 1) });
			styleNames.clear();
			styleNames.add(value(attribute, "style-name"));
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
			} else if ("span".equals(lName)) {
				String style = value(attribute, "style-name");
				styleNames.add(style != null ? style : styleNames.isEmpty() ? null : styleNames.get(styleNames.size() - 1));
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
			styleNames.clear();
		} else if ("span".equals(lName) && !styleNames.isEmpty()) {
			styleNames.remove(styleNames.size() - 1);
		} else if ("list".equals(lName) && listDepth > 0) {
			listDepth--;
		} else if ("notes".equals(lName)) {
			if (text.length() > 0) {
				slide.setNoteText(text.toString());
			}
			text = null;
			inNotes = false;
		} else if (isShape(lName)) {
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
		runs.clear();
		paragraphLevels.clear();
		listDepth = 0;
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
		for (int[] paragraph : paragraphLevels) {
			if (paragraph[1] > 0) {
				SimpleAttributeSet attributes = new SimpleAttributeSet();
				attributes.setLevel(paragraph[1]);
				doc.setParagraphAttributes1(paragraph[0], 0, attributes, false);
			}
		}
		for (Object[] run : runs) {
			SimpleAttributeSet attributes = textProperties((String) run[2]);
			if (attributes != null) {
				doc.setCharacterAttributes1(((Integer) run[0]).intValue(), ((Integer) run[1]).intValue(), attributes, false);
			}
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

	/**
	 * the fill and line of the shape's graphic style (style:graphic-properties): draw:fill with
	 * draw:fill-color, draw:stroke with svg:stroke-color and svg:stroke-width
	 */
	private void applyGraphicStyle(String styleName) {
		if (styles == null || styleName == null) {
			return;
		}
		String fill = styles.getStyleProperty(styleName, "graphic-properties", "fill");
		String fillColor = styles.getStyleProperty(styleName, "graphic-properties", "fill-color");
		if ("none".equals(fill)) {
			FillFormat format = new FillFormat();
			format.setFilled(false);
			shape.setFillFormat(format);
		} else if ("solid".equals(fill) && fillColor != null) {
			FillFormat format = new FillFormat();
			format.setFilled(true);
			format.setFillType(0);
			format.setColor(color(fillColor));
			shape.setFillFormat(format);
		}
		String stroke = styles.getStyleProperty(styleName, "graphic-properties", "stroke");
		String strokeColor = styles.getStyleProperty(styleName, "graphic-properties", "stroke-color");
		String strokeWidth = styles.getStyleProperty(styleName, "graphic-properties", "stroke-width");
		if (stroke != null || strokeColor != null || strokeWidth != null) {
			LineFormat line = new LineFormat();
			line.setVisible(!"none".equals(stroke));
			if (strokeColor != null) {
				line.setColor(color(strokeColor));
			}
			if (strokeWidth != null) {
				// twips to points
				line.setWidth(length(strokeWidth) / 20D);
			}
			shape.setLineFormat(line);
		}
	}

	/** a colour written #rrggbb */
	private static DrawingMLMSOColor color(String value) {
		int rgb = Integer.parseInt(value.trim().substring(1), 16);
		// the model packs colours as 0xBBGGRR
		return new DrawingMLMSOColor(((rgb & 0xff) << 16) | (rgb & 0xff00) | ((rgb >> 16) & 0xff));
	}

	/**
	 * the character formatting of the text style of the name (style:text-properties): weight,
	 * posture, size and colour; null when the style sets none of them
	 */
	private SimpleAttributeSet textProperties(String styleName) {
		if (styles == null) {
			return null;
		}
		String weight = styles.getStyleProperty(styleName, "text-properties", "font-weight");
		String posture = styles.getStyleProperty(styleName, "text-properties", "font-style");
		String size = styles.getStyleProperty(styleName, "text-properties", "font-size");
		String color = styles.getStyleProperty(styleName, "text-properties", "color");
		if (weight == null && posture == null && size == null && color == null) {
			return null;
		}
		SimpleAttributeSet attributes = new SimpleAttributeSet();
		if (weight != null) {
			attributes.addAttribute(TextAttributes.BOLD, Boolean.valueOf("bold".equals(weight) || weight.compareTo("600") >= 0 && Character.isDigit(weight.charAt(0))));
		}
		if (posture != null) {
			attributes.addAttribute(TextAttributes.ITALIC, Boolean.valueOf("italic".equals(posture) || "oblique".equals(posture)));
		}
		if (size != null && size.endsWith("pt")) {
			TextAttributes.setFontSize(attributes, Float.parseFloat(size.substring(0, size.length() - 2).trim()));
		}
		if (color != null && color.startsWith("#") && color.length() == 7) {
			FillFormat fill = new FillFormat();
			fill.setFilled(true);
			fill.setFillType(0);
			fill.setColor(color(color));
			TextAttributes.applyFill(attributes, fill);
		}
		return attributes;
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
