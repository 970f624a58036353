/*
 * Feeds a RecyclerView with one article header at adapter position 0, followed by one row per
 * top-level comment, so adapter position n maps to datas index n - 1 in every bind, update and
 * notify call. The header shows the article text, topic labels and comment count, plus either an
 * image strip with a large preview or a video player, chosen by the article type. Each comment row
 * shows the author, text, optional picture, like and comment counts, and up to two top replies
 * drawn as clickable spans. Like and delete clicks post to the server and change the local list
 * only in the success callback. Reply clicks are sent over RxBus as a CommentParam, and payload
 * notifications let a header update rewrite just the count text.
 */
package com.talrerix.dms.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrerix.dms.R;
import com.talrerix.dms.activity.ArticleDetailActivity;
import com.talrerix.dms.activity.CommentDetailActivity;
import com.talrerix.dms.activity.MyArticleActivity;
import com.talrerix.dms.activity.ShowImageActivity;
import com.talrerix.dms.activity.TopicDetailActivity;
import com.talrerix.dms.common.DataCallBack;
import com.talrerix.dms.common.utils.ApiConfig;
import com.talrerix.dms.common.utils.ImageUtil;
import com.talrerix.dms.common.utils.JsonUtil;
import com.talrerix.dms.common.utils.SPUtils;
import com.talrerix.dms.common.utils.TBY;
import com.talrerix.dms.common.utils.ViewUtils;
import com.talrerix.dms.common.utils.rxbus.RxBus;
import com.talrerix.dms.domain.cache.UserCache;
import com.talrerix.dms.domain.model.Article;
import com.talrerix.dms.domain.model.ArticleTopics;
import com.talrerix.dms.domain.model.CommentParam;
import com.talrerix.dms.domain.model.ShareCommentBean;
import com.talrerix.dms.utils.DisplayUtil;
import com.talrerix.dms.view.GlideCircleTransform;
import com.talrerix.dms.view.TimeUtil;
import com.talrerix.dms.view.textstyleplus.ClickableImageSpan;
import com.talrerix.dms.view.textstyleplus.ClickableMovementMethod;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * <p>描述：详情全部评论适配器</p>
 */
public class ArticleCommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String TAG = ArticleCommentsAdapter.class.getSimpleName();
    /**
     * Backing list of top-level comments. setDatas refills it in place, the like and delete
     * callbacks change it, and getData hands out this same list object.
     */
    private List<ShareCommentBean> datas = new ArrayList<>();
    private Context mContext;
    /**
     * Article shown in the header. updateHead and deleteComment change its comment count, and each
     * header bind reads that count back.
     */
    Article headData;

    public ArticleCommentsAdapter(Context context, Article headData) {
        mContext = context;
        this.headData = headData;
    }

    /**
     * Copies the new elements into the existing list and then issues ranged notifications offset
     * by the header. For example, 5 old and 3 new rows give changed positions 1..3 and removed
     * positions 4..5 (start 4, count 2). 3 old and 5 new give changed 1..3 and inserted positions
     * 4..5.
     */
    public void setDatas(List<ShareCommentBean> datas) {
        // The old size has to be read before clear(), because the change, insert and remove ranges
        // are all derived from it.
        int oldSize = this.datas.size();
        this.datas.clear();
        this.datas.addAll(datas);
        // Comment rows start at adapter position 1, so the header is not rebound. Rows past the old
        // count are reported as inserted and rows past the new count as removed.
        notifyItemRangeChanged(1, Math.min(oldSize, this.datas.size()));
        if (this.datas.size() > oldSize) {
            notifyItemRangeInserted(oldSize + 1, this.datas.size() - oldSize);
        } else if (this.datas.size() < oldSize) {
            notifyItemRangeRemoved(this.datas.size() + 1, oldSize - this.datas.size());
        }
    }

    /**
     * Takes a datas index and shifts it by one for the header. The non-empty payload sends the
     * bind through the payload overload, which reruns ItemHolder.initData for that row.
     */
    public void updateItem(int position){
        notifyItemChanged(position + 1, "just_update_a_item");
    }

    /**
     * Stores the new count in the article, then rebinds position 0 with a payload, so only the
     * count text is rewritten and the video player and image strip are left as they are.
     */
    public void updateHead(int count){
        headData.setCommentCount(count);
        notifyItemChanged(0, "just_update_a_item");
    }

    /**
     * Holder for the article header at position 0. Its urls list is the one DetailImageAdapter
     * displays, so clearing, refilling and notifying it refreshes the thumbnail strip.
     */
    class HeaderHolder extends RecyclerView.ViewHolder{

        ImageView mainPic;
        RecyclerView previewLayout;
        TextView mainContent;
        LinearLayout labels;
        TextView count;
        DetailImageAdapter adapter;
        /**
         * This exact instance is handed to DetailImageAdapter, so it must be changed in place and
         * not reassigned. It is also cast to ArrayList when passed to the image viewer.
         */
        List<String> urls = new ArrayList<>();
        StandardGSYVideoPlayer videoplayer;

        public HeaderHolder(View itemView) {
            super(itemView);
            mainPic = ((ImageView) itemView.findViewById(R.id.main_pic));
            previewLayout = (RecyclerView) itemView.findViewById(R.id.preview_layout);
            // Horizontal layout manager so the thumbnails scroll sideways in a single row.
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            previewLayout.setLayoutManager(layoutManager);
            adapter = new DetailImageAdapter(R.layout.more_image_item, urls);
            previewLayout.setAdapter(adapter);

            mainContent = (TextView) itemView.findViewById(R.id.main_context);
            labels = (LinearLayout) itemView.findViewById(R.id.labels);
            count = ((TextView) itemView.findViewById(R.id.commentCount));
            videoplayer = ((StandardGSYVideoPlayer) itemView.findViewById(R.id.videoplayer));
        }

        /**
         * Full header bind: count, linked content text, topic labels, then the image or video
         * branch.
         */
        public void initData(){

            // For example, a count of 12 shows "·共 12 条". The payload bind writes the same format.
            count.setText("·共 " + headData.getCommentCount() + " 条");
            DisplayUtil.setLinkText(mainContent, headData.getContent());
            // An empty topics string yields no labels, since splitting it would give one empty
            // element.
            addLabel(TextUtils.isEmpty(headData.getTopics()) ? new String[0] : headData.getTopics().split(","));
            // Type 1 shows the image strip and the large picture. Every other type value takes the
            // video branch, and the unused view is set to GONE.
            if(headData.getType() == 1){

                previewLayout.setVisibility(View.VISIBLE);
                videoplayer.setVisibility(View.GONE);

                urls.clear();
                // Comma-separated urls, e.g. "a.jpg,b.jpg" gives two thumbnails, and the first one
                // is loaded into the large picture.
                urls.addAll(Arrays.asList(headData.getImageUrls().split(",")));
                Glide.with(mContext).load(urls.get(0)).crossFade().thumbnail(0.1f).into(mainPic);
                adapter.notifyDataSetChanged();
                // Tapping a thumbnail loads that url into the large picture and records it as
                // selected. The selected index is what the large picture later passes to the
                // viewer.
                adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        Glide.with(mContext).load(urls.get(position)).crossFade().thumbnail(0.1f).into(mainPic);
                        HeaderHolder.this.adapter.setSelectPoc(position);
                        HeaderHolder.this.adapter.notifyDataSetChanged();
                    }
                });

                // Opens the full-screen image viewer with the whole url list, starting at the
                // currently selected thumbnail.
                mainPic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, ShowImageActivity.class);
                        intent.putExtra("index", HeaderHolder.this.adapter.getSelectPos());
                        intent.putStringArrayListExtra("data", ((ArrayList<String>) urls));
                        mContext.startActivity(intent);
                    }
                });
            }else{

                previewLayout.setVisibility(View.GONE);
                videoplayer.setVisibility(View.VISIBLE);
                // Play position 0 is used because the header is the only video row in this
                // adapter.
                bindVideo(mContext, videoplayer, headData, 0);
            }
        }

        /**
         * Both are replaced with new instances on every bindVideo call.
         */
        private GSYVideoOptionBuilder gsyVideoOptionBuilder;
        private ImageView imageView;

        //增加封面
        private void bindVideo(final Context mContext, final StandardGSYVideoPlayer gsyVideoPlayer, Article item, int position) {

            imageView = new ImageView(mContext);
            this.gsyVideoOptionBuilder = new GSYVideoOptionBuilder();
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageUtil.loadImage(mContext, item.getVideoCoverImage(), imageView);
            if(imageView.getParent() != null){
                ((ViewGroup) (imageView.getParent())).removeView(imageView);
            }
            // Resets the player's UI state before the new options are built onto it, so a rebind
            // does not keep the previous playback UI.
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
                    .setPlayTag(ArticleCommentsAdapter.class.getSimpleName())
                    .setShowFullAnimation(true)
                    .setNeedLockFull(true)
                    .setPlayPosition(position)
                    .setVideoAllCallBack(new GSYSampleCallBack() {
                        @Override
                        public void onPrepared(String url, Object... objects) {
                            super.onPrepared(url, objects);
                            // Sound is turned back on when playback is prepared, unless the player
                            // is already full screen.
                            if (!gsyVideoPlayer.isIfCurrentIsFullscreen()) {
                                GSYVideoManager.instance().setNeedMute(false);
                            }
                        }

                        @Override
                        public void onQuitFullscreen(String url, Object... objects) {
                            super.onQuitFullscreen(url, objects);
                            //不静音
                            GSYVideoManager.instance().setNeedMute(false);
                        }

                        @Override
                        public void onEnterFullscreen(String url, Object... objects) {
                            super.onEnterFullscreen(url, objects);
                            GSYVideoManager.instance().setNeedMute(false);
                            // The first extra callback argument is cast to String and shown as the
                            // title of the full-screen player, because the inline player's title
                            // view is hidden.
                            gsyVideoPlayer.getCurrentPlayer().getTitleTextView().setText((String) objects[0]);
                        }
                    }).build(gsyVideoPlayer);

            //隐藏标题
            gsyVideoPlayer.getTitleTextView().setVisibility(View.GONE);
            //隐藏返回键
            gsyVideoPlayer.getBackButton().setVisibility(View.GONE);
            //全屏
            gsyVideoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resolveFullBtn(gsyVideoPlayer, mContext);
                }
            });
        }

        /**
         * 全屏幕按键处理
         */
        private void resolveFullBtn(final StandardGSYVideoPlayer standardGSYVideoPlayer, Context context) {
            // Opens the player in a full-screen window from the given context.
            standardGSYVideoPlayer.startWindowFullscreen(context, true, true);
        }

        /**
         * 标签添加
         */
        private void addLabel(final String[] labelStrs){
            // Existing labels are removed first, so repeated header binds do not stack duplicate
            // labels.
            labels.removeAllViews();
            for (int j = 0; j < labelStrs.length; j++) {
                TextView label = new TextView(mContext);
                final String labelStr = labelStrs[j];
                // Each topic is wrapped in hash signs, e.g. "news" becomes "#news#", and is drawn
                // in blue with a 3 dp left margin.
                label.setText("#" + labelStr + "#");
                label.setBackgroundResource(R.drawable.gray_round_label);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin = DensityUtil.dp2px(3);
                label.setGravity(Gravity.CENTER);
                label.setLayoutParams(layoutParams);
                label.setTextColor(Color.parseColor("#00A0E9"));
                label.setTextSize(12);
                label.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Looks the topic up in the cached JSON stored under "TOPICS". If nothing
                        // is cached, the click does nothing. Otherwise the first topic whose title
                        // matches case-insensitively opens TopicDetailActivity, and no match does
                        // nothing.
                        String topics = SPUtils.getObject("TOPICS", "");
                        if(TextUtils.isEmpty(topics)){
                            return;
                        }
                        List<ArticleTopics> articleTopics = JsonUtil.jsonToArray(topics, ArticleTopics[].class);
                        for (ArticleTopics topic : articleTopics) {
                            if(topic.title.equalsIgnoreCase(labelStr)){
                                Intent intent = new Intent(mContext, TopicDetailActivity.class);
                                intent.putExtra("topic", topic);
                                mContext.startActivity(intent);
                                break;
                            }
                        }
                    }
                });
                labels.addView(label);
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 111 is the header type and 222 the comment type, as returned by getItemViewType. Both
        // are inflated with a null parent, which is why ItemHolder sets its own RecyclerView
        // layout params.
        if(viewType == 111){
            return new HeaderHolder(LayoutInflater.from(mContext).inflate(R.layout.detail_header_view, null));
        }else{
            return new ItemHolder(LayoutInflater.from(mContext).inflate(R.layout.item_comments, null));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Position 0 is the header; every other position is a comment row.
        if(position != 0){
            ItemHolder _holder = ((ItemHolder) holder);
            _holder.initData(position);
        }else{
            ((HeaderHolder) holder).initData();
        }
    }

    /**
     * An empty payload list means a full bind. With a payload, the header only rewrites its count
     * text, while a comment row reruns initData in full.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {

        if(payloads.isEmpty()){
            onBindViewHolder(holder, position);
        }else{
            if(position == 0){
                ((HeaderHolder) holder).count.setText("·共 " + headData.getCommentCount() + " 条");
            }else{
                ((ItemHolder)holder).initData(position);
            }
        }
    }

    /**
     * Ids equal positions, so an item's id changes whenever rows before it are inserted or
     * removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // Plus one for the header, so an empty comment list still shows the article.
        return datas.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {

        if(position == 0){
            return 111;
        }else{
            return 222;
        }
    }

    /**
     * Toggling enabled and textIsSelectable off and back on each time a row attaches re-applies
     * text selection on the content views, for both the header and the comment rows.
     */
    @Override public void onViewAttachedToWindow(final RecyclerView.ViewHolder holder) {

        super.onViewAttachedToWindow(holder);

        // Adapter position 0 is the header holder; any other position is cast to ItemHolder.
        if(holder.getAdapterPosition() != 0){
            final ItemHolder _holder = (ItemHolder) (holder);
            _holder.content.setEnabled(false);
            _holder.content.setTextIsSelectable(false);
            _holder.content.setTextIsSelectable(true);
            _holder.content.setEnabled(true);
        }else{
            final HeaderHolder _holder = (HeaderHolder) holder;
            _holder.mainContent.setEnabled(false);
            _holder.mainContent.setTextIsSelectable(false);
            _holder.mainContent.setTextIsSelectable(true);
            _holder.mainContent.setEnabled(true);
        }
    }

    /**
     * Holder for one comment row. Its position field holds the datas index, not the adapter
     * position, and the like, delete and reply actions all use it.
     */
    class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView avatar;
        TextView nikeName;
        TextView content;
        TextView childComment1;
        TextView childComment2;
        TextView createTime;
        TextView dianzan;
        View itemView;
        /**
         * Datas index of the bound comment, i.e. adapter position minus one, set in initData.
         */
        private int position;
        TextView btnComment;
        ImageView commentPic;
        View childCommentArea;
        TextView seeMoreComment;
        TextView deleteBtn;
        private ShareCommentBean bean;

        public ItemHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            // Explicit width and height are needed because the row was inflated without a parent,
            // so no layout params come from the XML root.
            this.itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT));
            avatar = ((ImageView) itemView.findViewById(R.id.avatar));
            childComment1 = ((TextView) itemView.findViewById(R.id.child_comment1));
            childComment2 = ((TextView) itemView.findViewById(R.id.child_comment2));
            nikeName = (TextView) itemView.findViewById(R.id.nikeName);
            content = ((TextView) itemView.findViewById(R.id.comment_content));
            dianzan = ((TextView) itemView.findViewById(R.id.dian_zan));
            createTime = ((TextView) itemView.findViewById(R.id.create_time));
            btnComment = ((TextView) itemView.findViewById(R.id.post_comment));
            commentPic = ((ImageView) itemView.findViewById(R.id.comment_pic));
            childCommentArea = itemView.findViewById(R.id.child_comment_area);
            seeMoreComment = ((TextView) itemView.findViewById(R.id.see_more_btn));
            deleteBtn = (TextView) itemView.findViewById(R.id.delete_btn);
            // The delete and see-more listeners are attached once here. The comment, like, picture
            // and avatar listeners are attached in initData.
            deleteBtn.setOnClickListener(this);
            seeMoreComment.setOnClickListener(this);
        }

        /**
         * Renders at most two replies, into childComment1 and childComment2. A null or empty list
         * hides the whole reply area, a single reply hides childComment2, and a third reply ends
         * the method through the default branch.
         */
        private void initChildComment(List<ShareCommentBean> commentList) {
            if (commentList != null && commentList.size() > 0) {
                childCommentArea.setVisibility(View.VISIBLE);

                // A single drawable is shared by every icon span in this bind, with bounds set to
                // its intrinsic size.
                Drawable drawable = mContext.getResources().getDrawable(R.mipmap.suolue);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

                for (int i = 0; i < commentList.size(); i++) {

                    MyClickImageSpan clickImageSpan = new MyClickImageSpan(drawable, bean);
                    // The span covers characters 1 to 5, so "icon" is drawn as the image and the
                    // leading space separates it from the reply text.
                    SpannableString spannableString = new SpannableString(" icon");
                    spannableString.setSpan(clickImageSpan, 1, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // A null nickname shows "匿名用户". The row's own nickname instead uses an isEmpty
                    // check, which also covers the empty string.
                    SpannableString fromNickName = new SpannableString(commentList.get(i).authorNickname == null ?
                            "匿名用户" : commentList.get(i).authorNickname);
                    fromNickName.setSpan(new NoLineClickSpan(commentList.get(i)), 0, fromNickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    switch (i) {
                        case 0:
                            final ShareCommentBean bean1 = commentList.get(0);
                            childComment2.setVisibility(View.GONE);
                            childComment1.setText(fromNickName);

                            //如果不是这个人回复自己那么就需要添加回复的人
                            if (!bean1.toMemberId.equalsIgnoreCase(bean.fromMemberId) && !TextUtils.isEmpty(bean1.targetNickname)) {

                                SpannableString targetName = new SpannableString(bean1.targetNickname);
                                // The two-argument constructor makes a tap on the target name open
                                // the replied-to member's page, not the sender's.
                                targetName.setSpan(new NoLineClickSpan(bean1, bean1.toMemberId), 0, targetName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                childComment1.append(" 回复 ");
                                childComment1.append(targetName);
                            }
                            // A tap on the reply text opens CommentDetailActivity for the
                            // top-level comment of this row, not for the reply itself.
                            SpannableString contentStr = new SpannableString(bean1.content);
                            // A null bean selects the dark text colour in NoLineClickSpan. This
                            // onClick must stay overridden, because the base onClick opens a
                            // member's page.
                            contentStr.setSpan(new NoLineClickSpan(null) {
                                @Override public void onClick(View view) {
                                    Intent intent = new Intent(mContext, CommentDetailActivity.class);
                                    intent.putExtra("comment_bean", ItemHolder.this.bean);
                                    mContext.startActivity(intent);
                                }
                            }, 0, contentStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            childComment1.append(": ");
                            childComment1.append(contentStr);

                            // The picture icon is appended only when the reply carries an image
                            // url.
                            if(!TextUtils.isEmpty(bean1.imgUrl)){
                                childComment1.append(spannableString);
                            }
                            // ClickableMovementMethod is set so the spans in this TextView receive
                            // taps.
                            childComment1.setMovementMethod(ClickableMovementMethod.getInstance());
                            break;
                        case 1:
                            final ShareCommentBean bean2 = commentList.get(1);
                            childComment2.setVisibility(View.VISIBLE);
                            childComment2.setText(fromNickName);

                            //如果不是这个人回复自己那么就需要添加回复的人
                            if (!bean2.toMemberId.equalsIgnoreCase(bean.fromMemberId) && !TextUtils.isEmpty(bean2.targetNickname)) {

                                SpannableString targetName = new SpannableString(bean2.targetNickname);
                                targetName.setSpan(new NoLineClickSpan(bean2, bean2.toMemberId), 0, targetName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                childComment2.append(" 回复 ");
                                childComment2.append(targetName);
                            }
                            SpannableString contentStr2 = new SpannableString(bean2.content);
                            contentStr2.setSpan(new NoLineClickSpan(null) {
                                @Override public void onClick(View view) {
                                    Intent intent = new Intent(mContext, CommentDetailActivity.class);
                                    intent.putExtra("comment_bean", ItemHolder.this.bean);
                                    mContext.startActivity(intent);
                                }
                            }, 0, contentStr2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            childComment2.append(": ");
                            childComment2.append(contentStr2);
                            if(!TextUtils.isEmpty(commentList.get(i).imgUrl)){
                                childComment2.append(spannableString);
                            }
                            childComment2.setMovementMethod(ClickableMovementMethod.getInstance());
                            break;
                        // Replies after the second are not shown; returning here ends the loop.
                        default:
                            return;
                    }
                }
            } else {
                childCommentArea.setVisibility(View.GONE);
            }
        }

        /**
         * Receives the adapter position and converts it to the datas index before reading the
         * bean.
         */
        public void initData(int position) {

            this.position = position - 1;
            bean = datas.get(this.position);
            // Two replies are shown inline, so only the rest are counted, e.g. a commentCount of 5
            // gives "查看更多3条评论>".
            if (bean.commentCount > 2) {
                seeMoreComment.setVisibility(View.VISIBLE);
                seeMoreComment.setText("查看更多" + (bean.commentCount - 2)  + "条评论>");
            } else {
                seeMoreComment.setVisibility(View.GONE);
            }
            // Zero shows the "评论" label; any other count shows the number.
            btnComment.setText(bean.commentCount == 0 ? "评论" : String.valueOf(bean.commentCount));
            initChildComment(bean.topReplies);

            // The picture and its click listener are set up only when the comment has an image
            // url; otherwise the picture view is hidden.
            if(!TextUtils.isEmpty(bean.imgUrl)){
                Glide.with(mContext).load(bean.imgUrl).crossFade().thumbnail(0.3f).placeholder(R.mipmap.place_holder).into(commentPic);
                commentPic.setVisibility(View.VISIBLE);
                commentPic.setOnClickListener(this);
            }else{
                commentPic.setVisibility(View.GONE);
            }

            Glide.with(mContext).load(bean.authorAvatar).crossFade().placeholder(R.mipmap.default_head).transform(new GlideCircleTransform(mContext)).into(avatar);
            nikeName.setText(TextUtils.isEmpty(bean.authorNickname) ? "匿名用户" : bean.authorNickname);
            // Member id "1" gets the official badge to the right of the nickname. Other rows clear
            // the drawables, because holders are reused and could still show a badge from an
            // earlier bind.
            if(bean.fromMemberId.equalsIgnoreCase("1")){
                nikeName.setCompoundDrawablePadding(DensityUtil.dp2px(4));
                Drawable officialFlag = mContext.getResources().getDrawable(R.mipmap.icon_guanfang);
                officialFlag.setBounds(0, 0, officialFlag.getMinimumWidth(), officialFlag.getMinimumHeight());
                nikeName.setCompoundDrawables(null, null, officialFlag, null);
            }else{
                nikeName.setCompoundDrawables(null, null, null, null);
            }
            DisplayUtil.setLinkText(content, bean.content);

            // The delete button shows only for a logged-in user who wrote this comment. INVISIBLE
            // keeps its space in the layout, so rows line up either way.
            if(ViewUtils.isLogin(mContext) && bean.fromMemberId.equalsIgnoreCase(UserCache.getInstance().getUser().getIds())){
                deleteBtn.setVisibility(View.VISIBLE);
            }else{
                deleteBtn.setVisibility(View.INVISIBLE);
            }


            // The like icon follows bean.like, and the label shows the count, or "点赞" when the
            // count is zero.
            if (bean.like) {
                dianzan.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.fx_icon_dianzan_pre), null, null, null);
            } else {
                dianzan.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.fxxq_icon_dianzan), null, null, null);
            }

            dianzan.setText(bean.likeCount == 0 ? "点赞" : String.valueOf(bean.likeCount));
            createTime.setText(TimeUtil.getTimeFormatText(bean.createDate));
            btnComment.setOnClickListener(this);
            dianzan.setOnClickListener(this);
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, MyArticleActivity.class);
                    intent.putExtra("memberId", bean.fromMemberId);
                    mContext.startActivity(intent);
                }
            });
        }

        @Override
        public void onClick(View v) {

            // Dispatches by view id. The like and delete cases pass the stored datas index, so the
            // callbacks change the matching list entry.
            switch (v.getId()) {
                case R.id.post_comment:
                    prepareComment(bean.id);
                    break;
                case R.id.dian_zan:
                    dianZanComment(bean, position);
                    break;
                case R.id.see_more_btn:
                    Intent intent = new Intent(mContext, CommentDetailActivity.class);
                    intent.putExtra("comment_bean", bean);
                    mContext.startActivity(intent);
                    break;
                case R.id.child_comment1:
                    prepareComment(bean.topReplies.get(0).id);
                    break;
                case R.id.child_comment2:
                    prepareComment(bean.topReplies.get(1).id);
                    break;
                case R.id.comment_pic:
                   ArrayList<String> data = new ArrayList<>();
                   data.add(bean.imgUrl);
                   Intent intent2 = new Intent(mContext, ShowImageActivity.class);
                   intent2.putExtra("index", 0);
                   intent2.putStringArrayListExtra("data", data);
                   mContext.startActivity(intent2);
                    break;
                case R.id.delete_btn:
                    deleteComment(bean, position);
                    break;
            }
        }

        /**
         * Packs the reply target into a CommentParam and posts it on RxBus under
         * ArticleDetailActivity.SHOU_INPUT_DIALOG. moveY is the row's bottom edge on screen, e.g.
         * a row top at 800 px with a height of 200 px gives 1000.
         */
        private void prepareComment(String toCommentId){

            int[] location = new int[2];
            itemView.getLocationOnScreen(location);
            CommentParam param = new CommentParam();
            param.articleId = bean.articleId;
            param.moveY = location[1] + itemView.getHeight();
            Log.e("TTTT", (location[1] + itemView.getHeight()) + "----------");
            param.index = position;
            param.commentId = toCommentId;
            // The nickname and member id are always the top-level comment author's, even when
            // toCommentId names a reply.
            param.toNickName = bean.authorNickname;
            param.toMemberId = bean.fromMemberId;

            RxBus.getDefault().post(ArticleDetailActivity.SHOU_INPUT_DIALOG, param);
        }
    }

    /**
     * Posts the comment id to the like endpoint. On success it flips like and moves the count by
     * one (a liked comment with 4 likes becomes unliked with 3), writes the bean back and rebinds
     * that row with a payload. Failure and network errors leave the row unchanged.
     */
    private void dianZanComment(final ShareCommentBean bean, final int position) {

        HashMap<String, String> params = new HashMap<>();
        params.put("commentId",bean.id);

        TBY.http().post(ApiConfig.DIANZAN_ARTICLE_COMMENTS, params, new DataCallBack() {
            @Override public void onSuccess(String data) {
                if (bean.like) {
                    bean.likeCount--;
                } else {
                    bean.likeCount ++;
                }

                bean.like = !bean.like;
                datas.set(position, bean);
                updateItem(position);
            }

            @Override public void onFailed(String message) {
            }

            @Override public void onNetworkError(String message) {
            }
        });
    }

    /**
     * Posts the comment id for deletion. On success it shows a toast, removes the entry at the
     * datas index and lowers the header count by one. A server failure shows its message, and a
     * network error does nothing.
     */
    private void deleteComment(final ShareCommentBean bean, final int position) {

        HashMap<String, String> params = new HashMap<>();
        params.put("id",bean.id);

        TBY.http().post(ApiConfig.DELETE_COMMENT, params, new DataCallBack() {
            @Override public void onSuccess(String data) {

                ViewUtils.showToastInfo("删除成功");
                datas.remove(position);
                headData.setCommentCount(headData.getCommentCount() - 1);
                // A full refresh is used because every row after the removed one shifts, and each
                // holder's stored index and the header count both need rebinding.
                notifyDataSetChanged();
            }

            @Override public void onFailed(String message) {
                 ViewUtils.showToastInfo(message);
            }

            @Override public void onNetworkError(String message) {
            }
        });
    }

    /**
     * 不带下划线的clickableSpan
     */
    public class NoLineClickSpan extends ClickableSpan {

        /**
         * Decides only the colour: a null bean gives dark text (content spans), and a non-null
         * bean gives grey text (nicknames).
         */
        private ShareCommentBean bean;
        private String memberId;

        /**
         * Takes the member id from the comment's sender. A null bean gives a null member id, so a
         * tap does nothing unless onClick is overridden.
         */
        public NoLineClickSpan(ShareCommentBean commentBean) {
            this(commentBean, commentBean == null ? null : commentBean.fromMemberId);
        }

        /**
         * For a nickname of another member than the sender, such as the member replied to.
         */
        public NoLineClickSpan(ShareCommentBean commentBean, String memberId) {
            this.bean = commentBean;
            this.memberId = memberId;
        }

        /**
         * Applies the colour chosen by bean and turns off the underline that ClickableSpan would
         * otherwise draw.
         */
        @Override
        public void updateDrawState(TextPaint ds) {//重写此方法改变显示样式
            if(bean == null){
                ds.setColor(Color.parseColor("#1c2126"));
            }else{
                ds.setColor(Color.parseColor("#787B80"));
            }
            ds.setUnderlineText(false);  //去掉文字下划线
        }

        @Override
        public void onClick(View v) {

            // Opens the member's article page only when the span names a member.
            if(!TextUtils.isEmpty(memberId)){
                Intent intent = new Intent(mContext, MyArticleActivity.class);
                intent.putExtra("memberId", memberId);
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * Returns the live backing list, so changes made through it skip the adapter's notifications.
     */
    public List<ShareCommentBean> getData(){
        return datas;
    }


    /**
     * Image span for a reply's picture icon. A tap opens CommentDetailActivity for the bean it was
     * given, which initChildComment passes as the row's top-level comment.
     */
    public class MyClickImageSpan extends ClickableImageSpan{

        private ShareCommentBean bean;

        public MyClickImageSpan(Drawable d, ShareCommentBean bean) {
            super(d);
            this.bean = bean;
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(mContext, CommentDetailActivity.class);
            intent.putExtra("comment_bean", bean);
            mContext.startActivity(intent);
        }
    }
}
