/*
 * Batch of usage records plus an optional package id; JsonBodyBuilder drops an empty package id
 * and turns a null usage list into an empty array.
 */
package com.ixdetec.bqmmplugin.rc.sop.api.models.open.forms;

import java.util.List;

public class EmoticionUsageRequest {

    private List<EmoticionUsage> usages;
    private String packageId;

    public List<EmoticionUsage> getUsages() {
        return usages;
    }

    public void setUsages(List<EmoticionUsage> usages) {
        this.usages = usages;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }
}
