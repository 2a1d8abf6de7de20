package com.ixdetec.bqmmplugin.rc.bqmmsdk.bean;

/**
 * The keyword data the server sends: where its files are, whether it changed, and its JSON.
 */
public class KeywordPackage {

    private String baseUrl;
    private String update;
    private String dataList;

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getUpdate() {
        return update;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    public String getDataList() {
        return dataList;
    }

    public void setDataList(String dataList) {
        this.dataList = dataList;
    }
}
