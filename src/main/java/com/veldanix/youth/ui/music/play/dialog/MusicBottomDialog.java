/*
 * Lists the player's current play list in a bottom sheet as single-choice rows. Names are copied
 * from StarrySky when the view is created, so the list is a snapshot. Row positions match
 * play-list indices, which lets the checked row and the tap handler use the same index.
 */
package com.veldanix.youth.ui.music.play.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lzx.starrysky.StarrySky;
import com.lzx.starrysky.provider.SongInfo;
import com.veldanix.youth.R;
import com.veldanix.youth.ui.music.MusicPlayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The play list, the song now playing checked; a tap plays that song.
 */
public class MusicBottomDialog extends BottomSheetDialogFragment {

    public static MusicBottomDialog newInstane() {
        return new MusicBottomDialog();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_music_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        List<String> names = new ArrayList<>();
        // The play-list order is kept, so row i holds song i.
        for (SongInfo info : StarrySky.with().getPlayList()) {
            names.add(info.getSongName());
        }
        ListView listView = view.findViewById(R.id.listView);
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_single_choice, names));
        // Uses the now-playing index directly as the row position to check.
        listView.setItemChecked(StarrySky.with().getNowPlayingIndex(), true);
        listView.setOnItemClickListener((parent, v, position, id) -> {
            // The tapped position goes to the player as a play-list index, and then the sheet
            // closes.
            MusicPlayUtils.playIndex(position);
            dismiss();
        });
    }
}
