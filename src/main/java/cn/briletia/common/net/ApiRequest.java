/*
 * A BaseRequest that also fixes, at construction, the JSONBean class a reply maps to; parameters
 * are added afterwards with add.
 */
package cn.briletia.common.net;

import cn.briletia.common.json.JSONBean;

/** A request whose reply maps to the given bean class. */
public class ApiRequest extends BaseRequest {
    private final Class<? extends JSONBean> beanClass;

    public ApiRequest(String name, Class<? extends JSONBean> beanClass) {
        super(name);
        this.beanClass = beanClass;
    }

    @Override
    public Class<? extends JSONBean> getBeanClass() {
        return beanClass;
    }
}
