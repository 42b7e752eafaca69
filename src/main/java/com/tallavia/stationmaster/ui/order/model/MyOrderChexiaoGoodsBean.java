/*
 * Holds one goods line of an order: an id, an image string, a spec option string, a unit price, an
 * amount, a total price, a goods name and a can_back flag. It has no logic; each setter stores its
 * argument and each getter returns it unchanged.
 */
package com.tallavia.stationmaster.ui.order.model;

public class MyOrderChexiaoGoodsBean {

    private int id;
    private String image;
    private String specoption;
    private float play_price;
    private int amount;
    /**
     * This is set on its own; nothing here keeps it equal to play_price times amount, so any
     * consistency between them depends on whoever fills the bean.
     */
    private float total_play_price;
    private String goods_name;
    private boolean can_back;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSpecoption() {
        return specoption;
    }

    public void setSpecoption(String specoption) {
        this.specoption = specoption;
    }

    public float getPlay_price() {
        return play_price;
    }

    public void setPlay_price(float play_price) {
        this.play_price = play_price;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public float getTotal_play_price() {
        return total_play_price;
    }

    public void setTotal_play_price(float total_play_price) {
        this.total_play_price = total_play_price;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public boolean isCan_back() {
        return can_back;
    }

    public void setCan_back(boolean can_back) {
        this.can_back = can_back;
    }
}
