/*
 * Replaces eager slide reading with two stages. During read, the readSlide override adds one empty
 * slide per slide relation, remembers its part name by read position and links it to its master
 * through its layout. loadSlide later reads one slide's shapes on demand, and loadLayouts reads
 * any layout still marked empty. Both loaders are synchronized on the handler, so only one of them
 * uses the inherited parsing state at a time.
 */
package com.tf.show.filter.xml.im;

import com.tf.io.PartStream;
import com.tf.show.doc.Layout;
import com.tf.show.doc.Slide;
import com.thinkfree.io.DocumentSession;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * pptx 패키지를 나눠 읽는다: 마스터와 레이아웃은 처음에 모두 읽고, 슬라이드는 레이아웃에 이어 둔 빈
 * 슬라이드로 만든 뒤 그 내용을 loadSlide 에서 읽는다.
 */
public class PartialPptxHandler extends PptxHandler {

    /** 읽은 차례마다 슬라이드 파트 이름 */
    private final ArrayList<String> slideParts = new ArrayList<String>();

    public PartialPptxHandler(PartStream reader, DocumentSession session) {
        super(reader, session);
    }

    /**
     * 빈 슬라이드를 만들어 레이아웃에만 잇는다.
     */
    @Override
    protected void readSlide(String part, int index) throws Exception {
        Slide slide = new Slide(document);
        slide.sourceIndex = index;
        // The slide is added with no shapes read; loadSlide checks this flag to know whether the
        // content is still to come.
        slide.empty = true;
        document.addSlide(slide);
        // The list is padded with null so the index can be set directly; positions whose relation
        // was missing stay null.
        while (slideParts.size() <= index) {
            slideParts.add(null);
        }
        slideParts.set(index, part);
        // Only the layout link is made now, through SLIDE_LAYOUT.
        linkLayout(part, slide, RelationshipTypes.SLIDE_LAYOUT);
    }

    /**
     * 읽은 차례가 slideIndex 인 슬라이드의 내용을 아직 읽지 않았으면 읽는다.
     *
     * @param slideType 슬라이드의 관계 종류
     * @param layoutType 슬라이드가 따르는 레이아웃의 관계 종류
     *
     * One read at a time: the import thread (the thumbnail) and the slide loader thread both ask
     * for the first slide, and two reads of an empty slide would each add its shapes.
     */
    public synchronized void loadSlide(int slideIndex, String slideType, String layoutType) throws Exception {
        // An index that was never recorded, including a null gap, is rejected.
        if (slideIndex < 0 || slideIndex >= slideParts.size() || slideParts.get(slideIndex) == null) {
            throw new IllegalArgumentException("no slide " + slideIndex);
        }
        Slide slide = findSlide(slideIndex);
        // A slide already read, or one no longer in the document, is skipped, so repeated calls
        // add nothing.
        if (slide == null || !slide.empty) {
            return;
        }
        String part = slideParts.get(slideIndex);
        // The slide is re-linked with the caller's relation type before its content is read;
        // readSlideContent then links it again through SLIDE_LAYOUT.
        linkLayout(part, slide, layoutType);
        readSlideContent(part, slide);
        // The flag is cleared only after the read returns, so a read that throws leaves the slide
        // marked empty.
        slide.empty = false;
    }

    /**
     * 레이아웃을 읽는다. 레이아웃은 마스터와 함께 처음에 읽으므로, 아직 빈 레이아웃이 있을 때만
     * 그 내용을 다시 읽는다.
     */
    public synchronized void loadLayouts() throws Exception {
        // The iteration order of layoutsByPart is not defined; each empty layout is read once and
        // then marked as read.
        for (String part : layoutsByPart.keySet()) {
            Layout layout = layoutsByPart.get(part);
            if (layout.empty) {
                readSlideContent(part, layout);
                layout.empty = false;
            }
        }
    }

    /**
     * Slides are matched by their read position, not by their place in the document's slide list.
     */
    private Slide findSlide(int sourceIndex) {
        for (Slide slide : document.getSlides()) {
            if (slide.sourceIndex == sourceIndex) {
                return slide;
            }
        }
        return null;
    }

    private void linkLayout(String part, Slide slide, String layoutType) throws Exception {
        HashMap<String, Relationship> rels = readRelations(part);
        for (Relationship rel : rels.values()) {
            // Every matching relation is applied, so with several the last one listed wins; a
            // target that is not a known layout changes nothing.
            if (layoutType.equals(rel.type)) {
                Layout layout = layoutsByPart.get(rel.target);
                if (layout != null) {
                    slide.linkInfo.masterId = layout.slideId;
                    slide.master = document.getMaster(layout);
                }
            }
        }
    }
}
