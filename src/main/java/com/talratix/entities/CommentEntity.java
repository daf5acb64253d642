/*
 * A news comment with its author's nickname and pic, the content, create_time, the checked flag
 * and a list of replies. Each reply names its author and the user it answers. Every field except
 * expanded is read-only; expanded has a setter so the view can change it.
 */
package com.talratix.entities;

import java.util.List;

/**
 * 新闻评论（ytnews/V11/Comment/getComment）。
 */
public class CommentEntity {

    private String id;
    private String nickname;
    private String pic;
    private String content;
    /**
     * The creation time stays a string exactly as received; nothing here parses it.
     */
    private String create_time;
    private String checked;// Y 表示已审核
    private List<ReplyBean> reply;
    private int expanded;// 界面展开状态，不来自服务器

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPic() {
        return pic;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getChecked() {
        return checked;
    }

    public List<ReplyBean> getReply() {
        return reply;
    }

    public int getExpanded() {
        return expanded;
    }

    public void setExpanded(int expanded) {
        this.expanded = expanded;
    }

    /**
     * A reply inside a comment; to_uid and to_nickname name the user being answered.
     */
    public static class ReplyBean {

        private String uid;
        private String nickname;
        private String content;
        private String to_uid;
        private String to_nickname;

        public String getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getContent() {
            return content;
        }

        public String getTo_uid() {
            return to_uid;
        }

        public String getTo_nickname() {
            return to_nickname;
        }
    }
}
