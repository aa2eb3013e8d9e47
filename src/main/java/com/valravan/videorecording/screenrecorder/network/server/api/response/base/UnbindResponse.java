package com.valravan.videorecording.screenrecorder.network.server.api.response.base;

/**
 * The back-end's answer to an unbind: the account it removed, if any.
 */
public class UnbindResponse {
    public String account;
}
