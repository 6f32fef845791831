/*
 * Base for API requests. It holds the name and a LinkedHashMap of parameters, so they keep the
 * order they were added in; subclasses supply the bean class.
 */
package cn.briletia.common.net;

import java.util.LinkedHashMap;
import java.util.Map;

import cn.briletia.common.api.ApiParam;

/** A named request with its parameters in the order they were added. */
public abstract class BaseRequest implements ApiParam {
    private final String name;
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    protected BaseRequest(String name) {
        this.name = name;
    }

    /** Adds a parameter; a null value is left out. */
    public BaseRequest add(String key, Object value) {
        if (value != null) {
            // Values are stored as String.valueOf text, e.g. the integer 3 becomes "3". A repeated
            // key keeps its first position but takes the new value.
            params.put(key, String.valueOf(value));
        }
        return this;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Map<String, String> getParams() {
        // Returns the live map, so a caller's changes alter this request.
        return params;
    }

    @Override
    public String toString() {
        // Prints the name followed by the map, e.g. "login{user=a}".
        return name + params;
    }
}
