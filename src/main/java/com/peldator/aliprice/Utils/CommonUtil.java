/*
 * Classifies pasted share text with regular expressions. It detects product-page URLs, pulls out
 * the first http(s) link and the text in front of it, checks email syntax, and finds 1688 offer
 * links. Every method compiles its pattern on each call and uses find(), except isEmail, which
 * must match the whole string.
 */
package com.peldator.aliprice.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class CommonUtil {

    /**
     * Returns true as soon as any of the four patterns is found anywhere in the text. The patterns
     * cover an aliexpress path, a lazada path, a 1688 .html page with a secret parameter, and a
     * 1688 .htm page with an offerId.
     */
    public static boolean judgeSearchByUrl(String shareContent) {
        boolean isSearchByUrl = false;
        List<String> mPatternStringArray = new ArrayList<>();
        mPatternStringArray.add("((http[s]?:)?//)?[a-zA-Z].aliexpress.com\\/[_a-zA-Z0-9]+");
        mPatternStringArray.add("((http[s]?:)?//)?[a-zA-Z]\\.lazada.[a-zA-Z]+(.[a-zA-Z]+)?\\/[\\w|.]+");
        mPatternStringArray.add("(((http[s]?:)?//)?[a-zA-Z]+.1688.com\\/[A-Za-z]+\\.html)\\?secret=([0-9a-zA-Z]+)");
        mPatternStringArray.add("((http[s]?:)?//)?([A-Za-z]+).[A-Za-z]+.1688.com/[a-zA-Z]+\\/[a-zA-Z]+.htm\\?offerId=[0-9a-zA-Z]+");

        for (String patternString : mPatternStringArray) {
            Pattern p = Pattern.compile(patternString);
            Matcher m = p.matcher(shareContent);
            if (m.find()){
                isSearchByUrl = true;
                break;
            }
        }
        return isSearchByUrl;
    }

    public static boolean judgeShareContent(String string) {
        boolean isShareContent = false;
        String patternString = "(http[s]{0,1})://[^\\s]*";
        Pattern p = Pattern.compile(patternString);
        Matcher m = p.matcher(string);
        if (m.find()){
            isShareContent = true;
        }
        return isShareContent;
    }


    /**
     * 调用此方法输入所要查找的网址
     */
    public static String getShareContentUrlString(String text) {
        String urlString = "";
        String patternString = "(http[s]{0,1})://[^\\s]*";
        Pattern p = Pattern.compile(patternString);
        Matcher m = p.matcher(text);
        if (m.find()){
            urlString = m.group();
        }
        return urlString;
    }

    public static String getShareContentTitle(String text) {
        String title = "";
        String patternString = "(http[s]{0,1})://[^\\s]*";
        Pattern p = Pattern.compile(patternString);
        Matcher m = p.matcher(text);
        if (m.find()){
            title = text;
            String urlString = m.group();
            if (!StringUtils.isEmpty(text) && urlString != null) {
                if (urlString.isEmpty()){
                    title = "";
                }else {
                    // Looks up the matched URL's first occurrence, which is the same position
                    // find() reported, so the prefix ends right before the link.
                    int index = text.indexOf(urlString);
                    if (index != -1) {
                        title = text.substring(0, index);
                    }
                }
            }
        }
        return title;
    }

    public static boolean isEmail(String email){
        String pattern = "^[a-zA-Z0-9_.-]+@[a-zA-Z0-9-]+(.[a-zA-Z0-9-]+)*.[a-zA-Z0-9]{2,6}$";
        // Pattern.matches requires the whole input to match; a null email throws.
        boolean isMatch = Pattern.matches(pattern, email);
        return isMatch;
    }

    /**
     * 如果不含有url,返回空字符串
     */
    public static String get1688URL(String url){
        String urlString = "";
        String patternString = "(wireless1688://)?([A-Za-z]+).[A-Za-z]+.1688.com\\/offer\\?id=([0-9a-zA-Z]+)";
        Pattern p = Pattern.compile(patternString);
        Matcher m = p.matcher(url);
        if (m.find()){
            urlString = m.group();
        }
        return urlString;
    }
}
