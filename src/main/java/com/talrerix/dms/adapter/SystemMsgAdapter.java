/*
 * Lists system notifications in a ListView, each row showing the creation time, title, overview
 * text and an optional cover picture. getView inflates a row only when no recycled view is given
 * and hands binding to the holder's initData, which reads the adapter's current list by position.
 * Tapping a row rebuilds an Article from the notification's fields and opens
 * DiscoverDetilsActivity with it. Title, overview and cover URL also go as separate extras.
 */
package com.talrerix.dms.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrerix.dms.R;
import com.talrerix.dms.activity.DiscoverDetilsActivity;
import com.talrerix.dms.common.utils.DateUtils;
import com.talrerix.dms.domain.model.Article;
import com.talrerix.dms.domain.model.SystemNotifiBean;
import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SystemMsgAdapter extends BaseAdapter {

    Context context;
    List<SystemNotifiBean> list;
    private int page;

    public SystemMsgAdapter(Context context, List<SystemNotifiBean> list, int page) {
        this.context = context;
        this.list = list;
        this.page = page;

    }

    /**
     * Swaps the list reference and redraws, since getCount and initData always read the current
     * list.
     */
    public void setData(List<SystemNotifiBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A holder is made only with a freshly inflated view; recycled views already carry theirs
        // in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.system_message_item, null);
            ViewHolder viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        ViewHolder hoder = (ViewHolder) convertView.getTag();
        hoder.initData(position);
        return convertView;
    }

    /**
     * Keeps the row's views and the row itself, so initData can rebind content and the tap
     * listener.
     */
    public class ViewHolder {
        TextView log_context;
        TextView log_title;
        TextView createTime;
        ImageView mainPic;
        View convertView;

        public ViewHolder(View convertView) {
            this.convertView = convertView;
            log_context = convertView.findViewById(R.id.log_context);
            log_title = convertView.findViewById(R.id.log_title);
            createTime = convertView.findViewById(R.id.tv_create_time);
            mainPic = convertView.findViewById(R.id.main_pic);

        }

        public void initData(final int position) {
            final SystemNotifiBean bean = list.get(position);
            // createDate is read as milliseconds since the epoch and shown as year-month-day with
            // 24-hour time.
            createTime.setText(DateUtils.dateToStr(new Date(bean.createDate), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")));
            log_title.setText(bean.title);
            log_context.setText(bean.overview);

            // Visibility is set on every bind because a recycled row may come from an item with a
            // different cover state.
            if (TextUtils.isEmpty(bean.coverImg)) {
                mainPic.setVisibility(View.GONE);
            } else {
                mainPic.setVisibility(View.VISIBLE);
            }
            // crossFade fades the loaded image in over the placeholder.
            Glide.with(context)
                    .load(bean.coverImg)
                    .placeholder(R.drawable.hd_default_image)
                    .crossFade()
                    .into(mainPic);
            // The listener is replaced on each bind so a tap opens the notification now shown in
            // this row.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Repackages the notification as an Article for the details screen; putExtra
                    // accepts it only as a Serializable or Parcelable.
                    Article discoverCircleBean = new Article();
                    discoverCircleBean.setType(bean.type);
                    discoverCircleBean.setVideoUrl(bean.videoUrl);
                    discoverCircleBean.setCoverImage(bean.coverImg);
                    discoverCircleBean.setContent(bean.overview);
                    discoverCircleBean.setTitle(bean.title);
                    discoverCircleBean.setCreateDate(bean.createDate);
                    discoverCircleBean.setId(bean.id);
                    Intent intent = new Intent(context, DiscoverDetilsActivity.class);
                    intent.putExtra("title", bean.title);
                    intent.putExtra("content", bean.overview);
                    intent.putExtra("url", bean.coverImg);
                    intent.putExtra("discoverCircleBean", discoverCircleBean
                    );
                    context.startActivity(intent);
                }
            });
        }
    }

}
