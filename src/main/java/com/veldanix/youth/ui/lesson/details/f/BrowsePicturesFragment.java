/*
 * Builds its whole view in code as one image view. The view loads the URL from the arguments and,
 * when tapped, pops the parent fragment manager's back stack.
 */
package com.veldanix.youth.ui.lesson.details.f;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.veldanix.youth.R;

/**
 * One moment picture full size; a tap closes it.
 */
public class BrowsePicturesFragment extends Fragment {

    public static BrowsePicturesFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString("url", url);
        BrowsePicturesFragment fragment = new BrowsePicturesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(getContext());
        // The black background fills the bars left around a fit-centered picture whose aspect
        // ratio differs from the view's.
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setClickable(true);
        imageView.setOnClickListener(v -> getParentFragmentManager().popBackStack());
        // The same placeholder covers both loading and a failed load, so a bad URL still shows a
        // frame that can be tapped away.
        Glide.with(imageView).load(getArguments().getString("url"))
                .placeholder(R.drawable.image_picture)
                .error(R.drawable.image_picture)
                .into(imageView);
        return imageView;
    }
}
