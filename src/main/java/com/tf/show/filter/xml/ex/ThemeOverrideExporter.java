/*
 * Writes a slide's theme as a themeOverride part rather than a full theme, containing only the
 * color, font and format schemes that are present. It reuses the inherited themeIndex counter for
 * part names, but with a "themeOverride" prefix. It also registers the part with the override
 * content and relationship types. Unlike the base class, it writes no media relations.
 */
package com.tf.show.filter.xml.ex;

import com.tf.common.openxml.exceptions.DuplicatedPartException;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.LangFontResolver;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLTheme;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.LangFontKind;
import com.tf.io.xml.XmlWriter;
import com.tf.io.xml.XmlWriterFactory;
import com.tf.show.doc.Slide;
import com.tf.show.filter.xml.ex.relation.RelationSet;
import com.tf.show.filter.xml.ex.relation.RelationUris;
import com.tf.show.filter.xml.im.RelationshipTypes;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;

public final class ThemeOverrideExporter extends ThemeExporter {
	public ThemeOverrideExporter(ExportContext context) {
		super(context);
	}

	@Override
	public final void writeTheme(Slide slide, RelationSet parentRelationSet) throws DuplicatedPartException,
	        IOException {
		// theme part
		LangFontResolver sds = slide.doc.getTheme(slide.getThemeId());
				
		// Serializes theme XML.
		ByteArrayOutputStream bt = new ByteArrayOutputStream();
		XmlWriter xmlWriter = XmlWriterFactory.create(bt);
		xmlWriter.beginDocument();

		xmlWriter.setPrefix("a", "http://schemas.openxmlformats.org/drawingml/2006/main");
		xmlWriter.startRootTag("a:themeOverride");

		// The color scheme is written only when present, and always under the name "ExampleSuite".
		if (sds.getColorScheme() != null) {
			ThemeXmlWriter.writeColorScheme(xmlWriter, sds.getColorScheme(), "ExampleSuite"); 
		}
        
        // The font scheme is written only when a default-kind font name exists.
        if (sds.getFontName(LangFontKind.DEFAULT_KIND) != null) {
        	ThemeXmlWriter.writeFontScheme(xmlWriter, sds);
		}
        
        // The format scheme requires a DrawingMLTheme with a non-empty format list, so other theme
        // types never get one.
        if (sds instanceof DrawingMLTheme && !((DrawingMLTheme) sds).getFormatList().isEmpty()) {
        	ThemeXmlWriter.writeFormatScheme(xmlWriter, sds);
		}

		xmlWriter.endTag();
		xmlWriter.endDocument();

		byte[] themeArray = bt.toByteArray();
		URI themeUri = RelationUris.toPartUri("ppt/theme", "themeOverride" + themeIndex);
		context.writePart(themeUri, themeArray, RelationshipTypes.THEME_OVERRIDE_CONTENT_TYPE);
		
		parentRelationSet.addRelation(RelationshipTypes.THEME_OVERRIDE_RELATIONSHIP, themeUri);

		// Advances the counter so that the next override gets the next number.
		themeIndex++;
	}
}
