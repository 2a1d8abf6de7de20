package com.luck.picture.lib.model;

import com.yalantis.ucrop.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for FunctionOptions of PictureSelector 1.x (com.luck.picture.lib.model): what one opening of the picker
 * may pick. selectMode 1 = multiple, 2 = single; type 1 = image, 2 = video. The crop flags are kept for the cropper,
 * whose default box is the whole picture: a picture that is "cropped" without a hand on it comes back as picked.
 */
public class FunctionOptions {
    private int type = 1;
    private int selectMode = 1;
    private int maxSelectNum = 9;
    private List<LocalMedia> selectMedia = new ArrayList<>();
    private boolean enableCrop;
    private boolean circularCut;
    private boolean freeStyleCrop;

    public int getType() {
        return type;
    }

    public int getSelectMode() {
        return selectMode;
    }

    public int getMaxSelectNum() {
        return maxSelectNum;
    }

    public List<LocalMedia> getSelectMedia() {
        return selectMedia;
    }

    public static class Builder {
        private final FunctionOptions options = new FunctionOptions();

        public Builder setType(int type) {
            options.type = type;
            return this;
        }

        public Builder setSelectMode(int selectMode) {
            options.selectMode = selectMode;
            return this;
        }

        public Builder setMaxSelectNum(int maxSelectNum) {
            options.maxSelectNum = maxSelectNum;
            return this;
        }

        public Builder setSelectMedia(List<LocalMedia> selectMedia) {
            options.selectMedia = selectMedia == null ? new ArrayList<LocalMedia>() : selectMedia;
            return this;
        }

        public Builder setEnableCrop(boolean enableCrop) {
            options.enableCrop = enableCrop;
            return this;
        }

        public Builder setCircularCut(boolean circularCut) {
            options.circularCut = circularCut;
            return this;
        }

        public Builder setFreeStyleCrop(boolean freeStyleCrop) {
            options.freeStyleCrop = freeStyleCrop;
            return this;
        }

        public FunctionOptions create() {
            return options;
        }
    }
}
