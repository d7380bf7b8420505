package com.eldabex.cloudtalk.suyuncode.model;

/**
 * The back end's user as its register, login and user lookups answer it. No code reads its
 * members.
 */
public class EldabexUserInfo {
}
