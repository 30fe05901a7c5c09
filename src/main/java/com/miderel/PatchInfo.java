/*
 * Holds the name and download url of a patch, which fetchPatchList copies onto the Robust patch it
 * builds.
 */
package com.miderel;

public class PatchInfo {
    private String url;
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
