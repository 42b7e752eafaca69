/*
 * A plain mutable row filled through setters, not read from an answer: id and parent are text,
 * level is a number and hasChildCategory is a flag. Nothing checks the values, so the caller keeps
 * level and parent consistent with the tree it flattens.
 */
package com.tallavia.stationmaster.ui.shop.model;

/**
 * One row of the flattened category tree shown by the category picker.
 */
public class BaseGoodsCategory {

    private String id;
    private String name;
    private int level;
    private String parent;
    private boolean hasChildCategory;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public boolean isHasChildCategory() {
        return hasChildCategory;
    }

    public void setHasChildCategory(boolean hasChildCategory) {
        this.hasChildCategory = hasChildCategory;
    }
}
