/*
 * Builds a fixed catalogue of 32 shopping platforms from six parallel arrays and answers lookups
 * against it. Each row becomes a ShoppingDataBean by turning a map into JSON and parsing it back
 * with Gson. getAllShoppingListData returns every row, and getFilterShoppingListData drops the
 * rows named in an exclusion list chosen from the system locale's country. getShoppingDataByAdid
 * and getAdidsByName search a catalogue rebuilt on each call, while getAppNameByAdid uses its own
 * switch table. getRecentlySearchModelByUrl pulls a product id out of a URL with a regex and
 * passes it to getSearchModelWithSkiId, which looks in the JSON list stored under "RecentListData"
 * for a record less than an hour old.
 */
package com.peldator.aliprice.Config;

import android.content.res.Resources;

import com.peldator.aliprice.Beans.SearchItemBean;
import com.peldator.aliprice.Beans.ShoppingDataBean;
import com.peldator.aliprice.R;
import com.peldator.aliprice.Utils.SPUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.apache.commons.lang3.StringUtils;

/**
 * All members are static and the class holds no fields, so calls share no state and can come in
 * any order.
 */
public class ShoppingDataManager {

    /***
     *获得所有的平台的数据
     */
    public static ArrayList<ShoppingDataBean> getAllShoppingListData(){

        // Row i of the catalogue is position i in each of the six arrays below. The loop reads all
        // six with the same index, so the arrays must keep the same length and order: a row
        // inserted into one array alone would shift every later row's name, icon and URLs onto the
        // wrong adids.
        ArrayList<ShoppingDataBean> listData = new ArrayList<>();

        //获取平台的adid列表
        final String adids[][] = {{"18","90"},{"76"},{"221"},{"100"},{"91","129","23"},{"140"},{"200"},
                {"45"},{"70"},{"71"},{"72"},{"73"},{"74"},{"75"},{"245"},{"246"},{"247"},{"248"},
                {"24","25","26","27","28","29"},{"42","43","44"},{"51","52","53"},{"22"},
                {"54"},{"58","59","60","61","62"},{"57"},{"30","31"},{"56"},{"40"},
                {"41"},{"63"},{"207"},{"211"}};

        //获取平台的名字列表
        final String appName[][] = {{"AliExpress", "Tmall AliExpress"},{"Alibaba"},{"Taobao"},{"1688"},
                {"Amazon AE","Amazon UK","Amazon US"},{"Ebay US"},{"Walmart"},{"Shopee SG"},{"Shopee ID"},{"Shopee MY"},{"Shopee PH"},
                {"Shopee TH"},{"Shopee VN"},{"Shopee TW"},{"Shopee MX"},{"Shopee CO"},{"Shopee CL"},{"Shopee BR"},
                {"Lazada SG","Lazada MY","Lazada PH","Lazada VN","Lazada TH","Lazada ID"},{"Banggood","Banggood US","Banggood EU"},
                {"Souq UAE","Souq Egypt","Souq Saudi"},{"DHgate"},{"Flipkart"},{"Daraz pk","Daraz bd","Daraz lk","Daraz np","Daraz mm"},{"Bukalapak"},
                {"GearBest RU","GearBest"},{"Snapdeal"},{"JoyBuy"},{"JD ID"},{"tokopedia"},{"11st"},{"Stylenanda"}};

        // shoppingName is the key that getAdidsByName, the Shopee loop in
        // getRecentlySearchModelByUrl and the country filter match against.
        // getFilterShoppingListData keeps its own copy of all six arrays, so an edit here has to
        // be repeated there.
        final String[] shoppingName = {"AliExpress","Alibaba","Taobao","1688","Amazon",
                "ebay","Walmart","Shopee SG","Shopee ID","Shopee MY","Shopee PH","Shopee TH","Shopee VN","Shopee TW",
                "Shopee MX","Shopee CO","Shopee CL","Shopee BR","LAZADA","Banggood","Souq","DHgate","Flipkart",
                "Daraz","Bukalapak","Gearbest","Snapdeal","JOYBUY","JD ID","Tokopedia","11st","stylenanda"};

        //获取平台的Icon列表
        final int[] shoppingIcon = {R.mipmap.icon_aliexpress,R.mipmap.icon_alibaba,R.mipmap.icon_taobao,R.mipmap.icon_1688x,R.mipmap.icon_amazon,
        R.mipmap.icon_ebay,R.mipmap.icon_walmart,R.mipmap.icon_shopee_sg,R.mipmap.icon_shopee_id,R.mipmap.icon_shopee_my,R.mipmap.icon_shopee_ph,
        R.mipmap.icon_shopee_th,R.mipmap.icon_shopee_vn,R.mipmap.icon_shopee_tw,R.mipmap.icon_shopee_tw,R.mipmap.icon_shopee_tw,R.mipmap.icon_shopee_tw,
        R.mipmap.icon_shopee_tw,R.mipmap.icon_lazada,R.mipmap.icon_banggood,R.mipmap.icon_souq,R.mipmap.icon_dhgate,R.mipmap.icon_flipkart,R.mipmap.icon_daraz,
                R.mipmap.icon_bukaplpak,R.mipmap.icon_gearbest,R.mipmap.icon_snapdeal,R.mipmap.icon_joybuy,R.mipmap.icon_jdid,R.mipmap.icon_tokopedia,R.mipmap.icon_11st,R.mipmap.icon_stylenanda};

        // Carried into the bean as appSchemeUrl. Several rows hold only "/" here, while webUrl at
        // the same index still gives a full address.
        final String shoppingUrl[] = {"aliexpress://home","enalibaba://sc-home","tbopen://m.taobao.com/tbopen/index.html","wireless1688://ma.m.1688.com",
                "amazon://co.uk.gp","/","/","shopeesg://","shopeeid://","shopeemy://","shopeeph://","shopeeth://","shopeevn://","shopeetw://","shopeemx://","shopeeco://",
                "shopeecl://","shopeebr://","lazada://sg","banggood://","souq://mobile/home","dhgate://","flipkart://","daraz://pk",
                "/","gearbest://home","snapdeal://m.snapdeal.com","/","openapp.overseas.jdmobile://","/","elevenst://http://m.11st.co.kr/page/main/home#Intent","/"};

        // Carried into the bean unchanged as webUrl, one entry per row in the same order as
        // shoppingName.
        final String webUrl[] = {"https://www.aliexpress.com","https://www.alibaba.com","https://m.intl.taobao.com/","https://m.1688.com/","https://www.amazon.com/","https://www.ebay.com/","https://www.walmart.com/",
                "https://shopee.sg","https://shopee.co.id","https://shopee.com.my","https://shopee.com.ph","https://shopee.com.th","https://shopee.com.vn","https://shopee.com.tw",
                "https://shopee.com.mx","https://shopee.com.co","https://shopee.com.cl","https://shopee.com.br","http://www.lazada.com.ph/","https://www.banggood.com","https://uae.souq.com",
                "https://www.dhgate.com","https://www.flipkart.com","https://www.daraz.com.bd","https://www.bukalapak.com","https://www.gearbest.com","https://www.snapdeal.com",
                "https://www.joybuy.com","https://www.jd.id","https://www.tokopedia.com","https://m.11st.co.kr","https://stylenandacn.com"};


        // One Gson instance serves all 32 rows, since it holds no per-row state.
        Gson gson = new Gson();
        // The bound is the literal 32, not an array length. A row added to the arrays is left out
        // until this number is raised, and any array shorter than 32 throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < 32;i++){

            String adid[] = adids[i];
            String appNames[] = appName[i];
            String shopping = shoppingName[i];
            int shoppingIconResId = shoppingIcon[i];
            String shoppingUrlArray = shoppingUrl[i];
            String webUrlArray = webUrl[i];

            // The keys must match the bean's serialized field names, because Gson fills fields by
            // name and skips unknown keys when parsing. The code reads the fields adid and
            // shoppingName directly, so those two keys cannot be renamed on their own.
            Map<String,Object> map = new HashMap<>();
            map.put("adid",adid);
            map.put("appName",appNames);
            map.put("shoppingName",shopping);
            map.put("shoppingIcon",shoppingIconResId);
            map.put("appSchemeUrl",shoppingUrlArray);
            map.put("webUrl",webUrlArray);
            // Serializing and re-parsing is how the bean gets built. For row 0 the JSON carries
            // "adid" as the array ["18","90"] and "shoppingIcon" as a number, and HashMap key
            // order makes no difference to the parse.
            String jsonObject = gson.toJson(map);
            ShoppingDataBean shoppingDataBean = (ShoppingDataBean) gson.fromJson(jsonObject, new TypeToken<ShoppingDataBean>(){}.getType());
            listData.add(shoppingDataBean);
        }

        return listData;
    }

    /***
     * 获取所有的商城平台数据，通过adid匹配
     * @param adid
     * @return
     */
    public static ShoppingDataBean getShoppingDataByAdid(String adid){

        // The whole catalogue is rebuilt on each call. break leaves only the inner loop and the
        // outer loop keeps going, so if an adid sits in more than one row, the last such row is
        // returned. The result is null when nothing matches or when adid is null.
        ShoppingDataBean shoppingDataBean = null;
        ArrayList<ShoppingDataBean> listData = getAllShoppingListData();
        for (ShoppingDataBean data : listData){

            // The comparison ignores case. For example, "90" matches the second adid of row 0, so
            // the row whose shoppingName is "AliExpress" is returned.
            for (String complareAdid : data.adid){
                if (StringUtils.equalsIgnoreCase(complareAdid,adid)){
                    shoppingDataBean = data;
                    break;
                }
            }
        }
        return shoppingDataBean;
    }

    /***
     * 获取所有的商城平台数据过滤后的数据（根据每个国家的情况进行过滤）
     * @return
     */
    public static ArrayList<ShoppingDataBean> getFilterShoppingListData(){

        // Rows are built the same way as in getAllShoppingListData, but a row is kept only when
        // its shoppingName is missing from filterAppName. These arrays have to stay identical to
        // that method's copy, because getShoppingDataByAdid and getAdidsByName read only that
        // copy.
        ArrayList<ShoppingDataBean> listData = new ArrayList<>();

        //获取平台的adid数组
        final String adids[][] = {{"18","90"},{"76"},{"221"},{"100"},{"91","129","23"},{"140"},{"200"},
                {"45"},{"70"},{"71"},{"72"},{"73"},{"74"},{"75"},{"245"},{"246"},{"247"},{"248"},
                {"24","25","26","27","28","29"},{"42","43","44"},{"51","52","53"},{"22"},
                {"54"},{"58","59","60","61","62"},{"57"},{"30","31"},{"56"},{"40"},
                {"41"},{"63"},{"207"},{"211"}};

        //获取平台的name数组
        final String appName[][] = {{"AliExpress", "Tmall AliExpress"},{"Alibaba"},{"Taobao"},{"1688"},
                {"Amazon AE","Amazon UK","Amazon US"},{"Ebay US"},{"Walmart"},{"Shopee SG"},{"Shopee ID"},{"Shopee MY"},{"Shopee PH"},
                {"Shopee TH"},{"Shopee VN"},{"Shopee TW"},{"Shopee MX"},{"Shopee CO"},{"Shopee CL"},{"Shopee BR"},
                {"Lazada SG","Lazada MY","Lazada PH","Lazada VN","Lazada TH","Lazada ID"},{"Banggood","Banggood US","Banggood EU"},
                {"Souq UAE","Souq Egypt","Souq Saudi"},{"DHgate"},{"Flipkart"},{"Daraz pk","Daraz bd","Daraz lk","Daraz np","Daraz mm"},{"Bukalapak"},
                {"GearBest RU","GearBest"},{"Snapdeal"},{"JoyBuy"},{"JD ID"},{"tokopedia"},{"11st"},{"Stylenanda"}};

        //获取平台名数组
        final String[] shoppingName = {"AliExpress","Alibaba","Taobao","1688","Amazon",
                "ebay","Walmart","Shopee SG","Shopee ID","Shopee MY","Shopee PH","Shopee TH","Shopee VN","Shopee TW",
                "Shopee MX","Shopee CO","Shopee CL","Shopee BR","LAZADA","Banggood","Souq","DHgate","Flipkart",
                "Daraz","Bukalapak","Gearbest","Snapdeal","JOYBUY","JD ID","Tokopedia","11st","stylenanda"};

        //获取平台的icon数组
        final int[] shoppingIcon = {R.mipmap.icon_aliexpress,R.mipmap.icon_alibaba,R.mipmap.icon_taobao,R.mipmap.icon_1688x,R.mipmap.icon_amazon,
                R.mipmap.icon_ebay,R.mipmap.icon_walmart,R.mipmap.icon_shopee_sg,R.mipmap.icon_shopee_id,R.mipmap.icon_shopee_my,R.mipmap.icon_shopee_ph,
                R.mipmap.icon_shopee_th,R.mipmap.icon_shopee_vn,R.mipmap.icon_shopee_tw,R.mipmap.icon_shopee_tw,R.mipmap.icon_shopee_tw,R.mipmap.icon_shopee_tw,
                R.mipmap.icon_shopee_tw,R.mipmap.icon_lazada,R.mipmap.icon_banggood,R.mipmap.icon_souq,R.mipmap.icon_dhgate,R.mipmap.icon_flipkart,R.mipmap.icon_daraz,
                R.mipmap.icon_bukaplpak,R.mipmap.icon_gearbest,R.mipmap.icon_snapdeal,R.mipmap.icon_joybuy,R.mipmap.icon_jdid,R.mipmap.icon_tokopedia,R.mipmap.icon_11st,R.mipmap.icon_stylenanda};

        final String shoppingUrl[] = {"aliexpress://home","enalibaba://sc-home","tbopen://m.taobao.com/tbopen/index.html","wireless1688://ma.m.1688.com",
                "amazon://co.uk.gp","/","/","shopeesg://","shopeeid://","shopeemy://","shopeeph://","shopeeth://","shopeevn://","shopeetw://","shopeemx://","shopeeco://",
                "shopeecl://","shopeebr://","lazada://sg","banggood://","souq://mobile/home","dhgate://","flipkart://","daraz://pk",
                "/","gearbest://home","snapdeal://m.snapdeal.com","/","openapp.overseas.jdmobile://","/","elevenst://http://m.11st.co.kr/page/main/home#Intent","/"};
        final String webUrl[] = {"https://www.aliexpress.com","https://www.alibaba.com","https://m.intl.taobao.com/","https://m.1688.com/","https://www.amazon.com/","https://www.ebay.com/","https://www.walmart.com/",
                "https://shopee.sg","https://shopee.co.id","https://shopee.com.my","https://shopee.com.ph","https://shopee.com.th","https://shopee.com.vn","https://shopee.com.tw",
                "https://shopee.com.mx","https://shopee.com.co","https://shopee.com.cl","https://shopee.com.br","http://www.lazada.com.ph/","https://www.banggood.com","https://uae.souq.com",
                "https://www.dhgate.com","https://www.flipkart.com","https://www.daraz.com.bd","https://www.bukalapak.com","https://www.gearbest.com","https://www.snapdeal.com",
                "https://www.joybuy.com","https://www.jd.id","https://www.tokopedia.com","https://m.11st.co.kr","https://stylenandacn.com"};
        Gson gson = new Gson();

        // Holds names to exclude, not names to keep. It is tested with List.contains, which is
        // case-sensitive, so each entry must spell shoppingName exactly, such as "LAZADA",
        // "JOYBUY", "Gearbest" and "stylenanda".
        ArrayList<String> filterAppName;
        // The device's two-letter country code, e.g. "US": the app's own locale carries no country
        // once a language is set. This code is what each branch below passes to
        // StringUtils.equalsIgnoreCase.
        String language_type = Resources.getSystem().getConfiguration().locale.getCountry();
        // Only the first branch whose code matches runs, and it supplies the whole exclusion list.
        // Any code not listed, including an empty country, falls to the final else. For "jp", 12
        // names are excluded, so 32 - 12 = 20 rows remain.
        if (StringUtils.equalsIgnoreCase("jp",language_type)){

            filterAppName = new ArrayList<>(Arrays.asList("Taobao","Souq","Flipkart","Daraz","Bukalapak","JD ID","Tokopedia","Snapdeal",
                    "11st","stylenanda","Gearbest","JOYBUY"));
        }else if (StringUtils.equalsIgnoreCase("kr",language_type)){

            // This list has 10 names. Unlike "jp", it keeps "11st" and "stylenanda", so 22 rows
            // remain.
            filterAppName = new ArrayList<>(Arrays.asList("Taobao","Souq","Flipkart","Daraz","Bukalapak","Snapdeal","JD ID","Tokopedia","Gearbest","JOYBUY"));
        }else if (StringUtils.equalsIgnoreCase("vn",language_type)){

            // In each Shopee-country branch from here to "br", every Shopee row except the device
            // country's own is excluded. For "vn", all Shopee rows but "Shopee VN" are dropped, 22
            // names in total, which leaves 10 rows.
            filterAppName = new ArrayList<>(Arrays.asList("Taobao","Shopee SG","Shopee ID","Shopee MY","Shopee PH","Shopee TH","Shopee TW","Shopee MX","Shopee CO","Shopee CL","Shopee BR",
                    "Souq","Flipkart","Daraz","Bukalapak","JD ID","Snapdeal","Tokopedia","11st","stylenanda","Gearbest","JOYBUY"));
        }else if (StringUtils.equalsIgnoreCase("th",language_type)){

            filterAppName = new ArrayList<>(Arrays.asList("Taobao","Shopee SG","Shopee ID","Shopee MY","Shopee PH","Shopee VN","Shopee TW","Shopee MX","Shopee CO","Shopee CL","Shopee BR",
                    "Souq","Flipkart","Daraz","Bukalapak","JD ID","Snapdeal","Tokopedia","11st","stylenanda","Gearbest","JOYBUY"));
        }else if (StringUtils.equalsIgnoreCase("id",language_type)){

            // This list leaves out "Bukalapak", "JD ID" and "Tokopedia", so those rows stay. With
            // 19 names excluded, 13 rows remain.
            filterAppName = new ArrayList<>(Arrays.asList("Taobao","Shopee SG","Shopee MY","Shopee PH","Shopee TH","Shopee VN","Shopee TW","Shopee MX","Shopee CO","Shopee CL","Shopee BR",
                    "Souq","Flipkart","Daraz","Snapdeal","11st","stylenanda","Gearbest","JOYBUY"));
        }else if (StringUtils.equalsIgnoreCase("sg",language_type)){

            // Keeps "Shopee SG" and drops the other ten Shopee rows. The rest of the list matches
            // the "vn" branch.
            filterAppName = new ArrayList<>(Arrays.asList("Taobao","Shopee ID","Shopee MY","Shopee PH","Shopee TH","Shopee VN","Shopee TW","Shopee MX","Shopee CO","Shopee CL","Shopee BR",
                   "Souq","Flipkart","Daraz","Bukalapak","JD ID","Tokopedia","Snapdeal","11st","stylenanda","Gearbest","JOYBUY"));
        }else if (StringUtils.equalsIgnoreCase("ph",language_type)){

            filterAppName = new ArrayList<>(Arrays.asList("Taobao","Shopee SG","Shopee ID","Shopee MY","Shopee TH","Shopee VN","Shopee TW","Shopee MX","Shopee CO","Shopee CL","Shopee BR",
                    "Souq","Flipkart","Daraz","Bukalapak","JD ID","Tokopedia","Snapdeal","11st","stylenanda","Gearbest","JOYBUY"));
        }else if (StringUtils.equalsIgnoreCase("tw",language_type)){

            filterAppName = new ArrayList<>(Arrays.asList("Taobao","Shopee SG","Shopee ID","Shopee MY","Shopee PH","Shopee TH","Shopee VN","Shopee MX","Shopee CO","Shopee CL","Shopee BR",
                    "Souq","Flipkart","Daraz","Bukalapak","JD ID","Tokopedia","Snapdeal","11st","stylenanda","Gearbest","JOYBUY"));
        }else if (StringUtils.equalsIgnoreCase("mx",language_type)){

            filterAppName = new ArrayList<>(Arrays.asList("Taobao","Shopee SG","Shopee ID","Shopee MY","Shopee PH","Shopee TH","Shopee VN","Shopee TW","Shopee CO","Shopee CL","Shopee BR",
                    "Souq","Flipkart","Daraz","Bukalapak","JD ID","Tokopedia","Snapdeal","11st","stylenanda","Gearbest","JOYBUY"));
        }else if (StringUtils.equalsIgnoreCase("cl",language_type)){

            filterAppName = new ArrayList<>(Arrays.asList("Taobao","Shopee SG","Shopee ID","Shopee MY","Shopee PH","Shopee TH","Shopee VN","Shopee TW","Shopee MX","Shopee CO","Shopee BR",
                    "Souq","Flipkart","Daraz","Bukalapak","JD ID","Tokopedia","Snapdeal","11st","stylenanda","Gearbest","JOYBUY"));
        }else if (StringUtils.equalsIgnoreCase("co",language_type)){

            filterAppName = new ArrayList<>(Arrays.asList("Taobao","Shopee SG","Shopee ID","Shopee MY","Shopee PH","Shopee TH","Shopee VN","Shopee TW","Shopee MX","Shopee CL","Shopee BR",
                    "Souq","Flipkart","Daraz","Bukalapak","JD ID","Tokopedia","Snapdeal","11st","stylenanda","Gearbest","JOYBUY"));
        }else if (StringUtils.equalsIgnoreCase("br",language_type)){

            filterAppName = new ArrayList<>(Arrays.asList("Taobao","Shopee SG","Shopee ID","Shopee MY","Shopee PH","Shopee TH","Shopee VN","Shopee TW","Shopee MX","Shopee CO","Shopee CL",
                    "Souq","Flipkart","Daraz","Bukalapak","JD ID","Tokopedia","Snapdeal","11st","stylenanda","Gearbest","JOYBUY"));
        }else if (StringUtils.equalsIgnoreCase("in",language_type)){

            // All eleven Shopee rows and "LAZADA" are excluded, while "Flipkart" and "Snapdeal"
            // are not listed and so stay. 22 names are excluded, which leaves 10 rows.
            filterAppName = new ArrayList<>(Arrays.asList("Taobao","Shopee SG","Shopee ID","Shopee MY","Shopee PH","Shopee TH","Shopee VN","Shopee TW","Shopee MX","Shopee CO","Shopee CL","Shopee BR",
                    "LAZADA","Souq","Daraz","Bukalapak","JD ID","Tokopedia","11st","stylenanda","Gearbest","JOYBUY"));
        }else if (StringUtils.equalsIgnoreCase("ae",language_type)){

            // "Souq" is not listed here, so it stays, while "Flipkart" and "Snapdeal" are dropped.
            // 23 names are excluded, which leaves 9 rows.
            filterAppName = new ArrayList<>(Arrays.asList("Taobao","Shopee SG","Shopee ID","Shopee MY","Shopee PH","Shopee TH","Shopee VN","Shopee TW","Shopee MX","Shopee CO","Shopee CL","Shopee BR",
                    "LAZADA","Flipkart","Daraz","Bukalapak","JD ID","Tokopedia","Snapdeal","11st","stylenanda","Gearbest","JOYBUY"));
        }else if (StringUtils.equalsIgnoreCase("pk",language_type)){

            // "Daraz" and "Souq" are not listed here, so both stay. 22 names are excluded, which
            // leaves 10 rows.
            filterAppName = new ArrayList<>(Arrays.asList("Taobao","Shopee SG","Shopee ID","Shopee MY","Shopee PH","Shopee TH","Shopee VN","Shopee TW","Shopee MX","Shopee CO","Shopee CL","Shopee BR",
                    "LAZADA","Flipkart","Bukalapak","JD ID","Tokopedia","Snapdeal","11st","stylenanda","Gearbest","JOYBUY"));
        }else{

            // The default excludes 23 names. It keeps AliExpress, Alibaba, 1688, Amazon, ebay,
            // Walmart, Banggood, Souq and DHgate, 9 rows in catalogue order.
            filterAppName = new ArrayList<>(Arrays.asList("Taobao","Shopee SG","Shopee ID","Shopee MY","Shopee PH","Shopee TH","Shopee VN","Shopee TW","Shopee MX","Shopee CO","Shopee CL","Shopee BR",
                    "LAZADA","Flipkart","Daraz","Bukalapak","JD ID","Tokopedia","Snapdeal","11st","stylenanda","Gearbest","JOYBUY"));
        }

        // Uses the same fixed bound of 32 as getAllShoppingListData, so both methods cover the
        // same rows before filtering.
        for (int i = 0; i < 32;i++){

            String adid[] = adids[i];
            String appNames[] = appName[i];
            String shopping = shoppingName[i];
            int shoppingIconResId = shoppingIcon[i];
            String shoppingUrlArray = shoppingUrl[i];
            String webUrlArray = webUrl[i];

            // contains uses String.equals, so a case difference between filterAppName and
            // shoppingName means the row is not excluded.
            if (!filterAppName.contains(shopping)){

                Map<String,Object> map = new HashMap<>();
                map.put("adid",adid);
                map.put("appName",appNames);
                map.put("shoppingName",shopping);
                map.put("shoppingIcon",shoppingIconResId);
                map.put("appSchemeUrl",shoppingUrlArray);
                map.put("webUrl",webUrlArray);
                String jsonObject = gson.toJson(map);
                ShoppingDataBean shoppingDataBean = (ShoppingDataBean) gson.fromJson(jsonObject, new TypeToken<ShoppingDataBean>(){}.getType());
                listData.add(shoppingDataBean);
            }

        }

        // The result keeps catalogue order with the excluded rows removed. It is never null, and
        // it is empty only if every name is excluded.
        return listData;
    }

    /***
     * 根据名字来获取adid
     * @param name
     * @return
     */
    public static ArrayList<String> getAdidsByName(String name){

        // Adds the adids of every row whose shoppingName equals name ignoring case, in array
        // order. "amazon" gives ["91","129","23"] and "shopee sg" gives ["45"]. A bare "shopee",
        // an unknown name or null gives an empty list, not null.
        ArrayList<ShoppingDataBean> listData = getAllShoppingListData();
        ArrayList<String> adids = new ArrayList<>();
        for (ShoppingDataBean item : listData){

            if (StringUtils.equalsIgnoreCase(item.shoppingName,name)){
                adids.addAll(Arrays.asList(item.adid));
            }
        }
        return adids;
    }

    /***
     * 通过id来获取appName
     * @param adid
     * @return
     */
    public static String getAppNameByAdid(String adid){
        // A null adid throws NullPointerException from the String switch, and an unlisted adid
        // gives "". The cases include "208", "77" and "210", which have no row in the platform
        // table. Several names differ from shoppingName in case only, e.g. "Lazada" against
        // "LAZADA" and "Ebay" against "ebay"; getAdidsByName compares ignoring case.
        String appName = "";
        switch (adid){

            // Matching here is exact and case-sensitive, unlike the catalogue lookups, and the
            // returned names are written independently of appName and shoppingName.
            case "18":
                appName = "AliExpress";
                break;
            case "90":
                appName = "AliExpress";
                break;
            case "76":
                appName = "Alibaba";
                break;
            case "221":
                appName = "Taobao";
                break;
            case "100":
                appName = "1688";
                break;
            case "23":
                appName = "Amazon";
                break;
            case "91":
                appName = "Amazon";
                break;
            case "129":
                appName = "Amazon";
                break;
            case "140":
                appName = "Ebay";
                break;
            case "200":
                appName = "Walmart";
                break;
            case "45":
                appName = "Shopee SG";
                break;
            case "70":
                appName = "Shopee ID";
                break;
            case "71":
                appName = "Shopee MY";
                break;
            case "72":
                appName = "Shopee PH";
                break;
            case "73":
                appName = "Shopee TH";
                break;
            case "74":
                appName = "Shopee VN";
                break;
            case "75":
                appName = "Shopee TW";
                break;
            case "245":
                appName = "Shopee MX";
                break;
            case "246":
                appName = "Shopee CO";
                break;
            case "247":
                appName = "Shopee CL";
                break;
            case "248":
                appName = "Shopee BR";
                break;
            case "24":
                appName = "Lazada";
                break;
            case "25":
                appName = "Lazada";
                break;
            case "26":
                appName = "Lazada";
                break;
            case "27":
                appName = "Lazada";
                break;
            case "28":
                appName = "Lazada";
                break;
            case "29":
                appName = "Lazada";
                break;
            case "30":
                appName = "GearBest";
                break;
            case "31":
                appName = "GearBest";
                break;
            case "42":
                appName = "Banggood";
                break;
            case "43":
                appName = "Banggood";
                break;
            case "44":
                appName = "Banggood";
                break;
            case "51":
                appName = "Souq";
                break;
            case "52":
                appName = "Souq";
                break;
            case "53":
                appName = "Souq";
                break;
            case "54":
                appName = "Flipkart";
                break;
            case "58":
                appName = "Daraz";
                break;
            case "59":
                appName = "Daraz";
                break;
            case "60":
                appName = "Daraz";
                break;
            case "61":
                appName = "Daraz";
                break;
            case "62":
                appName = "Daraz";
                break;
            case "22":
                appName = "DHgate";
                break;
            case "63":
                appName = "tokopedia";
                break;
            case "57":
                appName = "Bukalapak";
                break;
            case "40":
                appName = "JoyBuy";
                break;
            case "41":
                appName = "JD ID";
                break;
            case "208":
                appName = "Auction";
                break;
            case "77":
                appName = "Etsy";
                break;
            case "210":
                appName = "Kurly";
                break;
            case "56":
                appName = "Snapdeal";
                break;
            case "207":
                appName = "11st";
                break;
            case "211":
                appName = "Stylenanda";
                break;
            // Any other string leaves appName at its initial "".
            default:
                break;
        }


        return appName;
    }

    /***
     * 根据商品url解析出sku_id和平台，再查找最近的搜索记录
     * @param url
     * @return
     */
    public static SearchItemBean getRecentlySearchModelByUrl(String url){

        // Returns null when StringUtils.isNotEmpty rejects the url, when no branch test passes, or when the chosen
        // branch finds no id. Branches are tried in the order written, and the first one that
        // StringUtils.contains accepts decides. A URL passing both the "aliexpress" test and a later one is
        // handled as AliExpress.
        if (StringUtils.isNotEmpty(url)){

            String sku_id;
            String app_name;
            // The regex needs at least one digit before ".html", and splitting that match on "."
            // always puts the digits first. So the first find always yields an id. For
            // "item/1005001234.html" the id is "1005001234". The name "aliexpress" later matches
            // "AliExpress", which gives adids "18" and "90".
            if (StringUtils.contains(url,"aliexpress")){

                //做aliexpress的正则匹配
                String regStr = "([0-9]+)\\.html";
                Pattern pattern = Pattern.compile(regStr);
                Matcher matcher = pattern.matcher(url);
                String id = null;
                while (matcher.find()){

                    String urlKey = matcher.group();
                    String[] arr = urlKey.split("\\.");

                    if (arr.length > 0){

                        id = arr[0];
                        break;
                    }
                }

                if (id != null){

                    app_name = "aliexpress";
                    sku_id = id;
                }else{

                    return null;
                }
            }else if (StringUtils.contains(url,"lazada")){

                // The match always starts with "i", so indexOf("i") is 0 and the id is the text
                // between it and "-s". For "-i12345-s67890.html" the id is "12345". "lazada" then
                // matches "LAZADA" ignoring case, which gives the six adids "24" to "29".
                String regex = "i([0-9]+)-s[0-9]+\\.html";
                Pattern pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(url);
                String id = "";
                while (matcher.find()){
                    String mather = matcher.group();
                    int iIndex = mather.indexOf("i");
                    int sIndex = mather.indexOf("-s");
                    String code = mather.substring(iIndex + 1,sIndex);
                    if (StringUtils.isNotEmpty(code)){
                        id = code;
                        break;
                    }
                }

                if (StringUtils.isNotEmpty(id)){

                    return getSearchModelWithSkiId(id,"lazada");
                }else{

                    return null;
                }
            }else if (StringUtils.contains(url,"shopee")){

                // For a match such as "/111/222", splitting on "/" gives ["", "111", "222"], and
                // the last piece, "222", becomes the id.
                String regStr = "\\/[0-9]+\\/([0-9]+)";
                Pattern pattern = Pattern.compile(regStr);
                Matcher matcher = pattern.matcher(url);
                String id = null;
                while (matcher.find()){

                    String match = matcher.group();
                    String[] array = match.split("/");
                    if (array.length > 0){
                        id = array[array.length - 1];
                        break;
                    }
                }

                if (id != null){

                    // No single Shopee row is known from the URL. Each row whose name starts with
                    // "shopee" is tried in catalogue order, from "Shopee SG" through "Shopee BR",
                    // and the first one with a fresh record wins.
                    for (ShoppingDataBean data : getAllShoppingListData()){
                        if (StringUtils.startsWithIgnoreCase(data.shoppingName,"shopee")){
                            SearchItemBean shopeeItem = getSearchModelWithSkiId(id,data.shoppingName);
                            if (shopeeItem != null){
                                return shopeeItem;
                            }
                        }
                    }
                    // Reached when none of the Shopee rows has a fresh record for this id.
                    return null;
                }else{

                    return null;
                }
            }else if (StringUtils.contains(url,"ebay")){

                // For a match such as "-/123456", splitting on "-/" gives ["", "123456"], and the
                // last piece becomes the id.
                String regStr = "\\-\\/([0-9]+)";
                Pattern pattern = Pattern.compile(regStr);
                Matcher matcher = pattern.matcher(url);
                String id = null;
                while (matcher.find()){

                    String match = matcher.group();
                    String[] array = match.split("-/");
                    if (array.length > 0){
                        id = array[array.length - 1];
                        break;
                    }
                }

                if (id != null){

                    sku_id = id;
                    app_name = "ebay";
                }else{

                    return null;
                }
            }else if (StringUtils.contains(url,"daraz")){

                // Extracts the id the same way as the "lazada" branch. The name "daraz" matches
                // "Daraz", which gives adids "58" to "62".
                String regex = "i([0-9]+)-s[0-9]+\\.html";
                Pattern pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(url);
                String id = "";
                while (matcher.find()){
                    String mather = matcher.group();
                    int iIndex = mather.indexOf("i");
                    int sIndex = mather.indexOf("-s");
                    String code = mather.substring(iIndex + 1,sIndex);
                    if (StringUtils.isNotEmpty(code)){
                        id = code;
                        break;
                    }
                }

                if (StringUtils.isNotEmpty(id)){

                    return getSearchModelWithSkiId(id,"daraz");
                }else{

                    return null;
                }
            }else if (StringUtils.contains(url,"1688")){

                // The id is the text between "id=" and ".html". For "offer?id=556.html" it is
                // "556", which is looked up under adid "100". This test comes before the "alibaba"
                // one, so a URL containing both strings is handled here.
                String regex = "offer\\?id=([0-9]+)\\.html";
                Pattern pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(url);
                String id = "";
                while (matcher.find()){
                    String mather = matcher.group();
                    int iIndex = mather.indexOf("id=");
                    int sIndex = mather.indexOf(".html");
                    String code = mather.substring(iIndex + "id=".length(),sIndex);
                    if (StringUtils.isNotEmpty(code)){
                        id = code;
                        break;
                    }
                }

                if (StringUtils.isNotEmpty(id)){

                    return getSearchModelWithSkiId(id,"1688");
                }else{

                    return null;
                }
            }else if (StringUtils.contains(url,"alibaba")){

                // The match starts with a digit run followed by "/", and array[0] keeps that run.
                // For "987/widget-a.html" the id is "987".
                String regStr = "(\\d+)\\/([\\w|\\-]+).html";
                Pattern pattern = Pattern.compile(regStr);
                Matcher matcher = pattern.matcher(url);
                String id = null;
                while (matcher.find()){

                    String res = matcher.group();
                    String array[] = res.split("/");
                    if (array.length > 0){
                        id = array[0];
                        break;
                    }
                }

                if (id != null){

                    app_name = "alibaba";
                    sku_id = id;
                }else{

                    return null;
                }
            }else if (StringUtils.contains(url,"amazon")){

                // For a match such as "Some-Item/dp/B01ABCDEF2", splitting on "dp/" gives
                // ["Some-Item/", "B01ABCDEF2"], and the last piece becomes the id. The name
                // "amazon" then gives the adids "91", "129" and "23".
                String regStr = "([\\w+|-]*\\/dp|gp\\/product)\\/([0-9A-Z]+)";
                Pattern pattern = Pattern.compile(regStr);
                Matcher matcher = pattern.matcher(url);
                String id = null;
                while (matcher.find()){
                    String code = matcher.group();
                    String array[] = code.split("dp/");
                    if (array.length > 0){
                        id = array[array.length - 1];
                        break;
                    }
                }

                if (id != null){

                    app_name = "amazon";
                    sku_id = id;
                }else{

                    return null;
                }
            }else{

                // A non-empty URL that passes none of the tests names no catalogue platform, so
                // there is nothing to look up.
                return null;
            }

            // This is reached only from the aliexpress, ebay, alibaba and amazon branches,
            // each of which assigns both sku_id and app_name. Java's definite-assignment rule
            // needs every other path to return before this line, so a new branch must either set
            // both variables or return.
            return getSearchModelWithSkiId(sku_id,app_name);

        }else {

            return null;
        }
    }


    /**
     * 根据平台和skuid去查找我们本地的校验数据
     * @param sku_id
     * @return
     */
    public static SearchItemBean getSearchModelWithSkiId(String sku_id,String app_name){

        // The record list is read from the "RecentListData" key, with "" as the default. When
        // StringUtils.isNotEmpty rejects the string, nothing is parsed and null is returned. An app_name that
        // matches no row gives no adids and also ends in null.
        ArrayList<String> adids = getAdidsByName(app_name);
        // Starts empty and is replaced by the parsed list only when a stored string exists.
        ArrayList<SearchItemBean> listArray = new ArrayList<>();
        String resJsonStr = (String) SPUtils.get("RecentListData","");
        SearchItemBean searchItemBean;
        Gson gson = new Gson();

        if (StringUtils.isNotEmpty(resJsonStr)){

            // The stored string must be a JSON array of SearchItemBean, and the cast relies on
            // Gson building an ArrayList for that TypeToken.
            listArray = (ArrayList<SearchItemBean>) gson.fromJson(resJsonStr, new TypeToken<ArrayList<SearchItemBean>>(){}.getType());
            // The outer loop runs over adids in catalogue order and the inner loop over records in
            // stored order. So the earliest adid with a fresh match wins, and among duplicates the
            // first stored record wins. A stale match does not end the scan.
            for (String adid : adids){

                for (SearchItemBean searchItem : listArray){

                    if (StringUtils.equalsIgnoreCase(sku_id,searchItem.sku_id) && StringUtils.equalsIgnoreCase(adid,searchItem.adid)){
                        // Dividing by 1000 gives epoch seconds, so localUpdateTime must also be
                        // stored in seconds. With currentTime 10000, a record at 7000 is 3000
                        // seconds old, under the limit of 3600, and is returned. A record at 6000
                        // is 4000 seconds old and is skipped.
                        Long currentTime = System.currentTimeMillis()/1000;
                        //判断时间是否在一小时内
                        if (currentTime - searchItem.localUpdateTime < 60 * 60){

                            searchItemBean = searchItem;
                            return searchItemBean;
                        }
                    }
                }
            }
        }

        // Reached when nothing is stored, no adid is known for app_name, or every matching record
        // is an hour old or older.
        return null;
    }
}
