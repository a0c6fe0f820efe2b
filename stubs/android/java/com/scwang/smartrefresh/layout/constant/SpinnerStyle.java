/*
 * Stand-in for SmartRefreshLayout's SpinnerStyle, written for this project: Translate, the header
 * moving down together with the content, is the only style the layout draws.
 */
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate
}
