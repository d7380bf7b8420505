/*
 * Stand-in for Kalle's SimpleCallback (com.yanzhenjie.kalle, not served here): called on the main
 * thread with the answer.
 */
package com.yanzhenjie.kalle.simple;

public abstract class SimpleCallback<S> {

    public abstract void onResponse(SimpleResponse<S, String> response);
}
