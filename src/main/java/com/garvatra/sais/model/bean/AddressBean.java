/*
 * Holds one area row of getAddressList. Gson matches JSON keys to these field names exactly, so
 * renaming a field stops it from being filled.
 */
package com.garvatra.sais.model.bean;

/**
 * A province, city and district.
 */
public class AddressBean {
    private String resideprovince;
    private String residecity;
    private String residedist;

    public String getResideprovince() {
        return resideprovince;
    }

    public void setResideprovince(String resideprovince) {
        this.resideprovince = resideprovince;
    }

    public String getResidecity() {
        return residecity;
    }

    public void setResidecity(String residecity) {
        this.residecity = residecity;
    }

    public String getResidedist() {
        return residedist;
    }

    public void setResidedist(String residedist) {
        this.residedist = residedist;
    }
}
