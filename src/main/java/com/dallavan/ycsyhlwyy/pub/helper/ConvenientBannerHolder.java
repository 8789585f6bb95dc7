/*
 * Holder for one banner page. createView builds and keeps one ImageView, and UpdateUI passes the
 * item's bannerUrl to BannerLoadUtil for that same view, so createView must run first.
 */
package com.dallavan.ycsyhlwyy.pub.helper;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.dallavan.common.model.BannerVo;

/**
 * 首页轮播图的一页
 */
public class ConvenientBannerHolder implements Holder<BannerVo> {
    private ImageView mImageView;

    @Override
    public View createView(Context context) {
        mImageView = new ImageView(context);
        // FIT_XY stretches the image to the view bounds without keeping its aspect ratio.
        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return mImageView;
    }

    @Override
    public void UpdateUI(Context context, int position, BannerVo data) {
        BannerLoadUtil.loadBanner(context, data.bannerUrl, mImageView);
    }
}
