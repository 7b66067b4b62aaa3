/*
 * Declares no members; ResponseResult holds one as its page info.
 */
package com.dordaria.XTVedio.utils.http;

public class PageInfo {
}
