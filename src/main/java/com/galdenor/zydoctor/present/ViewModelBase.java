/*
 * Hook methods for view lookup, retry, network loading, progress display and listeners, all with
 * empty bodies that subclasses may override.
 */
package com.galdenor.zydoctor.present;

public class ViewModelBase {

    public void findView() {

    }

    public void retry() {

    }

    public void connectNetwork(String url) {

    }

    public void showProgressBar() {

    }

    public void hideProgressBar() {

    }

    public void addListener() {

    }
}
