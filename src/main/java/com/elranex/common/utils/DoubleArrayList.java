/*
 * Values live in the first size slots of a backing array. add doubles the array when it is full.
 * get, set, indexOf and toArray read only those live slots, so clear can reset the count and reuse
 * the array.
 */
package com.elranex.common.utils;

import java.util.Arrays;

/**
 * A growable list of primitive double values, without boxing.
 */
public class DoubleArrayList {
    private double[] data;
    private int size;

    public DoubleArrayList() {
        this(10);
    }

    public DoubleArrayList(int capacity) {
        // Math.max keeps the length at least one, so doubling in add always grows it: capacity 0
        // gives length 1, then 2, 4, 8.
        data = new double[Math.max(1, capacity)];
    }

    public void add(double value) {
        if (size == data.length) {
            data = Arrays.copyOf(data, size * 2);
        }
        data[size++] = value;
    }

    public double get(int index) {
        checkIndex(index);
        return data[index];
    }

    public void set(int index, double value) {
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
        size = 0;
    }

    public int indexOf(double value) {
        for (int i = 0; i < size; i++) {
            // This compares with ==, so a NaN value is never found and 0.0 matches -0.0.
            if (data[i] == value) {
                return i;
            }
        }
        return -1;
    }

    public boolean contains(double value) {
        return indexOf(value) >= 0;
    }

    public double[] toArray() {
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
