/*
 * Stand-in for Kalle's SimpleResponse (com.yanzhenjie.kalle, not served here): a succeeded answer's
 * body, or a failed answer's message.
 */
package com.yanzhenjie.kalle.simple;

public class SimpleResponse<S, F> {

    private final boolean succeed;
    private final S succeedData;
    private final F failedData;

    public SimpleResponse(boolean succeed, S succeedData, F failedData) {
        this.succeed = succeed;
        this.succeedData = succeedData;
        this.failedData = failedData;
    }

    public boolean isSucceed() {
        return succeed;
    }

    public S succeed() {
        return succeedData;
    }

    public F failed() {
        return failedData;
    }
}
