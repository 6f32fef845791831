/*
 * Holds a sign-in response (user name, password, a dispatch number, an error message and a nested
 * bonus record) and keeps one copy of it in preferences through PrefUtil. writeToPref turns an
 * instance into a string with SerializeUtil and stores it under one key, and readFromPref reads
 * that string back and deserializes it.
 */
package cn.ralravex.pp.model;

import android.content.Context;

import cn.briletia.common.json.JSONBean;
import cn.briletia.common.util.PrefUtil;
import cn.briletia.common.util.SerializeUtil;
import cn.briletia.common.util.StringUtils;

public class SigninResp implements JSONBean {

	/**
	 * The single key that writeToPref fills or clears and readFromPref reads, so both must use it
	 * to see each other's data.
	 */
	private static final String PREF_KEY_LOGIN_TOKEN = "pref_key_login_token";
	
	public static SigninResp readFromPref(Context context){
		String token = PrefUtil.getInstance(context).getString(PREF_KEY_LOGIN_TOKEN);
		Object resp = SerializeUtil.deserialize(token);
		// instanceof is false for null, so if deserialize gives null or an object of another type,
		// the method returns null instead of failing on the cast.
		return resp instanceof SigninResp ? (SigninResp)resp : null;
	}
	
	public static boolean writeToPref(Context context, SigninResp resp){
		String token = SerializeUtil.serialize(resp);
		// An empty serialized form removes the key instead of storing an empty value, so an
		// earlier stored response does not remain.
		if(StringUtils.isEmpty(token)){
			PrefUtil.getInstance(context).remove(PREF_KEY_LOGIN_TOKEN);
		}else{
			PrefUtil.getInstance(context).putString(PREF_KEY_LOGIN_TOKEN, token);
		}
		// Both branches reach this line, so the result is true whenever no exception is thrown.
		return true;
	}
	
	private static final long serialVersionUID = 6625360852944115222L;

	public String username;
	public String pwd;
	public int dispatch;
	public String errormsg;
	public BonusModel bonus;
	
	
	/**
	 * Nested record held in bonus and serialized together with the outer object.
	 */
	public static class BonusModel  implements JSONBean{
		private static final long serialVersionUID = -4576103950720876422L;

		public double common_bonus;
		public double invite_bonus;
		public int isHidden;
		
		
		public double getCommon_bonus() {
			return common_bonus;
		}
		public double getInvite_bonus() {
			return invite_bonus;
		}
		public int getIsHidden() {
			return isHidden;
		}
		public void setCommon_bonus(double common_bonus) {
			this.common_bonus = common_bonus;
		}
		public void setInvite_bonus(double invite_bonus) {
			this.invite_bonus = invite_bonus;
		}
		public void setIsHidden(int isHidden) {
			this.isHidden = isHidden;
		}
	}


	public BonusModel getBonus() {
		return bonus;
	}


	public int getDispatch() {
		return dispatch;
	}


	public String getErrormsg() {
		return errormsg;
	}


	public String getPwd() {
		return pwd;
	}


	public String getUsername() {
		return username;
	}


	public void setBonus(BonusModel bonus) {
		this.bonus = bonus;
	}


	public void setDispatch(int dispatch) {
		this.dispatch = dispatch;
	}


	public void setErrormsg(String errormsg) {
		this.errormsg = errormsg;
	}


	public void setPwd(String pwd) {
		this.pwd = pwd;
	}


	public void setUsername(String username) {
		this.username = username;
	}
}
