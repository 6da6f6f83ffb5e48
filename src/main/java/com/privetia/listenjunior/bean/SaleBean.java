/*
 * Plain holder for one points package: its display name, the points it grants and its whole-number
 * price.
 */
package com.privetia.listenjunior.bean;

/**
 * 积分套餐：名称、积分数与价格（元）
 */
public class SaleBean {
	private String name;
	private int points;
	private int money;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}
}
