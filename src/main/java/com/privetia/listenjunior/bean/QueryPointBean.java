/*
 * Plain holder for a points query result, holding only a status code and the account's current
 * balance.
 */
package com.privetia.listenjunior.bean;

/**
 * 查询积分的结果：code 为 1 表示成功，countPoints 为帐号当前积分
 */
public class QueryPointBean {
	private int code;
	private int countPoints;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public int getCountPoints() {
		return countPoints;
	}

	public void setCountPoints(int countPoints) {
		this.countPoints = countPoints;
	}
}
