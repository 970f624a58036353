package com.talrerix.dms.domain.model;

/**
 * 省市区, kept in the local database. parentId is empty for a province.
 */
public class City {

    private String id;
    private String name;
    private String parentId;

    public City() {
    }

    public City(String id, String name, String parentId) {
        this.id = id;
        this.name = name;
        this.parentId = parentId;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getParentId() {
        return parentId;
    }
}
