/*
 * Plays one video looked up by content id and lists related content below it. onCreate reads the
 * intent extras, sets the media controller up according to type, and then starts two requests that
 * do not depend on each other. getVideoInfo fetches the accessory URL into video_url and calls
 * initVideo, which posts setVideoAreaSize so the path is set only after layout. initPF builds the
 * related list, and its refresh calls getContentList. cachedHeight, computed in the posted
 * runnable, is reused by onScaleChange when leaving fullscreen, and isFullscreen lets
 * onBackPressed leave fullscreen before closing.
 */
package com.fenlavan.app.healthy.activity.information;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.fenlavan.app.healthy.BaseActivity;
import com.fenlavan.app.healthy.R;
import com.fenlavan.app.healthy.adapter.InfoVideoRecyclerViewAdapter;
import com.fenlavan.app.healthy.callback.RequestCallBack;
import com.fenlavan.app.healthy.entity.Content;
import com.fenlavan.app.healthy.entity.ContentAccessory;
import com.fenlavan.app.healthy.util.HttpUtil;
import com.fenlavan.app.healthy.util.Utils;
import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 视频播放界面
 */
@ContentView(R.layout.activity_video)
public class VideoActivity extends BaseActivity implements UniversalVideoView.VideoViewCallback {

    /**
     * Bundle key for the playback position in milliseconds, written in onSaveInstanceState and
     * read back in onRestoreInstanceState.
     */
    private static final String SEEK_POSITION_KEY = "SEEK_POSITION_KEY";

    /**
     * Static, so it is shared by every instance of this activity; getVideoInfo assigns it and the
     * runnable posted by setVideoAreaSize reads it.
     */
    private static String video_url = "";

    /**
     * 视频控制器
     */
    @ViewInject(R.id.media_controller)
    UniversalMediaController mMediaController;

    private LayoutInflater mInflater;

    /**
     * 左上角返回键
     */
    @ViewInject(R.id.leftButton)
    Button leftButton;

    /**
     * 标题
     */
    @ViewInject(R.id.titleTV)
    TextView titleTV;

    @ViewInject(R.id.videoView)
    UniversalVideoView mVideoView;

    @ViewInject(R.id.head_layout)
    RelativeLayout head_layout;

    @ViewInject(R.id.video_layout)
    FrameLayout mVideoLayout;

    /**
     * Height of the video area in non-fullscreen mode; it stays 0 until the posted runnable in
     * setVideoAreaSize has run.
     */
    private int cachedHeight;
    /**
     * Last value passed to onScaleChange; onBackPressed uses it to decide between leaving
     * fullscreen and closing.
     */
    private boolean isFullscreen;

    /**
     * Assigned only in onRestoreInstanceState; a value of 0 makes initVideo skip the seek and play
     * from the start.
     */
    private int mSeekPosition;

    private String content_id = "";
    private String title = "";
    private String iconUrl = "";
    /**
     * A value of 4 disables scaling and sets a face image on the controller; any other value
     * enables scaling. It is also passed to the list adapter.
     */
    private int type = 0;
    private int showType = 0;

    /**
     * Never reassigned in this class, so getContentList always sends its initial value.
     */
    private String admin_id = "";
    /**
     * Taken from the extras and used as the class filter when getContentList queries related
     * content.
     */
    private String class_id = "";

    /**
     * 相关内容Adapter
     */
    private InfoVideoRecyclerViewAdapter pfAdapter;

    /**
     * 相关内容RecyclerView
     */
    @ViewInject(R.id.pfRecyclerView)
    private XRecyclerView pfRecyclerView;
    /**
     * 相关内容recyclerView空显示文本
     */
    @ViewInject(R.id.pf_res_text)
    private TextView pf_res_text;

    @ViewInject(R.id.tabLayout3)
    private LinearLayout tabLayout3;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initStatusBar(this, R.color.white, true);

        // 设置左上角按钮是否可见
        leftButton.setVisibility(View.VISIBLE);
        // 设置按钮点击事件
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Without extras every field keeps its default. Bundle.getString returns null for an
        // absent key, so content_id can end up null here.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            content_id = bundle.getString("content_id");
            title = bundle.getString("title");
            type = bundle.getInt("type");
            iconUrl = bundle.getString("iconUrl");
            class_id= bundle.getString("class_id");
        }

        if (type == 4){
            mMediaController.setScalable(false);
            mMediaController.setFaceUrl(iconUrl);

            Log.e("type",type+"=======");
        } else {
            mMediaController.setScalable(true);
            Log.e("type",type+"=======");
        }

        titleTV.setText(title);

        //查询视频信息
        getVideoInfo();

        // Runs straight after getVideoInfo without waiting for it, so the video request and the
        // list request are in flight together.
        initPF();
    }

    private void getVideoInfo() {
        // Only a non-empty content_id leads to a request; otherwise a toast reports that the video
        // does not exist.
        if (!Utils.isNull(content_id)) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("content_id", content_id);
            // 回调监听
            HttpUtil.callService(VideoActivity.this, "getContentAccessoryByContentId", params, new RequestCallBack() {

                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    if (HttpUtil.checkResult(VideoActivity.this, result)) {
                        // The accessory object is nested as a JSON string under the response's
                        // "out" field, so the response is parsed twice.
                        ContentAccessory ca = JSON.parseObject(JSON.parseObject(result).getString("out"),
                                ContentAccessory.class);

                        // A null accessory leaves the screen without video and shows no toast.
                        if (ca != null) {
                            video_url = ca.getAccessory_url();
                            initVideo();
                        }

                    } else {
                        Toast.makeText(VideoActivity.this, "没有获取到视频文件", Toast.LENGTH_LONG).show();
                    }
                }

            });
        } else {
            Toast.makeText(VideoActivity.this, "视频不存在", Toast.LENGTH_LONG).show();
        }

    }


    private void initVideo(){
        // The order matters: the video path is set only inside the runnable posted by
        // setVideoAreaSize, so seekTo and start below are issued before the path is assigned.
        mVideoView.setMediaController(mMediaController);
        setVideoAreaSize();
        mVideoView.setVideoViewCallback(this);
        if (mSeekPosition > 0) {
            mVideoView.seekTo(mSeekPosition);
        }
        mVideoView.start();

        mMediaController.setTitle(title);
        /*
        * 在完成视频播放调用
        * */
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Log.d("ANet.DownloadManager","onCompletion ");

            }

        });
    }

    /**
     * Posting to the layout defers the work until the FrameLayout has been measured, so getWidth
     * returns the real width rather than 0.
     */
    private void setVideoAreaSize() {

        mVideoLayout.post(new Runnable() {
            @Override
            public void run() {
                int width = mVideoLayout.getWidth();
                // Keeps a 720:400 aspect ratio; for example, a width of 1080 gives 1080 × 400 /
                // 720 = 600 pixels.
                cachedHeight = (int) (width * 400f / 720f);
                ViewGroup.LayoutParams videoLayoutParams = mVideoLayout.getLayoutParams();
                videoLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                videoLayoutParams.height = cachedHeight;
                mVideoLayout.setLayoutParams(videoLayoutParams);

                // video_url is read here rather than passed in, so it holds whatever getVideoInfo
                // last stored.
                mVideoView.setVideoPath(video_url);

                mVideoView.requestFocus();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d("ANet.DownloadManager","onSaveInstanceState Position=" + mVideoView.getCurrentPosition());
        // getCurrentPosition is in milliseconds and is saved so that a recreated activity can
        // resume from it.
        outState.putInt(SEEK_POSITION_KEY, mVideoView.getCurrentPosition());
    }

    @Override
    protected void onRestoreInstanceState(Bundle outState) {
        super.onRestoreInstanceState(outState);
        // getInt returns 0 when the key is absent, which leaves playback starting from the
        // beginning.
        mSeekPosition = outState.getInt(SEEK_POSITION_KEY);
        Log.d("ANet.DownloadManager","onRestoreInstanceState Position=" + mSeekPosition);
    }


    @Override
    public void onScaleChange(boolean isFullscreen) {
        this.isFullscreen = isFullscreen;
        if (isFullscreen) {
            ViewGroup.LayoutParams layoutParams = mVideoLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mVideoLayout.setLayoutParams(layoutParams);
            head_layout.setVisibility(View.GONE);
        } else {
            ViewGroup.LayoutParams layoutParams = mVideoLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = this.cachedHeight;
            mVideoLayout.setLayoutParams(layoutParams);
            head_layout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onPause(MediaPlayer mediaPlayer) { // Video pause
        Log.d("ANet.DownloadManager","onPause UniversalVideoView callback");
    }

    @Override
    public void onStart(MediaPlayer mediaPlayer) { // Video start/resume to play
        Log.d("ANet.DownloadManager","onStart UniversalVideoView callback");
    }

    @Override
    public void onBufferingStart(MediaPlayer mediaPlayer) {// steam start loading
        Log.d("ANet.DownloadManager","onBufferingStart UniversalVideoView callback");
    }

    @Override
    public void onBufferingEnd(MediaPlayer mediaPlayer) {// steam end loading
        Log.d("ANet.DownloadManager","onBufferingEnd UniversalVideoView callback");
    }

    /**
     * 重写返回键动作：全屏时先退出全屏
     */
    @Override
    public void onBackPressed() {
        // While fullscreen, Back only leaves fullscreen; this triggers onScaleChange, which
        // restores the normal layout.
        if (isFullscreen) {
            mVideoView.setFullscreen(false);
    	} else {
            super.onBackPressed();
    	}
    }

    /**
     * 初始化相关内容列表
     */
    private void initPF() {

        //内容列表
        final List<Content> contentList = new ArrayList<Content>();
        //填充默认适配器
        if (pfAdapter == null) {

            LinearLayoutManager layoutManager = new LinearLayoutManager(this);

            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            pfRecyclerView.setLayoutManager(layoutManager);

            pfRecyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
            pfRecyclerView.setLoadingMoreProgressStyle(7);
            pfRecyclerView.setArrowImageView(R.drawable.arrow_downgrey);

            //禁止上拉加载
            pfRecyclerView.setLoadingMoreEnabled(false);
            //初始化标志
            pfRecyclerView.setRefreshing(false);

            //刷新与加载事件
            pfRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
                @Override
                public void onRefresh() {
                    //刷新事件，查询刷新后首页数据
                    getContentList(true, class_id, "", pfAdapter, pfRecyclerView, pf_res_text, contentList);
                }

                @Override
                public void onLoadMore() {
                    //上拉加载，查询新增数据
                    getContentList(false, class_id, "", pfAdapter, pfRecyclerView, pf_res_text, contentList);
                }
            });

            pfAdapter = new InfoVideoRecyclerViewAdapter(this, contentList, this.type);
            pfRecyclerView.setAdapter(pfAdapter);
            // This refresh is requested before pull refresh is disabled below, while the loading
            // listener is already attached.
            pfRecyclerView.setRefreshing(true);
            //点击刷新
            pf_res_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Tapping the empty-state text, which getContentList fills with a retry
                    // prompt, asks the list to refresh again.
                    pfRecyclerView.setRefreshing(true);
                }
            });
            //加载为空时的显示
            pfRecyclerView.setEmptyView(pf_res_text);
        } else {
            pfRecyclerView.setRefreshing(true);
        }
       	// Turns off the pull gesture after the initial refresh request, so the user cannot pull to
       	// refresh.
       	pfRecyclerView.setPullRefreshEnabled(false);

    }

    /**
     * 获取信息数据
     *
     * @param isRefresh
     * @param class_id
     * @param parent_class
     * @param adapter
     * @param xRecyclerView
     * @param res_text
     * @param contentList
     */
    private void getContentList(final boolean isRefresh, String class_id, String parent_class, final InfoVideoRecyclerViewAdapter adapter, final XRecyclerView xRecyclerView, final TextView res_text, final List<Content> contentList) {

        // parent_class is passed as an empty string by both callers in initPF.
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("admin_id", admin_id);
        paramMap.put("parent_class", parent_class);
        paramMap.put("class_id", class_id);

        // 回调监听
        HttpUtil.callService(this, "getContentRelated", paramMap, new RequestCallBack() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (HttpUtil.checkResult(VideoActivity.this, result)) {
                    // A refresh replaces the list, and a load-more appends to it; clearing waits
                    // until a valid response arrives, so a failed refresh keeps the old items.
                    if (isRefresh) {
                        contentList.clear();
                    }

                    String outString = JSON.parseObject(result).getString("out");
                    // An empty "out" field shows the retry prompt; on a refresh the list was just
                    // cleared, so the empty view appears.
                    if (Utils.isNull(outString)) {
                        String html = "没有资讯内容<br><font color=\"#e25657\">点击刷新</font>";
                        res_text.setText(Html.fromHtml(html));

                        adapter.notifyDataSetChanged();
                    } else {
                        List<Content> list = JSON.parseArray(outString, Content.class);
                        // A non-empty page is appended. An empty page shows the prompt only on a
                        // refresh, and on a load-more it changes nothing.
                        if (list.size() > 0) {
                            contentList.addAll(list);
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }

                        } else if (isRefresh) {
                            String html = "没有资讯内容<br><font color=\"#e25657\">点击刷新</font>";
                            res_text.setText(Html.fromHtml(html));

                            adapter.notifyDataSetChanged();
                        }
                    }

                } else {
                    // When checkResult rejects the response, the list is left as it was and the
                    // retry prompt is shown.
                    String html = "没有资讯内容<br><font color=\"#e25657\">点击刷新</font>";
                    res_text.setText(Html.fromHtml(html));

                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                if (isRefresh) {
                    xRecyclerView.refreshComplete();
                } else {
                    xRecyclerView.loadMoreComplete();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // On a network error the list is left as it was, and the prompt switches to the
                // load-failed text with the same tap-to-refresh link.
                String html = "非常抱歉，数据加载失败<br><font color=\"#e25657\">点击刷新</font>";
                res_text.setText(Html.fromHtml(html));
                adapter.notifyDataSetChanged();
            }

        });
    }
}
