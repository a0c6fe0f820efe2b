/*
 * Stand-in for SmartRefreshLayout's RefreshState, written for this project: the states the header
 * is told about, and Loading while a load-more runs.
 */
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None, PullDownToRefresh, ReleaseToRefresh, Refreshing, Loading
}
