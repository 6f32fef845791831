/*
 * Holds the version-check reply as public fields with getters: whether an update exists, where to
 * download it and its release note.
 */
package cn.ralravex.pp.model;

import cn.briletia.common.json.JSONBean;

/** The reply of the version check; need_update above 0 means a newer version is out. */
public class AppUpdateModel implements JSONBean {
	private static final long serialVersionUID = -2335469170874521478L;
	public int need_update;
	public String download_url;
	public String release_note;

	public int getNeed_update() {
		return need_update;
	}

	public String getDownload_url() {
		return download_url;
	}

	public String getRelease_note() {
		return release_note;
	}
}
