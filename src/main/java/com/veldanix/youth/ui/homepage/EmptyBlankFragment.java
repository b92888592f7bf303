/*
 * Inflates a plain layout used as a placeholder. The homepage puts it in the exercise slot until
 * exercise data arrives and replaces it.
 */
package com.veldanix.youth.ui.homepage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veldanix.meten_base.BaseFragment;
import com.veldanix.youth.R;

public class EmptyBlankFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_empty_blank, container, false);
    }

}
