/*
 * Saves a Map<String, OptionDaily> as pretty-printed UTF-8 JSON and reads it back. Saving reports
 * failures by throwing, while loading never throws and falls back to an empty ConcurrentHashMap.
 */
package com.torbero.projectname.util;

import cn.hutool.core.io.FileUtil;
import cn.hutool.core.lang.TypeReference;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.torbero.projectname.pojo.OptionDaily;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class JsonPersistentUtil {

    /**
     * 将Map<String, OptionDaily>对象保存到JSON文件
     *
     * @param obj  要保存的Map对象
     * @param file 保存的JSON文件
     * @throws IllegalArgumentException 如果obj为null
     * @throws RuntimeException         如果保存过程中发生异常
     */
    public static void object2JsonFile(Map<String, OptionDaily> obj, File file) {
        if (obj == null) {
            throw new IllegalArgumentException("Map对象不能为null");
        }
        try {
            // 将Map对象转换为格式化的JSON字符串
            String jsonStr = JSONUtil.toJsonPrettyStr(obj);
            // 使用Hutool的FileUtil写入JSON文件
            FileUtil.writeString(jsonStr, file, StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any conversion or write error is rethrown unchecked, with the cause attached.
            throw new RuntimeException("保存对象到JSON文件失败", e);
        }
    }

    /**
     * 从JSON文件读取并转换为Map<String, OptionDaily>对象
     *
     * @param file JSON文件
     * @return Map<String, OptionDaily>对象；文件不存在、为空或读取失败时返回空Map
     */
    public static Map<String, OptionDaily> jsonFile2Object(File file) {
        if (file == null || !file.exists()) {
        	return new ConcurrentHashMap<>();
        }
        try {
            // 读取文件内容为字符串
            String jsonStr = FileUtil.readString(file, StandardCharsets.UTF_8);
            // A file holding only whitespace counts as empty rather than as invalid JSON.
            if (jsonStr == null || jsonStr.trim().isEmpty()) {
            	return new ConcurrentHashMap<>();
            }
            // 定义Map的类型
            TypeReference<Map<String, OptionDaily>> typeRef = new TypeReference<Map<String, OptionDaily>>() {
            };
            // The file is read a second time here to build the JSONObject; jsonStr served only the
            // emptiness check.
            JSONObject jsonObject = JSONUtil.readJSONObject(file, Charset.forName("utf-8"));
            // The TypeReference keeps the generic value type, so values become OptionDaily beans
            // rather than JSONObjects. The map returned here is Hutool's choice, not necessarily
            // the ConcurrentHashMap of the fallback paths.
            Map<String, OptionDaily> map = jsonObject.toBean(typeRef);
            return map;
        } catch (Exception e) {
        	// A corrupt file shows up only on the console; to the caller it looks the same as no
        	// data.
        	e.printStackTrace();
        	return new ConcurrentHashMap<>();
        }
    }

}
