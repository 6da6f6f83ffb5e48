/*
 * Holds one multiple-choice question with its question text, four option strings, the index of the
 * correct option and an explanation. It is a plain holder: each getter returns what its setter
 * last stored, and unset strings stay null.
 */
package com.privetia.listenjunior.practice;

/**
 * 一道选择题：题目、最多四个选项、答案下标（0 起，默认 0 即 A）和解析
 */
public class Practice {
	private String question;
	private String option1;
	private String option2;
	private String option3;
	private String option4;
	/**
	 * No setter checks the range, so any int is stored as given; an unset value stays 0.
	 */
	private int answerIndex;
	private String explain;

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getOption1() {
		return option1;
	}

	public void setOption1(String option1) {
		this.option1 = option1;
	}

	public String getOption2() {
		return option2;
	}

	public void setOption2(String option2) {
		this.option2 = option2;
	}

	public String getOption3() {
		return option3;
	}

	public void setOption3(String option3) {
		this.option3 = option3;
	}

	public String getOption4() {
		return option4;
	}

	public void setOption4(String option4) {
		this.option4 = option4;
	}

	public int getAnswerIndex() {
		return answerIndex;
	}

	public void setAnswerIndex(int answerIndex) {
		this.answerIndex = answerIndex;
	}

	public String getExplain() {
		return explain;
	}

	public void setExplain(String explain) {
		this.explain = explain;
	}
}
