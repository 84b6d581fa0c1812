/*
 * Handles the system download-complete broadcast by first notifying DownloadHelper with the tag
 * stored in AppConfig, then opening the package installer for the finished download. The URI
 * handed to the installer depends on the API level. Below 23 and from 24 on it comes from
 * DownloadManager.getUriForDownloadedFile, while on 23 it is a file URI built from the download's
 * local path. Every missing piece ends the handling quietly, and exceptions are only printed.
 */
package cn.evrorio.analysis.youguo.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import cn.evrorio.analysis.youguo.AppConfig;
import cn.evrorio.analysis.youguo.DownloadHelper;

import java.io.File;

/**
 * 下载广播
 */
public class DownLoadReceiver extends BroadcastReceiver {

	/**
	 * 安装已下载的apk；API 23 通过已下载的File拿到Uri，其它版本使用getUriForDownloadedFile()
	 */
	private void installAPK(Context context, long downloadApkId) {

		DownloadManager dm = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);
		Uri uri;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {// API<23
			// A null URI, for example for an unknown id, ends the install without a message.
			uri = dm.getUriForDownloadedFile(downloadApkId);
			if (null == uri) {
				return;
			}
		} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {// API 23
			// On API 23 a null file means the id was -1, no successful download matched, or it had
			// no local URI.
			File apkFile = queryDownloadedApk(context, downloadApkId);
			if (null == apkFile) {
				return;
			}
			uri = Uri.fromFile(apkFile);
		} else {// API>=24
			uri = dm.getUriForDownloadedFile(downloadApkId);
			if (null == uri) {
				return;
			}
		}
		installPackage(context, uri);
	}

	private void installPackage(Context context, Uri packageUri) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// N上授予读取权限
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// From API 24 the installer reads a content URI, so it is granted read permission.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		intent.setDataAndType(packageUri,
				"application/vnd.android.package-archive");
		// Required because the activity is started from a receiver context rather than an
		// Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// If no app can handle the package type, the install is skipped instead of throwing.
		if (intent.resolveActivity(context.getPackageManager()) != null) {
			context.startActivity(intent);
		}

	}

	/**
	 *
	 * 查询已下载的apk文件
	 *
	 */
	public static File queryDownloadedApk(Context context, long downloadId) {
		File targetApkFile = null;
		DownloadManager dm = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);
		// -1 is the default used when the broadcast has no download id, and it yields null.
		if (downloadId != -1) {
			DownloadManager.Query query = new DownloadManager.Query();
			query.setFilterById(downloadId);
			// Only completed downloads match, so failed or still-running ones yield null.
			query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
			Cursor cur = dm.query(query);
			if (cur != null) {
				if (cur.moveToFirst()) {
					String uriString = cur
							.getString(cur
									.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
					if (!TextUtils.isEmpty(uriString)) {
						// Takes the path part of the local URI, so only file-scheme URIs give a
						// usable File.
						targetApkFile = new File(Uri.parse(uriString).getPath());
					}
				}
				// The cursor is closed whether or not a row was found.
				cur.close();
			}
		}
		return targetApkFile;

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
				// DownloadHelper is notified on every completion broadcast, before the id is
				// checked or any install is attempted.
				DownloadHelper.getInstance().handleDownloadComplete(
						AppConfig.downloadTag);
				long downloadApkId = intent.getLongExtra(
						DownloadManager.EXTRA_DOWNLOAD_ID, -1);
				installAPK(context, downloadApkId);
			}

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

}
