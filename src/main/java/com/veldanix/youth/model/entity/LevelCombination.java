package com.veldanix.youth.model.entity;

/**
 * A level with the number of items (books or videos) it holds.
 */
public class LevelCombination {
    private Level level;
    private int quantity;

    public Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
