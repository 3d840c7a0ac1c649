/*
 * Carries one QR code scan as a serializable value object, with plain getters and setters and no
 * checks on any field.
 */
package com.ixdeto.weixin.api.dto;

import java.io.Serializable;
import java.util.Date;

public class WxUserQrCodeSync implements Serializable {
	private static final long serialVersionUID = -2267605830636328946L;
	private String qrCode;
	private String scene;
	private Boolean isNew;
	private Date scanTime;
	public String getQrCode() {
		return qrCode;
	}
	public void setQrCode(String qrCode) {
		this.qrCode = qrCode;
	}
	public String getScene() {
		return scene;
	}
	public void setScene(String scene) {
		this.scene = scene;
	}
	/**
	 * The accessors are named getNew and setNew, so JavaBeans tools see a property called new, and
	 * the Boolean may be null.
	 */
	public Boolean getNew() {
		return isNew;
	}
	public void setNew(Boolean aNew) {
		isNew = aNew;
	}
	public Date getScanTime() {
		return scanTime;
	}
	public void setScanTime(Date scanTime) {
		this.scanTime = scanTime;
	}
}
