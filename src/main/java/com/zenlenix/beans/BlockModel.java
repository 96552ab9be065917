package com.zenlenix.beans;

/**
 * One named place of the area lists (a panchayath or a survey number) with its coordinates.
 */
public class BlockModel {
    private String block, latitude, longitude;

    public String getBlock() {
        return block;
    }

    public void setBlock(String block) {
        this.block = block;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
