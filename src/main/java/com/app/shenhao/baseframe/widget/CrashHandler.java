package com.app.shenhao.baseframe.widget;

import android.content.Context;

import com.app.shenhao.MainApplication;
import com.app.shenhao.baseframe.http.HttpRequestManage;
import com.app.shenhao.baseframe.tool.Logger;
import com.app.shenhao.data.HttpDataRequest;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.Call;

/**
 * Writes an uncaught exception to a log file, sends the file to the server once its address is
 * known, then hands the exception on to the default handler.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler instance = new CrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        // A second init (a new application in the same process) keeps the handler found first.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        File file = new File(context.getFilesDir(), "crash-"
                + new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()) + ".log");
        try (PrintWriter writer = new PrintWriter(new FileWriter(file))) {
            ex.printStackTrace(writer);
        } catch (Exception e) {
            Logger.e("crash log not written: " + e);
        }
        MainApplication app = MainApplication.getInstance();
        if (app != null && app.getAppServerUrl() != null) {
            HttpDataRequest.sendCrashFile(app.getBasicCompanyID(), file, new HttpRequestManage.httpCallback() {
                @Override
                public void success(String response, int id) {
                }

                @Override
                public void error(Call call, Exception e, int id) {
                }
            });
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
