/*
 * Crops a picked image and uploads it as the user's avatar, returning the new image URL to the
 * caller. onCreate loads the path from the intent extras into the crop view, and the header button
 * crops and calls uploadAvatar. That method shows a progress dialog, encodes the bitmap to Base64
 * on an xUtils background task, then posts it with the user id. It finishes with RESULT_OK and an
 * "image_url" extra, or shows a failure toast and finishes.
 */
package com.fenlavan.app.healthy.activity.user;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenlavan.app.healthy.BaseActivity;
import com.fenlavan.app.healthy.R;
import com.fenlavan.app.healthy.callback.RequestCallBack;
import com.fenlavan.app.healthy.util.HttpUtil;
import com.fenlavan.app.healthy.util.ImageUtil;
import com.fenlavan.app.healthy.util.Utils;
import com.fenlavan.app.healthy.util.ViewUtil;
import com.fenlavan.app.healthy.view.clipImage.ClipImageLayout;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.task.AbsTask;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 上传头像裁剪 activity
 *
 */
@ContentView(R.layout.activity_clipimage)
public class ClipImageActivity extends BaseActivity {

    String imagePath = "";
    @ViewInject(R.id.clipImageLayout)
    ClipImageLayout clipImageLayout;
    @ViewInject(R.id.rightButton)
    Button rightButton;

    Drawable drawable;
    ProgressDialog progressDialog;
    /**
     * Filled by the background step and read by its onSuccess callback; this field carries the
     * encoded image between the two.
     */
    String avatarBase64;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(ClipImageActivity.this, R.color.white, true);
        initHeader("", true);
        rightButton.setText("上传头像");
        ViewUtil.setTextColor(this, rightButton, R.color.theme);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            imagePath = bundle.getString("imagePath");
        }
        clipImageLayout.setImage(imagePath);
        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                clipImage();
            }
        });
    }

    private void clipImage() {
        // The crop view returns only the framed region, and that bitmap is what gets uploaded.
        final Bitmap bitmap = clipImageLayout.clip();
        uploadAvatar(bitmap);
    }

    private void uploadAvatar(final Bitmap bitmap) {
        progressDialog = new ProgressDialog(ClipImageActivity.this);
        progressDialog.setMessage("正在上传头像……");
        progressDialog.setIndeterminate(true);
        progressDialog.show();
        x.task().start(new AbsTask<String>() {
            @Override
            protected String doBackground() throws Throwable {
                // 若上传的原图大小大于500kb，则进行压缩
                int size = ImageUtil.getBitmapSize(bitmap);
                // Larger sizes get stronger compression: a size of 700000 gives quality 50,
                // 2000000 gives 30, and 300000 keeps 100.
                int quality = 100;
                if (size > 1024000) {
                    quality = 30;
                } else if (size > 512000) {
                    quality = 50;
                }
                avatarBase64 = ImageUtil.bitmapToBase64(bitmap, quality);
                // The return value is not used; the result travels in avatarBase64.
                return "";
            }

            @Override
            protected void onSuccess(String result) {
                // An empty encoding counts as failure and ends the screen without a request.
                if (!Utils.isNull(avatarBase64)) {
                    String user_id = mLocalStorage.getString("user_id", "");
                    Map<String, Object> paramMap = new HashMap<String, Object>();
                    paramMap.put("user_id", user_id);
                    paramMap.put("user_icon", avatarBase64);
                    // The parameters are sent as one JSON string.
                    String paramsJson = JSON.toJSONString(paramMap);
                    HttpUtil.callService(mContext, "userUploadHeadPic", paramsJson, true, new RequestCallBack() {
                        @Override
                        public void onSuccess(String result) {
                            super.onSuccess(result);
                            if (HttpUtil.checkResult(mContext, result)) {
                                JSONObject resObj = JSON.parseObject(result);
                                JSONObject outObj = resObj.getJSONObject("out");
                                // The server returns the stored image address under out.image_url,
                                // which is passed back to the caller as an extra.
                                String image_url = outObj.getString("image_url");
                                Intent intent = new Intent();
                                intent.putExtra("image_url", image_url);
                                setResult(RESULT_OK, intent);
                                finish();
                            } else {
                                Toast.makeText(mContext, "上传头像失败", Toast.LENGTH_LONG).show();
                                finish();
                            }
                        }

                        @Override
                        public void onFinished() {
                            super.onFinished();
                            // Dismissed when the request finishes, whether or not it succeeded.
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    });
                } else {
                    Toast.makeText(mContext, "上传头像失败", Toast.LENGTH_LONG).show();
                    finish();
                }
            }

            @Override
            protected void onError(Throwable throwable, boolean b) {
                // Encoding failed, so the dialog is closed here because no request will run.
                progressDialog.dismiss();
                Toast.makeText(mContext, "上传头像失败", Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }

}
