/*
 * Holds the relationship type URIs and content types used when reading presentation packages.
 * Every relationship constant is the shared officeDocument relationships prefix plus a short type
 * name.
 */
package com.tf.show.filter.xml.im;

/**
 * 프레젠테이션 패키지의 관계 종류와 파트 형식.
 */
public final class RelationshipTypes {

    /**
     * The prefix ends in a slash, so each constant is the prefix plus a local name. Constants are
     * compared by exact string equality against a .rels Type attribute, as XmlTxtFilter does with
     * NOTES_SLIDE.
     */
    private static final String OFFICE = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/";

    public static final String OFFICE_DOCUMENT = OFFICE + "officeDocument";

    public static final String SLIDE = OFFICE + "slide";

    public static final String SLIDE_LAYOUT = OFFICE + "slideLayout";

    public static final String SLIDE_MASTER = OFFICE + "slideMaster";

    public static final String NOTES_SLIDE = OFFICE + "notesSlide";

    public static final String NOTES_MASTER = OFFICE + "notesMaster";

    public static final String THEME_RELATIONSHIP = OFFICE + "theme";

    public static final String THEME_OVERRIDE_RELATIONSHIP = OFFICE + "themeOverride";

    public static final String IMAGE = OFFICE + "image";

    public static final String AUDIO = OFFICE + "audio";

    public static final String VIDEO = OFFICE + "video";

    public static final String CHART = OFFICE + "chart";

    public static final String HYPERLINK = OFFICE + "hyperlink";

    public static final String COMMENTS = OFFICE + "comments";

    public static final String COMMENT_AUTHORS = OFFICE + "commentAuthors";

    public static final String TABLE_STYLES = OFFICE + "tableStyles";

    /**
     * Unlike the constants above, these are full content type strings, not relationship URIs.
     */
    public static final String THEME_CONTENT_TYPE = "application/vnd.openxmlformats-officedocument.theme+xml";

    public static final String THEME_OVERRIDE_CONTENT_TYPE = "application/vnd.openxmlformats-officedocument.themeOverride+xml";

    private RelationshipTypes() {
    }
}
