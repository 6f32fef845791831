/*
 * Describes one backend call as a name, a map of string parameters and the bean class its reply is
 * filled into.
 */
package cn.briletia.common.api;

import java.util.Map;

import cn.briletia.common.json.JSONBean;

/**
 * One request to the app's backend: its name (the path under the base URL), its parameters and the
 * bean its reply maps to.
 */
public interface ApiParam {
    String getName();

    Map<String, String> getParams();

    Class<? extends JSONBean> getBeanClass();
}
