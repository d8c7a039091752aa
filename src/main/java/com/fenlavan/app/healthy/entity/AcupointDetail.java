/*
 * Holds one named group of acupoints together with the entries in it, as plain fields with getters
 * and setters. Each entry is an AcupointlistBean carrying a name, id, pinyin and url, all as
 * strings.
 */
package com.fenlavan.app.healthy.entity;

import java.util.List;

public class AcupointDetail {

	private String acupointclass_name;
	/**
	 * Null until setAcupointlist is called; the getter hands back this same list object, so
	 * changes a caller makes to it show up here too.
	 */
	private List<AcupointlistBean> acupointlist;

	public String getAcupointclass_name() {
		return acupointclass_name;
	}

	public void setAcupointclass_name(String acupointclass_name) {
		this.acupointclass_name = acupointclass_name;
	}

	public List<AcupointlistBean> getAcupointlist() {
		return acupointlist;
	}

	public void setAcupointlist(List<AcupointlistBean> acupointlist) {
		this.acupointlist = acupointlist;
	}

	/**
	 * Static, so entries can be built without an outer AcupointDetail instance.
	 */
	public static class AcupointlistBean {

		private String acupoint_name;
		private String acupoint_id;
		private String acupoint_pinyin;
		private String acupoint_url;

		public String getAcupoint_name() {
			return acupoint_name;
		}

		public void setAcupoint_name(String acupoint_name) {
			this.acupoint_name = acupoint_name;
		}

		public String getAcupoint_id() {
			return acupoint_id;
		}

		public void setAcupoint_id(String acupoint_id) {
			this.acupoint_id = acupoint_id;
		}

		public String getAcupoint_pinyin() {
			return acupoint_pinyin;
		}

		public void setAcupoint_pinyin(String acupoint_pinyin) {
			this.acupoint_pinyin = acupoint_pinyin;
		}

		public String getAcupoint_url() {
			return acupoint_url;
		}

		public void setAcupoint_url(String acupoint_url) {
			this.acupoint_url = acupoint_url;
		}
	}
}
