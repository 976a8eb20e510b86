/*
 * Carries the sign-in status code alongside the message and cause, so a caller can branch on
 * getErrorCode() instead of parsing the message.
 */
package com.renralin.appsol.expensemanager.signin;

/**
 * A Google sign-in that did not end with an account: the sign-in status code and why.
 */
public class SignInException extends Exception {
    private final int errorCode;

    public SignInException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
