/*
 * Stand-in for the Hyphenate chat UI kit's emoticon, written for this project from its callers (not the
 * vendor's code). The stand-in input menu has no expression panel, so no emoticon is ever clicked.
 */
package com.hyphenate.easeui.domain;

public class EaseEmojicon {
}
