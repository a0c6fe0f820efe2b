/*
 * Stand-in for the picture selector's FunctionOptions, written for this project: the options the
 * app sets (how many pictures one pick returns, and whether a compressed copy is made).
 */
package com.luck.picture.lib.model;

public class FunctionOptions {

    private int maxSelectNum = 1;
    private boolean compress;

    public int getMaxSelectNum() {
        return maxSelectNum;
    }

    public boolean isCompress() {
        return compress;
    }

    public static class Builder {

        private final FunctionOptions options = new FunctionOptions();

        public Builder setMaxSelectNum(int maxSelectNum) {
            options.maxSelectNum = maxSelectNum;
            return this;
        }

        public Builder setCompress(boolean compress) {
            options.compress = compress;
            return this;
        }

        public FunctionOptions create() {
            return options;
        }
    }
}
