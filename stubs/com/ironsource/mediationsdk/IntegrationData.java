// Stand-in for the mediation layer's integration data of an adapter.
package com.ironsource.mediationsdk;

public class IntegrationData {

    public String name;
    public String version;
    public String[] activities;

    public IntegrationData(String name, String version) {
        this.name = name;
        this.version = version;
    }
}
