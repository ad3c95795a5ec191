/*
 * Saves maps to files with Java serialization and reads them back, in two forms: file2object and
 * object2file store any map as one serialized object, while object2fileOnMap first flattens each
 * OptionDaily through o2m into a map of field name to string, and file2objectOnMap reverses that
 * through m2o. The first pair prints a stack trace on failure, and on read returns an empty
 * HashMap. The OnMap pair has no try block, so its exceptions reach the caller, except
 * number-parsing errors inside m2o.
 */
package com.torbero.projectname.util;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.date.TimeInterval;
import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.ObjectUtil;

import com.torbero.projectname.pojo.OptionDaily;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

public class ObjectPersistentUtil {
	public static Object file2object(File file){
		byte[] bs = FileUtil.readBytes(file);
		// An empty file yields a fresh empty HashMap, the same result as the catch below, so
		// callers cannot tell an empty file from a corrupt one.
		if(bs == null || bs.length == 0) {
			return new HashMap<String,Object>();
		}
	    try (
	    	ByteArrayInputStream bais=new ByteArrayInputStream(bs);
	        ObjectInputStream ois=new ObjectInputStream(bais);
        ) {
			return ois.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return new HashMap<String, Object>();			
		} 
		
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void object2file(Map map, File file) {
		try (
			ByteArrayOutputStream baos=new ByteArrayOutputStream();
		    ObjectOutputStream oos=new ObjectOutputStream(baos)
            ){
				// The whole map is serialized into memory before the file is written, so a value
				// that cannot be serialized throws here and leaves the existing file unchanged.
				oos.writeObject(map);
				FileUtil.writeBytes(baos.toByteArray(), file);				
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	public static Map<String,OptionDaily> file2objectOnMap(File file){
		TimeInterval ti = DateUtil.timer();
		byte[] bs = FileUtil.readBytes(file);
		// intervalRestart returns the milliseconds since the previous mark and resets it, so the
		// three prints show read, deserialize and convert times in turn.
		System.out.println(" takes time:"+ti.intervalRestart());
		@SuppressWarnings("unchecked")
		Map<String,Map<String,String>> m = (Map<String,Map<String,String>>)ObjectUtil.unserialize(bs);
		System.out.println(" takes time:"+ti.intervalRestart());
		Map<String,OptionDaily> o = m2o(m);
		System.out.println(" takes time:"+ti.intervalRestart());
		return o;		
		
	}	
	public static void object2fileOnMap(Map<String,OptionDaily> o, File file){
		Map<String,Map<String,String>> map = o2m(o);
		byte[] bs = ObjectUtil.serialize(map);
		FileUtil.writeBytes(bs, file);				
	}	
	
	public static Map<String, OptionDaily> m2o(Map<String,Map<String,String>> m) {
		if (m == null || m.isEmpty()) {
			return new HashMap<String, OptionDaily>();
		}
		
		Map<String, OptionDaily> result = new HashMap<>();
		for (Map.Entry<String, Map<String,String>> entry : m.entrySet()) {
			Map<String,String> innerMap = entry.getValue();
			if (innerMap == null || innerMap.isEmpty()) {
				continue;
			}
			try {
				// Missing fields default to "0": an inner map {value=1.5, oid=7} becomes value
				// 1.5, oi 0, vol 0, iv 0, oid 7. A field such as iv=abc throws
				// NumberFormatException, and the whole entry is dropped.
				OptionDaily option = OptionDaily.builder()
						.value(Float.parseFloat(innerMap.getOrDefault("value", "0")))
						.oi(Float.parseFloat(innerMap.getOrDefault("oi", "0")))
						.vol(Float.parseFloat(innerMap.getOrDefault("vol", "0")))
						.iv(Float.parseFloat(innerMap.getOrDefault("iv", "0")))
						.oid(Integer.parseInt(innerMap.getOrDefault("oid", "0")))
						.build();
				result.put(entry.getKey(), option);
			}catch(NumberFormatException e) {
				// 如果某个字段解析失败，记录日志并跳过该项
				System.err.println("数据格式错误，跳过该项: " + entry.getKey() + ", 错误: " + e.getMessage());
			}
		}
		
		return result;
	}
	
	public static Map<String,Map<String,String>> o2m(Map<String,OptionDaily> o) {
		if (o == null || o.isEmpty()) {
			return new HashMap<String, Map<String,String>>();
		}
		
		Map<String,Map<String,String>> result = new HashMap<>();
		for (Map.Entry<String, OptionDaily> entry : o.entrySet()) {
			OptionDaily option = entry.getValue();
			Map<String,String> innerMap = new HashMap<>();
			// Values go through String.valueOf so that m2o can parse them back; a value of 1.5 is
			// stored as "1.5".
			innerMap.put("value", String.valueOf(option.getValue()));
			innerMap.put("oi", String.valueOf(option.getOi()));
			innerMap.put("vol", String.valueOf(option.getVol()));
			innerMap.put("iv", String.valueOf(option.getIv()));
			innerMap.put("oid", String.valueOf(option.getOid()));
			result.put(entry.getKey(), innerMap);
		}
		
		return result;
	}
}
