/*
 * One-method callback that delivers a single asynchronous result of type T.
 */
package com.welrolix.sdkcore.utils;

public interface Completion<T> {
    void onComplete(T result);
}
