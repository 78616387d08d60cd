/*
 * Keeps the app's fidget bundles, city list and version checks in static state shared by the whole
 * app, backed by SharedPreferences, a SQLite table and files under the app's fidget directory.
 * init must run first, because it creates the lists, preferences and database that every other
 * static method uses. parseConfig and parseFidgetList fill the version, city and remote lists from
 * server XML, and loadFidgets reads installed rows into fidgetItems, which drives the grid.
 * selectFidget sets currentFidget, which getFidgetStatus, getFidgetUrl and deleteCurrentFidget
 * read. Instance methods show a progress dialog, then start a worker thread; dialogCancelled lets
 * failure alerts be skipped once the user has cancelled.
 */
package com.brinolin.bocmbcs.fidget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.brinolin.bocmbcs.R;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

import org.kxml2.io.KXmlParser;
import org.kxml2.kdom.Document;
import org.kxml2.kdom.Element;

public final class FidgetManager {
	
	/**
	 * External-storage folder that copyAssetsToStorage writes the HTML asset and background image
	 * into.
	 */
	static String storageDir = "/sdcard/bocmbcs";
	/**当前客户端模式*/
	private static int mode;
	static String htmlAsset = "boc.html";
	private static String backgroundAsset = "bg.jpg"; 
	/**网点信息列表*/
	private static List cityList;
	public static String cityName;
	public static String cityId;
	/**本地可用的app版本*/
	private static String appVersion; 
	/**从服务器读取到的最新的app版本*/
	private static String latestAppVersion; 
	/**app升级信息*/
	private static String updateNotice;
	/**是否强制升级*/
	public static String mustUpdate="";
	/**从服务器读到的最新的js版本*/
	static String fidgetUpdateVersion;
	/**从服务器读到的最新的js下载地址*/
	static String fidgetUpdateUrl;
	/**当前可用的js版本*/
	static String jsVersion;
	/**
	 * Set in init and used to open raw resources and assets, so it is null until init has run.
	 */
	private static Resources resources;
	/**xml解析之后的fidget详细信息*/
	private static String[] detailTexts;
	/**xml解析之后的fidget图标*/
	private static Drawable detailIcon;
	/**城市网点信息存放地*/
	private static SharedPreferences orgPrefs;
	/**从config解析出的fidget版本信息列表*/
	static List<FidgetInfo> localFidgets;
	/**本地fidget列表*/
	static List<FidgetInfo> fidgetItems;
	/**从服务器读取到的fidget列表*/
	static List<FidgetInfo> remoteFidgets;
	/**
	 * Table "fidget" holds one row per installed fidget, with the columns fid, org, fversion,
	 * fname, furl, fmd5 and findex.
	 */
	static FidgetDbHelper database;
	/**
	 * Preferences file "appinfo", which holds the app version, the chosen city, the shared-file
	 * digests, the last check dates and the server-supplied params.
	 */
	static SharedPreferences prefs;
	/**
	 * Position passed to startLoadFidget, kept here so the worker thread it starts can read it.
	 */
	static int pendingIndex;
	/**当前的Fidget挂件*/ 
	static FidgetInfo currentFidget;
	/**当前的点击的挂件下标*/ 
	static int currentIndex;
	/**
	 * Cleared by startConnection before the update-check thread is started.
	 */
	public static boolean loadDone;
	/**版本检查结果：需要更新应用*/
	public static boolean updateNeeded;
	/**超时线程已显示网络失败*/
	static boolean timedOut;
	/**正在等待网络*/
	static boolean waitingNetwork;
	/**
	 * Set to true by startConnection.
	 */
	public static boolean connected;
	public static boolean sessionFlag;
	public static boolean syncFlag;
	public static boolean refreshFlag;
	/**
	 * When true, checkAppVersion only shows the progress dialog and sets showProgress instead of
	 * comparing versions at once.
	 */
	private static boolean checkPending;
	/**是否显示checkdialog*/
	private static boolean showProgress;
	/**
	 * Created by init and by checkAppVersion, so it is shared by whichever screen called last.
	 */
	static ProgressDialog progressDialog;
	/**
	 * Created once in the static initializer, so every thread that posts to it shares the same
	 * FidgetHandler.
	 */
	public static Handler handler;
	/**应用的上下文对象*/
	static Context appContext;
	/**
	 * Per-instance dialog that showConnectDialog or showLoadingDialog replaces on each call.
	 */
	ProgressDialog connectDialog;
	/**是否关闭connectDialog*/
	boolean dialogCancelled;
	static{
		handler=new FidgetHandler();
	}
	
	/**
	 * 从本地数据库读取当前挂件信息
	 * @return
	 */
	public static String getFidgetSummary() {
		// Builds "fid_org_fversion" for each row, joined by "|"; two rows give, for example,
		// "a_1_1.0|b_2_2.0", and an empty table gives "".
		StringBuffer sb = new StringBuffer("");
		Cursor cursor = database.query("SELECT * from fidget");
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (true) {
				sb.append(cursor.getString(cursor.getColumnIndex("fid")));
				sb.append("_");
				sb.append(cursor.getString(cursor.getColumnIndex("org")));
				sb.append("_");
				sb.append(cursor.getString(cursor.getColumnIndex("fversion")));
				// A separator goes only between rows, so the last row ends the string without a
				// trailing "|".
				if (!cursor.isLast()) {
					sb.append("|");
				} else {
					break;
				}
				cursor.moveToNext();
			}
		}
		sb.toString();
		if (!cursor.isClosed()) {
			cursor.close();
		}
		
		if (!cursor.isClosed()) {
			cursor.close();
		}
		return sb.toString();
	}
	
	/**
	 * 拼富文本列表请求Post并返回HttpRespone
	 * @param context
	 * @param netWorkCode
	 * @return
	 */
	public static HttpResponse requestFidgetList(Context context,String netWorkCode)
			throws UnsupportedEncodingException {
		HttpPost request = null;
		
		// This comparison of two equal literals is always true, so the request always goes to the
		// fixed gateway address in the first branch.
		if("PRODUCTION".equals("PRODUCTION")){
			request = new HttpPost(
					"https://mbs.bank.example/MobileGate/MBCFidgetList.do");
		}else if ("PRODUCTION".equals("SIT")) {
			request = new HttpPost(context.getString(R.string.OrgdownloadUrlSIT));
		}else if ("PRODUCTION".equals("UAT")) {
			request = new HttpPost(context.getString(R.string.OrgdownloadUrlUAT));
		}

		// BankNo carries the org code and Install carries the fids already installed for that org,
		// joined by "|".
		List params = new ArrayList();
		params.add(new BasicNameValuePair("BankNo", netWorkCode));
		params.add(new BasicNameValuePair("Install", getFidgetIdsByOrg(netWorkCode)));
		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params);
		request.setEntity(entity);
		return HttpHelper.execute(request,context);
	}
	
	/**
	 * 设置客户端模式
	 * @param mode
	 */
	public static void setMode(int mode) {
		FidgetManager.mode = mode;
	}
	
	/**
	 * 初始化数据和配置
	 * @param activity
	 */
	public static void init(Activity activity) throws InterruptedException {
		// HttpHelper is set up first, before anything else here can start a request through it.
		HttpHelper.init(activity);
		resources = activity.getResources();
		cityList = new ArrayList();
		// Fresh lists are created on every call, so any entries parsed before a second init are
		// dropped.
		localFidgets = new ArrayList();
		fidgetItems = new ArrayList();
		remoteFidgets = new ArrayList();
		prefs = activity.getSharedPreferences("appinfo", 0);
		appVersion = prefs.getString("version",
				"1.3.2");
		cityName = prefs.getString("cityName", null);
		cityId = prefs.getString("cityId", null);
		orgPrefs = activity.getSharedPreferences("orcinfo", 0);
		database = new FidgetDbHelper(activity, "fidget");
		// First run only: the missing "jsVersion" key triggers unpacking the bundled raw zip and
		// seeding the expected digests of the three shared files, which isFidgetFilesValid later
		// compares.
		if (!prefs.contains("jsVersion")) {
			try {
				ZipUtil.unzip(resources.openRawResource(R.raw.js),
						"/data/data/com.brinolin.bocmbcs/files/fidget/");
				prefs.edit()
						.putString("jsVersion", "1.0.0")
						.putString("css/common.css",
								"baaf2b36228646eccc5ef47105db85e9")
						.putString("js/common.js",
								"d4ff9a4a225f69b87af659dbd0528363")
						.putString("js/epay.js",
								"c46ee8b109eda0553def5d32f10160ac").commit();
				// Default cities are loaded only on this first-run path; later runs rely on
				// whatever orgPrefs already holds.
				loadDefaultCities();
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
		// Read back after the first-run block, so it holds "1.0.0" after a first install, or
		// whatever saveJsVersion last stored.
		jsVersion = prefs.getString("jsVersion", null);
		loadCityList();
		// The progress dialog cannot be cancelled by the user, and it stays up while
		// NetworkWaitThread runs.
		progressDialog = ProgressDialog.show(
				activity,
				"",
				activity.getString(com.brinolin.bocmbcs.R.string.checkVersion),
				true, false);

		new Thread(new NetworkWaitThread(activity)).start();
	}
	
	/**
	 * 显示fidget列表
	 * @param context
	 * @param gridView
	 */
	public static void showFidgets(Context context, GridView gridView) {
		ArrayList list = new ArrayList(); 
		// Each grid cell gets the icon path files/fidget/<org>/<fid>/icon.png and the fidget name,
		// in the same order as fidgetItems, so the grid position equals the list index.
		for (int i = 0; i < fidgetItems.size(); i++) {
			HashMap hashmap = new HashMap();
			FidgetInfo fidgetinfo = (FidgetInfo) fidgetItems.get(i);
			hashmap.put("ItemImage",
					"/data/data/com.brinolin.bocmbcs/files/fidget/"
							+ fidgetinfo.getOrg() + "/" + fidgetinfo.getFid()
							+ "/icon.png");
			hashmap.put("ItemText", fidgetinfo.getFname());
			list.add(hashmap);
		}
		gridView.setAdapter(new FidgetGridAdapter(context, list,
				new String[] { "ItemImage", "ItemText" }, new int[] {
						R.id.ItemImage, R.id.ItemText }));
	}
	
	/**
	 * 解析服务器返回的fidget列表
	 * @param inputStream
	 */
	public static void parseFidgetList(InputStream inputStream) {
		// Appends to remoteFidgets without clearing it, so callers must clear the list first or
		// entries add up; attributes that are missing become null fields.
		Element element = parseDocument(inputStream);
		for (int i = 0; i < element.getChildCount(); i++) {
			Element item = element.getElement(i);
			if (item == null || !item.getName().equals("item")) {
				continue;
			}
			FidgetInfo fidgetInfo = new FidgetInfo(item.getAttributeValue(null, "id"),
					item.getAttributeValue(null, "org"), item.getAttributeValue(null, "ver"), item.getAttributeValue(null, "name"),
					item.getAttributeValue(null, "url"), item.getAttributeValue(null, "md5"), "");
			remoteFidgets.add(fidgetInfo);
		}
	}
	
	/**
	 * 解析fidget详细信息
	 * @param inputStream
	 * @param context
	 */
	public static void parseFidgetDetail(InputStream inputStream,
			Context context) {
		Element element = parseDocument(inputStream);
		// detailTexts[0] gets "name\nver" from the title element, and detailTexts[1] gathers every
		// non-empty p element, each followed by a newline.
		detailTexts = new String[2];
		detailTexts[1] = "";
		for (int i = 0; i < element.getChildCount(); i++) {
			Element owner = element.getElement(i);
			if (owner == null) {
				continue;
			}
			if (owner.getName().equals("title")) {
				detailTexts[0] = (new StringBuilder())
						.append(owner.getAttributeValue(null, "name")).append("\n")
						.append(owner.getAttributeValue(null, "ver")).toString();
				String src = owner.getAttributeValue(null, "src");
				try {
					// The icon is looked for first in the APK assets; only if that open throws
					// does the code fall back to the copy under the fidget directory.
					detailIcon = Drawable.createFromStream(
							resources.getAssets().open(src), "");
				} catch (Exception exception) {
					File file = new File(
							"/data/data/com.brinolin.bocmbcs/files/fidget/"
									+ src);
					// The download runs only when the resolved path stays inside the fidget
					// directory and no copy exists yet, so a src such as "../x" that resolves
					// elsewhere is never fetched or written.
					if (isInFidgetDir(file) && !file.exists()) {
						HttpGet httpget = null;
						if("PRODUCTION".equals("PRODUCTION")){
							httpget = new HttpGet(
									"https://mbs.bank.example/MobileGate/common/images/" + src);
						}else if("PRODUCTION".equals("SIT")){
							httpget = new HttpGet(context.getString(R.string.MapUrlSIT) + src);
						}else if("PRODUCTION".equals("UAT")){
							httpget = new HttpGet(context.getString(R.string.MapUrlUAT) + src);
						}
					
						try {
							HttpResponse response = HttpHelper.execute(httpget, context);
							// Only a 200 response is written to disk; other status codes and any
							// exceptions are ignored, and the decode below then runs on whatever
							// file exists.
							if (response.getStatusLine().getStatusCode() == 200) {
								copyStreamToFile(response.getEntity().getContent(),
										file);
							} else {
								@SuppressWarnings("unused")
								String responseError = "responseCodeError:"
										+ response.getStatusLine().getStatusCode();
							}
						} catch (Exception exception1) {
						}
					}
					// Runs whether or not a download happened, so an icon cached by an earlier
					// call is used.
					try {
						detailIcon = Drawable
								.createFromPath("/data/data/com.brinolin.bocmbcs/files/fidget/"
										+ src);
					} catch (Exception ex) {
					}
				}
			} else if (owner.getName().equals("p") && owner.getText(0) != null) {
				detailTexts[1] = (new StringBuilder())
						.append(detailTexts[1])
						.append(owner.getText(0)).append("\n")
						.toString();
			}
		}

	}
	
	/**
	 * Compares canonical paths, so ".." segments and symlinks are resolved before the check.
	 */
	private static boolean isInFidgetDir(File file) {
		try {
			// The trailing separator stops a sibling such as files/fidget2/x from passing, because
			// its path starts with ".../fidget" but not with ".../fidget/".
			String base = new File(
					"/data/data/com.brinolin.bocmbcs/files/fidget")
					.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * 从inputStream将数据写入到file
	 * @param inputStream
	 * @param file
	 * @throws IOException
	 */
	public static void copyStreamToFile(InputStream inputStream, File file)
			throws IOException {
		// Overwrites any existing file; the input stream is not closed here, so the caller still
		// owns it.
		FileOutputStream fileOutputStream = new FileOutputStream(file);
		byte buffer[] = new byte[8192];
		do {
			int read = inputStream.read(buffer);
			if (read == -1) {
				break;
			}
			fileOutputStream.write(buffer, 0, read);
			fileOutputStream.flush();
		} while (true);
		fileOutputStream.close();
	}
	
	/**
	 * 保存js的版本
	 * @param newJsVersion
	 * @throws FileNotFoundException
	 */
	public static void saveJsVersion(String newJsVersion)
			throws FileNotFoundException {
		// All three digests are computed before commit runs, so if any file is missing the
		// FileNotFoundException leaves every stored value unchanged.
		prefs.edit()
				.putString("jsVersion", newJsVersion)
				.putString(
						"css/common.css",
						Md5Helper.computeMd5(new FileInputStream(new File(
								"/data/data/com.brinolin.bocmbcs/files/fidget/css/common.css")), true))
				.putString(
						"js/common.js",
						Md5Helper.computeMd5(new FileInputStream(new File(
								"/data/data/com.brinolin.bocmbcs/files/fidget/js/common.js")), true))
				.putString(
						"js/epay.js",
						Md5Helper.computeMd5(new FileInputStream(new File(
								"/data/data/com.brinolin.bocmbcs/files/fidget/js/epay.js")), true))
				.commit();
	}
	
	/**
	 * 从Asset中读入protocol("boc.html")文件及背景图片("bg.jpg")至手机中"/sdcard/bocmbcs"路径下
	 * @param context
	 * @return
	 */
	public static boolean copyAssetsToStorage(Context context) {
		// Becomes true as soon as storage is mounted, so copy errors below are only printed and
		// the method still returns true.
		boolean assetExists  = false;
		String stateString = Environment.getExternalStorageState();
		// Any storage state other than "mounted" shows a toast and returns false, and nothing is
		// copied.
		if (!stateString.equals("mounted")) {
			Toast.makeText(context,
					context.getResources().getString(R.string.please_insert_sdCard),
					Toast.LENGTH_SHORT).show();
			return false;
		} else {
			assetExists = true;
		}
		AssetManager am = context.getResources().getAssets();
		InputStream is = null;
		try {
			is = am.open(htmlAsset);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			int c;
			// Reads one byte at a time into memory, then turns it into a String with the platform
			// default charset before writing it back out as bytes.
			while ((c = is.read()) != -1) {
				baos.write(c);
			}
			String content = baos.toString();
			
			try {
				File f = null;
				String file = htmlAsset;
				byte[] b = content.getBytes();
				String dir = storageDir;
				File dirs = new File(dir);
				if (!dirs.exists()) {
					dirs.mkdirs();
				}
				f = new File(dirs, file);
				FileOutputStream fos = new FileOutputStream(f);
				fos.write(b);
				fos.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			is.close();
			InputStream isBack = null;
			isBack = am.open(backgroundAsset); // 背景图片的输入流
			try {
				File f = null;
				String file = backgroundAsset; // 文件名
				String dir = storageDir; // 保存的路径
				File dirs = new File(dir);
				if (!dirs.exists()) {
					dirs.mkdirs();
				}
				f = new File(dirs, file);
				if (isBack != null) {
					try {
						Bitmap bitmap = BitmapFactory.decodeStream(isBack);
						FileOutputStream fos = new FileOutputStream(f);
						// The background is decoded and re-encoded as JPEG at quality 78, so the
						// stored file is a re-compressed image rather than a byte copy of the
						// asset.
						bitmap.compress(Bitmap.CompressFormat.JPEG, 78, fos);
						fos.flush();
						fos.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			isBack.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return assetExists;
	}
	
	/**
	 * 选择城市 
	 * @param selected
	 * @return
	 */
	public static String selectCity(int selected) {
		// selected indexes into cityList, whose maps hold "name" and "value"; the choice is saved
		// so init restores it on the next launch.
		Map map = (Map) cityList.get(selected);
		cityName = (String) map.get("name");
		cityId = (String) map.get("value");
		prefs.edit().putString("cityName", cityName)
				.putString("cityId", cityId).commit();
		// In mode 1 the fidget list is not reloaded for the new city.
		if(FidgetManager.getMode()!=1){
			FidgetManager.loadFidgets(cityId);
		}
		return cityName;
	}
	
	/**
	 * 显示app版本更新信息
	 * @param activity
	 */
	public static void showUpdateDialog(Activity activity)  {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		Activity activities = activity;
		Context context = activities.getApplicationContext();
		String ok = context.getResources().getString(R.string.download);
		String cancle ;
		String msg ;
		// A mustUpdate value of "true" swaps the cancel button for the logout label and uses the
		// fixed must-update text; otherwise the server's notice text is shown.
		if ("true".equals(mustUpdate)) {
			cancle = context.getResources().getString(R.string.logout);
			msg =  context.getResources().getString(R.string.mustupdata_info);
		}else{
			cancle = context.getResources().getString(R.string.cancle);
			msg = updateNotice;
		}
		
		builder.setTitle(R.string.updateInfo).setMessage(msg)
				.setPositiveButton(ok, new OpenBrowserClickListener(context,activity))
				.setNegativeButton(cancle, new ExitOrMainClickListener(activity))
				.show();
	}
	
	/**
	 * 检查版本
	 * @param context
	 */
	public static void checkAppVersion(Context context) {
		appContext = context;
		// While a check is pending, this only shows the dialog and sets showProgress, so the
		// comparison is left until the pending work finishes.
		if (checkPending) {
			progressDialog = ProgressDialog.show(
					context,
					"",
					context.getResources().getString(R.string.checkVersion),
					true, false);
			appContext = context;
			showProgress = true;
			return;
		} else {
			needsAppUpdate();
			return;
		}
	}
	
	/***
	 * 删除指定小挂件
	 * @param context
	 * @param gridView
	 */
	public static void deleteFidget(Context context, GridView gridView) {
		// The directory and database row are removed before the list entry, so selectFidget must
		// have set currentFidget and currentIndex to the same item.
		deleteCurrentFidget();
		fidgetItems.remove(currentIndex);
		showFidgets(context, gridView);
	}

	/**
	 * 标记connectDialog已被关闭
	 * @param manager
	 */
	static void markDialogCancelled(FidgetManager manager) {
		// Static helper so listener classes can set the flag that makes showConnectFailure and
		// showLoadFailure do nothing.
		manager.dialogCancelled = true;
	}
	
	/**xml解析config获取各个配置属性.*/
	public static void parseConfig(InputStream inputStream) {
		Element root = parseDocument(inputStream);
		for (int i = 0; i < root.getChildCount(); i++) {
			Element child = root.getElement(i);
			if (child == null) {
				continue;
			}
			String tagName = child.getName();
			// For the app element, the version attribute, its first text child as the notice, and
			// the mustupdate attribute feed needsAppUpdate and showUpdateDialog.
			if (tagName.equals("app")) {
				latestAppVersion = child.getAttributeValue(null, "version");
				updateNotice = child.getText(0);
				//判断是否强制升级
				mustUpdate = child.getAttributeValue(null, "mustupdate");
			} else {
				if (tagName.equals("fidgetupdate")) {
					fidgetUpdateVersion = child.getAttributeValue(null, "ver");
					fidgetUpdateUrl = child.getAttributeValue(null, "url");
				} else if (tagName.equals("fidget")) {
					localFidgets.clear();
					for (int j = 0; j < child.getChildCount(); j++) {
						Element item = child.getElement(j);
						if (item == null || !item.getName().equals("item")) {
							continue;
						}
						// The ver attribute packs org, fid and version as "org|fid|version"; for
						// example "123|abc|1.0" gives fid "abc", org "123" and version "1.0".
						String id = item.getAttributeValue(null, "ver");
						String[] strings = id.split("\\|");
						FidgetInfo fidgetInfo = new FidgetInfo(strings[1],
								strings[0], strings[2], "", item.getAttributeValue(null, "url"),
								item.getAttributeValue(null, "md5"), "");
						localFidgets.add(fidgetInfo);
					}

				}else if (tagName.equals("city")) {
					// The stored cities are wiped and rewritten from the server list, and entries
					// with value "000" are skipped; cityList is then rebuilt from orgPrefs by
					// loadCityList.
					cityList.clear();
					orgPrefs.edit().clear().commit();
					for (int j = 0; j < child.getChildCount(); j++) {
						Element item = child.getElement(j);
						if (item == null || !item.getName().equals("item")  || item.getAttributeValue(null, "value").equals("000")) {
							continue;
						}
						Map map = new HashMap();
						map.put("name", item.getAttributeValue(null, "name"));
						map.put("value", item.getAttributeValue(null, "value"));
						orgPrefs.edit().putString((String) map.get("value"),(String) map.get("name")).commit();
					}
					loadCityList();
				}else if (tagName.equals("param")) {
					// Each paramitem is stored in prefs under its name attribute, with one commit
					// per item.
					for (int j = 0; j < child.getChildCount(); j++) {
						Element item = child.getElement(j);
						if (item == null || !item.getName().equals("paramitem")) {
							continue;
						}
						prefs.edit().putString(item.getAttributeValue(null, "name"),item.getAttributeValue(null, "value")).commit();
					}
				}
			}
		}
	}
	
	/**
	 * 从数据库中读取挂件列表
	 * @param orgId
	 */
	public static void loadFidgets(String orgId) {
		// Fidgets stored under org "000" are listed first, followed by those of the given org.
		fidgetItems.clear();
		loadFidgetsByOrg("000");
		loadFidgetsByOrg(orgId);
	}
	
	/**
	 * 是否需要升级app
	 */
	public static boolean needsAppUpdate() {
		// Splits both versions on dots and compares them numerically, part by part; the first part
		// that differs decides. For example, latest "1.4.0" against local "1.3.2" returns true at
		// the second part, while "1.3" against "1.3.2" compares only two equal parts and returns
		// false.
		if (latestAppVersion != null) {
			String[] appVers = appVersion.split("\\.");
			String[] latestAppVers = latestAppVersion.split("\\.");
			int i = Math.min(latestAppVers.length, appVers.length);
			for (int j = 0; j < i; j++) {
				if (Integer.parseInt(latestAppVers[j]) > Integer
						.parseInt(appVers[j])) {
					// On the update path today's date is saved under "date", unless it is already
					// stored, and true is returned either way.
					String curTime = (new SimpleDateFormat("yyyy-MM-dd"))
							.format(Calendar.getInstance().getTime());
					String lastUpdate = prefs.getString("date", "");
					if (curTime.equals(lastUpdate)) {
						return true;
					}
					prefs.edit().putString("date", curTime).commit();
					return true;
				}
				if (Integer.parseInt(latestAppVers[j]) < Integer
						.parseInt(appVers[j])) {
					return false;
				}
			}
		}
		return false;
	}

	public static int getMode() {
		return mode;
	}

	/**
	 * 将inputStream按行读入，再以UTF-8编码的流返回
	 * @param inputStream
	 * @return
	 * @throws IOException
	 */
	static InputStream toUtf8Stream(InputStream inputStream) throws IOException {
		// Lines are joined with no separator, so "a\nb" becomes "ab"; input is decoded with the
		// platform default charset, then re-encoded as UTF-8.
		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream), 8192);
		StringBuffer sb = new StringBuffer("");
		while (true) {
			String line = reader.readLine();
			if (line == null) {
				String content = sb.toString();
				return new ByteArrayInputStream(content.getBytes("UTF-8"));
			}
			sb.append(line);
		}
	}
	
	/**
	 * Returns the fids of one org joined by "|", the format that requestFidgetList sends as
	 * Install; with no rows it returns "".
	 */
	private static String getFidgetIdsByOrg(String orgId) {
		StringBuffer sb = new StringBuffer("");
		Cursor cursor = database.query((new StringBuilder(
				"SELECT * from fidget where org='")).append(escapeSql(orgId)).append("'")
				.toString());
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (true) {
				sb.append(cursor.getString(cursor.getColumnIndex("fid")));
				if (!cursor.isLast()) {
					sb.append("|");
				} else {
					break;
				}
				cursor.moveToNext();
			}
		}
		sb.toString();
		if (!cursor.isClosed()) {
			cursor.close();
		}
		return sb.toString();
	}
	
	/**
	 * 为当前挂件赋值
	 * @param i
	 */
	public static void selectFidget(int i) {
		// Throws IndexOutOfBoundsException for an index outside fidgetItems, and in that case
		// neither field changes.
		currentFidget = (FidgetInfo) fidgetItems.get(i);
		currentIndex = i;
	}
	
	/**
	 * 显示fidget详细信息
	 * @param activity
	 */
	public static void showDetail(Activity activity) {
		ImageView imageView = (ImageView) activity
				.findViewById(R.id.detail_icon);
		// A missing icon leaves the ImageView as it was; both text views need parseFidgetDetail to
		// have filled detailTexts first.
		if (detailIcon != null) {
			imageView.setImageDrawable(detailIcon);
		}
		TextView textView = (TextView) activity.findViewById(R.id.detail_title);
		textView.setText(detailTexts[0]);
		textView = (TextView) activity.findViewById(R.id.detail_des);
		textView.setText(detailTexts[1]);
	}
	
	/**
	 * 是否新下载\更新了最新的小挂件
	 * @return
	 */
	public static int getFidgetStatus() {
		// Codes: -1 shared files fail their digest check; -2 server js version differs; a value of
		// 0 or more is the localFidgets index whose version differs; -3 that entry's url is
		// "null"; -4 index.html is missing or its digest differs from extraInfo; -5 everything
		// matches.
		if (!isFidgetFilesValid()) {
			return -1;
		}
		if (fidgetUpdateVersion != null
				&& !fidgetUpdateVersion.equals(jsVersion)) {
			return -2;
		}
		for (int i = 0; i < localFidgets.size(); i++) {
			FidgetInfo fidgetInfo = (FidgetInfo) localFidgets.get(i);
			// Only the entry with the same fid and org as currentFidget is examined; entries with
			// a matching version fall through to the file check.
			if (!fidgetInfo.getFid().equals(currentFidget.getFid())
					|| !fidgetInfo.getOrg().equals(currentFidget.getOrg())) {
				continue;
			}
			if (fidgetInfo.getFurl().trim().equals("null")) {
				return -3;
			}
			if (!fidgetInfo.getFversion().equals(currentFidget.getFversion())) {
				// The config entry has no name of its own, so it takes the current fidget's name
				// before its index is returned.
				fidgetInfo.setFname(currentFidget.getFname());
				return i;
			}
		}
		try {
			String fileMd5 = Md5Helper
					.computeMd5(
							new FileInputStream(
									new File(
											"/data/data/com.brinolin.bocmbcs/files/fidget/"
													+ currentFidget.getOrg()
													+ "/"
													+ currentFidget.getFid()
													+ "/index.html")),
							true);
			if (!currentFidget.getExtraInfo().equals(fileMd5)) {
				return -4;
			}
			return -5;
		} catch (FileNotFoundException filenotfoundexception) {
			return -4;
		}
	}
	
	/**
	 * 解析xml 将根节点返回
	 * @param inputStream
	 * @return
	 */
	private static Element parseDocument(InputStream inputStream) {
		// Returns null when parsing fails; the error is only printed.
		Element root = null;
		try {
			KXmlParser parser = new KXmlParser();
			parser.setInput(inputStream, "UTF-8");
			Document document = new Document();
			document.parse(parser);
			root = document.getRootElement();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return root;
	}
	
	/**
	 * 根据之前获取的city列表创建ListView 
	 * @param context
	 * @return
	 */
	public static ListView createCityListView(Context context) {
		SimpleAdapter simpleAdapter = new SimpleAdapter(context, cityList,
				R.layout.list_cell_01, new String[] { "name" },
				new int[] { R.id.ItemCellDisplay });
		ListView listView = new ListView(context);
		listView.setAdapter(simpleAdapter);
		// Full width and wrap-content height, a transparent cache color hint, and single-choice
		// mode.
		listView.setLayoutParams(new android.view.ViewGroup.LayoutParams(-1, -2));
		listView.setCacheColorHint(0);
		listView.setChoiceMode(1);
		listView.setBackgroundResource(R.drawable.background3);
		return listView;
	}

	/**
	 * 记录连接日期并启动连接和加载线程
	 * @param activity
	 */
	static void startConnection(Activity activity) {
		// Today's date is written under "connect" only when it differs from the stored one, which
		// saves a commit on repeat calls the same day.
		String curTime = (new SimpleDateFormat("yyyy-MM-dd"))
				.format(Calendar.getInstance().getTime());
		if (!curTime.equals(prefs.getString("connect", ""))) {
			prefs.edit().putString("connect", curTime).commit();
		}
		connected = true;
		new Thread(new TimeoutThread(activity)).start();
		// appContext uses the application context, so it does not keep the activity alive.
		appContext = activity.getApplicationContext();
		loadDone = false;
		new UpdateCheckThread(activity).start();
	}
	
	/**
	 * 根据orgId从数据库中查询小挂件列表
	 * @param orgId
	 */
	private static void loadFidgetsByOrg(String orgId) {
		Cursor cursor = database.query((new StringBuilder(
				"SELECT * from fidget where org='")).append(escapeSql(orgId)).append("'")
				.toString());
		if (cursor.getCount() > 0) {
			// Rows are appended to fidgetItems in query order; the caller clears the list first.
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
					.moveToNext()) {
				FidgetInfo fidgetInfo = new FidgetInfo(cursor.getString(cursor
						.getColumnIndex("fid")),
						cursor.getString(cursor.getColumnIndex("org")),
						cursor.getString(cursor.getColumnIndex("fversion")),
						cursor.getString(cursor.getColumnIndex("fname")),
						cursor.getString(cursor.getColumnIndex("furl")),
						cursor.getString(cursor.getColumnIndex("fmd5")),
						cursor.getString(cursor.getColumnIndex("findex")));
				fidgetItems.add(fidgetInfo);
			}

		} 
		if (!cursor.isClosed()) {
			cursor.close();
		}
	}

	/**转义sql字符串中的单引号*/
	private static String escapeSql(String value) {
		// Doubles single quotes so values fit inside quoted SQL literals; for example "O'K"
		// becomes "O''K".
		return value == null ? null : value.replace("'", "''");
	}
	
	public static String getFidgetUrl() {
		// Points at the same index.html whose digest getFidgetStatus checks.
		return (new StringBuilder(
				"file:/data/data/com.brinolin.bocmbcs/files/fidget/"))
				.append(currentFidget.getOrg()).append("/")
				.append(currentFidget.getFid()).append("/index.html").toString();
	}
	
	private void showConnectDialog(Context context) {
		connectDialog = new ProgressDialog(context);
		connectDialog.setMessage(context.getResources().getString(R.string.orgHttpConn));
		connectDialog.setIndeterminate(true);
		// The neutral cancel button is wired to ReloadClickListener; the flag is reset after show
		// so a new attempt starts uncancelled.
		connectDialog.setButton3(context.getResources().getString(R.string.cancle), new ReloadClickListener(this));
		connectDialog.show();
		dialogCancelled = false;
	}
	
	/**删除本地富文本文件夹*/
	private static void deleteDirectory(String dir) {
		// Recursive: every file and subdirectory is removed before the directory itself, since
		// File.delete only removes empty directories; a missing path does nothing.
		File fScan = new File(dir);
		if (fScan.exists() && fScan.isDirectory()) {
			File[] asubFile = fScan.listFiles();
			int i = 0;
			do {
				if (i >= asubFile.length) {
					fScan.delete();
					break;
				}
				if (asubFile[i].isFile()) {
					asubFile[i].delete();
				} else if (asubFile[i].isDirectory()) {
					deleteDirectory(asubFile[i].getAbsolutePath());
				}
				i++;
			} while (true);
		}
	}
	
	/**
	 * 删除当前挂件，并且将本地数据库中当前挂件数据删除
	 */
	public static void deleteCurrentFidget() {
		// Deletes files/fidget/<org>/<fid>, but the database row is deleted by fid alone, so rows
		// with the same fid under other orgs go too.
		deleteDirectory((new StringBuilder(
				"/data/data/com.brinolin.bocmbcs/files/fidget/"))
				.append(currentFidget.getOrg()).append("/")
				.append(currentFidget.getFid()).toString());
		database.execute((new StringBuilder("delete from fidget where fid='"))
				.append(escapeSql(currentFidget.getFid())).append("'").toString());
	}
	
	private void showLoadingDialog(Context context) {
		connectDialog = new ProgressDialog(context);
		connectDialog.setMessage(context.getResources().getString(R.string.loading));
		connectDialog.setIndeterminate(true);
		connectDialog.setButton3(context.getResources().getString(R.string.cancle),
				new DialogConfirmListener(this));
		// Unlike the connect dialog, this one cannot be dismissed with the back key, so only its
		// button ends it early.
		connectDialog.setCancelable(false);
		connectDialog.show();
		dialogCancelled = false;
	}
	
	/**
	 * 从orcinfo中读取城市网点信息 并设置到cityList中
	 */
	private static void loadCityList() {
		// A TreeMap sorts the stored entries by key, so cityList is in code order; the method
		// appends, so callers clear cityList before a rebuild.
		TreeMap treemap = new TreeMap(orgPrefs.getAll());
		if (treemap.size() > 0) {
			for (Iterator iterator = treemap.keySet().iterator(); iterator
					.hasNext();) {
				HashMap hashmap = new HashMap();
				String code = (String) iterator.next();
				hashmap.put("name", (String) treemap.get(code));
				hashmap.put("value", code);
				cityList.add(hashmap);
			}

		}
	}
	
	/**
	 * 将res/raw下面的city.xml解析导入orcinfo中
	 */
	private static void loadDefaultCities() {
		Element root = parseDocument(resources.openRawResource(R.raw.city));
		for (int i = 0; i < root.getChildCount(); i++) {
			Element item = root.getElement(i);
			if (item == null || !item.getName().equals("item")) {
				continue;
			}
			// Keys come from each item's name attribute and values from its text, and loadCityList
			// reads them back as code and display name.
			orgPrefs.edit().putString(item.getAttributeValue(null, "name"), item.getText(0))
					.commit();
		}

	}

	private static boolean isFidgetFilesValid() {
		try {
			// Each stored digest is checked against the file on disk in turn, and the first
			// mismatch or missing file gives false; a key that was never stored defaults to "",
			// which cannot match a computed digest.
			String md5String = prefs.getString("css/common.css",
					"");
			String fileMd5 = Md5Helper.computeMd5(
					new FileInputStream(
							new File(
									"/data/data/com.brinolin.bocmbcs/files/fidget/css/common.css")),
					true);
			if (!md5String.equals(fileMd5)) {
				return false;
			}
			md5String = prefs.getString("js/common.js", "");
			fileMd5 = Md5Helper
					.computeMd5(
							new FileInputStream(
									new File(
											"/data/data/com.brinolin.bocmbcs/files/fidget/js/common.js")),
							true);
			if (!md5String.equals(fileMd5)) {
				return false;
			}
			md5String = prefs.getString("js/epay.js", "");
			fileMd5 = Md5Helper.computeMd5(
					new FileInputStream(
							new File(
									"/data/data/com.brinolin.bocmbcs/files/fidget/js/epay.js")),
					true);
			if (!md5String.equals(fileMd5)) {
				return false;
			}
		} catch (FileNotFoundException exception) {
			return false;
		}
		return true;
	}
	
	/**
	 * 网络连接失败
	 * @param progressdialog
	 * @param context
	 */
	public final void showConnectFailure(ProgressDialog progressdialog,
			Context context) {
		// Once the user has cancelled, no dialog is dismissed and no alert is shown.
		if (!dialogCancelled) {
			progressdialog.dismiss();
			(new android.app.AlertDialog.Builder(context))
					.setTitle(R.string.severityInfo)
					.setMessage(
							context.getResources().getString(R.string.connectionFailure))
					.setPositiveButton(R.string.confirm, null).show();
		}
	}
	

	public final void fetchFidgetList(Context context, int pos) {
		showConnectDialog(context);
		// pos indexes cityList; its "value" is the org code sent to DownloadListThread.
		String orgId = (String) ((Map) cityList.get(pos)).get("value");
		// Cleared here because parseFidgetList only appends, so a new fetch would otherwise keep
		// the previous results.
		remoteFidgets.clear();
		(new DownloadListThread(this, context, orgId)).start();
	}
	
	/**
	 * service加载失败弹出
	 * @param progressdialog
	 * @param context
	 */
	public final void showLoadFailure(ProgressDialog progressdialog,
			Context context) {
		// Same rule as showConnectFailure: nothing happens after a cancel.
		if (!dialogCancelled) {
			progressdialog.dismiss();
			android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
			builder.setTitle(R.string.severityInfo)
					.setMessage(context.getResources().getString(R.string.loadServiceFailure))
					.setPositiveButton(R.string.confirm, null).show();
		}
	}
	/**
	 * 开始挂件加载的连接
	 * @param context
	 * @param index
	 */
	public final void startLoadFidget(Context context, int index) {
		showConnectDialog(context);
		// Stored in the static field before the thread starts, so the thread can read it.
		pendingIndex = index;
		(new OrgDetailThread(this,context)).start();
	}

	public final void startCheckUpdate(Context context) {
		// Dialog first, then the update thread, which runs with this instance so it can dismiss or
		// check connectDialog.
		showLoadingDialog(context);
		(new UpdateDownloadThread(this,context)).start();
	}

	public final void startDownloadFidget(Context context, int position) {
		// position is handed straight to FidgetDownloadThread along with this instance.
		showLoadingDialog(context);
		(new FidgetDownloadThread(this, position, context)).start();
	}
}
