/*
 * Plain holder that pairs a display title with an interest-rate value; both are strings and can be
 * replaced through setters.
 */
package com.example.cydyb.main.lettertreasure.bean;

public class InterestRateBean {
    private String title ;
    /**
     * Kept as text, so nothing here parses or formats the rate.
     */
    private String interestRateValue;

    public InterestRateBean(String title, String interestRateValue) {
        this.title = title;
        this.interestRateValue = interestRateValue;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInterestRateValue() {
        return interestRateValue;
    }

    public void setInterestRateValue(String interestRateValue) {
        this.interestRateValue = interestRateValue;
    }
}
