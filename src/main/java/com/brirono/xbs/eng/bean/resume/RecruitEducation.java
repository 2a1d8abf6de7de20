package com.brirono.xbs.eng.bean.resume;

import com.brirono.xbs.eng.bean.BaseBean;

public class RecruitEducation extends BaseBean {
    private String endYear;
    private String professionName;
    private String schoolExperience;
    private String schoolName;
    private String schoolingLabel;
    private String schoolingNumber;
    private String startYear;
    private String yearSectionLabel;

    public String getEndYear() {
        return endYear;
    }

    public void setEndYear(String endYear) {
        this.endYear = endYear;
    }

    public String getProfessionName() {
        return professionName;
    }

    public void setProfessionName(String professionName) {
        this.professionName = professionName;
    }

    public String getSchoolExperience() {
        return schoolExperience;
    }

    public void setSchoolExperience(String schoolExperience) {
        this.schoolExperience = schoolExperience;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getSchoolingLabel() {
        return schoolingLabel;
    }

    public String getSchoolingNumber() {
        return schoolingNumber;
    }

    public void setSchoolingNumber(String schoolingNumber) {
        this.schoolingNumber = schoolingNumber;
    }

    public String getStartYear() {
        return startYear;
    }

    public void setStartYear(String startYear) {
        this.startYear = startYear;
    }

    public String getYearSectionLabel() {
        return yearSectionLabel;
    }
}
