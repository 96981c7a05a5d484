/*
 * Read-only record of one agency with contact details and a map position; nothing here assigns the
 * fields.
 */
package com.example.administrator.tiaojiezaixian.model;

public class ListBean {
    private String id;
    private String agencyName;
    private String tel;
    private String address;
    private String description;
    private String mediationResourceId;
    /**
     * Doubles default to 0.0 when unset, which is a real coordinate, so a missing position cannot
     * be told from one at 0,0.
     */
    private double lat;
    private double lon;

    public String getId() {
        return id;
    }

    public String getAgencyName() {
        return agencyName;
    }

    public String getTel() {
        return tel;
    }

    public String getAddress() {
        return address;
    }

    public String getDescription() {
        return description;
    }

    public String getMediationResourceId() {
        return mediationResourceId;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }
}
