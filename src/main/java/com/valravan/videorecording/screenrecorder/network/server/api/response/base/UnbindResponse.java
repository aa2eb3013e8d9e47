package com.valravan.videorecording.screenrecorder.network.server.api.response.base;

/**
 * The back-end's answer to an unbind; nothing in it is read.
 */
public class UnbindResponse {
}
