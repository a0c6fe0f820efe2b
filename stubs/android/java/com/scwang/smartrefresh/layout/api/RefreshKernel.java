/*
 * Stand-in for SmartRefreshLayout's RefreshKernel, written for this project: the layout as its
 * header receives it in onInitialized. The app's header uses nothing on it, so it has no members.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
}
