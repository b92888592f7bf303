/*
 * Opens a picture book passed as a parcelable extra and shows a reading guide first. Once the
 * guide reports that it has closed, the activity shows the page fragment and a music fragment.
 * Each page change goes out through PageChangeViewModel, with its audio pointed at a local file
 * when one is found. readComplete either moves to the next page or, on the last page, asks the
 * reader through a dialog.
 */
package com.veldanix.youth.ui.picturebook.reading;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProviders;

import com.veldanix.meten_base.BaseActivity;
import com.veldanix.youth.R;
import com.veldanix.youth.model.entity.reading.BookPage;
import com.veldanix.youth.model.entity.reading.PictureBook;
import com.veldanix.youth.ui.picturebook.download.PictureBookCheck;
import com.veldanix.youth.ui.picturebook.reading.guide.ReadingGuideFragment;
import com.veldanix.youth.ui.picturebook.reading.page.PicturePageFragment;
import com.veldanix.youth.ui.picturebook.reading.playmusci.PlayMusicFragment;
import com.veldanix.youth.utils.UmengUtils;

import java.io.File;

public class PictureBookReadingActivity extends BaseActivity implements ReadingGuideFragment.OnGuideClosedListener, PicturePageFragment.OnBookPageChangeListener, OnReadCompleteListener {

    private PictureBook mPictureBook;
    private PlayMusicFragment musicFragment;
    private PageChangeViewModel pageChangeViewModel;
    private boolean isLastPage=false;

    /**
     * Starts the activity with the book under the "book" extra that onCreate reads back, then
     * records a reading event for the book id.
     */
    public static void quickStart(Context context, PictureBook book) {
        Intent intent = new Intent();
        intent.putExtra("book", book);
        intent.setClass(context, PictureBookReadingActivity.class);
        context.startActivity(intent);

        //统计阅读
        UmengUtils.pageReading(context,book.getId());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_book_reading);

        mPictureBook = getIntent().getParcelableExtra("book");

        // The guide is added only on a fresh start, because after recreation the fragment manager
        // restores it and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                .add(R.id.layout_root, ReadingGuideFragment.newInstance(mPictureBook.getTotalSeconds(), mPictureBook.getCover(), mPictureBook.getName()))
                .commit();
        }

        findViewById(R.id.iv_closed).setOnClickListener(v -> finish());

        pageChangeViewModel = ViewModelProviders.of(this).get(PageChangeViewModel.class);
        // Created here but placed in the layout only in guideClosed, so it appears only after the
        // guide is dismissed.
        musicFragment = PlayMusicFragment.newInstance(mPictureBook.getId());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * commitAllowingStateLoss lets both swaps go through even when the guide closes after state
     * has been saved.
     */
    @Override
    public void guideClosed() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.layout_content, PicturePageFragment.newInstance(mPictureBook))
                .commitAllowingStateLoss();

        getSupportFragmentManager().beginTransaction().replace(R.id.layout_music, musicFragment).commitAllowingStateLoss();
    }

    @Override
    public void pageChange(BookPage page, int count, int position) {
        // True when position is the last zero-based index, for example count 12 and position 11;
        // readComplete reads this flag.
        isLastPage=count-1==position;

        // When a local copy of the page audio is found, its absolute path replaces the remote URL
        // before observers receive the page.
        File file = PictureBookCheck.getInstance().getLocalResourceUrl(mPictureBook.getId(), page.getAudioUrl());
        if (file != null) {
            page.setAudioUrl(file.getAbsolutePath());
        }
        pageChangeViewModel.BookPage.postValue(page);
    }

    @Override
    public void readComplete() {
        // On the last page, the dialog's first action posts PageNext and its second action closes
        // the activity. On any other page, the next page is requested at once.
        if (isLastPage){
            new ReadingCompleteDialog().show(getSupportFragmentManager(),
                    v -> {
                        if (pageChangeViewModel == null) {
                            pageChangeViewModel = ViewModelProviders.of(PictureBookReadingActivity.this).get(PageChangeViewModel.class);
                        }
                        pageChangeViewModel.PageNext.postValue(true);
                    },
                    v -> {
                        finish();
                    }
            );
        }else{
            pageChangeViewModel.PageNext.postValue(true);
        }
    }
}
