package com.talrerix.dms.domain.model;

/**
 * 支付方式. checked is the local selection.
 */
public class PayChennelBean {

    public String name;
    public String iconUrl;
    public String value;
    public boolean checked;
}
