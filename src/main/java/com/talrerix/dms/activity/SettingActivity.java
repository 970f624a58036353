package com.talrerix.dms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talrerix.dms.R;
import com.talrerix.dms.common.utils.ViewUtils;

/**
 * Settings, opened from the my tab: feedback and log out. Logging out clears the session and goes
 * back to the my tab, which then shows no user.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initToolBar();
        setTitle(R.string.setting_title);
        findView(R.id.tv_feedback).setOnClickListener(this);
        findView(R.id.tv_logout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_feedback:
                startActivity(new Intent(this, FeedBackActivity.class));
                break;
            case R.id.tv_logout:
                ViewUtils.logout(this);
                finish();
                break;
        }
    }
}
