/*
 * Wallet list adapter over String items; both overrides only pass straight to BaseRVAdapter, so
 * binding and view creation come from that base.
 */
package com.talrerix.dms.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * @describe 钱包适配器
 */

public class WalletAdapter extends BaseRVAdapter<String>{


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return super.onCreateViewHolder(parent, viewType);
    }

}
