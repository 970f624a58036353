package com.talrerix.dms.domain.netservice.common.model;

import com.talrerix.dms.domain.model.City;
import com.talrerix.dms.domain.model.ExclusiveGroups;

import java.util.List;

/**
 * 基础数据 for the local database. cities is null when the asked city version is current.
 */
public class BasicDataResult {

    private int cityVersion;
    private List<City> cities;
    private List<ExclusiveGroups> exclusiveGroups;

    public int getCityVersion() {
        return cityVersion;
    }

    public List<City> getCities() {
        return cities;
    }

    public List<ExclusiveGroups> getExclusiveGroups() {
        return exclusiveGroups;
    }
}
