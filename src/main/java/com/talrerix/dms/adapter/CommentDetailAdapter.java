/*
 * Shows a comment thread as a list: the root comment sits at index 0 and its replies follow it.
 * Each row is bound by ItemHolder.initData. Taps on a row either start a reply or open a profile
 * or image screen. A reply tap posts a CommentParam on RxBus for CommentDetailActivity to open its
 * input dialog. Likes and deletes go to the server through TBY.http(), and on success they update
 * `datas` and refresh the list, or for the root comment they post an RxBus event.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talrerix.dms.R;
import com.talrerix.dms.activity.ArticleDetailActivity;
import com.talrerix.dms.activity.CommentDetailActivity;
import com.talrerix.dms.activity.MyArticleActivity;
import com.talrerix.dms.activity.ShowImageActivity;
import com.talrerix.dms.common.DataCallBack;
import com.talrerix.dms.common.utils.ApiConfig;
import com.talrerix.dms.common.utils.TBY;
import com.talrerix.dms.common.utils.ViewUtils;
import com.talrerix.dms.common.utils.rxbus.RxBus;
import com.talrerix.dms.domain.cache.UserCache;
import com.talrerix.dms.domain.model.CommentParam;
import com.talrerix.dms.domain.model.ShareCommentBean;
import com.talrerix.dms.view.GlideCircleTransform;
import com.talrerix.dms.view.TimeUtil;
import com.talrerix.dms.view.textstyleplus.ClickableMovementMethod;
import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * description:  评论详情adapter
 */

public class CommentDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Owned by the adapter: setDatas copies the caller's items into it rather than keeping the
     * caller's list.
     */
    private List<ShareCommentBean> datas = new ArrayList<>();
    private Context mContext;
    private String commentId;

    public CommentDetailAdapter(Context context, String commentId) {
        this.mContext = context;
        this.commentId = commentId;
    }



    /**
     * Replaces the whole list and rebinds every row. The first element must be the root comment,
     * because initData and the reply prefix both treat index 0 that way.
     */
    public void setDatas(List<ShareCommentBean> data) {
        datas.clear();
        datas.addAll(data);
        notifyDataSetChanged();
    }

    public void updateItem(int position) {
        notifyItemChanged(position + 1, "just_update_a_item");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(mContext).inflate(R.layout.item_comments_detail, null));
    }

    /**
     * Every row uses the same layout, so the cast to ItemHolder always holds.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ItemHolder) holder).initData(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // Both branches call initData, so an update that carries a payload rebinds the whole row,
        // the same as a full bind.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            ((ItemHolder) holder).initData(position);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        //重置评论文字的可选择状态，holder会被复用
        ItemHolder viewHolder = (ItemHolder) holder;
        // setTextIsSelectable returns early when the value is unchanged. Turning it off and then
        // on again forces a recycled TextView to set up selection afresh.
        viewHolder.content.setEnabled(false);
        viewHolder.content.setTextIsSelectable(false);
        viewHolder.content.setTextIsSelectable(true);
        viewHolder.content.setEnabled(true);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Returns the adapter's live list, not a copy. Changes made through it show on screen only
     * after a notify call.
     */
    public List<ShareCommentBean> getData() {
        return datas;
    }

    class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View itemView;
        ImageView avatar;
        TextView nikeName;
        TextView content;
        TextView dianzan;
        TextView createTime;
        TextView count;
        TextView btnComment;
        ImageView commentPic;
        View bottomArea;
        private TextView deleteBtn;

        /**
         * Position and bean are captured at bind time so the click handlers act on the row's
         * current comment.
         */
        private int position;
        private ShareCommentBean bean;

        public ItemHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            // The row is inflated with a null parent, which drops the layout's root params, so
            // full width and wrapped height are set here.
            this.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            avatar = itemView.findViewById(R.id.avatar);
            nikeName = itemView.findViewById(R.id.nikeName);
            content = itemView.findViewById(R.id.comment_content);
            dianzan = itemView.findViewById(R.id.dian_zan);
            createTime = itemView.findViewById(R.id.create_time);
            btnComment = itemView.findViewById(R.id.post_comment);
            commentPic = itemView.findViewById(R.id.comment_pic);
            bottomArea = itemView.findViewById(R.id.bottom_area);
            count = itemView.findViewById(R.id.commentCount);
            deleteBtn = itemView.findViewById(R.id.delete_btn);
            // The delete listener is set once here, while the other listeners are set again on
            // each bind.
            deleteBtn.setOnClickListener(this);
        }

        public void initData(int position) {
            this.position = position;
            bean = datas.get(this.position);
            // Row 0 is the root comment and alone shows the reply total, which is the list size
            // minus one. For example, 4 items gives "·共 3 条".
            if (position == 0) {
                count.setText("·共 " + (datas.size() - 1) + " 条");
                btnComment.setText(datas.size() - 1 == 0 ? "评论" : datas.size() - 1 + "");
                btnComment.setVisibility(View.GONE);
                bottomArea.setVisibility(View.VISIBLE);
            } else {
                btnComment.setVisibility(View.GONE);
                bottomArea.setVisibility(View.GONE);
            }
            // fromMemberId must not be null. INVISIBLE rather than GONE keeps the row layout the
            // same for other users' comments.
            if (ViewUtils.isLogin(mContext) && bean.fromMemberId.equalsIgnoreCase(UserCache.getInstance().getUser().getIds())) {
                deleteBtn.setVisibility(View.VISIBLE);
            } else {
                deleteBtn.setVisibility(View.INVISIBLE);
            }
            // 是否官方人员blog
            if (bean.fromMemberId.equalsIgnoreCase("1")) {
                nikeName.setCompoundDrawablePadding(DensityUtil.dp2px(4));
                Drawable drawable = mContext.getResources().getDrawable(R.mipmap.icon_guanfang);
                // setCompoundDrawables draws with the drawable's own bounds, so they are set to
                // its minimum size first. The else branch clears the icon from recycled rows.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                nikeName.setCompoundDrawables(null, null, drawable, null);
            } else {
                nikeName.setCompoundDrawables(null, null, null, null);
            }
            // The picture view is shown, and made clickable, only when the comment has an image
            // URL.
            if(!TextUtils.isEmpty(bean.imgUrl)){
                Glide.with(mContext)
                        .load(bean.imgUrl)
                        .crossFade()
                        .placeholder(R.mipmap.place_holder)
                        .thumbnail(0.3f)
                        .into(commentPic);
                commentPic.setVisibility(View.VISIBLE);
                commentPic.setOnClickListener(this);
            }else{
                commentPic.setVisibility(View.GONE);
            }
            Glide.with(mContext)
                    .load(bean.authorAvatar)
                    .crossFade()
                    .placeholder(R.mipmap.default_head)
                    .transform(new GlideCircleTransform(mContext))
                    .into(avatar);
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!TextUtils.isEmpty(bean.fromMemberId)){
                        Intent intent = new Intent(mContext, MyArticleActivity.class);
                        intent.putExtra("memberId",bean.fromMemberId);
                        mContext.startActivity(intent);
                    }
                }
            });
            nikeName.setText(TextUtils.isEmpty(bean.authorNickname) ? "匿名用户" : bean.authorNickname);
            // The whole comment body is one clickable span that starts a reply to this comment. It
            // is built with a null bean so it takes the darker color, and it overrides onClick, so
            // the null bean is never read.
            SpannableString span = new SpannableString(bean.content);
            span.setSpan(new NoLineClickSpan(null) {
                @Override
                public void onClick(View widget) {
                    prepareComment(bean.id);
                }
            }, 0, bean.content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The "回复<name>: " prefix is added only when the comment replies to someone other than
            // the root comment's author and a target nickname exists. For example, a reply to the
            // root author shows just the text.
            if (!bean.toMemberId.equalsIgnoreCase(datas.get(0).fromMemberId) && !TextUtils.isEmpty(bean.targetNickname)) {
                SpannableString span2 = new SpannableString(bean.targetNickname);
                span2.setSpan(new NoLineClickSpan(bean), 0, span2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                content.setText("回复");
                content.append(span2);
                content.append(": ");
                content.append(span);
            } else {
                content.setText(span);
            }
            // Without a movement method, the spans in content would not receive taps.
            content.setMovementMethod(ClickableMovementMethod.getInstance());
            if(bean.like){
                Drawable drawableLeft = mContext.getResources().getDrawable(R.mipmap.fx_icon_dianzan_pre);
                dianzan.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
            }else{
                Drawable drawableLeft = mContext.getResources().getDrawable(R.mipmap.fxxq_icon_dianzan);
                dianzan.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
            }
            // A count of zero shows the word "点赞" instead of "0".
            dianzan.setText(bean.likeCount==0?"点赞":String.valueOf(bean.likeCount));

            createTime.setText(TimeUtil.getTimeFormatText(bean.createDate));
            btnComment.setOnClickListener(this);
            dianzan.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Dispatches by view id. Likes and deletes go to the adapter's server calls with the
            // bound bean and position.
            switch (v.getId()) {
                case R.id.dian_zan:
                    dianZanComment(bean, position);
                    break;
                case R.id.delete_btn:
                    deleteComment(bean, position);
                    break;
                case R.id.comment_pic:
                    ArrayList<String> data = new ArrayList<String>();
                    data.add(bean.imgUrl);
                    Intent intent = new Intent(mContext,ShowImageActivity.class);
                    intent.putExtra("index",0);
                    intent.putStringArrayListExtra("data",data);
                    mContext.startActivity(intent);
                    break;
                case R.id.comment_content:
                    prepareComment(bean.id);
                    break;

            }
        }

        /**
         * Builds the reply target from this row and posts it on RxBus. moveY is the row's bottom
         * edge on screen: for example, a top at 600 px and a height of 200 px gives 800. The reply
         * goes to this comment's author, and index is the row position.
         */
        private void prepareComment(String commentId) {
            int[] location = new int[2];
            itemView.getLocationOnScreen(location);
            CommentParam param = new CommentParam();
            param.articleId = bean.articleId;
            param.moveY = location[1]+itemView.getHeight();
            param.index = position;
            param.commentId = commentId;
            param.toNickName = bean.authorNickname;
            param.toMemberId = bean.fromMemberId;
            RxBus.getDefault().post(CommentDetailActivity.SHOW_INPUT_DIALOG, param);
        }
    }

    //评论内容的点击span，去掉下划线
    public class NoLineClickSpan extends ClickableSpan {

        private ShareCommentBean bean;

        /**
         * A null bean marks the span for comment text, and a non-null bean marks the span for a
         * target nickname.
         */
        public NoLineClickSpan(ShareCommentBean bean) {
            this.bean = bean;
        }

        //去掉下划线和更改文本颜色
        @Override
        public void updateDrawState(TextPaint ds) {
            // Comment text gets the darker color and the target nickname the grey one. Neither is
            // underlined.
            if(bean == null){
                ds.setColor(Color.parseColor("#1C2126"));
            }else{
                ds.setColor(Color.parseColor("#787B80"));
            }
            ds.setUnderlineText(false);
        }

        //点击事件
        @Override
        public void onClick(View widget) {
            // Opens the reply target's profile. This is reached only through the nickname span,
            // because the text span overrides onClick.
            if(!TextUtils.isEmpty(bean.toMemberId)){
                Intent intent = new Intent(mContext, MyArticleActivity.class);
                intent.putExtra("memberId",bean.toMemberId);
                mContext.startActivity(intent);
            }
        }
    }
    /**
     * Toggles the like on the server. Only on success is the local bean changed: if it was liked
     * with 5 likes, it becomes unliked with 4. Failures and network errors leave the row as it
     * was.
     */
    private void dianZanComment(ShareCommentBean bean,int pos){
        HashMap<String,String> pragrma = new HashMap<>();
        pragrma.put("commentId",bean.id);
        TBY.http().post(ApiConfig.DIANZAN_ARTICLE_COMMENTS, pragrma, new DataCallBack() {
            @Override
            public void onSuccess(String result) {
                if(bean.like){
                    bean.likeCount = bean.likeCount-1;
                }else{
                    bean.likeCount = bean.likeCount+1;
                }
                bean.like = !bean.like;
                datas.set(pos,bean);
                updateItem(pos);
            }

            @Override
            public void onFailed(String result) {

            }

            @Override
            public void onNetworkError(String result) {

            }
        });
    }
    /**
     * Deletes the comment on the server. A reply is removed from `datas` and the list is rebound.
     * Deleting the root comment (position 0) instead posts ACTION_DELETE_COMMENT on RxBus and
     * leaves the list unchanged. On failure, the server's message is shown as a toast.
     */
    private void deleteComment(ShareCommentBean bean,int pos){
        HashMap<String,String> pragrma = new HashMap<>();
        pragrma.put("id",bean.id);
        TBY.http().post(ApiConfig.DELETE_COMMENT, pragrma, new DataCallBack() {
            @Override
            public void onSuccess(String result) {
                ViewUtils.showToastInfo("删除成功");
                if(pos!=0){
                    datas.remove(pos);
                    notifyDataSetChanged();
                }else{
                    RxBus.getDefault().post(ArticleDetailActivity.ACTION_DELETE_COMMENT);
                }
            }

            @Override
            public void onFailed(String result) {
                ViewUtils.showToastInfo(result);
            }

            @Override
            public void onNetworkError(String result) {

            }
        });
    }

    /**
     * Item ids equal positions, so a row's id shifts when an earlier reply is removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
