// Stand-in for com.rilixtech.Country of the country code picker library
// (com.github.joielechong:countrycodepicker, not served here): one country of the
// picker's list, with its ISO code, phone code and name.
package com.rilixtech;

public class Country {
    private final String iso;
    private final String phoneCode;
    private final String name;

    public Country(String iso, String phoneCode, String name) {
        this.iso = iso;
        this.phoneCode = phoneCode;
        this.name = name;
    }

    public String getIso() {
        return iso;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public String getName() {
        return name;
    }
}
