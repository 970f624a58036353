package com.talrerix.dms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;

import com.talrerix.dms.activity.ArticleDetailActivity;
import com.talrerix.dms.activity.ArticlePublishActivity;
import com.talrerix.dms.activity.MainActivity;
import com.talrerix.dms.activity.TopicChooseActivity;
import com.talrerix.dms.common.utils.SPUtils;
import com.talrerix.dms.fragment.DiscoverFragment;
import com.talrerix.dms.view.imagepicker.model.SDFile;
import com.talrerix.dms.adapter.ArticleCommentsAdapter;
import com.talrerix.dms.domain.model.Article;
import com.talrerix.dms.domain.model.ShareCommentBean;
import com.talrerix.dms.view.imagepicker.ImagePickerActivity;
import com.talrerix.dms.fragment.DiscoverDetailFragment;

import com.squareup.picasso.PicassoProvider;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/** The community jobs: feed, article detail, publish, topic page and search, member page, downloads. */
@RunWith(RobolectricTestRunner.class)
public class CommunityJobsTest {

    @Before
    public void setUp() throws Exception {
        // the provider the manifest declares, which the platform creates at the app's start
        Robolectric.setupContentProvider(PicassoProvider.class);
        AppTestSupport.signIn();
    }

    private static DiscoverDetailFragment feed(MainActivity main, String type) {
        AppTestSupport.waitUntil(() -> main.getSupportFragmentManager().getFragments().size() > 2);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DiscoverDetailFragment && type.equals(f.getArguments().getString("type"))) {
                return (DiscoverDetailFragment) f;
            }
        }
        throw new AssertionError("no " + type + " feed");
    }

    private static MainActivity discoverTab() {
        MainActivity main = AppTestSupport.start(MainActivity.class, null);
        ((RadioGroup) main.findViewById(R.id.rg_tab)).check(R.id.rb_discover);
        return main;
    }

    @Test
    public void feedShowsRecommendedArticlesAndLikeIsStored() {
        MainActivity main = discoverTab();
        DiscoverDetailFragment recommend = feed(main, "recommend");
        RecyclerView list = recommend.getView().findViewById(R.id.recyclerView);
        AppTestSupport.waitUntil(() -> list.getChildCount() > 0);
        View row = list.getChildAt(0);
        TextView likes = row.findViewById(R.id.dian_zan_time);
        assertEquals("点赞", likes.getText().toString());
        row.findViewById(R.id.dian_zan).performClick();
        AppTestSupport.waitUntil(() -> "1".equals(likes.getText().toString()));

        // a new feed reads the like back from the server
        RecyclerView again = feed(discoverTab(), "recommend").getView().findViewById(R.id.recyclerView);
        AppTestSupport.waitUntil(() -> again.getChildCount() > 0);
        View first = again.getChildAt(0);
        assertEquals("1", ((TextView) first.findViewById(R.id.dian_zan_time)).getText().toString());

        first.performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), detail.getComponent().getClassName());
        Article article = detail.getParcelableExtra("item_bean");
        assertEquals(1, article.getLikeCount());
        assertTrue(article.isLike());
    }

    private static RecyclerView feedList(MainActivity main, String type) {
        RecyclerView list = feed(main, type).getView().findViewById(R.id.recyclerView);
        AppTestSupport.waitUntil(() -> list.getChildCount() > 0);
        return list;
    }

    private static Object field(Object target, String name) {
        try {
            java.lang.reflect.Field f = target.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void articleDetailPostsACommentWithAPictureTheServerKeeps() throws Exception {
        MainActivity main = discoverTab();
        feedList(main, "recommend").getChildAt(0).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        ArticleDetailActivity detail = AppTestSupport.start(ArticleDetailActivity.class, opened);
        AppTestSupport.waitUntil(() -> field(detail, "mQiniuToken") != null);

        detail.findViewById(R.id.btn_comment).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        input.findViewById(R.id.input_comment_pick).performClick();
        Intent picker = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImagePickerActivity.class.getName(), picker.getComponent().getClassName());
        File picture = new File(detail.getCacheDir(), "comment.png");
        byte[] bytes = "picture bytes".getBytes();
        Files.write(picture.toPath(), bytes);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picture.getAbsolutePath());
        shadowOf(detail).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("pathList", paths));
        ((EditText) input.findViewById(R.id.input_comment_content)).setText("写得真好");
        input.findViewById(R.id.input_comment_send).performClick();

        RecyclerView comments = detail.findViewById(R.id.comment_list);
        ArticleCommentsAdapter adapter = (ArticleCommentsAdapter) comments.getAdapter();
        AppTestSupport.waitUntil(() -> adapter.getData().size() > 0 && "写得真好".equals(adapter.getData().get(0).content)
                && adapter.getData().get(0).id != null);

        // the detail opened again lists the comment the server stored, with the uploaded picture
        ArticleDetailActivity again = AppTestSupport.start(ArticleDetailActivity.class, opened);
        ArticleCommentsAdapter stored = (ArticleCommentsAdapter) ((RecyclerView) again.findViewById(R.id.comment_list)).getAdapter();
        AppTestSupport.waitUntil(() -> stored.getData().size() > 0);
        ShareCommentBean comment = stored.getData().get(0);
        assertEquals("写得真好", comment.content);
        assertTrue(comment.imgUrl, comment.imgUrl.startsWith("http://127.0.0.1:8787/upload/comment_img"));
        try (okhttp3.Response image = new OkHttpClient().newCall(new Request.Builder().url(comment.imgUrl).build()).execute()) {
            assertTrue(Arrays.equals(bytes, image.body().bytes()));
        }
    }

    private static File picture(Activity activity, String name) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Opens the topic chooser from the publish screen, ticks the topics at the given rows and confirms. */
    private static TopicChooseActivity chooseTopics(ArticlePublishActivity publish, int... rows) {
        publish.findViewById(R.id.choose_topic).performClick();
        Intent intent = shadowOf(publish).getNextStartedActivity();
        TopicChooseActivity choose = AppTestSupport.start(TopicChooseActivity.class, intent);
        RecyclerView topics = choose.findViewById(R.id.topic_list);
        for (int row : rows) {
            topics.getChildAt(row).findViewById(R.id.choose_icon).performClick();
        }
        choose.findViewById(R.id.confirm_btn).performClick();
        shadowOf(publish).receiveResult(intent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        return choose;
    }

    private static JSONObject post(String path, FormBody form) throws Exception {
        Request request = new Request.Builder().url("http://127.0.0.1:8787/" + path)
                .header("token", SPUtils.getObject("token", "")).post(form).build();
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            return JSONObject.parseObject(response.body().string());
        }
    }

    @Test
    public void publishUploadsThePictureAndTheServerHoldsTheArticleForReview() throws Exception {
        MainActivity main = discoverTab();
        DiscoverFragment discover = (DiscoverFragment) main.getSupportFragmentManager().findFragmentById(R.id.fl_content) ;
        AppTestSupport.waitUntil(() -> !SPUtils.getObject("TOPICS", "").isEmpty());
        discover.getView().findViewById(R.id.publish_btn).performClick();
        ArticlePublishActivity publish = AppTestSupport.next(main, ArticlePublishActivity.class);
        AppTestSupport.waitUntil(() -> field(publish, "mToken") != null);

        ((EditText) publish.findViewById(R.id.content)).setText("周末去爬山，山顶的云海太美了");
        chooseTopics(publish, 0, 2);
        RecyclerView pictures = publish.findViewById(R.id.choosed_pics);
        pictures.getChildAt(0).findViewById(R.id.iv_image).performClick();
        Intent picker = shadowOf(publish).getNextStartedActivity();
        assertEquals(ImagePickerActivity.class.getName(), picker.getComponent().getClassName());
        File file = picture(publish, "mountain.png");
        ArrayList<String> paths = new ArrayList<>();
        paths.add(file.getAbsolutePath());
        ArrayList<SDFile> files = new ArrayList<>();
        files.add(new SDFile(SDFile.TYPE_IMAGE, file.getAbsolutePath()));
        shadowOf(publish).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("pathList", paths).putParcelableArrayListExtra("SD_FILE", files));
        publish.findViewById(R.id.publish_btn).performClick();

        // the server's "pending review" answer is shown, and the feed turns to its "all" page to refresh
        AppTestSupport.waitUntil(() -> "待审核".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, ((ViewPager) discover.getView().findViewById(R.id.viewPager2)).getCurrentItem());

        JSONObject mine = post("c/api/article/my", new FormBody.Builder().add("uid", "").add("type", "all")
                .add("pageSize", "10").add("pageNum", "1").build());
        JSONObject article = mine.getJSONObject("data").getJSONArray("list").getJSONObject(0);
        assertEquals("周末去爬山，山顶的云海太美了", article.getString("content"));
        assertEquals("护肤心得,家居好物", article.getString("topics"));
        assertEquals(0, article.getIntValue("status"));
        String url = article.getString("imageUrls");
        assertTrue(url, url.startsWith("http://127.0.0.1:8787/upload/article_pic") && url.contains("?width="));
        try (okhttp3.Response image = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, image.code());
        }
    }
}
