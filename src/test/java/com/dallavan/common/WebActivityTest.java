/*
 * Drives the web screen under Robolectric. A page opened by route or by intent loads its URL and
 * keeps the caller's title, and the page's file chooser is answered from the album, from the
 * camera or from a multi-picture picker. Each test takes the WebView's chrome client from its
 * shadow and calls onShowFileChooser itself in the page's place. Its ValueCallback writes into a
 * one-slot array, so the test can read what the screen handed back. The started intent has to be
 * captured before a result is fed back, either through receiveResult or through a direct
 * onActivityResult or onRequestPermissionsResult call.
 */
package com.dallavan.common;

import static com.dallavan.common.CommonTesting.click;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.next;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.common.activity.common.CommonPictureSelectWebActivity;
import com.dallavan.common.activity.common.WebActivity;
import com.dallavan.common.util.HttpUrlUtil;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    /**
     * Grants the camera permission and both storage permissions up front, so the album and camera
     * choices open at once without a system prompt. The permission test denies the camera again
     * after this runs.
     */
    @Before
    public void setUp() throws ReflectiveOperationException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void showsThePageUnderTheCallersTitleAndHandsItAPictureFromTheAlbum() {
        String url = HttpUrlUtil.getBaseHttpUrl() + "/#/protocal?key=US_privacy_protect";
        // Navigates by route with the title and URL as string extras. next(...) then picks up the
        // activity that this navigation started.
        ARouter.getInstance().build("/common/WebActivity").withString("title", "隐私保护协议").withString("url", url).navigation();
        WebActivity web = next(WebActivity.class);
        WebView view = web.findViewById(R.id.web_view);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        WebChromeClient page = shadowOf(view).getWebChromeClient();
        // The page reports its own title, but the assertion below expects the caller's title to
        // stay in the title bar.
        page.onReceivedTitle(view, "protocal");
        assertEquals("隐私保护协议", ((TextView) web.findViewById(R.id.title_tv)).getText().toString());

        // the page's file input: album
        Uri[][] chosen = new Uri[1][];
        // The third argument is null FileChooserParams, so the screen must not need the page's
        // accept types. The array slot is used because a lambda can only capture effectively final
        // locals.
        page.onShowFileChooser(view, uris -> chosen[0] = uris, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Choosing the album in the dialog should start a pick activity for a result, not answer
        // the callback at once.
        click(dialog.findViewById(R.id.tv_album_dialog_album_camera));
        ShadowActivity.IntentForResult pick = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri picture = Uri.parse("content://media/external/images/media/7");
        // receiveResult delivers the result to the activity with the request code it started with.
        // The data URI must then arrive as the callback's only element.
        shadowOf(web).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        assertArrayEquals(new Uri[]{picture}, chosen[0]);

        // a cancelled chooser answers the page with nothing, so it can ask again
        chosen[0] = new Uri[0];
        page.onShowFileChooser(view, uris -> chosen[0] = uris, null);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel_dialog_album_camera));
        assertNull(chosen[0]);
    }

    /** The camera app can outlive the page's screen: its photo comes back to the recreated screen. */
    @Test
    public void takesBackThePhotoAfterTheScreenWasRecreatedMeanwhile() {
        // as on a phone, the app's external files lie in the shared storage
        Path storage = RuntimeEnvironment.getTempDirectory().create("storage");
        // Both the external storage directory and the public directory point at one temp folder,
        // so any capture file the screen creates there is writable.
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", HttpUrlUtil.getBaseHttpUrl() + "/#/feedback");
        // setup() runs create, start and resume. The controller is kept because recreate() must
        // replace this very activity.
        ActivityController<WebActivity> controller = Robolectric.buildActivity(WebActivity.class, open).setup();
        WebView view = controller.get().findViewById(R.id.web_view);
        // The callback is empty: this test only checks that the photo's return does not fail after
        // recreation.
        shadowOf(view).getWebChromeClient().onShowFileChooser(view, uris -> { }, null);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera_dialog_album_camera));
        ShadowActivity.IntentForResult camera = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());

        // recreate() destroys the activity and builds a new one, and controller.get() now returns
        // it. The result goes to the new instance with the old request code and null data. No
        // assertion follows, so the test passes as long as nothing throws.
        controller.recreate();
        controller.get().onActivityResult(camera.requestCode, Activity.RESULT_OK, null);
    }

    /** Without the camera permission the camera opens only after the user allows it, and its photo reaches the page. */
    @Test
    public void asksForTheCameraBeforeOpeningItAndHandsThePageThePhotoOnceAllowed() {
        Path storage = RuntimeEnvironment.getTempDirectory().create("storage");
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        // Denying the camera here overrides the grant made in setUp for this test only.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", HttpUrlUtil.getBaseHttpUrl() + "/#/feedback");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, open).setup().get();
        WebView view = web.findViewById(R.id.web_view);
        Uri[][] chosen = new Uri[1][];
        shadowOf(view).getWebChromeClient().onShowFileChooser(view, uris -> chosen[0] = uris, null);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera_dialog_album_camera));
        // the system's question is all that opened: no camera yet, and the page still waits
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(web).getNextStartedActivityForResult().intent.getAction());
        // Once the permission-request intent has been taken, nothing else was started, so the
        // camera must wait for the answer.
        assertNull(shadowOf(web).getNextStartedActivityForResult());
        assertNull(chosen[0]);
        // The recorded request gives the request code and the permission list that are fed back to
        // the screen unchanged.
        ShadowActivity.PermissionsRequest ask = shadowOf(web).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, ask.requestedPermissions);

        // the user allows it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The grant is set on the application before the callback, so a later permission check
        // inside the screen also passes.
        web.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult camera = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        shadowOf(web).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals(1, chosen[0].length);
        // The camera returned no data, so the single URI is built by the screen itself as a
        // content URI under this provider authority.
        assertEquals("com.dallavan.ycsyhlwyy.pub.provider", chosen[0][0].getAuthority());
    }

    @Test
    public void handsThePagePhotosFromThePickerUnderPathsWithoutChinese() throws Exception {
        String url = HttpUrlUtil.getBaseHttpUrl() + "/#/feedback";
        // This route opens the picture-select variant, whose chooser starts the multi-picture
        // picker at once, with no album/camera dialog.
        ARouter.getInstance().build("/common/picSelectWebActivity").withString("url", url).navigation();
        CommonPictureSelectWebActivity web = next(CommonPictureSelectWebActivity.class);
        WebView view = web.findViewById(R.id.web_view);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());

        Uri[][] chosen = new Uri[1][];
        shadowOf(view).getWebChromeClient().onShowFileChooser(view, uris -> chosen[0] = uris, null);
        ShadowActivity.IntentForResult picker = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(MatisseActivity.class.getName(), picker.intent.getComponent().getClassName());
        // The picker is asked for at most 6 pictures.
        assertEquals(6, picker.intent.getIntExtra(MatisseActivity.EXTRA_MAX_SELECTABLE, 0));

        // The file name holds Chinese characters, and the test checks that the name handed to the
        // page no longer contains them.
        File photo = new File(web.getCacheDir(), "就诊单.jpg");
        Files.write(photo.toPath(), "jpeg bytes".getBytes(StandardCharsets.UTF_8));
        Intent result = new Intent().putStringArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION_PATH,
                new ArrayList<>(Collections.singletonList(photo.getPath())));
        shadowOf(web).receiveResult(picker.intent, Activity.RESULT_OK, result);

        // The URIs arrive asynchronously, so the test polls until the callback has fired.
        waitUntil(() -> chosen[0] != null);
        assertEquals(1, chosen[0].length);
        assertEquals("com.dallavan.ycsyhlwyy.pub.provider", chosen[0][0].getAuthority());
        assertFalse(chosen[0][0].getPath().contains("就诊单"));
        // The copy lies in the store directory under the URI's last path segment. It has the same
        // bytes as the picked file.
        File copy = new File(LocalData.getStoreDir(), chosen[0][0].getLastPathSegment());
        assertEquals("jpeg bytes", new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8));
    }
}
