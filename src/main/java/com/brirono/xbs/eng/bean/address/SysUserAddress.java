/*
 * Holds one user address: free-text address parts, contact name and phone, coordinates, the owning
 * user, a city Area and a default flag. Each constructor fills a different subset of fields and
 * leaves the rest null or false, so callers must set anything else through the setters.
 */
package com.brirono.xbs.eng.bean.address;

import com.brirono.xbs.eng.bean.BaseBean;
import com.brirono.xbs.eng.bean.user.User;

public class SysUserAddress
        extends BaseBean {
    private String detailAddress;// 详细地址
    private String cityStr;// 完整地址
    private Double lon;// 经度
    private Double lat;// 纬度
    private User sysUser;// 用户
    private Area city;// 城市
    private String linkMan;
    private String linkTel;
    private String houseNumer;//门牌号
    private boolean isDefault;

    public SysUserAddress(){}
    /**
     * Passes the id straight to the BaseBean constructor; every field declared here stays unset.
     */
    public SysUserAddress(String id){
        super(id);
    }
    /**
     * Takes lat before lon; the contact fields, cityStr, houseNumer and sysUser stay null.
     */
    public SysUserAddress(Area city, String detailAddress, Double lat, Double lon){
        this.city = city;
        this.detailAddress = detailAddress;
        this.lat = lat;
        this.lon = lon;
    }

    /**
     * isDefault is a Boolean unboxed into the primitive field, so passing null throws a
     * NullPointerException; city, cityStr and sysUser are not set here.
     */
    public SysUserAddress(String linkMan, String linkTel, String detailAddress, String houseNumer, Double lat,
                          Double lon,Boolean isDefault){
        this.detailAddress = detailAddress;
        this.linkMan = linkMan;
        this.linkTel = linkTel;
        this.houseNumer = houseNumer;
        this.lat = lat;
        this.lon = lon;
        this.isDefault = isDefault;
    }

    public String getCityStr() {
        return cityStr;
    }

    public void setCityStr(String cityStr) {
        this.cityStr = cityStr;
    }

    public User getSysUser() {
        return sysUser;
    }

    public void setSysUser(User sysUser) {
        this.sysUser = sysUser;
    }

    public Area getCity() {
        return city;
    }

    public void setCity(Area city) {
        this.city = city;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public String getHouseNumer() {
        return houseNumer;
    }

    public void setHouseNumer(String houseNumer) {
        this.houseNumer = houseNumer;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public String getLinkMan() {
        return linkMan;
    }

    public void setLinkMan(String linkMan) {
        this.linkMan = linkMan;
    }

    public String getLinkTel() {
        return linkTel;
    }

    public void setLinkTel(String linkTel) {
        this.linkTel = linkTel;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLon() {
        return lon;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }

    /**
     * With getDefault and setDefault, bean introspection names this property default, not
     * isDefault.
     */
    public boolean getDefault() {
        return isDefault;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }
}
