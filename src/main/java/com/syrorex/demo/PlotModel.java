/*
 * Holds one plot's details as plain strings, with a getter and setter for each field. Setters
 * store values unchanged, with no parsing or checks, so callers convert numbers such as
 * coordinates or cane area themselves. A new instance has every field null until set.
 */
package com.syrorex.demo;

public class PlotModel {

    private String plotNumber;

    private String variety;

    private String prakar;

    private String dateFrom;

    private String mobileNo;

    /**
     * Coordinates are kept as text; convert with Double.parseDouble before placing them on a map,
     * which throws on null or non-numeric values.
     */
    private String lat;

    private String longit;

    /**
     * Kept as text, so any arithmetic on the area needs parsing first.
     */
    private String  caneArea;

    private String growerName;
    /**
     * Grower identity and the villages of the grower and of the plot, each with its own name and
     * code field.
     */
    private String growCode;
    private String growerVill;
    private String ghrowVillCode;
    private String plotVill;
    private String  plotVillCode;

    public String getCaneArea() {
        return caneArea;
    }

    public void setCaneArea(String caneArea) {
        this.caneArea = caneArea;
    }

    public String getPlotNumber() {
        return plotNumber;
    }

    public void setPlotNumber(String plotNumber) {
        this.plotNumber = plotNumber;
    }

    public String getVariety() {
        return variety;
    }

    public void setVariety(String variety) {
        this.variety = variety;
    }

    public String getPrakar() {
        return prakar;
    }

    public void setPrakar(String prakar) {
        this.prakar = prakar;
    }

    public String getDateFrom() {
        return dateFrom;
    }

    public void setDateFrom(String dateFrom) {
        this.dateFrom = dateFrom;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLongit() {
        return longit;
    }

    public void setLongit(String longit) {
        this.longit = longit;
    }


    public String getGrowerName() {
        return growerName;
    }

    public void setGrowerName(String growerName) {
        this.growerName = growerName;
    }

    public String getGrowCode() {
        return growCode;
    }

    public void setGrowCode(String growCode) {
        this.growCode = growCode;
    }

    public String getGrowerVill() {
        return growerVill;
    }

    public void setGrowerVill(String growerVill) {
        this.growerVill = growerVill;
    }

    public String getGhrowVillCode() {
        return ghrowVillCode;
    }

    public void setGhrowVillCode(String ghrowVillCode) {
        this.ghrowVillCode = ghrowVillCode;
    }

    public String getPlotVill() {
        return plotVill;
    }

    public void setPlotVill(String plotVill) {
        this.plotVill = plotVill;
    }

    public String getPlotVillCode() {
        return plotVillCode;
    }

    public void setPlotVillCode(String plotVillCode) {
        this.plotVillCode = plotVillCode;
    }
}
