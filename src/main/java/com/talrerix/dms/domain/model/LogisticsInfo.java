package com.talrerix.dms.domain.model;

import java.util.List;

/**
 * 物流查询结果: nu is the tracking number, data the tracking records.
 */
public class LogisticsInfo<T> {

    private String nu;
    private List<T> data;

    public LogisticsInfo() {
    }

    public String getNu() {
        return nu;
    }

    public void setNu(String nu) {
        this.nu = nu;
    }

    public List<T> getData() {
        return data;
    }
}
