package com.valravan.videorecording.screen.recorder.main.donation.model;

/**
 * One donor of a live: name, total amount and donation type.
 */
public class DonorInfo {
    private String name;
    private float amount;
    private int type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setType(int type) {
        this.type = type;
    }
}
