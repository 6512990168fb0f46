package com.sytanix.qz.utils;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sytanix.qz.R;

/**
 * Glide  参数
 */

public class GlideOptions {
    public static final String ANDROID_RESOURCE = "android.resource://";
    public static final int IMAGE_ERROR = R.mipmap.banner;

    /**
     * 资源ID转换成Uri
     *
     * @param mContext
     * @param resourceId
     * @return
     */
    public static Uri resourceIdToUri(Context mContext, int resourceId) {
        final String prefix = ANDROID_RESOURCE + mContext.getPackageName() + "/";
        String stitcherUri = prefix + resourceId;
        return Uri.parse(stitcherUri);
    }

    /**
     * 网络加载
     *
     * @param mContext
     * @param path
     * @param mImageView
     */
    public static void displayByUrl(Context mContext, String path, ImageView mImageView) {

        Glide.with(mContext).load(path).error(IMAGE_ERROR).crossFade().into(mImageView);
    }

    /**
     * 加载资源
     * @param mContext
     * @param res
     * @param mImageView
     */
    public static void displayByRes(Context mContext, int res, ImageView mImageView) {
        final Uri localImageUri = resourceIdToUri(mContext, res);
        Glide.with(mContext).load(localImageUri).error(IMAGE_ERROR).crossFade().into(mImageView);
    }

    /**
     * 本地加载
     * @param mContext
     * @param path
     * @param mImageView
     */
    public static void displayByLocal(Context mContext, String path, ImageView mImageView) {
        Glide.with(mContext).load("file://" + path).error(IMAGE_ERROR).crossFade().into(mImageView);
    }
    /**
     * 加载assets资源
     * @param mContext
     * @param path
     * @param mImageView
     */
    public static void displayByAsset(Context mContext, String path, ImageView mImageView) {
        Glide.with(mContext).load("file:///android_asset/" + path).error(IMAGE_ERROR).crossFade().into(mImageView);
    }
}
