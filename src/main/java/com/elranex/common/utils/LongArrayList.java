/*
 * Values live in the first size slots of a backing array. add doubles the array when it is full.
 * Reads see only live slots, so clear resets the count without shrinking.
 */
package com.elranex.common.utils;

import java.util.Arrays;

/**
 * A growable list of primitive long values, without boxing.
 */
public class LongArrayList {
    private long[] data;
    private int size;

    public LongArrayList() {
        this(10);
    }

    public LongArrayList(int capacity) {
        // Math.max keeps the length at least one, so doubling in add always grows it: capacity 0
        // gives 1, then 2, 4.
        data = new long[Math.max(1, capacity)];
    }

    public void add(long value) {
        if (size == data.length) {
            data = Arrays.copyOf(data, size * 2);
        }
        data[size++] = value;
    }

    public long get(int index) {
        checkIndex(index);
        return data[index];
    }

    public void set(int index, long value) {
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
        // Old values stay in the array until later adds overwrite them.
        size = 0;
    }

    public int indexOf(long value) {
        for (int i = 0; i < size; i++) {
            if (data[i] == value) {
                return i;
            }
        }
        return -1;
    }

    public boolean contains(long value) {
        return indexOf(value) >= 0;
    }

    public long[] toArray() {
        return Arrays.copyOf(data, size);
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
