/*
 * Binds Article records to list rows. Each row shows a title, description, relative time and
 * favorite state, plus one of three content layouts chosen by the article type: an image grid, an
 * inline video player or a single cover image. Each image grid gets its own MoreImgAdapter, and
 * tapping a cell opens ShowImageActivity with the full URL list and a start index. Video rows are
 * set up through bindVideo, which hands the TAG play tag and the row position to the video library
 * so playback follows the right row. Clicks on the collect, download, copy, details and share
 * areas are only registered here and reach the item-child click listener set on this adapter.
 */
package com.talrerix.dms.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrerix.dms.R;
import com.talrerix.dms.activity.ShowImageActivity;
import com.talrerix.dms.common.utils.DateUtils;
import com.talrerix.dms.common.utils.ImageUtil;
import com.talrerix.dms.common.utils.StringUtils;
import com.talrerix.dms.domain.model.Article;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class DiscoverCircleAdapter extends BaseQuickAdapter<Article, BaseViewHolder> {

    /**
     * Passed as the play tag for every video row this adapter builds, so the video manager can
     * tell this list's players from another list's.
     */
    public static final String TAG = "DiscoverCircleList";
    /**
     * Set once in the constructor; when true, each row also shows the time the article was
     * favorited.
     */
    private boolean isCollect;
    /**
     * Overwritten on each bindVideo call, so this and the thumbnail view below only hold the
     * objects of the most recently bound video row.
     */
    GSYVideoOptionBuilder gsyVideoOptionBuilder;
    ImageView imageView;
    public DiscoverCircleAdapter(int layoutResId, @Nullable List<Article> data, boolean isCollect) {
        super(layoutResId, data);
        this.isCollect = isCollect;
    }

    @Override
    protected void convert(BaseViewHolder helper, final Article item) {
        RecyclerView recyclerView = (RecyclerView) helper.getView(R.id.recyclerView);
        StandardGSYVideoPlayer videoplayer = helper.getView(R.id.videoplayer);
        ImageView iv_image = helper.getView(R.id.iv_img);
        // Adapter position of this row, passed to the video player as its play position.
        final int tempPosition = helper.getLayoutPosition();
        if (isCollect) {
            helper.setVisible(R.id.ll_collect_time,isCollect);
            // The favorite date is made a Long, formatted as yyyy-MM-dd HH:mm:ss text and turned
            // into a display label by StringUtils.getTimeLabelStr; the create date below goes
            // through the same steps.
            helper.setText(R.id.tv_collect_time,StringUtils.getTimeLabelStr(DateUtils.longToStr(Long.valueOf(item.getFavoriteDate()),new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"))));
        } else {
            helper.setVisible(R.id.ll_collect_time,isCollect);
        }

        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_context, item.getDescription());
        helper.setText(R.id.tv_time, StringUtils.getTimeLabelStr(DateUtils.longToStr(Long.valueOf(item.getCreateDate()), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"))));
        // A favorited article shows the filled icon and the cancel label. Otherwise the plain
        // label carries the favorite count when it is positive: a count of 5 shows the label
        // followed by 5, and 0 or less shows the label alone.
        if (item.isFavorite()){
            helper.setImageResource(R.id.iv_collect,R.mipmap.collected);
            helper.setText(R.id.tv_collect,"取消收藏");
        } else {
            helper.setImageResource(R.id.iv_collect,R.mipmap.collect);
            helper.setText(R.id.tv_collect,item.getFavoriteCount()<=0? "收藏" : "收藏"+item.getFavoriteCount());
        }
        // Type 1 is an image grid, 2 an inline video and 3 a single cover image. Each case sets
        // which content views and action areas are visible, because rows are reused between types.
        switch (item.getType()) {
            case 1:
                recyclerView.setVisibility(View.VISIBLE);
                videoplayer.setVisibility(View.GONE);
                iv_image.setVisibility(View.GONE);
                helper.setVisible(R.id.ll_collect,true);
                helper.setVisible(R.id.ll_down,true);
                helper.setText(R.id.tv_down, R.string.down_image);
                helper.setVisible(R.id.ll_copy,true);
                helper.setVisible(R.id.ll_share,true);
                helper.setVisible(R.id.ll_details,false);
                helper.setVisible(R.id.tv_context,true);
                // The processed URLs feed the grid cells, while the raw getImageUrls list is what
                // the viewer receives. The two must list the same images in the same order for the
                // index to point at the tapped one.
                if (item.getImageUrlsProcessed() != null) {
                    final String[] spilter = item.getImageUrlsProcessed().split(",");
                    final List<String> list = new ArrayList<>();
                    for (int m = 0; m < spilter.length ; m++) {
                        list.add(spilter[m]);
                    }
                    /**
                     * 4张时避免显示一竖排要添加一空格站位
                     */
                    if (spilter.length == 4) {
                        // With four images and three columns, inserting the blank at index 2 gives
                        // the rows a, b, blank and c, d, a two-by-two look.
                        list.add(2,"");
                    }
                    final List<String> imageurls = new ArrayList<String>();
                    String[] spilter1 = item.getImageUrls().split(",");
                    for (int m = 0; m < spilter1.length ; m++) {
                        imageurls.add(spilter1[m]);
                    }
                    int spanCount;//单张居中显示，多张一排显示三个
                    // Counted on the split before the placeholder is added, so four images still
                    // give three columns.
                    if (spilter.length > 1){
                        spanCount = 3;
                    }else {
                        spanCount = 1;
                    }
                    // A new layout manager and MoreImgAdapter are made on each bind, so a recycled
                    // row does not keep the previous article's grid.
                    recyclerView.setLayoutManager(new GridLayoutManager(mContext, spanCount));
                    recyclerView.setFocusableInTouchMode(true);
                    recyclerView.requestFocus();
                    MoreImgAdapter adapter = new MoreImgAdapter(R.layout.more_image_item, list);
                    recyclerView.setAdapter(adapter);
                    adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                        @Override
                        public void onItemChildClick(BaseQuickAdapter baseAdapter, View view, int position) {
                            // The tapped grid position, less the placeholder before it, is passed
                            // as "index" next to the full URL list.
                            Intent intent = new Intent(mContext, ShowImageActivity.class);
                            // For four images the grid is a, b, blank, c, d: tapping position 3
                            // (c) sends 2 and position 4 (d) sends 3, matching their places in
                            // imageurls.
                            intent.putExtra("index",(spilter.length == 4 && position > 2) ? position - 1 : position);
                            intent.putStringArrayListExtra("data", (ArrayList<String>) imageurls);
                            mContext.startActivity(intent);
                        }
                    });
                } else {
                    // Without processed URLs the grid adapter is cleared, so a recycled row shows
                    // no old images.
                    recyclerView.setAdapter(null);
                }
                break;
            case 2:
                recyclerView.setVisibility(View.GONE);
                videoplayer.setVisibility(View.VISIBLE);
                iv_image.setVisibility(View.GONE);
                helper.setVisible(R.id.ll_collect,true);
                helper.setVisible(R.id.ll_down,true);
                helper.setText(R.id.tv_down, R.string.down_video);
                helper.setVisible(R.id.ll_copy,false);
                helper.setVisible(R.id.ll_share,true);
                helper.setVisible(R.id.ll_details,true);
                helper.setVisible(R.id.tv_context,false);

                bindVideo(mContext, videoplayer, item,tempPosition);
                break;
            case 3:
                recyclerView.setVisibility(View.GONE);
                videoplayer.setVisibility(View.GONE);
                iv_image.setVisibility(View.VISIBLE);
                helper.setVisible(R.id.ll_collect,true);
                helper.setVisible(R.id.ll_down,false);
                helper.setText(R.id.tv_down, R.string.down_image);
                helper.setVisible(R.id.ll_copy,false);
                helper.setVisible(R.id.ll_share,true);
                helper.setVisible(R.id.ll_details,true);
                helper.setVisible(R.id.tv_context,false);
                // The single cover image goes into iv_image, and the download area stays hidden
                // for this type.
                ImageUtil.loadImage(mContext,item.getCoverImage(),iv_image);
                break;
        }
        helper.setText(R.id.tv_title, item.getTitle());

        // The ids are registered on every bind; each click reaches the listener set on this
        // adapter with the view and the row position.
        helper.addOnClickListener(R.id.ll_collect)
                .addOnClickListener(R.id.ll_down)
                .addOnClickListener(R.id.ll_copy)
                .addOnClickListener(R.id.ll_details)
                .addOnClickListener(R.id.ll_share);
    }

    /**
     * Gives the reused player a new thumbnail and option builder for this article, then builds it
     * with lazy setup so the video URL is prepared only when playback starts.
     */
    private void bindVideo(final Context mContext, final StandardGSYVideoPlayer gsyVideoPlayer, Article item, int postion) {
        imageView = new ImageView(mContext);
        gsyVideoOptionBuilder = new GSYVideoOptionBuilder();
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageUtil.loadImage(mContext,item.getVideoCoverImage(),imageView);

        if (imageView.getParent() != null) {
            ((ViewGroup) imageView.getParent()).removeView(imageView);
        }
        // Resets the player's UI, which may still show another row's state because rows are
        // recycled.
        gsyVideoPlayer.initUIState();
        gsyVideoOptionBuilder
                .setIsTouchWiget(false)
                .setThumbImageView(imageView)
                .setUrl(item.getVideoUrl())
                .setSetUpLazy(true)
                .setVideoTitle(item.getTitle())
                .setCacheWithPlay(true)
                .setRotateViewAuto(true)
                .setLockLand(false)
                //滑动销毁暂停问题，一定要区分不同列表的tag，否则错位
                .setPlayTag(TAG)
                //全屏动画
                .setShowFullAnimation(true)
                .setNeedLockFull(true)
                .setPlayPosition(postion)
                .setVideoAllCallBack(new GSYSampleCallBack() {
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                        if (!gsyVideoPlayer.isIfCurrentIsFullscreen()) {
                            GSYVideoManager.instance().setNeedMute(false);
                        }

                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                        GSYVideoManager.instance().setNeedMute(false);

                    }

                    @Override
                    public void onEnterFullscreen(String url, Object... objects) {
                        super.onEnterFullscreen(url, objects);
                        GSYVideoManager.instance().setNeedMute(false);
                        // The first callback argument is shown as the title of the fullscreen
                        // player, since the inline title view is hidden below.
                        gsyVideoPlayer.getCurrentPlayer().getTitleTextView().setText((String) objects[0]);
                    }
                }).build(gsyVideoPlayer);
        // The inline player shows neither its title nor its back button.
        gsyVideoPlayer.getTitleTextView().setVisibility(View.GONE);
        gsyVideoPlayer.getBackButton().setVisibility(View.GONE);
        //全屏按键直接进入窗口全屏
        gsyVideoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the player's fullscreen button to resolveFullBtn instead of the player's
                // own handling.
                resolveFullBtn(gsyVideoPlayer,mContext);
            }
        });
    }

    /**
     * 全屏幕按键处理
     */
    private void resolveFullBtn(final StandardGSYVideoPlayer standardGSYVideoPlayer,Context mContext) {
        // Opens the player as a window fullscreen in the given context; the two true flags ask the
        // library to hide the action bar and the status bar.
        standardGSYVideoPlayer.startWindowFullscreen(mContext, true, true);
    }
}
