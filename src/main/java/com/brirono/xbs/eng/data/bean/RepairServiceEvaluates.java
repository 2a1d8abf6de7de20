/*
 * Carries one evaluation: comment text and a star count.
 */
package com.brirono.xbs.eng.data.bean;

//报修的评价
public class RepairServiceEvaluates {

    private String comment;
    /**
     * Primitive int: an unset rating reads as 0, and no range is checked.
     */
    private int serviceStar;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getServiceStar() {
        return serviceStar;
    }

    public void setServiceStar(int serviceStar) {
        this.serviceStar = serviceStar;
    }

}
