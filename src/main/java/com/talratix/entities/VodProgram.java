/*
 * Program with a title, a publish time and two file addresses: indexpic for the picture and video
 * for the media. Each address is a PicBean split into four parts.
 */
package com.talratix.entities;

/**
 * 点播节目（vod.php）。
 */
public class VodProgram {

    private String title;
    private String publish_time;
    private PicBean indexpic;
    private PicBean video;

    public String getTitle() {
        return title;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public PicBean getIndexpic() {
        return indexpic;
    }

    public PicBean getVideo() {
        return video;
    }

    /**
     * 文件地址，依次拼接 host、dir、filepath、filename。
     */
    public static class PicBean {

        /**
         * No join method exists here, so each caller builds the address itself from these four
         * getters in the order host, dir, filepath, filename.
         */
        private String host;
        private String dir;
        private String filepath;
        private String filename;

        public String getHost() {
            return host;
        }

        public String getDir() {
            return dir;
        }

        public String getFilepath() {
            return filepath;
        }

        public String getFilename() {
            return filename;
        }
    }
}
