package com.dalmenix.dalnovex.beans;

/**
 * A locally saved post draft (a row of DBManager's draft table): title, content, the image list as
 * stored, and the owner's uid as id.
 */
public class TieZiCaoGaoBean {
    String id;
    String title;
    String content;
    String img;

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
