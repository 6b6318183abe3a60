/*
 * Extracts plain text from a presentation package. The relationships of presentation.xml and its
 * sldId list give the slides in order. Each slide part is parsed with a SAX TextCollector. Each
 * notes part, found through the slide's own relationships, is parsed keeping only body placeholder
 * text. A slide whose id is missing from the relationship map is skipped but still uses up its
 * number. Any exception stops the loop and keeps the slides already added.
 */
package com.tf.show.filter.xml.im;

import com.tf.base.TFLog;
import com.tf.io.PartStream;
import com.tf.show.extra.simple.TextDoc;
import com.tf.show.extra.simple.TextElement;
import com.tf.show.filter.TextFilter;
import com.thinkfree.io.DocumentSession;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * pptx 에서 슬라이드별 글과 노트 글을 뽑는다. 슬라이드 하나가 TextElement 하나 (번호는 1부터) 이고,
 * 문단은 줄바꿈으로 나뉜다.
 */
public class XmlTxtFilter implements TextFilter {

    private static final String RELATIONSHIPS_NS = "http://schemas.openxmlformats.org/officeDocument/2006/relationships";

    public XmlTxtFilter() {
    }

    @Override
    public TextDoc filter(DocumentSession session) {
        TextDoc doc = new TextDoc();
        // Any failure, such as a missing or malformed package, is only logged, and the caller gets
        // whatever elements were collected before it, possibly none.
        try {
            filter(PartStream.open(session.openBinary()), doc);
        } catch (Exception e) {
            TFLog.debug(TFLog.Category.SHOW, e.getMessage(), e);
        }
        return doc;
    }

    /**
     * 패키지의 슬라이드 글을 문서에 더한다.
     */
    public void filter(PartStream stream, TextDoc doc) throws Exception {
        String main = "ppt/presentation.xml";
        LinkedHashMap<String, String[]> mainRels = readRelations(stream, main);
        final ArrayList<String> slideIds = new ArrayList<String>();
        // The r:id attribute is read by namespace, which needs the namespace-aware parser set up
        // in parse.
        parse(stream, main, new DefaultHandler() {
            @Override
            public void startElement(String uri, String localName, String qName, Attributes attributes) {
                if ("sldId".equals(localName)) {
                    slideIds.add(attributes.getValue(RELATIONSHIPS_NS, "id"));
                }
            }
        });
        for (int i = 0; i < slideIds.size(); i++) {
            String[] rel = mainRels.get(slideIds.get(i));
            if (rel == null) {
                continue;
            }
            // The number is the position in sldId, so if the second slide is skipped, the third is
            // still numbered 3.
            TextElement element = new TextElement(i + 1);
            TextCollector slideText = new TextCollector();
            // rel[1] is the target already resolved to a path inside the package, for example
            // ppt/slides/slide1.xml.
            parse(stream, rel[1], slideText);
            String text = slideText.text.toString();
            for (int c = 0; c < text.length(); c++) {
                element.appendChar(text.charAt(c));
            }
            for (String[] slideRel : readRelations(stream, rel[1]).values()) {
                // setNote is called once for each notesSlide relationship of this slide.
                if (RelationshipTypes.NOTES_SLIDE.equals(slideRel[0])) {
                    TextCollector notes = new TextCollector();
                    notes.bodyOnly = true;
                    parse(stream, slideRel[1], notes);
                    element.setNote(notes.text.toString());
                }
            }
            doc.addElement(element);
        }
    }

    private static void parse(PartStream stream, String part, DefaultHandler handler) throws Exception {
        InputStream in = stream.getInputStream(part);
        // A missing part counts as empty: the handler sees no events, so readRelations returns an
        // empty map and the slide loop simply finds nothing.
        if (in == null) {
            return;
        }
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            // External entities are turned off before any part is parsed.
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            factory.newSAXParser().parse(in, handler);
        } finally {
            in.close();
        }
    }

    /**
     * 파트의 관계들: 번호 → {종류, 패키지 안의 대상 이름}.
     */
    private static LinkedHashMap<String, String[]> readRelations(PartStream stream, String part) throws Exception {
        // For example, ppt/slides/slide1.xml gives the folder ppt/slides/ and the rels part
        // ppt/slides/_rels/slide1.xml.rels. A name with no slash gives an empty folder, because
        // slash is -1.
        int slash = part.lastIndexOf('/');
        final String folder = part.substring(0, slash + 1);
        final LinkedHashMap<String, String[]> rels = new LinkedHashMap<String, String[]>();
        parse(stream, folder + "_rels/" + part.substring(slash + 1) + ".rels", new DefaultHandler() {
            @Override
            public void startElement(String uri, String localName, String qName, Attributes attributes) {
                // External targets are not package parts, so they are dropped. If an Id repeats,
                // the later entry replaces the earlier one.
                if ("Relationship".equals(localName) && !"External".equals(attributes.getValue("TargetMode"))) {
                    rels.put(attributes.getValue("Id"), new String[] { attributes.getValue("Type"),
                        resolve(folder, attributes.getValue("Target")) });
                }
            }
        });
        return rels;
    }

    /**
     * 파트 폴더에서 본 상대 경로를 패키지 안의 이름으로.
     */
    private static String resolve(String folder, String target) {
        if (target.startsWith("/")) {
            return target.substring(1);
        }
        return java.net.URI.create("/" + folder).resolve(target).getPath().substring(1);
    }

    /** 슬라이드 파트의 도형과 표 칸의 글 (a:t) 을 문단마다 줄을 바꿔 모은다. bodyOnly 면 본문 개체 틀의 글만. */
    private static final class TextCollector extends DefaultHandler {
        final StringBuilder text = new StringBuilder();

        boolean bodyOnly;

        private boolean inText;

        private boolean inBody;

        private boolean paragraphHasText;

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) {
            // In slide mode, sp or tc opens a region that is collected in full. In bodyOnly mode
            // the region stays closed until a ph of type body appears.
            if ("sp".equals(localName) || "tc".equals(localName)) {
                inBody = !bodyOnly;
            } else if ("ph".equals(localName) && bodyOnly) {
                inBody = "body".equals(attributes.getValue("type"));
            } else if ("t".equals(localName)) {
                // A t element is captured only inside a collected region.
                inText = inBody;
            } else if ("br".equals(localName) && inBody) {
                text.append('\n');
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) {
            if ("t".equals(localName)) {
                inText = false;
            } else if ("p".equals(localName) && inBody && paragraphHasText) {
                text.append('\n');
                paragraphHasText = false;
            } else if ("sp".equals(localName) || "tc".equals(localName)) {
                // Leaving sp or tc closes the region, so text outside shapes and cells is never
                // collected.
                inBody = false;
            }
        }

        @Override
        public void characters(char[] ch, int start, int length) {
            // The parser may deliver one t in several chunks, and each chunk is appended in order.
            if (inText) {
                text.append(ch, start, length);
                paragraphHasText = true;
            }
        }
    }
}
