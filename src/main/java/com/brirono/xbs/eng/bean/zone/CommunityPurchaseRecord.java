/*
 * Records one User buying one CommunityLibrary entry. The purchase time and the gold amount at
 * purchase are both held as Strings.
 */
package com.brirono.xbs.eng.bean.zone;

import com.brirono.xbs.eng.bean.BaseBean;
import com.brirono.xbs.eng.bean.user.User;

/*
 * 购买记录
 */
public class CommunityPurchaseRecord extends BaseBean {
	private User user; // 购买的用户
	private CommunityLibrary communityLibrary; // 知识库
	/**
	 * No date or number parsing happens here. A caller that turns purchaseGold into a number must
	 * handle null and non-numeric text.
	 */
	private String purchaseTime; // 购买时间
	private String purchaseGold; // 购买时的金币
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	public CommunityLibrary getCommunityLibrary() {
		return communityLibrary;
	}
	public void setCommunityLibrary(CommunityLibrary communityLibrary) {
		this.communityLibrary = communityLibrary;
	}
	public String getPurchaseTime() {
		return purchaseTime;
	}
	public void setPurchaseTime(String purchaseTime) {
		this.purchaseTime = purchaseTime;
	}
	public String getPurchaseGold() {
		return purchaseGold;
	}
	public void setPurchaseGold(String purchaseGold) {
		this.purchaseGold = purchaseGold;
	}

	
}
