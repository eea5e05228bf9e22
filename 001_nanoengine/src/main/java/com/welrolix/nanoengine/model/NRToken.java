/*
 * Holds a token and entities. The token has a setter, but the entities can only arrive through
 * reflection, such as deserialization.
 */
package com.welrolix.nanoengine.model;

public class NRToken {

    private String token;
    private String[] entities;

    public NRToken() {
    }

    public String getToken() {
        return token;
    }

    public String[] getEntities() {
        return entities;
    }

    public void setToken(String token) {
        this.token = token;
    }

}
