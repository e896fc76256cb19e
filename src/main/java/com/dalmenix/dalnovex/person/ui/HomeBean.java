package com.dalmenix.dalnovex.person.ui;

/**
 * Product categories (BY_ProductCenter_onecate / twocate): each row of the reply's list is a
 * HomeListBean.
 */
public class HomeBean {

	public static class HomeListBean {
		private String id;
		private String name;
		private String iconurl;
		private String notes;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getIconurl() {
			return iconurl;
		}

		public String getNotes() {
			return notes;
		}
	}
}
