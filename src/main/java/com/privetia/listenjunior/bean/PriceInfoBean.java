/*
 * Holds a price-information result as a plain mutable bean: a status code and message, a list of
 * SaleBean entries, and four integer fields, one per payment channel. Each field has its own
 * getter and setter with no checks or derived values, so a getter returns exactly what the last
 * setter stored.
 */
package com.privetia.listenjunior.bean;

import java.util.ArrayList;

public class PriceInfoBean {
    private int code;
    private String msg;
    private ArrayList<SaleBean> saleList;

    /**
     * The four channel fields are plain ints with no meaning enforced here; each stays 0 until its
     * setter runs.
     */
    private int alipay;
    private int cardpay;
    private int wechatpay;
    private int liyupay;


    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public ArrayList<SaleBean> getSaleList() {
        return saleList;
    }

    public void setSaleList(ArrayList<SaleBean> saleList) {
        this.saleList = saleList;
    }

    public int getAlipay() {
        return alipay;
    }

    public void setAlipay(int alipay) {
        this.alipay = alipay;
    }

    public int getCardpay() {
        return cardpay;
    }

    public void setCardpay(int cardpay) {
        this.cardpay = cardpay;
    }

    public int getWechatpay() {
        return wechatpay;
    }

    public void setWechatpay(int wechatpay) {
        this.wechatpay = wechatpay;
    }

    public int getLiyupay() {
        return liyupay;
    }

    public void setLiyupay(int liyupay) {
        this.liyupay = liyupay;
    }
}
