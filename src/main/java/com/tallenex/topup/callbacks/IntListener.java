/*
 * Single-method callback that reports an integer count to its caller.
 */
package com.tallenex.topup.callbacks;

public interface IntListener {
    void onCount(int count);
}
