package com.torbero.projectname.util;

import cn.hutool.core.io.FileUtil;
import cn.hutool.core.io.IoUtil;
import cn.hutool.core.util.ArrayUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtil4Qiquans {

	/**
	 * Zips srcFolder into zipFile, leaving out files and folders named in excludedNames and files
	 * with one of excludedExtensions. contentOnly true puts the folder's contents at the top of the
	 * entries; false keeps the folder's own name above them.
	 */
	public static void zip(String[] excludedNames, String srcFolder, String zipFile, boolean contentOnly,
			String... excludedExtensions) {
		File src = new File(srcFolder);
		File dest = new File(zipFile);
		FileUtil.mkParentDirs(dest);
		try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(dest))) {
			add(zos, src, contentOnly ? "" : src.getName() + "/", excludedNames, excludedExtensions);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private static void add(ZipOutputStream zos, File folder, String prefix, String[] excludedNames,
			String[] excludedExtensions) throws IOException {
		File[] files = folder.listFiles();
		if (null == files) {
			return;
		}
		for (File file : files) {
			if (ArrayUtil.contains(excludedNames, file.getName())) {
				continue;
			}
			if (file.isDirectory()) {
				add(zos, file, prefix + file.getName() + "/", excludedNames, excludedExtensions);
			} else if (!ArrayUtil.contains(excludedExtensions, FileUtil.extName(file))) {
				zos.putNextEntry(new ZipEntry(prefix + file.getName()));
				try (InputStream in = FileUtil.getInputStream(file)) {
					IoUtil.copy(in, zos);
				}
				zos.closeEntry();
			}
		}
	}
}
