/*
 * Carries a string type tag with an arbitrary Object payload; both are fixed at construction
 * because the class exposes only getters.
 */
package com.brirono.xbs.eng.bean;

public class BusMsg {
    private String busType;
    private Object busData;

    public BusMsg(){}
    public BusMsg(String busType){
        this.busType=busType;
    }
    public BusMsg(String busType,Object busData){
        this.busType=busType;
        this.busData=busData;
    }

    public String getBusType() {
        return busType;
    }

    public Object getBusData() {
        return busData;
    }
}
