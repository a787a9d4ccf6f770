/*
 * Declares a key-value store contract with lookup, removal, membership, entry access and map
 * views.
 */
package alnolia;

import java.util.Map;

public interface DataStore {
    Object put(Object key, Object value);
    Object get(Object key);
    Object remove(Object key);
    boolean contains(Object key);
    StorageEntry getEntry(Object key);
    Map getAll(Object context);
    Map getMap(Object key);
}
