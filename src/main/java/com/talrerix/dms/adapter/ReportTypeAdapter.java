/*
 * Shows ReportType names in a single-choice list. The row whose adapter position equals selectPos
 * gets the selected icon, and every other row gets the unselected one.
 */
package com.talrerix.dms.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.talrerix.dms.R;
import com.talrerix.dms.domain.model.ReportType;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ReportTypeAdapter extends BaseQuickAdapter<ReportType, BaseViewHolder> {

    /**
     * A value of -1 means no row is selected, and the field is public so callers can read or
     * preset the choice.
     */
    public int selectPos = -1;

    public ReportTypeAdapter(int layoutResId, @Nullable List<ReportType> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, ReportType item) {
        helper.setText(R.id.name, item.name);
        ImageView imageView = helper.getView(R.id.icon_choose);
        if (selectPos == helper.getAdapterPosition()) {
            imageView.setImageResource(R.mipmap.btn_xuanzhong);
        } else {
            imageView.setImageResource(R.mipmap.btn_weixuanzhong);
        }
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPos = helper.getAdapterPosition();
                // A full refresh is needed so that the previously selected row also redraws with
                // the unselected icon.
                notifyDataSetChanged();
            }
        });
    }
}
