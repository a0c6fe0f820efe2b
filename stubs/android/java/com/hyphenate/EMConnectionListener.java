/*
 * Stand-in for the Hyphenate IM SDK's connection listener, written for this project from its callers
 * (not the vendor's code). EMClient calls onConnected when a log-in succeeds.
 */
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
