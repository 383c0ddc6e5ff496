/*
 * Holds one grower's survey table as twenty-two string lists, where the same index in every list
 * belongs to the same row. It has only a getter and a setter per list and never checks that the
 * lists line up. Whoever fills it must give every column the same length and order, which
 * Columns.pad can ensure by filling short columns with "".
 */
package util;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The survey rows of one grower, column by column, kept across a configuration change.
 * Every list is null until it is set.
 */
public class SurveyData implements Serializable {

	/**
	 * Setters store the list passed in, not a copy, and getters hand back that same list, so later
	 * changes made through either side show here.
	 */
	private ArrayList<String> vtype;
	private ArrayList<String> village;
	private ArrayList<String> vr_name;
	private ArrayList<String> vc_name;
	private ArrayList<String> east;
	private ArrayList<String> west;
	private ArrayList<String> north;
	private ArrayList<String> south;
	private ArrayList<String> srno;
	/**
	 * The eight corner columns are text; nothing here converts them to numbers.
	 */
	private ArrayList<String> nelat;
	private ArrayList<String> nelong;
	private ArrayList<String> selat;
	private ArrayList<String> selong;
	private ArrayList<String> swlat;
	private ArrayList<String> swlong;
	private ArrayList<String> nwlat;
	private ArrayList<String> nwlong;
	private ArrayList<String> pedi;
	private ArrayList<String> plant;
	/**
	 * area is text as well; Columns.amount reads an empty entry as 0 and parses any other entry.
	 */
	private ArrayList<String> area;
	private ArrayList<String> plotSerial;
	private ArrayList<String> gpsSurvey;

	public ArrayList<String> getVtype() {
		return vtype;
	}

	/**
	 * Passing null returns a column to the unset state it starts in.
	 */
	public void setVtype(ArrayList<String> vtype) {
		this.vtype = vtype;
	}

	public ArrayList<String> getVillage() {
		return village;
	}

	public void setVillage(ArrayList<String> village) {
		this.village = village;
	}

	public ArrayList<String> getVr_name() {
		return vr_name;
	}

	public void setVr_name(ArrayList<String> vr_name) {
		this.vr_name = vr_name;
	}

	public ArrayList<String> getVc_name() {
		return vc_name;
	}

	public void setVc_name(ArrayList<String> vc_name) {
		this.vc_name = vc_name;
	}

	public ArrayList<String> getEast() {
		return east;
	}

	public void setEast(ArrayList<String> east) {
		this.east = east;
	}

	public ArrayList<String> getWest() {
		return west;
	}

	public void setWest(ArrayList<String> west) {
		this.west = west;
	}

	public ArrayList<String> getNorth() {
		return north;
	}

	public void setNorth(ArrayList<String> north) {
		this.north = north;
	}

	public ArrayList<String> getSouth() {
		return south;
	}

	public void setSouth(ArrayList<String> south) {
		this.south = south;
	}

	public ArrayList<String> getSrno() {
		return srno;
	}

	public void setSrno(ArrayList<String> srno) {
		this.srno = srno;
	}

	public ArrayList<String> getNelat() {
		return nelat;
	}

	public void setNelat(ArrayList<String> nelat) {
		this.nelat = nelat;
	}

	public ArrayList<String> getNelong() {
		return nelong;
	}

	public void setNelong(ArrayList<String> nelong) {
		this.nelong = nelong;
	}

	public ArrayList<String> getSelat() {
		return selat;
	}

	public void setSelat(ArrayList<String> selat) {
		this.selat = selat;
	}

	public ArrayList<String> getSelong() {
		return selong;
	}

	public void setSelong(ArrayList<String> selong) {
		this.selong = selong;
	}

	public ArrayList<String> getSwlat() {
		return swlat;
	}

	public void setSwlat(ArrayList<String> swlat) {
		this.swlat = swlat;
	}

	public ArrayList<String> getSwlong() {
		return swlong;
	}

	public void setSwlong(ArrayList<String> swlong) {
		this.swlong = swlong;
	}

	public ArrayList<String> getNwlat() {
		return nwlat;
	}

	public void setNwlat(ArrayList<String> nwlat) {
		this.nwlat = nwlat;
	}

	public ArrayList<String> getNwlong() {
		return nwlong;
	}

	public void setNwlong(ArrayList<String> nwlong) {
		this.nwlong = nwlong;
	}

	public ArrayList<String> getPedi() {
		return pedi;
	}

	public void setPedi(ArrayList<String> pedi) {
		this.pedi = pedi;
	}

	public ArrayList<String> getPlant() {
		return plant;
	}

	public void setPlant(ArrayList<String> plant) {
		this.plant = plant;
	}

	public ArrayList<String> getArea() {
		return area;
	}

	public void setArea(ArrayList<String> area) {
		this.area = area;
	}

	public ArrayList<String> getPlotSerial() {
		return plotSerial;
	}

	public void setPlotSerial(ArrayList<String> plotSerial) {
		this.plotSerial = plotSerial;
	}

	public ArrayList<String> getGpsSurvey() {
		return gpsSurvey;
	}

	/**
	 * Adding a column takes another field with its own getter and setter, since nothing here lists
	 * the columns generically.
	 */
	public void setGpsSurvey(ArrayList<String> gpsSurvey) {
		this.gpsSurvey = gpsSurvey;
	}
}
