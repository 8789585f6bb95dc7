/*
 * Shows one picture, named by a url passed to the screen, in a zoomable image view under a
 * transparent toolbar. onCreate sets the layout, lets ARouter fill url, builds the views and only
 * then starts the load. The order matters because loadPic reads both url and mZoomImageView. A
 * loading dialog covers the Glide request, and both the failure and the success callback close it.
 */
package com.dallavan.common.activity.common;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.util.BarUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.util.ToolbarUtil;
import com.dallavan.baselib.view.ZoomImageView;
import com.dallavan.common.R;
import com.dallavan.common.activity.base.BaseActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

@Route(path = "/common/ImgActivity")
public class ImgActivity extends BaseActivity {

    private ZoomImageView mZoomImageView;

    @Autowired
    public String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_img);
        // Must run before loadPic, or url has not yet been read from the intent when Glide starts.
        ARouter.getInstance().inject(this);
        initView();

        loadPic();
    }

    private void loadPic() {
        showLoadingDialog("正在加载图片...",true);
        // Disk caching is switched off, so each opening fetches the picture again, while the
        // memory cache stays allowed.
        Glide.with(mContext).load(url).
                apply(new RequestOptions().skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.NONE))//不缓存
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        dismissLoadingDialog();
                        ToastUtil.showShort("图片加载失败");
                        // Returning false lets Glide go on with its normal failure handling on the
                        // target after the toast.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        dismissLoadingDialog();
                        // Returning false lets Glide put the drawable into mZoomImageView as
                        // usual; the listener only closes the dialog.
                        return false;
                    }
                })
                .into(mZoomImageView);
    }

    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        ToolbarUtil.initToolbar(this,toolbar);
        //设置透明,并把padding添加标题栏高度
        toolbar.setBackgroundColor(0x00000000);
        toolbar.setNavigationIcon(R.drawable.common_icon_close);
        ToolbarUtil.setImmerse(this);
        ToolbarUtil.setToolbarPadding(this,toolbar);

        mZoomImageView = findViewById(R.id.zoom_iv);
        //图片顶部留出状态栏高度
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mZoomImageView.getLayoutParams();
        layoutParams.setMargins(0,BarUtil.getStatusBarHeight(),0,0);
        // The shared-element name "pic" and the animated close only apply from Lollipop on; below
        // that, this method sets no click listener on the close icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mZoomImageView.setTransitionName("pic");
            toolbar.setNavigationOnClickListener(v -> finishAfterTransition());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Adds nothing to the default key handling.
        return super.onKeyDown(keyCode, event);
    }
}
