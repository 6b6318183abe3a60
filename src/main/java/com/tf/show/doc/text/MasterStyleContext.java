/*
 * Maps keys to MasterTextStyle objects in one HashMap: int keys are boxed to Integer and String
 * keys are used as they are, so an int key and a String key never match each other. putStyle
 * stores the given style, or a new empty one when given null, replaces any style already at that
 * key, and returns what it stored so the caller can fill it in. getStyle returns null for a key
 * never stored.
 */
package com.tf.show.doc.text;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 키 (스타일 종류와 수준) 별 MasterTextStyle 의 모음.
 */
public class MasterStyleContext implements Serializable {

    private static final long serialVersionUID = -4434713094289474187L;

    private final String name;

    private HashMap<Object, MasterTextStyle> styles = new HashMap<Object, MasterTextStyle>();

    public MasterStyleContext(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * 스타일을 키에 둔다. 주어진 스타일이 없으면 빈 스타일을 만든다.
     * 
     * @return 저장된 스타일
     */
    public MasterTextStyle putStyle(int key, MasterTextStyle style) {
        return putStyle(Integer.valueOf(key), style);
    }

    /**
     * 이름 (표 스타일의 수준 이름 등) 으로 스타일을 둔다.
     */
    public MasterTextStyle putStyle(String key, MasterTextStyle style) {
        return putStyle((Object) key, style);
    }

    private MasterTextStyle putStyle(Object key, MasterTextStyle style) {
        if (style == null) {
            style = new MasterTextStyle();
        }
        styles.put(key, style);
        return style;
    }

    public MasterTextStyle getStyle(int key) {
        return styles.get(Integer.valueOf(key));
    }

    public MasterTextStyle getStyle(String key) {
        return styles.get(key);
    }

    /**
     * Only empties the map; the name stays.
     */
    public void dispose() {
        styles.clear();
    }
}
