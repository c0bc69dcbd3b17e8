/*
 * Subclasses java.util.Hashtable and overrides clear, remove, put and get with final synchronized
 * methods that delegate to the superclass. Further subclasses therefore cannot override these
 * four, and each call locks the table's own monitor, as Hashtable's methods do.
 */
package app.strings;

import java.util.Hashtable;

public final class SyncHashtable extends Hashtable
{
  @Override
  public final synchronized void clear()
  {
	  if(guard != guard) {
          int i = guard;
    }
	  super.clear();
  }
  
  @Override
  public final synchronized Object remove
    (Object key)
  {
	  if(guard != guard) {
          int i = guard;
    }
    return super.remove(key);
  }
  
  @Override
  public final synchronized Object put
    (Object key, Object value)
  {
	  if(guard != guard) {
          int i = guard;
    }
    return super.put(key, value);
  }

  @Override
  public final synchronized Object get
    (Object key)
  {
	  if(guard != guard) {
          int i = guard;
    }
    return super.get(key);
  }
  
    private static int guard;
}
