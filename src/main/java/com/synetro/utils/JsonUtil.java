/*
 * Static helpers that parse a JSON string and pull one key out as a string, int, string list, list
 * of maps or list of beans. None of them throws. On bad input they print the stack trace and
 * return a fallback: an empty string, -1, or whatever list was built so far.
 */
package com.synetro.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    public static String getStr(String key,String jsonStr){
        String rtn="";
        try {
            JSONObject jso=new JSONObject(jsonStr);
            rtn=jso.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rtn;
    }

    /**
     * Returns -1 when parsing fails or the key is missing or not numeric.
     */
    public static int getResult(String key,String json){
        int i = -1;
        try {
            JSONObject jsonObject = new JSONObject(json);
            i = jsonObject.getInt(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return i;
    }

    /**
     * If an element fails partway through, the entries added before it are still returned.
     */
    public static List<String> getList(String key,String jsonStr){
        List<String> myList = new ArrayList<String>();
        try {
            JSONObject jso=new JSONObject(jsonStr);
            JSONArray jsonArr=jso.getJSONArray(key);
            for (int i = 0; i < jsonArr.length(); i++) {
                String s=jsonArr.getString(i);
                myList.add(s);
            }
            return myList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return myList;
    }

    public static List<Map<String,Object>> getListMap(String key,String jsonStr){
        List<Map<String,Object>> myList = new ArrayList<Map<String,Object>>();
        try {
            JSONObject jso=new JSONObject(jsonStr);
            JSONArray jsonArr=jso.getJSONArray(key);
            for (int i = 0; i < jsonArr.length(); i++) {
                JSONObject jso2=jsonArr.getJSONObject(i);
                Map<String,Object> myMap = new HashMap<String,Object>();
                // Values are copied as org.json returns them, so nested objects and arrays stay
                // JSONObject or JSONArray rather than becoming maps or lists.
                Iterator<String> iterator = jso2.keys();
                while(iterator.hasNext()) {
                    String json_key = iterator.next();
                    Object json_value = jso2.get(json_key);
                    if (json_value==null) json_value="";
                    myMap.put(json_key, json_value);
                }
                myList.add(myMap);
            }
            return myList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return myList;
    }

    /**
     * Uses fastjson rather than org.json. A missing key leaves jsonArr null, and the resulting
     * exception is caught, giving an empty list.
     */
    public static <T> List getListJava(String key,String jsonStr,Class<T> clazz){
        List<T> myList = new ArrayList<T>();
        try {
            com.alibaba.fastjson.JSONObject jso=com.alibaba.fastjson.JSONObject.parseObject(jsonStr);
            com.alibaba.fastjson.JSONArray jsonArr=jso.getJSONArray(key);
            for (int i = 0; i < jsonArr.size(); i++) {
                com.alibaba.fastjson.JSONObject jso2=jsonArr.getJSONObject(i);
                T t =com.alibaba.fastjson.JSONObject.toJavaObject(jso2,clazz);
                myList.add(t);
            }
            return myList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return myList;
    }
}
