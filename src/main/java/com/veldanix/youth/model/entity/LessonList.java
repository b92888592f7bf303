/*
 * Wraps the list of lessons the server returns under items.
 */
package com.veldanix.youth.model.entity;

import com.veldanix.youth.model.entity.lesson.Lesson;

import java.util.List;

public class LessonList {
    private List<Lesson> items;

    public List<Lesson> getItems() {
        return items;
    }
}
