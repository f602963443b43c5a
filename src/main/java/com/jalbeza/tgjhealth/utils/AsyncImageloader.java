package com.jalbeza.tgjhealth.utils;

/**
 * 异步图片加载器。文章列表只留有此类型的字段，图片实际由 Net.downloadPhotoFromNet 在后台下载。
 */
public class AsyncImageloader {
}
