package com.dalmenix.dalnovex.beans;

/**
 * A product's instruction articles and videos (BY_ProductCenter_instruction / videoexplain): each
 * row of the reply's list is a DeleteBeanProducer.
 */
public class ProducenterDeleBean {

	public static class DeleteBeanProducer {
		private String id;
		private String post_title;
		private String thumb;

		public String getId() {
			return id;
		}

		public String getPost_title() {
			return post_title;
		}

		public String getThumb() {
			return thumb;
		}
	}
}
