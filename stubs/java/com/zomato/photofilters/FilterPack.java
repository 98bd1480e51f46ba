// Stand-in for the com.zomato.photofilters library (not served by any registry): the original plus a few preset filters.
package com.zomato.photofilters;

import android.content.Context;

import com.zomato.photofilters.imageprocessors.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * These presets use simple tint, brightness, contrast and saturation steps, unlike the library's
 * curve-based filters.
 */
public class FilterPack {
    public static List<Filter> getFilterPack(Context context) {
        List<Filter> list = new ArrayList<Filter>();
        list.add(new Filter());
        list.add(new Filter().add(Filter.TINT, 0x40FF9900).add(Filter.BRIGHTNESS, 10));
        list.add(new Filter().add(Filter.TINT, 0x403399FF));
        list.add(new Filter().add(Filter.SATURATION, 0).add(Filter.CONTRAST, 110));
        list.add(new Filter().add(Filter.SATURATION, 0).add(Filter.TINT, 0x60A0703C));
        list.add(new Filter().add(Filter.SATURATION, 160).add(Filter.CONTRAST, 120));
        list.add(new Filter().add(Filter.CONTRAST, 70).add(Filter.BRIGHTNESS, 30));
        return list;
    }
}
