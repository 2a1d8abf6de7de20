/*
 * Stores one comment by a User on either a circle post or a knowledge-base entry, with its text
 * and a fileType string.
 */
package com.brirono.xbs.eng.bean.zone;

import com.brirono.xbs.eng.bean.BaseBean;
import com.brirono.xbs.eng.bean.user.User;

/*
 * 圈子评论信息
 */
public class CommunityComment extends BaseBean {
	/**
	 * Nothing here forces exactly one of the two targets to be set or checks fileType against it;
	 * each field is set on its own.
	 */
	private CommunityMilieu communityMilieu; // 买买圈
	private CommunityLibrary communityLibrary; // 知识库
	private String fileType; // 文件类型
	private User user; // 评论人
	private String commentText; // 评价内容
	
	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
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

	public String getCommentText() {
		return commentText;
	}

	public void setCommentText(String commentText) {
		this.commentText = commentText;
	}
	
	

}
