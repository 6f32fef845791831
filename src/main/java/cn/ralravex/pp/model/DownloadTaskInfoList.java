/*
 * A list of quick tasks with TaskInfo elements; because it is a List of TaskInfo, it can be passed
 * straight to TaskFilter.filterPendingInstall.
 */
package cn.ralravex.pp.model;

import java.util.ArrayList;

import cn.briletia.common.json.JSONBean;

/** A list of quick tasks. */
public class DownloadTaskInfoList extends ArrayList<TaskInfoList.TaskInfo> implements JSONBean {
	private static final long serialVersionUID = 1696349785232787341L;
}
