/*
 * Round-trips an Audio through a Parcel and checks that the album set on it travels too, with its
 * title, level id and full list of auditions. The data position is rewound to 0 between writing
 * and reading.
 */
package com.veldanix.youth.model.entity;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.google.gson.Gson;
import com.veldanix.youth.model.entity.album.Album;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AudioParcelTest {

    @Test
    public void audioTravelsWithTheAlbumThatListsIt() {
        Album album = new Gson().fromJson("{\"id\":7,\"title\":\"Songs\",\"level\":{\"id\":2,\"name\":\"L2\"},"
                + "\"auditions\":[{\"id\":1,\"url\":\"u1\"},{\"id\":2,\"title\":\"b\",\"url\":\"u2\"}]}", Album.class);
        // Takes the second audition, the one that has a title, so the copied list can be checked
        // past its first element.
        Audio audio = album.getAuditions().get(1);
        audio.setAlbum(album);

        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(audio, 0);
        parcel.setDataPosition(0);
        Audio copy = parcel.readParcelable(Audio.class.getClassLoader());
        parcel.recycle();

        assertEquals("u2", copy.getUrl());
        assertEquals("Songs", copy.getAlbum().getTitle());
        assertEquals(2, copy.getAlbum().getLevel().getId());
        // Both auditions come back, including the first one, which has no title.
        assertEquals(2, copy.getAlbum().getAuditions().size());
        assertEquals("b", copy.getAlbum().getAuditions().get(1).getTitle());
    }
}
