package com.veldanix.youth.model.entity;

import java.util.List;

/**
 * One page of exercises; total counts all pages.
 */
public class ExerciseList {
    private int total;
    private List<Exercise> items;

    public int getTotal() {
        return total;
    }

    public List<Exercise> getItems() {
        return items;
    }
}
