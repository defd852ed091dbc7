/*
 * Carries one row of the download manager: either a task known by its url and image url, or a
 * downloaded file with its path, file name and size. Equality and hashing use only the url, so two
 * beans for the same url count as one in sets and in contains checks.
 */
package com.example.cydyb.main.my.bean;

import android.graphics.drawable.Drawable;

/** A download (type 1, by url) or a downloaded APK (type 2, by its file). */
public class DownloadManagerBean {
    private String name;
    private Drawable icon;
    private String packageName;
    private String url;
    private int type;
    private String img_url;
    private String path;
    private String fileName;
    private double size;

    public DownloadManagerBean(String name, Drawable icon, String packageName, int type, String url, String img_url) {
        this.name = name;
        this.icon = icon;
        this.packageName = packageName;
        this.type = type;
        this.url = url;
        this.img_url = img_url;
    }

    /**
     * Leaves img_url null, while the other constructor leaves path, fileName and size at null or
     * zero.
     */
    public DownloadManagerBean(String name, Drawable icon, String packageName, String url, int type, String path,
                               String fileName, double size) {
        this.name = name;
        this.icon = icon;
        this.packageName = packageName;
        this.url = url;
        this.type = type;
        this.path = path;
        this.fileName = fileName;
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getPath() {
        return path;
    }

    public double getSize() {
        return size;
    }

    @Override
    public boolean equals(Object o) {
        // String.valueOf turns a null url into "null", so two beans without a url are equal and
        // hash alike.
        return o instanceof DownloadManagerBean && String.valueOf(url).equals(String.valueOf(((DownloadManagerBean) o).url));
    }

    @Override
    public int hashCode() {
        return String.valueOf(url).hashCode();
    }
}
