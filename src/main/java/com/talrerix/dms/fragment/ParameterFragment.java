/*
 * Shows a goods item's parameter list in a ListView, built from JSON that GoodsDetailsFragment
 * supplies when refres is called.
 */
package com.talrerix.dms.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.talrerix.dms.R;
import com.talrerix.dms.adapter.CanShuAdapter;
import com.talrerix.dms.common.utils.AnalyticalJSON;

import java.util.ArrayList;
import java.util.HashMap;

public class ParameterFragment extends Fragment {
    ListView c_list;
    String datajson="";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.parameterfragment, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // c_list is assigned only once the activity is created, and refres reads it.
        c_list = (ListView) getView().findViewById(R.id.c_list);

    }


    /**
     * 刷新
     */
    public void refres() {
        // The JSON is read from GoodsDetailsFragment.s() on each call. A null or empty string
        // leaves the current adapter in place.
        String json = GoodsDetailsFragment.s();
        if (!TextUtils.isEmpty(json)){
            //商品参数解析
            ArrayList<HashMap<String, String>> list_zj =AnalyticalJSON.getList_zj(json);
            CanShuAdapter adapterzj = new CanShuAdapter(list_zj,getActivity());
            c_list.setAdapter(adapterzj);
        }
    }
}
