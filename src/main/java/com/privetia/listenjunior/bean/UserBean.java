/*
 * Plain holder for a login or registration result: status code, server message, the username and
 * that account's points balance.
 */
package com.privetia.listenjunior.bean;

/**
 * 登录或注册的结果：code 为 1 表示成功
 */
public class UserBean {
	private int code;
	private String msg;
	private String username;
	private int points;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
	}
}
