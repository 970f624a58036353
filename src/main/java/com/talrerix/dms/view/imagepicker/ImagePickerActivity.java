/*
 * Loads picture or video paths from the media store on a worker thread and hands the list to the
 * UI thread. A grid adapter reads that list, with an optional camera cell at position 0. Taps go
 * to onFileClick. In video or single-select mode a tap returns at once; in multi-select mode taps
 * toggle entries in the ordered selected list until confirm. The camera path checks permissions
 * first. For pictures it creates a media store row and keeps its Uri in cameraUri across
 * recreation. The captured file is then returned like a selection.
 */
package com.talrerix.dms.view.imagepicker;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrerix.dms.R;
import com.talrerix.dms.common.utils.ViewUtils;
import com.talrerix.dms.view.imagepicker.model.SDFile;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks pictures (or one video) from the device's media store, newest first, optionally with a
 * camera cell in front. Options come in the "image_picker_options" extra. Pictures are returned as
 * "pathList" (paths) and "SD_FILE" (SDFiles); a video is returned as "video".
 */
public class ImagePickerActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request codes that onRequestPermissionsResult and onActivityResult use to tell the storage
     * request, the camera capture and the camera permission request apart.
     */
    private static final int REQUEST_PERMISSION = 100;
    private static final int REQUEST_CAMERA = 101;
    private static final int REQUEST_CAMERA_PERMISSION = 102;
    /**
     * Both must be granted before openCamera starts a capture.
     */
    private static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Used for the grid span and for the cell height, so each cell is as tall as it is wide.
     */
    private static final int COLUMNS = 3;

    private ImagePickerOptions options;
    /**
     * Backs the adapter and is changed only on the UI thread. Grid positions are shifted by one
     * when the camera cell is shown.
     */
    private final List<SDFile> files = new ArrayList<>();
    /**
     * Selection order decides the badge numbers and the order of the result. It is an ArrayList
     * because putParcelableArrayListExtra requires one.
     */
    private final ArrayList<SDFile> selected = new ArrayList<>();
    private PickerAdapter adapter;
    private TextView tv_confirm;
    /**
     * Media store row for the photo being taken. It is saved in the instance state because this
     * activity may be recreated while the camera app is in front.
     */
    private Uri cameraUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            cameraUri = savedInstanceState.getParcelable("camera_uri");
        }
        setContentView(R.layout.activity_image_picker);
        Serializable extra = getIntent().getSerializableExtra("image_picker_options");
        // A missing or wrong-typed extra falls back to the defaults: pictures, single select, no
        // camera cell and at most 9.
        options = extra instanceof ImagePickerOptions ? (ImagePickerOptions) extra : new ImagePickerOptions();

        TextView tv_title = (TextView) findViewById(R.id.image_picker_title);
        tv_title.setText(options.isVideo() ? "选择视频" : "选择图片");
        tv_confirm = (TextView) findViewById(R.id.image_picker_confirm);
        tv_confirm.setOnClickListener(this);
        // Confirm is shown only for multi-select pictures; in the other modes a tap finishes the
        // picker directly.
        tv_confirm.setVisibility(!options.isVideo() && options.isEnableMultiSelect() ? View.VISIBLE : View.GONE);
        findViewById(R.id.image_picker_back).setOnClickListener(this);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.image_picker_list);
        recyclerView.setLayoutManager(new GridLayoutManager(this, COLUMNS));
        adapter = new PickerAdapter();
        recyclerView.setAdapter(adapter);
        // Needs tv_confirm, which is assigned above.
        updateConfirm();

        // Without read permission the grid stays empty until the permission result arrives.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            loadFiles();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("camera_uri", cameraUri);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION) {
            // An empty grantResults array, as when the request is interrupted, is handled as a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadFiles();
            } else {
                ViewUtils.showToastError("没有读取相册的权限");
            }
        } else if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // Checks both camera permissions again instead of reading grantResults, since every
            // one of them must be granted.
            if (hasPermissions(CAMERA_PERMISSIONS)) {
                openCamera();
            } else {
                ViewUtils.showToastError("没有使用相机的权限");
            }
        }
    }

    private void loadFiles() {
        // The query runs off the UI thread. Its result is posted back so that files is changed
        // only where the adapter reads it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<SDFile> result = queryFiles();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Replaces the whole list, so a second load does not add duplicates.
                        files.clear();
                        files.addAll(result);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    private List<SDFile> queryFiles() {
        List<SDFile> result = new ArrayList<>();
        boolean video = options.isVideo();
        Uri uri = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Only the file path column is read, which is why the loop reads column 0.
        String[] projection = {MediaStore.MediaColumns.DATA};
        Cursor cursor = null;
        try {
            // Skips zero-size entries and sorts newest first.
            cursor = getContentResolver().query(uri, projection, MediaStore.MediaColumns.SIZE + ">0", null,
                    MediaStore.MediaColumns.DATE_ADDED + " DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    // Drops entries whose path is empty or whose file is no longer on disk.
                    if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                        result.add(new SDFile(video ? SDFile.TYPE_VIDEO : SDFile.TYPE_IMAGE, path));
                    }
                }
            }
        } catch (Exception e) {
            // A failed query is only logged; the rows read before the failure are still returned.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.image_picker_back) {
            finish();
        } else if (id == R.id.image_picker_confirm) {
            // Confirming an empty selection shows a hint and keeps the picker open.
            if (selected.isEmpty()) {
                ViewUtils.showToastInfo("请选择图片");
                return;
            }
            finishWithSelection();
        }
    }

    private void onFileClick(SDFile file) {
        if (options.isVideo()) {
            Intent data = new Intent();
            data.putExtra("video", file);
            setResult(RESULT_OK, data);
            finish();
            return;
        }
        // Single select replaces any earlier choice and returns that one file at once.
        if (!options.isEnableMultiSelect()) {
            selected.clear();
            selected.add(file);
            finishWithSelection();
            return;
        }
        // contains and remove use SDFile.equals, which matches on type and path. A second tap
        // removes the file. With maxSelect 9 and 9 already chosen, a new tap only shows the limit
        // toast.
        if (selected.contains(file)) {
            selected.remove(file);
        } else if (selected.size() >= options.getMaxSelect()) {
            ViewUtils.showToastInfo("最多只能选择" + options.getMaxSelect() + "张图片");
            return;
        } else {
            selected.add(file);
        }
        // The whole grid is refreshed, because removing one file renumbers the badges of the files
        // chosen after it.
        adapter.notifyDataSetChanged();
        updateConfirm();
    }

    private void updateConfirm() {
        // A null or empty button text falls back to the ok string. In multi-select mode the count
        // is appended, for example "(2/9)".
        String text = TextUtils.isEmpty(options.getButtonText()) ? getString(R.string.ok) : options.getButtonText();
        if (options.isEnableMultiSelect()) {
            text = text + "(" + selected.size() + "/" + options.getMaxSelect() + ")";
        }
        tv_confirm.setText(text);
    }

    private void finishWithSelection() {
        // pathList and SD_FILE are built from the same list, so entry i in one matches entry i in
        // the other.
        ArrayList<String> pathList = new ArrayList<>();
        for (SDFile file : selected) {
            pathList.add(file.getPath());
        }
        Intent data = new Intent();
        data.putStringArrayListExtra("pathList", pathList);
        data.putParcelableArrayListExtra("SD_FILE", selected);
        setResult(RESULT_OK, data);
        finish();
    }

    private boolean hasPermissions(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void openCamera() {
        // The manifest declares CAMERA, so the capture intents need it granted at run time.
        if (!hasPermissions(CAMERA_PERMISSIONS)) {
            // The permission result comes back to onRequestPermissionsResult, which calls
            // openCamera again once both permissions are granted.
            ActivityCompat.requestPermissions(this, CAMERA_PERMISSIONS, REQUEST_CAMERA_PERMISSION);
            return;
        }
        Intent intent;
        if (options.isVideo()) {
            intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // The video camera picks its own location and returns it in the result data. cameraUri
            // is cleared so that a cancelled capture has no row to delete.
            cameraUri = null;
        } else {
            // The picture is written straight into the media store, so its path can be read back.
            cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
            if (cameraUri == null) {
                ViewUtils.showToastError("无法创建图片文件");
                return;
            }
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            // Lets the camera app write to the media store row this activity created.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        if (intent.resolveActivity(getPackageManager()) == null) {
            ViewUtils.showToastError("没有可用的相机");
            return;
        }
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        if (resultCode != RESULT_OK) {
            // A cancelled or failed capture leaves an empty row, so it is deleted here and does
            // not show up in later queries.
            if (cameraUri != null) {
                getContentResolver().delete(cameraUri, null, null);
                cameraUri = null;
            }
            return;
        }
        // A video's Uri comes from the result Intent; a photo's Uri is the row created before the
        // capture.
        Uri uri = options.isVideo() ? (data == null ? null : data.getData()) : cameraUri;
        String path = uri == null ? null : queryPath(uri);
        if (TextUtils.isEmpty(path)) {
            ViewUtils.showToastError("获取拍摄文件失败");
            return;
        }
        SDFile file = new SDFile(options.isVideo() ? SDFile.TYPE_VIDEO : SDFile.TYPE_IMAGE, path);
        if (options.isVideo()) {
            Intent result = new Intent();
            result.putExtra("video", file);
            setResult(RESULT_OK, result);
            finish();
            return;
        }
        // In single-select mode, or when the selection is full, the new photo replaces the
        // selection; otherwise it is appended. For example, with maxSelect 9 and 3 chosen, 4 files
        // are returned.
        if (!options.isEnableMultiSelect() || selected.size() >= options.getMaxSelect()) {
            selected.clear();
        }
        selected.add(file);
        // A capture always ends the picker; the new photo is not added to the grid.
        finishWithSelection();
    }

    /**
     * Reads the file path stored for one media store Uri. It returns null when there is no row or
     * the query throws.
     */
    private String queryPath(Uri uri) {
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * The camera cell sits at position 0 only when showCamera is set; cameraOffset shifts every
     * file position by that amount.
     */
    private class PickerAdapter extends RecyclerView.Adapter<PickerAdapter.Holder> {

        private int cameraOffset() {
            return options.isShowCamera() ? 1 : 0;
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(ImagePickerActivity.this).inflate(R.layout.item_image_picker, parent, false);
            // For example, a 1080 px wide grid gives 360 px cells. Before the parent is measured
            // the width is 0, and the layout's own height is kept.
            int size = parent.getMeasuredWidth() / COLUMNS;
            if (size > 0) {
                view.getLayoutParams().height = size;
            }
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            if (position < cameraOffset()) {
                // The image is cleared because holders are reused, and a file thumbnail could
                // otherwise show under the camera label.
                holder.iv_image.setImageDrawable(null);
                holder.tv_camera.setVisibility(View.VISIBLE);
                holder.tv_camera.setText(options.isVideo() ? "录像" : "拍照");
                holder.tv_check.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openCamera();
                    }
                });
                return;
            }
            // With the camera cell shown, position 1 maps to files index 0.
            final SDFile file = files.get(position - cameraOffset());
            holder.tv_camera.setVisibility(View.GONE);
            Glide.with(ImagePickerActivity.this).load(file.getPath()).centerCrop().dontAnimate().into(holder.iv_image);
            if (options.isEnableMultiSelect() && !options.isVideo()) {
                holder.tv_check.setVisibility(View.VISIBLE);
                // indexOf gives the 0-based place in the selection, shown as a 1-based badge.
                // Unselected files get an empty badge with the other background colour.
                int index = selected.indexOf(file);
                holder.tv_check.setText(index >= 0 ? String.valueOf(index + 1) : "");
                holder.tv_check.setBackgroundColor(index >= 0 ? 0xFFE83428 : 0x66000000);
            } else {
                holder.tv_check.setVisibility(View.GONE);
            }
            // The listener is set again on every bind, because a reused holder may still carry the
            // camera cell's listener.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFileClick(file);
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count includes the camera cell whenever it is shown.
            return files.size() + cameraOffset();
        }

        class Holder extends RecyclerView.ViewHolder {
            ImageView iv_image;
            TextView tv_camera;
            TextView tv_check;

            Holder(@NonNull View itemView) {
                super(itemView);
                iv_image = itemView.findViewById(R.id.image_picker_item_image);
                tv_camera = itemView.findViewById(R.id.image_picker_item_camera);
                tv_check = itemView.findViewById(R.id.image_picker_item_check);
            }
        }
    }

    /**
     * Serializable so it can ride in the Intent; the caller may still change it after putExtra and
     * before starting this activity.
     */
    public static class ImagePickerOptions implements Serializable {

        private String buttonText;
        private boolean showCamera;
        private boolean video;
        private boolean enableMultiSelect;
        /**
         * Default limit; setMaxSelect never lets it drop below 1.
         */
        private int maxSelect = 9;

        public ImagePickerOptions() {
        }

        public String getButtonText() {
            return buttonText;
        }

        public void setButtonText(String buttonText) {
            this.buttonText = buttonText;
        }

        public boolean isShowCamera() {
            return showCamera;
        }

        public void setShowCamera(boolean showCamera) {
            this.showCamera = showCamera;
        }

        public boolean isVideo() {
            return video;
        }

        public void setVideo(boolean video) {
            this.video = video;
        }

        public boolean isEnableMultiSelect() {
            return enableMultiSelect;
        }

        public void setEnableMultiSelect(boolean enableMultiSelect) {
            this.enableMultiSelect = enableMultiSelect;
        }

        public int getMaxSelect() {
            return maxSelect;
        }

        /**
         * Values below 1 count as 1.
         */
        public void setMaxSelect(int maxSelect) {
            // For example, 0 or -3 becomes 1.
            this.maxSelect = Math.max(1, maxSelect);
        }
    }
}
