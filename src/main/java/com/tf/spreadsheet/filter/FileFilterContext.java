package com.tf.spreadsheet.filter;

import com.tf.io.XFile;
import com.tf.spreadsheet.doc.RangeGroup;
import com.thinkfree.io.RoBinary;

import java.util.Hashtable;

/**
 * FileFilterContext bridges the filter and the core. Filter saves it various environments in this
 * object.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings
public final class FileFilterContext {

    /** version */
    public int version = -1;

    // 읽어들는 파일
    public RoBinary binary;

    // 읽어들이는 파일의 파일 시스템 경로
    public XFile source;

    /**
     * The string and public fields are set directly by filters; this class does no checking.
     */
    public String format;

    public String template;

    protected String name;

    // 불러들인 파일의 파일 URL.
    public String url;

    // 불러들인 파일 타입
    public int fileType;

    /**
     * Set by whoever fills the context; nothing here reads it.
     */
    public boolean loaded;

    public RangeGroup book;
    public int index;

    public FileFilterContext() {
        super();
    }

    /**
     * create a context for the given file.
     * 
     * @param value  the file
     */
    public FileFilterContext(final XFile value) {
        super();
        this.source = value;
    }

    // The absolute path, may directly translated to java.io.File
    public final String getPath() {
        // With no source file, the path is an empty string, never null.
        return (null != source) ? source.getAbsolutePath() : "";
    }

    // temporary properties for a filter
    protected Hashtable properties = new Hashtable(3);

    /**
     * put a property entry
     * 
     * @param key  the key string
     * @param value  the value object
     */
    public final void putProperty(final Object key, final Object value) {
        // Hashtable rejects a null key or value with a NullPointerException.
        properties.put(key, value);
    }

    /**
     * get the object corresponding the key
     * 
     * @param key  the key string
     * @return Object  the corresponding object to the given key string
     */
    public final Object getProperty(final Object key) {
        // Returns null when the key is absent.
        return properties.get(key);
    }
    public final void setName(final String value) {
        this.name = value;
    }
}
