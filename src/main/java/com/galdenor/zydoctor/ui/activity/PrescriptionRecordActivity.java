/*
 * Sets activity_precription_record as its content once DragBaseActivity's onCreate has run, and
 * adds no behavior of its own.
 */
package com.galdenor.zydoctor.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.galdenor.zydoctor.R;

/**
 * 开方历史页面
 */
public class PrescriptionRecordActivity extends DragBaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_precription_record);
    }
}
