/*
 * A nearby post: id, title, content, author, publish time, image list, tags and comments. Only
 * isup and comments can be changed after parsing; every other field has a getter alone.
 */
package com.talratix.entities;

import java.util.List;

/**
 * 身边帖子（Round/getBids）。
 */
public class AroundEntity {

    private int id;
    private String title;
    private String content;
    private String author;
    private String pubtime;
    /**
     * The list fields have no setter other than setComments, so they stay null unless filled
     * reflectively.
     */
    private List<String> images;
    private List<TagsBean> tags;
    private int isup;// 1 = 当前用户已赞
    private List<CommentBean> comments;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getAuthor() {
        return author;
    }

    public String getPubtime() {
        return pubtime;
    }

    public List<String> getImages() {
        return images;
    }

    public List<TagsBean> getTags() {
        return tags;
    }

    public int getIsup() {
        return isup;
    }

    public void setIsup(int isup) {
        this.isup = isup;
    }

    public List<CommentBean> getComments() {
        return comments;
    }

    public void setComments(List<CommentBean> comments) {
        this.comments = comments;
    }

    /**
     * One comment on a post: the commenter's uid and uname and the text, all read-only.
     */
    public static class CommentBean {

        private String uid;
        private String uname;
        private String content;

        public String getUid() {
            return uid;
        }

        public String getUname() {
            return uname;
        }

        public String getContent() {
            return content;
        }
    }

    /**
     * A tag on a post, with id and tagname both held as strings.
     */
    public static class TagsBean {

        private String id;
        private String tagname;

        public String getId() {
            return id;
        }

        public String getTagname() {
            return tagname;
        }
    }
}
