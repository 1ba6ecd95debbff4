/*
 * Mutable parameter object for ServicesTask, carrying a client id, service id, language and page
 * for a payment services search. Every field starts null.
 */
package com.zalvilix.gosbankmobile.asynctask;

public class ServicesRequest {
    private String clientId;
    private String serviceId;
    private String language;
    /**
     * A boxed Integer, so an unset page stays null and is forwarded to the search as null.
     */
    private Integer page;

    public String getClientId() {
        return clientId;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public Integer getPage() {
        return page;
    }
}
