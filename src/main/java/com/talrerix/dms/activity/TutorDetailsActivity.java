/*
 * Shows a tutor's profile and lets the user go on to the next registration step with that tutor.
 * init asks the presenter for the registration agreement, which arrives in onLoad, and calls
 * Selecttutor, which fetches the tutor by id over HTTP. Selecttutor then fills the avatar, name,
 * gender icon, tag cloud, photo grid and an HTML introduction. onClick reads three pieces of state
 * filled by these steps: the agree toggle, the tutor map and the agreement. Continuing needs the
 * toggle on and a non-empty tutor map, and the agreement link opens only after the agreement has
 * been stored.
 */
package com.talrerix.dms.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrerix.dms.R;
import com.talrerix.dms.adapter.PhototWallAdapter;
import com.talrerix.dms.common.utils.AnalyticalJSON;
import com.talrerix.dms.common.utils.ApiConfig;
import com.talrerix.dms.common.utils.MyGridView;
import com.talrerix.dms.common.utils.ViewUtils;
import com.talrerix.dms.domain.model.Agreement;
import com.talrerix.dms.domain.model.VersionInfo;
import com.talrerix.dms.domain.netservice.response.BaseResponse;
import com.talrerix.dms.presenter.CheckVersionPresenter;
import com.talrerix.dms.presenter.impl.CheckVersionPresenterImpl;
import com.talrerix.dms.view.CircleImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class TutorDetailsActivity  extends BaseActivity implements View.OnClickListener , CheckVersionPresenter.CheckVersionView {
    CircleImageView daoshi_img;
    ImageView daoshi_sex;
    TextView daoshi_name;
    TagFlowLayout id_flowlayout;
    WebView daoshi_web;
    MyGridView daoshi_grid;
    Button butselect_ok;
    ImageView select_ok;
    TextView tanbayexieyi;

    String inviteCode;

    /**
     * Agree toggle state; flipped by the select_ok button and checked before moving on.
     */
    boolean isselect = false;
    /**
     * Stays empty until a successful tutor response replaces it, and onClick treats empty as not
     * loaded.
     */
    HashMap<String, String> data_list = new HashMap<>();

    private CheckVersionPresenter mCheckVersionPresenter;
    /**
     * Stays null until onLoad receives a response with code 1.
     */
    private Agreement agreementData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tutordetails);
        initToolBar();
        setTitle("注册/查看导师资料");
        init();
    }

    public void init() {
        mCheckVersionPresenter = new CheckVersionPresenterImpl(this, this);
        mCheckVersionPresenter.loadUrl("1");

        String id = getIntent().getStringExtra("id");
        // The invite code is kept only to be forwarded to the next registration step.
        inviteCode = getIntent().getStringExtra("code");
        daoshi_img = (CircleImageView) findViewById(R.id.daoshi_img);
        daoshi_sex = findViewById(R.id.daoshi_sex);
        select_ok = findViewById(R.id.select_ok);
        daoshi_name = (TextView) findViewById(R.id.daoshi_name);
        tanbayexieyi = findViewById(R.id.tanbayexieyi);
        id_flowlayout = findViewById(R.id.id_flowlayout);
        daoshi_grid = (MyGridView) findViewById(R.id.daoshi_grid);
        daoshi_web = findViewById(R.id.daoshi_web);
        butselect_ok = findViewById(R.id.butselect_ok);
        select_ok.setOnClickListener(this);
        butselect_ok.setOnClickListener(this);
        tanbayexieyi.setOnClickListener(this);
        WebSettings webSettings = daoshi_web.getSettings();
        // 允许js自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置自适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDisplayZoomControls(false);//隐藏原生的缩放控件

        //支持js
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);//禁止访问文件

        webSettings.setBuiltInZoomControls(true);//设置support zoom
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setSupportZoom(false);
        // Only on API levels 11 through 16 is the named JavaScript interface removed.
        if (Build.VERSION.SDK_INT > 10 && Build.VERSION.SDK_INT < 17) {
            fixWebView();
        }
        Selecttutor(id);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.select_ok://同意按钮
                // Each tap flips isselect and swaps the image between the agreed and not-agreed
                // icons.
                if (isselect == false) {
                    select_ok.setImageResource(R.mipmap.btn_agree);
                    isselect = true;
                } else {
                    select_ok.setImageResource(R.mipmap.btn_notagree);
                    isselect = false;
                }
                break;
            case R.id.butselect_ok:
                if (isselect == true) {
                    // With the toggle on but no tutor data loaded yet, the tap does nothing.
                    if (data_list == null || data_list.size() == 0) {
                    } else {

                        Log.e("wh","导师ID==="+data_list.get("id")+"===导师邀请码=="+inviteCode);
                        // The next step receives the invite code from the intent and the tutor id
                        // from the loaded data.
                        startActivity(new Intent(this, RegisterStep2Activity.class).putExtra("inviteCode",inviteCode).putExtra("teacherId", data_list.get("id")));
                    }
                } else {
                    ViewUtils.showToastError("请同意注册协议");
                }
                break;
            case R.id.tanbayexieyi://注册协议
                // Before the agreement has arrived, this tap does nothing.
                if (agreementData == null) {
                    break;
                }
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("title", getString(R.string.register_agreement_title));
                intent.putExtra("content", agreementData.getContent());
                startActivity(intent);
                break;
        }
    }

    public void Selecttutor(String id) {
        // Sends a GET with teacherId as the only parameter; a failure shows a load-error toast and
        // leaves data_list unchanged.
        OkHttpUtils
                .get()
                .url(ApiConfig.DaoShiContext)
                .addParams("teacherId", id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("wh", "===" + e.getLocalizedMessage());
                        ViewUtils.showToastError(R.string.failed_load_data);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("wh", response);
                        HashMap<String, String> all_list = AnalyticalJSON.getHashMap(response);
                        // Only code "1" counts as success; any other code shows the server's
                        // message field as a toast.
                        if (all_list.get("code").equals("1")) {
                            // The "data" field holds the tutor object, parsed again into its own
                            // map.
                            data_list = AnalyticalJSON.getHashMap(all_list.get("data"));

                            // The placeholder shows while loading and on error; the loaded
                            // drawable is set directly on the circular view.
                            Glide.with(TutorDetailsActivity.this).load(data_list.get("headImg")).error(R.mipmap.place_holder).placeholder(R.mipmap.place_holder).into(new SimpleTarget<GlideDrawable>() {
                                @Override
                                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                    daoshi_img.setImageDrawable(resource);
                                }
                            });

                            daoshi_name.setText(data_list.get("nickname"));

                            // Gender "1" shows the male icon; any other value, including a missing
                            // one, shows the female icon.
                            if ("1".equals(data_list.get("gender"))) {
                                daoshi_sex.setImageResource(R.mipmap.icon_sex_man);
                            } else {
                                daoshi_sex.setImageResource(R.mipmap.icon_sex_woman);
                            }

                            // Spaces are removed before splitting, so "math, art,music" becomes
                            // "math", "art" and "music".
                            List<String> taglist = Arrays.asList(data_list.get("tags").replace(" ", "").split(","));
                            Log.e("wh", "" + taglist);

                            id_flowlayout.setAdapter(new TagAdapter<String>(taglist) {
                                @Override
                                public View getView(FlowLayout parent, int position, String s) {
                                    View v = LayoutInflater.from(TutorDetailsActivity.this).inflate(R.layout.tag_item, id_flowlayout, false);
                                    TextView contentView = v.findViewById(R.id.tv_text);
                                    contentView.setText(s);
                                    return v;
                                }
                            });

                            // Photo URLs come as one comma-separated string and are split the same
                            // way as the tags.
                            final List<String> daoshi_gridlist = Arrays.asList(data_list.get("imgs").replace(" ", "").split(","));
                            PhototWallAdapter adapter_demo = new PhototWallAdapter(daoshi_gridlist, TutorDetailsActivity.this);
                            daoshi_grid.setAdapter(adapter_demo);

                            // Copied into an ArrayList because putStringArrayListExtra takes that
                            // type.
                            final ArrayList<String> test = new ArrayList<>(daoshi_gridlist);
                            //监听GridView点击事件
                            daoshi_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                                    Intent intent = new Intent(TutorDetailsActivity.this, ShowImageActivity.class);
                                    // The viewer gets the tapped position and the full URL list,
                                    // so it can open at that photo.
                                    intent.putExtra("index", position);
                                    intent.putStringArrayListExtra("data", test);
                                    startActivity(intent);
                                }
                            });

                            // The introduction is treated as an HTML string with no base URL.
                            daoshi_web.loadDataWithBaseURL(null, data_list.get("introduceMyself"), "text/html", "utf-8", null);


                        } else {
                            ViewUtils.showToastInfo(all_list.get("message"));
                        }
                    }

                });
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void fixWebView() {
        daoshi_web.removeJavascriptInterface("searchBoxJavaBridge_");
    }

    @Override
    public void onCheckVersion(VersionInfo info) {

    }

    @Override
    public void onLoad(BaseResponse<Agreement> response) {
        // Only a response with code 1 stores the agreement; otherwise agreementData keeps its
        // value.
        if (response.getCode() == 1) {
            agreementData = response.getData();
        }
    }
}
