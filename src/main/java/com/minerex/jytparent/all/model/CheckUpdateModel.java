/*
 * Carries the server's answer to an update check: latest version, whether to install
 * automatically, download address, description text and an integer result code. The three leading
 * fields and resultcode are package-private, description is private, and all of them are plain
 * accessors.
 */
package com.minerex.jytparent.all.model;

/**
 * 检查服务器更新
 */
public class CheckUpdateModel {

    String newversion;//服务器最新版本
    /**
     * Held as text rather than boolean; the values it may take are not defined here.
     */
    String isinstall;//是否自动安装
    String downloadaddr;//下载地址


    //版本描述
    private String description;

    /**
     * Defaults to 0 when setResultcode is never called.
     */
    int resultcode;


    public String getNewversion() {
        return newversion;
    }

    public void setNewversion(String newversion) {
        this.newversion = newversion;
    }


    public String getIsinstall() {
        return isinstall;
    }

    public void setIsinstall(String isinstall) {
        this.isinstall = isinstall;
    }


    public String getDownloadaddr() {
        return downloadaddr;
    }

    public void setDownloadaddr(String downloadaddr) {
        this.downloadaddr = downloadaddr;
    }

    public int getResultcode() {
        return resultcode;
    }

    public void setResultcode(int resultcode) {
        this.resultcode = resultcode;
    }

    //获取描述
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

}
