/*
 * Holds only a $type string behind a plain getter and setter.
 */
package com.veldanix.youth.model.entity.exercise;

public class TypeDto {
    private String $type;

    public String get$type() {
        return $type;
    }

    public void set$type(String $type) {
        this.$type = $type;
    }
}
