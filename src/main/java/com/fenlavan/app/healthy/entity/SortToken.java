/*
 * Holds three spelling forms of one name, each starting as empty text.
 */
package com.fenlavan.app.healthy.entity;

public class SortToken {
    // 简拼
    public String simpleSpell = "";
    // 全拼
    public String wholeSpell = "";
    // 汉字
    public String chName = "";

}
