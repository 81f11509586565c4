/*
 * Downloads an application package from the URL in the start intent, shows download progress in a
 * notification, and then opens the system installer for it. onStartCommand reads the extras and
 * starts the download. A worker thread writes the file into the app-specific external files
 * directory and records its path in updateFile. It then messages a Handler, which calls installAPK
 * on the thread that created the service. The notification manager is set in
 * createMessageNotificationChannel before any notification is posted. Each exit path cancels the
 * notification and stops the service, except a non-200 response and a missing file at install
 * time.
 */
package com.app.shenhao.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.app.shenhao.baseframe.tool.CommonUtil;
import com.syderen.ylyt.drugshop.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateService extends Service {
    private String appUrl;
    /**
     * Comes from the "AppName" extra and becomes the file name appName + ".apk"; a null value
     * yields "null.apk".
     */
    private String appName;
    /**
     * Written by the download thread once the file is closed, then read on the handler's thread,
     * where an empty value suppresses the install.
     */
    private String updateFile; //下载到本地的安装包的路径
    private static final String TAG = "UpdateService";
    /**
     * One id shared by the progress, completion and cancel calls, so they all act on the same
     * notification.
     */
    private final int NEW_MESSAGE_ID = 0;
    private NotificationCompat.Builder builder;
    private NotificationManager notificationManager;
    /**
     * Never assigned in this class, so it stays 0, the message code that triggers installation.
     */
    private static int HANDLER_LABEL;//消息
    private HttpURLConnection connection;
    private static final String MESSAGES_CHANNEL = "messages";


    /**
     * 安装apk
     */
    private void installAPK() {
        try {
            File appDir = new File(getApplicationContext().getExternalFilesDir(null).getPath());
            // Resolves the same path the download wrote to; if that file is gone, this returns
            // without cancelling the notification or stopping the service.
            final File file = resolveApkFile(appDir);
            if (!file.exists()) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // 由于没有在Activity环境下启动Activity,需设置FLAG_ACTIVITY_NEW_TASK
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//如果在Android7.0以上,使用FileProvider获取Uri
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri contentUri = FileProvider.getUriForFile(UpdateService.this, CommonUtil.getFileProviderName(getApplicationContext()), file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                Log.e(TAG, "installAPK: " + contentUri);
            } else {
                // Older releases accept a plain file URI built from the recorded absolute path.
                intent.setDataAndType(Uri.parse("file://" + updateFile), "application/vnd.android.package-archive");
            }
            startActivity(intent);
            notificationManager.cancel(NEW_MESSAGE_ID);
            stopSelf();//停掉服务自身

        } catch (Exception e) {
            e.printStackTrace();
            notificationManager.cancel(NEW_MESSAGE_ID);
            stopSelf();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system can restart the service with a null intent; it stops at once, and
        // START_NOT_STICKY keeps it from being restarted again.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // Assumes extras are present; an intent without extras throws NullPointerException here.
        // Each start launches a separate download thread.
        Bundle bundle = intent.getExtras();
        appUrl = bundle.getString("FileSrc");
        appName = bundle.getString("AppName");
        downloadUpdateFile(appUrl);//下载新版本apk文件
        return super.onStartCommand(intent, flags, startId);
    }

    private int downloadUpdateFile(final String downloadUrl) {
        try {
            // Must run before the builder so notificationManager is set and, on Android 8.0 and
            // later, the channel exists.
            createMessageNotificationChannel();
            builder = new NotificationCompat.Builder(this, MESSAGES_CHANNEL);//Android8.0开始需指定通知渠道
            builder.setSmallIcon(R.drawable.store_icon)
                    .setContentTitle("正在下载")
                    .setContentText("正在更新APP")
                    .setAutoCancel(true)
                    // 更新进度时只提醒一次
                    .setOnlyAlertOnce(true);
            // 允许在主线程进行网络操作
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            // The policy applies to the calling thread; the transfer itself runs on the worker
            // thread started below.
            StrictMode.setThreadPolicy(policy);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    InputStream is = null;
                    BufferedInputStream bis = null;
                    BufferedOutputStream bos = null;
                    try {
                        // 下载
                        URL url = new URL(downloadUrl);
                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                        connection.setRequestMethod("GET");
                        connection.setReadTimeout(50000);
                        // Asking for no compression keeps getContentLength equal to the bytes
                        // read, which the percentage below relies on.
                        connection.setRequestProperty("Accept-Encoding", "identity");//设置不要进行压缩。
                        connection.connect();
                        // Only a 200 response is saved; any other status ends the thread with no
                        // message and leaves the service running.
                        if (connection.getResponseCode() == 200) {
                            is = connection.getInputStream();
                            bis = new BufferedInputStream(is);
                            // 获取应用专属的外部存储路径
                            File appDir;
                            appDir = new File(getApplicationContext().getExternalFilesDir(null).getPath());
                            if (!appDir.exists()) {//如果目录不存在
                                appDir.mkdirs();
                            }
                            // 获取要保存的文件
                            File file = resolveApkFile(appDir);
                            if (!file.exists()) {
                                file.createNewFile();
                            }
                            // 判断sd卡是否是Mounted状态
                            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(UpdateService.this,
                                                "SD卡不可用~", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                            bos = new BufferedOutputStream(new FileOutputStream(file));
                            // 定义缓存大小
                            byte[] bytes = new byte[8 * 1024];
                            //下载进度显示
                            long max = connection.getContentLength();
                            int progress = 0;
                            int count = 0;
                            // 循环读取数据
                            while ((count = bis.read(bytes)) != -1) {
                                bos.write(bytes, 0, count);
                                progress += count;
                                if (max > 0) {
                                    // Float division avoids integer truncation to 0, e.g.
                                    // 4,194,304 of 8,388,608 bytes gives 50.
                                    final int show_proess = (int) (((float) progress / max) * 100);
                                    builder.setProgress(100, show_proess, false);
                                    builder.setContentText("下载" + show_proess + "%");
                                    notificationManager.notify(NEW_MESSAGE_ID, builder.build());
                                }
                            }
                            builder.setStyle(new NotificationCompat.BigTextStyle().bigText("下载完成,点击安装"));
                            notificationManager.notify(NEW_MESSAGE_ID, builder.build());
                            // Closing before publishing the path ensures the file is complete when
                            // the installer opens it; clearing bos keeps the finally block from
                            // closing it twice.
                            bos.close();
                            bos = null;
                            updateFile = file.getAbsolutePath();
                            Log.e(TAG, "下载路径:" + updateFile);
                            // Hands off to the handler, which runs installAPK on the service's
                            // main thread.
                            handler.sendEmptyMessage(HANDLER_LABEL);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Failures are reported on the main thread, where the toast, the
                        // notification cancel and the service stop all happen together.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(UpdateService.this, "下载失败", Toast.LENGTH_SHORT).show();
                                notificationManager.cancel(NEW_MESSAGE_ID);
                                stopSelf();
                            }
                        });
                    } finally {
                        if (bis != null) {
                            try {
                                bis.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (bos != null) {
                            try {
                                bos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Always returns 0; the outer catch covers only the setup before the thread starts, never
        // the download itself.
        return 0;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private File resolveApkFile(File appDir) throws IOException {
        // getCanonicalPath resolves ".." segments, so an appName such as "../x" points outside
        // appDir, fails the prefix test and is rejected with IOException.
        File file = new File(appDir, appName + ".apk");
        String base = appDir.getCanonicalPath() + File.separator;
        if (!file.getCanonicalPath().startsWith(base)) {
            throw new IOException("Invalid file name: " + appName);
        }
        return file;
    }

    /**
     * Created during field initialisation, so it binds to the Looper of the thread constructing
     * the service, which is the main thread. Returning false lets the default handleMessage run
     * after this callback.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == HANDLER_LABEL) {
                if (!TextUtils.isEmpty(updateFile)) {
                    installAPK();
                }
            }
            return false;
        }
    });

    private void createMessageNotificationChannel() {
        //从系统服务中获取通知管理器
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // 判断系统版本是否大于等于安卓8.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A channel's name is the label users see in system settings; recreating a channel
            // with an existing id does not create a duplicate.
            String name = getString(R.string.app_name);//标签名字
            // Android 8.0开始新创建消息渠道的方法。
            NotificationChannel notificationChannel = new NotificationChannel(MESSAGES_CHANNEL, name, NotificationManager.IMPORTANCE_HIGH);
            //该方法用于创建通知渠道
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }
}
