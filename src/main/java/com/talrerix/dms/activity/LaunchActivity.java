package com.talrerix.dms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.talrerix.dms.R;
import com.talrerix.dms.adapter.ViewPagerAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

public class LaunchActivity extends AppCompatActivity {

    private ViewPager viewPagerger;

    private List<View> mViewList;


     private LinearLayout ll_choose;

    private TextView tv_time;
    private List<String> list;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去标题栏


        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); // 全屏

        setContentView(R.layout.launch_activity);

        init();
        initData();


    }

    private void initData() {
        mViewList = new ArrayList<>();


        LayoutInflater inflater = LayoutInflater.from(this);

        for (int i=0;i<list.size();i++){
            //在之前的viewpager页面新添加一条选项
            View ll_content = inflater.inflate(R.layout.lanuch_item, null);

            ImageView iv_choose=new ImageView(this);

            if(i==0){
                iv_choose.setBackgroundResource(R.drawable.lanuch_choose);
            }else{
                iv_choose.setBackgroundResource(R.drawable.lanuch_nochoose);
            }

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.setMargins(10,0,10,0);

            iv_choose.setLayoutParams(lp);

            ll_choose.addView(iv_choose);


            mViewList.add(ll_content);


            ImageView iv_img= ll_content.findViewById(R.id.iv_img);
            View btn_join=ll_content.findViewById(R.id.btn_join);
            //加载图片
            Glide.with(this).load(list.get(i)).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    if (!isFinishing()) {
                        goMain();
                    }
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    iv_img.setVisibility(View.VISIBLE);
                    return false;
                }
            })
            .diskCacheStrategy(DiskCacheStrategy.ALL).error(R.mipmap.tab_center)
            .into(iv_img);

            if(list.size()==1){
                //只有一张图片时
                btn_join.setVisibility(View.GONE);
                tv_time.setVisibility(View.VISIBLE);
                tv_time.setText("跳过"+"\u0005");
                OnClick(tv_time);

            }else if(list.size()==i+1){
                btn_join.setVisibility(View.VISIBLE);
                tv_time.setVisibility(View.GONE);
                btn_join.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goMain();
                    }
                });
            }

        }

        //绑定适配器
        viewPagerger.setAdapter(new ViewPagerAdapter(mViewList));
        viewPagerger.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //获取选中页面，修改底部图片选择标识
                if (ll_choose != null) {
                    int size = ll_choose.getChildCount();
                    for (int i = 0; i < size; i++) {
                        if(ll_choose.getChildAt(i) instanceof LinearLayout){
                            continue;
                        }
                        ImageView v = (ImageView) ll_choose.getChildAt(i);
                        if (i == position) {
                            v.setBackgroundResource(R.drawable.lanuch_choose);
                        } else {
                            v.setBackgroundResource(R.drawable.lanuch_nochoose);
                        }
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void OnClick(TextView view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goMain();
            }
        });
        timer.start();
    }

    CountDownTimer timer = new CountDownTimer(5000, 1000) {
        public void onTick(long millisUntilFinished) {
        tv_time.setText("跳过"+"\n"+(millisUntilFinished / 1000));
        }

        public void onFinish() {
            if(!isFinishing()) {
                goMain();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (timer != null) {
            timer.cancel();
        }


    }

    private void goMain() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }


    private void init() {

        viewPagerger=findViewById(R.id.viewPagerger);
        ll_choose=findViewById(R.id.ll_choose);
        tv_time=findViewById(R.id.tv_time);
        list=new ArrayList<>();
        String imdlist=getIntent().getStringExtra("imglist");
        if(TextUtils.isEmpty(imdlist)){
            goMain();
            return;
        }
        String[] arr=imdlist.split(",");

        for(int i=0;i<arr.length;i++){
            list.add(arr[i]);
        }

    }
}
