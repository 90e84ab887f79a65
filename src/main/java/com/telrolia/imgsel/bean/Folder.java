/*
 * Plain holder for one image folder, grouping its images together with a cover image.
 */
package com.telrolia.imgsel.bean;

import java.util.List;

/**
 * 图片文件夹：名称、路径（"所有图片" 为空）、封面与其中的图片
 */
public class Folder {

    public String name;

    public String path;

    public Image cover;

    public List<Image> images;
}
