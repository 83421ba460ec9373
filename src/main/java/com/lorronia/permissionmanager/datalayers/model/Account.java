package com.lorronia.permissionmanager.datalayers.model;

/**
 * Plain holder for text fields. Every field starts as null and nothing is checked on set, so
 * callers must handle null from any getter.
 */
public class Account {

    private String title;
    private String description;
    private String learnMore;
    private String urlPp;
    private String button1;
    private String button2;
    private String button3;
    private String careData;
    private String askContinueData;

    /**
     * @return The title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @param title The title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return The description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param description The description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return The learnMore
     */
    public String getLearnMore() {
        return learnMore;
    }

    /**
     * @param learnMore The learnMore
     */
    public void setLearnMore(String learnMore) {
        this.learnMore = learnMore;
    }

    /**
     * @return The urlPp
     */
    public String getUrlPp() {
        return urlPp;
    }

    /**
     * @param urlPp The urlPp
     */
    public void setUrlPp(String urlPp) {
        this.urlPp = urlPp;
    }

    /**
     * @return The button1
     */
    public String getButton1() {
        return button1;
    }

    /**
     * @param button1 The button1
     */
    public void setButton1(String button1) {
        this.button1 = button1;
    }

    /**
     * @return The button2
     */
    public String getButton2() {
        return button2;
    }

    /**
     * @param button2 The button2
     */
    public void setButton2(String button2) {
        this.button2 = button2;
    }

    /**
     * @return The button3
     */
    public String getButton3() {
        return button3;
    }

    /**
     * @param button3 The button3
     */
    public void setButton3(String button3) {
        this.button3 = button3;
    }

    /**
     * @return The careData
     */
    public String getCareData() {
        return careData;
    }

    /**
     * @param careData The careData
     */
    public void setCareData(String careData) {
        this.careData = careData;
    }

    /**
     * @return The askContinueData
     */
    public String getAskContinueData() {
        return askContinueData;
    }

    /**
     * @param askContinueData The askContinueData
     */
    public void setAskContinueData(String askContinueData) {
        this.askContinueData = askContinueData;
    }

}
