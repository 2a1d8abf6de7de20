/*
 * Records one User collecting a community item. It has a slot each for a question, a circle post
 * and a knowledge-base entry, plus a fileType string.
 */
package com.brirono.xbs.eng.bean.zone;

import com.brirono.xbs.eng.bean.BaseBean;
import com.brirono.xbs.eng.bean.user.User;

/*
 * 收藏信息
 */
public class CommunityCollect extends BaseBean {
	/**
	 * Nothing here enforces that only one of the three targets is set, or that fileType matches
	 * the target that is set; the code filling the bean must keep them consistent.
	 */
	private CommunityQuestion communityQuestion; // 问题
	private CommunityMilieu communityMilieu; // 买买圈
	private CommunityLibrary communityLibrary; // 知识库
	private User user; // 收藏人
	private String fileType; // 文件类型

	public CommunityQuestion getCommunityQuestion() {
		return communityQuestion;
	}

	public void setCommunityQuestion(CommunityQuestion communityQuestion) {
		this.communityQuestion = communityQuestion;
	}

	public CommunityMilieu getCommunityMilieu() {
		return communityMilieu;
	}

	public void setCommunityMilieu(CommunityMilieu communityMilieu) {
		this.communityMilieu = communityMilieu;
	}

	public CommunityLibrary getCommunityLibrary() {
		return communityLibrary;
	}

	public void setCommunityLibrary(CommunityLibrary communityLibrary) {
		this.communityLibrary = communityLibrary;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

}
