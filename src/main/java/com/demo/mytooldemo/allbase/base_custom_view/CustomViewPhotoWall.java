/*
 * Shows a grid of square image cells built from a list of image paths, with an add cell after them
 * and a delete icon in the top-right corner of each image cell. Callers change the path list with
 * the add, clear and remove methods, then call rehresh. rehresh rebuilds the children from the
 * list, loads each image with Glide and appends the add cell while the count is under totalCount.
 * onMeasure sizes the square cells from the width and column count. onLayout places the first
 * mImageViewCount children row by row, then appends fresh delete icons after them. Clicks on the
 * add cell, an image or a delete icon go to PhotoWallClickListener, which gets the image's list
 * position.
 */
package com.demo.mytooldemo.allbase.base_custom_view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.demo.mytooldemo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态图片墙效果，支持后台获得的图片规则重新放置摆设.。
 * 全部自定义完毕.
 */
public class CustomViewPhotoWall extends ViewGroup {
    /**
     * Paths shown by the grid, in display order; an entry's index is the position reported on
     * clicks.
     */
    private List<String> imagePathList;
    private int customIvMarginLeft = 0;
    private int customIvMarginRight = 0;
    private int customIvMarginTop = 0;
    private int customIvMarginBottom = 0;
    private int customIvBackgroundResource = 0;
    private int oneLineCount = 3;
    private int totalCount = 3;
    /**
     * Number of grid children: the image cells plus the add cell when present. Children at or
     * after this index are delete icons made in onLayout.
     */
    private int mImageViewCount;
    private int mMeasuredWidth;
    private ImageView mAddImageView;
    private int mMeasuredHeight;
    private int imageViewWidth = 0;
    private int imageViewHeight = 0;
    private int addIvImageResource = 0;
    private int deleteIvImageResource = 0;
    private int customIvdeleteWidth = 50;
    private int customIvdeleteHeight = 50;
    /**
     * True when the last grid child is the add cell, which gets no delete icon.
     */
    private boolean isAddIv = false;
    private Context context;
    private PhotoWallClickListener photoWallClickListener;

    public CustomViewPhotoWall(Context context) {
        this(context, null);
    }

    public CustomViewPhotoWall(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomViewPhotoWall(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initNew(context, attrs, defStyleAttr);
    }

    public CustomViewPhotoWall(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this(context, attrs, defStyleAttr);
    }

    private void initNew(Context context, AttributeSet attrs, int defStyleAttr) {
        imagePathList = new ArrayList<>();
        this.context = context;
        //初始化添加ImageView
        mAddImageView = new ImageView(context);
        // Until rehresh runs, the add cell is the only child, which matches mImageViewCount = 1.
        addView(mAddImageView);
        isAddIv = true;
        //初始化ImageView数量
        mImageViewCount = 1;
        //初始化设置
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MyCustomViewPhotoWall);
        addIvImageResource = typedArray.getResourceId(R.styleable.MyCustomViewPhotoWall_myAddIvImageResource, R.mipmap.my_icon_add);
        deleteIvImageResource = typedArray.getResourceId(R.styleable.MyCustomViewPhotoWall_myDeleteIvImageResource, R.mipmap.my_icon_delete_red);
        customIvBackgroundResource = typedArray.getResourceId(R.styleable.MyCustomViewPhotoWall_myCustomIvBackgroundResource, R.color.my_color_gray_cc);
        // Only the left margin is read as a dimension; top, right, bottom and the delete icon size
        // are read as plain integers, with defaults of the x10 dimension in pixels or 50.
        customIvMarginLeft = (int) typedArray.getDimension(R.styleable.MyCustomViewPhotoWall_myCustomIvMarginLeft, context.getResources().getDimensionPixelOffset(R.dimen.x10));
        customIvMarginTop = typedArray.getInteger(R.styleable.MyCustomViewPhotoWall_myCustomIvMarginTop, context.getResources().getDimensionPixelOffset(R.dimen.x10));
        customIvMarginRight = typedArray.getInteger(R.styleable.MyCustomViewPhotoWall_myCustomIvMarginRight, context.getResources().getDimensionPixelOffset(R.dimen.x10));
        customIvMarginBottom = typedArray.getInteger(R.styleable.MyCustomViewPhotoWall_myCustomIvMarginBottom, context.getResources().getDimensionPixelOffset(R.dimen.x10));
        customIvdeleteWidth = typedArray.getInteger(R.styleable.MyCustomViewPhotoWall_myCustomIvdeleteWidth, 50);
        customIvdeleteHeight = typedArray.getInteger(R.styleable.MyCustomViewPhotoWall_myCustomIvdeleteHeight, 50);
        oneLineCount = typedArray.getInteger(R.styleable.MyCustomViewPhotoWall_myOneLineCount,3);
        // A missing attribute gives 10 here, replacing the field's initial 3.
        totalCount = typedArray.getInteger(R.styleable.MyCustomViewPhotoWall_myTotalCount,10);
        //添加默认图片设置
        mAddImageView.setImageResource(addIvImageResource);
        mAddImageView.setBackgroundResource(customIvBackgroundResource);
        mAddImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (photoWallClickListener != null) {
                    photoWallClickListener.addIvClick();
                }
            }
        });
        //使用完毕注意回收。
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mMeasuredWidth = getMeasuredWidth();
        mMeasuredHeight = getMeasuredHeight();
        int widthSpec = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpec = MeasureSpec.getSize(heightMeasureSpec);

        int viewGroupWidth = 0;
        int viewGroupHeight = 0;
        //定义ImageView控件的宽高和间距

        imageViewWidth = imageViewHeight = (mMeasuredWidth - customIvMarginLeft * oneLineCount - customIvMarginRight) / oneLineCount;
        viewGroupWidth = (customIvMarginLeft + imageViewWidth) * oneLineCount + customIvMarginRight;
        // Rows are list size / columns + 1, enough for the images plus the add cell: 4 paths give
        // 2 rows, so the height is (346 + 10) * 2 + 10 = 722 and the width is (10 + 346) * 3 + 10
        // = 1078.
        viewGroupHeight = (imageViewHeight + customIvMarginTop) * ((imagePathList.size() / oneLineCount) + 1) + customIvMarginBottom;
        //判断情况
        if (getLayoutParams().width == LayoutParams.WRAP_CONTENT && getLayoutParams().height == LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(viewGroupWidth, viewGroupHeight);
        } else if (getLayoutParams().width == LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(viewGroupWidth, heightSpec);
        } else if (getLayoutParams().height == LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(widthSpec, viewGroupHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        /**知识点记录：
         * 表达式：       (mMeasuredWidth-customIvMarginLeft*oneLineCount-customIvMarginRight)/oneLineCount
         * 表达式的含义解析： mMeasuredWidth 父控件的宽度
         *                  oneLineCount每行的ImageView数量
         *                  customIvMarginLeft子控件距离父控件左边距离
         *                  customIvMarginRight子控件距离父控件右边距离
         * 表达式计算：      子控件的宽度
         */
        imageViewWidth = imageViewHeight = (mMeasuredWidth - customIvMarginLeft * oneLineCount - customIvMarginRight) / oneLineCount;
        //一行最少3个ImageView
        if (oneLineCount < 3) {
            // The raised values stay in the fields, so later measure passes use them too.
            oneLineCount = 3;
        }
        if (totalCount < oneLineCount) {
            totalCount = oneLineCount;
        }
        // Delete icons from an earlier layout pass are dropped before this pass adds its own.
        removeViewsInLayout(mImageViewCount, getChildCount() - mImageViewCount);
        //设置图片位置
        for (int i = 0; i < mImageViewCount; i++) {
            // Cells run left to right and then wrap; index 4 with 3 columns is column 1, row 1.
            int columu = i % oneLineCount;//第几列
            int row = i / oneLineCount;//第几行
            //子控件布局（左，上，右，下）
            View view = getChildAt(i);
            // Each cell has a left margin before it and a top margin above it; column 1, row 0
            // with a 346 cell and margins of 10 spans left 366, top 10, right 712, bottom 356. The
            // right margin is used only in sizing.
            view.layout(
                    columu * imageViewWidth + customIvMarginLeft * (columu + 1),
                    customIvMarginTop * (row + 1) + row * imageViewHeight,
                    imageViewWidth * (columu + 1) + customIvMarginLeft * (columu + 1),
                    customIvMarginTop * (row + 1) + (row + 1) * imageViewHeight
            );
            // When present, the add cell is the last grid child, so it is skipped here.
            if (i == mImageViewCount - 1 && isAddIv){
                break;
            }
            //牵扯顺序，这里要用new的方式初始化控件
            ImageView deleteImage = new ImageView(context);
            // Index -1 appends the icon after every grid child, so the grid keeps the indices
            // below mImageViewCount and the next pass can remove the icons from that index on.
            addViewInLayout(deleteImage, -1, generateDefaultLayoutParams());
            deleteImage.setImageResource(deleteIvImageResource);
            // The icon sits in the cell's top-right corner: for the cell above, with a 50 by 50
            // icon, it spans 662, 10 to 712, 60.
            deleteImage.layout(
                    imageViewWidth * (columu + 1) + customIvMarginLeft * (columu + 1) - customIvdeleteWidth,
                    customIvMarginTop * (row + 1) + row * imageViewHeight,
                    imageViewWidth * (columu + 1) + customIvMarginLeft * (columu + 1),
                    customIvMarginTop * (row + 1) + row * imageViewHeight + customIvdeleteHeight
            );
            // rehresh adds image views in list order, so grid child i shows list entry i and this
            // is its list index.
            final int position = i;
            deleteImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (photoWallClickListener != null) {
                        photoWallClickListener.deleteClick(position);
                    }
                }
            });
        }
    }



    /**
     * 更新数据接口
     * 1:清空一切数据
     * 2:存储添加的Vie的数据
     * 3:调用刷新view,去赋值.
     *
     */
    public void addImagePathList(String pathUrl){
        if (imagePathList ==null) {
            imagePathList = new ArrayList<>();
        }
        // Only appends; the grid changes when rehresh runs. A null path is kept and later shown as
        // the launcher icon.
        imagePathList.add(pathUrl);
    }
    public void addAllImagePathList(List<String> pathList){
        if (imagePathList ==null) {
            imagePathList = new ArrayList<>();
        }
        // A null argument leaves the list as it is; otherwise the list is replaced, not extended.
        if (pathList != null) {
            imagePathList.clear();
            imagePathList.addAll(pathList);
        }
    }

    public void clearImagePathList(){
        if (imagePathList !=null) {
            imagePathList.clear();
        }
    }
    public void removeImagePathListPosition(int position){
        // Positions at or past the end are ignored.
        if (imagePathList !=null && imagePathList.size() > position) {
            imagePathList.remove(position);
        }
    }
    public void rehresh(){
        //去除所有的View
        if (imagePathList !=null) {
            // This also removes the add cell and the delete icons; the add cell is added again
            // below as needed.
            removeAllViews();
            if (imagePathList.size() > 0) {
                isAddIv = false;
                //判断数量，不能大于这个总个数
                if (totalCount < imagePathList.size()) {
                    // With more paths than totalCount, only the add cell is shown and the list
                    // itself is left unchanged.
                    Toast.makeText(context, "所选图片最多" + totalCount + "个", Toast.LENGTH_SHORT).show();
                    addView(mAddImageView);
                    isAddIv = true;
                    mImageViewCount = getChildCount();
                    invalidate();
                    return;
                }
                //重新布局
                for (int i = 0; i < imagePathList.size(); i++) {
                    String imgUrl = "";
                    if (imagePathList.get(i) ==null) {
                        imgUrl ="";
                    } else {
                        imgUrl = imagePathList.get(i);
                    }
                    ImageView iv = new ImageView(context);
                    addView(iv);
                    RequestManager manager = Glide.with(context);
                    Object model = imgUrl;
                    // An empty or null path loads the launcher icon instead.
                    if (TextUtils.isEmpty(imgUrl)) {
                        model = R.mipmap.my_ic_launcher;
                    }
                    manager.load(model).into(iv);
                    iv.setBackgroundResource(customIvBackgroundResource);
                    final int position = i;
                    iv.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (photoWallClickListener != null) {
                                photoWallClickListener.generalPictureClick(imagePathList, position);
                            }
                        }
                    });
                }
                //最后重新加上增加的ImageView
                if (getChildCount() < totalCount) {
                    addView(mAddImageView);
                    isAddIv = true;
                }
            } else {
                //最后重新加上增加的ImageView
                addView(mAddImageView);
                isAddIv = true;
            }
            //刷新view数量
            mImageViewCount = getChildCount();
            invalidate();
        }
    }

    public List<String> getImagePathList(){
        // Returns the field itself, so changes made through it appear on the next rehresh.
        return imagePathList;
    }




    public interface PhotoWallClickListener {
        void deleteClick(int position);//删除

        void addIvClick();//添加

        void generalPictureClick(List<String> imagePathList, int position);
    }

    public void setOnPhotoWallClickListener(PhotoWallClickListener listener) {
        photoWallClickListener = listener;
    }
}
