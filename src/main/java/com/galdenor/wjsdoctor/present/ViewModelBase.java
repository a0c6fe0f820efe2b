/*
 * Every method is an empty hook, so any one not overridden does nothing when called.
 */
package com.galdenor.wjsdoctor.present;

public class ViewModelBase {
    public void addListener() {
    }

    public void showProgressBar() {
    }

    public void hideProgressBar() {
    }

    public void retry() {

    }

    public void findView() {

    }
    public void connectNetwork(String message) {

    }
}
