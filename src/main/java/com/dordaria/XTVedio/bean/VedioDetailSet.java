package com.dordaria.XTVedio.bean;

/**
 * One episode of VedioDetailBean.sectionList. Nothing reads its members, so it carries no data.
 */
public class VedioDetailSet {
}
