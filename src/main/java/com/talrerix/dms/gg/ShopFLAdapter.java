/*
 * Shows a vertical list of goods types by name and highlights the row at the selected position.
 * setData swaps in a new list and setSelectPos moves the highlight, and both redraw the whole
 * list. getView reuses rows through a Holder kept in the view's tag, and the Holder reads the
 * adapter's list and selection directly.
 */
package com.talrerix.dms.gg;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrerix.dms.R;
import com.talrerix.dms.domain.model.ShopGoodTypeBean;

import java.util.List;

public class ShopFLAdapter extends BaseAdapter {

    List<ShopGoodTypeBean> types;
    private Context mContext;
    /**
     * Starts at 0, so the first row is highlighted until setSelectPos is called.
     */
    private int selectPos = 0;
    public ShopFLAdapter(Context context){
        mContext = context;
    }

    public void setData(List<ShopGoodTypeBean> types){
        this.types = types;
        notifyDataSetChanged();
    }
    public void setSelectPos(int pos){
        selectPos = pos;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        // A null list counts as empty, so no row is drawn before setData.
        return types == null?0:types.size();
    }

    @Override
    public ShopGoodTypeBean getItem(int position) {
        return types.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder ;
        if (convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.good_type_item,null);
            holder = new Holder(convertView);
            // The tag keeps the Holder, so a recycled row skips the view lookups.
            convertView.setTag(holder);
        }else {
            holder = (Holder) convertView.getTag();
        }

        holder.initData(position);
        return  convertView;
    }


    class Holder{
        public TextView name;
        public View back;
        public Holder(View item){
            name = (TextView) item.findViewById(R.id.name);
            back = item.findViewById(R.id.parent);
        }


        public void initData(int position){
            ShopGoodTypeBean bean1 = types.get(position);
            name.setText(bean1.name);
            // Both branches set typeface, text color and background, so a recycled row never keeps
            // the style of the row it showed before.
            if (position == selectPos){
                name.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                name.setTextColor(Color.parseColor("#FF2222"));
                back.setBackgroundResource(R.drawable.good_type_item_select);
            }else {
                name.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                name.setTextColor(Color.parseColor("#595C61"));
                back.setBackgroundResource(R.drawable.good_type_item_normal);
            }
        }
    }
}
