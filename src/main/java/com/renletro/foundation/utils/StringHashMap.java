/*
 * A HashMap with String keys whose lookups can ignore case. In case-insensitive mode a side map
 * records each key's upper-case form against the key as it was stored. get, containsKey and remove
 * translate through that side map before touching the underlying map. The overridden map methods
 * are all synchronized on the instance.
 */
package com.renletro.foundation.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class StringHashMap extends HashMap {
    private boolean ignoreCase = false;

    /**
     * Maps key.toUpperCase() to the original key. When two keys differ only in case, both stay in
     * the map and lookups reach whichever was put last.
     */
    private Map upperCaseKeys = new HashMap();

    public StringHashMap() {
        // The no-argument form turns case-insensitive lookup on.
        this(true);
    }

    private StringHashMap(Map map, boolean ignoreCase) {
        this.ignoreCase = ignoreCase;
    }

    public StringHashMap(boolean ignoreCase) {
        this(null, ignoreCase);
    }

    /**
     * A null key is ignored and null is returned, so nothing is stored for it.
     */
    private synchronized Object putInternal(String key, Object value) {
        if (key == null) {
            return null;
        }
        if (ignoreCase) {
            this.upperCaseKeys.put(key.toUpperCase(), key);
        }
        return super.put(key, value);
    }

    public static void main(String[] args) {
        StringHashMap h = new StringHashMap(true);
        // Stores "aDad"; the lookups below with "ADAd" both succeed through the upper-case side
        // map, and iteration shows the key as originally written.
        h.putInternal("aDad", "A");
        System.out.println(h.containsKey("ADAd"));
        System.out.println((String) h.get("ADAd"));
        Iterator t = h.entrySet().iterator();
        while (t.hasNext()) {
            Map.Entry e = (Map.Entry) t.next();
            System.out.println(((String) e.getKey()) + "="
                    + ((String) e.getValue()));
        }
    }

    public synchronized void clear() {
        super.clear();
    }

    public synchronized Object clone() {
        return super.clone();
    }

    public synchronized boolean containsKey(Object key) {
        Object keyInternal = null;
        if (key == null)
            return false;
        if (!(key instanceof String))
            return false;
        if (this.ignoreCase)
            keyInternal = this.upperCaseKeys.get(((String) key).toUpperCase());
        else {
            keyInternal = key;
        }
        return super.containsKey(keyInternal);
    }

    public synchronized boolean containsValue(Object value) {
        return super.containsValue(value);
    }

    public synchronized Set entrySet() {
        return super.entrySet();
    }

    public synchronized Object get(Object key) {
        if (key == null)
            return null;
        if (!(key instanceof String)) {
            return null;
        }
        if (this.ignoreCase) {
            Object actualKey = this.upperCaseKeys.get(((String) key).toUpperCase());
            return super.get(actualKey);
        } else {
            return super.get(key);
        }
    }

    public synchronized boolean isEmpty() {
        return super.isEmpty();
    }

    public synchronized Set keySet() {
        return super.keySet();
    }

    public synchronized Object put(Object key, Object value) {
        // Keys must be Strings; any other key type fails this cast.
        return putInternal((String) key, value);
    }

    public synchronized void putAll(Map t) {
        // String keys added here are registered in upperCaseKeys, as putInternal does.
        if (this.ignoreCase) {
            Iterator it = t.keySet().iterator();
            while (it.hasNext()) {
                Object k = it.next();
                if (k instanceof String)
                    this.upperCaseKeys.put(((String) k).toUpperCase(), k);
            }
        }
        super.putAll(t);
    }

    public synchronized Object remove(Object key) {
        // With ignoreCase, removing "ADAD" deletes the entry stored as "aDad".
        if ((this.ignoreCase) && ((key instanceof String))) {
            return super.remove(this.upperCaseKeys
                    .get(((String) key).toUpperCase()));
        }
        return super.remove(key);
    }

    public synchronized int size() {
        return super.size();
    }

    public synchronized Collection values() {
        // Returns a snapshot list, so changes to it do not reach the map.
        return new ArrayList(super.values());
    }
}
