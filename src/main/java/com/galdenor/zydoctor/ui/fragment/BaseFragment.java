/*
 * Base of the main tabs: the shared Gson, a Glide request manager bound to the fragment, and the
 * qualification gate of the hosting screen.
 */
package com.galdenor.zydoctor.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.galdenor.zydoctor.ui.ZyApplication;
import com.galdenor.zydoctor.ui.activity.BaseActivity;
import com.google.gson.Gson;

public class BaseFragment extends Fragment {
    public Gson gson = ZyApplication.gson;
    public RequestManager requestManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestManager = Glide.with(this);
    }

    /**
     * Same gate as BaseActivity.checkStatus, shown over the hosting screen.
     */
    public boolean checkStatus(Fragment fragment) {
        return ((BaseActivity) fragment.getActivity()).checkStatus(fragment.getActivity());
    }
}
