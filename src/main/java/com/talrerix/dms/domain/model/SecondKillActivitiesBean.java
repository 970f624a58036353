/*
 * Describes one flash-sale activity and its goods. Both levels are Serializable, so the whole tree
 * can go into an Intent extra. Every nested object, including a non-null sku, must also be
 * Serializable, or writing the extra fails at runtime. Server fields have only getters. notify and
 * buyNum are the only goods fields with setters, so they are the ones local code can change after
 * loading.
 */
package com.talrerix.dms.domain.model;

import java.io.Serializable;
import java.util.List;

/**
 * 秒杀活动 with its goods. Times are epoch milliseconds; advanceCdown is in minutes. Serializable
 * because the seckill screens receive a list of these as the "seckillGoodsBean" extra.
 */
public class SecondKillActivitiesBean implements Serializable {

    private int status;
    /**
     * Subtracting serverTime from startTime or endTime gives the time left using server values
     * only. Example: startTime − serverTime = 60000 leaves one minute.
     */
    private long serverTime;
    private long startTime;
    private long endTime;
    /**
     * advanceCdown must be multiplied by 60000 to compare with the millisecond times. Example: 5
     * becomes 300000 ms.
     */
    private int advanceCdown;
    private List<SeckillGoodsBean> seckillGoods;

    public int getStatus() {
        return status;
    }

    public long getServerTime() {
        return serverTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getAdvanceCdown() {
        return advanceCdown;
    }

    public List<SeckillGoodsBean> getSeckillGoods() {
        return seckillGoods;
    }

    /**
     * 秒杀商品. Prices are in cents; buyNum is the local count chosen for the cart.
     */
    public static class SeckillGoodsBean implements Serializable {
        private String id;
        private String productId;
        private String skuId;
        private String name;
        private String skuName;
        private String imageUrl;
        /**
         * price and originPrice are cents held as doubles. Divide by 100 for yuan, so 1990 shows
         * as 19.90.
         */
        private double price;
        private double originPrice;
        private int status;
        private int secKillType;
        private int notify;
        private int stock;
        private int residueCount;
        private int robbedCount;
        private int singleQuota;
        private long beginTime;
        private long finishTime;
        /**
         * Each goods entry carries its own serverTime next to beginTime and finishTime, separate
         * from the activity-level serverTime.
         */
        private long serverTime;
        private String timeDesc;
        private String timeLimit;
        private Sku sku;
        /**
         * An int, so it is 0 until set. It is serialized with the entry, so a count chosen before
         * the list is passed on arrives with it.
         */
        private int buyNum;

        public String getId() {
            return id;
        }

        public String getProductId() {
            return productId;
        }

        public String getSkuId() {
            return skuId;
        }

        public String getName() {
            return name;
        }

        public String getSkuName() {
            return skuName;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public double getPrice() {
            return price;
        }

        public double getOriginPrice() {
            return originPrice;
        }

        public int getStatus() {
            return status;
        }

        public int getSecKillType() {
            return secKillType;
        }

        public int getNotify() {
            return notify;
        }

        public void setNotify(int notify) {
            this.notify = notify;
        }

        public int getStock() {
            return stock;
        }

        public int getResidueCount() {
            return residueCount;
        }

        public int getRobbedCount() {
            return robbedCount;
        }

        public int getSingleQuota() {
            return singleQuota;
        }

        public long getBeginTime() {
            return beginTime;
        }

        public long getFinishTime() {
            return finishTime;
        }

        public long getServerTime() {
            return serverTime;
        }

        public String getTimeDesc() {
            return timeDesc;
        }

        public String getTimeLimit() {
            return timeLimit;
        }

        public Sku getSku() {
            return sku;
        }

        public int getBuyNum() {
            return buyNum;
        }

        public void setBuyNum(int buyNum) {
            this.buyNum = buyNum;
        }
    }
}
