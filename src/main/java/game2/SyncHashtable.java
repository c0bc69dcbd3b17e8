/*
 * A Hashtable whose clear, remove, put and get are redeclared final and synchronized on the table,
 * each delegating straight to the inherited method, so subclasses cannot override them.
 */
package game2;

import java.util.Hashtable;

public final class SyncHashtable extends Hashtable {
    @Override
    public final synchronized void clear() {
        super.clear();
    }

    @Override
    public final synchronized Object remove(Object key) {
        return super.remove(key);
    }

    @Override
    public final synchronized Object put(Object key, Object value) {
        return super.put(key, value);
    }

    @Override
    public final synchronized Object get(Object key) {
        return super.get(key);
    }
}
