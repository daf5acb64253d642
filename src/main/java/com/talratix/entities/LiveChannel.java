/*
 * A live channel with id, name, the current programme and a logo; the logo's rectangle image
 * reuses VodProgram.PicBean instead of a type of its own.
 */
package com.talratix.entities;

/**
 * 直播频道（channel.php）。
 */
public class LiveChannel {

    private String id;
    private String name;
    private CurProgramBean cur_program;
    private LogoBean logo;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public CurProgramBean getCur_program() {
        return cur_program;
    }

    public LogoBean getLogo() {
        return logo;
    }

    /**
     * Wraps only the title of the programme now on air.
     */
    public static class CurProgramBean {

        private String program;

        public String getProgram() {
            return program;
        }
    }

    /**
     * Only the rectangle variant of the logo is mapped.
     */
    public static class LogoBean {

        private VodProgram.PicBean rectangle;

        public VodProgram.PicBean getRectangle() {
            return rectangle;
        }
    }
}
