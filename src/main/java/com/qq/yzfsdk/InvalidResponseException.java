package com.qq.yzfsdk;

/**
 * The backend's answer is missing or reports a failure.
 */
public class InvalidResponseException extends Exception {
}
