/*
 * Holds the app's custom permission names as string constants, so code can refer to them by field
 * instead of repeating the literal strings.
 */
package com.eldabex.cloudtalk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  /**
   * Each field is named after the last segment of its permission string; only MESSAGE sits under
   * the extra push segment.
   */
  public static final class permission {
    public static final String C2D_MESSAGE="com.eldabex.cloudtalk.permission.C2D_MESSAGE";
    public static final String MESSAGE="com.eldabex.cloudtalk.push.permission.MESSAGE";
    public static final String MIPUSH_RECEIVE="com.eldabex.cloudtalk.permission.MIPUSH_RECEIVE";
    public static final String PROCESS_PUSH_MSG="com.eldabex.cloudtalk.permission.PROCESS_PUSH_MSG";
    public static final String PUSH_PROVIDER="com.eldabex.cloudtalk.permission.PUSH_PROVIDER";
    public static final String PUSH_WRITE_PROVIDER="com.eldabex.cloudtalk.permission.PUSH_WRITE_PROVIDER";
  }
}
