package com.veldanix.youth.model.entity.user;

/**
 * A class the student belongs to.
 */
public class ClassItem {
    private String name;
    private String levelName;

    public String getName() {
        return name;
    }

    public String getLevelName() {
        return levelName;
    }
}
