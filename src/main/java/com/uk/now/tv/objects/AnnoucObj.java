package com.uk.now.tv.objects;

/**
 * The portal's announcement: shown only while its status is on.
 */
public class AnnoucObj {

	private boolean status;
	private String title;
	private String message;

	public AnnoucObj(boolean status, String title, String message) {
		this.status = status;
		this.title = title;
		this.message = message;
	}

	public boolean getStatus() {
		return status;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

}
