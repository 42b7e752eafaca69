package com.tallavia.stationmaster.ui.inventory.model;

/**
 * One row of the status filter: sign "-1" all, "0" finished, "1" saved; and whether it is chosen.
 */
public class InventoryTypeModel {

    private String sign;
    private boolean select;

    public InventoryTypeModel(String sign, boolean select) {
        this.sign = sign;
        this.select = select;
    }

    public String getSign() {
        return sign;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
