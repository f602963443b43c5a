/*
 * Holds one meridian task: its type, name, choices and lines of explanation. The explanation lines
 * can be read back joined into one string.
 */
package com.jalbeza.tgjhealth.bean;

import java.util.ArrayList;

/**
 * 经络与穴位任务（mission_meridian_info.xml 中的一项）
 */
public class MissionMeridianBean {

	private String type;
	private String name;
	private ArrayList<String> choices;
	private ArrayList<String> infos;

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

	/**
	 * choices is stored but never read back within this class.
	 */
	public void setChoices(ArrayList<String> choices) {
		this.choices = choices;
	}

	public void setInfos(ArrayList<String> infos) {
		this.infos = infos;
	}

	/** 各条说明，每条一行 */
	public String getInfoStr() {
		// Gives an empty string when infos is null or empty. ["a","b"] becomes "a\nb", with no
		// trailing newline.
		StringBuilder sb = new StringBuilder();
		if (infos != null) {
			for (String info : infos) {
				sb.append(sb.length() > 0 ? "\n" : "").append(info);
			}
		}
		return sb.toString();
	}
}
