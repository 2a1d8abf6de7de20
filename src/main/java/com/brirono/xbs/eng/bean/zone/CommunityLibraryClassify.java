/*
 * Forms a tree of categories: each node holds a name, a parent reference and a list of children.
 */
package com.brirono.xbs.eng.bean.zone;

import com.brirono.xbs.eng.bean.BaseBean;

import java.util.List;

/*
 * 知识库 分类
 */
public class CommunityLibraryClassify extends BaseBean{
	private String name; // 分类名称
	/**
	 * setParent does not add this node to the parent's chlidren list, and setChlidren does not set
	 * each child's parent, so callers must set both sides. A root node has a null parent.
	 */
	private CommunityLibraryClassify parent; // 上级分类
	private List<CommunityLibraryClassify> chlidren;

	public List<CommunityLibraryClassify> getChlidren() {
		return chlidren;
	}

	public void setChlidren(List<CommunityLibraryClassify> chlidren) {
		this.chlidren = chlidren;
	}
	
	public CommunityLibraryClassify getParent() {
		return parent;
	}
	public void setParent(CommunityLibraryClassify parent) {
		this.parent = parent;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	
}
