// Stand-in for com.rilixtech.CountryCodePicker of the country code picker library
// (com.github.joielechong:countrycodepicker, not served here): a spinner over a small
// country list (name, ISO code, phone code) that keeps the selected country (India first,
// the default), takes setCountryForPhoneCode, gives getSelectedCountryCodeWithPlus() and
// calls its OnCountryChangeListener when the selected country changes.
package com.rilixtech;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

public class CountryCodePicker extends Spinner {

    public interface OnCountryChangeListener {
        void onCountrySelected(Country selectedCountry);
    }

    /**
     * Only eleven countries are listed here, where the library lists every country.
     * setCountryForPhoneCode(49), for one, finds no match and falls back to India.
     */
    private static final Country[] COUNTRIES = {
            new Country("IN", "91", "India"),
            new Country("US", "1", "United States"),
            new Country("GB", "44", "United Kingdom"),
            new Country("AE", "971", "United Arab Emirates"),
            new Country("AU", "61", "Australia"),
            new Country("BD", "880", "Bangladesh"),
            new Country("CA", "1", "Canada"),
            new Country("LK", "94", "Sri Lanka"),
            new Country("NP", "977", "Nepal"),
            new Country("PK", "92", "Pakistan"),
            new Country("SG", "65", "Singapore"),
    };

    private Country selectedCountry = COUNTRIES[0];
    private OnCountryChangeListener onCountryChangeListener;

    public CountryCodePicker(Context context) {
        super(context);
        init();
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CountryCodePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Countries appear as plain text labels in a spinner drop-down, where the library shows a flag
     * and opens a searchable country dialog.
     */
    private void init() {
        List<String> labels = new ArrayList<>();
        for (Country country : COUNTRIES) {
            labels.add(country.getName() + " (" + country.getIso() + ") +" + country.getPhoneCode());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
        super.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (COUNTRIES[position] != selectedCountry) {
                    setSelectedCountry(COUNTRIES[position]);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void setSelectedCountry(Country country) {
        selectedCountry = country;
        for (int i = 0; i < COUNTRIES.length; i++) {
            if (COUNTRIES[i] == country && getSelectedItemPosition() != i) {
                setSelection(i);
            }
        }
        if (onCountryChangeListener != null) {
            onCountryChangeListener.onCountrySelected(country);
        }
    }

    public void setOnCountryChangeListener(OnCountryChangeListener onCountryChangeListener) {
        this.onCountryChangeListener = onCountryChangeListener;
    }

    /** Selects the first country with this phone code; an unknown code selects the default country. */
    public void setCountryForPhoneCode(int phoneCode) {
        for (Country country : COUNTRIES) {
            if (country.getPhoneCode().equals(String.valueOf(phoneCode))) {
                setSelectedCountry(country);
                return;
            }
        }
        setSelectedCountry(COUNTRIES[0]);
    }

    public String getSelectedCountryCodeWithPlus() {
        return "+" + selectedCountry.getPhoneCode();
    }
}
