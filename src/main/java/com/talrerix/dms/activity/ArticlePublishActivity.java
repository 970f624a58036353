/*
 * Screen for writing a post made of text, one or more chosen topics and pictures, and sending it
 * to the server. Picked media come back through onActivityResult and RxBus events and live in two
 * lists: pathList holds the local paths to upload, and sdFiles feeds the thumbnail strip, whose
 * first entry is an empty placeholder that opens the picker. Pressing publish checks the input,
 * compresses the images on a worker thread and uploads each one with the token loaded in initView.
 * The resulting URLs collect in urls, and the post is sent once the success count equals
 * pathList.size(). failCode records where the last attempt stopped, so the next press resumes from
 * there.
 */
package com.talrerix.dms.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talrerix.dms.R;
import com.talrerix.dms.adapter.ChoosedPicAdapter;
import com.talrerix.dms.common.DataCallBack;
import com.talrerix.dms.common.utils.ApiConfig;
import com.talrerix.dms.common.utils.TBY;
import com.talrerix.dms.common.utils.ViewUtils;
import com.talrerix.dms.common.utils.rxbus.RxBus;
import com.talrerix.dms.common.utils.rxbus.RxBusEvent;
import com.talrerix.dms.common.utils.rxbus.Subscribe;
import com.talrerix.dms.common.utils.rxbus.ThreadMode;
import com.talrerix.dms.domain.model.ArticleTopics;
import com.talrerix.dms.domain.model.User;
import com.talrerix.dms.presenter.UserPresenter;
import com.talrerix.dms.presenter.impl.UserPresenterImpl;
import com.talrerix.dms.view.imagepicker.ImagePickerActivity;
import com.talrerix.dms.view.imagepicker.model.SDFile;
import com.talrerix.dms.wxapi.Util;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import top.zibin.luban.Luban;

public class ArticlePublishActivity extends BaseActivity implements UserPresenter.UserView, View.OnClickListener {
    /**
     * Adapter data for the picture strip; index 0 holds the empty placeholder added in initView,
     * and tapping that row opens the picker.
     */
    List<SDFile> sdFiles = new ArrayList<>();
    @BindView(R.id.choose_topic)
    TextView chooseTopic;
    @BindView(R.id.topic_id)
    LinearLayout topicId;
    private ChoosedPicAdapter adapter;
    /**
     * Topic ids from the topic chooser, each followed by a comma, e.g. "3,7," for two topics; it
     * stays null until a topic result arrives, which compress treats as empty through
     * TextUtils.isEmpty.
     */
    private StringBuffer ids;
    EditText content;
    @BindView(R.id.back_btn)
    ImageView backBtn;
    @BindView(R.id.publish_btn)
    TextView publishBtn;
    /**
     * Upload token set by onLoadToken; uploadImage passes it to every put call.
     */
    private String mToken;
    private File compressDir;
    private UserPresenterImpl mUserPresenter;
    @BindView(R.id.words_tips)
    TextView wordsTips;
    RecyclerView picList;

    /**
     * Local paths of the chosen images; its size is the number of uploads to wait for, and 9 minus
     * its size is the picker's remaining selection limit.
     */
    private ArrayList<String> pathList = new ArrayList<>();
    private boolean isVideo = false;
    /**
     * One entry per uploaded image in the form head + key + ?width=W&height=H, each followed by a
     * comma; publish strips the final comma before sending.
     */
    StringBuffer urls = new StringBuffer();
    /**
     * Successful uploads so far; it is never reset here, so retries keep counting from earlier
     * successes until the count reaches pathList.size().
     */
    private int count = 0;
    /**
     * -1 means no upload has been tried yet, 0 means at least one upload failed and uploadFailed
     * holds those files, and 1 means the images are uploaded but the publish request failed;
     * compress switches on it.
     */
    private int failCode = -1;
    private List<File> uploadFailed = new ArrayList<>();
    /**
     * Request code for the single-image viewer and also the RxBus event code that reports a
     * deleted image.
     */
    public static final int SHOW_AND_DELETE_IAMGE = 3465;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any event can arrive and paired with the unregister in onDestroy.
        RxBus.getDefault().register(this);
        setContentView(R.layout.activity_artic_publish);
        // Binding must come before initView, which reads bound views such as chooseTopic and
        // publishBtn; the presenter must also exist first, because initView calls loadToken.
        ButterKnife.bind(this);
        mUserPresenter = new UserPresenterImpl(this, this);
        initView();

    }

    private void initView() {
        chooseTopic.setOnClickListener(this);
        mUserPresenter.loadToken();
        // This empty SDFile is the add-picture tile at position 0.
        sdFiles.add(new SDFile());
        content = (EditText) findView(R.id.content);
        adapter = new ChoosedPicAdapter(R.layout.image_item_preview, sdFiles);
        picList = (RecyclerView) findViewById(R.id.choosed_pics);
        picList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        picList.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Position 0 is the placeholder tile; any other position is a chosen file.
                if (position == 0) {


                    Intent intent = new Intent(ArticlePublishActivity.this, ImagePickerActivity.class);
                    ImagePickerActivity.ImagePickerOptions options = new ImagePickerActivity.ImagePickerOptions();
                    options.setButtonText(getString(R.string.ok));
                    options.setShowCamera(true);
                    options.setVideo(isVideo);
                    intent.putExtra("image_picker_options", options);
                    // Video mode allows one pick under request code 21123, and image mode allows
                    // several under 2111, capped so the total stays at nine; for example, with 4
                    // paths already chosen, maxSelect is 5.
                    if (options.isVideo()) {
                        options.setEnableMultiSelect(false);
                        startActivityForResult(intent, 21123);
                    } else {
                        options.setEnableMultiSelect(true);
                        options.setMaxSelect(9 - pathList.size());
                        startActivityForResult(intent, 2111);
                    }


                } else {
                    SDFile sdFile = sdFiles.get(position);
                    if (sdFile.getFileType() == SDFile.TYPE_IMAGE) {
                        Intent intent = new Intent(mActivity, ShowSigleImageActivity.class);
                        intent.putExtra("path", sdFile);
                        startActivityForResult(intent, SHOW_AND_DELETE_IAMGE);
                        overridePendingTransition(R.anim.show_img_open, 0);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Uri uri = Uri.fromFile(new File(sdFile.getPath()));
                        intent.setDataAndType(uri, "video/*");
                        startActivity(intent);
                    }

                }

            }
        });
        publishBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the length against 800, e.g. "12/800", and turns the publish label red
                // while there is text and grey when the field is empty.
                wordsTips.setText(s.length() + "/800");
                if (s.length() > 0) {
                    publishBtn.setTextColor(Color.RED);
                } else {
                    publishBtn.setTextColor(Color.parseColor("#B4B9BF"));
                }
            }
        });
    }

    /**
     * Runs when the publish button is pressed. It checks text, then topics, then images, and stops
     * with a toast at the first missing one, before the loading indicator shows. It then prepares
     * the output directory and resumes according to failCode.
     */
    private void compress() {

        if (TextUtils.isEmpty(content.getText().toString().trim())) {
            ViewUtils.showToastInfo("请输入文字");
            return;
        }
        if (TextUtils.isEmpty(ids)) {
            ViewUtils.showToastInfo("请选择话题");
            return;
        }
        if (pathList == null || pathList.size() == 0) {
            ViewUtils.showToastInfo("请选择图片");
            return;
        }
        // Compressed copies are written to tby_publish under external storage, and the directory
        // is created on first use.
        compressDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/tby_publish/");
        if (!compressDir.exists()) {
            compressDir.mkdirs();
        }
        showLoading();
        switch (failCode) {
            case -1:
                // Compression works on files, so it runs on a new thread, and each uploadImage
                // call starts from that thread; the upload callbacks then drive the rest of the
                // flow.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            compressedFiles = Luban.with(mActivity)
                                    .setTargetDir(compressDir.getAbsolutePath())
                                    .ignoreBy(3 * 1024)
                                    .load(pathList).get();
                            for (File file : compressedFiles) {
                                uploadImage(file);

                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            ViewUtils.showToastInfo(R.string.error);
                            // Views may only be touched on the UI thread, so hiding the loading
                            // indicator is posted there from this worker thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoading();
                                }
                            });
                        }
                    }
                }).start();
                break;
            case 0:
                // Only the files that failed last time are sent again.
                List<File> retry = new ArrayList<>(uploadFailed);
                // The list is cleared before resending, so only files that fail again are added
                // back by the upload callback.
                uploadFailed.clear();
                for (File file : retry) {
                    uploadImage(file);
                }
                break;
            case 1:
                // The images are already uploaded and urls is complete, so only the post request
                // is repeated.
                publish("");
                break;
        }
    }

    /**
     * Result of the last Luban run, assigned on the worker thread in compress.
     */
    List<File> compressedFiles;

    /**
     * Uploads one compressed image. Width and height are read from the decoded bitmap before it is
     * turned into bytes, because both are appended to its URL. The object key is article_pic
     * followed by the current time in milliseconds.
     */
    public void uploadImage(final File files) {
        final Bitmap bit = BitmapFactory.decodeFile(files.getAbsolutePath());
        final int picWidth = bit.getWidth();
        final int picHeight = bit.getHeight();
        byte[] bytes = Util.bmpToByteArray(bit, true);
        Configuration config = new Configuration.Builder()
                .chunkSize(512 * 1024)//分片上传时，每片的大小
                .putThreshhold(1024 * 1024)// 启用分片上传阀值
                .connectTimeout(10) // 链接超时（秒）
                .useHttps(true) // 是否使用https上传域名
                .responseTimeout(60) // 服务器响应超时（秒）
                .zone(FixedZone.zone2) // 设置七牛云机房
                .build();

        UploadManager uploadManager = new UploadManager(config);
        uploadManager.put(bytes, "article_pic" + new Date().getTime(), mToken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                if (info.isOK()) {
                    bit.recycle();
                    // Each success adds one entry to urls; when count reaches pathList.size(), for
                    // example on the third success with three images, the post is sent with an
                    // empty articleId.
                    count = count + 1;
                    urls.append(getString(R.string.url_upload_head));
                    urls.append(key);
                    urls.append("?width=");
                    urls.append(picWidth);
                    urls.append("&height=");
                    urls.append(picHeight);
                    urls.append(",");
                    if (count == pathList.size()) {
                        publish("");
                    }
                } else {
                    // The failed file is queued in uploadFailed and failCode becomes 0, so the
                    // next publish press uploads only the queued files while earlier successes
                    // stay counted.
                    ViewUtils.showToastInfo("有图片上传失败,请重试");
                    uploadFailed.add(files);
                    failCode = 0;
                    hideLoading();

                }
            }
        }, null);
    }


    /**
     * Sends the post with topics, trimmed text, image URLs and articleId; both calls in this class
     * pass an empty string as articleId. Success and special success both post 10096 on RxBus and
     * close the screen. A failure or network error sets failCode to 1, so the next press comes
     * straight back here without uploading again.
     */
    public void publish(String articleId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("topics", ids.toString());
        params.put("content", content.getText().toString().trim());
        // drop the trailing separator only once, so a retry keeps the urls intact
        if (urls.length() > 0 && urls.charAt(urls.length() - 1) == ',') {
            urls.deleteCharAt(urls.length() - 1);
        }
        params.put("imgUrls", urls.toString());
        params.put("articleId", articleId);
        TBY.http().post(ApiConfig.PUBLISH_MY_ARTIC, params, new DataCallBack() {

            @Override
            public void onSuccess(String result) {
                ViewUtils.showToastInfo("发送成功");
                RxBus.getDefault().post(10096);
                hideLoading();
                finish();
            }

            @Override
            public void onFailed(String msg) {
                failCode = 1;
                ViewUtils.showToastInfo(msg);
                hideLoading();

            }

            @Override
            public void onNetworkError(String msg) {
                failCode = 1;
                ViewUtils.showToastInfo(R.string.connect_server_failed);
                hideLoading();
            }

            @Override
            public void onSpecialSuccess(String code, String msg) {
                hideLoading();
                ViewUtils.showToastInfo(msg);
                RxBus.getDefault().post(10096);
                // In this case the screen closes after 2000 ms instead of at once, and the
                // server's message stays on screen meanwhile.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 2000);
            }
        });
    }


    @Override
    public void onGetMyInfo(User info) {

    }

    @Override
    public void onLoadToken(String token) {
        // An empty token leaves mToken unchanged and shows an error toast.
        if (TextUtils.isEmpty(token)) {
            ViewUtils.showToastError(getString(R.string.connect_failuer_toast));
        } else {
            mToken = token;
        }
    }

    @Override
    public void onSaveHead(boolean need) {

    }

    /**
     * Request code for TopicChooseActivity, matched in onActivityResult.
     */
    public static final int TOPIC_CHOOSE = 3878;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are handled only when the launched screen returned RESULT_OK.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TOPIC_CHOOSE:
                    if (data != null) {
                        List<ArticleTopics> articleTopics = data.getParcelableArrayListExtra("topics");
                        // Each topic result replaces the previous selection: ids is rebuilt and
                        // the topic row emptied, then one "#title#" label is added per topic.
                        ids = new StringBuffer();
                        topicId.removeAllViews();
                        for (ArticleTopics topics : articleTopics) {
                            ids.append(topics.id).append(",");
                            TextView textView = new TextView(mActivity);
                            textView.setText("#" + topics.title + "#");
                            textView.setBackgroundResource(R.drawable.gray_round_label);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            params.rightMargin = DensityUtil.dp2px(5);
                            textView.setGravity(Gravity.CENTER);
                            textView.setLayoutParams(params);
                            textView.setTextColor(Color.parseColor("#00A0E9"));
                            textView.setTextSize(13);
                            topicId.addView(textView);
                        }
                        // With no topics the prompt view is put back so the user can choose again;
                        // with topics, tapping the whole row reopens the chooser through the
                        // topic_id case in onClick.
                        if (articleTopics.size() == 0) {
                            topicId.addView(chooseTopic);
                            topicId.setOnClickListener(null);
                        } else {
                            topicId.setOnClickListener(this);
                        }
                    }

                    break;
                case 2111:
                    if (data != null) {
                        List<SDFile> list = data.getParcelableArrayListExtra("SD_FILE");
                        // Returned paths are appended to pathList, so repeated picks add up.
                        pathList.addAll(data.getStringArrayListExtra("pathList"));
                        if (list != null && list.size() > 0) {
                            // When exactly nine files come back, sdFiles is cleared first, so the
                            // strip holds just those nine and the placeholder entry is gone.
                            if (list.size() == 9) {
                                sdFiles.clear();
                            }
                            sdFiles.addAll(list);
                            adapter.setNewData(sdFiles);
                        }
                    }

                    break;
                case 21123:
                    // A chosen video replaces the whole strip with the placeholder plus that one
                    // file; pathList is left unchanged.
                    SDFile file = data.getParcelableExtra("video");
                    if (file != null) {
                        sdFiles.clear();
                        sdFiles.add(new SDFile());
                        sdFiles.add(file);
                        adapter.setNewData(sdFiles);
                    }
                    break;


            }

        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(RxBusEvent event) {
        // Event 2314424 carries a single SDFile that replaces the strip in the same way as a
        // picked video, and a media-scan broadcast is then sent for its path.
        if (event.what == 2314424) {
            SDFile file = (SDFile) event.object;
            if (file != null) {
                sdFiles.clear();
                sdFiles.add(new SDFile());
                sdFiles.add(file);
                adapter.setNewData(sdFiles);
            }
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(file.getPath()))));
        } else if (event.what == SHOW_AND_DELETE_IAMGE) {
            // A deletion reported by the image viewer removes the path from pathList and the
            // matching item from the adapter, but only if the path is still listed, so the number
            // of uploads to wait for shrinks with it.
            SDFile image = (SDFile) event.object;
            if (pathList.contains(image.getPath())) {
                pathList.remove(image.getPath());
                adapter.getData().remove(image);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // Publish calls compress before hiding the keyboard; the topic prompt and the topic row
        // both open the chooser with TOPIC_CHOOSE.
        switch (v.getId()) {
            case R.id.back_btn:
                ViewUtils.hideKeyboard(this);
                finish();
                break;
            case R.id.publish_btn:
                compress();
                ViewUtils.hideKeyboard(this);
                break;
            case R.id.choose_topic:
                Intent intent = new Intent(mActivity, TopicChooseActivity.class);
                startActivityForResult(intent, TOPIC_CHOOSE);
                break;
            case R.id.topic_id:
                intent = new Intent(mActivity, TopicChooseActivity.class);
                startActivityForResult(intent, TOPIC_CHOOSE);
                break;
        }
    }

}
