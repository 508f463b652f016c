package com.uk.now.tv.objects;

import com.uk.now.tv.utils.HttpClientHandler;

public class Channels {

	private String id;
	private String name;
	private String img;
	private String stream;
	private String cat_id;
	private String stream2;
	private String stream3;

	public Channels(String id, String name, String img, String stream,
			String stream2, String stream3, String cat_id) {
		this.id = id;
		this.name = name;
		this.img = img;
		this.stream = stream;
		this.cat_id = cat_id;
		this.stream2 = stream2;
		this.stream3 = stream3;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCat_id() {
		return cat_id;
	}

	public String getImg() {
		return HttpClientHandler.host() + img;
	}

	public String getStream() {
		return stream;
	}

	public String getStream2() {
		return stream2;
	}

	public String getStream3() {
		return stream3;
	}

	public void setStream3(String stream3) {
		this.stream3 = stream3;
	}

}
