/*
 * Feeds an AdapterView with BrandStory rows. Each row shows the creation time, brief, title and a
 * picture, and tapping it opens BrandStoryActivity with that story. getView reuses inflated rows
 * through a ViewHoder kept in the view tag. ViewHoder.initData reads the story from the adapter's
 * current list by position, so setList changes what every row shows on the next redraw.
 */
package com.talrerix.dms.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrerix.dms.R;
import com.talrerix.dms.activity.BrandStoryActivity;
import com.talrerix.dms.domain.model.BrandStory;
import com.bumptech.glide.Glide;

import java.util.List;

public class ExpressMsgAdapter extends BaseAdapter
{

    Context context;
    List<BrandStory> list;
    private int page;

    public ExpressMsgAdapter(Context context, List<BrandStory> list, int page) {
        super();
        this.context = context;
        this.list = list;
        this.page = page;
    }

    /**
     * Keeps the given list itself, then asks the attached view to redraw. The list must not be
     * null, since getCount calls size on it.
     */
    public void setList(List<BrandStory> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return list.size();
    }

    @Override
    public Object getItem(int position)
    {
        return list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Positions serve as ids, so an id does not stay with a story when the list changes.
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHoder hoder;
        // Only a new row is inflated and given a holder; a recycled row brings its holder back
        // through the tag, which avoids repeated findViewById calls.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.logistics, null);
            hoder = new ViewHoder(convertView);
            convertView.setTag(hoder);
        }
        else
        {
            hoder = (ViewHoder) convertView.getTag();
        }
        hoder.initData(position);
        return convertView;
    }

    public class ViewHoder
    {
        View convertView;
        TextView log_context,log_title;
        TextView createTime;
        ImageView icon;

        public ViewHoder(View view)
        {
            this.convertView = view;
            log_context = (TextView) view.findViewById(R.id.log_context);
            log_title = (TextView) view.findViewById(R.id.log_title);
            createTime = view.findViewById(R.id.tv_create_time);
            icon = view.findViewById(R.id.main_pic);
        }

        public void initData(int position)
        {
            final BrandStory bean = list.get(position);
            createTime.setText(bean.getCreate_time());
            log_context.setText(bean.getBrand_brief());
            log_title.setText(bean.getBrand_title());
            Glide.with(context)
                    .load(bean.getBrand_ctx_img())
                    .thumbnail(0.1f)
                    .crossFade()
                    .into(icon);
            // The listener is set again on each bind, so a recycled row opens the story it now
            // shows, not the one it first held.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, BrandStoryActivity.class);
                    // The story object itself goes into the intent, so BrandStory must be
                    // Serializable or Parcelable for putExtra to accept it.
                    intent.putExtra("brandStory", bean);
                    context.startActivity(intent);
                }
            });
        }

    }

}
