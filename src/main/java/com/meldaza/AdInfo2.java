package com.meldaza;

/**
 * An ad item of a show form (banner, plaque, shortcut, link, app...) parsed from a server reply.
 */
public class AdInfo2 extends AdInfo {
	private int showForm;
	private String itemId = "";
	private String image = "";
	private String clickType = "";
	private String showType = "";
	private double price;
	private String clearFlag = "";
	private String clickFlag = "";
	private String voiceFlag = "";
	private String imageUrl = "";
	private String content = "";
	private String developer = "";
	private String shortcutSlogan = "";

	public int getShowForm() {
		return showForm;
	}

	public void setShowForm(int showForm) {
		this.showForm = showForm;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getClickType() {
		return clickType;
	}

	public void setClickType(String clickType) {
		this.clickType = clickType;
	}

	public void setShowType(String showType) {
		this.showType = showType;
	}

	/** The show type as a number, 0 when it is not one. */
	public int getType() {
		try {
			return Integer.parseInt(showType.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getClearFlag() {
		return clearFlag;
	}

	public void setClearFlag(String clearFlag) {
		this.clearFlag = clearFlag;
	}

	public void setClickFlag(String clickFlag) {
		this.clickFlag = clickFlag;
	}

	public void setVoiceFlag(String voiceFlag) {
		this.voiceFlag = voiceFlag;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDeveloper(String developer) {
		this.developer = developer;
	}

	public void setShortcutSlogan(String shortcutSlogan) {
		this.shortcutSlogan = shortcutSlogan;
	}
}
