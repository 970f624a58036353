/*
 * Holds one order's detail as a read-only data object. Most fields are private with getters, while
 * discountItems, couponPrice, sendDate, receiveDate and orderRemainReceiveTime are public and read
 * directly. There are no setters and no constructor arguments, so each private field keeps its
 * Java default unless something sets it by reflection.
 * OrderDetailPresenter.OrderDetailView.onLoadOrderDetail receives an instance.
 */
package com.talrerix.dms.domain.netservice.common.model;

import com.talrerix.dms.domain.model.DiscountItem;
import com.talrerix.dms.domain.model.SkuItem;

import java.util.List;

/**
 * 订单详情. Prices are text in yuan, times epoch milliseconds; sendDate and receiveDate are null
 * until the order is shipped or received.
 */
public class OrderDetailResult {

    private String id;
    private String orderNo;
    private String status;
    /**
     * This is a primitive long, so a missing value reads as 0 and cannot be null, unlike the boxed
     * sendDate and receiveDate below.
     */
    private long createTime;
    private String totalPrice;
    private String goodsPrice;
    private String actualPrice;
    private String discountPrice;
    private String expressPrice;
    private String expressName;
    private String consigneeName;
    private String consigneePhone;
    private String consigneeAddress;
    private String remark;
    private String refundReason;
    private List<SkuItem> goodsList;
    /**
     * This list has no getter and no initial value, so a caller reading it directly must handle
     * null.
     */
    public List<DiscountItem> discountItems;
    public String couponPrice;
    /**
     * A boxed Long keeps "not set" (null) apart from a real time of 0.
     */
    public Long sendDate;
    public Long receiveDate;
    public String orderRemainReceiveTime;

    public String getId() {
        return id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getStatus() {
        return status;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public String getActualPrice() {
        return actualPrice;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public String getExpressPrice() {
        return expressPrice;
    }

    public String getExpressName() {
        return expressName;
    }

    public String getConsigneeName() {
        return consigneeName;
    }

    public String getConsigneePhone() {
        return consigneePhone;
    }

    public String getConsigneeAddress() {
        return consigneeAddress;
    }

    public String getRemark() {
        return remark;
    }

    public String getRefundReason() {
        return refundReason;
    }

    public List<SkuItem> getGoodsList() {
        return goodsList;
    }
}
