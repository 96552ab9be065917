/*
 * Holds one public, mutable static string with a base service URL.
 */
package com.zenlenix.utils;

public class Constants {
    public static String mapUrl="http://203.0.113.10/nbss/rest/services/goa/";
}
