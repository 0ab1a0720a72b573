/*
 * Serializable username and password pair, set once in the constructor and read through getters.
 * The fixed serialVersionUID keeps the serialised form stable across builds.
 */
package com.alnovel.bangbang.rest;

import java.io.Serializable;

public class RESTCredentials implements Serializable {

    private static final long serialVersionUID = 3518224641409512470L;

    private String username;
    private String password;

    public RESTCredentials(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

}
