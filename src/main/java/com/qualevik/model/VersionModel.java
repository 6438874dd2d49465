/*
 * Carries the app's versionName; version stays null if it was never set.
 */
package com.qualevik.model;

import java.io.Serializable;

public class VersionModel implements Serializable {

    private String version;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
