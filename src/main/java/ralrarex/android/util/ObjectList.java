/*
 * Stores items in a public array that doubles when full, 8 to 16 to 32, with size counting the
 * used front slots. Removals shift later items left to keep the used slots contiguous.
 */
package ralrarex.android.util;

/**
 * A growing list whose array and size the callers read directly.
 */
public class ObjectList<T> {
    public Object[] items = new Object[8];
    public int size;

    public void add(T item) {
        if (size == items.length) {
            items = java.util.Arrays.copyOf(items, size * 2);
        }
        items[size++] = item;
    }

    private int indexOf(Object item) {
        for (int i = 0; i < size; i++) {
            // Compares by identity, so an equal but distinct object is not found.
            if (items[i] == item) {
                return i;
            }
        }
        return -1;
    }

    public boolean contains(Object item) {
        return indexOf(item) != -1;
    }

    public void remove(int index) {
        System.arraycopy(items, index + 1, items, index, size - index - 1);
        items[--size] = null;
    }

    public void remove(Object item) {
        int i = indexOf(item);
        if (i != -1) {
            remove(i);
        }
    }

    public void clear() {
        java.util.Arrays.fill(items, 0, size, null);
        size = 0;
    }
}
