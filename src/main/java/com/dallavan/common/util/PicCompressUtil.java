/*
 * Copies or re-encodes each input image into the upload directory so it fits a kilobyte limit,
 * returning the new paths in input order. Images already within the limit are byte-copied; larger
 * ones are decoded at screen size and saved as JPEG at falling quality. Another thread can cancel
 * the run through the volatile mStopCompress, which is checked between images, inside both loops
 * and once more at the end.
 */
package com.dallavan.common.util;

import android.graphics.Bitmap;

import com.dallavan.baselib.util.ScreenUtil;
import com.dallavan.common.LocalData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class PicCompressUtil{

	private static final String TAG = "PicCompressUtil";

	/**
	 * Only read in this class, never reset, so whoever sets it must clear it before the next run.
	 */
	public static volatile boolean mStopCompress = false;

	/**
	 * 进行图片压缩
	 * 
	 * @param imgs
	 *            需要压缩的图片集合
	 * @param sizeKb
	 *            压缩后的目标大小（kb）
	 * @return 压缩完成返回压缩完成的图片地址集合,取消压缩或者出错返回null
	 */
	public static String[] compressPic(String[] imgs, int sizeKb) {
		// 计算压缩时间
		long time = System.currentTimeMillis();
		String[] replace;
		try {
			replace = new String[imgs.length];
			File newFile;
			for (int i = 0; i < imgs.length; i++) {
				if (mStopCompress) {
					// Cancelling throws away the paths already produced for earlier images, while
					// the files already written stay on disk.
					return null;
				}
				// The long division happens before the widening to double, so the size is whole
				// kilobytes rounded down: a 1,500-byte file counts as 1.
				double fileSize = new File(imgs[i]).length() / 1024;
				LogUtil.d(TAG, "第" + (i + 1) + "张" + "图片原图大小：" + fileSize + "kb");
				// The output is the name after the last '/', prefixed with the image's index, so
				// inputs that share a file name still get their own output path.
				newFile = new File(LocalData.getPicUploadPath() + i + "_" + imgs[i].substring(imgs[i].lastIndexOf("/") + 1));
				if (fileSize <= sizeKb) {
					// 大小符合要求时直接复制文件
					FileInputStream fis = new FileInputStream(new File(imgs[i]));
					try {
						FileOutputStream fos = new FileOutputStream(newFile);
						try {
							byte[] buffer = new byte[1024];
							int len = 0;
							while ((len = fis.read(buffer)) > 0 && !mStopCompress) {
								fos.write(buffer, 0, len);
							}
						} finally {
							fos.close();
						}
					} finally {
						fis.close();
					}
					replace[i] = LocalData.getPicUploadPath() + i + "_" + imgs[i].substring(imgs[i].lastIndexOf("/") + 1);
				} else {
					// 大于指定大小则压缩
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// 按屏幕尺寸获取图片
					Bitmap bitmap = BitmapUtil.getBitmap(imgs[i], ScreenUtil.getScreenWidth(), ScreenUtil.getScreenHeight());
					int quality = 90;// 压缩质量
					bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
					LogUtil.d(TAG, "第" + (i + 1) + "张" + "图片压缩后大小：" + baos.toByteArray().length / 1024 + "kb");
					// 循环压缩文件到指定大小
					while (quality > 20 && baos.toByteArray().length / 1024 > sizeKb && !mStopCompress) {
						baos.reset();
						quality -= 20;
						if (quality > 0) {
							bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
							LogUtil.d(TAG, "第" + (i + 1) + "张" + "图片压缩后大小：" + baos.toByteArray().length / 1024 + "kb");
						}
					}
					if (!bitmap.isRecycled()) {
						bitmap.recycle();
					}
					FileOutputStream fos = new FileOutputStream(newFile);
					try {
						fos.write(baos.toByteArray());
						fos.flush();
					} finally {
						fos.close();
					}
					replace[i] = LocalData.getPicUploadPath() + i + "_" + imgs[i].substring(imgs[i].lastIndexOf("/") + 1);
				}

			}

			LogUtil.e(TAG, "压缩图片耗时：" + (System.currentTimeMillis() - time) / 1000 + "秒");
			if (mStopCompress) {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return replace;
	}

}
