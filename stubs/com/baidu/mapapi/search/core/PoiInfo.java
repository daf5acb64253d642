// Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.core.PoiInfo: one place. The stand-in searches
// answer from the places listed in pois.txt beside this file (read once from the class path).
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class PoiInfo {
    public String uid;
    public String name;
    public String address;
    public String phoneNum;
    public LatLng location;
    /** Stand-in data: category keywords, price, overall rating and opening hours of the place. */
    public String category;
    public double price;
    public double rating;
    public String hours;

    private static List<PoiInfo> all;

    /** Lines of pois.txt: uid|name|category keywords|address|phone|lat|lng|price|rating|hours. */
    public static synchronized List<PoiInfo> all() {
        if (all != null) return all;
        all = new ArrayList<PoiInfo>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                PoiInfo.class.getResourceAsStream("pois.txt"), "UTF-8"))) {
            for (String line; (line = in.readLine()) != null; ) {
                String[] f = line.split("\\|", -1);
                if (line.startsWith("#") || f.length < 10) continue;
                PoiInfo p = new PoiInfo();
                p.uid = f[0];
                p.name = f[1];
                p.category = f[2];
                p.address = f[3];
                p.phoneNum = f[4];
                p.location = new LatLng(Double.parseDouble(f[5]), Double.parseDouble(f[6]));
                p.price = Double.parseDouble(f[7]);
                p.rating = Double.parseDouble(f[8]);
                p.hours = f[9];
                all.add(p);
            }
        } catch (Exception e) {
            throw new IllegalStateException("pois.txt not readable", e);
        }
        return all;
    }
}
