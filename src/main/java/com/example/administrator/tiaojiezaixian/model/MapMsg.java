/*
 * Carries one list of ListBean; getMapMsg returns the same reference the constructor received.
 */
package com.example.administrator.tiaojiezaixian.model;

import java.util.List;

public class  MapMsg {

    private List<ListBean> listBean;
    public MapMsg(List<ListBean> listBean) {
        this.listBean=listBean;
    }
    public  List<ListBean> getMapMsg(){
        return listBean;
    }
}
