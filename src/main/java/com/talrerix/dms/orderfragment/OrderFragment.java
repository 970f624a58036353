/*
 * Shows one order-status page by turning the page index given at creation into a server status
 * code, then requesting page one of the current user's orders with that code. newInstance stores
 * the index in the arguments Bundle, and onCreateView inflates the layout. onActivityCreated then
 * reads the index, sets status and calls init, which binds the list and calls GetOrder.
 */
package com.talrerix.dms.orderfragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.talrerix.dms.R;
import com.talrerix.dms.common.utils.AnalyticalJSON;
import com.talrerix.dms.common.utils.ApiConfig;
import com.talrerix.dms.common.utils.TBY;
import com.talrerix.dms.common.utils.ViewUtils;
import com.talrerix.dms.domain.cache.UserCache;
import com.talrerix.dms.domain.model.User;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class OrderFragment extends Fragment {

    int status=-1;//-1全部，0待付款，10待发货，20已发货，30已完成,-10已取消
    View view;
    /**
     * Sent as pageNum; it starts at 1 and is never changed in this class.
     */
    int num=1;
    int mPage;
    ListView order_list;



    /**
     * 初始化Fragment，可以通过设置一些参数传递给Fragment
     *
     * @param page 页面对应的参数
     * @return 返回该Fragment
     */
    public static OrderFragment newInstance(int page) {
        // 通过bundle传递参数
        Bundle args = new Bundle();
        // The framework keeps arguments when it re-creates the fragment, so the index survives
        // where a constructor argument would not.
        args.putInt("page", page);
        OrderFragment fragment = new OrderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.orderfragment, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mPage = getArguments().getInt("page");
        Log.e("wh","mPage==="+mPage);

        // Maps the tab index to a status code: 0 to 30, 1 to 0, 2 to 10, 3 to 20 and 4 to -10,
        // while any other index, such as 7, falls to -1.
        switch (mPage){
            case 0:
                status=30;
                break;
            case 1:
                status=0;
                break;
            case 2:
                status=10;
                break;
            case 3:
                status=20;
                break;
            case 4:
                status=-10;
                break;
            default:
                status=-1;
                break;
        }


        init();
    }

    public  void  init(){
        // getView() returns the view from onCreateView, which has already run by the time
        // onActivityCreated calls init.
        order_list=(ListView) getView().findViewById(R.id.order_list1);
        GetOrder();

    }

    public void  GetOrder(){
        User user= UserCache.getInstance().getUser();
        Map<String,String> url = new HashMap<>();
        // Values are sent as strings, so page index 2 produces a request with pageNum "1" and
        // orderStatus "10".
        url.put("pageNum",""+num);
        url.put("orderStatus",""+status);
        // Requires a user in UserCache, whose ids string becomes the userId parameter.
        url.put("userId",user.getIds());

        TBY.http().get(ApiConfig.getorder, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("wh", "===" + e.getLocalizedMessage());
                ViewUtils.showToastInfo(R.string.order_list_network_error);
            }

            @Override
            public void onResponse(String response, int id) {

                HashMap<String, String> hashMap = AnalyticalJSON.getHashMap(response);
                // A code of "1" counts as success, and the raw response is only logged; any other
                // code shows the server's message as a toast.
                if(hashMap.get("code").equals("1")){

                    Log.e("wh",response);

                }else{
                    ViewUtils.showToastInfo(hashMap.get("message"));
                }


            }
        });
    }
}
