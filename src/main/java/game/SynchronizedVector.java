/*
 * Vector whose add, read, insert and remove methods are overridden as synchronized on the
 * instance, each calling the Vector version. Other inherited methods, such as size, are left as
 * they are.
 */
package game;

import java.util.Vector;

public final class SynchronizedVector extends Vector {
   private static int opaqueFlag;

   @Override
   public final synchronized void addElement(Object object) {

      super.addElement(object);
   }

   @Override
   public final synchronized Object elementAt(int index) {

      return super.elementAt(index);
   }

   @Override
   public final synchronized void removeAllElements() {

      super.removeAllElements();
   }

   @Override
   public final synchronized void insertElementAt(Object object, int index) {

      super.insertElementAt(object, index);
   }

   @Override
   public final synchronized boolean removeElement(Object object) {

      return super.removeElement(object);
   }

   @Override
   public final synchronized void removeElementAt(int index) {

      super.removeElementAt(index);
   }
}
