/*
 * Carries a user's today and total income, balance, user name and phone. Every value is a String,
 * so each amount stays in whatever text form it arrives in.
 */
package cn.ralravex.pp.model;

import cn.briletia.common.json.JSONBean;

public class UserMoney  implements JSONBean{
	private static final long serialVersionUID = -6877528148109782317L;
	/**
	 * The income and balance fields must be parsed before any arithmetic. They may also be null if
	 * they are never set.
	 */
	public String todayIncome;
	public String totalIncome;
	public String balance;
	public String username;
	public String phone;
	public String getBalance() {
		return balance;
	}
	public String getPhone() {
		return phone;
	}
	public String getTodayIncome() {
		return todayIncome;
	}
	public String getTotalIncome() {
		return totalIncome;
	}
	public String getUsername() {
		return username;
	}
	public void setBalance(String balance) {
		this.balance = balance;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public void setTodayIncome(String todayIncome) {
		this.todayIncome = todayIncome;
	}
	public void setTotalIncome(String totalIncome) {
		this.totalIncome = totalIncome;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	
	
}
