/*
 * Parses DrawingML picture or shape XML with SAX and routes each element to a handler that fills a
 * shared import context. The constructor maps local names to handler instances, one instance per
 * group, so related elements such as gradFill and its gs stops reach the same object. startElement
 * pushes the name onto the context before calling the handler, and endElement calls the handler
 * before popping. That way the element being handled is on top of the stack in both calls.
 * Elements with no handler are still pushed and popped so that ancestor lookups stay correct.
 */
package com.tf.drawing.openxml.drawingml.im;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import com.tf.drawing.openxml.drawingml.DrawingMLColorTransformType;
import com.tf.drawing.openxml.drawingml.im.taghandlers.BlipHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.ColorHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.EdgeEffectHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.FillHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.GeometryHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.GradientFillHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.LineHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.NonVisualPropertiesHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.OuterShadowHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.TransformHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.base.DrawingMLTagHandler;

/**
 * Reads a DrawingML picture or shape (pic, sp, or their spPr) into an import context, handing
 * each element to the tag handler of its local name.
 */
public class DrawingMLShapeImporter extends DefaultHandler {

	private final DrawingMLImportContext context;

	/**
	 * Keyed by local name alone, so elements of any namespace with the same local name reach the
	 * same handler.
	 */
	private final Map<String, DrawingMLTagHandler> handlers = new HashMap<String, DrawingMLTagHandler>();

	public DrawingMLShapeImporter(DrawingMLImportContext context) {
		this.context = context;
		TransformHandler transform = new TransformHandler();
		handlers.put("xfrm", transform);
		handlers.put("off", transform);
		handlers.put("ext", transform);
		GeometryHandler geometry = new GeometryHandler();
		handlers.put("prstGeom", geometry);
		handlers.put("gd", geometry);
		FillHandler fill = new FillHandler();
		handlers.put("noFill", fill);
		handlers.put("solidFill", fill);
		handlers.put("pattFill", fill);
		GradientFillHandler gradient = new GradientFillHandler();
		for (String name : new String[] { "gradFill", "gs", "lin", "path", "fillToRect", "tileRect" }) {
			handlers.put(name, gradient);
		}
		ColorHandler color = new ColorHandler();
		handlers.put("srgbClr", color);
		handlers.put("schemeClr", color);
		handlers.put("prstClr", color);
		handlers.put("sysClr", color);
		// Each transform constant's name is used as an element local name, so the constants must
		// be spelled exactly like the elements.
		for (DrawingMLColorTransformType type : DrawingMLColorTransformType.values()) {
			handlers.put(type.name(), color);
		}
		LineHandler line = new LineHandler();
		handlers.put("ln", line);
		handlers.put("prstDash", line);
		handlers.put("headEnd", line);
		handlers.put("tailEnd", line);
		handlers.put("outerShdw", new OuterShadowHandler());
		EdgeEffectHandler edgeEffect = new EdgeEffectHandler();
		handlers.put("glow", edgeEffect);
		handlers.put("softEdge", edgeEffect);
		BlipHandler blip = new BlipHandler();
		handlers.put("blip", blip);
		handlers.put("srcRect", blip);
		handlers.put("grayscl", blip);
		handlers.put("biLevel", blip);
		// Put after the transform loop, so it replaces any color mapping the loop gave "lum";
		// LuminanceHandler then chooses between blip and color per element.
		handlers.put("lum", new LuminanceHandler(blip, color));
		handlers.put("cNvPr", new NonVisualPropertiesHandler());
	}

	/** lum: a blip's luminance effect in a blip, else a color's luminance transform. */
	private static final class LuminanceHandler extends DrawingMLTagHandler {
		private final DrawingMLTagHandler blipHandler;
		private final DrawingMLTagHandler colorHandler;

		LuminanceHandler(DrawingMLTagHandler blipHandler, DrawingMLTagHandler colorHandler) {
			this.blipHandler = blipHandler;
			this.colorHandler = colorHandler;
		}

		private DrawingMLTagHandler choose(DrawingMLImportContext context) {
			// The lum element is itself on top of the stack, so depth 1 is its parent. Inside blip
			// it goes to the blip handler; inside, for example, schemeClr it goes to the color
			// handler.
			return "blip".equals(context.getAncestor(1)) ? blipHandler : colorHandler;
		}

		@Override
		public void start(DrawingMLImportContext context, String name, Attributes attributes) {
			choose(context).start(context, name, attributes);
		}

		@Override
		public void end(DrawingMLImportContext context, String name) {
			choose(context).end(context, name);
		}
	}

	public final DrawingMLImportContext getContext() {
		return context;
	}

	/** Reads the XML into the context. */
	public final void parse(InputSource source) throws IOException, SAXException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// Needs namespace awareness so that localName is filled in and the blip handler can read
		// the namespaced embed attribute.
		factory.setNamespaceAware(true);
		try {
			// Makes any document with a DOCTYPE fail to parse. A parser that does not support the
			// feature throws a SAXException from setFeature before parsing starts.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			factory.newSAXParser().parse(source, this);
		} catch (ParserConfigurationException e) {
			// Wraps the configuration failure so parse only declares IOException and SAXException.
			throw new SAXException(e);
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Pushed before the handler runs, so getAncestor(0) inside start is this element.
		context.pushElement(localName);
		DrawingMLTagHandler handler = handlers.get(localName);
		if (handler != null) {
			handler.start(context, localName, attributes);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		DrawingMLTagHandler handler = handlers.get(localName);
		if (handler != null) {
			handler.end(context, localName);
		}
		// Popped only after the handler's end, matching the push in startElement.
		context.popElement();
	}
}
