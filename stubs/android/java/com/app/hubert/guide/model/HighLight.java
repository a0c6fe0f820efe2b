/*
 * Stand-in for the NewbieGuide library's HighLight, written for this project: a view the guide
 * leaves uncovered, as a rectangle with rounded corners grown by a padding.
 */
package com.app.hubert.guide.model;

import android.view.View;

public class HighLight {

    public enum Shape {
        ROUND_RECTANGLE
    }

    final View view;
    final int round;
    final int padding;

    HighLight(View view, int round, int padding) {
        this.view = view;
        this.round = round;
        this.padding = padding;
    }
}
