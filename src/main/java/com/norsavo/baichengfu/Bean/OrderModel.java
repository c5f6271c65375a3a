/*
 * Serializable order record extending BaseApi: prices, freight, points earned and spent, pay type,
 * status, shipping and receiver details, times, and a list of OrderProductModel lines. The single
 * constructor sets only paidPrice, num, status and orderProducts, so every other field keeps its
 * default, null or 0, unless it is set from outside. status is the only field with a setter, so
 * code can move a held order to a new state without rebuilding it.
 */
package com.norsavo.baichengfu.Bean;

import com.norsavo.baichengfu.Bean.HttpBean.BaseApi;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderModel extends BaseApi implements Serializable {

    private String createDate;

    public String getCreateDate() {
        return createDate;
    }

    private String com;
    private String masterId;
    /**
     * freight, paidPrice and orderPrice are floats that read 0.0 when unset; nothing here derives
     * one from the others.
     */
    private float freight;
    private int genPoint;//赚取的积分
    private int consumPoint;//消耗的积分
    private String sendTime;
    private String payTime;
    private String receivePerson;
    private String receivePhone;
    private String receiveAddress;
    private String tradeNo;
    private String origin;//来源，默认为空

    public String getMasterId() {
        return masterId;
    }

    public float getFreight() {
        return freight;
    }

    public int getGenPoint() {
        return genPoint;
    }

    public int getConsumPoint() {
        return consumPoint;
    }

    public String getSendTime() {
        return sendTime;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getReceivePerson() {
        return receivePerson;
    }

    public String getReceivePhone() {
        return receivePhone;
    }

    public String getReceiveAddress() {
        return receiveAddress;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public String getOrigin() {
        return origin;
    }

    public float getPaidPrice() {
        return paidPrice;
    }

    public String getNum() {
        return num;
    }

    private float paidPrice;
    private String num;

    public String getOperatorId() {
        return operatorId;
    }

    public float getOrderPrice() {
        return orderPrice;
    }

    private String operatorId;  //由用户之间通过支付转账生成的订单，用户编号
    private float orderPrice;

    public String getAddressId() {
        return addressId;
    }

    public String getProductId() {
        return productId;
    }

    public int getPayType() {
        return payType;
    }

    public int getStatus() {
        return status;
    }

    private String addressId;
    private String note;
    private String productId;
    private int payType;
    private int status;

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns the stored list itself, so changes made through it change this order.
     */
    public ArrayList<OrderProductModel> getOrderProducts() {
        return orderProducts;
    }

    public String getId() {
        return id;
    }

    public String getEmsCod() {
        return emsCod;
    }

    public String getCom() {
        return com;
    }

    /**
     * OrderProductModel is also Serializable, so the product lines can be serialized along with
     * the order; a null list stays null.
     */
    private ArrayList<OrderProductModel> orderProducts;

    private String id;
    private String code;
    private String emsCod;

    /**
     * Implicitly calls the BaseApi no-argument constructor first. Stores orderProducts as passed
     * without copying and sets no id, so an order built here has a null id and 0.0 for orderPrice
     * and freight.
     */
    public OrderModel(float paidPrice, String num, int status, ArrayList<OrderProductModel> orderProducts) {
        this.paidPrice = paidPrice;
        this.num = num;
        this.status = status;
        this.orderProducts = orderProducts;
    }
}
