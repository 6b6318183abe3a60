/*
 * Holds document properties in a string-keyed map whose getters tolerate missing or mistyped
 * values; ShowDoc extends this class and so inherits the map.
 */
package com.tf.show.doc;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 읽은 문서에 대한 정보: 문서 속성(제목, 작성자, 권한 ...).
 */
public class DocumentInfo implements Serializable {

    private static final long serialVersionUID = -5237317124468914497L;

    public final Properties properties = new Properties();

    /**
     * 이름으로 찾는 문서 속성.
     */
    public static class Properties extends HashMap<String, Object> {

        private static final long serialVersionUID = 3312473618052315127L;

        public boolean getBoolean(String key, boolean defaultValue) {
            Object value = get(key);
            // Any value that is not a Boolean gives the default, including a missing key or a
            // string such as "true".
            return value instanceof Boolean ? ((Boolean) value).booleanValue() : defaultValue;
        }

        public String getString(String key) {
            Object value = get(key);
            // Values that are not strings come back through toString; for example, an Integer 3
            // gives "3".
            return value == null ? null : value.toString();
        }

        /** 작성자 */
        public void setAuthor(String author) {
            put("author", author);
        }
    }
}
