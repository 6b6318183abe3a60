/*
 * Holds one CSS rule: a selector taken from an explicit identifier or from the prefix plus the
 * cell-format index, and property entries kept in insertion order. toString renders them as one
 * block and adds an mso-style-parent link to style0 unless the object was built as a part.
 */
package com.tf.calc.filter.html.write;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Html Tags의 style 정보를 담고 있는 class이다.
 */
public class HtmlCssPart {
    /**
     * With no identifier, index 12 gives the class name tf12 and the selector .tf12.
     */
    private static final String PREFIX = "tf";

    private Map contents;
    private List order;

    private short cellFormatIndex;
    private String id;
    private String formatString;
    private String textDirection;
    private boolean isPart;

    public HtmlCssPart(short index, String identifier, boolean isPart) {
        this.cellFormatIndex = index;
        this.id = identifier;
        this.isPart = isPart;
    }

    public HtmlCssPart(short index, boolean isPart) {
        this.cellFormatIndex = index;
        this.isPart = isPart;
    }

    public String getIdOfClass() {
        if (id != null) {
            return id;
        } else {
            return PREFIX + cellFormatIndex;
        }
    }

    public String getIdOfStyle() {
        if (id != null) {
            return "." + id;
        } else {
            return "." + PREFIX + cellFormatIndex;
        }
    }

    /**
     * HTML tag의 style 정보를 추가한다. 자세한 정보는 Html Tags를 참조
     * 
     * @param key
     *            style type
     * @param value
     *            style value
     */
    public void setValue(String key, String value) {
        // Both stores are created on the first value, so isContents stays false until then.
        if (contents == null) {
            order = new LinkedList();
            contents = new Hashtable();
        }

        // Setting a key twice lists it twice, and both entries print the latest value.
        order.add(key);
        contents.put(key, value);
    }

    /**
     * 저장된 style 정보로 style 블록 문자열을 생성한다.
     * 
     * @return 생성된 style 정보
     */
    @Override
    public String toString() {
        if (contents != null) {
            StringBuffer result = new StringBuffer();
            result.append(getIdOfStyle());

            if (isPart) {
                result.append("\n\t{");
            } else {
                /*
                 * mso-style-parent:style0
                 */
                result.append("\n\t{" + "mso-style-parent:"
                        + "style0" + ";" + "\n\t");
            }

            int count = order.size();
            for (int i = 0; i < count; i++) {
                String key = (String) order.get(i);

                // Key and value are joined with nothing between them, so the key must carry its
                // own separator: setValue("color:", "red") prints color:red; and the last entry
                // closes the brace instead.
                if (i < (count - 1)) {
                    result.append(key);
                    result.append(contents.get(key));
                    result.append(";\n\t");
                } else {
                    result.append(key);
                    result.append(contents.get(key));
                    result.append(";}\n");
                }
            }
            return result.toString();
        } else {
            // A part with no values renders as an empty string, so writers that print every part
            // emit nothing for it.
            return "";
        }
    }

    /**
     * formatString을 반환한다.
     * 
     * @return 생성된 formatString
     */
    public String getFormatString() {
        return formatString;
    }

    /**
     * 셀 안의 글쓰기 방향 정보인 textDirection을 반환한다.
     * 
     * @return textDirection정보
     */
    public String getTextDirection() {
        return textDirection;
    }

    public boolean isContents() {
        return contents != null;
    }
}
