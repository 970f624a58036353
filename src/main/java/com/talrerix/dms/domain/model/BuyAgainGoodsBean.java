/*
 * Serializable record of one goods line, holding its sku, picture, quantity and a second-kill
 * goods id.
 */
package com.talrerix.dms.domain.model;

import java.io.Serializable;

public class BuyAgainGoodsBean implements Serializable {

    public String goodPic;
    public String goodsId;
    public String goodsName;
    public String skuId;
    public String skuName;
    public int num;
    public String secondKillGoodsId;
}
