package com.valravan.videorecording.screenrecorder.network.server.api.response.paypal;

/**
 * The back-end's answer to a save: the account now bound.
 */
public class AccountResponse {
    public AccountInfo account;

    public static class AccountInfo {
        public String email;
    }
}
