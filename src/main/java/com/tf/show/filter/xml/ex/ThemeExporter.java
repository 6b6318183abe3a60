/*
 * Writes a slide's theme as a numbered theme part, then adds a relationship from the given parent
 * to that part. It also writes a relations part listing the theme's images. themeIndex starts at 1
 * and increases after each write, so successive calls on one instance produce theme1, theme2 and
 * so on. writeMediaRelations runs before the increment, so its relation set targets the part that
 * was just written.
 */
package com.tf.show.filter.xml.ex;

import com.tf.common.imageutil.TFPicture;
import com.tf.common.openxml.exceptions.DuplicatedPartException;
import com.tf.drawing.BlipStore;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.ColorChoiceConverter;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.LangFontResolver;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLTheme;
import com.tf.io.xml.XmlWriter;
import com.tf.io.xml.XmlWriterFactory;
import com.tf.show.doc.Slide;
import com.tf.show.filter.xml.ex.relation.RelationSet;
import com.tf.show.filter.xml.ex.relation.RelationUris;
import com.tf.show.filter.xml.im.RelationshipTypes;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;

public class ThemeExporter {
	/**
	 * Protected so that the override subclass numbers its own parts with this same counter.
	 */
	protected int themeIndex = 1;
    protected ExportContext context;

    public ThemeExporter(ExportContext context) {
        this.context = context;
    }

    public void writeTheme(Slide slide, RelationSet parentRelationSet) throws DuplicatedPartException,
            IOException {
        // theme part
        DrawingMLTheme sds = (DrawingMLTheme)slide.doc.getTheme(slide.getThemeId());

        // Serializes theme XML.
        ByteArrayOutputStream bt = new ByteArrayOutputStream();
        XmlWriter xmlWriter = XmlWriterFactory.create(bt);
        xmlWriter.beginDocument();

        xmlWriter.setPrefix("a", "http://schemas.openxmlformats.org/drawingml/2006/main");
        xmlWriter.setPrefix("r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        xmlWriter.startRootTag("a:theme");

        // The name attribute is written only when the theme has a name.
        if (sds.getName() != null) {
            xmlWriter.writeAttribute("name", sds.getName());
        }

        // Theme elements, object defaults and extensions are written in that order inside the
        // theme root.
        ThemeXmlWriter.writeThemeElements(xmlWriter, (LangFontResolver) sds);
        ThemeXmlWriter.writeObjectDefaults(xmlWriter);
        ThemeXmlWriter.writeThemeExtensions(xmlWriter, sds);

        xmlWriter.endTag();
        xmlWriter.endDocument();

        byte[] themeArray = bt.toByteArray();
        URI themeUri = RelationUris.toPartUri("ppt/theme", "theme" + themeIndex);
        context.writePart(themeUri, themeArray, RelationshipTypes.THEME_CONTENT_TYPE);

        parentRelationSet.addRelation(RelationshipTypes.THEME_RELATIONSHIP, themeUri);

        // Writes media parts.
        BlipStore repository = slide.doc.getDrawingGroupContainer().getBlipStore();
        writeMediaRelations(sds, repository);

        // The counter is increased only after the part, its relation and the media relations have
        // all been written under the current index.
        themeIndex++;
    }

    private void writeMediaRelations(LangFontResolver theme, BlipStore repository) throws IOException {
        URI themeUri = null;
        RelationSet mediaRels = null;
        // Only pictures found in the blip store get a relation, and each target file name is built
        // from the picture id and type.
        ArrayList<Integer> picIdList = ColorChoiceConverter.getPictureIds(theme);
        for (int picId : picIdList) {
            TFPicture picture = repository.getPicture(picId);
            if (picture != null) { // Picture is imported.
                URI targetUri = RelationUris.toUri("ppt/media", ThemeXmlWriter.getImageFileName(picId, picture.type));

                // The relation set is created on the first picture found, so a theme with no
                // stored pictures writes no relations part at all.
                if (mediaRels == null) {
                    themeUri = RelationUris.toPartUri("ppt/theme", "theme" + themeIndex);
                    mediaRels = new RelationSet(themeUri);
                }
                mediaRels.addRelation(RelationshipTypes.IMAGE, targetUri);
            }
        }

        if (mediaRels != null) {
            context.writeRelations(mediaRels.serialize());
        }
    }
}
