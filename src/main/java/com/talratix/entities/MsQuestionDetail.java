/*
 * A full question record: ids, acode, title, content, submit time in seconds, asker and department
 * names, attached files, department answers, and follow-ups in more. Each MoreBean repeats the
 * question fields for one follow-up, with its own files and answers; FilesBean and AnswerBean
 * serve both the question and its follow-ups. Every nested type is Serializable, so the whole tree
 * can be serialized together. On the question itself only eval can be changed, while MoreBean has
 * setters so a follow-up can be filled field by field.
 */
package com.talratix.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 问政问题详情（jdtt/getQuestionDetail）。
 */
public class MsQuestionDetail implements Serializable {

    private String id;
    private String did;
    private String acode;
    private String title;
    private String content;
    /**
     * Multiply by 1000 before passing this to Date, which takes milliseconds; for example, 90
     * becomes 90000.
     */
    private long add_time;// 秒
    private String membername;
    private String realname;
    private String departname;
    /**
     * The list fields have no setters here, so they stay null unless filled reflectively.
     */
    private List<FilesBean> files;
    private List<AnswerBean> answer;
    private String mid;
    private int needreply;
    private int eval;// 评价
    private List<MoreBean> more;// 追问

    public String getId() {
        return id;
    }

    public String getDid() {
        return did;
    }

    public String getAcode() {
        return acode;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getAdd_time() {
        return add_time;
    }

    public String getMembername() {
        return membername;
    }

    public String getRealname() {
        return realname;
    }

    public String getDepartname() {
        return departname;
    }

    public List<FilesBean> getFiles() {
        return files;
    }

    public List<AnswerBean> getAnswer() {
        return answer;
    }

    public String getMid() {
        return mid;
    }

    public int getNeedreply() {
        return needreply;
    }

    public int getEval() {
        return eval;
    }

    public void setEval(int eval) {
        this.eval = eval;
    }

    public List<MoreBean> getMore() {
        return more;
    }

    /**
     * One follow-up; getters exist only for acode, title, content, add_time, realname, files and
     * answer, so id, did, membername and departname can be set but not read back through methods.
     */
    public static class MoreBean implements Serializable {

        private String id;
        private String did;
        private String acode;
        private String title;
        private String content;
        private long add_time;// 秒
        private String membername;
        private String realname;
        private String departname;
        private List<FilesBean> files;
        private List<AnswerBean> answer;

        public void setId(String id) {
            this.id = id;
        }

        public void setDid(String did) {
            this.did = did;
        }

        public String getAcode() {
            return acode;
        }

        public void setAcode(String acode) {
            this.acode = acode;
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

        public long getAdd_time() {
            return add_time;
        }

        public void setAdd_time(long add_time) {
            this.add_time = add_time;
        }

        public void setMembername(String membername) {
            this.membername = membername;
        }

        public String getRealname() {
            return realname;
        }

        public void setRealname(String realname) {
            this.realname = realname;
        }

        public void setDepartname(String departname) {
            this.departname = departname;
        }

        public List<FilesBean> getFiles() {
            return files;
        }

        public void setFiles(List<FilesBean> files) {
            this.files = files;
        }

        public List<AnswerBean> getAnswer() {
            return answer;
        }

        public void setAnswer(List<AnswerBean> answer) {
            this.answer = answer;
        }
    }

    /**
     * One attachment, held in the single string field file; unlike AnswerBean, it is settable.
     */
    public static class FilesBean implements Serializable {

        private String file;

        public String getFile() {
            return file;
        }

        public void setFile(String file) {
            this.file = file;
        }
    }

    /**
     * A department's answer with its text, a pic string and answer_time in seconds; all fields are
     * read-only.
     */
    public static class AnswerBean implements Serializable {

        private String departname;
        private String content;
        private String pic;
        private long answer_time;// 秒

        public String getDepartname() {
            return departname;
        }

        public String getContent() {
            return content;
        }

        public String getPic() {
            return pic;
        }

        public long getAnswer_time() {
            return answer_time;
        }
    }
}
