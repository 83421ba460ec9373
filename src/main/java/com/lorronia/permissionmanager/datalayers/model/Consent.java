package com.lorronia.permissionmanager.datalayers.model;

/**
 * Same shape as ConsentResponse. isError is a boxed Boolean and is null until set, so unboxing it
 * can throw.
 */
public class Consent {

    private Data data;
    private Boolean isError;

    /**
     * @return The data
     */
    public Data getData() {
        return data;
    }

    /**
     * @param data The data
     */
    public void setData(Data data) {
        this.data = data;
    }

    /**
     * @return The isError
     */
    public Boolean getIsError() {
        return isError;
    }

    /**
     * @param isError The isError
     */
    public void setIsError(Boolean isError) {
        this.isError = isError;
    }

}
