/*
 * Runs the launch screen and walks the app from cold start to its first real screen. onCreate
 * shows a cached opening image if one was saved and, after a short delay, asks the application to
 * load its menu; only on success does init read the stored user and version code, start an
 * elapsed-time counter, and either ask for privacy consent or go straight to the version check.
 * The version check either offers an APK download and install, or waits out the rest of splashTime
 * and calls goLogin. goLogin loads admin settings, refreshes the cached opening image and calls
 * login, which picks auto-login, guest login or the login screen. Because each step continues
 * inside an asynchronous callback, state passes between steps through the fields below.
 */
package com.app.shenhao.splash;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.app.shenhao.MainApplication;
import com.app.shenhao.baseframe.http.HttpRequestManage;
import com.app.shenhao.baseframe.http.LoadingDialogUtil;
import com.app.shenhao.baseframe.tool.BitmapUtil;
import com.app.shenhao.baseframe.tool.CommonUtil;
import com.app.shenhao.baseframe.tool.DownloadUtils;
import com.app.shenhao.baseframe.tool.FileUtils;
import com.app.shenhao.baseframe.tool.Logger;
import com.app.shenhao.baseframe.widget.DownloadCircleDialog;
import com.app.shenhao.baseframe.widget.MyPermissionX;
import com.app.shenhao.baseframe.widget.SharedPreferencesData;
import com.app.shenhao.callback.LoginCallback;
import com.app.shenhao.callback.SimpleCallback;
import com.app.shenhao.data.AppVersion;
import com.app.shenhao.data.HttpDataRequest;
import com.app.shenhao.data.JsonResultData;
import com.app.shenhao.data.TbAdminBean;
import com.app.shenhao.data.UserBean;
import com.app.shenhao.screen.agreement.WebAgreementActivity;
import com.app.shenhao.screen.home.MainActivity;
import com.app.shenhao.screen.login.MainLoginActivity;
import com.app.shenhao.screen.register.RegisterState_Activity;
import com.app.shenhao.view.PrivateDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.syderen.ylyt.drugshop.R;
import com.permissionx.guolindev.callback.RequestCallback;

import java.io.File;
import java.io.IOException;
import java.util.List;

import me.jessyan.progressmanager.body.ProgressInfo;

import okhttp3.Call;

/**
 * Launcher activity whose fields carry state across the chained callbacks, so init must run before
 * checkUpdata, goLogin or login read companyID and userBean.
 */
public class SplashActivity extends AppCompatActivity {

    protected MainApplication app;
    /**
     * Set in init from app.getBasicCompanyID() and used by the version, admin and guest-login
     * requests and by the APK download path; it stays 0 until init runs.
     */
    int companyID;
    /**
     * Saved user for companyID, read once in init; null means no previous login, which sends
     * login() down the guest or login-screen branch.
     */
    private UserBean userBean;
    private SplashActivity mContext;
    /**
     * Assigned only when the version response has state 1; the update dialog's buttons and failure
     * callbacks check it for null before reading getForcetype.
     */
    private AppVersion appVersion;

    private int versionCode;
    /**
     * Server-supplied APK name, used both as the last segment of the download URL and as the file
     * name inside the disk cache directory.
     */
    private String packageName;
    /**
     * The counter thread adds 100 to threadTime after each 100 ms sleep while timerFlag is true,
     * so threadTime roughly tracks milliseconds since init, in steps of 100; clossTimer clears the
     * flag to end the loop.
     */
    private boolean timerFlag = true;
    private long threadTime = 0L;
    /**
     * Created in showNoticeDialog; the download callbacks and dialoghandler dereference it, so
     * they rely on showNoticeDialog having run first.
     */
    DownloadCircleDialog dialogProgress;
    /**
     * Shows the opening image and is also handed to MyPermissionX in the update flow.
     */
    ImageView firstBgImg;

    //判断是否同意用户协议
    String privacyAgreementName = "privacyAgreement";
    //设置欢迎页显示时间（以毫秒为单位）
    int splashTime = 2000;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // When the launcher icon starts this activity into a task that already holds other
        // activities, this instance closes so the existing task is brought forward rather than
        // restarted.
        super.onCreate(savedInstanceState);
        //判断该Activity是不是任务空间的源Activity
        if (!isTaskRoot()) {
            //获取Intent，这个Intent本来是应该启动该Activity
            Intent mainIntent = getIntent();
            String action = mainIntent.getAction();
            //判断该Activity是主Activity
            if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
                //finish()结束该Activity
                finish();
                // Returning here skips all setup, so the finished instance starts no layout, timer
                // or requests.
                return;
            }
        }
        // The cast only succeeds when the manifest declares MainApplication as the application
        // class; otherwise it throws ClassCastException.
        app = (MainApplication) this.getApplication();
        setContentView(R.layout.splashactivity);

        mContext = this;
        //自定义首屏图片的显示
        firstBgImg = findViewById(R.id.firstBgImg);

        // goLogin writes "imgFilePath" after downloading the opening image and clears it when the
        // server reports none; empty leaves the layout's own image in place.
        String imgFilePath = SharedPreferencesData.getInstance(mContext).getData("imgFilePath");
        if (!TextUtils.isEmpty(imgFilePath)) {
            Logger.e("展示已保存的图片，路径为：" + imgFilePath);
            // Loading from the local file makes the last downloaded image appear immediately,
            // before any network call.
            Glide.with(mContext)
                    .load(Uri.fromFile(new File(imgFilePath)))
                    .into(firstBgImg);
        }

        setStatusBar();

        //未保存公司信息时延迟更久
        String companyName = SharedPreferencesData.getInstance(this).getData("linkcompany");
        // Waits 1500 ms when no "linkcompany" value is stored and 10 ms otherwise, then
        // initializes the app menu; init runs only on success, while failure shows a toast and no
        // further step is started.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                app.initAppMeunu(app.getBasicCompanyID(), new SimpleCallback() {
                    @Override
                    public void succcess(String msg) {
                        init();
                    }

                    @Override
                    public void failed(String msg) {
                        Toast.makeText(mContext,msg,Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }, TextUtils.isEmpty(companyName) ? 1500l : 10);

    }

    //状态栏颜色设置
    protected void setStatusBar() {
        Window window = getWindow();
        View decorView = window.getDecorView();
        // 设置状态栏的背景透明
        int option = decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            option |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        // Clearing the translucent flags and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is what lets
        // the setStatusBarColor and setNavigationBarColor calls below take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        decorView.setSystemUiVisibility(option);
        //设置状态栏的颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            window.setStatusBarColor(Color.TRANSPARENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
        // 0x00ffffff has alpha 0, so the navigation bar stays fully transparent.
        window.setNavigationBarColor(0x00ffffff);
    }

    /**
     * Reached only after initAppMeunu succeeds. The timer starts before the consent dialog and the
     * version request, so threadTime includes the time spent on both.
     */
    private void init() {
        companyID = app.getBasicCompanyID();
        userBean = SharedPreferencesData.getInstance(this).getUserInfo(companyID);

        startTimer();

        //1.获取软件版本号
        try {
            // If reading the version code throws, versionCode stays 0, so any server version code
            // above 0 brings up the update dialog.
            versionCode = CommonUtil.getVersionCode(mContext);
        } catch (Exception e) {
        }
        //判断是否同意协议
        String noticeState = SharedPreferencesData.getInstance(mContext).getData(privacyAgreementName);
        // sureClick stores exactly "true"; any other value, including a missing one, shows the
        // consent dialog again.
        if (!TextUtils.isEmpty(noticeState) && noticeState.equals("true")) {
            //已同意协议，进行更新检查请求
            checkUpdata();
        } else {
            //展示协议
            showPrivateDialog();
        }
    }

    /**
     * Each call starts a new thread, and the loop ends only when clossTimer runs; an interrupted
     * sleep prints the trace and keeps looping without adding the 100 ms.
     */
    private void startTimer() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (timerFlag) {
                    try {
                        Thread.sleep(100L);
                        threadTime += 100L;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Called after goLogin is scheduled or started, and from onDestroy, so the counter thread does
     * not outlive the splash.
     */
    public void clossTimer() {
        timerFlag = false;
    }

    //《========================================用户隐私授权展示功能模块=====================================》
    //隐私授权弹窗
    private void showPrivateDialog() {
        // The click listener is set before create(SplashActivity.this) is called on the same
        // instance; sureClick dismisses that same dialog instance.
        PrivateDialog dialog = PrivateDialog.getInstace();
        dialog.message("")
                .sure("")
                .cancle("")
                .setOnTipItemClickListener(new PrivateDialog.OnTipItemClickListener() {
                    @Override
                    public void cancleClick() {
                        // Declining closes every activity in this task, so startup goes no
                        // further.
                        finishAffinity();
                    }

                    @Override
                    public void sureClick() {
                        dialog.dismiss();
                        // Storing "true" before moving on means later launches skip the dialog and
                        // go straight to checkUpdata from init; in the code shown, initUmengSDK is
                        // called only right after consent is given here.
                        SharedPreferencesData.getInstance(mContext).saveData(privacyAgreementName, "true");
                        //初始化umeng
                        app.initUmengSDK();
                        //执行下一步操作
                        checkUpdata();
                    }

                    @Override
                    public void userClick() {
                        Intent intent = new Intent(SplashActivity.this, WebAgreementActivity.class);
                        // viewIndex picks which agreement the web page shows; the consent dialog
                        // is not dismissed, so the user can still accept or decline after coming
                        // back.
                        intent.putExtra("viewIndex", WebAgreementActivity.AGREEMENT_USER);
                        startActivity(intent);
                    }

                    @Override
                    public void termsClick() {
                        Intent intent = new Intent(SplashActivity.this, WebAgreementActivity.class);
                        intent.putExtra("viewIndex", WebAgreementActivity.AGREEMENT_PRIVATY);
                        startActivity(intent);
                    }
                }).create(SplashActivity.this);
    }

    private void checkUpdata() {
        // The loading dialog is closed at the end of success, after the next step is chosen, or at
        // the start of error.
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        HttpDataRequest.getAppVersionInfo(companyID, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String result, int statusCode) {
                JsonResultData resultJson = JSON.parseObject(result, JsonResultData.class);
                int state = resultJson.getState();
                // Only state 1 carries version data; any other state is handled like a network
                // error: wait out the splash, then goLogin.
                if (state == 1) {
                    appVersion = JSON.parseObject(resultJson.getData(), AppVersion.class);
                    packageName = appVersion.getPackagename();
                    //设置apk名称
                    app.setAppApkName(packageName);
                    // Example: server code 12 against local 11 shows the update dialog and
                    // schedules no goLogin here; in that case goLogin runs only from the dialog's
                    // optional-update paths.
                    if (appVersion.getVersioncode() > versionCode) {
                        showNoticeDialog();
                    } else {
                        // Delay is splashTime minus threadTime, floored at 0: threadTime 700 gives
                        // 1300 ms, while threadTime 2300 gives 0, so navigation is immediate.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                goLogin();
                                clossTimer();
                            }
                        }, (splashTime - threadTime) >= 0 ? (splashTime - threadTime) : 0);
                    }
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            goLogin();
                            clossTimer();
                        }
                    }, (splashTime - threadTime) >= 0 ? (splashTime - threadTime) : 0);

                }
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void error(Call call, Exception e, int statusCode) {
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                // A failed version request still continues to login after the same padded delay,
                // so a network error never blocks startup at this step.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        goLogin();
                        clossTimer();
                    }
                }, (splashTime - threadTime) >= 0 ? (splashTime - threadTime) : 0);
            }
        });
    }

    /**
     * Loads admin settings for companyID, stores them on app, makes sure the matching opening
     * image is cached, and then hands off to login.
     */
    private void goLogin() {
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        //获取其他信息
        HttpDataRequest.getAdminInfo(companyID, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String result, int statusCode) {
                JsonResultData resultJson = JSON.parseObject(result, JsonResultData.class);
                if (resultJson.getState() == 1) {
                    TbAdminBean adminBean = JSON.parseObject(resultJson.getData(), TbAdminBean.class);
                    app.setAdminBean(adminBean);
                    String fileAddr = app.getAppServerUrl();

                    int openScreenType = adminBean.getOpenscreentype();
                    // Opening-screen type 1 selects the second picture field; any other type
                    // selects the first.
                    String openScreen = openScreenType == 1 ? adminBean.getOpenscreenpic2() : adminBean.getOpenscreenpic1();
                    if (openScreenType == 1) {
                        Logger.e("需要用活动开屏图");
                    } else {
                        Logger.e("需要用默认开屏图");
                    }

                    if (!TextUtils.isEmpty(openScreen)) {
                        // The image URL is the app server URL, the fixed "avatar/admin/" folder
                        // and the picture name from the admin record.
                        String openScreenPic = fileAddr + "avatar/admin/" + openScreen;
                        Logger.e("下载图片：" + openScreenPic);
                        String saveCacheName = SharedPreferencesData.getInstance(mContext).getData("openScreen");
                        Logger.e("上次保存的图片名称：" + saveCacheName + "  数据库中的图片名称：" + openScreen);
                        // The cache key is the picture name alone: when it matches the saved name
                        // the download is skipped, even if the file behind that name has changed
                        // on the server.
                        if (!TextUtils.isEmpty(saveCacheName) && saveCacheName.equals(openScreen)) {
                            Logger.e("图片已保存，无需下载=====");
                            login();
                        } else {
                            String openScreen1 = openScreen;
                            Glide.with(mContext)
                                    .asBitmap()
                                    .load(openScreenPic)
                                    .into(new CustomTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                            // The name and the saved file path are stored
                                            // together, so the next onCreate can show this picture
                                            // from disk before any request is made.
                                            SharedPreferencesData.getInstance(mContext).saveData("openScreen", openScreen1);
                                            String imgFilePath = BitmapUtil.savePicture(mContext, openScreen1, resource, 400);
                                            SharedPreferencesData.getInstance(mContext).saveData("imgFilePath", imgFilePath);
                                            login();
                                        }

                                        @Override
                                        public void onLoadCleared(@Nullable Drawable placeholder) {

                                        }

                                        @Override
                                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                            super.onLoadFailed(errorDrawable);
                                            // A failed image download still continues to login;
                                            // the preferences keep the previously saved name and
                                            // path.
                                            login();
                                        }
                                    });
                        }
                    } else {
                        // When the server returns no picture, both keys are cleared, so the next
                        // launch shows the layout's default image and the next non-empty name
                        // always triggers a download.
                        SharedPreferencesData.getInstance(mContext).saveData("openScreen", "");
                        SharedPreferencesData.getInstance(mContext).saveData("imgFilePath", "");
                        login();
                    }
                } else {
                    // A non-1 state skips auto-login and guest login and opens the login screen
                    // directly.
                    Toast.makeText(mContext, "服务器数据升级中，请稍后再试", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(SplashActivity.this, MainLoginActivity.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(0, 0);
                }
                // Runs as soon as the chosen branch has started; the Glide download and the login
                // requests finish later, in their own callbacks.
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void error(Call call, Exception e, int statusCode) {
                // A network error also falls back to the login screen without trying the stored
                // user.
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                Intent intent = new Intent(SplashActivity.this, MainLoginActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(0, 0);
            }
        });
    }

    /**
     * Picks the next screen: auto-login with the stored user, guest login when the app allows it,
     * or the login screen.
     */
    private void login() {
        //如果存在上一次的登录信息，重启登录状态，否则跳转到login页
        if (userBean != null) {
            autLogin();
        } else {
            //判断是否支持游客登录
            if (app.isSupportEnter()) {
                // Guest login is requested only when app.isSupportEnter() returns true.
                HttpDataRequest.touristLogin(companyID, new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String result, int key) {

                        JsonResultData resultJson = JSON.parseObject(result, JsonResultData.class);
                        if (resultJson.getState() == 1) {
                            UserBean userBean = JSON.parseObject(resultJson.getData(), UserBean.class);
                            // Audit type -5 and an empty coupon id mark the user as a guest;
                            // autLogin applies the same two values when the returned username is
                            // the guest name.
                            userBean.setAudittype(-5);
                            userBean.setCouponid("");
                            app.setUserInfo(userBean);
                            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                            // NEW_TASK together with CLEAR_TASK empties the back stack, so
                            // pressing back in MainActivity does not come back to the splash.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            overridePendingTransition(0, 0);
                            finish();
                        } else {
                            Intent intent = new Intent(SplashActivity.this, MainLoginActivity.class);
                            startActivity(intent);
                            finish();
                            overridePendingTransition(0, 0);
                        }
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }

                    @Override
                    public void error(Call call, Exception e, int key) {
                        // On a network error only a toast is shown and the loading dialog is
                        // closed; the splash stays on screen with no navigation started.
                        Toast.makeText(mContext, "网络连接失败，请检查您的网络配置", Toast.LENGTH_SHORT).show();
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }
                });
            } else {
                Intent intent = new Intent(this, MainLoginActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(0, 0);
            }
        }
    }

    private void autLogin() {
        // The stored password is passed through CommonUtil.convertMD5 before being sent to
        // app.userLogin with the stored username.
        String password = CommonUtil.convertMD5(userBean.getPassword());
        app.userLogin(mContext, userBean.getUsername(), password, new LoginCallback() {
            @Override
            public void success(UserBean userbean, String data) {
                LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
                // Audit type 1 opens the main screen; otherwise the guest username also opens it,
                // with guest values set, and any other user goes to the registration-state screen.
                if (userbean.getAudittype() == 1) {
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                    finish();
                } else {
                    if (userbean.getUsername().equals("游客")) {
                        userbean.setAudittype(-5);
                        userbean.setCouponid("");
                        app.setUserInfo(userbean);
                        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                        finish();
                    } else {
                        Intent intent = new Intent(SplashActivity.this, RegisterState_Activity.class);
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                        finish();
                    }
                }
            }

            @Override
            public void failed(String data) {
                Toast.makeText(SplashActivity.this, data, Toast.LENGTH_SHORT).show();
                // Both failure callbacks show the loading dialog just before leaving for the login
                // screen; onDestroy then calls LoadingDialogUtil's onPause.
                LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
                Intent intent = new Intent(SplashActivity.this, MainLoginActivity.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finish();

            }

            @Override
            public void error(String data) {
                Toast.makeText(SplashActivity.this, "网络连接出错，请检查网络设置", Toast.LENGTH_SHORT).show();
                LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
                Intent intent = new Intent(SplashActivity.this, MainLoginActivity.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finish();
            }
        });
    }

    //《========================================apk更新模块===================================================》
    private Handler dialoghandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // what 1 replaces the progress text; what 2 replaces it and dismisses the dialog. Both
            // cast obj to String, so senders must put a String there.
            String vagle = (String) msg.obj;
            if (msg.what == 1) {
                dialogProgress.setMsg(vagle);
            } else if (msg.what == 2) {
                dialogProgress.setMsg(vagle);
                dialogProgress.dismiss();
            }
        }
    };

    /**
     * Offers the update. Confirming downloads the APK into the disk cache and starts the
     * installer. Cancelling, or a failed or refused download, goes to login when forcetype is 0
     * and closes the app otherwise.
     */
    private void showNoticeDialog() {
        dialogProgress = new DownloadCircleDialog(SplashActivity.this);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("软件更新");
        builder.setMessage("检测到新版本，是否更新？");
        //当点确定按钮时从服务器上下载新的apk，然后安装
        builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                //检查手机内存读取权限
                if (Build.VERSION.SDK_INT < 33) {
                    //Android13以下要权限检查
                    String[] permissions = new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    };
                    MyPermissionX.showPermissonX(SplashActivity.this, firstBgImg,
                            "手机的内部和外部存储读取文件权限获取：",
                            "用于下载应用文件到手机内存并安装",
                            permissions,
                            "要使用该app，这些权限是必须的", "确定", "", new RequestCallback() {
                                @Override
                                public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                                    if (allGranted) {
                                        // Example: with companyID 7 and packageName "app.apk", the
                                        // URL ends in "certificate/apk/7/app.apk" after the server
                                        // URL.
                                        String downloadFilePath = app.getAppServerUrl() + "certificate/apk/" + companyID + "/" + packageName;
                                        String getFileProviderName = CommonUtil.getFileProviderName(mContext);
                                        // A name that does not resolve to a file directly under
                                        // the cache directory ends the handler here, before the
                                        // progress dialog is shown or any download starts.
                                        if (!isCacheFileName(packageName)) {
                                            return;
                                        }
                                        dialogProgress.show();
                                        DownloadUtils.getInstance()
                                                .download(mContext, downloadFilePath, packageName, new DownloadUtils.OnDownloadListener() {
                                                    @Override
                                                    public void onDownloadSuccess(String path) {
                                                        dialogProgress.dismiss();
                                                        File diskCacheDir = FileUtils.getDiskCacheDir(mContext);
                                                        // The installer is given cacheDir/packageName, the
                                                        // same location isCacheFileName checked, rather than
                                                        // the path passed to this callback.
                                                        File filePath = new File(diskCacheDir, packageName);
                                                        installApkO(filePath, getFileProviderName);
                                                    }

                                                    @Override
                                                    public void onDownloading(ProgressInfo progressInfo) {
                                                        // Both progress callbacks feed the same dialog, one
                                                        // from a ProgressInfo percentage and one from a
                                                        // plain progress value.
                                                        dialogProgress.setProgress(progressInfo.getPercent());
                                                    }

                                                    @Override
                                                    public void onDownloadingValue(int progress, int sizeKb) {
                                                        dialogProgress.setProgress(progress);
                                                    }

                                                    @Override
                                                    public void onDownloadFailed() {
                                                        dialogProgress.dismiss();
                                                        if (appVersion != null) {
                                                            // forcetype 0 means the update is optional and
                                                            // startup continues to login; any other value ends
                                                            // the process through exit().
                                                            if (appVersion.getForcetype() == 0) {
                                                                goLogin();
                                                                clossTimer();
                                                            } else {
                                                                exit();
                                                            }
                                                        }
                                                    }

                                                });
                                    } else {
                                        // The toast lists the denied permissions, then the same
                                        // optional-or-forced rule decides between login and exit.
                                        Toast.makeText(mContext, "您拒绝了如下权限：" + deniedList, Toast.LENGTH_SHORT).show();
                                        if (appVersion != null) {
                                            if (appVersion.getForcetype() == 0) {
                                                goLogin();
                                                clossTimer();
                                            } else {
                                                exit();
                                            }
                                        }
                                    }
                                }
                            });
                } else {
                    //Android13以上不要权限检查
                    String downloadFilePath = app.getAppServerUrl() + "certificate/apk/" + companyID + "/" + packageName;
                    String getFileProviderName = CommonUtil.getFileProviderName(mContext);
                    // Same check as in the permission path: an unacceptable name returns before
                    // the progress dialog is shown.
                    if (!isCacheFileName(packageName)) {
                        return;
                    }
                    dialogProgress.show();
                    DownloadUtils.getInstance()
                            .download(mContext, downloadFilePath, packageName, new DownloadUtils.OnDownloadListener() {
                                @Override
                                public void onDownloadSuccess(String path) {
                                    dialogProgress.dismiss();
                                    File diskCacheDir = FileUtils.getDiskCacheDir(mContext);
                                    File filePath = new File(diskCacheDir, packageName);
                                    installApkO(filePath, getFileProviderName);
                                }

                                @Override
                                public void onDownloading(ProgressInfo progressInfo) {
                                    dialogProgress.setProgress(progressInfo.getPercent());
                                }

                                @Override
                                public void onDownloadingValue(int progress, int sizeKb) {
                                    dialogProgress.setProgress(progress);
                                }

                                @Override
                                public void onDownloadFailed() {
                                    dialogProgress.dismiss();
                                    if (appVersion != null) {
                                        if (appVersion.getForcetype() == 0) {
                                            goLogin();
                                            clossTimer();
                                        } else {
                                            exit();
                                        }
                                    }
                                }

                            });
                }
            }
        });
        //当点取消按钮时，非强制更新则进行登录，否则退出
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // appVersion is always set when this dialog is shown, because showNoticeDialog is
                // only reached after it has been parsed, so this null check guards nothing in
                // practice.
                if (appVersion != null) {
                    if (appVersion.getForcetype() == 0) {
                        goLogin();
                        clossTimer();
                    } else {
                        exit();
                    }
                }
            }
        });
        // The dialog is still cancelable, so touching outside it or pressing back closes it
        // without running either button's handler.
        builder.create().show();
    }

    /**
     * Resolves both paths canonically and requires the target to start with the cache directory
     * plus a separator: "app.apk" passes, while "../app.apk" resolves to the parent directory and
     * fails, as does any empty name.
     */
    private boolean isCacheFileName(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        try {
            File dir = FileUtils.getDiskCacheDir(mContext).getCanonicalFile();
            File target = new File(dir, name).getCanonicalFile();
            // Adding File.separator keeps a sibling directory whose name merely begins with the
            // cache directory's name from passing the prefix test.
            return target.getPath().startsWith(dir.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 安装 apk 文件
     */
    private void installApkO(File filePath, String fileProviderName) {
        // Hands the downloaded APK to the system package installer through an ACTION_VIEW intent
        // with the APK MIME type.
        Logger.d("准备启动安装步骤");
        Intent intent = new Intent(Intent.ACTION_VIEW);

        if (Build.VERSION.SDK_INT >= 24) {
            Logger.d("若未启动，请注意：\n" +
                    "· 请确保已在 AndroidManifest.xml 配置“" + fileProviderName + "”\n" +
                    "· 请确保已声明 android.permission.REQUEST_INSTALL_PACKAGES 权限");
            Uri apkUri = FileProvider.getUriForFile(this, fileProviderName, filePath);
            // 给目标应用一个临时授权
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            // Before API 24 the plain file URI is accepted by the installer.
            Uri fileUri = Uri.fromFile(filePath);
            intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
        }
        startActivity(intent);
    }

    /**
     * Used when a forced update is cancelled or fails: it finishes the activity and then kills the
     * app's own process.
     */
    private void exit() {
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing timerFlag here lets the counter thread's loop end once the splash is destroyed
        // by any route.
        clossTimer();
        LoadingDialogUtil.getInstance().onPause();
    }
}
