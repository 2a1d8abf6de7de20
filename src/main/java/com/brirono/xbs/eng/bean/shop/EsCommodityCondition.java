/*
 * Describes one search condition or category entry by id, display name and search name, with two
 * flags for whether it is a heading and whether it is selected.
 */
package com.brirono.xbs.eng.bean.shop;

public class EsCommodityCondition {
	private String id;
	private String name;
	private String searchName;
	
	/**
	 * Both flags are transient, so Java serialization, and any serializer that honours the
	 * modifier, leaves them out, and they read back as false.
	 */
	transient boolean isHead;
	transient boolean isChecked;
	
	public EsCommodityCondition(){
		
	}
	
	/**
	 * Sets only the name; id stays null and both flags stay false.
	 */
	public EsCommodityCondition(String catName){
		this.name = catName;
	}
	
	public EsCommodityCondition(String catId, String catName, boolean isHead){
		this.id = catId;
		this.name = catName;
		this.isHead = isHead;
	}
	
	public EsCommodityCondition(String catId, String catName, boolean isHead,boolean isChecked){
		this.id = catId;
		this.name = catName;
		this.isHead = isHead;
		this.isChecked = isChecked;
	}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSearchName() {
		return searchName;
	}

	public void setSearchName(String searchName) {
		this.searchName = searchName;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public boolean isHead() {
		return isHead;
	}

	public void setHead(boolean isHead) {
		this.isHead = isHead;
	}
}
