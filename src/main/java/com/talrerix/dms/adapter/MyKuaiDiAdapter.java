/*
 * Expandable list of parcels built from two parallel lists: logisticsNos gives the groups and
 * their count, and resultList at the same index gives the lookup answers for that parcel. records
 * flattens the data of every non-null answer into one list and is rebuilt on each call from
 * getChildrenCount or getChild, so nothing is cached between calls. A parcel with no records keeps
 * one child, which getChild returns as null and getChildView draws as the no-record row.
 */
package com.talrerix.dms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrerix.dms.R;
import com.talrerix.dms.domain.model.ExpressInfo;
import com.talrerix.dms.domain.model.Logistics;
import com.talrerix.dms.domain.model.LogisticsInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One group per parcel (courier and tracking number) whose children are the parcel's tracking
 * records, newest first as the express service sends them. resultList.get(i) holds the answer for
 * logisticsNos.get(i), or null when there was none.
 */
public class MyKuaiDiAdapter extends BaseExpandableListAdapter {

    private final List<Logistics> logisticsNos;
    private final ArrayList<ArrayList<LogisticsInfo<ExpressInfo>>> resultList;
    /**
     * Used both to inflate rows and to read the string resources.
     */
    private final Context context;

    public MyKuaiDiAdapter(List<Logistics> logisticsNos, ArrayList<ArrayList<LogisticsInfo<ExpressInfo>>> resultList, Context context) {
        this.logisticsNos = logisticsNos;
        this.resultList = resultList;
        this.context = context;
    }

    /**
     * The tracking records of a parcel; empty when the lookup found none.
     */
    private List<ExpressInfo> records(int groupPosition) {
        List<ExpressInfo> records = new ArrayList<>();
        // resultList must be at least as long as logisticsNos, since the group index is used on it
        // directly.
        ArrayList<LogisticsInfo<ExpressInfo>> result = resultList.get(groupPosition);
        if (result != null) {
            for (LogisticsInfo<ExpressInfo> info : result) {
                if (info != null && info.getData() != null) {
                    records.addAll(info.getData());
                }
            }
        }
        return records;
    }

    @Override
    public int getGroupCount() {
        return logisticsNos.size();
    }

    /**
     * A parcel without records still has one row, saying so.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        // e.g. 0 records give 1 row and 3 records give 3 rows.
        return Math.max(1, records(groupPosition).size());
    }

    @Override
    public Logistics getGroup(int groupPosition) {
        return logisticsNos.get(groupPosition);
    }

    @Override
    public ExpressInfo getChild(int groupPosition, int childPosition) {
        List<ExpressInfo> records = records(groupPosition);
        // Past the real records, which is only the single row of an empty parcel, this is null.
        return childPosition < records.size() ? records.get(childPosition) : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, and hasStableIds says they are not kept across changes.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // convertView is reused when given, so every text and the arrow are set again on each
        // call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_kuai_di_group, parent, false);
        }
        Logistics logistics = getGroup(groupPosition);
        ((TextView) convertView.findViewById(R.id.tv_courier)).setText(logistics.getCourier());
        ((TextView) convertView.findViewById(R.id.tv_logistics_no)).setText(
                context.getString(R.string.kuai_di_logistics_no, logistics.getLogisticsNo()));
        ((ImageView) convertView.findViewById(R.id.iv_arrow)).setImageResource(
                isExpanded ? R.drawable.arrow_up : R.drawable.arrow_down);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.exprss_state_item, parent, false);
        }
        TextView tv_year = convertView.findViewById(R.id.tv_year);
        TextView tv_time = convertView.findViewById(R.id.tv_time);
        TextView tv_express_speed = convertView.findViewById(R.id.tv_express_speed);
        ExpressInfo info = getChild(groupPosition, childPosition);
        // The fallback row clears both time fields so a reused row shows no old time.
        if (info == null) {
            tv_year.setText("");
            tv_time.setText("");
            tv_express_speed.setText(R.string.kuai_di_no_record);
            return convertView;
        }
        // Times look like "yyyy-MM-dd HH:mm:ss": the date above, the clock time below.
        String time = info.getTime() == null ? "" : info.getTime();
        // For "yyyy-MM-dd HH:mm:ss" the space is at index 10, giving the 10-character date and
        // "HH:mm:ss"; with no space, or a space at index 0, the whole text goes to tv_year and
        // tv_time is left empty.
        int space = time.indexOf(' ');
        tv_year.setText(space > 0 ? time.substring(0, space) : time);
        tv_time.setText(space > 0 ? time.substring(space + 1) : "");
        tv_express_speed.setText(info.getContext());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Tracking rows don't respond to taps.
        return false;
    }
}
