// Backend replacement: a stand-in for the app's backend, which no machine here reaches.
// The app's table of shop sites (adid -> name, grouped in rows as in Config/ShoppingDataManager)
// and the parsing of shop links into (site row, product key).
package backend;

import java.net.URI;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Sites {

    /** One row of the app's site table: the adids it lists and the host words its links carry. */
    static final class Row {
        final String name;
        final int[] adids;
        final String[] hosts;

        Row(String name, int[] adids, String... hosts) {
            this.name = name;
            this.adids = adids;
            this.hosts = hosts;
        }

        boolean has(int adid) {
            for (int a : adids) if (a == adid) return true;
            return false;
        }
    }

    static final Row[] ROWS = {
        new Row("AliExpress", new int[]{18, 90}, "aliexpress"),
        new Row("Alibaba", new int[]{76}, "alibaba"),
        new Row("Taobao", new int[]{221}, "taobao", "tmall"),
        new Row("1688", new int[]{100}, "1688"),
        new Row("Amazon", new int[]{91, 129, 23}, "amazon"),
        new Row("ebay", new int[]{140}, "ebay"),
        new Row("Walmart", new int[]{200}, "walmart"),
        new Row("Shopee SG", new int[]{45}, "shopee.sg"),
        new Row("Shopee ID", new int[]{70}, "shopee.co.id"),
        new Row("Shopee MY", new int[]{71}, "shopee.com.my"),
        new Row("Shopee PH", new int[]{72}, "shopee.ph", "shopee.com.ph"),
        new Row("Shopee TH", new int[]{73}, "shopee.co.th", "shopee.com.th"),
        new Row("Shopee VN", new int[]{74}, "shopee.vn", "shopee.com.vn"),
        new Row("Shopee TW", new int[]{75}, "shopee.tw", "shopee.com.tw"),
        new Row("Shopee MX", new int[]{245}, "shopee.com.mx"),
        new Row("Shopee CO", new int[]{246}, "shopee.com.co"),
        new Row("Shopee CL", new int[]{247}, "shopee.cl", "shopee.com.cl"),
        new Row("Shopee BR", new int[]{248}, "shopee.com.br"),
        new Row("LAZADA", new int[]{24, 25, 26, 27, 28, 29}, "lazada"),
        new Row("Banggood", new int[]{42, 43, 44, 95}, "banggood"),
        new Row("Souq", new int[]{51, 52, 53}, "souq"),
        new Row("DHgate", new int[]{22}, "dhgate"),
        new Row("Flipkart", new int[]{54}, "flipkart"),
        new Row("Daraz", new int[]{58, 59, 60, 61, 62}, "daraz", "shop.com.mm"),
        new Row("Bukalapak", new int[]{57}, "bukalapak"),
        new Row("Gearbest", new int[]{30, 31, 82}, "gearbest"),
        new Row("Snapdeal", new int[]{56}, "snapdeal"),
        new Row("JOYBUY", new int[]{40}, "joybuy"),
        new Row("JD ID", new int[]{41}, "jd.id"),
        new Row("Tokopedia", new int[]{63}, "tokopedia"),
        new Row("11st", new int[]{207}, "11st"),
        new Row("stylenanda", new int[]{211}, "stylenanda"),
    };

    /** Names per adid, as the app's appName table gives them (82 and 95 are the Kotlin drawers' ids). */
    static final Map<Integer, String> NAMES = new LinkedHashMap<>();

    static {
        String[] names = {
            "18", "AliExpress", "90", "Tmall AliExpress", "76", "Alibaba", "221", "Taobao", "100", "1688",
            "91", "Amazon AE", "129", "Amazon UK", "23", "Amazon US", "140", "Ebay US", "200", "Walmart",
            "45", "Shopee SG", "70", "Shopee ID", "71", "Shopee MY", "72", "Shopee PH", "73", "Shopee TH",
            "74", "Shopee VN", "75", "Shopee TW", "245", "Shopee MX", "246", "Shopee CO", "247", "Shopee CL",
            "248", "Shopee BR", "24", "Lazada SG", "25", "Lazada MY", "26", "Lazada PH", "27", "Lazada VN",
            "28", "Lazada TH", "29", "Lazada ID", "42", "Banggood", "43", "Banggood US", "44", "Banggood EU",
            "95", "Banggood", "51", "Souq UAE", "52", "Souq Egypt", "53", "Souq Saudi", "22", "DHgate",
            "54", "Flipkart", "58", "Daraz pk", "59", "Daraz bd", "60", "Daraz lk", "61", "Daraz np",
            "62", "Daraz mm", "57", "Bukalapak", "30", "GearBest RU", "31", "GearBest", "82", "GearBest",
            "56", "Snapdeal", "40", "JoyBuy", "41", "JD ID", "63", "tokopedia", "207", "11st", "211", "Stylenanda",
        };
        for (int i = 0; i < names.length; i += 2) NAMES.put(Integer.parseInt(names[i]), names[i + 1]);
    }

    /** Image search site names of the Java client (website parameter) -> a site row. */
    static Row rowByWebsite(String website) {
        switch (website == null ? "" : website) {
            case "aliexpress": return ROWS[0];
            case "taobao_lite": return ROWS[2];
            case "1688_lite2": return ROWS[3];
            case "ebay": return ROWS[5];
            case "shopee": return ROWS[7];
            default: return null;
        }
    }

    static String name(int adid) {
        String n = NAMES.get(adid);
        return n == null ? "Shop " + adid : n;
    }

    static Row row(int adid) {
        for (Row r : ROWS) if (r.has(adid)) return r;
        return null;
    }

    static Row rowByHost(String host) {
        host = host.toLowerCase();
        for (Row r : ROWS) for (String h : r.hosts) if (host.contains(h)) return r;
        return null;
    }

    /** A site filter id names its row: "18" takes AliExpress and Tmall AliExpress, "24" every Lazada country. */
    static boolean matches(int filterId, int adid) {
        if (filterId == adid) return true;
        Row r = row(filterId);
        return r != null && r.has(adid);
    }

    /** Header group of the Java same-items screen: all Shopee countries under 45, all Lazada under 24. */
    static int sameGroup(int adid) {
        if (adid == 45 || (adid >= 70 && adid <= 75) || (adid >= 245 && adid <= 248)) return 45;
        if (adid >= 24 && adid <= 29) return 24;
        return adid;
    }

    private static final Pattern[] KEYS = {
        Pattern.compile("/(?:dp|gp/product)/([0-9A-Z]{10})"),         // amazon
        Pattern.compile("i(\\d+)-s\\d+\\.html"),                      // lazada, daraz
        Pattern.compile("/product/\\d+/(\\d+)"),                      // shopee
        Pattern.compile("-i\\.\\d+\\.(\\d+)"),                        // shopee, name form
        Pattern.compile("-/(\\d+)"),                                  // ebay, old form
        Pattern.compile("/itm/(?:[^/?]+/)?(\\d+)"),                   // ebay
        Pattern.compile("offer(?:/|\\?id=)(\\d+)"),                   // 1688
        Pattern.compile("[?&](?:id|offerId)=(\\d+)"),                 // taobao, tmall, 1688 app
        Pattern.compile("_(\\d+)\\.html"),                            // alibaba
        Pattern.compile("-p-(\\d+)\\.html"),                          // banggood
        Pattern.compile("(\\d+)\\.html"),                             // aliexpress, dhgate, gearbest
    };

    /** The product key a link names on its site: the item id, or the ASIN for Amazon. Null if none. */
    static String key(String url) {
        for (Pattern p : KEYS) {
            Matcher m = p.matcher(url);
            if (m.find()) return m.group(1);
        }
        Matcher m = Pattern.compile("(\\d{6,})").matcher(url);
        String last = null;
        while (m.find()) last = m.group(1);
        return last;
    }

    /**
     * Brings a keyword into https://HOST/PATH form. A local address of this server
     * (http://127.0.0.1:PORT/HOST/PATH) is turned back into the address the app named.
     */
    static URI normalise(String s) {
        s = s.trim();
        Matcher m = Pattern.compile("https?://[^\\s]+").matcher(s);
        if (m.find()) s = m.group();
        else if (!s.contains("/") || s.contains(" ")) return null;
        else s = "https://" + s;
        try {
            URI u = URI.create(s.replace(" ", "%20"));
            String host = u.getHost() == null ? "" : u.getHost();
            if (host.equals("127.0.0.1") || host.equals("localhost")) {
                String rest = u.getRawPath() + (u.getRawQuery() == null ? "" : "?" + u.getRawQuery());
                if (rest.length() < 2) return null;
                u = URI.create("https:/" + rest);
            }
            return u.getHost() == null ? null : u;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
