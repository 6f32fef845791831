/*
 * Holds the invite page data as public String fields, including share text and invite code,
 * together with banners that reuse BannerList.Banner.
 */
package cn.ralravex.pp.model;

import cn.briletia.common.json.JSONBean;

/** The account's invite rewards, rates and counts, its invite code and what sharing it says. */
public class InviteInfo implements JSONBean {
	private static final long serialVersionUID = -2013405337390584101L;
	public String share_title;
	public String share_content;
	public String share_url;
	public String share_img;
	public String next_user_level_income;
	public String invite_shifu_reward;
	public String invite_ios_shifu_reward;
	/**
	 * Rates and counts are Strings, so they have to be parsed before any calculation.
	 */
	public String tudi_rate;
	public String tusun_rate;
	public String user_level;
	public String tudi_no;
	public String tusun_no;
	public String invite_income;
	public String invite_code;
	public BannerList.Banner[] banner;
}
