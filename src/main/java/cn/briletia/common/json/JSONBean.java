package cn.briletia.common.json;

import java.io.Serializable;

/** A bean filled from a server reply by its public field names; it can be stored serialized. */
public interface JSONBean extends Serializable {
}
