package com.veldanix.youth.ui.picturebook.reading;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Shared by the reading activity and its fragments: the page now shown, and requests to turn to
 * the next one.
 */
public class PageChangeViewModel extends ViewModel {
    public final MutableLiveData<com.veldanix.youth.model.entity.reading.BookPage> BookPage = new MutableLiveData<>();
    public final MutableLiveData<Boolean> PageNext = new MutableLiveData<>();
}
