package com.talrerix.dms.domain.model;

/**
 * 收支明细 / 提现记录的一条: amount in yuan, negative for money going out.
 */
public class WithdrawHistory {

    private String title;
    private String amount;
    private String statusText;
    private long createDate;

    public String getTitle() {
        return title;
    }

    public String getAmount() {
        return amount;
    }

    public String getStatusText() {
        return statusText;
    }

    public long getCreateDate() {
        return createDate;
    }
}
