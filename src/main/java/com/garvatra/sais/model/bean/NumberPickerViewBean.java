/*
 * Holds up to three labels for one picker row. name3 has a getter but no setter, so code that
 * fills rows through setters leaves it null.
 */
package com.garvatra.sais.model.bean;

/**
 * The names one picker row shows.
 */
public class NumberPickerViewBean {
    private String name1;
    private String name2;
    private String name3;

    public String getName1() {
        return name1;
    }

    public void setName1(String name1) {
        this.name1 = name1;
    }

    public String getName2() {
        return name2;
    }

    public void setName2(String name2) {
        this.name2 = name2;
    }

    public String getName3() {
        return name3;
    }
}
