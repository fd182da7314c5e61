/*
 * A generic callback that hands one result of type T back.
 */
package com.lt.plugin;

public interface ResultCallback<T> {
    void onResult(T result);
}
