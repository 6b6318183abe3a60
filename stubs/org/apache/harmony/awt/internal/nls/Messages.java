// Stand-in for Apache Harmony's AWT message lookup (org.apache.harmony.awt.internal.nls.Messages)
// used by the office suite: getString(key) gives the text for a message key, or the key itself.
package org.apache.harmony.awt.internal.nls;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives the text for a message key from a two-entry map, unlike Harmony's class, which reads its
 * messages from a resource bundle.
 */
public final class Messages {
    private static final Map<String, String> MESSAGES = new HashMap<String, String>();

    static {
        MESSAGES.put("awt.209", "Invalid winding rule value");
        MESSAGES.put("awt.20A", "First segment should be a move to");
    }

    private Messages() {
    }

    public static String getString(String key) {
        String text = MESSAGES.get(key);
        return text == null ? key : text;
    }
}
