/*
 * Search screen with a fixed layout: a toolbar with back navigation, a RecyclerView, and a
 * SearchView built from the options menu. Every text change is forwarded to onQuery, submit adds
 * nothing, and getHint supplies the placeholder. Some styling reaches private SearchView and
 * TextView fields by reflection, and if those fields cannot be found or accessed, only those
 * tweaks are skipped.
 */
package com.dallavan.common.activity.base;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.common.R;

import java.lang.reflect.Field;

/**
 * 搜索界面
 */
public abstract class BaseSearchActivity extends BaseActivity {

    /**
     * Declares its own mToolbar, which hides the BaseActivity field of the same name, so
     * BaseActivity's initToolbar writes the other field.
     */
    protected Toolbar mToolbar;
    protected RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_search);
        initBaseView();
    }

    /**
     * Runs from onCreate right after setContentView. The toolbar must be set as the support action
     * bar before getSupportActionBar is called, or that call returns null.
     */
    protected void initBaseView() {
        mToolbar = findViewById(R.id.toolbar);
        mRecyclerView = findViewById(R.id.recyclerview);
        setSupportActionBar(mToolbar);
        //给左上角图标的左边加上一个返回的图标
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationIcon(R.drawable.base_back_black);
        mToolbar.setNavigationOnClickListener(view -> finish());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.common_menu_search, menu);
        MenuItem menuItem = menu.findItem(R.id.item_search);
        SearchView searchView = (SearchView) menuItem.getActionView();
        //设置输入条样式
        SearchView.SearchAutoComplete edt_search = searchView.findViewById(R.id.search_src_text);
        edt_search.setHintTextColor(ContextCompat.getColor(mContext, R.color.text_hint));
        edt_search.setHint(getHint());
        edt_search.setTextSize(16);
        edt_search.setTextColor(ContextCompat.getColor(mContext, R.color.text_primary));
        searchView.setIconifiedByDefault(true);
        // Expands the search field at once instead of showing only the icon.
        searchView.onActionViewExpanded();
        //监听输入事件
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            // Called on each keystroke, including clearing, so onQuery may receive an empty
            // string; returning false keeps the default handling.
            @Override
            public boolean onQueryTextChange(String query) {
                BaseSearchActivity.this.onQuery(query);
                return false;
            }
        });
        // Removes the background of the private mSearchPlate view, then sets the cursor drawable
        // through a field declared four superclasses above the search text's class. A missing
        // field or denied access only prints a stack trace, and the menu still builds.
        try {
            //去掉底部下划线
            Field field = searchView.getClass().getDeclaredField("mSearchPlate");
            field.setAccessible(true);
            View v = (View) field.get(searchView);
            v.setBackground(null);

            //设置游标的颜色
            Field mCursorDrawableRes = edt_search.getClass().getSuperclass().getSuperclass().getSuperclass().getSuperclass().getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(edt_search, R.drawable.common_edt_cursor);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        /**
         * 去掉SearchView 左右的 margin
         */
        LinearLayout linearLayout = searchView.findViewById(R.id.search_edit_frame);
        // Removes the edit frame's side margins so the field spans the toolbar; the cast requires
        // margin layout params.
        ViewGroup.MarginLayoutParams lp= (ViewGroup.MarginLayoutParams) linearLayout.getLayoutParams();
        lp.leftMargin=0;
        lp.rightMargin=0;
        linearLayout.setLayoutParams(lp);

        return super.onCreateOptionsMenu(menu);
    }

    protected abstract String getHint();

    protected abstract void onQuery(String query);
}
