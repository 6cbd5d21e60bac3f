/*
 * Serializable photo record: a string id, two URLs, a type string and an int width and height. All
 * are plain public fields with getters and setters, and width and height read 0 until they are
 * set.
 */
package com.galvabex.laowu.model;

import java.io.Serializable;

public class Photo implements Serializable{

	/**
	 * photoid is a String here, while Laowu keeps its photo ids as ints.
	 */
	public String photoid;
	public String photourl;
    public String photourl2;
    public String type;
    public int width;
    public int height;

	public String getPhotoid() {
		return photoid;
	}
	public String getPhotourl() {
		return photourl;
	}
	public String getPhotourl2() {
		return photourl2;
	}
	public String getType() {
		return type;
	}
	public int getWidth() {
		return width;
	}
	public void setPhotoid(String photoid) {
		this.photoid = photoid;
	}
	public void setPhotourl(String photourl) {
		this.photourl = photourl;
	}
	public void setPhotourl2(String photourl2) {
		this.photourl2 = photourl2;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	
	
	

}
