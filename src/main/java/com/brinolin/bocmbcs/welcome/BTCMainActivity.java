/*
 * Shows the main menu grid and starts the side apps it offers. onCreate pushes a PageScreen for
 * itself onto PageStackManager, clears the shared application's values, history and cookie, and
 * builds grid items from the titleItem array. Clicks go to MainMenuItemClickListener, and
 * MainMessageHandler reads the package-private context and writes errorDialog. openHexin and
 * openMap check isAppInstalled and then show a dialog or launch the app. On the install path of
 * openMap, InstallClickListener calls installApk, which copies a bundled package out of assets
 * with copyAssetToFile and hands it to the system installer.
 */
package com.brinolin.bocmbcs.welcome;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.brinolin.bocmbcs.R;
import com.brinolin.bocmbcs.btwapview.constants.Constants;
import com.brinolin.bocmbcs.btwapview.model.PageScreen;
import com.brinolin.bocmbcs.btwapview.ui.PageHelper;
import com.brinolin.bocmbcs.btwapview.ui.PageStackManager;
import com.brinolin.bocmbcs.fidget.FidgetManager;
import com.brinolin.bocmbcs.login.BTCCMWApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * BMS主画面
 */
public class BTCMainActivity extends Activity {
	private SharedPreferences preferences;
	private GridView gridView;
	Context context;



	PageHelper errorDialog;

	private static String[] titleItems;
	

	private PageStackManager uiManager;
	private BTCCMWApplication application;
	
	private AdapterView.OnItemClickListener itemClickListener = new MainMenuItemClickListener(this);
	private Handler messageHandler = new MainMessageHandler(this);


	/**
	 * 将assets中的安装包复制到缓存目录并启动安装
	 * 
	 * @param activity
	 *            主画面对象
	 * @param apkName
	 *            安装包名称
	 */
	static void installApk(BTCMainActivity activity, String apkName) {
		// Each install reuses the single file temp.apk in the cache directory and overwrites the
		// previous copy. A failed copy returns without starting anything or telling the user.
		File filesDir = activity.getCacheDir();
		String apkPath = filesDir.getAbsolutePath() + "/temp.apk";
		if (!copyAssetToFile(activity, apkName, apkPath)) {
			return;
		}
		try {
			// Mode 644 lets processes other than the owner read the copied file so the installer
			// can open it. If the command fails, the exception is only logged and the install
			// still goes ahead.
			String command = "chmod 644 " + apkPath;
			Runtime runtime = Runtime.getRuntime();
			runtime.exec(command);
		} catch (IOException e) {
			e.printStackTrace();
			// 捕获IO异常
			Log.e("TTT", e.toString());
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.parse("file://" + apkPath),
				"application/vnd.android.package-archive");
		activity.startActivity(intent);
	}
	
	/**
	 * 检查指定的应用是否已安装
	 * 
	 * @param context
	 *            应用的上下文对象
	 * @param apkName
	 *            待检查的应用名称
	 * @return 返回true表示已经安装，否则返回false
	 */
	static boolean isAppInstalled(Context context, String apkName) {
		// Matches apkName against package names, not labels or file names, so callers pass
		// package-name constants. When the package manager returns null, the result is false.
		PackageManager pm = context.getPackageManager();
		// 获取系统中安装的所有软件信息
		List<PackageInfo> installedPackages = pm.getInstalledPackages(0);
		// 创建一个列表用来存放所有已安装的安装包信息
		List<String> installedApp = new ArrayList<String>();
		if (installedPackages != null) {
			for (int i = 0; i < installedPackages.size(); i++) {
				// 将系统中所有安装的应用存放到列表中
				installedApp.add(installedPackages.get(i).packageName);
			}
		}
		// 判断系统中是否已安装指定的应用程序
		return installedApp.contains(apkName);
	}

	/**
	 * 将assets目录中的指定资源文件复制到指定文件
	 * 
	 * @param context
	 *            应用上下文对象
	 * @param fileName
	 *            资源文件名称
	 * @param path
	 *            保存到的路径
	 * @return 操作结果
	 */
	static boolean copyAssetToFile(Context context, String fileName, String path) {
		// Reads from the apks/ folder inside assets and overwrites path. Any IOException, for
		// example from a missing asset, makes it return false.
		try {
			// 获取AssetManager资源管理器对象
			AssetManager assetManager = context.getAssets();
			// 打开assets中指定的资源文件，获取文件输入流对象
			InputStream in = assetManager.open("apks/" + fileName);
			// 根据指定路径创建文件对象
			File file = new File(path);
			// 创建文件
			file.createNewFile();
			// 以文件输出流将资源文件写入
			FileOutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[1024];
			int length;
			// Copies in 1 KB chunks until read returns -1 at the end of the stream.
			while ((length = in.read(buf)) > 0) {
				out.write(buf, 0, length);
			}
			out.close();
			in.close();
			return true;
		} catch (IOException e) {
			// 捕获IO异常
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 未安装时提示安装，已安装时弹出确认打开的提示框
	 */
	static void openHexin(BTCMainActivity activity) {
		// Both branches only show a dialog; the install or launch happens in the chosen button's
		// listener. On the installed branch, DismissClickListener makes Cancel do nothing beyond
		// closing the dialog.
		if (!isAppInstalled(activity, Constants.HEXIN_PACKAGE_NAME)) {
			new AlertDialog.Builder(activity).setTitle(R.string.severityInfo).setMessage(R.string.softInstallation)
					.setPositiveButton(R.string.ok, new RetryInstallClickListener(activity))
					.setNegativeButton(R.string.cancle, new NoOpDialogClickListener(activity))
					.show();
		} else {
			try {
				new AlertDialog.Builder(activity).setTitle(R.string.clew)
						.setMessage(activity.getResources().getString(R.string.orgInfomation))
						.setPositiveButton(R.string.ok, new LaunchMainDialogClickListener(activity))
						.setNegativeButton(R.string.cancle, new DismissClickListener(activity)).show();
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
				Log.e("AppCallHexin", "activity not found");
			}
		}
	}

	/**
	 * 未安装时提示安装，已安装时直接启动地图应用
	 */
	static void openMap(BTCMainActivity activity) {
		// When the app is installed it is launched at once by explicit component, with no
		// confirmation. Otherwise OK runs InstallClickListener and Cancel runs
		// CancelClickListener, which does nothing.
		if (!isAppInstalled(activity, Constants.MAP_PACKAGE_NAME)) {
			new AlertDialog.Builder(activity).setTitle(R.string.severityInfo).setMessage(R.string.softInstallation)
					.setPositiveButton(R.string.ok, new InstallClickListener(activity))
					.setNegativeButton(R.string.cancle, new CancelClickListener(activity))
					.show();
		} else {
			try {
				Intent intent = new Intent();
				intent.setComponent(new ComponentName(Constants.MAP_PACKAGE_NAME,
						Constants.MAP_ACTIVITY_NAME));
				intent.setAction("Android.intent.action.MAIN");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Log.e("MAP", "activity not found");
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		 
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_grid);
		context = this;
		// titleItems is static and indexed below by slot numbers up to 5, so the string array
		// needs at least six entries.
		titleItems = getResources().getStringArray(R.array.titleItem);
		uiManager = PageStackManager.getInstance();
		PageStackManager.pushPage(new PageScreen(this,null,null,null,null));
		
		// The cast needs BTCCMWApplication to be the application class declared for the app;
		// otherwise it throws ClassCastException.
		application = (BTCCMWApplication)getApplicationContext();
		// Entering the main menu drops all values, history and the session cookie left over from a
		// previous session.
		application.clearSecondaryValues();
		application.clearValues();
		application.resetHistory();
		application.setCookie("");		
		preferences = getSharedPreferences(Constants.CONFIG_NAME, Context.MODE_PRIVATE);
		gridView = (GridView) findViewById(R.id.gridView);
		ArrayList menuList = new ArrayList();
		// Builds items from six fixed slots. Slots 2 and 3 are always skipped, and slot 1 is
		// skipped when PHONE_GUPIAO is "false" (default "true"). Each kept item carries its slot
		// number under "index", bound to R.id.index, so the number survives the skips. With
		// PHONE_GUPIAO "false", slots 0, 4 and 5 appear at grid positions 0, 1 and 2.
		for(int i=0; i<6; i++){
			HashMap map = new HashMap();
			if(i == 0){
				map.put("ItemImage", R.drawable.login);				
			}else if(i == 1){
				if("false".equals(preferences.getString("PHONE_GUPIAO", "true"))){
					continue;
				}else{
					map.put("ItemImage", R.drawable.hexin);		
				}
			}else if(i == 2){
				continue;
			}else if(i == 3){
				continue;
			}else if(i == 4){
				map.put("ItemImage", R.drawable.local);	
			}else if(i == 5 ){
				map.put("ItemImage", R.drawable.help);
			}else{
				map.put("ItemImage", R.drawable.icon);
			}
			map.put("ItemText", titleItems[i]);
			map.put("index",i ); 
			menuList.add(map);
		}
		
		
		// The key array and the view-id array pair up by position: image, text, then slot number.
		SimpleAdapter saImageItems = new SimpleAdapter(this,
				menuList,
				R.layout.grid_item,
				new String[]{"ItemImage","ItemText","index"}, //图片数组名
				new int[]{R.id.ItemImage,R.id.ItemText,R.id.index	});
		
		 gridView.setAdapter(saImageItems);
		 gridView.setVerticalScrollBarEnabled(false);		 
		 gridView.setPadding(10, 0, 10, 10);
		 // Converts 45 dip to pixels for the screen density, so at density 2.0 the spacing becomes
		 // 90 px after rounding.
		 float spacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45,
					context.getResources().getDisplayMetrics());	 
		 gridView.setVerticalSpacing(Math.round(spacing));		 		 
		 Configuration configuration = getResources().getConfiguration();
		 // Portrait gets two columns; landscape and any other orientation get three.
		 if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
			 gridView.setNumColumns(2);
		 }else {
			 gridView.setNumColumns(3);
		 }		 		 
		 Animation animation = AnimationUtils.loadAnimation(this, R.anim.scale2);
		 gridView.startAnimation(animation);		 
		 gridView.setOnItemClickListener(itemClickListener);		 
		 FidgetManager.checkAppVersion(this);
	}
	
}
