/*
 * Mutable holder for one news article: id, title, unit, long and short descriptions, comment and
 * like counts, author id, date and a liked flag. Counts are ints starting at 0 and the flag starts
 * false. The short description is reached only through the newsDetails accessors, not through
 * accessors named after the field.
 */
package com.example.administrator.tiaojiezaixian.model;

public class NewsBean {
    private String id;
    private String articletitle;
    private String newsUnit;
    private String description;
    /**
     * Read and written only through getNewsDetails and setNewsDetails.
     */
    private String simpleDesc;
    private int commentnums;
    private String clientid;
    private String articledatetime;
    private int likenums;
    /**
     * Independent of likenums: setClickLiked leaves the count unchanged, so code that toggles a
     * like must update both.
     */
    private boolean clickLiked;

    public boolean isClickLiked() {
        return clickLiked;
    }

    public void setClickLiked(boolean clickLiked) {
        this.clickLiked = clickLiked;
    }

    /**
     * Returns simpleDesc, not description; getDescription returns the other field.
     */
    public String getNewsDetails() {
        return simpleDesc;
    }

    public void setNewsDetails(String newsDetails) {
        this.simpleDesc = newsDetails;
    }

    public int getLikenums() {
        return likenums;
    }

    /**
     * Stores any int with no check, so the count can go below 0 if callers decrement past it.
     */
    public void setLikenums(int likenums) {
        this.likenums = likenums;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getArticletitle() {
        return articletitle;
    }

    public void setArticletitle(String articletitle) {
        this.articletitle = articletitle;
    }

    public String getNewsUnit() {
        return newsUnit;
    }

    public void setNewsUnit(String newsUnit) {
        this.newsUnit = newsUnit;
    }

    public int getCommentnums() {
        return commentnums;
    }

    public void setCommentnums(int commentnums) {
        this.commentnums = commentnums;
    }

    public String getClientid() {
        return clientid;
    }

    public void setClientid(String clientid) {
        this.clientid = clientid;
    }

    public String getArticledatetime() {
        return articledatetime;
    }

    public void setArticledatetime(String articledatetime) {
        this.articledatetime = articledatetime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
