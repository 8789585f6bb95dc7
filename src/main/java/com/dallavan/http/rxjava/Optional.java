/*
 * Holds a value that may be null; isEmpty checks for null, get throws NoSuchElementException when
 * it is null, and getIncludeNull returns the value as it is.
 */
package com.dallavan.http.rxjava;

import io.reactivex.annotations.Nullable;

import java.util.NoSuchElementException;

/**
 * 可空对象包装类
 */
public class Optional<T> {

    private final T value;

    private Optional(@Nullable T value) {
        this.value = value;
    }

    /**
     * Takes null too, so of is the only way in for both empty and present values.
     */
    public static <T> Optional<T> of(T value) {
        return new Optional<>(value);
    }

    public boolean isEmpty() {
        return value == null;
    }

    public T get() {
        if (value == null)
            throw new NoSuchElementException("No value present");
        return value;
    }

    public T getIncludeNull() {
        return value;
    }
}
