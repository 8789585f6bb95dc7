/*
 * Drives the dictionary picker in two ways: through its screen, and through DictionaryDelegate
 * directly. On the screen, a picked row is posted on EventBus and the screen closes. Through the
 * delegate, each request reports through one of its callbacks: a list, an empty answer or a
 * failure message. Answer records whichever callback arrives, so the test can wait on its fields
 * being set.
 */
package com.dallavan.common;

import static com.dallavan.common.CommonTesting.HostActivity;
import static com.dallavan.common.CommonTesting.Posted;
import static com.dallavan.common.CommonTesting.click;
import static com.dallavan.common.CommonTesting.row;
import static com.dallavan.common.CommonTesting.toast;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.loginAs;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.next;
import static com.dallavan.ycsyhlwyy.pub.testing.AppTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.common.activity.common.CommonDictionaryActivity;
import com.dallavan.common.delegate.dictionary.DictionaryCallback;
import com.dallavan.common.delegate.dictionary.DictionaryDelegate;
import com.dallavan.common.model.dictionary.DictionaryChildVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonDictionaryActivityTest {


    @Test
    public void listsTheDictionaryAndReportsTheEntryPicked() {
        ARouter.getInstance().build("/common/DictionaryActivity")
                .withString("dictionaryId", "maritals").withString("toolbarTitle", "婚姻状况").navigation();
        CommonDictionaryActivity dictionary = next(CommonDictionaryActivity.class);
        RecyclerView list = dictionary.findViewById(R.id.recyclerview);
        // The list loads asynchronously, so the test waits until the adapter holds the five
        // entries of the maritals dictionary.
        waitUntil(() -> list.getAdapter().getItemCount() == 5);
        assertEquals("已婚", ((TextView) row(list, 1).findViewById(R.id.item_tv)).getText().toString());

        // Posted registers itself on EventBus in its constructor, so it must exist before the
        // click or the selection event would be missed.
        Posted posted = new Posted();
        click(row(list, 1));
        // The event's data is the picked DictionaryChildVo itself; its CID is the dictionary id
        // the screen was opened with and IDX is the entry's code.
        DictionaryChildVo picked = (DictionaryChildVo) posted.events.get(0).data;
        assertEquals("DictionarySelected", posted.events.get(0).action);
        assertEquals("maritals", picked.CID);
        assertEquals("20", picked.IDX);
        assertTrue(dictionary.isFinishing());
    }

    /** The express companies (a delivery-mode setting of the user's hospital), and a dictionary the server lacks. */
    @Test
    public void theDelegateAnswersExpressCompaniesAndReportsAFailure() {
        loginAs("13800000000");
        Robolectric.buildActivity(HostActivity.class).setup();
        Answer express = new Answer(), missing = new Answer();
        new DictionaryDelegate().getDictionaryById("expressCompany", express);
        new DictionaryDelegate().getDictionaryById("bloodType", missing);
        // The two requests run at the same time, and the wait ends only once each has reached its
        // callback, in whichever order they arrive.
        waitUntil(() -> express.list != null && missing.failure != null);
        assertEquals(3, express.list.size());
        assertEquals("顺丰快递", express.list.get(1).TITLE);
        assertEquals("2", express.list.get(1).IDX);
        assertEquals("字典不存在: bloodType", missing.failure);

        // A null id is answered with a toast, read right after the main looper idles, rather than
        // through the callback.
        new DictionaryDelegate().getDictionaryById(null, express);
        assertEquals("查询字典的名称为空", toast());
    }

    /**
     * Copies a success list so that later changes to the list the delegate passed cannot alter
     * what the test asserts.
     */
    private static class Answer implements DictionaryCallback {
        List<DictionaryChildVo> list;
        String failure;

        @Override
        public void onDictionarySucceed(List<DictionaryChildVo> list) {
            this.list = new ArrayList<>(list);
        }

        @Override
        public void onDictionaryEmpty() {
            // An empty list rather than null lets a wait on list != null end for a dictionary with
            // no entries.
            list = new ArrayList<>();
        }

        @Override
        public void onDictionaryFailed(String message) {
            failure = message;
        }
    }
}
