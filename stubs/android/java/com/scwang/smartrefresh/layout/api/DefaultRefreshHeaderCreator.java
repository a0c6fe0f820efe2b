/*
 * Stand-in for SmartRefreshLayout's DefaultRefreshHeaderCreator, written for this project: makes the
 * header every SmartRefreshLayout puts above its content (set once by the application).
 */
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshHeaderCreator {

    RefreshHeader createRefreshHeader(Context context, RefreshLayout layout);
}
