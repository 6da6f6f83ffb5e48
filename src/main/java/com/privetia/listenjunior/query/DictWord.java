/*
 * Holds one dictionary entry as a serializable bean whose stored text may be URL-encoded and
 * shifted by one character. Eight of the text getters run their field through removeAndDecode.
 * That method URL-decodes as UTF-8 and then calls removeSecret, which lowers every character by
 * one. english, chinese and the two int fields come back exactly as set. Setters store raw values,
 * so callers pass the encoded form and read the decoded one back.
 */
package com.privetia.listenjunior.query;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class DictWord implements Serializable{
	/**英文**/
	private String english;
	/**音标**/
	private String yinbiao;
	/**中文解释**/
	private String chinese;
	/**变形/*/
	private String form;
	/**用法/*/
	private String useMethod;
	/**解析/*/
	private String analyse;
	/**易错点/*/
	private String commonError;
	/**词汇/*/
	private String cihui;
	/**例句/*/
	private String example;
	/**经典记忆/*/
	private String classic;
	
	private boolean secret=true;//是否配置为加密
	public String getEnglish() {
		return english;
	}
	public void setEnglish(String english) {
		this.english = english;
	}
	public String getYinbiao() {
		return removeAndDecode(yinbiao);
	}
	public void setYinbiao(String yinbiao) {
		this.yinbiao = yinbiao;
	}
	public String getChinese() {
		return chinese;
	}
	public void setChinese(String chinese) {
		this.chinese = chinese;
	}
	public String getForm() {
		return removeAndDecode(form);
	}
	public void setForm(String form) {
		this.form = form;
	}
	public String getUseMethod() {
		return removeAndDecode(useMethod);
	}
	public void setUseMethod(String useMethod) {
		this.useMethod = useMethod;
	}
	public String getAnalyse() {
		return removeAndDecode(analyse);
	}
	public void setAnalyse(String analyse) {
		this.analyse = analyse;
	}
	public String getCommonError() {
		return removeAndDecode(commonError);
	}
	public void setCommonError(String commonError) {
		this.commonError = commonError;
	}
	public String getCihui() {
		return removeAndDecode(cihui);
	}
	public void setCihui(String cihui) {
		this.cihui = cihui;
	}
	public String getExample() {
		return removeAndDecode(example);
	}
	public void setExample(String example) {
		this.example = example;
	}
	public String getClassic() {
		return removeAndDecode(classic);
	}
	public void setClassic(String classic) {
		this.classic = classic;
	}
	private int termIndex;
	private int version;
	public int getTermIndex() {
		return termIndex;
	}
	public void setTermIndex(int termIndex) {
		this.termIndex = termIndex;
	}
	public int getVersion() {
		return version;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	/**
	 * Null or empty input yields "" before any decoding. URL decoding must run before the shift:
	 * stored "ibu" has no escapes, and the shift then turns it into "hat". If UTF-8 were
	 * unsupported, decoded would stay "" and "" would be returned.
	 */
	public String removeAndDecode(String str){
		if (str==null||str.length()==0) {
			return "";
		}
		String decoded="";
		try {
			decoded=URLDecoder.decode(str,"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return removeSecret(decoded);
	}
	/**
	 * 每个字符减一还原
	 */
	public String removeSecret(String str){
		if (str==null) {
			return "";
		}
		StringBuffer sb=new StringBuffer();
		char[] charStr=str.toCharArray();
		for (int i = 0; i < charStr.length; i++) {
			sb.append((char)(charStr[i]-1)+"");
		}
		return sb.toString();
	}
}
