/*
 * Hands out one element per integer position and creates elements through the subclass. When
 * elements.length covers size, the array is indexed directly by position. Otherwise it acts as a
 * ring: a position maps to slot position % length, and positions records which position each slot
 * serves, with -1 for none. obtain always runs ensureCapacity first, and elements displaced from a
 * slot go to recycle.
 */
package com.mivorio.dev518376.app501097;

import java.util.Arrays;

// Recycle support for creating and recycling elements; when the cache dirties
// and re-adjusts (during resizing), the elements that are no longer part of the
// cache after the re-adjustment then get recycled.

public abstract class RecyclingCache<E> {
    private E[] elements;
    private int[] positions;

    private int size;
    private int blockSize;
    private int minCapacity;

    public final void ensureCapacity(int currentSize, int newSize) {
        // Grows only once allocated and only when currentSize exceeds the array. The new size is
        // the next multiple of blockSize strictly above currentSize: with a block of 16, 20 gives
        // 32 and 32 gives 48. obtain passes the current length, so this never fires from there.
        if (elements != null && currentSize > elements.length) {
            // resizing cache to the next largest size
            int newCapacity = blockSize * (currentSize / blockSize + 1);
            if (positions != null) {
                if (elements == null || elements.length < positions.length)
                    throw new IllegalStateException("positions.length > elements.length");
                E[] newElements = newArray(newCapacity);
                int[] newPositions = new int[newCapacity];
                Arrays.fill(newPositions, -1);
                for (int i = 0; i < positions.length; ++i) {
                    int position = positions[i];
                    if (position != -1) {
                        // Kept elements move to the slot their position maps to under the new
                        // capacity, e.g. position 37 goes from slot 5 of 32 to slot 37 of 48.
                        int index = position % newCapacity;
                        newElements[index] = elements[i];
                        newPositions[index] = position;
                    } else {
                        E element = elements[i];
                        if (element != null) {
                            recycle(element);
                        }
                    }
                }
                elements = newElements;
                positions = newPositions;
            } else if (elements != null) {
                E[] newElements = newArray(newCapacity);
                System.arraycopy(elements, 0, newElements, 0, elements.length);
                elements = newElements;
            }
        }

        if (elements == null) {
            // On first allocation, if newSize fits in max(currentSize, minCapacity), a direct
            // array of max(newSize, currentSize) is made with no position map. Otherwise it makes
            // a ring of max(currentSize, blockSize) slots, all marked empty.
            if (newSize <= Math.max(currentSize, minCapacity)) {
                elements = newArray(Math.max(newSize, currentSize));
                positions = null;
            } else {
                int newCapacity = Math.max(currentSize, blockSize);
                elements = newArray(newCapacity);
                positions = new int[newCapacity];
                Arrays.fill(positions, -1);
            }
        }

        size = newSize;
    }

    public final E obtain(int position) {
        int currentSize = elements != null ? elements.length : blockSize;
        ensureCapacity(currentSize, size);
        if (elements != null) {
            if (elements.length >= size) {
                if (elements[position] == null) {
                    elements[position] = create();
                }
            } else {
                int index = position % elements.length;
                if (elements[index] != null) {
                    // A slot serving another position, or one with no map, is recycled and then
                    // handed out as is for this position rather than replaced.
                    if (positions == null || positions[index] != position) {
                        recycle(elements[index]);
                    }
                } else {
                    elements[index] = create();
                }
                if (positions != null) {
                    positions[index] = position;
                }
            }
        }
        return elements == null ? null : elements[elements.length >= size ? position : position % elements.length];
    }

    // should return a new object
    protected abstract E create();

    /**
     * Receives an element being reassigned to another position or dropped on resize; obtain may
     * return the same object again afterwards.
     */
    protected abstract void recycle(E element);

    protected abstract E[] newArray(int size);
}
