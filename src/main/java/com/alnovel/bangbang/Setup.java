/*
 * Lists the API server targets the app can point at. Each target fixes a protocol, host, port and
 * two flags, and other code reads them through the getters. Which constant is active is chosen
 * once through DevSettings.SETUP.
 */
package com.alnovel.bangbang;

public enum Setup {

    APIARY_MOCK("http", "api-mock.example", 80, false, true),
    APIARY_MOCK_DEV1("http", "api-mock-dev1.example", 80, false, true),

    LOCAL("http", "203.0.113.10", 9999, true, true),
    LOCAL_TEST("http", "203.0.113.10", 666, true, true),

    DEV_HOME("http", "192.168.0.30", 8080, true, false),
    DEV_WORK("http", "10.0.1.248", 8080, true, false),
    DEV_LUKASZ("http", "10.0.1.23", 8080, true, true),
    PRODUCTION("https", "prod-api.example", 443, true, true),

    DEV_ARTUR("http", "10.0.1.252", 8080, true, false),
    LOCALHOST("http", "10.0.1.252", 8080, true, false),

    DEV_DAWID("http", "10.0.1.47", 9999, true, false),
    /**
     * The port comes from the bangbang.api.port system property when it is set and parses as an
     * integer, otherwise 8080; it is read once, when the enum is initialized.
     */
    THIS_MACHINE("http", "127.0.0.1", Integer.getInteger("bangbang.api.port", 8080), true, true);

    private String apiProtocol;
    private String apiHost;
    private int apiPort;
    private boolean allowsCredentials;
    private boolean appendApi;

    /**
     * Enum constructors are implicitly private, so the constants above are the only instances.
     */
    private Setup(String apiProtocol, String apiHost, int apiPort, boolean allowsCredentials, boolean appendApi) {
        this.apiProtocol = apiProtocol;
        this.apiHost = apiHost;
        this.apiPort = apiPort;
        this.allowsCredentials = allowsCredentials;
        this.appendApi = appendApi;
    }

    public String getApiProtocol() {
        return apiProtocol;
    }

    public String getApiHost() {
        return apiHost;
    }

    public int getApiPort() {
        return apiPort;
    }

    public boolean allowsCredentials() {
        return allowsCredentials;
    }

    public boolean isAppendApi() {
        return appendApi;
    }

}
