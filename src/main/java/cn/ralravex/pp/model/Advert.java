/*
 * Holds the startup advert as public fields; screen_type decides how screen_url opens once
 * screen_img is tapped.
 */
package cn.ralravex.pp.model;

import cn.briletia.common.json.JSONBean;

/**
 * The startup advert: its image, the target of a tap and how the target opens (0 web page, 1 APK,
 * 3 qm-pp link).
 */
public class Advert implements JSONBean {
	private static final long serialVersionUID = 4130876618713245912L;
	public int screen_type;
	public String screen_url;
	public String screen_img;
}
