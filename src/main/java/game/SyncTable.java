package game;

import java.util.Hashtable;

/**
 * {@link Hashtable} subclass whose {@link #clear}, {@link #remove},
 * {@link #put} and {@link #get} are overridden as final
 * {@code synchronized} methods delegating to the superclass.
 */
public final class SyncTable extends Hashtable {

    private static int guard;

    /** Clears all entries in a synchronized manner. */
    @Override
    public final synchronized void clear() {
        super.clear();
    }

    /**
     * Removes the mapping for the specified key (synchronized).
     *
     * @param key the key whose mapping is to be removed
     * @return the previous value, or null if none
     */
    @Override
    public final synchronized Object remove(Object key) {
        return super.remove(key);
    }

    /**
     * Associates the specified value with the specified key (synchronized).
     *
     * @param key   the key
     * @param value the value
     * @return the previous value, or null if none
     */
    @Override
    public final synchronized Object put(Object key, Object value) {
        return super.put(key, value);
    }

    /**
     * Returns the value to which the specified key is mapped (synchronized).
     *
     * @param key the key
     * @return the associated value, or null
     */
   @Override
   public final synchronized Object get(Object key) {
	   return super.get(key);
   }
   

}
