/*
 * Downloads an APK in an IntentService and hands it to the system installer. startDownloadUrl
 * queues an intent carrying the url; onHandleIntent derives the target file, starts the xUtils
 * download in updateApk and blocks on a latch until onFinished releases it. Progress is shown in a
 * notification and announced by broadcasts. A successful download runs installProcess, which
 * either opens the installer or, on Android 8.0 and later without install permission, sends the
 * caller's Activity to the settings screen, reached only through the shared static weak context.
 */
package com.iot.minimalism.life.service;

import android.app.Activity;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.iot.minimalism.life.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class LoadingService extends IntentService {
    /**
     * Request code passed to startActivityForResult for the unknown-sources settings screen, so
     * the calling Activity can recognise the result.
     */
    public static final int LOADING_INSTALL_RESULT = 10001;
    private static final String TAG = "LoadingService";
    private static final LoadingService instance = new LoadingService();
    NotificationManager nm;
    private String mUrl;
    private File mFile;
    /**
     * Static, so every start call overwrites it; weak so the service does not keep the caller
     * alive. Only the permission path reads it, and it needs it to be an Activity.
     */
    private static WeakReference<Context> mContext;
    private String mFileName;
    /**
     * Created fresh by each updateApk call and counted down once in onFinished.
     */
    private CountDownLatch mDownloading;

    public LoadingService(String name) {
        super(name);
    }

    public LoadingService() {
        super("MyService");
    }

    /**
     * Records the caller as the context for the permission path and returns the single static
     * instance.
     */
    public static LoadingService getInstance(Context context) {
        mContext = new WeakReference<>(context);
        return instance;
    }

    /**
     * Sends no url extra, so onHandleIntent returns at once without downloading anything.
     */
    public static void startUploadImg(Context context) {
        mContext = new WeakReference<>(context);
        Intent intent = new Intent(context, LoadingService.class);
        context.startService(intent);
    }

    public static void startDownloadUrl(Context context, String url) {
        mContext = new WeakReference<>(context);
        Intent intent = new Intent(context, LoadingService.class);
        // The only extra onHandleIntent requires; without a url, handling ends immediately.
        intent.putExtra("url", url);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        nm = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        mUrl = intent.getStringExtra("url");
        if (mUrl == null) return;
        try {
            mFileName = intent.getStringExtra("filename");
            if (mFileName == null) {
                // Without a filename extra, the name is the url's last path segment cut to 10
                // characters: for .../minimalism-release.apk the segment becomes minimalism, and
                // the file is IOTDwonload/minimalism.apk in public external storage.
                mFileName = mUrl.substring(mUrl.lastIndexOf("/") + 1);
                if (mFileName.length() > 10) {
                    mFileName = mFileName.substring(0, 10);
                }
            }

            mFile = Environment.getExternalStoragePublicDirectory("IOTDwonload/" + mFileName + ".apk");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e(TAG, "updateApk url = " + mUrl + " filename =" + mFileName);
        updateApk();
        // IntentService stops once this returns: wait for the download, which also keeps the
        // next queued download from replacing mUrl and mFile before this one is installed.
        try {
            mDownloading.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void updateApk() {
        RequestParams params = new RequestParams(mUrl);
        params.setSaveFilePath(mFile.getPath());
// 不自动为文件重命名
        params.setAutoRename(false);
        // Must exist before the request starts, since onHandleIntent awaits it right after this
        // method returns.
        mDownloading = new CountDownLatch(1);
        x.http().get(params, new Callback.ProgressCallback<File>() {

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onError(Throwable e, boolean isOnCallBack) {
                // Only logs and shows a toast; the latch is released only in onFinished.
                Log.e(TAG, "onFailure" + e.toString());
                Toast.makeText(LoadingService.this, "下载失败...", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished() {
                // Removes the progress notification by the id createNotification posts it under,
                // tells listeners loading is over, then releases onHandleIntent.
                nm.cancel(R.layout.notification_item);
                LoadingService.this.sendBroadcast(new Intent().setAction("android.intent.action.loading_over"));
                mDownloading.countDown();
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // Whole percent, with the multiply done first in long so small fractions do not
                // truncate to zero: 512 of 2048 bytes gives 51200 / 2048 = 25.
                long progress = current * 100 / total;
                //通过通知和广播更新下载进度
                createNotification(total, progress);
                LoadingService.this.sendBroadcast(new Intent().setAction("android.intent.action.loading"));
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onSuccess(File result) {
                // Installs from mFile, the path this download was saved to.
                installProcess();
            }

            @Override
            public void onWaiting() {
            }
        });
    }


    //安装应用的流程
    public void installProcess() {
        // From Android 8.0 installing from an unknown source needs the per-app permission checked
        // here; earlier versions go straight to the installer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (getPackageManager().canRequestPackageInstalls()) {//有权限，开始安装应用程序
                installApk();
            } else {//没有权限，申请权限
                startInstallPermissionSettingActivity();
            }
        } else {
            installApk();
        }
    }

    /**
     * 安装应用
     */
    public void installApk() {
        /* 调用系统安装程序安装APK */
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//在服务中开启activity必须设置flag
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must match a FileProvider registered for this app; from Android 7.0 a
            // file uri handed to another app throws, so a content uri is used.
            Uri apkUri = FileProvider.getUriForFile(this, getPackageName() + ".iot.fileProvider", mFile);
            //授权，必须否则报错。
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            //兼容android4.x等旧版本
            intent.setDataAndType(Uri.fromFile(mFile), "application/vnd.android.package-archive");
        }
        // Only opens the system installer; the service does not wait for the install outcome.
        startActivity(intent);
    }

    protected void installApkold() {

        /* 调用系统安装程序安装APK */
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//在服务中开启activity必须设置flag
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setDataAndType(Uri.fromFile(mFile), "application/vnd.android.package-archive");
        startActivity(intent);

    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startInstallPermissionSettingActivity() {
        // The settings screen is started for result from the caller's context, which must be an
        // Activity for the cast below to succeed.
        Context context = mContext == null ? null : mContext.get();
        if (context != null) {
            Toast.makeText(this, "请开启未知应用安装权限", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
            intent.setData(Uri.parse(String.format("package:%s", this.getPackageName())));
            ((Activity) context).startActivityForResult(intent, LOADING_INSTALL_RESULT);
        } else {
            // With no caller left, nothing can show the settings screen, so listeners are told
            // loading is over instead.
            this.sendBroadcast(new Intent().setAction("android.intent.action.loading_over"));
        }
    }

    private void createNotification(long total, long progress) {
        NotificationManager nm = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        String channelId = "iot_download";

        int importance = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            importance = NotificationManager.IMPORTANCE_HIGH;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //android8.0及以上，需要创建通知channel，否则无法弹出通知
            NotificationChannel channel = new NotificationChannel(channelId, "下载", importance);
            channel.enableLights(false);//是否闪灯
            channel.enableVibration(false);//是否振动
            channel.setSound(null, null);
            // Runs on every progress update; registering an existing channel id again does not
            // create a second channel.
            nm.createNotificationChannel(channel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.mipmap.ic_launcher);

        int per = (int) progress;
        Notification notification = builder.setProgress(100, per, false).setOngoing(true)
                .setContentText("正在下载").setContentTitle("正在下载").build();

        notification.contentView = new RemoteViews(getPackageName(), R.layout.notification_item);
        notification.contentView.setTextViewText(R.id.notification_title, "正在下载");
        notification.contentView.setProgressBar(R.id.progress, 100, per, false);
        // Posted under R.layout.notification_item, the same id onFinished cancels.
        nm.notify(R.layout.notification_item, notification);

        this.startForeground(1, notification);
    }
}
