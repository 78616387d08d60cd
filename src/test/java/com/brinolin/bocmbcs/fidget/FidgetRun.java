package com.brinolin.bocmbcs.fidget;

import com.brinolin.bocmbcs.AppRun;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Service test data: zips made by the test, their plain MD5, and the gateway's service answers. */
final class FidgetRun {

	static final String LIST = "MobileGate/MBCFidgetList.do";

	private FidgetRun() {
	}

	/** A zip of the given entries (name, content pairs; a name ending in / is a folder). */
	static byte[] zip(String... entries) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			// Entries must come in name, content pairs. An odd count makes entries[i + 1] throw.
			for (int i = 0; i < entries.length; i += 2) {
				zip.putNextEntry(new ZipEntry(entries[i]));
				zip.write(entries[i + 1].getBytes("UTF-8"));
				zip.closeEntry();
			}
		}
		return bytes.toByteArray();
	}

	static String md5(byte[] data) throws Exception {
		// %032x pads the hex to 32 digits with leading zeros, so a digest starting with byte 0x0a
		// prints as "0a...". Signum 1 keeps the value positive.
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
	}

	/** Puts a service's zip on the site and returns its list entry. */
	static String service(File site, String org, String id, String name, String version, byte[] zip, String md5)
			throws Exception {
		// Written under MobileGate/<id>.zip in the site, the same path as the url in the returned
		// entry.
		File file = new File(site, "MobileGate/" + id + ".zip");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), zip);
		return "<item id=\"" + id + "\" org=\"" + org + "\" ver=\"" + version + "\" name=\"" + name
				+ "\" url=\"http://gateway.example/MobileGate/" + id + ".zip\" md5=\"" + md5 + "\"/>";
	}

	/** Starts the app, then serves the lists of org 000 and of city 011 (Beijing). */
	static File startWithLists(String sharedItems, String cityItems) throws Exception {
		// The app starts with no pages, and the lists are put afterwards.
		AppRun.startToMenu();
		File site = new File(System.getProperty("gateway.site"));
		// The two list answers differ only by BankNo, 000 and 011.
		AppRun.put(site, LIST + "@BankNo=000", "<list>" + sharedItems + "</list>");
		AppRun.put(site, LIST + "@BankNo=011", "<list>" + cityItems + "</list>");
		return site;
	}
}
