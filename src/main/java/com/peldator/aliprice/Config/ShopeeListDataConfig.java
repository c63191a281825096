/*
 * Builds the site choices for image search, one bean per site name and id, and marks as selected
 * the entry whose name matches the stored choice. Each entry is built by putting three fields in a
 * map, serializing it with Gson and parsing it back into the item bean, so the map keys must match
 * that bean's field names.
 */
package com.peldator.aliprice.Config;

import com.peldator.aliprice.Beans.ShopeeItemBean;
import com.peldator.aliprice.Utils.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.apache.commons.lang3.StringUtils;

public class ShopeeListDataConfig {

    public static ArrayList<ShopeeItemBean> getAllShopeeData() {
        ArrayList<ShopeeItemBean> name_list = new ArrayList<ShopeeItemBean>();
        String[] name = {"Shopee SG", "Shopee PH", "Shopee MY", "Shopee VN", "Shopee TH",
                "Shopee ID", "Shopee TW", "Shopee MX", "Shopee CO", "Shopee CL", "Shopee BR"};
        // Ids pair with names by index, so both arrays must keep the same length and order.
        String[] item_adid = {"45", "70", "71", "72", "73", "74", "75", "245", "246", "247", "248"};

        Gson jsonParser = new Gson();
        // The stored value is a site name, not an id, and defaults to the first site. Matching
        // ignores case, and when nothing matches every status stays 0.
        String shopeeAdId = (String) SPUtils.get(SPKeys.SP_ImageSearch_Site_Shopee, "Shopee SG");
        for (int i = 0; i < name.length; i++) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("shopeeName", name[i]);
            map.put("shopeeAdid", item_adid[i]);
            if (StringUtils.equalsIgnoreCase(name[i], shopeeAdId)) {
                map.put("shopeeStatus", 1);
            } else {
                map.put("shopeeStatus", 0);
            }
            String json = jsonParser.toJson(map);

            ShopeeItemBean shopeeBean = (ShopeeItemBean) jsonParser.fromJson(json,
                    new TypeToken<ShopeeItemBean>() {}.getType());
            name_list.add(shopeeBean);
        }
        return name_list;
    }
}
