/*
 * Groups local images under one bucket name, with a stored count. count is set on its own and is
 * never derived from imageList, so code that fills the list must keep count in step itself.
 */
package com.galvabex.laowu.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地图片目录结构
 */
public class ImageBucket {
    public int count = 0; //照片个数
    public String bucketName; //目录名
    public List<ImageItem> imageList; //目录下的照片列表

    public String getBucketName() {
        return bucketName;
    }

    public int getCount() {
        return count;
    }

    /**
     * Replaces a null list with an empty ArrayList and keeps it, so additions go into this bucket.
     */
    public List<ImageItem> getImageList() {
        if(imageList == null){
            imageList = new ArrayList<>();
        }
        return imageList;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setImageList(List<ImageItem> imageList) {
        this.imageList = imageList;
    }


    /**
     * Reads the imageList field directly, not through the getter, so an unset list prints as null,
     * not [].
     */
    @Override
    public String toString() {
        return "ImageBucket{" +
                "count=" + count +
                ", bucketName='" + bucketName + '\'' +
                ", imageList=" + imageList +
                '}';
    }
}
