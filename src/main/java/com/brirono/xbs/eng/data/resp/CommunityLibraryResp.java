/*
 * Response wrapper holding a list of CommunityLibrary items; CommunityLibraryResp2 wraps the same
 * type as a single object.
 */
package com.brirono.xbs.eng.data.resp;

import com.brirono.xbs.eng.data.bean.CommunityLibrary;

import java.util.List;

public class CommunityLibraryResp extends BaseResp {

    private List<CommunityLibrary> data;

    public List<CommunityLibrary> getData() {
        return data;
    }

    public void setData(List<CommunityLibrary> data) {
        this.data = data;
    }
}
