/*
 * Holds the details of one store as plain values: identity, name, type and address strings,
 * longitude and latitude as doubles, and images and opening times. It also holds licence numbers
 * and images, an administrator's id and name, an integer store_aptitude and a distance. Fields are
 * declared in two blocks, with the accessors for the second block placed before it, which Java
 * allows because methods may refer to fields declared later. Every setter assigns its argument as
 * is and every getter returns it, with no checks or conversion.
 */
package com.fenlavan.app.healthy.entity;

public class ShopInfo {

	private String  store_id;
	private String  store_name;
	private String  store_type;
	private String  store_addr;
	/**
	 * Longitude and latitude default to 0.0 until set, so an unset position reads the same as the
	 * point 0,0.
	 */
	private double  longitude;
	private double  latitude;
	private String  store_icon;
	private String  store_thumb;
	/**
	 * An int that reads 0 until set; no value range is enforced here.
	 */
	private int     store_aptitude;
	private String  type_name;
	/**
	 * Stored only as given; no method here computes it from longitude and latitude, and it reads
	 * 0.0 until set.
	 */
	private double  distance;

	/**
	 * Reads admin_id, which is declared with the second field block further down.
	 */
	public String getAdmin_id() {
		return admin_id;
	}

	public void setAdmin_id(String admin_id) {
		this.admin_id = admin_id;
	}

	public String getStore_phone() {
		return store_phone;
	}

	public void setStore_phone(String store_phone) {
		this.store_phone = store_phone;
	}

	public String getProvince_code() {
		return province_code;
	}

	public void setProvince_code(String province_code) {
		this.province_code = province_code;
	}

	public String getCity_code() {
		return city_code;
	}

	public void setCity_code(String city_code) {
		this.city_code = city_code;
	}

	public String getCounty_code() {
		return county_code;
	}

	public void setCounty_code(String county_code) {
		this.county_code = county_code;
	}

	/**
	 * store_images is held as a single String, not a list, and this class does not split it.
	 */
	public String getStore_images() {
		return store_images;
	}

	public void setStore_images(String store_images) {
		this.store_images = store_images;
	}

	/**
	 * Opening times are kept as strings, so this class does no time parsing or comparison between
	 * begin and end.
	 */
	public String getOpen_begin_time() {
		return open_begin_time;
	}

	public void setOpen_begin_time(String open_begin_time) {
		this.open_begin_time = open_begin_time;
	}

	public String getOpen_end_time() {
		return open_end_time;
	}

	public void setOpen_end_time(String open_end_time) {
		this.open_end_time = open_end_time;
	}

	public String getStore_iccid() {
		return store_iccid;
	}

	public void setStore_iccid(String store_iccid) {
		this.store_iccid = store_iccid;
	}

	public String getIccid_image() {
		return iccid_image;
	}

	public void setIccid_image(String iccid_image) {
		this.iccid_image = iccid_image;
	}

	public String getStore_license() {
		return store_license;
	}

	public void setStore_license(String store_license) {
		this.store_license = store_license;
	}

	public String getLicense_image() {
		return license_image;
	}

	public void setLicense_image(String license_image) {
		this.license_image = license_image;
	}

	public String getDrug_license() {
		return drug_license;
	}

	public void setDrug_license(String drug_license) {
		this.drug_license = drug_license;
	}

	public String getDrug_license_image() {
		return drug_license_image;
	}

	public void setDrug_license_image(String drug_license_image) {
		this.drug_license_image = drug_license_image;
	}

	public String getOther_license_image() {
		return other_license_image;
	}

	public void setOther_license_image(String other_license_image) {
		this.other_license_image = other_license_image;
	}

	public String getOther_license_desc() {
		return other_license_desc;
	}

	public void setOther_license_desc(String other_license_desc) {
		this.other_license_desc = other_license_desc;
	}

	public String getAdmin_name() {
		return admin_name;
	}

	public void setAdmin_name(String admin_name) {
		this.admin_name = admin_name;
	}

	/**
	 * Second field block, all strings defaulting to null; each already has its accessors above.
	 */
	private String  admin_id;
	private String  store_phone;
	private String  province_code;
	private String  city_code;
	private String  county_code;
	private String  store_images;
	private String  open_begin_time;
	private String  open_end_time;
	private String  store_iccid;
	private String  iccid_image;
	private String  store_license;
	private String  license_image;
	private String  drug_license;
	private String  drug_license_image;
	private String  other_license_image;
	private String  other_license_desc;
	private String  admin_name;

	public String getStore_id() {
		return store_id;
	}

	public void setStore_id(String store_id) {
		this.store_id = store_id;
	}

	public String getStore_name() {
		return store_name;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

	public String getStore_type() {
		return store_type;
	}

	public void setStore_type(String store_type) {
		this.store_type = store_type;
	}

	public String getStore_addr() {
		return store_addr;
	}

	public void setStore_addr(String store_addr) {
		this.store_addr = store_addr;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getStore_icon() {
		return store_icon;
	}

	public void setStore_icon(String store_icon) {
		this.store_icon = store_icon;
	}

	public String getStore_thumb() {
		return store_thumb;
	}

	public void setStore_thumb(String store_thumb) {
		this.store_thumb = store_thumb;
	}

	public int getStore_aptitude() {
		return store_aptitude;
	}

	public void setStore_aptitude(int store_aptitude) {
		this.store_aptitude = store_aptitude;
	}

	public String getType_name() {
		return type_name;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

	/**
	 * Returns whatever setDistance last stored, in whatever unit the caller used.
	 */
	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	/**
	 * The latitude getter sits apart from getLongitude at the end of the class; both return the
	 * value as set.
	 */
	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
}
