/*
 * Checks a server for a newer app build, downloads it and launches the system installer.
 * checkUpdate starts a worker thread that writes an ad-settings file and posts an update query.
 * The response is parsed into the shared static mVersion, and a GET_OK message hands control to
 * mHandler, which compares the server version code with the built-in 44 and shows an IDialog. The
 * download writes to the static mFile and reports progress through ONLOADING messages; on success
 * it passes the install-permission check and reaches installApk. Every step uses the static
 * mContext most recently passed to getInstance.
 */
package com.iot.minimalism.life.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import com.common.CommonReqHelper;
import com.httputil.HttpResponse;
import com.iot.minimalism.life.App;
import com.iot.minimalism.life.Constants;
import com.iot.minimalism.life.dialog.IDialog;
import com.iot.minimalism.life.utils.FileUtil;
import com.iot.minimalism.life.utils.NetUtils;
import com.iot.minimalism.life.utils.SPUtils;
import com.iot.uac.Uac;

import java.io.File;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class VersionHelper {
    /**
     * Handler message codes. GET_OK is sent when the update query ends, whether or not it
     * succeeded. ONLOADING carries an Integer download percentage in obj.
     */
    private static final int GET_OK = 1000;
    private static final int ONLOADING = 1001;

    private static final String TAG = "VersionHelper";
    /**
     * Request code for the unknown-sources settings screen, so the hosting Activity can recognise
     * the result in onActivityResult.
     */
    public static final int INSTALL_RESULT = 10000;

    private IDialog dialog = null;
    private static final VersionHelper instance = new VersionHelper();
    private String url,path;
    private static VersionInfoBean mVersion;
    /**
     * Overwritten on every getInstance call; later callbacks use whichever context was passed
     * last.
     */
    private static Context mContext;
    private static boolean isLoading;

    /**
     * Default download target, a public external-storage path named after the package. Class
     * loading therefore requires App.getInstance() to be ready.
     */
    private static File mFile = Environment.getExternalStoragePublicDirectory("active/" + App.getInstance().getPackageName()+".apk");

    private VersionHelper(){
    }

    public static VersionHelper getInstance(Context context){
        mContext = context;
        return instance;
    }

    public void getAppVersion(){
        try {
            JSONObject request = new JSONObject();
            request.put("pkg_name","com.iot.minimalism.life");
            // Hard-coded current version code. getVersionInfoFromServer compares against the same
            // 44, so both must change together.
            request.put("version_code",44); //版本号
            request.put("version_name","3.5.1.4");
            request.put("channel",(String)SPUtils.get(mContext,Constants.UMENG_CHANNEL_SP_KEY,""));
            request.put("imei",NetUtils.getImei(mContext,0));
            request.put("uid", Uac.getInstance().getUid(mContext));
            request.put("is_user",Constants.RID ? 1 : -1);
            // Asynchronous POST. Both callbacks end by sending GET_OK, so the handler always runs
            // the version check, which returns early when mVersion is null.
            CommonReqHelper.getInstance().reqPostAsync(mContext, Constants.SERVER_API_CHECK_UPDATE, request, "", true, new com.httputil.Callback() {
                @Override
                public void onFailure(Throwable ex) {
                    Message message = new Message();
                    message.what = GET_OK;
                    mHandler.sendMessage(message);
                }

                @Override
                public void onResponse(HttpResponse httpResponse) throws Throwable {
                    try {
                        if (httpResponse.isSuccess()){
                            JSONObject jsonObject = new JSONObject(httpResponse.respMsg);
                            int code = jsonObject.getInt("rtncode");
                            // Only rtncode 0 builds a VersionInfoBean. A missing field makes
                            // getString or getInt throw; the exception is caught below, and GET_OK
                            // is still sent.
                            if (code == 0){
                                mVersion = new VersionInfoBean();
                                JSONObject data = jsonObject.getJSONObject("data");
                                mVersion.desc = data.getString("desc_content");
                                mVersion.url = data.getString("file_url");
                                mVersion.version_code = data.getInt("version_code");
                                mVersion.version = data.getString("version_name");
                                // reboot is true only when the server sends exactly 1.
                                mVersion.reboot = data.getInt("reboot") == 1;
                            }
                        }
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                    Message message = new Message();
                    message.what = GET_OK;
                    mHandler.sendMessage(message);
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
        mVersion = null;
    }

    /**
     * Writes the three ad flags from Constants as a JSON object to appvendor/adinfo.json on
     * external storage; failures are only printed.
     */
    private static void saveConfig(){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("QQ",Constants.QQAD);
            jsonObject.put("TT",Constants.TTAD);
            jsonObject.put("NOAD",Constants.NOAD);
            FileUtil.writeToFile(jsonObject,Environment.getExternalStorageDirectory()+"/appvendor/"+"adinfo.json");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case GET_OK:
                    getVersionInfoFromServer();
                    break;
                case ONLOADING:
                    // Progress reaching 100 closes the dialog; onFinished always sends 100, so the
                    // dialog closes when the request ends.
                    int i = (int)msg.obj;
                    dialog.setProgress(i);
                    if (100 == i){
                        dialog.dismiss();
                    }
                    break;
            }
        }
    };

    public void checkUpdate(){

        // A separate thread keeps the file write and request setup off the caller's thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                saveConfig();
                getAppVersion();
            }
        }.start();
    }

    /**
     * 处理版本信息的方法，需要更新时弹出更新对话框
     */
    public void getVersionInfoFromServer() {
        try {
            if (mVersion == null) return;
            // Example: a server version_code of 45 gives 44 < 45 and shows the dialog; 44 or less
            // does nothing.
            if (44 < mVersion.version_code) {
                showDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateApk() {
        final VersionInfoBean versionInfoBean = mVersion;
        if (versionInfoBean == null){
            return;
        }
        RequestParams params = new RequestParams(versionInfoBean.getUrl());
        params.setSaveFilePath(mFile.getPath());
        // With auto-rename off, the download is saved exactly at mFile's path, where installApk
        // later looks for it.
        params.setAutoRename(false);
        x.http().get(params, new org.xutils.common.Callback.ProgressCallback<File>() {
            @Override
            public void onStarted() {
            }
            @Override
            public void onWaiting() {
            }
            @Override
            public void onSuccess(File result) {
                installProcess();
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e(TAG,"onFailure"+ex.toString());
            }
            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
            }
            @Override
            public void onFinished() {
                // onFinished runs once the request ends, including after an error or cancel, so
                // progress is forced to 100 and the dialog closes.
                Message message = mHandler.obtainMessage();
                message.what = ONLOADING;
                message.obj = 100;
                mHandler.sendMessage(message);
                mContext.sendBroadcast(new Intent().setAction("android.intent.action.loading_over"));
            }
            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                Message message = mHandler.obtainMessage();
                message.what = ONLOADING;
                // Integer percentage: 512 of 2048 bytes gives 25. Each progress callback also
                // broadcasts a loading intent.
                message.obj = (int)(current*100.0f/total);
                mHandler.sendMessage(message);
                mContext.sendBroadcast(new Intent().setAction("android.intent.action.loading"));
            }
        });
    }

    private void showDialog(){
        int type;
        dialog = new IDialog(mContext);
        dialog.showTitle(false,null);
        IDialog.onListener listener = null;
        // Without RID, the download starts at once and the type-10001 dialog gets no listener.
        // With RID, the dialog is type 10000 and the download waits until the listener reports
        // position 0.
        if (!Constants.RID) {
            type = 10001;
            updateApk();
        }else{
            type = 10000;
            listener = new IDialog.onListener() {
                @Override
                public void OnListener(int position) {
                    if (position == 0){
                        updateApk();
                    }
                }
            };
        }
        dialog.showDialog(type,true,mVersion.getDesc(),listener);
    }

    private void installProcess() {
        // From Android O, installing needs the per-app unknown-sources permission. Without it, the
        // settings screen is opened and installation stops here.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if(!mContext.getPackageManager().canRequestPackageInstalls()) {
                startInstallPermissionSettingActivity();
                return;
            }
        }
        installApk();
    }

    public void installApk(String path){
        // Replaces the shared mFile, so later downloads also save to this path.
        mFile = new File(path);
        installApk();
    }

    public void installApk(){
        if (mFile == null){
            mFile = Environment.getExternalStoragePublicDirectory("active/" + App.getInstance().getPackageName()+".apk");
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String authority = mContext.getPackageName() + ".iot.fileProvider";
            Uri fileUri = FileProvider.getUriForFile(mContext, authority, mFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
        }else{
            intent.setDataAndType(Uri.fromFile(mFile), "application/vnd.android.package-archive");
        }
        mContext.startActivity(intent);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startInstallPermissionSettingActivity() {
        // mContext must be an Activity here because of the cast. startActivityForResult reports
        // back with INSTALL_RESULT, and the toast asks the user to enable installing unknown apps.
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        intent.setData(Uri.parse(String.format("package:%s", mContext.getPackageName())));
        ((Activity) mContext).startActivityForResult(intent, INSTALL_RESULT);
        Toast.makeText(mContext, "请开启未知应用安装权限", Toast.LENGTH_LONG).show();
    }
}
