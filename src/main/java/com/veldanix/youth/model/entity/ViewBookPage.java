package com.veldanix.youth.model.entity;

import com.veldanix.youth.model.entity.reading.PictureBook;

import java.util.List;

/**
 * One page of picture books; total counts all pages.
 */
public class ViewBookPage {
    private int total;
    private List<PictureBook> items;

    public int getTotal() {
        return total;
    }

    public List<PictureBook> getItems() {
        return items;
    }
}
