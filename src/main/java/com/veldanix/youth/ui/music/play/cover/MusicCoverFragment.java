/*
 * Shows one album's title and round cover. newInstance stores the album as a parcelable argument
 * under the "album" key, and onViewCreated reads it back, so the fragment must be built through
 * newInstance.
 */
package com.veldanix.youth.ui.music.play.cover;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.veldanix.meten_base.BaseFragment;
import com.veldanix.youth.R;
import com.veldanix.youth.model.entity.album.Album;

/**
 * The cover and title of the album being played.
 */
public class MusicCoverFragment extends BaseFragment {

    public static MusicCoverFragment newInstance(Album album) {
        Bundle args = new Bundle();
        // Kept in the arguments rather than a field, so the album is still there when the system
        // recreates the fragment.
        args.putParcelable("album", album);
        MusicCoverFragment fragment = new MusicCoverFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_music_cover, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Null arguments or a missing album would fail on the next line; newInstance is what
        // supplies both.
        Album album = getArguments().getParcelable("album");
        ((TextView) view.findViewById(R.id.tv_album)).setText(album.getTitle());
        ImageView ivCover = view.findViewById(R.id.iv_cover);
        // image_picture shows while loading, on error and for a null banner URL. circleCrop makes
        // the cover round.
        Glide.with(ivCover)
                .load(album.getBanner())
                .placeholder(R.drawable.image_picture)
                .error(R.drawable.image_picture)
                .fallback(R.drawable.image_picture)
                .circleCrop()
                .into(ivCover);
    }
}
