/*
 * Pairs a dept_code with its dept_name, both read-only strings.
 */
package com.talratix.entities;

/**
 * 部门列表项（Jdms/getDepts）。
 */
public class LivehoodDepart {

    private String dept_code;
    private String dept_name;

    public String getDept_code() {
        return dept_code;
    }

    public String getDept_name() {
        return dept_name;
    }
}
