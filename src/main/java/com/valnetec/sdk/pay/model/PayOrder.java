/*
 * Holds one order. Subject, body, total fee and extra info are fixed at construction, while
 * amount, type and orderId start as empty strings until their setters run. makePayment reads
 * amount only for prepaid-card channels, where it is sent as the card amount.
 */
package com.valnetec.sdk.pay.model;

/**
 * Description: 支付订单
 */
public class PayOrder {


    /* 商品名 */
    public String subject;
    /* 商品描述信息 */
    public String body;
    /* 商品总金额 */
    public String totalFee;
    /* 扩展字段 */
    public String expandInfo;

    /* 以下设置，根据选择--------------------------------- */
    /* 充值额度 */
    public String amount = "";
    /* 充值类型 */
    public String type = "";
    public String orderId = "";
    /** 构造方法需把商品名、描述、金额、扩展信息传进来 */
    public PayOrder(String subject, String body, String totalFee, String expandInfo) {
        this.subject = subject;
        this.body = body;
        this.totalFee = totalFee;
        this.expandInfo = expandInfo;
    }

    /** 选择支付方式后，设置充值额度*/
    public void setAmt(String amount) {
        this.amount = amount;
    }

    /** 设置订单号 */
    public void setOrderId(String orderId){
        this.orderId=orderId;
    }

    /** 选择支付方式后，设置充值类型*/
    public void setType(String type) {
        this.type = type;
    }
}
