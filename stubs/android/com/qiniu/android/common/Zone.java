package com.qiniu.android.common;

/**
 * Stand-in for the Qiniu SDK's storage region. Uploads of this stand-in all go to the local
 * server, so a zone only carries its name.
 */
public abstract class Zone {
    private final String name;

    protected Zone(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
