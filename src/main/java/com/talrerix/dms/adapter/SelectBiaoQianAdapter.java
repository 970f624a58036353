/*
 * Backs a ListView of selectable rows, each a map of strings read by the keys id, inviteCode,
 * headImg, gender, nickname and tags. getView fills a reused row with an avatar, a gender icon, a
 * name, a flow of tag chips and a selection icon, then attaches a Click for that position. A click
 * calls setdata, which keeps at most one row selected in isc. setdata also mirrors the chosen id
 * and inviteCode into the static lists that getteacherId and getCode read.
 */
package com.talrerix.dms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrerix.dms.R;
import com.talrerix.dms.view.CircleImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class SelectBiaoQianAdapter extends BaseAdapter {

    Context context;
    ArrayList<HashMap<String,String>> list;
    /**
     * Both lists are static, so every instance shares them. The constructor clears them, and only
     * setdata adds or removes entries.
     */
    public static ArrayList<String> list_id=new ArrayList<String>();
    public static ArrayList<String> list_code=new ArrayList<String>();
    /**
     * Maps a row id to whether that row is selected, and setdata keeps at most one true entry.
     */
    HashMap<String,Boolean> isc=new HashMap<>();

    public SelectBiaoQianAdapter(Context context, ArrayList<HashMap<String, String>> list) {
        this.context = context;
        this.list = list;
        list_id.clear();
        list_code.clear();
    }

    public void setdata(int pos)
    {
        String id=list.get(pos).get("id");
        String code=list.get(pos).get("inviteCode");

           // Tapping the selected row deselects it, while tapping any other row drops the old
           // choice before recording the new one.
           if(isc.containsKey(id)&&isc.get(id)){
               isc.put(id,false);
               list_id.remove(id);
               list_code.remove(code);
           }else{
               list_id.clear();
               list_code.clear();
               isc.clear();
               isc.put(id,true);
               list_id.add(id);
               list_code.add(code);
           }

        // Redraws the rows so that their selection icons match isc.
        notifyDataSetChanged();
    }

    /**
     * Returns the last id in list_id, which under setdata's single selection is the chosen id, or
     * an empty string when nothing is selected.
     */
    public String getteacherId()
    {
        String ids="";
        for (int i=0;i<list_id.size();i++)
        {
            ids=list_id.get(i);
        }
        return ids;
    }


    /**
     * Works like getteacherId but returns the invite code of the selected row.
     */
    public String getCode(){
        String code="";
        for (int i=0;i<list_code.size();i++)
        {
            code=list_code.get(i);
        }

        return code;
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHoder viewhoder;

        if(convertView==null){
            viewhoder=new ViewHoder();
            convertView= LayoutInflater.from(context).inflate(R.layout.selectdaoshi_item,null);

            viewhoder.daoshi_img= (CircleImageView) convertView.findViewById(R.id.daoshi_img);
            viewhoder.daoshi_sex= (ImageView) convertView.findViewById(R.id.daoshi_sex);
            viewhoder.daoshi_name= (TextView) convertView.findViewById(R.id.daoshi_name);
            viewhoder.id_flowlayout= (TagFlowLayout) convertView.findViewById(R.id.id_flowlayout);
            viewhoder.select_xz= (LinearLayout) convertView.findViewById(R.id.select_xz);
            viewhoder.s_img= (ImageView) convertView.findViewById(R.id.s_img);

            convertView.setTag(viewhoder);
        }else{
            viewhoder= (ViewHoder) convertView.getTag();
        }
        final ViewHoder holder = viewhoder;


       // A recycled row may still have a pending avatar load from its previous position, and
       // clearing it stops that image from landing in this row.
       if(holder.avatarTarget!=null){
           Glide.clear(holder.avatarTarget);
       }
       // The place_holder image shows while loading and on error, and the target is kept on the
       // holder so a later reuse can clear it.
       holder.avatarTarget = Glide.with(context).load(list.get(position).get("headImg")).error(R.mipmap.place_holder).placeholder(R.mipmap.place_holder)
               .into(new SimpleTarget<GlideDrawable>() {
           @Override
           public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
               holder.daoshi_img.setImageDrawable(resource);
           }
       });


        // Only a gender of "1" shows the man icon, and any other value, including a missing key,
        // shows the woman icon.
        if("1".equals(list.get(position).get("gender"))){
            viewhoder.daoshi_sex.setImageResource(R.mipmap.icon_sex_man);
        }else{
            viewhoder.daoshi_sex.setImageResource(R.mipmap.icon_sex_woman);
        }


      viewhoder.daoshi_name.setText(list.get(position).get("nickname"));
      // Spaces are stripped before splitting on commas, so "a, b" gives ["a", "b"].
      List labels= Arrays.asList(list.get(position).get("tags").replace(" ","").split(","));

      viewhoder.id_flowlayout.setAdapter(new TagAdapter<String>(labels) {
          @Override
          public View getView(FlowLayout parent, int position, String s) {
              View view = LayoutInflater.from(context).inflate(R.layout.tag_item,
                      holder.id_flowlayout, false);
              TextView tv = (TextView) view.findViewById(R.id.tv_text);
              tv.setText(s);
              return view;
          }
      });
        // A new Click is created on each bind so that it holds this row's current position.
        viewhoder.select_xz.setOnClickListener(new Click(position));

        // isc.get is only unboxed after containsKey confirms that the id has an entry.
        if(isc.containsKey(list.get(position).get("id"))&&isc.get(list.get(position).get("id"))){
            viewhoder.s_img.setImageResource(R.mipmap.btn_selected);
        }else{
            viewhoder.s_img.setImageResource(R.mipmap.btn_nochoice);
        }




        return convertView;
    }

    public class ViewHoder{
        //选择导师条目
        CircleImageView daoshi_img;
        ImageView daoshi_sex;
        TextView daoshi_name;
        TagFlowLayout id_flowlayout;

        ImageView s_img;
        LinearLayout select_xz;
        SimpleTarget<GlideDrawable> avatarTarget;

    }


    public class Click implements View.OnClickListener{
        int position;

        public Click(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            setdata(position);
        }
    }
}
