package com.valravan.videorecording.screenrecorder.network.server.api.response.paypal;

/**
 * The back-end's answer to a status check: whether the account can receive payments.
 */
public class PaypalStatusResponse {
    public PaypalStatus status;

    public static class PaypalStatus {
        public boolean available;
    }
}
