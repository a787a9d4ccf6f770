/*
 * Keeps one List per Class in a shared static map. A lookup returns a synchronized wrapper around
 * the stored list, or null when the map has no entry for that type.
 */
package alnolia;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ClassListRegistry {

    public static Map registry = new HashMap();

    public static List getList(Class type) {
        return registry.containsKey(type) ? Collections.synchronizedList((List) registry.get(type)) : null;
    }

    public static void putList(Class type, List list) {
        registry.put(type, list);
    }
}
