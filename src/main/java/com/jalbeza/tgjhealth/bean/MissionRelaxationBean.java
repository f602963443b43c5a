/*
 * Holds one relaxation item's type, name and list of choices, plus three optional text fields that
 * getInfo joins into one display string.
 */
package com.jalbeza.tgjhealth.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 探访心理设置
 */
public class MissionRelaxationBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String type;
	private String name;
	private ArrayList<String> choices;
	private String meaning;
	private String time;
	private String method;

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setChoices(ArrayList<String> choices) {
		this.choices = choices;
	}

	public ArrayList<String> getChoices() {
		return choices;
	}

	public void setMeaning(String meaning) {
		this.meaning = meaning;
	}

	public String getMeaning() {
		return meaning;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTime() {
		return time;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getMethod() {
		return method;
	}

	/**
	 * Appends a labelled line for each of meaning, time and method that is not null, in that
	 * order, each ending in a newline. Example: with only time set to "10", it returns "时间:10\n";
	 * with none set, it returns an empty string. An empty-string field still gets its label line.
	 */
	public String getInfo() {
		StringBuilder sb = new StringBuilder();
		if (meaning != null) {
			sb.append("意义:");
			sb.append(meaning);
			sb.append("\n");
		}
		if (time != null) {
			sb.append("时间:");
			sb.append(time);
			sb.append("\n");
		}
		if (method != null) {
			sb.append("方法:");
			sb.append(method);
			sb.append("\n");
		}
		return sb.toString();
	}
}
