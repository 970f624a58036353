/*
 * Shows a list of tutors fetched page by page from the DaoShiList endpoint and lets the user
 * continue registration once the agreement is ticked and a tutor is chosen in the adapter. The
 * registration agreement is requested through CheckVersionPresenter.loadUrl("1"), and the reply
 * arrives in onLoad, which stores it in agreementData for the agreement link to open in
 * WebActivity. Tapping "change batch" steps a page counter and refetches, and the number of pages
 * (zong) comes from the server's total in each successful response. Every fetch refills the one
 * list instance that the adapter and the item-click handler both read.
 */
package com.talrerix.dms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talrerix.dms.R;
import com.talrerix.dms.adapter.SelectBiaoQianAdapter;
import com.talrerix.dms.common.utils.AnalyticalJSON;
import com.talrerix.dms.common.utils.ApiConfig;
import com.talrerix.dms.common.utils.ViewUtils;
import com.talrerix.dms.domain.model.Agreement;
import com.talrerix.dms.domain.model.VersionInfo;
import com.talrerix.dms.domain.netservice.response.BaseResponse;
import com.talrerix.dms.presenter.CheckVersionPresenter;
import com.talrerix.dms.presenter.impl.CheckVersionPresenterImpl;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

public class SelectDaoShiActivity extends BaseActivity implements View.OnClickListener, CheckVersionPresenter.CheckVersionView {
    LinearLayout Lin_s;
    ImageView select_ok;
    TextView tanbayexieyi, tv_huanyipi;
    Button butselect_ok;
    /**
     * Set and cleared only by taps on Lin_s; the continue button checks it before it looks at the
     * tutor selection.
     */
    boolean isselect = false;
    ListView daoshi_list;
    /**
     * Starts at 1 to match the first Selecttutor(1) call in init, so the first "change batch" tap
     * asks for page 2.
     */
    int num = 1;
    /**
     * The adapter is built on this same instance, so clearing and refilling it and then calling
     * notifyDataSetChanged updates the view, and item clicks index into it by position.
     */
    ArrayList<HashMap<String, String>> list = new ArrayList<>();
    SelectBiaoQianAdapter selectBiaoQianAdapter;
    int total = 0;
    /**
     * Stays 0 until a response with isSort "true" arrives, so a tap before that gives num >= 0 and
     * resets num to 1.
     */
    int zong = 0;
    /**
     * Starts as "true" and is replaced by the server's isSort value on each successful response.
     */
    String isSort = "true";
    private CheckVersionPresenter mCheckVersionPresenter;
    private Agreement agreementData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_daoshi);
        initToolBar();
        setTitle("注册/选择导师");
        init();
    }

    public void init() {
        mCheckVersionPresenter = new CheckVersionPresenterImpl(this, this);
        // The request runs asynchronously and its result reaches onLoad; agreementData stays null
        // until then.
        mCheckVersionPresenter.loadUrl("1");
        tv_huanyipi = (TextView) this.findViewById(R.id.tv_huanyipi);
        daoshi_list = (ListView) this.findViewById(R.id.daoshi_list);
        tanbayexieyi = (TextView) this.findViewById(R.id.tanbayexieyi);
        select_ok = (ImageView) this.findViewById(R.id.select_ok);
        butselect_ok = (Button) this.findViewById(R.id.butselect_ok);
        tv_huanyipi = (TextView) this.findViewById(R.id.tv_huanyipi);
        Lin_s = (LinearLayout) findViewById(R.id.Lin_s);
        Lin_s.setOnClickListener(this);
        select_ok.setOnClickListener(this);
        butselect_ok.setOnClickListener(this);
        tv_huanyipi.setOnClickListener(this);
        tanbayexieyi.setOnClickListener(this);
        // The adapter also tracks which tutor is picked (list_id, getCode, getteacherId), and the
        // continue button reads that.
        selectBiaoQianAdapter = new SelectBiaoQianAdapter(this, list);
        daoshi_list.setAdapter(selectBiaoQianAdapter);
        Selecttutor(1);
        daoshi_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SelectDaoShiActivity.this, TutorDetailsActivity.class);
                // Both extras come from the row at the tapped position, so they always match the
                // tutor shown in that row.
                intent.putExtra("id", list.get(position).get("id"));
                intent.putExtra("code", list.get(position).get("inviteCode"));
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tanbayexieyi: // 注册协议
                // If the agreement has not loaded yet, the tap only asks for it again and opens
                // nothing, so the user has to tap again after onLoad has stored it.
                if (agreementData == null) {
                    mCheckVersionPresenter.loadUrl("1");
                    break;
                }
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("title", getString(R.string.register_agreement_title));
                intent.putExtra("content", agreementData.getContent());
                startActivity(intent);
                break;
            case R.id.butselect_ok: // 注册继续
                // The agreement check comes first, so with nothing ticked the user sees the
                // agreement message even if no tutor is selected.
                if (isselect) {
                    if (selectBiaoQianAdapter.list_id.size() > 0) {
                        Log.e("wh", "导师邀请码===" + selectBiaoQianAdapter.getCode() + "===导师ID==" + selectBiaoQianAdapter.getteacherId());
                        Intent intent1 = new Intent(this, RegisterStep2Activity.class);
                        intent1.putExtra("inviteCode", selectBiaoQianAdapter.getCode());
                        intent1.putExtra("teacherId", selectBiaoQianAdapter.getteacherId());
                        startActivity(intent1);
                    } else {
                        ViewUtils.showToastError("请选择导师");
                    }
                } else {
                    ViewUtils.showToastError("请同意注册协议");
                }
                break;
            case R.id.tv_huanyipi:  //换一批
                if (isSort.equals("true")) {
                    // The counter wraps once it reaches zong. With zong = 3, taps
                    // request pages 2, 3, then 1.
                    if (num >= zong) {
                        num = 1;
                    } else {
                        num = num + 1;
                    }
                    Selecttutor(num);
                } else {
                    // When the server turns batching off, num is left unchanged and page 1 is
                    // fetched again.
                    Selecttutor(1);
                }
                break;
            case R.id.Lin_s: // 同意
                if (!isselect) {
                    // The image and the flag are flipped together, so the shown state always
                    // matches isselect.
                    select_ok.setImageResource(R.mipmap.btn_agree);
                    isselect = true;
                } else {
                    select_ok.setImageResource(R.mipmap.btn_notagree);
                    isselect = false;
                }
                break;
        }
    }

    /**
     * 获取导师列表
     */
    public void Selecttutor(int pageNum) {
        // A GET with only the page number; the callbacks run later, after init has returned.
        OkHttpUtils
                .get()
                .url(ApiConfig.DaoShiList)
                .addParams("pageNum", pageNum + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("wh", "===" + e.getLocalizedMessage());
                        ViewUtils.showToastError(R.string.failed_load_data);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // If the response cannot be parsed into a map, nothing happens, with no
                        // toast and no change to the list.
                        HashMap<String, String> map = AnalyticalJSON.getHashMap(response);
                        if (map != null) {
                            if (map.get("code").equals("1")) {
                                // The list is cleared only when code is "1", so an error response
                                // keeps the rows already on screen.
                                list.clear();
                                HashMap<String, String> hashMap = AnalyticalJSON.getHashMap(map.get("data"));
                                isSort = hashMap.get("isSort"); // true表示显示换一批
                                // Pages are total divided by three, rounded up: total 7 gives 7 %
                                // 3 = 1, so zong = 2 + 1 = 3, and total 6 gives zong = 2. When
                                // isSort is not "true", total and zong keep their old values.
                                if (isSort.equals("true")) {
                                    total = Integer.parseInt(hashMap.get("total")); //总条数
                                    zong = 0;
                                    if (total % 3 == 0) {
                                        zong = total / 3;
                                    } else {
                                        zong = total / 3 + 1;
                                    }
                                }
                                ArrayList<HashMap<String, String>> data = AnalyticalJSON.getList_zj(hashMap.get("list"));
                                list.addAll(data);
                                selectBiaoQianAdapter.notifyDataSetChanged();
                            } else {
                                ViewUtils.showToastError(map.get("message"));
                            }
                        }
                    }
                });
    }

    @Override
    public void onLoad(BaseResponse<Agreement> basePageResponse) {
        // Only a code of 1 stores the agreement; any other reply leaves agreementData as it was.
        if (basePageResponse.getCode() == 1) {
            agreementData = basePageResponse.getData();
        }
    }

    @Override
    public void onCheckVersion(VersionInfo versionInfo) {

    }
}
