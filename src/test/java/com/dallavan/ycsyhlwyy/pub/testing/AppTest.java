package com.dallavan.ycsyhlwyy.pub.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.common.LocalData;
import com.dallavan.common.model.LoginUserVo;
import com.demo.mytooldemo.allbase.tool.SPTool;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import server.ServerState;

/** What the tests share: waiting for the network, following navigation, a logged-in user. */
public final class AppTest {

    private AppTest() {
    }

    public static ServerState state() {
        return TestApp.server().state();
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Lets pending work (requests, posted runnables) finish for the given time. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitUntil(() -> System.currentTimeMillis() >= end);
    }

    /**
     * The next activity of the expected class the app started, created and resumed (screens started
     * meanwhile by other threads' answers, such as the main screen again, are passed over).
     */
    public static <T extends Activity> T next(Class<T> expected) {
        Intent[] intent = new Intent[1];
        waitUntil(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && intent[0].getComponent() != null && expected.getName().equals(intent[0].getComponent().getClassName()));
        return Robolectric.buildActivity(expected, intent[0]).setup().get();
    }

    /** Opens a route as the app does and returns its screen. */
    public static <T extends Activity> T open(String path, Class<T> expected) {
        ARouter.getInstance().build(path).navigation();
        return next(expected);
    }

    /** The state the app keeps after a login (what LoginActivity stores), for a user of the server. */
    public static LoginUserVo loginAs(String mobile) {
        JsonObject user = state().userByMobile(mobile);
        ServerState.Session session = state().newSession(user);
        LoginUserVo userVo = JSON.parseObject(user.toString(), LoginUserVo.class);
        userVo.token = session.token;
        userVo.sn = session.sn;
        LocalData.setLoginUser(userVo);
        SPTool.getInstance().put("token", userVo.token);
        SPTool.getInstance().put("sn", userVo.sn);
        LocalData.setLogin(true);
        LocalData.setLoginMobile(userVo.mobile);
        return userVo;
    }
}
