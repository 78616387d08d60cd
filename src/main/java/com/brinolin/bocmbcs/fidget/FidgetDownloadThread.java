/*
 * Downloads one fidget package on a background thread and checks the zip's MD5 against the listed
 * value. It then unpacks the package under the fidget directory and records it in the fidget
 * table. The non-negative and -4 request types are updates: they delete the current fidget before
 * unpacking and reload the grid afterwards. The shared dialogCancelled flag is rechecked after
 * blocking steps, and the exception flag decides whether a failure shows the load-failure or the
 * connection-failure dialog.
 */
package com.brinolin.bocmbcs.fidget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.brinolin.bocmbcs.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

/**
 * <p>
 * 小挂件下载线程
 * <p/>
 */
final class FidgetDownloadThread extends Thread {
	private FidgetManager fidgetManager;
	private final Context context;

	private final int requestType;

	FidgetDownloadThread(final FidgetManager fidgetManager,
			final int requestType, final Context context) {
		super();
		this.fidgetManager = fidgetManager;
		this.requestType = requestType;
		this.context = context;
	}

	// 转义SQL字符串中的单引号
	private static String escapeSql(final String value) {
		// Doubles each single quote so the value fits in the quoted literals of the insert, e.g.
		// O'Brien becomes O''Brien; null returns null, which concatenation writes as the text
		// null.
		return value == null ? null : value.replace("'", "''");
	}

	// 确认目录位于基础目录之内
	private static String checkInside(final String base, final String path)
			throws IOException {
		// Canonical forms collapse "." and ".." segments, and appending the separator keeps a
		// sibling such as fidget2 from matching the prefix fidget; the original path is returned,
		// not the canonical one.
		final String basePath = new File(base).getCanonicalPath();
		final String targetPath = new File(path).getCanonicalPath();
		if (!targetPath.startsWith(basePath + File.separator)) {
			throw new IOException("invalid fidget path: " + path);
		}
		return path;
	}

	@Override
	public final void run() {
		android.os.Looper.prepare();
		// For a requestType outside the handled values mInfo stays null, so the getFurl call
		// throws and the catch reports a connection failure.
		FidgetInfo mInfo = null;
		// Set only just before the MD5 or path check throws, so those two cases show the load
		// failure.
		boolean exception = false;
		try {
			if (requestType >= 0) {
				mInfo = FidgetManager.localFidgets.get(requestType);
			} else if (requestType == -1 || requestType == -2) {
				mInfo = FidgetManager.remoteFidgets.get(FidgetManager.pendingIndex);
			} else if (requestType == -4) {
				mInfo = FidgetManager.fidgetItems.get(FidgetManager.currentIndex);
			}

			final HttpResponse response = HttpHelper.execute(new HttpGet(
					mInfo.getFurl().trim()), context);
			// 检查请求是否已取消。
			if (fidgetManager.dialogCancelled) {
				return;
			}

			if (response.getStatusLine().getStatusCode() == 200) {
				// 检查请求是否已取消。
				if (fidgetManager.dialogCancelled) {
					return;
				}

				final InputStream in = response.getEntity().getContent();
				final File file = new File("/data/data/com.brinolin.bocmbcs/files/fidget/fidget.zip");

				FidgetManager.copyStreamToFile(in, file);

				if (fidgetManager.dialogCancelled) {
					return;
				}
				// 校验下载文件的MD5
				if (!mInfo.getFmd5().equals(
						Md5Helper.computeMd5(new FileInputStream(file), false))) {
					file.delete();
					exception = true;
					throw new Exception();
				}
				final String fidgetPath;
				try {
					fidgetPath = checkInside(
							"/data/data/com.brinolin.bocmbcs/files/fidget/",
							"/data/data/com.brinolin.bocmbcs/files/fidget/"
									+ mInfo.getOrg() + "/" + mInfo.getFid());
				} catch (IOException e) {
					file.delete();
					exception = true;
					throw e;
				}
				// 如果是进行修改,就删除当前fidget
				if (requestType >= 0 || requestType == -4) {
					// The installed fidget is removed only after both checks pass.
					FidgetManager.deleteCurrentFidget();
				}

				// 解压文件
				ZipUtil.unzip(new FileInputStream(file), fidgetPath);

				file.delete();

				// 再计算index页面的md5
				final File indexFile = new File(fidgetPath + "/index.html");
				// Unlike the zip hash, the index page hash is computed with the app key appended;
				// it is stored as findex.
				String indexmd5 = Md5Helper.computeMd5(new FileInputStream(indexFile),
						true);
				// 插入数据
				FidgetManager.database.execute("insert into fidget "
						+ "(fid,org,fname,furl,fversion,fmd5,findex)" + " values('"
						+ escapeSql(mInfo.getFid()) + "','" + escapeSql(mInfo.getOrg()) + "','"
						+ escapeSql(mInfo.getFname()) + "','" + escapeSql(mInfo.getFurl()) + "','"
						+ escapeSql(mInfo.getFversion()) + "','" + escapeSql(mInfo.getFmd5()) + "','"
						+ escapeSql(indexmd5) + "')");

				fidgetManager.connectDialog.dismiss();

				// Updates reload fidgets for cityId and show a plain confirmation, while new
				// downloads get DownloadResultClickListener to remove the entry and reopen the
				// list.
				if (requestType >= 0 || requestType == -4) {
					FidgetManager.loadFidgets(FidgetManager.cityId);

					final DialogInterface.OnClickListener neutralBtnListener = null;
					new AlertDialog.Builder(context)
							.setTitle(R.string.severityInfo)
							.setMessage(
									context.getResources().getString(
											R.string.updateInfoAccomplish))
							.setPositiveButton(R.string.confirm, neutralBtnListener)
							.show();
				} else {
					final DialogInterface.OnClickListener resultListener = new DownloadResultClickListener(
							this, requestType, context);
					new AlertDialog.Builder(context)
							.setTitle(R.string.severityInfo)
							.setMessage(
									context.getResources().getString(
											R.string.loadAccomplish))
							.setPositiveButton(R.string.confirm, resultListener).show();
				}

			} else {
				final String errorMessage = "responseCodeError:"
						+ response.getStatusLine().getStatusCode();
				fidgetManager.showConnectFailure(fidgetManager.connectDialog, context);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (exception) {
				fidgetManager.showLoadFailure(fidgetManager.connectDialog, context);
			} else {
				fidgetManager.showConnectFailure(fidgetManager.connectDialog, context);
			}

		}
		// Success dialogs also reach this loop, which drives them; only the cancel returns skip
		// it.
		android.os.Looper.loop();
	}
}
