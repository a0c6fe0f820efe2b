/*
 * Stand-in for the Hyphenate IM SDK's text body, written for this project from its callers (not the
 * vendor's code).
 */
package com.hyphenate.chat;

public class EMTextMessageBody extends EMMessageBody {
    private final String message;

    public EMTextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
