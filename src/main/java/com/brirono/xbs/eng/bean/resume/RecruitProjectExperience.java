package com.brirono.xbs.eng.bean.resume;

import com.brirono.xbs.eng.bean.BaseBean;

public class RecruitProjectExperience extends BaseBean {
    private String endDate;
    private String projectAchieve;
    private String projectDescription;
    private String projectName;
    private String projectRole;
    private String projectUrl;
    private String startDate;
    private String timeSectionLabel;

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getProjectAchieve() {
        return projectAchieve;
    }

    public void setProjectAchieve(String projectAchieve) {
        this.projectAchieve = projectAchieve;
    }

    public String getProjectDescription() {
        return projectDescription;
    }

    public void setProjectDescription(String projectDescription) {
        this.projectDescription = projectDescription;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getProjectRole() {
        return projectRole;
    }

    public void setProjectRole(String projectRole) {
        this.projectRole = projectRole;
    }

    public String getProjectUrl() {
        return projectUrl;
    }

    public void setProjectUrl(String projectUrl) {
        this.projectUrl = projectUrl;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getTimeSectionLabel() {
        return timeSectionLabel;
    }
}
