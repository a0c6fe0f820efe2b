/*
 * TextWatcher for callers that only need afterTextChanged.
 */
package com.galdenor.zydoctor.listener;

import android.text.TextWatcher;

public abstract class SimpleTextWatcher implements TextWatcher {

    /**
     * Both bodies are empty; afterTextChanged is left for subclasses to implement.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
