/*
 * Defines AdData, a plain holder for an app listing's icon, name, description and package name
 * strings, each starting empty. It also defines two static lists shared by the whole process.
 */
package jad.photo.funia.hoarding.frames;

import java.util.ArrayList;

public class TapToStartActivity {
	
    public static class AdData{
    	/**
    	 * Both lists start empty and are static, so every caller sees the same instances. The
    	 * static setters replace a list outright, so a reference taken earlier from a getter keeps
    	 * pointing at the old list.
    	 */
    	public static ArrayList<AdData> arrAdData=new ArrayList<AdData>();
    	public static ArrayList<AdData> arrAdDataExit=new ArrayList<AdData>();
    	
    	String app_icon="",app_name="",app_desc="",package_name="";
    	public String getApp_icon() {
    		return app_icon;
    	}
    	public void setApp_icon(String app_icon) {
    		this.app_icon = app_icon;
    	}
    	public String getApp_name() {
    		return app_name;
    	}
    	public void setApp_name(String app_name) {
    		this.app_name = app_name;
    	}
    	public String getApp_desc() {
    		return app_desc;
    	}
    	public void setApp_desc(String app_desc) {
    		this.app_desc = app_desc;
    	}
    	public String getPackage_name() {
    		return package_name;
    	}
    	public void setPackage_name(String package_name) {
    		this.package_name = package_name;
    	}
    	public static ArrayList<AdData> getArrAdData() {
    		return arrAdData;
    	}
    	public static void setArrAdData(ArrayList<AdData> arrAdData) {
    		AdData.arrAdData = arrAdData;
    	}
    	public static ArrayList<AdData> getArrAdDataExit() {
    		return arrAdDataExit;
    	}
    	public static void setArrAdDataExit(ArrayList<AdData> arrAdDataExit) {
    		AdData.arrAdDataExit = arrAdDataExit;
    	}
    	
    }
}
