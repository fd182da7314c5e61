/*
 * Callback handing back a result of type A with a message of type B.
 */
package com.lt.plugin;

public interface SaveCallback<A, B> {
    void onResult(A result, B msg);
}
