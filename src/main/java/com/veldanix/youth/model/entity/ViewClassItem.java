package com.veldanix.youth.model.entity;

import com.veldanix.youth.model.entity.user.ClassItem;

import java.util.List;

/**
 * The classes the student belongs to.
 */
public class ViewClassItem {
    private List<ClassItem> items;

    public List<ClassItem> getItems() {
        return items;
    }
}
