/*
 * Holds extended details of an organisation as a plain mutable bean: account amounts, the legal
 * representative, bank data, uploaded document references, address and credit figures. Each field
 * is reached through a getter and setter that only read or write it, with no checks. The
 * four-argument constructor fills only the bank fields and leaves every other field null, and the
 * no-argument one leaves all fields null. Each uploaded document appears twice, as a String field
 * and as an ArrayList of SysFileMeta. These are separate fields that nothing here keeps in step,
 * so a caller that reads both must set both.
 */
package com.brirono.xbs.eng.bean.user;

import com.brirono.xbs.eng.bean.BaseBean;
import com.brirono.xbs.eng.bean.SysFileMeta;
import com.brirono.xbs.eng.bean.address.Area;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 组织机构 扩展信息
 */
public class SysOrgExtendInfo extends BaseBean {
	/**
	 * Link to the owning SysOrg; no constructor sets it, only setSysOrg.
	 */
	private SysOrg sysOrg;
	/**
	 * Money amounts here are BigDecimal, so compare them with compareTo rather than equals,
	 * because equals also compares scale (2.0 and 2.00 are not equal).
	 */
	private BigDecimal balance;//账户余额

	// 法人信息
	private String corporateName;
	private String corporateIdcard;
	/**
	 * Boxed Integer, so it stays null until set, and unboxing that null into an int throws
	 * NullPointerException.
	 */
	private Integer certificateType;//证件类型
	// 银行信息
	private String idcardNo;
	private String bankName;
	private String bankAccount;
	private String bankSubbranch;
	/**
	 * Numeric bank id held beside the free-text bankName; nothing here ties the two together or
	 * fills one from the other.
	 */
	private Integer bankId;
	// 资料上传
	private String corporatePhoto;
	private String logoUrl;
	private String threeInOne;
	private String bankCertificate;
	private String businessLicence;
	private String organizationCode;
	private String taxRegistration;
	private String taxNo;// 税号
	/**
	 * A separate field from organizationCode above. Each has its own accessors, and neither is
	 * ever copied into the other.
	 */
	private String orgCode;
	/**
	 * Held apart from balance, and no method here derives one from the other. Any available-amount
	 * figure, such as balance minus freezeBalance, must be computed by the caller.
	 */
	private BigDecimal freezeBalance;//冻结余额

	// 地址
	private String cityId;
	private Area city;
	private String detailAddress;

	// 信用分
	private BigDecimal creditPoint;//信用分
	// 押金
	private BigDecimal depositBalance;//保证服务金额

	//附件
	private ArrayList<SysFileMeta> bankCertificateList;
	/**
	 * The lists are typed as ArrayList, not List, so the setters accept only ArrayList instances.
	 * Getters return the stored list itself, so a caller that changes it changes this bean.
	 */
	private ArrayList<SysFileMeta> threeInOneList;
	private ArrayList<SysFileMeta> businessLicenceList;
	private ArrayList<SysFileMeta> organizationCodeList;
	private ArrayList<SysFileMeta> taxRegistrationList;
	private ArrayList<SysFileMeta> logoUrlList;
	private ArrayList<SysFileMeta> corporatePhotoList;

	/**
	 * Leaves every field null, including the BigDecimal amounts, so callers must null-check them
	 * before doing arithmetic.
	 */
	public SysOrgExtendInfo( ) {
		super();
	}

	/**
	 * The parameter order (idcardNo, bankSubbranch, bankName, bankAccount) differs from the
	 * assignment order below. Positional arguments must follow the signature, for example new
	 * SysOrgExtendInfo(id, branch, name, account). The implicit super() still runs first.
	 */
	public SysOrgExtendInfo( String idcardNo, String bankSubbranch, String bankName, String bankAccount ) {
		this.idcardNo = idcardNo;
		this.bankSubbranch = bankSubbranch;
		this.bankAccount = bankAccount;
		this.bankName = bankName;
	}




	/**
	 * Like every getter here, this returns null until the matching setter has run.
	 */
	public BigDecimal getFreezeBalance( ) {
		return freezeBalance;
	}
	public void setFreezeBalance( BigDecimal freezeBalance ) {
		this.freezeBalance = freezeBalance;
	}
	public BigDecimal getDepositBalance( ) {
		return depositBalance;
	}
	public void setDepositBalance( BigDecimal depositBalance ) {
		this.depositBalance = depositBalance;
	}
	public BigDecimal getCreditPoint( ) {
		return creditPoint;
	}
	public void setCreditPoint( BigDecimal creditPoint ) {
		this.creditPoint = creditPoint;
	}
	public Area getCity( ) {
		return city;
	}
	public void setCity( Area city ) {
		this.city = city;
	}
	public SysOrg getSysOrg( ) {
		return sysOrg;
	}
	public void setSysOrg( SysOrg sysOrg ) {
		this.sysOrg = sysOrg;
	}
	public String getOrgCode() {
		return orgCode;
	}
	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}
	public String getCorporateName( ) {
		return corporateName;
	}
	public void setCorporateName( String corporateName ) {
		this.corporateName = corporateName;
	}
	public String getCorporateIdcard( ) {
		return corporateIdcard;
	}
	public void setCorporateIdcard( String corporateIdcard ) {
		this.corporateIdcard = corporateIdcard;
	}
	public String getIdcardNo( ) {
		return idcardNo;
	}
	public void setIdcardNo( String idcardNo ) {
		this.idcardNo = idcardNo;
	}
	public Integer getBankId() {
		return bankId;
	}
	public void setBankId(Integer bankId) {
		this.bankId = bankId;
	}
	public String getBankSubbranch( ) {
		return bankSubbranch;
	}
	public void setBankSubbranch( String bankSubbranch ) {
		this.bankSubbranch = bankSubbranch;
	}
	public String getBankAccount( ) {
		return bankAccount;
	}
	public void setBankAccount( String bankAccount ) {
		this.bankAccount = bankAccount;
	}
	public String getBankName( ) {
		return bankName;
	}
	public void setBankName( String bankName ) {
		this.bankName = bankName;
	}

	public String getBusinessLicence() {
		return businessLicence;
	}

	public void setBusinessLicence(String businessLicence) {
		this.businessLicence = businessLicence;
	}

	public String getOrganizationCode() {
		return organizationCode;
	}

	public void setOrganizationCode(String organizationCode) {
		this.organizationCode = organizationCode;
	}

	public String getTaxRegistration() {
		return taxRegistration;
	}

	public void setTaxRegistration(String taxRegistration) {
		this.taxRegistration = taxRegistration;
	}

	public String getCorporatePhoto() {
		return corporatePhoto;
	}

	public void setCorporatePhoto(String corporatePhoto) {
		this.corporatePhoto = corporatePhoto;
	}

	public String getThreeInOne() {
		return threeInOne;
	}

	public void setThreeInOne(String threeInOne) {
		this.threeInOne = threeInOne;
	}

	public String getBankCertificate() {
		return bankCertificate;
	}

	public void setBankCertificate(String bankCertificate) {
		this.bankCertificate = bankCertificate;
	}

	public Integer getCertificateType() {
		return certificateType;
	}

	public void setCertificateType(Integer certificateType) {
		this.certificateType = certificateType;
	}

	public String getTaxNo() {
		return taxNo;
	}

	public void setTaxNo(String taxNo) {
		this.taxNo = taxNo;
	}
	public BigDecimal getBalance( ) {
		return balance;
	}
	public void setBalance( BigDecimal balance ) {
		this.balance = balance;
	}
	public String getLogoUrl() {
		return logoUrl;
	}
	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getDetailAddress() {
		return detailAddress;
	}

	public void setDetailAddress(String detailAddress) {
		this.detailAddress = detailAddress;
	}

	/**
	 * May return null when no list has been set, so check before iterating.
	 */
	public ArrayList<SysFileMeta> getBankCertificateList() {
		return bankCertificateList;
	}

	public void setBankCertificateList(ArrayList<SysFileMeta> bankCertificateList) {
		this.bankCertificateList = bankCertificateList;
	}

	public ArrayList<SysFileMeta> getThreeInOneList() {
		return threeInOneList;
	}

	public void setThreeInOneList(ArrayList<SysFileMeta> threeInOneList) {
		this.threeInOneList = threeInOneList;
	}

	public ArrayList<SysFileMeta> getBusinessLicenceList() {
		return businessLicenceList;
	}

	public void setBusinessLicenceList(ArrayList<SysFileMeta> businessLicenceList) {
		this.businessLicenceList = businessLicenceList;
	}

	public ArrayList<SysFileMeta> getOrganizationCodeList() {
		return organizationCodeList;
	}

	public void setOrganizationCodeList(ArrayList<SysFileMeta> organizationCodeList) {
		this.organizationCodeList = organizationCodeList;
	}

	public ArrayList<SysFileMeta> getTaxRegistrationList() {
		return taxRegistrationList;
	}

	public void setTaxRegistrationList(ArrayList<SysFileMeta> taxRegistrationList) {
		this.taxRegistrationList = taxRegistrationList;
	}

	public ArrayList<SysFileMeta> getLogoUrlList() {
		return logoUrlList;
	}

	public void setLogoUrlList(ArrayList<SysFileMeta> logoUrlList) {
		this.logoUrlList = logoUrlList;
	}

	public ArrayList<SysFileMeta> getCorporatePhotoList() {
		return corporatePhotoList;
	}

	public void setCorporatePhotoList(ArrayList<SysFileMeta> corporatePhotoList) {
		this.corporatePhotoList = corporatePhotoList;
	}




}
