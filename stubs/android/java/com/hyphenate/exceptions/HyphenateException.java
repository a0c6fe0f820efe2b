/*
 * Stand-in for the Hyphenate IM SDK's checked exception, written for this project from its callers
 * (not the vendor's code). The in-process IM throws it for a missing message attribute and for calls
 * that need a logged-in user.
 */
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {
    public HyphenateException(String message) {
        super(message);
    }
}
