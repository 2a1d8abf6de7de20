/*
 * Describes a circle post. Unlike the other beans in this package shown here, it does not extend
 * BaseBean, so it declares its own id, new and edit flags, remarks and date strings. Beside the
 * author and content it holds a second User, String follow and like status fields, counters, three
 * label slots plus a labels string, a video with its cover image, nine fixed image slots and a
 * comment list. Each accessor reads or writes one field, with no checks and no derived values.
 */
package com.brirono.xbs.eng.bean.zone;

import com.brirono.xbs.eng.bean.SysFileMeta;
import com.brirono.xbs.eng.bean.user.User;

import java.util.List;

/*
 * 买买圈
 */
public class CommunityMilieu{
	/**
	 * The only field the one-argument constructor sets.
	 */
	private String id;
	/**
	 * Boxed Boolean flags that are null until set. Their accessors are getNewRecord/setNewRecord
	 * and getEditRecord/setEditRecord, without "is", so JavaBeans-style tools see the properties
	 * as newRecord and editRecord.
	 */
	private Boolean isNewRecord; // 是否是新记录
	private Boolean isEditRecord; // 是否是编辑记录
	private String remarks; // 备注
	/**
	 * Dates are held as Strings, so no format is enforced here; ordering them as text works only
	 * if the writer uses a sortable format.
	 */
	private String createDate; // 创建日期
	private String updateDate; // 更新日期
	/**
	 * followStatus and likedstatus are Strings, while UserExtend holds its followStatus as a
	 * Boolean.
	 */
	private String followStatus; // 关注状态
	private String likedstatus; // 点赞状态
	private User user; // 发布人
	/**
	 * A second User kept beside the author in user; the two fields are independent, and neither
	 * setter touches the other.
	 */
	private User loginUser; // 正在登录的用户
	private SysFileMeta milieuVideo; // 视频
	private SysFileMeta milieuVideoImg; // 视频封面
	private String uploadType; // 上传类型
	private String milieuText; // 圈子内容
	/**
	 * These counters are boxed Integer and read as null until set. readNumber below is a primitive
	 * long that starts at 0.
	 */
	private Integer shareNumber; // 转发数
	private Integer commentNumber; // 评论数
	private Integer likedNumber; // 点赞数
	/**
	 * label1 to label3 and the labels string are separate fields, and none is derived from the
	 * others.
	 */
	private String label1; // 标签
	private String label2;
	private String label3;
	/**
	 * Nine fixed image slots, milieuImg1 to milieuImg9, allow at most nine images. To walk them, a
	 * caller must call each getter in turn and skip null slots.
	 */
	private SysFileMeta milieuImg1;
	private SysFileMeta milieuImg2;
	private SysFileMeta milieuImg3;
	private SysFileMeta milieuImg4;
	private SysFileMeta milieuImg5;
	private SysFileMeta milieuImg6;
	private SysFileMeta milieuImg7;
	private SysFileMeta milieuImg8;
	private SysFileMeta milieuImg9;
	private String milieuMark;
	/**
	 * A primitive long, so it is never null and defaults to 0. setReadNumber accepts any long
	 * value, including negative ones.
	 */
	private long readNumber; // 阅读数量
	private String labels;
	private List<CommunityComment> communityCommentList; // 评论列表
	
	/**
	 * Because the class extends nothing, super() here calls Object's constructor, and every
	 * reference field stays null.
	 */
	public CommunityMilieu() {
		super();
	}


	/**
	 * Builds a bean that carries only its id. For example, new CommunityMilieu("x") gives getId()
	 * "x", with every reference field null and readNumber 0.
	 */
	public CommunityMilieu(String id) {
		super();
		this.id = id;
	}


	public String getId() {
		return id;
	}
 
	public void setId(String id) {
		this.id = id;
	}


	/**
	 * Returns the boxed flag, which can be null, so unboxing it into a boolean test without a null
	 * check throws.
	 */
	public Boolean getNewRecord() {
		return isNewRecord;
	}


	public void setNewRecord(Boolean isNewRecord) {
		this.isNewRecord = isNewRecord;
	}


	public Boolean getEditRecord() {
		return isEditRecord;
	}


	public void setEditRecord(Boolean isEditRecord) {
		this.isEditRecord = isEditRecord;
	}


	public String getRemarks() {
		return remarks;
	}


	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}


	public String getCreateDate() {
		return createDate;
	}


	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}


	public String getUpdateDate() {
		return updateDate;
	}


	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}


	public String getFollowStatus() {
		return followStatus;
	}


	public void setFollowStatus(String followStatus) {
		this.followStatus = followStatus;
	}


	public User getUser() {
		return user;
	}


	public void setUser(User user) {
		this.user = user;
	}


	public String getLikedstatus() {
		return likedstatus;
	}


	public void setLikedstatus(String likedstatus) {
		this.likedstatus = likedstatus;
	}


	/**
	 * Reads the same field as getuploadType below.
	 */
	public String getUploadType() {
		return uploadType;
	}


	public void setUploadType(String uploadType) {
		this.uploadType = uploadType;
	}


	public SysFileMeta getMilieuVideoImg() {
		return milieuVideoImg;
	}


	public void setMilieuVideoImg(SysFileMeta milieuVideoImg) {
		this.milieuVideoImg = milieuVideoImg;
	}


	/**
	 * getuploadType/setuploadType read and write the same uploadType field as
	 * getUploadType/setUploadType, so a value set through one pair is seen by the other.
	 */
	public String getuploadType() {
		return uploadType;
	}


	public void setuploadType(String uploadType) {
		this.uploadType = uploadType;
	}


	public User getLoginUser() {
		return loginUser;
	}


	public void setLoginUser(User loginUser) {
		this.loginUser = loginUser;
	}


	public String getMilieuText() {
		return milieuText;
	}


	public void setMilieuText(String milieuText) {
		this.milieuText = milieuText;
	}


	public Integer getShareNumber() {
		return shareNumber;
	}


	public void setShareNumber(Integer shareNumber) {
		this.shareNumber = shareNumber;
	}


	public Integer getCommentNumber() {
		return commentNumber;
	}


	public void setCommentNumber(Integer commentNumber) {
		this.commentNumber = commentNumber;
	}


	public Integer getLikedNumber() {
		return likedNumber;
	}


	public void setLikedNumber(Integer likedNumber) {
		this.likedNumber = likedNumber;
	}


	public String getLabel1() {
		return label1;
	}


	public void setLabel1(String label1) {
		this.label1 = label1;
	}


	public String getLabel2() {
		return label2;
	}


	public void setLabel2(String label2) {
		this.label2 = label2;
	}


	public String getLabel3() {
		return label3;
	}


	public void setLabel3(String label3) {
		this.label3 = label3;
	}


	public SysFileMeta getMilieuImg1() {
		return milieuImg1;
	}


	public void setMilieuImg1(SysFileMeta milieuImg1) {
		this.milieuImg1 = milieuImg1;
	}


	public SysFileMeta getMilieuImg2() {
		return milieuImg2;
	}


	public void setMilieuImg2(SysFileMeta milieuImg2) {
		this.milieuImg2 = milieuImg2;
	}


	public SysFileMeta getMilieuImg3() {
		return milieuImg3;
	}


	public void setMilieuImg3(SysFileMeta milieuImg3) {
		this.milieuImg3 = milieuImg3;
	}


	public SysFileMeta getMilieuImg4() {
		return milieuImg4;
	}


	public void setMilieuImg4(SysFileMeta milieuImg4) {
		this.milieuImg4 = milieuImg4;
	}


	public SysFileMeta getMilieuImg5() {
		return milieuImg5;
	}


	public void setMilieuImg5(SysFileMeta milieuImg5) {
		this.milieuImg5 = milieuImg5;
	}


	public SysFileMeta getMilieuImg6() {
		return milieuImg6;
	}


	public void setMilieuImg6(SysFileMeta milieuImg6) {
		this.milieuImg6 = milieuImg6;
	}


	public SysFileMeta getMilieuImg7() {
		return milieuImg7;
	}


	public void setMilieuImg7(SysFileMeta milieuImg7) {
		this.milieuImg7 = milieuImg7;
	}


	public SysFileMeta getMilieuImg8() {
		return milieuImg8;
	}


	public void setMilieuImg8(SysFileMeta milieuImg8) {
		this.milieuImg8 = milieuImg8;
	}


	public SysFileMeta getMilieuImg9() {
		return milieuImg9;
	}


	public void setMilieuImg9(SysFileMeta milieuImg9) {
		this.milieuImg9 = milieuImg9;
	}


	public SysFileMeta getMilieuVideo() {
		return milieuVideo;
	}


	public void setMilieuVideo(SysFileMeta milieuVideo) {
		this.milieuVideo = milieuVideo;
	}


	public String getMilieuMark() {
		return milieuMark;
	}


	public void setMilieuMark(String milieuMark) {
		this.milieuMark = milieuMark;
	}


	/**
	 * Returns a primitive, so it gives 0 rather than null when the count was never set.
	 */
	public long getReadNumber() {
		return readNumber;
	}


	public void setReadNumber(long readNumber) {
		this.readNumber = readNumber;
	}


	public String getLabels() {
		return labels;
	}


	public void setLabels(String labels) {
		this.labels = labels;
	}


	/**
	 * Returns the stored list itself, or null if none was set; changes a caller makes to the list
	 * change this bean.
	 */
	public List<CommunityComment> getCommunityCommentList() {
		return communityCommentList;
	}


	public void setCommunityCommentList(List<CommunityComment> communityCommentList) {
		this.communityCommentList = communityCommentList;
	}

	
}
