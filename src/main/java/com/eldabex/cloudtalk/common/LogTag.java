/*
 * Holds one log-tag constant, whose text equals its field name.
 */
package com.eldabex.cloudtalk.common;

/**
 * Log tags.
 */
public class LogTag {
    public static final String IM = "IM";
}
