/*
 * Wraps a User with Integer counters for their content and for follows in both directions, plus a
 * follow flag, as a plain bean. Unlike the other beans shown here, it does not extend BaseBean.
 */
package com.brirono.xbs.eng.bean.user;

public class UserExtend {
	private User user; // 用户信息
	/**
	 * All counters are boxed Integer, so they read as null, not 0, until set; check for null
	 * before adding or comparing them.
	 */
	private Integer libraryCount; // 知识库数量
	private Integer milieuCount; // 买买圈数量
	private Integer questionCount; // 问答数量
	private Integer myFollow; // 我关注的人数量
	private Integer followMe; // 关注我的人数量
	/**
	 * Boxed Boolean, so it can hold null as well as true and false.
	 */
	private Boolean followStatus; // 关注状态
	public Boolean getFollowStatus() {
		return followStatus;
	}
	public void setFollowStatus(Boolean followStatus) {
		this.followStatus = followStatus;
	}
	public Integer getFollowMe() {
		return followMe;
	}
	public void setFollowMe(Integer followMe) {
		this.followMe = followMe;
	}
	public Integer getLibraryCount() {
		return libraryCount;
	}
	public void setLibraryCount(Integer libraryCount) {
		this.libraryCount = libraryCount;
	}
	public Integer getMilieuCount() {
		return milieuCount;
	}
	public void setMilieuCount(Integer milieuCount) {
		this.milieuCount = milieuCount;
	}
	public Integer getMyFollow() {
		return myFollow;
	}
	public void setMyFollow(Integer myFollow) {
		this.myFollow = myFollow;
	}
	public Integer getQuestionCount() {
		return questionCount;
	}
	public void setQuestionCount(Integer questionCount) {
		this.questionCount = questionCount;
	}
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}

	

}
