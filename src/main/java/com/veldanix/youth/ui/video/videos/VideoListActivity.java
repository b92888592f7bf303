/*
 * Lists the videos of one album, received from the caller, in a numbered ListView under a toolbar
 * whose heading shows the album name and video count. The inner adapter reads straight from the
 * album's audition list. Tapping a row opens FullLandscapeVideoActivity for that item and logs the
 * view with the album's level id.
 */
package com.veldanix.youth.ui.video.videos;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.veldanix.meten_base.BaseActivity;
import com.veldanix.youth.R;
import com.veldanix.youth.model.entity.Audio;
import com.veldanix.youth.model.entity.album.Album;
import com.veldanix.youth.ui.video.video.FullLandscapeVideoActivity;
import com.veldanix.youth.utils.UmengUtils;

public class VideoListActivity extends BaseActivity {


    private ListView listView;
    private ListAdapter mAdapter;
    private Album mAlbum;

    public static void quickStart(Context context, Album album) {
        Intent intent = new Intent();
        intent.putExtra("album", album);
        intent.setClass(context, VideoListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        mAlbum = getIntent().getParcelableExtra("album");
        // An album with no level is logged with level id -1, and the same value is reused for each
        // video click below.
        int levelId = mAlbum.getLevel() != null ? mAlbum.getLevel().getId() : -1;
        UmengUtils.pageLVideoList(this, mAlbum.getId(), levelId);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // The action bar title is blanked; the heading is written to tv_title instead.
        getSupportActionBar().setTitle("");
        mToolbar.setNavigationOnClickListener(view -> finish());

        TextView textView = findViewById(R.id.tv_title);
        // A missing audition list counts as zero videos, matching getCount.
        int count = mAlbum.getAuditions() == null ? 0 : mAlbum.getAuditions().size();
        textView.setText(getString(R.string.video_list_title, mAlbum.getTitle(), count));
        listView = findViewById(R.id.listView);
        mAdapter = new ListAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Audio audio = mAdapter.getItem(position);
            // The album is attached to the item only when the item lacks one, before the item is
            // parcelled into the intent.
            if (audio.getAlbum() == null) {
                audio.setAlbum(mAlbum);
            }
            FullLandscapeVideoActivity.quickStart(this, audio);
            UmengUtils.pageVideo(this, audio.getId(), levelId);
        });
    }


    class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returning 0 for a null list keeps ListView from asking getItem, which reads the list
            // directly.
            return mAlbum.getAuditions() == null ? 0 : mAlbum.getAuditions().size();
        }

        @Override
        public Audio getItem(int position) {
            return mAlbum.getAuditions().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused, and only its two text fields are rewritten.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_video, parent, false);
            }
            TextView textView = convertView.findViewById(R.id.tv_num);
            // Rows are numbered from one, so position 0 shows "1".
            textView.setText(String.valueOf(position + 1));

            TextView textView1 = convertView.findViewById(R.id.tv_name);
            Audio audio = getItem(position);
            textView1.setText(audio.getTitle());
            return convertView;
        }
    }
}
