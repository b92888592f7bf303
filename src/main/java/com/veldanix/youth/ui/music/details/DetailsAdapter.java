/*
 * Lists the audio of one album in a RecyclerView. setData stores the album and its audition list
 * and redraws every row. Each row shows its 1-based number and title. A tap starts the player with
 * both the album and that audio.
 */
package com.veldanix.youth.ui.music.details;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.veldanix.youth.R;
import com.veldanix.youth.model.entity.Audio;
import com.veldanix.youth.model.entity.album.Album;
import com.veldanix.youth.ui.music.play.PlayMusicActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The album's audio, numbered from 1; a tap plays it with the album as the play list.
 */
public class DetailsAdapter extends RecyclerView.Adapter<DetailsAdapter.Holder> {
    private final Context mContext;
    private Album mAlbum;
    /**
     * Starts empty, so getItemCount returns 0 before setData is first called.
     */
    private List<Audio> mAudios = new ArrayList<>();

    public DetailsAdapter(Context context) {
        mContext = context;
    }

    public void setData(Album album) {
        mAlbum = album;
        // A null audition list becomes an empty one, so the adapter shows no rows instead of
        // failing in getItemCount.
        mAudios = album.getAuditions() == null ? new ArrayList<>() : album.getAuditions();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_album_audio, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Audio audio = mAudios.get(position);
        // Positions start at 0, so position 0 shows 1 and position 4 shows 5.
        holder.tvNum.setText(String.valueOf(position + 1));
        holder.tvName.setText(audio.getTitle());
        // mAlbum is read when the tap happens, so the player gets whatever album setData stored
        // last.
        holder.itemView.setOnClickListener(v -> PlayMusicActivity.quickStart(mContext, mAlbum, audio));
    }

    @Override
    public int getItemCount() {
        return mAudios.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView tvNum;
        final TextView tvName;

        Holder(View itemView) {
            super(itemView);
            tvNum = itemView.findViewById(R.id.tv_num);
            tvName = itemView.findViewById(R.id.tv_name);
        }
    }
}
