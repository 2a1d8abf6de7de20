package com.brirono.xbs.eng.data.resp;

import com.brirono.xbs.eng.data.bean.CommunityLibraryClassify;

import java.util.List;

/**
 * 类型:
 * isCommon表示是不是基础的，1 基础 0 非基础
 * belongTO表示是属于谁的，1 户型图  2 社区专辑 3 方案
 *          当是户型图或者专辑时，classifyType表示是渲染还是平面图
 *          当是方案时，classifyType表示classifyId
 *              1.绘图自定义模型
 *              2.绘图常用模型
 *              5.现场自定义模型
 *              6.现场常用模型
 * 父类id表示是否是二级。
 */

public class CommunityLibraryClassifyResp extends BaseResp {
    /**
     * Entries follow the isCommon, belongTO and classifyType meanings described above. This
     * wrapper stores them without checking them.
     */
    private List<CommunityLibraryClassify> data;

    public List<CommunityLibraryClassify> getData() {
        return data;
    }

    public void setData(List<CommunityLibraryClassify> data) {
        this.data = data;
    }
}
