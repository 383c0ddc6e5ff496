/*
 * Keeps the four corners of one plot (north-east, north-west, south-east and south-west), each as
 * a latitude string and a longitude string with a getter and setter. Serializable lets Java
 * serialization write it, for example into a Bundle.
 */
package util;

import java.io.Serializable;

/**
 * The four corners of one surveyed plot, as the service sends them.
 */
public class PlotLatLng implements Serializable {

	/**
	 * Values stay as the text received; nothing here parses or checks them, and each is null until
	 * its setter runs.
	 */
	private String ne_lat;
	private String ne_lng;
	private String nw_lat;
	private String nw_lng;
	private String se_lat;
	private String se_lng;
	private String sw_lat;
	private String sw_lng;

	public String getNe_lat() {
		return ne_lat;
	}

	public void setNe_lat(String ne_lat) {
		this.ne_lat = ne_lat;
	}

	public String getNe_lng() {
		return ne_lng;
	}

	public void setNe_lng(String ne_lng) {
		this.ne_lng = ne_lng;
	}

	public String getNw_lat() {
		return nw_lat;
	}

	public void setNw_lat(String nw_lat) {
		this.nw_lat = nw_lat;
	}

	public String getNw_lng() {
		return nw_lng;
	}

	public void setNw_lng(String nw_lng) {
		this.nw_lng = nw_lng;
	}

	public String getSe_lat() {
		return se_lat;
	}

	public void setSe_lat(String se_lat) {
		this.se_lat = se_lat;
	}

	public String getSe_lng() {
		return se_lng;
	}

	public void setSe_lng(String se_lng) {
		this.se_lng = se_lng;
	}

	public String getSw_lat() {
		return sw_lat;
	}

	public void setSw_lat(String sw_lat) {
		this.sw_lat = sw_lat;
	}

	public String getSw_lng() {
		return sw_lng;
	}

	public void setSw_lng(String sw_lng) {
		this.sw_lng = sw_lng;
	}
}
