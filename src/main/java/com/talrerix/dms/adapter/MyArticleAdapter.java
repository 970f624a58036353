/*
 * Binds a list of Article objects into RecyclerView rows that show the author, counters, topic
 * labels and foldable text, plus either an image grid or an inline video player. The adapter owns
 * the list: setItemData replaces it wholesale and updateOneItem swaps one entry, and both lead to
 * initData, which reads the row's article back from that list by position. Clicks on the favorite,
 * like and share containers go out through OnChildViewClickListener with the bound position.
 * Avatar, comment, row, image and label clicks start activities directly. Whether long text folds
 * is decided after layout, in a one-shot pre-draw listener.
 */
package com.talrerix.dms.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import com.talrerix.dms.activity.ShowImageActivity;
import com.talrerix.dms.activity.ShowSigleImageActivity;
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

public class MyArticleAdapter extends RecyclerView.Adapter<MyArticleAdapter.ItemHolder> {

    /**
     * Besides naming the list, this value is passed to the video builder as the play tag, so every
     * player bound here carries the same tag in GSYVideoManager.
     */
    public static final String TAG = "DiscoverCircleList";
    public static final int EVENT_LABEL_CLICK = 37647;
    @Nullable
    private List<Article> data = new ArrayList<>();
    private Context mContext;
    private OnChildViewClickListener listener;
    /**
     * Overwritten by every bindVideo call, so it holds only the cover built for the most recently
     * bound video row.
     */
    private ImageView imageView;

    public MyArticleAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Clears and then copies the entries, so the adapter does not keep the caller's list. A null
     * argument makes addAll throw after the old rows are already cleared.
     */
    public void setItemData(List<Article> data) {
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * The position must already exist in data, or set throws IndexOutOfBoundsException. The
     * non-null payload makes RecyclerView call the three-argument onBindViewHolder with a
     * non-empty payload list, rebinding the row in place.
     */
    public void updateOneItem(int position, Article item) {
        this.data.set(position, item);
        notifyItemChanged(position, "update_a_item");
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflating with a null parent drops the layout params of the XML root, which is why the
        // ItemHolder constructor sets MATCH_PARENT width and WRAP_CONTENT height itself.
        return new ItemHolder(LayoutInflater.from(mContext).inflate(R.layout.item_share_artics, null));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder itemHolder, int position) {
        itemHolder.initData(position);
    }


    /**
     * Both branches end in initData, so a payload update redraws the whole row exactly like a full
     * bind.
     */
    @Override
    public void onBindViewHolder(@NonNull ItemHolder itemHolder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(itemHolder, position);
        } else {
            itemHolder.initData(position);
        }
    }

    public List<Article> getData() {
        return data;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setOnChildViewClickListener(OnChildViewClickListener listener) {
        this.listener = listener;
    }

    public interface OnChildViewClickListener {
        void onClick(View view, int position);
    }

    /**
     * Runs each time a row re-enters the window. Turning the TextView's enabled and selectable
     * flags off and then back on makes it apply text selection afresh on the recycled view.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull ItemHolder holder) {
        super.onViewAttachedToWindow(holder);
        holder.tvContent.setEnabled(false);
        holder.tvContent.setTextIsSelectable(false);
        holder.tvContent.setTextIsSelectable(true);
        holder.tvContent.setEnabled(true);
    }

    // holder
    class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        GSYVideoOptionBuilder gsyVideoOptionBuilder;
        TextView userName;
        TextView creatTime;
        TextView tvContent;
        TextView showAll;
        ImageView avatar;
        LinearLayout ll_labels;
        LinearLayout ll_collect;
        LinearLayout ll_dianzan;
        LinearLayout ll_share;
        StandardGSYVideoPlayer videoplayer;

        TextView dianzan;

        TextView collect;

        private final TextView comment_num;

        TextView isTop;

        MultiImageView recyclerView;
        View itemView;
        private int pos;
        private Article item;
        /**
         * Number of lines kept visible while the text is folded.
         */
        private int defaultMaxLine = 4;
        /**
         * True while the text is collapsed to defaultMaxLine lines, false while it is expanded.
         */
        private boolean fold = false;
        /**
         * Line count measured in the pre-draw listener on the unfolded text; the show-all button
         * reads it.
         */
        private int lineCount;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));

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

            // These three containers route through this holder's onClick, which forwards to the
            // adapter's listener.
            ll_collect.setOnClickListener(this);
            ll_dianzan.setOnClickListener(this);
            ll_share.setOnClickListener(this);
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ShowSigleImageActivity.class);
                    // A null avatar URL is sent as an empty string, so the viewer always receives
                    // a non-null Uri.
                    intent.setData(Uri.parse(item.authorAvatar == null ? "" : item.authorAvatar));
                    mContext.startActivity(intent);
                }
            });
            showAll = itemView.findViewById(R.id.see_all_article);
            comment_num = itemView.findViewById(R.id.comment_num);
            itemView.findViewById(R.id.btn_comment).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ArticleDetailActivity.class);
                    // putExtra only accepts Serializable or Parcelable objects, so Article must
                    // implement one of them for this call to compile.
                    intent.putExtra("item_bean", item);
                    mContext.startActivity(intent);
                }
            });

            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ArticleDetailActivity.class);
                    intent.putExtra("item_bean", item);
                    mContext.startActivity(intent);
                }
            });
        }

        public void initData(int position) {

            this.pos = position;
            item = data.get(position);

            // A member id of "1", compared ignoring case, gets a trailing drawable after the name.
            // Any other id clears it, which matters because holders are reused.
            if (!TextUtils.isEmpty(item.getMemberId()) && item.getMemberId().equalsIgnoreCase("1")) {
                userName.setCompoundDrawablePadding(DensityUtil.dp2px(4));
                Drawable drawable = mContext.getResources().getDrawable(R.mipmap.icon_guanfang);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                userName.setCompoundDrawables(null, null, drawable, null);
            } else {
                userName.setCompoundDrawables(null, null, null, null);
            }


            // Counts of zero or less show a fixed text label instead of a number. For example, a
            // favorite count of 0 shows the label and 12 shows "12".
            collect.setText(item.getFavoriteCount() <= 0 ? "收藏" : item.getFavoriteCount() + "");
            dianzan.setText(item.getLikeCount() <= 0 ? "点赞" : item.getLikeCount() + "");
            comment_num.setText(item.getCommentCount() <= 0 ? "评论" : String.valueOf(item.getCommentCount()) + "");
            // Takes the container's first child as an ImageView, so the layout must keep the icon
            // first in ll_collect and ll_dianzan.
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
            // Old label views are removed first because a reused holder still holds the previous
            // article's labels.
            ll_labels.removeAllViews();
            if (!TextUtils.isEmpty(item.getTopics())) {
                // A topics string "a,b" becomes two labels, "#a#" and "#b#". String.split drops
                // trailing empty pieces, so "a," yields a single label.
                String[] labels = item.getTopics().split(",");
                for (int i = 0; i < labels.length; i++) {
                    TextView textView = new TextView(mContext);
                    String value = labels[i];
                    textView.setText("#" + value + "#");
                    textView.setBackgroundResource(R.drawable.gray_round_label);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.leftMargin = DensityUtil.dp2px(3);
                    textView.setGravity(Gravity.CENTER);
                    textView.setLayoutParams(params);
                    textView.setTextColor(Color.parseColor("#00A0E9"));
                    textView.setTextSize(12);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each listener captures its own label text, so tapping a label looks
                            // up that topic.
                            onLabelClick(value);
                        }
                    });
                    ll_labels.addView(textView);
                }

            }

            userName.setText(TextUtils.isEmpty(item.authorNickname) ? "匿名用户" : item.authorNickname);
            Glide.with(mContext)
                    .load(item.authorAvatar)
                    .placeholder(R.mipmap.default_head)
                    .transform(new GlideCircleTransform(mContext))
                    .into(avatar);

            // 显示链接内容
            DisplayUtil.setLinkText(tvContent, item.getContent());
            // Removes any cap left over from a previous bind, so the pre-draw listener measures
            // the full text.
            tvContent.setMaxLines(Integer.MAX_VALUE);

            creatTime.setText(TimeUtil.getTimeFormatText(item.getCreateDate()));

            // The line count is only known after layout, so it is read just before drawing. The
            // listener removes itself and runs once per bind. With 6 lines, the text is capped at
            // 4, the button is shown and fold becomes true; with 3 lines, the button is hidden.
            tvContent.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    tvContent.getViewTreeObserver().removeOnPreDrawListener(this);
                    lineCount = tvContent.getLineCount();


                    if (lineCount > defaultMaxLine) {
                        tvContent.setMaxLines(defaultMaxLine);
                        showAll.setText("查看全文");
                        fold = true;

                        showAll.setVisibility(View.VISIBLE);
                    } else {

                        // fold is left unchanged here; the click handler ignores it because it
                        // checks lineCount first.
                        showAll.setVisibility(View.GONE);
                    }
                    return true;
                }
            });

            showAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles between the fold cap and a much larger max-lines value. Nothing
                    // happens for text that fits within defaultMaxLine.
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
            // Declared final because the image click listener captures it. The ArrayList cast at
            // the intent always succeeds, since the list is created as an ArrayList here.
            final List<String> imageurls = new ArrayList<>();
            // Type 1 shows images, 2 shows video and 3 shows text only. Any other value matches no
            // case and leaves the grid and player visibility from the previous bind.
            switch (item.getType()) {

                case 1:// 图片
                    recyclerView.setVisibility(View.VISIBLE);
                    videoplayer.setVisibility(View.GONE);

                    // The URLs themselves are taken from the comma-separated getImageUrls string,
                    // one grid entry per piece.
                    if (item.getImageUrlsProcessed() != null) {
                        String[] imageurlss = item.getImageUrls().split(",");
                        for (int i = 0; i < imageurlss.length; i++) {
                            imageurls.add(imageurlss[i]);
                        }
                        recyclerView.setList(imageurls);
                        recyclerView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                Intent intent = new Intent(mContext, ShowImageActivity.class);
                                intent.putExtra("index", position);
                                intent.putStringArrayListExtra("data", (ArrayList<String>)imageurls);
                                mContext.startActivity(intent);
                                ((Activity) mContext).overridePendingTransition(R.anim.show_img_open, 0);
                            }
                        });
                    } else {
                        recyclerView.setVisibility(View.GONE);
                    }
                    break;
                case 2:// 视频
                    recyclerView.setVisibility(View.GONE);
                    videoplayer.setVisibility(View.VISIBLE);

                    // pos was set at the start of initData, so the player's play position is this
                    // row's adapter position.
                    bindVideo(mContext, videoplayer, item, pos);
                    break;
                case 3:// 文本
                    recyclerView.setVisibility(View.GONE);
                    videoplayer.setVisibility(View.GONE);
                    break;
            }
        }

        /**
         * Builds a fresh cover ImageView and option builder on every bind, and resets the player
         * with initUIState before configuring it. setSetUpLazy defers loading the video URL until
         * playback begins.
         */
        private void bindVideo(final Context mContext, final StandardGSYVideoPlayer gsyVideoPlayer, Article item, int position) {

            imageView = new ImageView(mContext);
            gsyVideoOptionBuilder = new GSYVideoOptionBuilder();
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageUtil.loadImage(mContext, item.getVideoCoverImage(), imageView);

            //增加封面
            if (imageView.getParent() != null) {
                ViewGroup vg = (ViewGroup) (imageView.getParent());
                vg.removeView(imageView);
            }
            gsyVideoPlayer.initUIState();
            gsyVideoOptionBuilder.setIsTouchWiget(false)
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
                    .setPlayPosition(position)
                    .setVideoAllCallBack(new GSYSampleCallBack() {
                        @Override
                        public void onPrepared(String url, Object... objects) {
                            super.onPrepared(url, objects);
                            // Playback is unmuted when it becomes ready in the inline player, and
                            // again on entering or leaving fullscreen.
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
                            // Shows the first callback argument, cast to String, as the fullscreen
                            // player's title.
                            gsyVideoPlayer.getCurrentPlayer().getTitleTextView().setText((String) objects[0]);
                        }
                    })
                    .build(gsyVideoPlayer);

            // The title and back button are hidden only on the inline player; the fullscreen
            // player shows its own title through the callback above.
            gsyVideoPlayer.getTitleTextView().setVisibility(View.GONE);
            gsyVideoPlayer.getBackButton().setVisibility(View.GONE);


            //设置全屏按键功能
            gsyVideoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resolveFullBtn(gsyVideoPlayer, mContext);
                }
            });

        }

        /**
         * Opens the player in a fullscreen window, passing true for both of
         * startWindowFullscreen's boolean flags.
         */
        private void resolveFullBtn(final StandardGSYVideoPlayer standardGSYVideoPlayer, Context mContext) {
            standardGSYVideoPlayer.startWindowFullscreen(mContext, true, true);

        }


        @Override
        public void onClick(View v) {
            // Sends the clicked view and last bound position, so a listener must be registered
            // before any favorite, like or share tap.
            listener.onClick(v, pos);
        }

        /**
         * Reads the topic JSON stored under "TOPICS" and parses it into an ArticleTopics array.
         * The first entry whose title matches the label, ignoring case, opens the topic detail
         * screen. A missing store value or no match does nothing.
         */
        private void onLabelClick(String label) {
            String topicsJson = SPUtils.getObject("TOPICS", "");
            if (TextUtils.isEmpty(topicsJson)) {
                return;
            }
            List<ArticleTopics> topicsArray = JsonUtil.jsonToArray(topicsJson, ArticleTopics[].class);
            for (ArticleTopics item : topicsArray) {
                if (item.title.equalsIgnoreCase(label)) {
                    Intent intent = new Intent(mContext, TopicDetailActivity.class);
                    intent.putExtra("topic", item);
                    mContext.startActivity(intent);
                    break;
                }
            }
        }
    }
}
