/*
 * Shows the company's "about" page. When the admin bean has a website address, the page is loaded
 * into a WebView, and a footer with the office address and phone appears when the user scrolls
 * near the bottom. Otherwise the bundled asset aboutadmin.pdf is rendered, and if app config
 * "showaboutVedio" is "true" the company video is played from the server. Player setup follows the
 * API level: above 23 the player is created in onStart and released in onStop, and at 23 or below
 * it is handled in onResume and onPause. The WebView is destroyed in onDestroyView.
 */
package com.app.shenhao.screen.admin;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.shenhao.MainApplication;
import com.app.shenhao.baseframe.base.BaseFragment;
import com.app.shenhao.baseframe.tool.Logger;
import com.app.shenhao.baseframe.widget.EnjoyshopToolBar;
import com.app.shenhao.data.TbAdminBean;
import com.syderen.ylyt.drugshop.R;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.StyledPlayerView;

public class AboutAdminFragment extends BaseFragment {
    AdminManageActivity activity;
    TbAdminBean admin;
    WebView aboutWeb;
    EnjoyshopToolBar aboutAdmin_Toolbar;
    TextView officeAddress, servierphone;
    PDFView pdfView;
    String aboutUrl;
    private StyledPlayerView aboutPlayerView;
    private LinearLayout bottomLy;
    RelativeLayout webLy;
    private LinearLayout assetsLy;
    int companyId;

    MainApplication app;
    ExoPlayer player;
    private boolean showVideo;

    @Override
    public void initView(View view) {
        activity = (AdminManageActivity) getActivity();
        app = (MainApplication) activity.getApplication();
        // Boolean.parseBoolean is true only for "true", ignoring case; any other value, or a
        // missing key, disables the video.
        if(app.getAppConfigMapList().containsKey("showaboutVedio")){
            showVideo = Boolean.parseBoolean(app.getAppConfigMapList().get("showaboutVedio"));
        }else{
            showVideo = false;
        }
        // Without an admin bean, aboutUrl stays null, so the PDF branch is taken and companyId
        // stays 0.
        if(app.getAdminBean()!=null){
            this.admin = app.getAdminBean();
            this.companyId = app.getAdminBean().getId();
            this.aboutUrl = app.getAdminBean().getWebsiteaddress();
        }
        webLy = view.findViewById(R.id.webLy);
        assetsLy = view.findViewById(R.id.assetsLy);
        bottomLy = view.findViewById(R.id.bottomLy);
        officeAddress = view.findViewById(R.id.officeAddress);
        servierphone = view.findViewById(R.id.servierphone);
        // The footer starts hidden and is shown only by the scroll listener in initBtnListener.
        bottomLy.setVisibility(View.GONE);
        aboutWeb = view.findViewById(R.id.aboutWeb);
        pdfView = view.findViewById(R.id.pdfView);
        aboutAdmin_Toolbar = view.findViewById(R.id.aboutAdmin_Toolbar);
        aboutPlayerView = (StyledPlayerView)view. findViewById(R.id.aboutPlayerView);
        if(TextUtils.isEmpty(this.aboutUrl)){
            assetsLy.setVisibility(View.VISIBLE);
            webLy.setVisibility(View.GONE);
            if(showVideo){
                aboutPlayerView.setVisibility(View.VISIBLE);
            }else{
                aboutPlayerView.setVisibility(View.GONE);
            }
            pdfView.fromAsset("aboutadmin.pdf")
                    .enableSwipe(true) // allows to block changing pages using swipe
                    .swipeHorizontal(false)
                    .onLoad(new OnLoadCompleteListener() {
                        @Override
                        public void loadComplete(int nbPages) {
                            Logger.e("gggggggggggg");
                        }
                    })
                    .enableAntialiasing(true) // improve rendering a little bit on low-res screens
                    .load();
        }else{
            // The website branch forces showVideo to false, so the lifecycle methods never start a
            // player on the website branch.
            showVideo = false;
            assetsLy.setVisibility(View.GONE);
            webLy.setVisibility(View.VISIBLE);
            aboutWeb.setWebViewClient(new WebViewClient());// 使网页不能调用系统浏览器进行跳转
            aboutWeb.getSettings().setJavaScriptEnabled(true);// 支持脚本执行，可以使用JavaScript脚本
            // LOAD_NO_CACHE makes the page come from the network on every load.
            aboutWeb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//设置 Web 视图缓存模式
            aboutWeb.loadUrl(this.aboutUrl);
            if(this.admin!=null){
                // Region and address are joined with no separator.
                officeAddress.setText(admin.getRegion()+admin.getAddress());
                servierphone.setText(admin.getPhone());
            }
        }
        initBtnListener();
    }

    /**
     * 初始化视频控件
     */
    private void initPlayerView(){
        String avatarUrl = app.getAppServerUrl()+"certificate/admin/";
        // For example, with companyId 7 this is the server URL followed by
        // "certificate/admin/video_7.mp4".
        String videoUrl = avatarUrl+"video_"+companyId+".mp4";
        Uri playVideoUri = Uri.parse(videoUrl);
        // Each call builds a new player; the matching onStop or onPause releases it and sets the
        // field to null.
        player = new ExoPlayer.Builder(mContext).build();
        player.addListener(new Player.Listener() {
            @Override
            public void onEvents(Player player, Player.Events events) {
                Player.Listener.super.onEvents(player, events);
            }
        });
        aboutPlayerView.setControllerAutoShow(false);
        aboutPlayerView.setPlayer(player);
        // Build the media item.
        MediaItem mediaItem = MediaItem.fromUri(playVideoUri);
        // Set the media item to be played.
        player.setMediaItem(mediaItem);
        // Prepare the player.
        player.prepare();
        // Start the playback.
        player.play();
    }

    @Override
    public void onStart() {
        super.onStart();
        if(showVideo){
            if(Build.VERSION.SDK_INT > 23) {
                initPlayerView();
                if(aboutPlayerView!=null){
                    aboutPlayerView.onResume();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // At API 23 or below, a new player is built and started on every resume.
        if((showVideo && Build.VERSION.SDK_INT <= 23) || aboutPlayerView == null){
            initPlayerView();
            if(aboutPlayerView!=null){
                aboutPlayerView.onResume();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(showVideo){
            if(Build.VERSION.SDK_INT <= 23){
                if(aboutPlayerView!=null){
                    aboutPlayerView.onPause();
                }
                // The player is set to null after release so the next create step starts from a
                // fresh instance.
                player.release();
                player = null;
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(showVideo){
            if(Build.VERSION.SDK_INT > 23) {
                if(aboutPlayerView!=null){
                    aboutPlayerView.onPause();
                }
                player.release();
                player = null;
            }
        }
    }

    @Override
    public void onDestroyView() {
        aboutWeb.destroy();
        super.onDestroyView();
    }

    /**
     * 初始化监听器
     */
    private void initBtnListener(){
        // 左上角返回按钮点击监听
        aboutAdmin_Toolbar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // OnScrollChangeListener needs API 23 (M), so below that the footer never appears.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            aboutWeb.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Compares the scaled content height with the bottom edge of the visible area.
                    // For example, content 1000 at scale 2 gives 2000; height 800 plus scrollY
                    // 1100 gives 1900; the difference of 100 is under 160, so the footer shows.
                    if(Math.abs(aboutWeb.getContentHeight()*aboutWeb.getScale()-(aboutWeb.getHeight()+aboutWeb.getScrollY())) < 160){
                        Logger.e("处于底端");
                        bottomLy.setVisibility(View.VISIBLE);
                    }else{
                        bottomLy.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.aboutadmin;
    }
}
