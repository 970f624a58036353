/*
 * Lists tracking details for several shipments in an expandable list, one group per entry of the
 * "logisticsNos" parcelable extra. onCreate reads that list, fills resultList with one null slot
 * per shipment, and asks the presenter for each shipment's tracking by number and courier code.
 * Each reply to loadExpress goes into the slot whose number matches. Only when the number of
 * replies equals the number of shipments is the adapter built and the first group opened; from
 * then on, expanding one group collapses the others.
 */
package com.talrerix.dms.activity;

import android.os.Bundle;
import android.widget.ExpandableListView;

import com.talrerix.dms.R;
import com.talrerix.dms.adapter.MyKuaiDiAdapter;
import com.talrerix.dms.domain.model.ExpressInfo;
import com.talrerix.dms.domain.model.Logistics;
import com.talrerix.dms.domain.model.LogisticsInfo;
import com.talrerix.dms.presenter.ExpressGetPresenter;
import com.talrerix.dms.presenter.impl.ExpressGetPresenterImpl;

import java.util.ArrayList;
import java.util.List;

public class KuaiDiDetailActivity2 extends BaseActivity implements ExpressGetPresenter.ExpressGetView {
    private ExpandableListView ex_list;
    MyKuaiDiAdapter adapter;

    List<Logistics> logisticsNos;

    /**
     * 全局变量，保存返回来的物流信息的集合
     */
    private ArrayList<ArrayList<LogisticsInfo<ExpressInfo>>> resultList;

    /**
     * Counts every call to loadExpress, including null or unmatched replies, so the list is built
     * once as many replies have arrived as there are shipments.
     */
    private int express_num = 0;

    ExpressGetPresenter expressGetPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kuaididetail2);
        initToolBar();
        setTitle(R.string.express_list);
        initView();
        expressGetPresenter=new ExpressGetPresenterImpl(this,this);
        resultList = new ArrayList<>();
        for (int i = 0; i < logisticsNos.size(); i++) {
            // A null placeholder at each index keeps resultList aligned with logisticsNos, so
            // set(i, ...) in loadExpress has a slot to fill; a shipment whose reply never matches
            // stays null.
            resultList.add(i, null);
            // 获取物流信息
            expressGetPresenter.getExpress(logisticsNos.get(i).getLogisticsNo(),logisticsNos.get(i).getCourierCode());
        }
    }

    private void initView() {
        ex_list=(ExpandableListView) findView(R.id.ex_list);

        logisticsNos=getIntent().getParcelableArrayListExtra("logisticsNos");
    }


    /**
     * 统一处理请求数据
     */
    @Override
    public void loadExpress(LogisticsInfo<ExpressInfo> msg) {
        express_num++;
        for (int i = 0; i < logisticsNos.size(); i++) {
            // A reply is matched by its nu value against each logistics number; a null reply or a
            // null nu still counts toward express_num but fills no slot, and repeated numbers all
            // get the same reply.
            if ((msg != null&& msg.getNu() != null) && msg.getNu().equals(logisticsNos.get(i).getLogisticsNo())) {
                ArrayList<LogisticsInfo<ExpressInfo>> result = new ArrayList<>();
                result.add(msg);
                resultList.set(i, result);
            }

        }

        if (express_num == logisticsNos.size()) {
            adapter = new MyKuaiDiAdapter(logisticsNos, resultList, this);
            ex_list.setAdapter(adapter);
            // 第一项展开
            ex_list.expandGroup(0);
            ex_list.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

                @Override
                public void onGroupExpand(int groupPosition) {
                    // Collapsing every other group keeps at most one group open at a time.
                    for (int i = 0; i < resultList.size(); i++) {
                        if (i != groupPosition) {
                            ex_list.collapseGroup(i);
                        }
                    }
                }
            });
        }

    }



}
