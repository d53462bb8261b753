// Stand-in for Crosswalk's preferences (the renderer is not here): keeps the values set.
package org.xwalk.core;

import java.util.HashMap;
import java.util.Map;

public class XWalkPreferences {
    private static final Map<String, Boolean> values = new HashMap<>();

    /**
     * Any key is accepted and nothing reads it back, whereas Crosswalk throws on an unknown key
     * and applies known ones.
     */
    public static void setValue(String key, boolean enabled) {
        values.put(key, enabled);
    }
}
