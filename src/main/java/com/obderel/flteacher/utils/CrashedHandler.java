/*
 * Singleton uncaught-exception handler. init stores the application context and installs this
 * object as the process default, keeping the handler that was there before. On a crash it writes a
 * report with time, app version, device and stack trace to a timestamped file in the private files
 * directory and to logcat. It then passes the exception to the earlier handler, or kills the
 * process itself if there was none. A failure while saving is caught, so the hand-off still
 * happens.
 */
package com.obderel.flteacher.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 全局未捕获异常处理：把崩溃信息写到应用私有目录 files/crash/ 下的日志文件，
 * 然后交给原来的默认处理器（由系统结束进程）。
 */
public class CrashedHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashedHandler";
    private static final String CRASH_DIR = "crash";

    /**
     * Created lazily under the class lock in getInstance.
     */
    private static CrashedHandler instance;

    private Context context;
    private Application application;
    /**
     * The handler that init replaced; may be null.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashedHandler() {
    }

    public static synchronized CrashedHandler getInstance() {
        if (instance == null) {
            instance = new CrashedHandler();
        }
        return instance;
    }

    public void init(Context context, Application application) {
        // Keeps the application context, not the one passed in, so no Activity is retained by this
        // long-lived object.
        this.context = context.getApplicationContext();
        this.application = application;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // 重复 init 时不把自己当成原处理器
        if (current != this) {
            defaultHandler = current;
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Catching Throwable means a failed save cannot stop the hand-off below.
        try {
            saveCrashInfo(thread, ex);
        } catch (Throwable e) {
            Log.e(TAG, "保存崩溃日志失败", e);
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            // Without an earlier handler, the process ends here so it does not keep running after
            // the crash.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    /** 写一个 crash-yyyyMMdd-HHmmss.log 文件 */
    private void saveCrashInfo(Thread thread, Throwable ex) throws IOException {
        // Without a context from init there is no files directory, so nothing is saved.
        if (context == null) {
            return;
        }
        // One Date serves both the report time and the file name, so the two match.
        Date now = new Date();
        StringBuilder sb = new StringBuilder();
        sb.append("time: ").append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                .format(now)).append('\n');
        // Prefers the Application's package name and falls back to the context's.
        String packageName = application != null ? application.getPackageName()
                : context.getPackageName();
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, 0);
            sb.append("app: ").append(packageName).append(' ').append(pi.versionName)
                    .append(" (").append(pi.versionCode).append(")\n");
        } catch (PackageManager.NameNotFoundException e) {
            // When the package lookup fails, the name is still written, only without a version.
            sb.append("app: ").append(packageName).append('\n');
        }
        sb.append("device: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL)
                .append(", Android ").append(Build.VERSION.RELEASE)
                .append(" (SDK ").append(Build.VERSION.SDK_INT).append(")\n");
        sb.append("thread: ").append(thread.getName()).append("\n\n");
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        ex.printStackTrace(pw);
        pw.flush();
        sb.append(sw.toString());

        File dir = new File(context.getFilesDir(), CRASH_DIR);
        // If the folder cannot be created, the report is dropped without an error.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        File file = new File(dir, "crash-"
                + new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA).format(now) + ".log");
        // The stream is closed in finally; a write error propagates to uncaughtException, which
        // logs it.
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(sb.toString().getBytes("UTF-8"));
        } finally {
            out.close();
        }
        // The full report also goes to logcat.
        Log.e(TAG, sb.toString());
    }
}
