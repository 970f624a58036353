/*
 * Drives the community screens end to end under Robolectric against the local test server, and
 * checks both what the app shows and what the server then holds. Most tests start a fresh
 * MainActivity on the discover tab, wait for a feed fragment's list to fill, then click through
 * rows, dialogs and popups. Robolectric only records the activities that get started, so each test
 * starts the next screen itself or hands results back with receiveResult. Helpers find and lay out
 * rows, write picture files, pick topics and click text links; post and served call the server
 * directly with OkHttp, post sending the token stored in SPUtils. Every test begins signed in and
 * with the tap record cleared, and that record is cleared again afterwards.
 */
package com.talrerix.dms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;

import com.talrerix.dms.activity.ArticleDetailActivity;
import com.talrerix.dms.activity.ArticleSearchActivity;
import com.talrerix.dms.activity.CommentDetailActivity;
import com.talrerix.dms.activity.CommodityDetailsActicvity;
import com.talrerix.dms.activity.DiscoverDetilsActivity;
import com.talrerix.dms.activity.MyArticleActivity;
import com.talrerix.dms.activity.ReportArticleActivity;
import com.talrerix.dms.activity.ShowImageActivity;
import com.talrerix.dms.activity.ShowSigleImageActivity;
import com.talrerix.dms.activity.TopicDetailActivity;
import com.talrerix.dms.activity.ArticlePublishActivity;
import com.talrerix.dms.activity.MainActivity;
import com.talrerix.dms.activity.MethodLoginActivity;
import com.talrerix.dms.activity.TopicChooseActivity;
import com.talrerix.dms.common.utils.SPUtils;
import com.talrerix.dms.common.utils.SearchHistoryUtils;
import com.talrerix.dms.domain.model.ArticleTopics;
import com.talrerix.dms.domain.model.SystemNotifiBean;
import com.talrerix.dms.fragment.DiscoverFragment;
import com.talrerix.dms.view.imagepicker.model.SDFile;
import com.talrerix.dms.Service.DownloadIntentService;
import com.talrerix.dms.Service.UploadFileService;
import com.talrerix.dms.adapter.ArticleCommentsAdapter;
import com.talrerix.dms.adapter.ShareArticleAdapter;
import com.talrerix.dms.adapter.SystemMsgAdapter;
import com.talrerix.dms.common.utils.Constant;
import com.talrerix.dms.common.utils.SPDownloadUtil;
import com.talrerix.dms.domain.model.Article;
import com.talrerix.dms.domain.model.ShareCommentBean;
import com.talrerix.dms.view.imagepicker.ImagePickerActivity;
import com.talrerix.dms.fragment.DiscoverDetailFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import com.squareup.picasso.PicassoProvider;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The community jobs: feed, article detail, publish, topic page and search, member page, downloads. */
@RunWith(RobolectricTestRunner.class)
public class CommunityJobsTest {

    /**
     * Runs before every test. Clearing the tap record and then signing in gives each test the same
     * starting state. Only the signed-out test changes the sign-in state, and it does so itself.
     */
    @Before
    public void setUp() throws Exception {
        // the provider the manifest declares, which the platform creates at the app's start
        Robolectric.setupContentProvider(PicassoProvider.class);
        AppTestSupport.forgetLastTap();
        AppTestSupport.signIn();
    }

    /**
     * Clears the tap record again, so whatever the last click of this test left behind does not
     * reach the next test.
     */
    @After
    public void tearDown() throws Exception {
        AppTestSupport.forgetLastTap();
    }

    /**
     * Waits until the fragment manager holds more than two fragments, which is taken as the sign
     * that the discover pages are attached. It then returns the DiscoverDetailFragment whose
     * "type" argument matches, for example "recommend" or "all". If no page matches it fails with
     * an AssertionError.
     */
    private static DiscoverDetailFragment feed(MainActivity main, String type) {
        AppTestSupport.waitUntil(() -> main.getSupportFragmentManager().getFragments().size() > 2);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DiscoverDetailFragment && type.equals(f.getArguments().getString("type"))) {
                return (DiscoverDetailFragment) f;
            }
        }
        throw new AssertionError("no " + type + " feed");
    }

    /**
     * Every call starts a new MainActivity, so feeds read through it are loaded from the server
     * again. Tests use this to read back state the server kept. Checking the discover radio button
     * brings up the tab whose fragments feed() looks for.
     */
    private static MainActivity discoverTab() {
        MainActivity main = AppTestSupport.start(MainActivity.class, null);
        ((RadioGroup) main.findViewById(R.id.rg_tab)).check(R.id.rb_discover);
        return main;
    }

    /**
     * A like raises the shown count at once, and a feed loaded later reads the same count back
     * from the server.
     */
    @Test
    public void feedShowsRecommendedArticlesAndLikeIsStored() {
        MainActivity main = discoverTab();
        RecyclerView list = feedList(main, "recommend");
        // The count is read from the adapter's model before the click, so the expected text is
        // likes + 1. For example, 5 likes must show as "6".
        int likes = shown(list).get(0).getLikeCount();
        TextView count = list.getChildAt(0).findViewById(R.id.dian_zan_time);
        list.getChildAt(0).findViewById(R.id.dian_zan).performClick();
        // The like runs asynchronously, so the test polls the row's count text instead of
        // asserting right away.
        AppTestSupport.waitUntil(() -> String.valueOf(likes + 1).equals(count.getText().toString()));

        // a new feed reads the like back from the server
        MainActivity second = discoverTab();
        // This list belongs to the second activity, so its first row's count comes from a new
        // server response, not from the model changed above.
        RecyclerView again = feedList(second, "recommend");
        View first = again.getChildAt(0);
        assertEquals(String.valueOf(likes + 1), ((TextView) first.findViewById(R.id.dian_zan_time)).getText().toString());

        // a picture of the row opens the viewer on all the article's pictures, at that picture
        ViewGroup pictures = (ViewGroup) ((ViewGroup) first.findViewById(R.id.recyclerView)).getChildAt(0);
        // Child 1 is the row's second picture. The viewer's pager must hold one page per
        // comma-separated URL (for example "a,b,c" gives 3 pages) and must open at index 1.
        pictures.getChildAt(1).performClick();
        ShowImageActivity viewer = AppTestSupport.next(second, ShowImageActivity.class);
        ViewPager pager = viewer.findViewById(R.id.show_image_pager);
        assertEquals(shown(again).get(0).getImageUrls().split(",").length, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        // A click on the row itself, outside the pictures, opens the detail. The started intent
        // carries the Article as a parcel under "item_bean", including the like state read back
        // from the server.
        first.performClick();
        Intent detail = shadowOf(second).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), detail.getComponent().getClassName());
        Article article = detail.getParcelableExtra("item_bean");
        assertEquals(likes + 1, article.getLikeCount());
        assertTrue(article.isLike());
    }

    /**
     * Returns the feed's RecyclerView once at least one row has been laid out, so callers can use
     * getChildAt(0) safely.
     */
    private static RecyclerView feedList(MainActivity main, String type) {
        RecyclerView list = feed(main, type).getView().findViewById(R.id.recyclerView);
        AppTestSupport.waitUntil(() -> list.getChildCount() > 0);
        return list;
    }

    /**
     * Sends a comment with a picture, replies to it, opens the reply thread and then checks the
     * stored comment and its uploaded bytes on the server.
     */
    @Test
    public void articleDetailPostsACommentWithAPictureTheServerKeeps() throws Exception {
        MainActivity main = discoverTab();
        feedList(main, "recommend").getChildAt(0).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        ArticleDetailActivity detail = AppTestSupport.start(ArticleDetailActivity.class, opened);
        // The field is read by reflection. The comment is sent only after the activity holds its
        // upload token, which is needed to send the picture.
        AppTestSupport.waitUntil(() -> AppTestSupport.field(detail, ArticleDetailActivity.class, "mQiniuToken") != null);

        detail.findViewById(R.id.btn_comment).performClick();
        // The comment box is the latest dialog. The same dialog object is used again below for the
        // reply.
        Dialog input = ShadowDialog.getLatestDialog();
        input.findViewById(R.id.input_comment_pick).performClick();
        // The picker is never run. The test only checks which activity was asked for and feeds its
        // result back itself.
        Intent picker = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImagePickerActivity.class.getName(), picker.getComponent().getClassName());
        // The file holds plain text bytes, not an image. That is enough because the server copy is
        // compared byte for byte at the end.
        File picture = new File(detail.getCacheDir(), "comment.png");
        byte[] bytes = "picture bytes".getBytes();
        Files.write(picture.toPath(), bytes);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picture.getAbsolutePath());
        // Delivers the result to the detail the way the picker would, with the chosen paths under
        // "pathList".
        shadowOf(detail).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("pathList", paths));
        ((EditText) input.findViewById(R.id.input_comment_content)).setText("写得真好");
        input.findViewById(R.id.input_comment_send).performClick();

        RecyclerView comments = detail.findViewById(R.id.comment_list);
        ArticleCommentsAdapter adapter = (ArticleCommentsAdapter) comments.getAdapter();
        // A non-null id marks the comment as saved by the server, not just added to the list
        // locally.
        AppTestSupport.waitUntil(() -> adapter.getData().size() > 0 && "写得真好".equals(adapter.getData().get(0).content)
                && adapter.getData().get(0).id != null);

        // its thread, opened from a reply to it
        row(comments, 1).findViewById(R.id.post_comment).performClick();
        // Idles the main looper so the reply box opened by the click is showing before its text is
        // set.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) input.findViewById(R.id.input_comment_content)).setText("图是自己拍的");
        input.findViewById(R.id.input_comment_send).performClick();
        // The new comment's topReplies fills in once the reply has been saved.
        AppTestSupport.waitUntil(() -> adapter.getData().get(0).topReplies != null);
        // Adapter position 1 holds data item 0, because position 0 is taken by something other
        // than a comment. The reply text inside that row is a clickable span that opens the
        // thread.
        clickSpan(row(comments, 1).findViewById(R.id.child_comment1), "图是自己拍的");
        CommentDetailActivity thread = AppTestSupport.next(detail, CommentDetailActivity.class);
        RecyclerView replies = thread.findViewById(R.id.comment_list);
        AppTestSupport.waitUntil(() -> replies.getAdapter().getItemCount() == 2);
        // The returned view is not used. The call only checks that the thread's first row can be
        // laid out, and it fails after 15 seconds if not.
        row(replies, 0);

        // the detail opened again lists the comment the server stored, with the uploaded picture
        ArticleDetailActivity again = AppTestSupport.start(ArticleDetailActivity.class, opened);
        // A second detail started with the same intent loads its comments from the server again.
        ArticleCommentsAdapter stored = (ArticleCommentsAdapter) ((RecyclerView) again.findViewById(R.id.comment_list)).getAdapter();
        AppTestSupport.waitUntil(() -> stored.getData().size() > 0);
        ShareCommentBean comment = stored.getData().get(0);
        assertEquals("写得真好", comment.content);
        // The message argument prints the actual URL if the prefix check fails.
        assertTrue(comment.imgUrl, comment.imgUrl.startsWith("http://127.0.0.1:8787/upload/comment_img"));
        // Downloads the stored picture and compares it byte for byte with the file that was
        // picked.
        try (okhttp3.Response image = new OkHttpClient().newCall(new Request.Builder().url(comment.imgUrl).build()).execute()) {
            assertTrue(Arrays.equals(bytes, image.body().bytes()));
        }
    }

    /**
     * Signed out, a visitor can still read the post and see the report entry, but following the
     * author leads to the login screen.
     */
    @Test
    public void aSignedOutVisitorOpensAPostWhoseFollowAsksForLogin() {
        AppTestSupport.signOut();
        MainActivity main = discoverTab();
        feedList(main, "recommend").getChildAt(0).performClick();
        ArticleDetailActivity detail = AppTestSupport.next(main, ArticleDetailActivity.class);
        RecyclerView comments = detail.findViewById(R.id.comment_list);
        // Waits for the comments, then lays out the first comment's row, which must bind without a
        // signed-in user.
        AppTestSupport.waitUntil(() -> ((ArticleCommentsAdapter) comments.getAdapter()).getData().size() > 0);
        row(comments, 1);
        detail.findViewById(R.id.more_action).performClick();
        // The report entry is shown for an article that is not the viewer's own. The own-article
        // test expects it hidden.
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.jubao_article).getVisibility());
        detail.findViewById(R.id.btn_focus).performClick();
        // The login screen is looked for on the application's shadow and is polled for, since it
        // may be started after an asynchronous step.
        AppTestSupport.waitUntil(() -> {
            Intent login = shadowOf(detail.getApplication()).getNextStartedActivity();
            return login != null && MethodLoginActivity.class.getName().equals(login.getComponent().getClassName());
        });
    }

    /**
     * Writes a real 40x30 PNG into the cache directory, for flows that need a decodable image. PNG
     * is lossless, so the quality value of 100 has no effect.
     */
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
        // Robolectric only records the started intent, so the chooser is started by hand from that
        // intent. Rows are ticked by child index, so they must already be laid-out children.
        publish.findViewById(R.id.choose_topic).performClick();
        Intent intent = shadowOf(publish).getNextStartedActivity();
        TopicChooseActivity choose = AppTestSupport.start(TopicChooseActivity.class, intent);
        RecyclerView topics = choose.findViewById(R.id.topic_list);
        for (int row : rows) {
            topics.getChildAt(row).findViewById(R.id.choose_icon).performClick();
        }
        choose.findViewById(R.id.confirm_btn).performClick();
        // Hands the chooser's result code and intent, set by confirm, back to the publish screen's
        // onActivityResult.
        shadowOf(publish).receiveResult(intent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        return choose;
    }

    /**
     * Sends a form POST to the given server path with the stored token (an empty string when there
     * is none), then parses the body as JSON. The try block closes the response.
     */
    private static JSONObject post(String path, FormBody form) throws Exception {
        Request request = new Request.Builder().url("http://127.0.0.1:8787/" + path)
                .header("token", SPUtils.getObject("token", "")).post(form).build();
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            return JSONObject.parseObject(response.body().string());
        }
    }

    /**
     * Publishes a post with text, two topics and one picture, then checks the toast, the feed page
     * and the article the server kept.
     */
    @Test
    public void publishUploadsThePictureAndTheServerHoldsTheArticleForReview() throws Exception {
        MainActivity main = discoverTab();
        // The discover fragment is the one placed in fl_content. Its publish button and pager are
        // used below.
        DiscoverFragment discover = (DiscoverFragment) main.getSupportFragmentManager().findFragmentById(R.id.fl_content) ;
        // Publishing waits until the topic list has been stored under "TOPICS", since the topic
        // chooser is opened below.
        AppTestSupport.waitUntil(() -> !SPUtils.getObject("TOPICS", "").isEmpty());
        discover.getView().findViewById(R.id.publish_btn).performClick();
        ArticlePublishActivity publish = AppTestSupport.next(main, ArticlePublishActivity.class);
        // Waits for the publish screen's upload token, read by reflection, so the picture can be
        // uploaded on publish.
        AppTestSupport.waitUntil(() -> AppTestSupport.field(publish, ArticlePublishActivity.class, "mToken") != null);

        ((EditText) publish.findViewById(R.id.content)).setText("周末去爬山，山顶的云海太美了");
        // Picks rows 0 and 2. Further down, the server must report exactly those two topics'
        // names, joined by a comma.
        chooseTopics(publish, 0, 2);
        RecyclerView pictures = publish.findViewById(R.id.choosed_pics);
        // The first cell of the picture grid opens the picker.
        pictures.getChildAt(0).findViewById(R.id.iv_image).performClick();
        Intent picker = shadowOf(publish).getNextStartedActivity();
        assertEquals(ImagePickerActivity.class.getName(), picker.getComponent().getClassName());
        File file = picture(publish, "mountain.png");
        ArrayList<String> paths = new ArrayList<>();
        paths.add(file.getAbsolutePath());
        ArrayList<SDFile> files = new ArrayList<>();
        files.add(new SDFile(SDFile.TYPE_IMAGE, file.getAbsolutePath()));
        // The result carries the picture twice, as a path under "pathList" and as an SDFile under
        // "SD_FILE".
        shadowOf(publish).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("pathList", paths).putParcelableArrayListExtra("SD_FILE", files));
        publish.findViewById(R.id.publish_btn).performClick();

        // the server's "pending review" answer is shown, and the feed turns to its "all" page to refresh
        AppTestSupport.waitUntil(() -> "待审核".equals(ShadowToast.getTextOfLatestToast()));
        // Index 1 of the discover pager is the page the overview comment calls "all".
        assertEquals(1, ((ViewPager) discover.getView().findViewById(R.id.viewPager2)).getCurrentItem());

        // Reads the user's own articles straight from the server, page 1 with 10 per page. Entry 0
        // is taken to be the article just published.
        JSONObject mine = post("c/api/article/my", new FormBody.Builder().add("uid", "").add("type", "all")
                .add("pageSize", "10").add("pageNum", "1").build());
        JSONObject article = mine.getJSONObject("data").getJSONArray("list").getJSONObject(0);
        assertEquals("周末去爬山，山顶的云海太美了", article.getString("content"));
        assertEquals("护肤心得,家居好物", article.getString("topics"));
        assertEquals(0, article.getIntValue("status"));
        String url = article.getString("imageUrls");
        // The picture must sit under the article picture upload path and carry a width query
        // parameter.
        assertTrue(url, url.startsWith("http://127.0.0.1:8787/upload/article_pic") && url.contains("?width="));
        // Fetching the stored picture must answer 200.
        try (okhttp3.Response image = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, image.code());
        }
    }

    /** The row at the adapter position, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 720, 1280);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            if (holder != null) {
                return holder.itemView;
            }
        }
        throw new AssertionError("row " + position + " not shown");
    }

    /**
     * Fetches the raw bytes the server returns for a path. Tests use them as the expected content
     * of a file or download.
     */
    private static byte[] served(String path) throws Exception {
        try (okhttp3.Response response = new OkHttpClient().newCall(
                new Request.Builder().url("http://127.0.0.1:8787/" + path).build()).execute()) {
            return response.body().bytes();
        }
    }

    /**
     * Saving a video from the share popup writes the server's bytes to disk, and the favourite
     * entry on a one-picture post shares to the WeChat favourite scene.
     */
    @Test
    public void feedShareWindowSavesTheVideoTheServerServes() throws Exception {
        MainActivity main = discoverTab();
        RecyclerView list = feedList(main, "recommend");
        List<Article> articles = shown(list);
        // Finds the first article of type 2, the one whose video URL is used below. If no row has
        // that type, get() throws.
        int video = 0;
        while (articles.get(video).getType() != 2) {
            video++;
        }
        // Removing the CDN prefix leaves the path relative to the server. That path is both the
        // key of the saved download progress and the argument to served().
        String path = articles.get(video).getVideoUrl().replace("https://cdn.media.example/", "");
        row(list, video).findViewById(R.id.ll_share).performClick();
        // The share popup is looked up through the application's shadow.
        PopupWindow share = shadowOf(main.getApplication()).getLatestPopupWindow();
        share.getContentView().findViewById(R.id.ll_copy).performClick();

        // The file name is the part after the last '/'. For example, "video/a205.mp4" is saved as
        // "a205.mp4".
        File file = new File(Constant.APP_ROOT_PATH + "/downlaod_tby/" + path.substring(path.lastIndexOf('/') + 1));
        byte[] expected = served(path);
        // The saved progress for the path equals the full length only once the whole download has
        // finished, so the test waits for that before reading the file.
        AppTestSupport.waitUntil(() -> SPDownloadUtil.getInstance().get(path, 0L) == expected.length);
        assertTrue(Arrays.equals(expected, Files.readAllBytes(file.toPath())));

        // 收藏 on a post with one picture adds the picture to WeChat's favourites
        int picture = 0;
        // Skips rows until it finds type 1 with a non-empty picture list that has no comma,
        // meaning exactly one picture.
        while (articles.get(picture).getType() != 1 || articles.get(picture).getImageUrls().isEmpty()
                || articles.get(picture).getImageUrls().contains(",")) {
            picture++;
        }
        AppTestSupport.installWeChat(main);
        // The tap record is cleared again just before this second tap on a share button in the
        // same test.
        AppTestSupport.forgetLastTap();
        row(list, picture).findViewById(R.id.ll_share).performClick();
        shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_collect).performClick();
        // The message handed to WeChat must target the favourite scene.
        assertEquals(SendMessageToWX.Req.WXSceneFavorite, AppTestSupport.sharedScene());
    }

    @Test
    public void downloadServiceContinuesFromTheSavedOffset() throws Exception {
        // an earlier run stopped after 1000 bytes: the file has its full length, the offset is saved
        String path = "video/a205.mp4";
        byte[] video = served(path);
        File dir = new File(Constant.APP_ROOT_PATH + "/downlaod_tby/");
        dir.mkdirs();
        File file = new File(dir, "a205.mp4");
        // Fills the file with zeros at its full length and saves 1000 as the progress for the
        // path. The service then finds an interrupted download to resume.
        Files.write(file.toPath(), new byte[video.length]);
        SPDownloadUtil.getInstance().save(path, 1000);

        Bundle extras = new Bundle();
        extras.putString("download_url", path);
        extras.putInt("download_id", 10);
        extras.putString("download_title", "视频");
        extras.putString("download_file", "a205.mp4");
        // Starts the download service with the same extras the app would send: server path,
        // notification id, title and file name.
        Robolectric.buildIntentService(DownloadIntentService.class, new Intent().putExtras(extras)).create().startCommand(0, 1);

        // Polls until the saved progress equals the full length, which marks the download as done.
        AppTestSupport.waitUntil(() -> SPDownloadUtil.getInstance().get(path, 0L) == video.length);
        byte[] saved = Files.readAllBytes(file.toPath());
        // Example for a video of N bytes: bytes 0 to 999 are still the zeros written above, which
        // shows they were not downloaded again, and bytes 1000 to N-1 equal the server's bytes.
        assertTrue(Arrays.equals(new byte[1000], Arrays.copyOfRange(saved, 0, 1000)));
        assertTrue(Arrays.equals(Arrays.copyOfRange(video, 1000, video.length), Arrays.copyOfRange(saved, 1000, saved.length)));
    }

    private static List<Article> shown(RecyclerView list) {
        // The cast means this works only for lists whose adapter is a ShareArticleAdapter, which
        // every list passed in here uses.
        return ((ShareArticleAdapter) list.getAdapter()).getData();
    }

    /** The feed's row of the article with this id. */
    private static View articleRow(RecyclerView feed, String id) {
        // Searches the adapter data by id. The matching index becomes the adapter position handed
        // to row(), and an id that is not there ends in an out-of-bounds exception.
        int index = 0;
        while (!id.equals(shown(feed).get(index).getId())) {
            index++;
        }
        return row(feed, index);
    }

    /**
     * A topic opened from the discover strip lists only its own articles, and search reuses
     * shortened history labels and finds articles by keyword.
     */
    @Test
    public void topicPageListsItsArticlesAndSearchFindsByKeyword() {
        MainActivity main = discoverTab();
        DiscoverFragment discover = (DiscoverFragment) main.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        RecyclerView strip = discover.getView().findViewById(R.id.topic_list);
        // At least two cells are needed because the second one is clicked.
        AppTestSupport.waitUntil(() -> strip.getChildCount() > 1);
        strip.getChildAt(1).findViewById(R.id.main_pic).performClick();
        TopicDetailActivity topic = AppTestSupport.next(main, TopicDetailActivity.class);
        assertEquals("#美食日记#", ((TextView) topic.findViewById(R.id.topic_txt)).getText().toString());
        // The topic screen's article list lives in its first fragment.
        RecyclerView list = topic.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recyclerView);
        AppTestSupport.waitUntil(() -> shown(list).size() > 0);
        List<String> ids = new ArrayList<>();
        for (Article article : shown(list)) {
            assertTrue(article.getTopics().contains("美食日记"));
            ids.add(article.getId());
        }
        // The message prints the ids actually shown if any expected id is missing.
        assertTrue(ids.toString(), ids.containsAll(Arrays.asList("202", "203", "207")));

        // History entries longer than six characters appear shortened. This eight-character entry
        // is shown as its first six characters followed by "...".
        SearchHistoryUtils.saveHistory("手冲咖啡入门指南");
        topic.findViewById(R.id.search_button).performClick();
        ArticleSearchActivity search = AppTestSupport.next(topic, ArticleSearchActivity.class);
        EditText key = search.findViewById(R.id.et_goods_key);
        TextView shortened = (TextView) ((ViewGroup) search.findViewById(R.id.labels)).getChildAt(0);
        assertEquals("手冲咖啡入门...", shortened.getText().toString());
        shortened.performClick();
        // Clicking a label puts the full saved text, not the shortened one, into the search box.
        assertEquals("手冲咖啡入门指南", key.getText().toString());
        // The history still holds just the one entry after the click.
        assertEquals(List.of("手冲咖啡入门指南"), SearchHistoryUtils.getSearchList());
        key.setText("咖啡");
        // The search runs from the keyboard's search action, without any button.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = search.findViewById(R.id.recyclerView);
        AppTestSupport.waitUntil(() -> shown(results).size() > 0);
        // The keyword matches only article 203.
        assertEquals(1, shown(results).size());
        assertEquals("203", shown(results).get(0).getId());
    }

    /**
     * An author's page lists the author's own favourites, not the viewer's, and keeps them after a
     * pull to refresh.
     */
    @Test
    public void anAuthorsPageKeepsTheAuthorsFavouritesOnRefresh() throws Exception {
        // 李老师 (10002), signed in on the server alone, keeps a favourite of her own
        String token = post("c/api/login/login", new FormBody.Builder().add("phone", "13900000000")
                .add("password", AppTestSupport.PASSWORD).build()).getJSONObject("data").getString("token");
        // Saves article 204 as her favourite with her token. The response is only closed, never
        // read.
        new OkHttpClient().newCall(new Request.Builder().url("http://127.0.0.1:8787/c/api/article/collect").header("token", token)
                .post(new FormBody.Builder().add("articleId", "204").build()).build()).execute().close();

        MainActivity main = discoverTab();
        RecyclerView list = feedList(main, "recommend");
        // The signed-in viewer also favourites the top article, so her page must not pick up the
        // viewer's favourite.
        list.getChildAt(0).findViewById(R.id.ll_collect).performClick();
        AppTestSupport.waitUntil(() -> shown(list).get(0).isFavorite());

        // her page, from the avatar of her article on top of the feed, pulled to refresh
        list.getChildAt(0).findViewById(R.id.avatar).performClick();
        // a page left before the server answers takes no harm from the late answer
        Robolectric.buildActivity(MyArticleActivity.class, shadowOf(main).peekNextStartedActivity()).create().destroy();
        // peekNextStartedActivity left the intent in place, so next() below can still start the
        // real page from it.
        AppTestSupport.waitForNetwork();
        MyArticleActivity author = AppTestSupport.next(main, MyArticleActivity.class);
        AppTestSupport.waitUntil(() -> "李老师".equals(((TextView) author.findViewById(R.id.user_name)).getText().toString()));
        RecyclerView favourites = author.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recyclerView);
        // The favourites list must hold exactly one entry, 204, her own favourite.
        AppTestSupport.waitUntil(() -> shown(favourites).size() == 1 && "204".equals(shown(favourites).get(0).getId()));
        SmartRefreshLayout refresh = author.findViewById(R.id.smartRefresh);
        // autoRefresh loads again, and the same single entry must still be shown after the network
        // settles.
        refresh.autoRefresh();
        AppTestSupport.waitForNetwork();
        assertEquals(1, shown(favourites).size());
        assertEquals("204", shown(favourites).get(0).getId());
    }

    /** Clicks the clickable span that covers the given text. */
    private static void clickSpan(TextView view, String text) {
        // The link is looked for over the first character of the given text. The first span found
        // is clicked, and if there is none the test fails.
        Spanned spanned = (Spanned) view.getText();
        int at = spanned.toString().indexOf(text);
        for (ClickableSpan span : spanned.getSpans(at, at + 1, ClickableSpan.class)) {
            span.onClick(view);
            return;
        }
        throw new AssertionError("no link on " + text);
    }

    /**
     * A reply posted in a comment thread, a follow of the author and a report of the article each
     * reach the server.
     */
    @Test
    public void commentRepliesFollowAndReportReachTheServer() {
        MainActivity main = discoverTab();
        RecyclerView feed = feedList(main, "recommend");
        articleRow(feed, "201").performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        ArticleDetailActivity detail = AppTestSupport.start(ArticleDetailActivity.class, opened);
        RecyclerView comments = detail.findViewById(R.id.comment_list);
        ArticleCommentsAdapter adapter = (ArticleCommentsAdapter) comments.getAdapter();
        AppTestSupport.waitUntil(() -> adapter.getData().size() > 0);
        int withReply = 0;
        // Finds the data index of comment 301. Its row sits one adapter position lower because of
        // the leading item.
        while (!"301".equals(adapter.getData().get(withReply).id)) {
            withReply++;
        }
        clickSpan(row(comments, withReply + 1).findViewById(R.id.child_comment1), "谢谢支持");
        Intent thread = shadowOf(detail).getNextStartedActivity();
        CommentDetailActivity replies = AppTestSupport.start(CommentDetailActivity.class, thread);
        RecyclerView replyList = replies.findViewById(R.id.comment_list);
        // The thread must hold at least two items, and its upload token must be set before the
        // reply box is used.
        AppTestSupport.waitUntil(() -> replyList.getAdapter().getItemCount() >= 2 && AppTestSupport.field(replies, CommentDetailActivity.class, "mQiniuToken") != null);
        // The item count before the reply. One more item is expected both here and in a thread
        // loaded again from the server.
        int before = replyList.getAdapter().getItemCount();
        replies.findViewById(R.id.btn_comment).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.input_comment_content)).setText("油皮也能用吗");
        input.findViewById(R.id.input_comment_send).performClick();
        AppTestSupport.waitUntil(() -> replyList.getAdapter().getItemCount() == before + 1);
        // A second thread started from the same intent reads its replies from the server.
        CommentDetailActivity again = AppTestSupport.start(CommentDetailActivity.class, thread);
        RecyclerView stored = again.findViewById(R.id.comment_list);
        AppTestSupport.waitUntil(() -> stored.getAdapter().getItemCount() == before + 1);

        // follow the author: the detail opened again reads the follow back from the server
        TextView follow = detail.findViewById(R.id.btn_focus);
        // The button first shows the not-following label. After the click it must switch to the
        // following label.
        AppTestSupport.waitUntil(() -> "+ 关注".equals(follow.getText().toString()));
        follow.performClick();
        AppTestSupport.waitUntil(() -> "已关注".equals(follow.getText().toString()));
        // A detail started again must read the follow state back from the server.
        ArticleDetailActivity reopened = AppTestSupport.start(ArticleDetailActivity.class, opened);
        TextView followed = reopened.findViewById(R.id.btn_focus);
        AppTestSupport.waitUntil(() -> "已关注".equals(followed.getText().toString()));

        // report the article from the detail's menu
        detail.findViewById(R.id.more_action).performClick();
        // The report entry in the detail's menu opens ReportArticleActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.jubao_article).performClick();
        ReportArticleActivity report = AppTestSupport.next(detail, ReportArticleActivity.class);
        RecyclerView types = report.findViewById(R.id.recyclerView);
        AppTestSupport.waitUntil(() -> types.getChildCount() > 0);
        ((EditText) report.findViewById(R.id.content)).setText("内容与事实不符");
        report.findViewById(R.id.confirm_btn).performClick();
        // Confirming with text but no report type selected gives only this toast.
        assertEquals("请选择举报类型", ShadowToast.getTextOfLatestToast());
        // Selecting the first type lets the second confirm go through to the success toast.
        types.getChildAt(0).performClick();
        report.findViewById(R.id.confirm_btn).performClick();
        AppTestSupport.waitUntil(() -> "你的反馈我们已经收到！！".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * A system message row opens the web detail, and the page's script bridge opens goods details.
     */
    @Test
    public void systemMessageOpensTheWebDetailWhosePageOpensGoods() throws Exception {
        // a row of the message centre's system list, over the messages the server sends
        MainActivity main = AppTestSupport.start(MainActivity.class, null);
        // Fetches the messages straight from the server. The adapter below gets the same list, so
        // row 0 is message 0.
        Request request = new Request.Builder().url("http://127.0.0.1:8787/c/api/members/msg/list?pageNum=1&pageSize=10")
                .header("token", SPUtils.getObject("token", "")).build();
        List<SystemNotifiBean> messages;
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            messages = JSONObject.parseObject(response.body().string()).getJSONArray("data").toJavaList(SystemNotifiBean.class);
        }
        SystemNotifiBean message = messages.get(0);
        // Builds one row with a ListView as parent and clicks it, without putting the message
        // centre on screen.
        new SystemMsgAdapter(main, messages, 0).getView(0, null, new ListView(main)).performClick();
        DiscoverDetilsActivity detail = AppTestSupport.next(main, DiscoverDetilsActivity.class);
        assertEquals(message.title, ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        ShadowWebView web = shadowOf((WebView) detail.findViewById(R.id.webView));
        // The web view is filled from data with a base URL, and that data must contain the
        // message's overview.
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains(message.overview));

        // the page's script calls android.openGoods(id)
        ((DiscoverDetilsActivity.LoadImg) web.getJavascriptInterface("android")).openGoods("101");
        // openGoods starts goods details with the id under "goodsId"; the intent is looked for on
        // the application's shadow.
        Intent goods = shadowOf(detail.getApplication()).getNextStartedActivity();
        assertEquals(CommodityDetailsActicvity.class.getName(), goods.getComponent().getClassName());
        assertEquals("101", goods.getStringExtra("goodsId"));
    }

    /**
     * Publishing checks text, then topic, then picture. The chooser refuses a fourth topic.
     */
    @Test
    public void publishAsksForTextTopicAndPictureAndTakesAtMostThreeTopics() throws Exception {
        MainActivity main = discoverTab();
        AppTestSupport.waitUntil(() -> !SPUtils.getObject("TOPICS", "").isEmpty());
        // The publish screen is started directly, once the topics have been stored.
        ArticlePublishActivity publish = AppTestSupport.start(ArticlePublishActivity.class, null);
        // With nothing filled in, only the text toast appears. Once text is set, the topic toast
        // comes next.
        publish.findViewById(R.id.publish_btn).performClick();
        assertEquals("请输入文字", ShadowToast.getTextOfLatestToast());
        ((EditText) publish.findViewById(R.id.content)).setText("今天的晚餐");
        publish.findViewById(R.id.publish_btn).performClick();
        assertEquals("请选择话题", ShadowToast.getTextOfLatestToast());

        // the official topic (type 2) is not offered; a fourth pick is refused
        TopicChooseActivity choose = chooseTopics(publish, 0, 1, 2, 3);
        // The chooser offers four topics, and all four rows are tapped.
        assertEquals(4, ((RecyclerView) choose.findViewById(R.id.topic_list)).getAdapter().getItemCount());
        assertEquals("最多可以选择3个话题", ShadowToast.getTextOfLatestToast());
        List<ArticleTopics> chosen = shadowOf(choose).getResultIntent().getParcelableArrayListExtra("topics");
        // The fourth tap is refused, so three topics come back and three topic views appear on the
        // publish screen.
        assertEquals(3, chosen.size());
        assertEquals(3, ((LinearLayout) publish.findViewById(R.id.topic_id)).getChildCount());

        // a picture taken off again in the picture viewer
        RecyclerView pictures = publish.findViewById(R.id.choosed_pics);
        pictures.getChildAt(0).findViewById(R.id.iv_image).performClick();
        Intent picker = shadowOf(publish).getNextStartedActivity();
        File file = picture(publish, "dinner.png");
        ArrayList<String> paths = new ArrayList<>();
        paths.add(file.getAbsolutePath());
        ArrayList<SDFile> files = new ArrayList<>();
        files.add(new SDFile(SDFile.TYPE_IMAGE, file.getAbsolutePath()));
        shadowOf(publish).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("pathList", paths).putParcelableArrayListExtra("SD_FILE", files));
        // After one picture is added, the grid holds two items.
        assertEquals(2, pictures.getAdapter().getItemCount());
        // Position 1 is the added picture. Its viewer offers a delete that takes it off again.
        row(pictures, 1).findViewById(R.id.iv_image).performClick();
        ShowSigleImageActivity viewer = AppTestSupport.next(publish, ShowSigleImageActivity.class);
        viewer.findViewById(R.id.show_sigle_image_delete).performClick();
        // The delete reaches the publish screen asynchronously, so the test polls until the grid
        // is back to one item.
        AppTestSupport.waitUntil(() -> pictures.getAdapter().getItemCount() == 1);

        publish.findViewById(R.id.publish_btn).performClick();
        // With the picture gone, publish stops at the picture toast.
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The author's own article hides the report entry, accepts only one request to be pinned to
     * the top and can be deleted.
     */
    @Test
    public void ownArticleCanAskForTheTopOnceAndBeDeleted() {
        MainActivity main = discoverTab();
        // The "all" feed is used because it lists article 206, the signed-in user's own.
        RecyclerView feed = feedList(main, "all");
        articleRow(feed, "206").performClick();
        ArticleDetailActivity detail = AppTestSupport.next(main, ArticleDetailActivity.class);
        detail.findViewById(R.id.more_action).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, menu.findViewById(R.id.jubao_article).getVisibility());
        menu.findViewById(R.id.shenqingtuijian).performClick();
        // The first request gets the accepted toast.
        AppTestSupport.waitUntil(() -> "申请成功，等待后台审核".equals(ShadowToast.getTextOfLatestToast()));
        detail.findViewById(R.id.more_action).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.shenqingtuijian).performClick();
        // A second request for the same article gets a different toast.
        AppTestSupport.waitUntil(() -> "已申请，请等待审核".equals(ShadowToast.getTextOfLatestToast()));

        detail.findViewById(R.id.more_action).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_article).performClick();
        // Deleting closes the detail screen.
        AppTestSupport.waitUntil(detail::isFinishing);
        // Article 206 must be gone both from the feed already on screen and from a newly loaded
        // "all" feed.
        for (Article article : shown(feed)) {
            assertNotEquals("206", article.getId());
        }
        for (Article article : shown(feedList(discoverTab(), "all"))) {
            assertNotEquals("206", article.getId());
        }
    }

    @Test
    public void uploadServicePublishesInTheBackground() throws Exception {
        MainActivity main = discoverTab();
        // The upload token is fetched from the server directly and read from "data".
        String token = post("c/api/qiniu/getToken", new FormBody.Builder().build()).getString("data");
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picture(main, "beach.png").getAbsolutePath());
        // Topic id "5" is passed as text, and the server must report that topic's name on the
        // article.
        Intent intent = new Intent().putStringArrayListExtra("pathList", paths).putExtra("token", token)
                .putExtra("content", "海边的日落").putExtra("topic_ids", "5");
        // Starts the upload service directly with the extras the app would send.
        Robolectric.buildIntentService(UploadFileService.class, intent).create().startCommand(0, 1);

        // Polls the server's own-article list until its first entry has this content, topic and an
        // uploaded picture URL.
        AppTestSupport.waitUntil(() -> {
            try {
                JSONObject first = post("c/api/article/my", new FormBody.Builder().add("uid", "").add("pageNum", "1").build())
                        .getJSONObject("data").getJSONArray("list").getJSONObject(0);
                return "海边的日落".equals(first.getString("content")) && "旅行见闻".equals(first.getString("topics"))
                        && first.getString("imageUrls").startsWith("http://127.0.0.1:8787/upload/article_pic");
            } catch (Exception e) {
                // Checked exceptions cannot leave the lambda, so they are rethrown as
                // AssertionError, which ends the wait with a failure.
                throw new AssertionError(e);
            }
        });
    }
}
