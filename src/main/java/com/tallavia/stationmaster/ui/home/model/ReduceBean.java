/*
 * Plain mutable holder with no logic: an int types, float full, cut and discount, and a String
 * give. Fields left unset keep Java defaults, so numbers read as 0 and give reads as null. Code
 * that reads the bean decides which fields matter for a given types value.
 */
package com.tallavia.stationmaster.ui.home.model;

public class ReduceBean {

    private int types;
    private float full;
    private float cut;
    private float discount;
    private String give;

    public int getTypes() {
        return types;
    }

    public void setTypes(int types) {
        this.types = types;
    }

    public float getFull() {
        return full;
    }

    public void setFull(float full) {
        this.full = full;
    }

    public float getCut() {
        return cut;
    }

    public void setCut(float cut) {
        this.cut = cut;
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public String getGive() {
        return give;
    }

    public void setGive(String give) {
        this.give = give;
    }
}
