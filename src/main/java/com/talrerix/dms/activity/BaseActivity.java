package com.talrerix.dms.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.talrerix.dms.R;
import com.talrerix.dms.common.DataCallBack;
import com.talrerix.dms.common.utils.ApiConfig;
import com.talrerix.dms.common.utils.TBY;
import com.talrerix.dms.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the app's screens: the title bar, a loading dialog and view lookup.
 */
public class BaseActivity extends AppCompatActivity {

    protected Activity mActivity;
    protected Toolbar mToolbar;
    private LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
    }

    /**
     * Sets up the title bar with a back arrow that closes the screen; setTitle then shows the
     * title in it. Call after setContentView. The bar is the layout's view R.id.toolbar; a layout
     * without one gets a bar added above its content.
     */
    protected void initToolBar() {
        mToolbar = findViewById(R.id.toolbar);
        if (mToolbar == null) {
            mToolbar = addToolbar();
        }
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Puts a new title bar and the current content into a vertical layout.
     */
    private Toolbar addToolbar() {
        ViewGroup content = findViewById(android.R.id.content);
        Toolbar toolbar = (Toolbar) getLayoutInflater().inflate(R.layout.base_activity_toolbar, content, false);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(toolbar);
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            content.removeViewAt(0);
            column.addView(child, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        content.addView(column, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return toolbar;
    }

    /**
     * The cast is unchecked. A wrong T fails with ClassCastException at the caller's assignment.
     */
    protected <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    protected void showLoading() {
        if (isFinishing()) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        mLoadingDialog.show();
    }

    protected void hideLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Asks the server for the member-level pop-up of a page (SHOW_DIALOG). type names the page (2
     * is the cart), amount the money involved on it, goodsId the goods shown, "" for none. The
     * answer's data is a ShowDialogMsgBean.
     */
    public void getDialogMsg(int type, String amount, String goodsId, DataCallBack callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        params.put("amount", amount);
        params.put("goodsId", goodsId);
        TBY.http().get(ApiConfig.SHOW_DIALOG, params, callBack);
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        super.onDestroy();
    }
}
