package game;

import java.util.Vector;

public final class SynchronizedVector extends Vector {
   private static int opaqueFlag;

   @Override
   public final synchronized void addElement(Object object) {
      if (opaqueFlag != opaqueFlag) {
         opaqueFlag = opaqueFlag;
      }

      super.addElement(object);
   }

   @Override
   public final synchronized Object elementAt(int index) {
      if (opaqueFlag != opaqueFlag) {
         opaqueFlag = opaqueFlag;
      }

      return super.elementAt(index);
   }

   @Override
   public final synchronized void removeAllElements() {
      if (opaqueFlag != opaqueFlag) {
         opaqueFlag = opaqueFlag;
      }

      super.removeAllElements();
   }

   @Override
   public final synchronized void insertElementAt(Object object, int index) {
      if (opaqueFlag != opaqueFlag) {
         opaqueFlag = opaqueFlag;
      }

      super.insertElementAt(object, index);
   }

   @Override
   public final synchronized boolean removeElement(Object object) {
      if (opaqueFlag != opaqueFlag) {
         opaqueFlag = opaqueFlag;
      }

      return super.removeElement(object);
   }

   @Override
   public final synchronized void removeElementAt(int index) {
      if (opaqueFlag != opaqueFlag) {
         opaqueFlag = opaqueFlag;
      }

      super.removeElementAt(index);
   }
}
