/*
 * A Vector whose add, read, insert, remove and clear calls are each declared synchronized on the
 * list itself. Threads that share one instance, as the split helper builds, therefore take turns
 * on these operations.
 */
package game2;

import java.util.Vector;

public final class SyncVector extends Vector {

    @Override
    public final synchronized void addElement(Object element) {
        super.addElement(element);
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
    public final synchronized void insertElementAt(Object element, int index) {
        super.insertElementAt(element, index);
    }

    @Override
    public final synchronized boolean removeElement(Object element) {
        return super.removeElement(element);
    }

    @Override
    public final synchronized void removeElementAt(int index) {
        // Later elements each shift down one index.
        super.removeElementAt(index);
    }
}
