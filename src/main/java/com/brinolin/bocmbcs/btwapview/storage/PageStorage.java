package com.brinolin.bocmbcs.btwapview.storage;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 页面存储类：按名字缓存页面 XML
 */
public final class PageStorage {

	// 与 PageLoader.deleteCachedPages 使用同一目录
	private static final String dir = "/data/data/com.brinolin.bocmbcs/files/pages/";

	public PageStorage(Context context) {
	}

	/**
	 * 读取缓存的页面，没有时返回 null
	 */
	public static String readPage(String name) {
		File file = new File(dir + name);
		if (!file.isFile()) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n = in.read(buf); n > 0; n = in.read(buf)) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			return null;
		} finally {
			close(in);
		}
	}

	public static void writePage(String name, String xml) {
		new File(dir).mkdirs();
		OutputStream out = null;
		try {
			out = new FileOutputStream(dir + name);
			out.write(xml.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	private static void close(java.io.Closeable c) {
		try {
			if (c != null) {
				c.close();
			}
		} catch (IOException e) {
			// 忽略
		}
	}
}
