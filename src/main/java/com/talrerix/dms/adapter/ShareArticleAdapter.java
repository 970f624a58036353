/*
 * Binds a list of Article posts into feed rows. Each row shows the author, counters, topic labels,
 * foldable text, and then an image grid, a video player or text only, chosen by the article's
 * type. The adapter owns the list: setItemData replaces it and updateOneItem swaps one entry. Each
 * bind goes through ItemHolder.initData, which reads the entry at its position and rewires every
 * per-row listener. Collect, like and share taps go to the OnChildViewClickListener with the row
 * position, while avatar, comment, row, label and image taps start activities directly from the
 * stored context.
 */
package com.talrerix.dms.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.talrerix.dms.R;
import com.talrerix.dms.activity.ArticleDetailActivity;
import com.talrerix.dms.activity.MyArticleActivity;
import com.talrerix.dms.activity.ShowImageActivity;
import com.talrerix.dms.activity.TopicDetailActivity;
import com.talrerix.dms.common.utils.ImageUtil;
import com.talrerix.dms.common.utils.JsonUtil;
import com.talrerix.dms.common.utils.SPUtils;
import com.talrerix.dms.domain.model.Article;
import com.talrerix.dms.domain.model.ArticleTopics;
import com.talrerix.dms.utils.DisplayUtil;
import com.talrerix.dms.view.GlideCircleTransform;
import com.talrerix.dms.view.MultiImageView;
import com.talrerix.dms.view.TimeUtil;
import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.ArrayList;
import java.util.List;

public class ShareArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int EVENT_LABEL_CLICK = 37647;
    private OnChildViewClickListener listener;
    @Nullable
    private List<Article> data = new ArrayList<>();
    /**
     * mContext is used both to inflate rows and to start activities, and the image-viewer path
     * also casts it to Activity.
     */
    private Context mContext;
    /**
     * Holds the thumbnail most recently created by bindVideo; each video bind replaces it with a
     * fresh view.
     */
    private ImageView imageView;
    /**
     * TAG doubles as the play tag given to every video player built in bindVideo, and getTag
     * returns it.
     */
    public static final String TAG = "DiscoverCircleList";
    private List<ArticleTopics> topics;

    public ShareArticleAdapter(Context context) {
        super();
        this.mContext = context;
    }

    /**
     * Clears and refills the same list instance, so references obtained from getData see the new
     * content. The argument must not be null, because addAll dereferences it.
     */
    public void setItemData(List<Article> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 更新某一项item
     */
    public void updateOneItem(int position, Article bean) {
        // position must lie in 0..size-1, or set throws IndexOutOfBoundsException. The payload
        // string routes the refresh through the payload-aware onBindViewHolder.
        data.set(position, bean);
        notifyItemChanged(position, "update_a_item");
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        // The row is inflated without a parent, so its root gets no layout params from the XML;
        // the ItemHolder constructor sets match-parent width and wrap-content height instead.
        View view = View.inflate(mContext, R.layout.item_share_artics, null);
        ItemHolder itemHolder = new ItemHolder(view);

        return itemHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        ((ItemHolder) viewHolder).initData(i);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Both branches end in initData, so a payload such as "update_a_item" still rebinds every
        // view of the row.
        if (payloads.isEmpty()) { //payloads 是空的表示是全局更新
            onBindViewHolder(holder, position);
        } else { // 仅刷新某个item的指定资源，在adapter需要重写带payloads的onBindViewHolder方法
            ((ItemHolder) holder).initData(position);
        }
    }

    /**
     * Returns the live backing list, not a copy; changes made through it reach the screen only
     * after a notify call.
     */
    public List<Article> getData() {
        return data;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ItemHolder itemHolder = (ItemHolder) holder;
        // Switching enabled and text selectability off and back on each time a row is re-attached
        // applies the selectable state to the content TextView again.
        itemHolder.tvContent.setEnabled(false);
        itemHolder.tvContent.setTextIsSelectable(false);
        itemHolder.tvContent.setTextIsSelectable(true);
        itemHolder.tvContent.setEnabled(true);

    }

    /**
     * Must be set before any collect, like or share tap, since ItemHolder.onClick calls it without
     * a null check.
     */
    public void setOnChildViewClickListener(OnChildViewClickListener onChildViewClickListener) {
        this.listener = onChildViewClickListener;
    }

    public interface OnChildViewClickListener {
        void onClick(View view, int pos);
    }

    public String getTag() {
        return TAG;
    }

    class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * pos and item are rewritten by every initData call, and the listeners registered in the
         * constructor read them at click time, so they act on the article currently bound.
         */
        private int pos;
        private Article item;
        LinearLayout ll_collect, ll_dianzan, ll_share, ll_labels;
        TextView userName, showAll, creatTime, dianzan, collect, isTop, tvContent, comment_num;
        GSYVideoOptionBuilder gsyVideoOptionBuilder;
        MultiImageView recyclerView;
        StandardGSYVideoPlayer videoplayer;
        /**
         * defaultMaxLine is the folded height of the content text in lines. fold and lineCount
         * carry the fold state from the pre-draw measurement to later showAll taps.
         */
        private int defaultMaxLine = 4;

        private boolean fold = false;
        ImageView avatar;
        View itemView;
        private int lineCount;

        public ItemHolder(@NonNull View view) {
            super(view);
            this.itemView = view;
            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            userName = itemView.findViewById(R.id.user_name);
            creatTime = itemView.findViewById(R.id.create_time);
            dianzan = itemView.findViewById(R.id.dian_zan_time);
            collect = itemView.findViewById(R.id.collect_time);
            tvContent = itemView.findViewById(R.id.tv_context);
            isTop = itemView.findViewById(R.id.show_top);
            avatar = itemView.findViewById(R.id.avatar);
            ll_labels = itemView.findViewById(R.id.labels);

            ll_collect = itemView.findViewById(R.id.ll_collect);
            ll_dianzan = itemView.findViewById(R.id.dian_zan);
            ll_share = itemView.findViewById(R.id.ll_share);
            recyclerView = itemView.findViewById(R.id.recyclerView);
            videoplayer = itemView.findViewById(R.id.videoplayer);
            ll_collect.setOnClickListener(this);
            ll_dianzan.setOnClickListener(this);
            ll_share.setOnClickListener(this);
            // The avatar opens the bound author's article list, passing the memberId of the item
            // current at click time.
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, MyArticleActivity.class);
                    intent.putExtra("memberId", item.getMemberId());
                    mContext.startActivity(intent);

                }
            });
            showAll = itemView.findViewById(R.id.see_all_article);
            comment_num = itemView.findViewById(R.id.comment_num);
            itemView.findViewById(R.id.btn_comment).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, ArticleDetailActivity.class);
                    intent.putExtra("item_bean", item);
                    mContext.startActivity(intent);

                }
            });
            // A tap anywhere else on the row opens the same detail screen as the comment button,
            // with the whole Article passed as the extra.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, ArticleDetailActivity.class);
                    intent.putExtra("item_bean", item);
                    mContext.startActivity(intent);

                }
            });

        }

        /**
         * Runs on each bind, so every branch below sets both states of a view (icon on or off,
         * visible or gone) to overwrite what a recycled holder showed before.
         */
        public void initData(final int pos) {
            this.pos = pos;
            item = data.get(pos);
            // Only memberId "1", compared ignoring case, gets the extra drawable to the right of
            // the name, padded 4dp; every other author has compound drawables cleared.
            if (!TextUtils.isEmpty(item.getMemberId()) && item.getMemberId().equalsIgnoreCase("1")) {
                userName.setCompoundDrawablePadding(DensityUtil.dp2px(4));
                Drawable drawable = mContext.getResources().getDrawable(R.mipmap.icon_guanfang);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                userName.setCompoundDrawables(null, null, drawable, null);
            } else {
                userName.setCompoundDrawables(null, null, null, null);
            }

            // A count of zero or less shows the label word instead; e.g. favoriteCount 0 shows
            // "收藏", while 12 shows "12".
            collect.setText(item.getFavoriteCount() <= 0 ? "收藏" : item.getFavoriteCount() + "");

            dianzan.setText(item.getLikeCount() <= 0 ? "点赞" : item.getLikeCount() + "");

            comment_num.setText(item.getCommentCount() <= 0 ? "评论" : String.valueOf(item.getCommentCount()) + "");
            // The first child of each button layout must be an ImageView for this cast; its icon
            // swaps between the plain and "_pre" resource by the item's flag.
            if (item.isFavorite()) {
                ((ImageView) ll_collect.getChildAt(0)).setImageResource(R.mipmap.fx_icon_shoucang_pre);
            } else {
                ((ImageView) ll_collect.getChildAt(0)).setImageResource(R.mipmap.fx_icon_shoucang);
            }
            if (item.isLike()) {
                ((ImageView) ll_dianzan.getChildAt(0)).setImageResource(R.mipmap.fx_icon_dianzan_pre);
            } else {
                ((ImageView) ll_dianzan.getChildAt(0)).setImageResource(R.mipmap.fx_icon_dianzan);
            }
            if (item.getIsTop() == 1) {
                isTop.setVisibility(View.VISIBLE);
            } else {
                isTop.setVisibility(View.GONE);
            }
            // Labels are rebuilt from scratch on each bind, one TextView per comma-separated
            // topic. For example, "a,b" yields "#a#" and "#b#", spaced 3dp apart, each wired to
            // onLabelClick with its own text.
            ll_labels.removeAllViews();
            if (!TextUtils.isEmpty(item.getTopics())) {
                String[] topics = item.getTopics().split(",");
                for (int i = 0; i < topics.length; i++) {
                    final String value = topics[i];
                    TextView textView = new TextView(mContext);
                    textView.setText("#" + value + "#");
                    textView.setBackgroundResource(R.drawable.gray_round_label);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.leftMargin = DensityUtil.dp2px(3);
                    textView.setGravity(Gravity.CENTER);
                    textView.setLayoutParams(layoutParams);
                    textView.setTextColor(Color.parseColor("#00A0E9"));
                    textView.setTextSize(12);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onLabelClick(value);
                        }
                    });
                    ll_labels.addView(textView);
                }
            }

            userName.setText(TextUtils.isEmpty(item.authorNickname) ? "匿名用户" : item.authorNickname);
            // The avatar loads through Glide with a circular transform, showing the default head
            // as a placeholder while loading.
            Glide.with(mContext).load(item.authorAvatar)
                    .placeholder(R.mipmap.default_head)
                    .transform(new GlideCircleTransform(mContext))
                    .into(avatar);

            // Max lines are lifted before the text is set, so the pre-draw pass below measures the
            // full line count rather than one clipped by the previous row's fold.
            tvContent.setMaxLines(Integer.MAX_VALUE);
            DisplayUtil.setLinkText(tvContent, item.getContent());
            creatTime.setText(TimeUtil.getTimeFormatText(item.getCreateDate()));
            // The listener removes itself on its first call, so it runs once per bind, after
            // layout, when getLineCount is valid. With defaultMaxLine 4, a 7-line text is clamped
            // to 4 lines, fold becomes true and "查看全文" shows; a 3-line text hides showAll.
            // Returning true lets that frame draw.
            tvContent.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    tvContent.getViewTreeObserver().removeOnPreDrawListener(this);
                    lineCount = tvContent.getLineCount();
                    if (lineCount > defaultMaxLine) {
                        tvContent.setMaxLines(defaultMaxLine);
                        fold = true;
                        showAll.setText("查看全文");
                        showAll.setVisibility(View.VISIBLE);
                    } else {
                        showAll.setVisibility(View.GONE);
                    }
                    return true;
                }
            });
            // Taps act only when the measured text exceeds defaultMaxLine. From fold true the text
            // expands and the button reads "收起"; the next tap clamps it back to 4 lines with
            // "查看全文", and fold flips each time.
            showAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (lineCount > defaultMaxLine) {
                        if (fold) {
                            tvContent.setMaxLines(10086);
                            showAll.setText("收起");
                        } else {
                            tvContent.setMaxLines(defaultMaxLine);
                            showAll.setText("查看全文");
                        }
                        fold = !fold;
                    }
                }
            });
            // Type 1 shows the image grid, 2 the video player and 3 neither; any other type leaves
            // both views as the previous bind left them.
            switch (item.getType()) {
                case 1: {
                    recyclerView.setVisibility(View.VISIBLE);
                    videoplayer.setVisibility(View.GONE);
                    if (item.getImageUrlsProcessed() != null) {
                        final List<String> imageurls = new ArrayList();
                        // The string is split on commas into the grid's list; the same list goes
                        // to the image viewer, which opens at the tapped index.
                        String urls = item.getImageUrls();
                        String[] temp = urls.split(",");
                        for (int i = 0; i < temp.length; i++) {
                            imageurls.add(temp[i]);
                        }
                        recyclerView.setList(imageurls);
                        recyclerView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                // The cast to Activity below, used for the open transition,
                                // requires mContext to be an Activity.
                                Intent intent = new Intent(mContext, ShowImageActivity.class);
                                intent.putExtra("index", position);
                                intent.putStringArrayListExtra("data", (ArrayList<String>) imageurls);
                                mContext.startActivity(intent);
                                ((Activity) mContext).overridePendingTransition(R.anim.show_img_open, 0);
                            }
                        });

                    } else {
                        recyclerView.setVisibility(View.GONE);
                    }

                    break;
                }
                case 2: {
                    recyclerView.setVisibility(View.GONE);
                    videoplayer.setVisibility(View.VISIBLE);
                    bindVideo(mContext, videoplayer, item, pos);
                    break;
                }
                case 3: {
                    recyclerView.setVisibility(View.GONE);
                    videoplayer.setVisibility(View.GONE);
                    break;
                }

            }
        }


        /**
         * Sets up the player for this row. It creates a new center-cropped thumbnail loaded with
         * the cover image and sets up the video URL lazily. Play tag TAG and play position pos tie
         * the player to this row. The callbacks turn mute off on prepare when not full screen, and
         * again on entering and leaving full screen.
         */
        private void bindVideo(Context mContext, StandardGSYVideoPlayer standardGSYVideoPlayer, Article item, int pos) {
            imageView = new ImageView(mContext);
            gsyVideoOptionBuilder = new GSYVideoOptionBuilder();

            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            ImageUtil.loadImage(mContext, item.getVideoCoverImage(), imageView);
            if (imageView.getParent() != null) {
                ((ViewGroup) imageView.getParent()).removeView(imageView);
            }
            // Resets the recycled player's controls before the builder applies the new article's
            // options.
            standardGSYVideoPlayer.initUIState();
            gsyVideoOptionBuilder
                    .setIsTouchWiget(false)
                    .setThumbImageView(imageView)
                    .setUrl(item.getVideoUrl())
                    .setSetUpLazy(true)
                    .setVideoTitle(item.getTitle())
                    .setCacheWithPlay(true)
                    .setRotateViewAuto(true)
                    .setLockLand(false)
                    .setPlayTag(TAG)
                    .setShowFullAnimation(true)
                    .setNeedLockFull(true)
                    .setPlayPosition(pos)
                    .setVideoAllCallBack(new GSYSampleCallBack() {
                        @Override
                        public void onPrepared(String url, Object... objects) {
                            super.onPrepared(url, objects);
                            if (!standardGSYVideoPlayer.isIfCurrentIsFullscreen()) {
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
                            // On entering full screen, the full-screen player's title is set from
                            // the first callback argument, cast to String.
                            standardGSYVideoPlayer.getCurrentPlayer().getTitleTextView().setText((String) objects[0]);
                        }
                    })
                    .build(standardGSYVideoPlayer);

            //隐藏title
            standardGSYVideoPlayer.getTitleTextView().setVisibility(View.GONE);

            //隐藏返回键
            standardGSYVideoPlayer.getBackButton().setVisibility(View.GONE);
            //设置全屏按键功能
            standardGSYVideoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
                // The full-screen button is rewired to resolveFullBtn, which opens this player
                // full screen over the current window.
                @Override
                public void onClick(View v) {
                    resolveFullBtn(standardGSYVideoPlayer, mContext);
                }
            });
        }

        private void resolveFullBtn(final StandardGSYVideoPlayer standardGSYVideoPlayer, final Context mContext) {
            //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
            standardGSYVideoPlayer.startWindowFullscreen(mContext, true, true);
        }

        @Override
        public void onClick(View v) { //点击收藏、点赞、分享
            // Forwards collect, like and share taps with the bound position; the receiver tells
            // them apart by the view passed in.
            listener.onClick(v, pos);
        }

        /**
         * Looks the label up in the topics cached as JSON under "TOPICS" and does nothing when
         * that cache is empty. The first topic whose title matches ignoring case opens the topic
         * screen with that ArticleTopics; no match opens nothing.
         */
        private void onLabelClick(String value) { //热门话题
            String str = SPUtils.getObject("TOPICS", "");
            if (TextUtils.isEmpty(str)) {
                return;
            }
            List<ArticleTopics> list = JsonUtil.jsonToArray(str,ArticleTopics[].class);
            for (ArticleTopics topics : list) {
                if (topics.title.equalsIgnoreCase(value)) {
                    Intent intent = new Intent(mContext, TopicDetailActivity.class);
                    intent.putExtra("topic", topics);
                    mContext.startActivity(intent);
                    break;
                }
            }

        }
    }
}
