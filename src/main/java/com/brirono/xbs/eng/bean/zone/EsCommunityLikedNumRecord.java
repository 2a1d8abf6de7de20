/*
 * Records one like as two String ids, for the liking user and the circle post, rather than object
 * references, so the full objects must be loaded separately when needed.
 */
package com.brirono.xbs.eng.bean.zone;

import com.brirono.xbs.eng.bean.BaseBean;

/*
 * 圈子 点赞记录 
 */
public	class	EsCommunityLikedNumRecord extends BaseBean {
	private String likedUserId; // 点赞人
	private String milieuId; // 点赞的圈子ID
	public String getLikedUserId() {
		return likedUserId;
	}
	public void setLikedUserId(String likedUserId) {
		this.likedUserId = likedUserId;
	}
	public String getMilieuId() {
		return milieuId;
	}
	public void setMilieuId(String milieuId) {
		this.milieuId = milieuId;
	}

	
}
