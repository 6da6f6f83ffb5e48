/*
 * Plain holder for the result of a points spend or top-up: a status code, a message and the
 * remaining balance, which UnitVideoActivity stores locally only when code is 1.
 */
package com.privetia.listenjunior.bean;

/**
 * 消费或充值积分的结果：code 为 1 表示成功，countPoints 为帐号剩余积分
 */
public class ChangePointBean {
	private int code;
	private String msg;
	private int countPoints;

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

	public int getCountPoints() {
		return countPoints;
	}

	public void setCountPoints(int countPoints) {
		this.countPoints = countPoints;
	}
}
