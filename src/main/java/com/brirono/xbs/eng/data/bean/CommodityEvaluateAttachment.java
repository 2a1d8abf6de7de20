package com.brirono.xbs.eng.data.bean;

public class CommodityEvaluateAttachment extends SysFileMeta {

	/**
	 *评价记录
	 */
	private String commodityEvaluateId;

	public CommodityEvaluateAttachment(String fileName,String fileUrl,String fileType){
		super(fileName,fileUrl,fileType);
	}

	public String getCommodityEvaluateId() {
		return commodityEvaluateId;
	}

	public void setCommodityEvaluateId(String commodityEvaluateId) {
		this.commodityEvaluateId = commodityEvaluateId;
	}
}
