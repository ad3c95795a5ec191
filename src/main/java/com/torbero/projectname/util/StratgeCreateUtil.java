/*
 * Creates a new strategy from an existing one by copying the files in the originalKey folders of
 * the backtest templates and Java sources into newKey folders, renaming the files and rewriting
 * key-based names inside them, and by inserting a renamed copy of the sample block into
 * homepage.html. The steps read the static key fields and map m, which must be set before
 * changeHomepage, makeHtml or makeJava runs; main only calls LogPrintStream.init.
 */
package com.torbero.projectname.util;

import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.StrUtil;

import java.io.File;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class StratgeCreateUtil{
	static 	String originalWord;
	static 	String newWord;
	static 	String originalKey;
	static 	String newKey;
	/**
	 * Extra literal replacements, key to value, applied after the fixed ones in changeHomepage and
	 * makeHtml but not in makeJava. HashMap order is unspecified, so overlapping keys can give
	 * different results.
	 */
	static Map m = new HashMap();
	private static String originalKeyUpper;
	private static String newKeyUpper;
	/**
	 * When true, each target file is deleted before copying, so the rewrite loop works on a fresh
	 * copy rather than on text already rewritten by an earlier run.
	 */
	private static boolean delete = true;
	public static void main(String[] args) {
		LogPrintStream.init();
	}
	private static void changeHomepage() {
		File f = new File("e:/project/qiquans/src/main/resources/templates/homepage.html");
		String fc =  FileUtil.readUtf8String(f);
		String originalFc = fc;
		// Takes the text between the first "<!--sample" and "sample-->" markers, without the
		// markers, as the block to copy.
		String part = StrUtil.subBetween(fc, "<!--sample", "sample-->"); 
		System.out.println("part:"+part);
		part = StrUtil.replace(part, "."+originalKey,"."+newKey);
		part = StrUtil.replace(part, originalKey+"Single",newKey+"Single");
		part = StrUtil.replace(part, originalKey+"Same",newKey+"Same");	
		part = StrUtil.replace(part, originalKey+"Batch",newKey+"Batch");	
		Set<String> keys = m.keySet();
		for (String key : keys) {
			String value =(String)m.get(key);
			part = StrUtil.replace(part,key, value);
			
		}
		// The marker is kept and the copy goes right after it, so each new strategy's block lands
		// above those added earlier.
		fc = StrUtil.replace(fc, "<!--replacePoint-->","<!--replacePoint-->\r\n"+part); 
		System.out.println("part:"+part);
		System.out.println("fc:"+fc);
		// Writes only if homepage.html does not already hold this renamed block, so running again
		// with the same keys adds no second copy.
		if(!originalFc.contains(part)) {
			FileUtil.writeUtf8String(fc, f);
		}

	}
	
	
	private static void makeHtml() {
		File folder = new File("e:/project/qiquans/src/main/resources/templates/backtest");
		File originalFolder = new File(folder,originalKey);
		File newFolder = new File(folder,newKey);
		newFolder.mkdirs();
		
		File[] files = originalFolder.listFiles();
		for (File oldFile : files) {
			String name = oldFile.getName();
			// Files are renamed with the lowercase keys here, unlike makeJava: with keys ma and
			// ma2, maSingle.html becomes ma2Single.html.
			String newName = StrUtil.replace(name,originalKey, newKey);
 			File newFile = new File(newFolder,newName);
			if(delete) {
				newFile.delete();
			}
			// With delete false, an existing target is kept, yet the loop below still rewrites it.
			if(!newFile.exists()) {
				FileUtil.copyFile(oldFile,newFile, StandardCopyOption.REPLACE_EXISTING);				
			}
		}
		
		File[] newFiles = newFolder.listFiles();
		for (File file : newFiles) {
			String fc =  FileUtil.readUtf8String(file);
			// Only the listed prefixes are rewritten here, whereas makeJava replaces every "_" +
			// originalKey.
			fc = StrUtil.replace(fc, "."+originalKey,"."+newKey);
			fc = StrUtil.replace(fc, "allowBatch_"+originalKey,"allowBatch_"+newKey);
			fc = StrUtil.replace(fc, "checkProgress_"+originalKey,"checkProgress_"+newKey);
			fc = StrUtil.replace(fc, "batchResultByPage_"+originalKey,"batchResultByPage_"+newKey);
			fc = StrUtil.replace(fc, "simulate_"+originalKey,"simulate_"+newKey);
			fc = StrUtil.replace(fc, "backtest/"+originalKey,"backtest/"+newKey);
			fc = StrUtil.replace(fc, originalKey+"Single",newKey+"Single");
			fc = StrUtil.replace(fc, originalKey+"Same",newKey+"Same");
			fc = StrUtil.replace(fc, originalKey+"Batch",newKey+"Batch");
			Set<String> keys = m.keySet();
			for (String key : keys) {
				String value =(String)m.get(key);
				fc = StrUtil.replace(fc,key, value);
				
			}
			FileUtil.writeUtf8String(fc, file);
		}

	}
	private static void makeJava() {
		File folder = new File("e:/project/qiquans/src/main/java/cn/how2j/trend/backtest/");
		File originalFolder = new File(folder,originalKey);
		File newFolder = new File(folder,newKey);
		newFolder.mkdirs();
		
		File[] files = originalFolder.listFiles();
		for (File oldFile : files) {
			String name = oldFile.getName();
			String newName = StrUtil.replace(name,originalKeyUpper, newKeyUpper);
 			File newFile = new File(newFolder,newName);
			if(delete) {
				newFile.delete();
			}
			if(!newFile.exists()) {
				FileUtil.copyFile(oldFile,newFile, StandardCopyOption.REPLACE_EXISTING);				
			}
		}
		
		File[] newFiles = newFolder.listFiles();
		for (File file : newFiles) {
			String fc =  FileUtil.readUtf8String(file);
			// Each prefix is replaced once, so a newKey that extends originalKey (ma→ma2) is not
			// renamed again; the "_" pass covers allowBatch_, checkProgress_, batchResultByPage_
			// and simulate_.
			fc = StrUtil.replace(fc, "."+originalKey,"."+newKey);
			fc = StrUtil.replace(fc, "_"+originalKey,"_"+newKey);
			fc = StrUtil.replace(fc, "backtest/"+originalKey,"backtest/"+newKey);
			fc = StrUtil.replace(fc, originalKey+"Single",newKey+"Single");
			fc = StrUtil.replace(fc, originalKey+"Same",newKey+"Same");
			fc = StrUtil.replace(fc, originalKey+"Batch",newKey+"Batch");
			// Runs last and replaces the uppercase key everywhere, catching occurrences that the
			// lowercase passes above do not match.
			fc = StrUtil.replace(fc, originalKeyUpper,newKeyUpper);
			
			FileUtil.writeUtf8String(fc, file);
		}

	}
	
	
}
