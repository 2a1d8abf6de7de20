/*
 * Holds only two fields, fewer than CommunityAnswer: an EsSysUser as the answering user and the
 * answer text, both set and read through plain accessors.
 */
package com.brirono.xbs.eng.bean.zone;

import com.brirono.xbs.eng.bean.BaseBean;

/*
 * 圈子的回答
 */
public class EsCommunityAnswer extends BaseBean {
	private EsSysUser answerUser; // 回复人
	private String answerText; // 回答内容
	public EsSysUser getAnswerUser() {
		return answerUser;
	}
	public void setAnswerUser(EsSysUser answerUser) {
		this.answerUser = answerUser;
	}
	public String getAnswerText() {
		return answerText;
	}
	public void setAnswerText(String answerText) {
		this.answerText = answerText;
	}

	
}
