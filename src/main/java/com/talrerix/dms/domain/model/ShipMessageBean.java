/*
 * Serializable tracking entry holding a remark, an address and a time, all as plain strings.
 */
package com.talrerix.dms.domain.model;

import java.io.Serializable;

public class ShipMessageBean implements Serializable {
    public String remark;
    public String address;
    public String time;
}
