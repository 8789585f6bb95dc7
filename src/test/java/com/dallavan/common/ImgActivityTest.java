/*
 * Opens the full-screen picture screen twice. The first URL is one the server serves, and there
 * the zoom view gets a drawable and no toast appears. The second points at a local port with
 * nothing listening, and there a load-failure toast is expected.
 */
package com.dallavan.common;

import static com.dallavan.common.CommonTesting.toast;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.next;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.waitUntil;
import static org.junit.Assert.assertNull;

import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.common.activity.common.ImgActivity;
import com.dallavan.common.util.HttpUrlUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImgActivityTest {


    @Test
    public void showsThePictureFullScreenAndSaysWhenItCannot() {
        ARouter.getInstance().build("/common/ImgActivity")
                .withString("url", HttpUrlUtil.getBaseHttpUrl() + "/api/securityCodeImage/getCheckCodeImg?phoneNo=13800000000").navigation();
        ImgActivity img = next(ImgActivity.class);
        ImageView picture = img.findViewById(R.id.zoom_iv);
        // The picture loads asynchronously, so the test polls for the drawable before checking
        // that no toast was shown.
        waitUntil(() -> picture.getDrawable() != null);
        assertNull(toast());

        // a picture that can't be fetched (nothing answers there)
        ARouter.getInstance().build("/common/ImgActivity").withString("url", "http://127.0.0.1:1/none.png").navigation();
        next(ImgActivity.class);
        waitUntil(() -> "图片加载失败".equals(toast()));
    }
}
