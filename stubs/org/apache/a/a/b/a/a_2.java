// Stand-in for the message lookup of the obfuscated AWT port (Apache Harmony's messages) used by
// the office suite: a(key) gives the text for a message key, or the key itself when it has none.
package org.apache.a.a.b.a;

import java.util.HashMap;
import java.util.Map;

public final class a_2 {
    private static final Map<String, String> MESSAGES = new HashMap<String, String>();

    static {
        MESSAGES.put("awt.209", "Invalid winding rule value");
        MESSAGES.put("awt.20A", "First segment should be a move to");
    }

    private a_2() {
    }

    public static String a(String key) {
        String text = MESSAGES.get(key);
        return text == null ? key : text;
    }
}
