/*
 * Builds two request URLs for a seller's store search from a free-text query; both trim the query
 * the same way and percent-encode it with encode.
 */
package com.peldator.aliprice.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CrawlHttp {
	/**
	 * When the query has three or more space-separated words, only the last three are kept, in
	 * reverse order with a trailing space. For example, "a b c d" becomes "d c b ", encoded as
	 * "d%20c%20b%20"; shorter queries pass unchanged.
	 */
	public static String url(long sellerAdminSeq, String query){
		String url;
		String[] pieces = query.split(" ");
		StringBuffer query_buffer = new StringBuffer();
		if (pieces.length >= 3){
			int pieces_length = pieces.length - 1;
			for (int i = pieces_length, j = 0; i >= 0; i--) {
				query_buffer.append(pieces[i]);
				query_buffer.append(" ");
				if (j == 2) break;
				j += 1;
			}
			query = query_buffer.toString();
		}
		url = "https://m.aliexpress.com/storesearch/list/"+encode(query)+".html?sellerAdminSeq="+sellerAdminSeq+"&searchType=storeSearch& ="+encode(query);
		return url;
	}
	public static String headUrl(long sellerAdminSeq, String query){
		String url;
		String[] pieces = query.split(" ");
		StringBuffer query_buffer = new StringBuffer();
		if (pieces.length >= 3){
			int pieces_length = pieces.length - 1;
			for (int i = pieces_length, j = 0; i >= 0; i--) {
				query_buffer.append(pieces[i]);
				query_buffer.append(" ");
				if (j == 2) break;
				j += 1;
			}
			query = query_buffer.toString();
		}
		url = "https://m.aliexpress.com/api/search/products/"+encode(query)+"/items?" +
				"sellerAdminSeq="+sellerAdminSeq+
				"&searchType=storeSearch&infiniteScroll=true&start=0&shipToCountry=US&__amp_source_origin=https%3A%2F%2Fm.aliexpress.com";
		return url;
	}

	/**
	 * URLEncoder writes spaces as "+", which is replaced here by "%20". A literal "+" in the input
	 * is already encoded as "%2B", so the replacement leaves it alone. UTF-8 is always supported,
	 * so the exception branch is not reached.
	 */
	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
