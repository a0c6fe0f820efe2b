/*
 * Attaches a new DrugView to the activity every time it resumes, after the base resume.
 */
package com.galdenor.zydoctor.ui.activity;

import com.galdenor.zydoctor.view.DrugView;

public class DragBaseActivity extends BaseHideInputActivity {


    @Override
    protected void onResume() {
        super.onResume();

        new DrugView(this).attach2Activity(this);
    }


}
