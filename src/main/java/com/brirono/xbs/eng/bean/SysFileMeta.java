package com.brirono.xbs.eng.bean;

public class SysFileMeta extends BaseBean {
    private String fileContent;
    private String oldFileContent;
    private String fileStatus;

    public SysFileMeta() {
    }

    public SysFileMeta(String fileContent) {
        this.fileContent = fileContent;
    }

    public SysFileMeta(String fileContent, String oldFileContent, String fileStatus) {
        this.fileContent = fileContent;
        this.oldFileContent = oldFileContent;
        this.fileStatus = fileStatus;
    }

    public String getFileContent() {
        return fileContent;
    }

    public void setFileContent(String fileContent) {
        this.fileContent = fileContent;
    }
}
