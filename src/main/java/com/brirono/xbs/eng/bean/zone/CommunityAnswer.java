/*
 * Stores one answer: the question it belongs to, the answering User, text, up to three images and
 * three String flags, all behind plain accessors.
 */
package com.brirono.xbs.eng.bean.zone;

import com.brirono.xbs.eng.bean.BaseBean;
import com.brirono.xbs.eng.bean.SysFileMeta;
import com.brirono.xbs.eng.bean.user.User;

/*
 * 圈子的回答
 */
public class CommunityAnswer extends BaseBean {
	/**
	 * Holds the whole CommunityQuestion object, not just its id.
	 */
	private CommunityQuestion communityQuestion; // 问题
	private User user; // 回答人
	private String answerText; // 回答内容
	/**
	 * Images sit in three fixed fields rather than a list, so at most three can be attached, and
	 * an unused slot is null.
	 */
	private SysFileMeta answerImg1;
	private SysFileMeta answerImg2;
	private SysFileMeta answerImg3;
	/**
	 * isAdopted, isAnonymit and isThank are Strings, not booleans. No set of allowed values is
	 * defined here, so readers must match whatever codes the writer stores.
	 */
	private String isAdopted; // 是否是采纳
	private String isAnonymit; // 是否匿名
	private String isThank; // 是否表示感谢

	public String getIsThank() {
		return isThank;
	}

	public void setIsThank(String isThank) {
		this.isThank = isThank;
	}

	public String getIsAnonymit() {
		return isAnonymit;
	}

	public void setIsAnonymit(String isAnonymit) {
		this.isAnonymit = isAnonymit;
	}

	public SysFileMeta getAnswerImg1() {
		return answerImg1;
	}

	public void setAnswerImg1(SysFileMeta answerImg1) {
		this.answerImg1 = answerImg1;
	}

	public SysFileMeta getAnswerImg2() {
		return answerImg2;
	}

	public void setAnswerImg2(SysFileMeta answerImg2) {
		this.answerImg2 = answerImg2;
	}

	public SysFileMeta getAnswerImg3() {
		return answerImg3;
	}

	public void setAnswerImg3(SysFileMeta answerImg3) {
		this.answerImg3 = answerImg3;
	}

	public CommunityQuestion getCommunityQuestion() {
		return communityQuestion;
	}

	public void setCommunityQuestion(CommunityQuestion communityQuestion) {
		this.communityQuestion = communityQuestion;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public String getAnswerText() {
		return answerText;
	}

	public void setAnswerText(String answerText) {
		this.answerText = answerText;
	}

	public String getIsAdopted() {
		return isAdopted;
	}

	public void setIsAdopted(String isAdopted) {
		this.isAdopted = isAdopted;
	}

	
}
