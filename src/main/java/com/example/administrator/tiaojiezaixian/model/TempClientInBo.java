/*
 * Holds one person's id, name, phone and address, set only through its two constructors.
 */
package com.example.administrator.tiaojiezaixian.model;

public class TempClientInBo {
    private String id;
    private String name;
    private String tel;
    private String address;

    /**
     * Takes name, address, tel in that order, unlike the four-argument form's name, tel, address;
     * id stays null here.
     */
    public TempClientInBo(String name, String address, String tel) {
        this.name = name;
        this.address = address;
        this.tel = tel;
    }

    public TempClientInBo(String id, String name, String tel, String address) {
        this.id = id;
        this.name = name;
        this.tel = tel;
        this.address = address;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTel() {
        return tel;
    }

    public String getAddress() {
        return address;
    }
}
