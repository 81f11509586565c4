/*
 * Downloads an APK from the URL passed in the "FileSrc" extra, shows its progress in a
 * notification, and then launches the package installer. onStartCommand stores the URL and the
 * file name, and downloadUpdateFile starts a worker thread. That thread writes the body to
 * "<AppName>.apk" in the app's external files directory and then sends a message to handler.
 * handler runs installAPK on the thread that created the service, which opens the installer and
 * stops the service. The fields appName, updateFile, builder and notificationManager are shared
 * between these steps, so each must be set before the next step reads it.
 */
package com.syderen.drugshop.service;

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

import com.app.baseframe.tool.CommonUtil;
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
     * Set by the worker thread to the connection it opens.
     */
    private HttpURLConnection connection;
    /**
     * Same value as the literal 0 used in the progress notify calls, so cancelling this id removes
     * that notification.
     */
    private final int NEW_MESSAGE_ID = 0;
    private static final String MESSAGES_CHANNEL = "messages";
    private NotificationCompat.Builder builder;
    private NotificationManager notificationManager;
    private String appName;
    private static final String TAG = "UpdateService";
    private String updateFile;
    /**
     * Left at its default of 0. The sender and handleMessage both use this field, so the message
     * always matches.
     */
    private static int HANDLER_LABEL;
    /**
     * Built without an explicit Looper, so it binds to the thread that creates the service;
     * installAPK and the toast therefore run there, not on the download thread.
     */
    Handler handler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            if (msg.what == HANDLER_LABEL)
            {
                // installAPK is reached only after the download has set updateFile.
                if(!TextUtils.isEmpty(updateFile))
                    installAPK();


            }
            return false;//不消费 任凭事件传播出去
        }
    });

    private void installAPK()
    {
        try
        {
            // The path is rebuilt from appName instead of reading updateFile, so it must resolve
            // to the same file the download wrote.
            File rootFile = new File(getApplicationContext().getExternalFilesDir(null).getPath());
            File fi = resolveApkFile(rootFile);

            Intent intentInstall = new Intent(Intent.ACTION_VIEW);
            // A new task is needed because the activity is started from a Service context.
            intentInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intentInstall.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intentInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri contentUri = FileProvider.getUriForFile(UpdateService.this, CommonUtil.getFileProviderName(getApplicationContext()), fi);
                intentInstall.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intentInstall.setDataAndType(contentUri, "application/vnd.android.package-archive");
                Log.e(TAG, "installAPK: "+contentUri );
            } else {
                intentInstall.setDataAndType(Uri.parse("file://" + updateFile), "application/vnd.android.package-archive");
            }
            startActivity(intentInstall);
            // The notification is cancelled and the service stops whether or not the installer
            // launched.
            notificationManager.cancel(NEW_MESSAGE_ID);
            stopSelf();
        }catch (Exception e)
        {
            e.printStackTrace();
            notificationManager.cancel(NEW_MESSAGE_ID);
            stopSelf();
        }

    }

    private File resolveApkFile(File rootFile) throws IOException
    {
        // appName comes from the starting intent, so the name is checked before any file is
        // created.
        File fi = new File(rootFile, appName + ".apk");
        String rootPath = rootFile.getCanonicalPath() + File.separator;
        // The separator added at the end makes a sibling directory that shares the prefix fail
        // too; a name such as "../x" resolves outside rootFile and throws.
        if (!fi.getCanonicalPath().startsWith(rootPath))
        {
            throw new IOException("Invalid file name: " + appName);
        }
        return fi;
    }

    private int downloadUpdateFile(String path)
    {
        // Never changed, so the method returns 0; the outcome is reported only through the
        // notification and the handler message.
        int totalBytes = 0;

        try
        {
            // Must run first, because it assigns notificationManager, which the progress updates
            // use.
            createMessageNotificationChannel();
            //设置Notification类及其相关选项
            builder = new NotificationCompat.Builder(this, MESSAGES_CHANNEL);
            builder.setSmallIcon(R.drawable.store_icon)
                    .setContentTitle("正在下载")
                    .setContentText("正在更新APP")
                    .setAutoCancel(true)
                    .setOnlyAlertOnce(true);

            // This affects only the thread that calls it; the network work itself runs on the new
            // thread below.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    InputStream inputStream = null;
                    BufferedInputStream bufferedInputStream = null;
                    BufferedOutputStream bufferedOutputStream = null;
                    try
                    {
                        URL url = new URL(path);
                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                        // Kept in the field as well as the local, so the rest of the service can
                        // see the open connection.
                        UpdateService.this.connection = connection;
                        connection.setRequestMethod("GET");
                        connection.setReadTimeout(50000);
                        // Asking for an uncompressed body keeps getContentLength equal to the
                        // number of bytes read, which the percentage needs.
                        connection.setRequestProperty("Accept-Encoding", "identity");
                        connection.connect();
                        // Only status 200 is downloaded; any other status skips the write and the
                        // install.
                        if (connection.getResponseCode() == 200)
                        {
                            inputStream = connection.getInputStream();
                            bufferedInputStream = new BufferedInputStream(inputStream);

                            //存入手机
                            File rootFile = new File(getApplicationContext().getExternalFilesDir(null).getPath());
                            if (!rootFile.exists())
                            {
                                rootFile.mkdirs();
                            }

                            File fi = resolveApkFile(rootFile);
                            if (!fi.exists())
                            {
                                fi.createNewFile();
                            }
                            boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);//判断sd卡是否存在
                            if (!sdCardExist)
                            {
                                // The toast is posted through handler because the download thread
                                // has no Looper; the write below still goes ahead.
                                handler.post(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        Toast.makeText(UpdateService.this, "SD卡不可用~", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }


                            FileOutputStream fileOutputStream = new FileOutputStream(fi);//存入SD卡
                            bufferedOutputStream = new BufferedOutputStream(fileOutputStream);

                            byte[] buffer = new byte[8192];
                            int len = -1;
                            int sumLength = 0;
                            long contentLength = connection.getContentLength();

                            while ((len = bufferedInputStream.read(buffer)) != -1)
                            {
                                //写入缓存
                                bufferedOutputStream.write(buffer, 0, len);
                                sumLength += len;

                                // The length is -1 when the server does not send one, and then no
                                // progress is shown.
                                if (contentLength > 0)
                                {
                                    //更新进度到通知栏
                                    int percent = (int) ((float) sumLength / (float) contentLength * 100);
                                    builder.setProgress(100, percent, false);
                                    builder.setContentText("下载" + percent + "%");
                                    notificationManager.notify(0, builder.build());
                                }
                            }
                            //下载完成后更新
                            builder.setStyle(new NotificationCompat.BigTextStyle().bigText("下载完成,点击安装"));
                            notificationManager.notify(0, builder.build());

                            // Must be set before the message is sent, because handleMessage
                            // installs only when updateFile is not empty.
                            updateFile = fi.getAbsolutePath();


                            Log.e(TAG, "下载路径:" + updateFile);
                            handler.sendEmptyMessage(HANDLER_LABEL);




                        }
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                        // Any failure, including a rejected file name, turns the notification into
                        // a "failed" state and stops the service.
                        builder.setProgress(0, 0, false).setContentText("下载失败");
                        notificationManager.notify(NEW_MESSAGE_ID, builder.build());
                        stopSelf();
                    } finally
                    {
                        // Each stream is closed in its own try, so a failure closing the input
                        // does not keep the output open.
                        try
                        {
                            if (bufferedInputStream != null)
                                bufferedInputStream.close();
                        } catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                        try
                        {
                            if (bufferedOutputStream != null)
                                bufferedOutputStream.close();
                        } catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();

        } catch (Exception e)
        {
            e.printStackTrace();
        }
   
        return totalBytes;
    }

    private void createMessageNotificationChannel() {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O; creating one again with the same id has
        // no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(MESSAGES_CHANNEL, name, importance);
            notificationManager.createNotificationChannel(channel);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // When the system restarts the service, the intent can be null; there is then no URL, so
        // this start is stopped.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        Bundle bundle = intent.getExtras();
        // Each start overwrites the URL and name and launches another download thread.
        appUrl = bundle.getString("FileSrc");
        appName = bundle.getString("AppName");

        downloadUpdateFile(appUrl);

        return super.onStartCommand(intent, flags, startId);
    }
}
