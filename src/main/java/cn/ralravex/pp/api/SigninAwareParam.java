/*
 * A request that carries an account. setSigninResp writes its username and pwd under HttpManager's
 * keys, which stops processApi from adding the stored account.
 */
package cn.ralravex.pp.api;

import cn.briletia.common.json.JSONBean;
import cn.briletia.common.net.ApiRequest;
import cn.ralravex.pp.model.SigninResp;

/** A request made for an account: it carries the signin's username and pwd. */
public class SigninAwareParam extends ApiRequest {

	public SigninAwareParam(String name, Class<? extends JSONBean> beanClass) {
		super(name, beanClass);
	}

	public void setSigninResp(SigninResp resp) {
		// A null signin adds nothing, so the stored account is used later.
		if (resp != null) {
			add(HttpManager.KEY_USERNAME, resp.username);
			add(HttpManager.KEY_PWD, resp.pwd);
		}
	}
}
