/*
 * Sets up the points shop screen with its layout, toolbar and title. initView has no body, so the
 * screen shows only what the layout defines.
 */
package com.talrerix.dms.activity;

import android.os.Bundle;

import com.talrerix.dms.R;

public class ScoreShopActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.score_shop);
        initToolBar();
        setTitle(R.string.score_shop);
        initView();
    }


    private void initView() {


    }
}
