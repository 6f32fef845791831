/*
 * Bundles one weather report: a city, an air-quality index and its level, condition text, current,
 * high and low temperature strings, two wind strings, an icon number and a message. Only aqi and
 * iconId are numbers; every other value is kept as text.
 */
package cn.ralravex.pp.model;

import cn.briletia.common.json.JSONBean;

public class Weather implements JSONBean {

	private static final long serialVersionUID = -4210603546191127487L;
	
	public String city;
	/**
	 * An int field, so an instance whose value is never set reads 0 rather than null.
	 */
	public int aqi;
	public String aqi_level;
	public String weather;
	public String temp;
	public String h_tmp;
	public String l_tmp;
	/**
	 * The uppercase field names stay as they are, and getters and setters use them unchanged.
	 */
	public String WS;
	public String WD;
	public int iconId;
	public String msg;
	
	
	
	public int getAqi() {
		return aqi;
	}
	public String getAqi_level() {
		return aqi_level;
	}
	public String getCity() {
		return city;
	}
	public String getH_tmp() {
		return h_tmp;
	}
	public int getIconId() {
		return iconId;
	}
	public String getL_tmp() {
		return l_tmp;
	}
	public String getMsg() {
		return msg;
	}
	public String getTemp() {
		return temp;
	}
	public String getWD() {
		return WD;
	}
	public String getWS() {
		return WS;
	}
	public String getWeather() {
		return weather;
	}
	public void setAqi(int aqi) {
		this.aqi = aqi;
	}
	public void setAqi_level(String aqi_level) {
		this.aqi_level = aqi_level;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public void setH_tmp(String h_tmp) {
		this.h_tmp = h_tmp;
	}
	public void setIconId(int iconId) {
		this.iconId = iconId;
	}
	public void setL_tmp(String l_tmp) {
		this.l_tmp = l_tmp;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public void setTemp(String temp) {
		this.temp = temp;
	}
	public void setWD(String wD) {
		// The parameter name differs from the field only in case, so this plain assignment still
		// writes the field without needing this.
		WD = wD;
	}
	public void setWS(String wS) {
		// Same case-only name difference as in setWD, so the assignment targets the field.
		WS = wS;
	}
	public void setWeather(String weather) {
		this.weather = weather;
	}

}
