/*
 * A single mutable slot for a Glide Request; getRequest returns null until setRequest is called.
 */
package com.mivorio.dev518376.app501097;

import com.bumptech.glide.request.Request;

/**
 * Owns one Glide request, so that whoever holds this can clear it.
 */
public class RequestHolder {
    private Request request;

    public Request getRequest() {
        return request;
    }

    public void setRequest(Request request) {
        this.request = request;
    }
}
