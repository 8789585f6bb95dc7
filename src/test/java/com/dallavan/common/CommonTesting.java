package com.dallavan.common;

import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.state;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.MD5;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.view.dialog.AlertDialog;
import com.demo.mytooldemo.allbase.base_bean.BaseSendReceiveBean;
import com.demo.mytooldemo.allbase.tool.SPTool;
import com.dallavan.ycsyhlwyy.pub.testing.TestApp;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Steps the common and account tests share: typing, clicking, accounts, the SMS code behind the image captcha. */
public final class CommonTesting {

    private CommonTesting() {
    }

    /** A screen of the common base, for helpers whose host screens are not in the build. */
    public static class HostActivity extends BaseActivity {
    }

    /** Collects what the app posts on EventBus: Events and EventBusTool's beans. */
    public static class Posted {
        public final List<Event> events = new ArrayList<>();
        public final List<String> titles = new ArrayList<>();

        public Posted() {
            EventBus.getDefault().register(this);
        }

        @Subscribe
        public void onEvent(Event event) {
            events.add(event);
        }

        @Subscribe
        public void onBean(BaseSendReceiveBean bean) {
            titles.add(bean.getDistinguishTitle());
        }
    }

    /** A row of a list, laid out as on a phone screen. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** A registered account of the server (password kept as the MD5 hex the app sends). */
    public static JsonObject addUser(String mobile, String password) {
        JsonObject user = new JsonObject();
        user.addProperty("id", state().nextId("users"));
        user.addProperty("mobile", mobile);
        user.addProperty("password", MD5.getMD5(password));
        user.addProperty("realname", "测试用户");
        user.addProperty("idcard", "110101199003071234");
        user.addProperty("hospitalCode", "H001");
        state().table("users").add(user);
        return user;
    }

    /**
     * Clicks a get-code button, answers the image captcha shown for the mobile (what the user
     * reads off the picture) and returns the SMS code the server then sends to it.
     */
    public static String requestSmsCode(View button, String mobile) {
        AlertDialog dialog = answerCaptcha(button, mobile);
        waitUntil(() -> !dialog.isShowing());
        return state().lastSmsCode(mobile);
    }

    /** Clicks a get-code button, types the captcha shown for the mobile into its dialog and confirms. */
    public static AlertDialog answerCaptcha(View button, String mobile) {
        state().captchas.remove(mobile);
        click(button);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        waitUntil(() -> state().captchas.containsKey(mobile));
        ((EditText) dialog.getView(R.id.verify_code_edt)).setText(state().captchas.get(mobile));
        click(dialog.getView(R.id.confirm_tv));
        return dialog;
    }
}
