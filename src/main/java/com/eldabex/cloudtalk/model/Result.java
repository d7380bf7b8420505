package com.eldabex.cloudtalk.model;

/**
 * The chat server's answer wrapper; the payload is in result.
 */
public class Result<T> {

    public T result;
}
