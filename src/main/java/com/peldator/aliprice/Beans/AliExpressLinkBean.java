/*
 * Models a nested link response through four levels of inner classes ending in a list of
 * Promotion_linkBean. A link is read by walking the chain
 * aliexpress_affiliate_link_generate_response.resp_result.result.promotion_links.promotion_link.
 * Nothing here checks for null at any level, so callers must check each step.
 */
package com.peldator.aliprice.Beans;

import java.util.ArrayList;

public class AliExpressLinkBean {
    public link_generate_response_class aliexpress_affiliate_link_generate_response;

    public AliExpressLinkBean(link_generate_response_class aliexpress_affiliate_link_generate_response) {
        this.aliexpress_affiliate_link_generate_response = aliexpress_affiliate_link_generate_response;
    }

    /**
     * This and the other nested classes are non-static inner classes, so building one with its
     * constructor needs an enclosing instance, as in outer.new
     * link_generate_response_class(result, id).
     */
    public class link_generate_response_class {
        public resp_result_class resp_result;
        public String request_id;

        public link_generate_response_class(resp_result_class resp_result, String request_id) {
            this.resp_result = resp_result;
            this.request_id = request_id;
        }
    }

    public class resp_result_class {
        public int resp_code;
        public String resp_msg;
        public result_class result;

        public resp_result_class(int resp_code, String resp_msg, result_class result) {
            this.resp_code = resp_code;
            this.resp_msg = resp_msg;
            this.result = result;
        }
    }

    public class result_class {
        public promotion_links_class promotion_links;
        /**
         * This is kept separately from the size of promotion_link, and nothing in these classes
         * keeps the two equal.
         */
        public int total_result_count;
        public String tracking_id;

        public result_class(promotion_links_class promotion_links, int total_result_count, String tracking_id) {
            this.promotion_links = promotion_links;
            this.total_result_count = total_result_count;
            this.tracking_id = tracking_id;
        }
    }

    public class promotion_links_class {
        public ArrayList<Promotion_linkBean> promotion_link;

        public promotion_links_class(ArrayList<Promotion_linkBean> promotion_link) {
            this.promotion_link = promotion_link;
        }
    }


}
