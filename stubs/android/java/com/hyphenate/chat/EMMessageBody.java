/*
 * Stand-in for the Hyphenate IM SDK's message body base, written for this project from its callers (not
 * the vendor's code): the common type of the text, image and voice bodies.
 */
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
