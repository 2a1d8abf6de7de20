/*
 * Adds an organisation id string to BaseBean; it stays null until set.
 */
package com.brirono.xbs.eng.bean.screen;

import com.brirono.xbs.eng.bean.BaseBean;

public class WorkRefBiz extends BaseBean {

	private String sysOrgId;

	public String getSysOrgId() {
		return sysOrgId;
	}

	public void setSysOrgId(String sysOrgId) {
		this.sysOrgId = sysOrgId;
	}
	
}
