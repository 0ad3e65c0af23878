package com.galvonex.sns;

/** A user's counts: news, energy (vitality), medals and red packets. */
public class SnsData {
    /**
     * Each count has only a getter, and reads 0 unless it is filled in.
     */
    private int news;
    private int energy;
    private int medal;
    private int redPacket;

    public int getNews() {
        return news;
    }

    public int getEnergy() {
        return energy;
    }

    public int getMedal() {
        return medal;
    }

    public int getRedPacket() {
        return redPacket;
    }
}
