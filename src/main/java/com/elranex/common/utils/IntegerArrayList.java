/*
 * Values live in the first size slots of a backing array that add doubles when full. Reads and
 * copies see only those slots, and clear just resets the count.
 */
package com.elranex.common.utils;

import java.util.Arrays;

/**
 * A growable list of primitive int values, without boxing.
 */
public class IntegerArrayList {
    private int[] data;
    private int size;

    public IntegerArrayList() {
        this(10);
    }

    public IntegerArrayList(int capacity) {
        // Math.max keeps the length at least one, so doubling in add always grows it: capacity 0
        // gives length 1, then 2, 4.
        data = new int[Math.max(1, capacity)];
    }

    public void add(int value) {
        if (size == data.length) {
            data = Arrays.copyOf(data, size * 2);
        }
        data[size++] = value;
    }

    /** Appends every value of the array; a null array adds nothing. */
    public void add(int[] values) {
        if (values != null) {
            for (int v : values) {
                // Each value goes through the single add, so the array may double several times
                // for one large input.
                add(v);
            }
        }
    }

    public int get(int index) {
        checkIndex(index);
        return data[index];
    }

    public void set(int index, int value) {
        checkIndex(index);
        data[index] = value;
    }

    public int size() {
        return size;
    }

    public boolean isEmpty() {
        return size == 0;
    }

    public void clear() {
        // Only the count is reset. The array keeps its length and old values, which later adds
        // overwrite.
        size = 0;
    }

    public int indexOf(int value) {
        for (int i = 0; i < size; i++) {
            if (data[i] == value) {
                return i;
            }
        }
        return -1;
    }

    public boolean contains(int value) {
        return indexOf(value) >= 0;
    }

    public int[] toArray() {
        return Arrays.copyOf(data, size);
    }

    /** Copies the values into the array, which must hold at least size() values; returns it. */
    public int[] toArray(int[] into) {
        // System.arraycopy throws IndexOutOfBoundsException when into is shorter than size. Slots
        // of a longer array past size keep their old values.
        System.arraycopy(data, 0, into, 0, size);
        return into;
    }

    @Override
    public String toString() {
        return Arrays.toString(toArray());
    }

    private void checkIndex(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size);
        }
    }
}
