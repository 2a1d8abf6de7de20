package com.brirono.xbs.eng.bean.user;

import com.brirono.xbs.eng.bean.address.Area;
import com.brirono.xbs.eng.bean.BaseBean;
import java.math.BigDecimal;
import com.brirono.xbs.eng.bean.SysFileMeta;

public class SysUserExtendInfo extends BaseBean {
    private SysFileMeta backIdcard;
    private BigDecimal balance;
    private Area city;
    private String cityStr;
    private SysFileMeta frontIdcard;
    private SysFileMeta groupIdcard;
    private String idcardNo;
    private String nickName;
    private Boolean sex;
    private String sign;
    private String userPoint;
    private String bankAccount;
    private String bankName;
    private String bankSubbranch;

    public SysUserExtendInfo() {
    }

    public SysUserExtendInfo(String idcardNo) {
        this.idcardNo = idcardNo;
    }

    public SysUserExtendInfo(String idcardNo, String bankSubbranch, String bankName, String bankAccount) {
        this.idcardNo = idcardNo;
        this.bankSubbranch = bankSubbranch;
        this.bankName = bankName;
        this.bankAccount = bankAccount;
    }

    public SysFileMeta getBackIdcard() {
        return backIdcard;
    }

    public void setBackIdcard(SysFileMeta backIdcard) {
        this.backIdcard = backIdcard;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public Area getCity() {
        return city;
    }

    public void setCity(Area city) {
        this.city = city;
    }

    public String getCityStr() {
        return cityStr;
    }

    public SysFileMeta getFrontIdcard() {
        return frontIdcard;
    }

    public void setFrontIdcard(SysFileMeta frontIdcard) {
        this.frontIdcard = frontIdcard;
    }

    public SysFileMeta getGroupIdcard() {
        return groupIdcard;
    }

    public void setGroupIdcard(SysFileMeta groupIdcard) {
        this.groupIdcard = groupIdcard;
    }

    public String getIdcardNo() {
        return idcardNo;
    }

    public void setIdcardNo(String idcardNo) {
        this.idcardNo = idcardNo;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public Boolean getSex() {
        return sex;
    }

    public void setSex(Boolean sex) {
        this.sex = sex;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getUserPoint() {
        return userPoint;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBankSubbranch(String bankSubbranch) {
        this.bankSubbranch = bankSubbranch;
    }
}
