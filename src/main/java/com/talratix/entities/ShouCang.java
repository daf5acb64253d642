/*
 * Holds a single string value, scalar, exposed through a getter and setter.
 */
package com.talratix.entities;

public class ShouCang {
    String scalar;

    public String getScalar() {
        return scalar;
    }

    public void setScalar(String scalar) {
        this.scalar = scalar;
    }
}
