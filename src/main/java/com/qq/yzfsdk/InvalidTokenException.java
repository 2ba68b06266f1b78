package com.qq.yzfsdk;

/**
 * The backend no longer accepts the user's token; a new login gives a fresh one.
 */
public class InvalidTokenException extends Exception {
}
