/*
 * A screen for composing a community post made of text, up to selectImagMax images and an optional
 * topic. onCreate takes any preselected topic from the launching intent, and initView builds the
 * square add-image tile. The multi-image picker returns paths into mSelectPath, which
 * initImageView lays out as thumbnails in two rows. sendPost converts the chosen images to Base64
 * on a background task, then on the main thread builds a JSON body and calls the "sendPost"
 * service. On success it returns RESULT_OK to the caller and finishes. Request codes 100, 101 and
 * 102 tie the topic screen, the storage permission request and the picker back to onActivityResult
 * and onRequestPermissionsResult.
 */
package com.fenlavan.app.healthy.activity.community;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fenlavan.app.healthy.BaseActivity;
import com.fenlavan.app.healthy.R;
import com.fenlavan.app.healthy.callback.RequestCallBack;
import com.fenlavan.app.healthy.util.HttpUtil;
import com.fenlavan.app.healthy.util.ImageUtil;
import com.fenlavan.app.healthy.util.Utils;
import com.fenlavan.app.healthy.view.CustomButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelector;

import org.xutils.common.task.AbsTask;
import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_sendpost)
public class SendPostActivity extends BaseActivity {

    @ViewInject(R.id.contentText)
    EditText contentText;
    @ViewInject(R.id.sendPostButton)
    CustomButton sendPostButton;
    @ViewInject(R.id.selectTopicLayout)
    RelativeLayout selectTopicLayout;
    @ViewInject(R.id.wordNumTV)
    TextView wordNumTV;
    @ViewInject(R.id.imageLayout1)
    LinearLayout imageLayout1;
    @ViewInject(R.id.imageLayout2)
    LinearLayout imageLayout2;
    @ViewInject(R.id.topicTitleTV)
    TextView topicTitleTV;

    /**
     * Created in code rather than injected, so initImageView can move it between the two rows.
     */
    CustomButton addImageBtn;
    /**
     * Set by initImageView once the picker has returned at least one path, so sendPost can proceed
     * when the text is empty.
     */
    boolean isSelectImage = false;

    /**
     * Null until the picker first returns; it is handed back to the picker through origin so
     * earlier choices stay ticked.
     */
    private ArrayList<String> mSelectPath;
    /**
     * Passed to the picker as its limit, and compared in initImageView to hide the add tile when
     * the limit is reached.
     */
    int selectImagMax = 6;
    private ProgressDialog progressDialog;
    /**
     * Shared by the add tile and every thumbnail so all tiles are the same square size.
     */
    LinearLayout.LayoutParams imagelayoutParams;

    private String selectTopicTitle = "";
    private String topic_id = "";
    /**
     * Filled on the background thread in sendPost and read in onSuccess, which runs after
     * doBackground has returned.
     */
    List<Map<String, String>> imageList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //状态栏背景色
        initStatusBar(this, R.color.white, true);
        // An absent extra makes getStringExtra return null, replacing the "" defaults; the label
        // is set only when Utils.isNull accepts the id.
        topic_id = getIntent().getStringExtra("topic_id");
        selectTopicTitle = getIntent().getStringExtra("topic_title");

        initHeader("发消息", false);
        initView();
        if(!Utils.isNull(topic_id))
        {
            topicTitleTV.setText("#"+selectTopicTitle+"#");
        }

    }

    private void initView() {
        progressDialog = new ProgressDialog(SendPostActivity.this);

        contentText.addTextChangedListener(watcher);
        sendPostButton.setClickable(false);  //先把提交按钮设置为不可点，当输入内容时才设置为可点
        int screenWidth = DensityUtil.getScreenWidth();
        // Each tile has 10dp left and right margins, so four tiles per row use 80dp. For example,
        // a 1080px screen where dip2px(80) gives 240 yields (1080 - 240) / 4 = 210px tiles.
        int btnW = (screenWidth - DensityUtil.dip2px(80)) / 4;
        imagelayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imagelayoutParams.width = btnW;
        imagelayoutParams.height = btnW;
        Log.v("", "屏幕宽度：" + screenWidth + ",btnW=" + btnW);
        imagelayoutParams.setMargins(DensityUtil.dip2px(10), DensityUtil.dip2px(10), DensityUtil.dip2px(10), DensityUtil.dip2px(10));

        addImageBtn = new CustomButton(this);
        addImageBtn.setLayoutParams(imagelayoutParams);
        addImageBtn.setBackgroundResource(R.drawable.add_image);
        // At first the add tile is the only child of the first row.
        imageLayout1.addView(addImageBtn);

        addImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickImage();
            }
        });

    }

    @Event(R.id.selectTopicLayout)
    private void selectTopic(View view) {
        Intent intent = new Intent();
        intent.setClass(this, SelectTopicActivity.class);
        startActivityForResult(intent, 100);
    }


    @Event(R.id.sendPostButton)
    private void sendPost(View view) {
        final String content = contentText.getText().toString();
        // A post goes out if the text passes Utils.isNull or an image was picked; otherwise the
        // tap does nothing. The button is made unclickable first so a second tap cannot start
        // another upload.
        if (!Utils.isNull(content) || isSelectImage) {
            sendPostButton.setClickable(false);
            progressDialog.setMessage("正在发布中……");
            progressDialog.setIndeterminate(true);
            progressDialog.show();
            x.task().start(new AbsTask<String>() {
                @Override
                protected String doBackground() throws Throwable {
                    // A fresh list on every attempt, so a retry after a failed send does not
                    // repeat images.
                    imageList = new ArrayList<>();
                    if (mSelectPath != null && mSelectPath.size() > 0) {
                        for (int i = 0; i < mSelectPath.size(); i++) {
                            String imagePath = mSelectPath.get(i);
                            Map<String, String> imageDataMap = new HashMap<>();
                            // Reading and encoding the files happens off the UI thread. Each image
                            // is wrapped in a map under "imageData", so the images serialize as a
                            // JSON array of objects.
                            String imageData = ImageUtil.imageToBase64(imagePath, 50);
                            imageDataMap.put("imageData", imageData);
                            imageList.add(imageDataMap);
                        }
                    }

                    // The return value is not used; the work is carried to onSuccess through
                    // imageList.
                    return "";
                }

                @Override
                protected void onSuccess(String result) {
                    // Falls back to "" when no user_id has been stored.
                    String user_id = mLocalStorage.getString("user_id", "");

                    Map<String, Object> paramMap = new HashMap<>();
                    paramMap.put("topic_id", topic_id);
                    paramMap.put("user_id", user_id);
                    // Reads the field again rather than using the captured content, so text typed
                    // during encoding is included.
                    paramMap.put("content", contentText.getText().toString());

                    // The "images" key is left out entirely when no image was chosen.
                    if (imageList != null && imageList.size() > 0) {
                        paramMap.put("images", imageList);
                    }

                    String paramsJson = JSON.toJSONString(paramMap);
                    HttpUtil.callService(SendPostActivity.this, "sendPost", paramsJson, true, new RequestCallBack() {
                        @Override
                        public void onSuccess(String result) {
                            super.onSuccess(result);
                            // On a passing result the caller gets RESULT_OK; on failure the button
                            // is re-enabled so the user can try again.
                            if (HttpUtil.checkResult(SendPostActivity.this, result)) {
                                Toast.makeText(SendPostActivity.this, "发送成功", Toast.LENGTH_LONG).show();
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                Toast.makeText(SendPostActivity.this, "发送失败", Toast.LENGTH_LONG).show();
                                sendPostButton.setClickable(true);
                            }
                        }

                        @Override
                        public void onFinished() {
                            super.onFinished();
                            // Closing the dialog in onFinished hides it whether the request
                            // succeeded or failed.
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    });
                }

                @Override
                protected void onError(Throwable ex, boolean isCallbackError) {
                    // Only logs; the dialog and button stay as they were.
                    Log.e("test", ex.getMessage(), ex);
                }
            });
        }
    }

    /**
     * 监听EditText的动态，当输入的内容不为空时，设置发送按钮可用，页面上文字字数的变更
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Trimming keeps whitespace-only input from enabling the button, but the counter shows
            // the untrimmed length, so "ab " shows 3/1000.
            if (s.toString().trim().length() > 0) {
                sendPostButton.setClickable(true);
            }
            wordNumTV.setText(s.toString().length() + "/1000");
            Log.v("TextWatcher", "输入框文字：" + s.toString());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {


        }
    };

    /**
     * Rebuilds both rows from mSelectPath after every pick; it expects mSelectPath to be non-null.
     */
    public void initImageView() {
        sendPostButton.setClickable(true);
        isSelectImage = mSelectPath.size() > 0;
        // removeAllViews also detaches addImageBtn, which is why it can be added to either row
        // again below without failing because it already has a parent.
        imageLayout1.removeAllViews();
        imageLayout2.removeAllViews();
        for (int i = 0; i < mSelectPath.size(); i++) {
            String picPath = mSelectPath.get(i);
            String addImage = "file://" + picPath;
            final ImageView image = new ImageView(this);
            image.setLayoutParams(imagelayoutParams);
            ImageUtil.display(image, addImage, 5, R.drawable.default_image);
            // Four tiles per row: with 5 paths, indices 0 to 3 go into the first row and index 4
            // into the second.
            if (i < 4) {
                imageLayout1.addView(image);
            } else {
                imageLayout2.addView(image);
            }
            // Tapping any thumbnail reopens the picker with the current selection preselected.
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pickImage();
                }
            });
            image.buildDrawingCache();
            image.getDrawingCache();
        }
        // With 5 paths the second row shows and the add tile follows the fifth image. With 6 (the
        // maximum) no add tile is shown. With 3 it follows the third image in the first row.
        if (mSelectPath.size() >= 4) {
            imageLayout2.setVisibility(View.VISIBLE);
            imageLayout1.removeView(addImageBtn);
            if (mSelectPath.size() == selectImagMax) {
                imageLayout2.removeView(addImageBtn);
            } else {
                imageLayout2.addView(addImageBtn);
            }
        } else {
            imageLayout2.setVisibility(View.GONE);
            if (mSelectPath.size() < 4) {
                imageLayout1.addView(addImageBtn);
            }
        }
    }


    private void pickImage() {
        // READ_EXTERNAL_STORAGE exists from API 16. When it is not granted, this requests it and
        // returns; picking resumes in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 16) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, getString(R.string.mis_permission_rationale), 101);
                return;
            }
        }

        MultiImageSelector selector = MultiImageSelector.create(this);
        selector.showCamera(true);
        selector.count(selectImagMax);
        selector.multi();
        // Preselects the previous choice, so the result replaces the whole list rather than adding
        // to it.
        selector.origin(mSelectPath);
        selector.start(this, 102);
    }


    private void requestPermission(final String permission, String rationale,
                                   final int requestCode) {
        // Shows an explanation first when the system reports an earlier denial. Cancel closes the
        // dialog without requesting.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(SendPostActivity.this, new String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton(R.string.mis_permission_dialog_cancel, null)
                    .create().show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the storage request is handled here: a grant retries pickImage, and a denial leaves
        // the screen unchanged.
        if (requestCode == 101) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickImage();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker's result replaces mSelectPath and the rows are redrawn; a cancelled pick
        // keeps the old selection.
        if (requestCode == 102) {
            if (resultCode == RESULT_OK) {
                mSelectPath = data.getStringArrayListExtra(MultiImageSelector.EXTRA_RESULT);
                initImageView();
            }
        } else if (requestCode == 100) {
            if(resultCode == RESULT_OK)
            {
                if(data != null)
                {
                    // Overwrites any topic passed in at launch, so the post uses the last topic
                    // chosen.
                    selectTopicTitle =  data.getStringExtra("topic_title");
                    topic_id =  data.getStringExtra("topic_id");

                    topicTitleTV.setText("#"+selectTopicTitle+"#");
                }
            }
        }
    }
}
