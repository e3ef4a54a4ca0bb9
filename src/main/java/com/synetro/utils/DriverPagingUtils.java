/*
 * Parses a JSON text, reads its "data" array, and turns the leading entries, up to the end of the
 * requested page, into Drivers objects with Gson.
 */
package com.synetro.utils;

import com.synetro.bean.Drivers;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DriverPagingUtils {

    public static List<Drivers> getJSONlistshops(String data , int page_number, int page_size ) throws Exception{
        JSONObject jsonobj = new JSONObject(data);
        List<Drivers> driver =new ArrayList<Drivers>();
        // Throws if the top-level object has no "data" key or it is not an array.
        JSONArray array=	jsonobj.getJSONArray("data");
        Gson gson = new Gson();

        // Starts at index 0, so the result holds every page up to page_number, not just that page:
        // page 3 of size 10 gives the first 30 entries, or fewer if the array is shorter.
        for(int i=0;i<page_number*page_size&&i<array.length();i++){
            JSONObject jsonObject=	array.getJSONObject(i);
            // org.json's getString throws when a key is missing, so an entry without any of these
            // keys aborts the whole call.
            String driver_id = jsonObject.getString("driver_id");
            String name= jsonObject.getString("name");
            String loc_x=jsonObject.getString("loc_x");
            String loc_y=jsonObject.getString("loc_y");
            String photo=jsonObject.getString("photo");
            String distance=jsonObject.getString("distance");
            String driver_times=jsonObject.getString("driver_times");
            String work_status=jsonObject.getString("work_status");
            String dri_years= jsonObject.getString("dri_years");
            String native_place=jsonObject.getString("native_place");
            String driver_number=jsonObject.getString("driver_number");
            String grade= jsonObject.getString("grade");
            driver.add(gson.fromJson(jsonObject.toString(), Drivers.class));
        }


        return driver;
    }


}
