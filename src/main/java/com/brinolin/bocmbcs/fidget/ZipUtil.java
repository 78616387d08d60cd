/*
 * Extracts a zip stream into a destination folder, creating the folder if needed, then closes both
 * the zip stream and the caller's stream. Entries are written in stream order, and folders come
 * from directory entries or from file parents.
 */
package com.brinolin.bocmbcs.fidget;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 注释：zip包解压工具类<br>
 */
public final class ZipUtil {

	public final static void unzip(final InputStream inputStream,
			final String destinationPath) throws IOException {
		final ZipInputStream zipInputStream = new ZipInputStream(inputStream);
		final File destinationFolder = new File(destinationPath);
		if (!destinationFolder.exists()) {
			destinationFolder.mkdirs();
		}
		// The trailing separator makes the prefix test pass only inside the folder: with root
		// /data/out/, the path /data/out2/a fails but /data/out/a passes.
		final String destinationRoot = destinationFolder.getCanonicalPath() + File.separator;
		while (true) {
			final ZipEntry zipEntry = zipInputStream.getNextEntry();
			if (zipEntry == null) {
				break;
			}
			// For example, destination /data/out with entry ../x.txt resolves to /data/x.txt,
			// which lacks the root prefix.
			final String entryName = zipEntry.getName();
			// 跳过解压到目标目录之外的条目
			if (!new File(destinationPath + File.separator + entryName)
					.getCanonicalPath().startsWith(destinationRoot)) {
				continue;
			}
			if (zipEntry.isDirectory()) {
				File directory = new File(destinationPath + File.separator
						+ entryName);
				directory.mkdirs();
			} else {
				final File file = new File(destinationPath + File.separator
						+ entryName);
				// Parent folders are made here too, for archives without directory entries.
				file.getParentFile().mkdirs();
				// createNewFile does nothing for an existing file, and FileOutputStream then
				// truncates it, so a repeated name is overwritten.
				file.createNewFile();
				final OutputStream outputStream = new FileOutputStream(file);
				final byte[] buffer = new byte[8192];
				int length;
				while (true) {
					length = zipInputStream.read(buffer);
					if (length == -1) {
						break;
					}
					outputStream.write(buffer, 0, length);
					outputStream.flush();
				}
				outputStream.close();
			}
		}
		zipInputStream.close();
		inputStream.close();
	}
}
