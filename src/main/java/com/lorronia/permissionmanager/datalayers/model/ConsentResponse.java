/*
 * Holds a Data payload and a boxed Boolean error flag with plain accessors; getIsError returns
 * null until it is set, so callers that unbox it must check first.
 */
package com.lorronia.permissionmanager.datalayers.model;

public class ConsentResponse {

    private Data data;
    private Boolean isError;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public Boolean getIsError() {
        return isError;
    }

    public void setIsError(Boolean isError) {
        this.isError = isError;
    }

}
