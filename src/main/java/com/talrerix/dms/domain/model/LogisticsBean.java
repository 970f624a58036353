/*
 * Serializable carrier for a logistic name, a number and the ordered list of ShipMessageBean
 * tracking entries.
 */
package com.talrerix.dms.domain.model;

import java.io.Serializable;
import java.util.List;

public class LogisticsBean implements Serializable {
    public String logisticName;
    public String logisticsNum;

    public List<ShipMessageBean> routeTracks;
}
