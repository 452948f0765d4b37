package com.FensaLio.WebServices.BSWebService;

/**
 * Small helpers for building the payment request.
 */
public class ServiceUtility {

    /**
     * Gives "" for null.
     */
    public static String chkNull(String pData) {
        return pData == null ? "" : pData;
    }

    /**
     * Gives "paramKey=paramValue&"; the caller encodes the value where needed.
     */
    public static String addToPostParams(String paramKey, String paramValue) {
        return paramKey + "=" + paramValue + "&";
    }
}
