/*
 * Models launch-time icon configuration as a tree: phone and pad channel lists, plus one qq-link
 * entry each for phone and pad, each kept in its own inner class with getters and setters. The
 * inner classes are non-static, so creating one by hand needs an enclosing instance, for example
 * outer.new Phone_chEntity().
 */
package cn.brimelor.mobile.pipiplayer.beans;

import java.util.List;

/**
 * 默认从皮皮丁吧启动时的icon图标
 * 
 *
 */
public class IconInfoBean {

	private Pad_qq_linkEntity pad_qq_link;
	private List<Phone_chEntity> phone_ch;
	private List<Pad_chEntity> pad_ch;
	private Phone_qq_linkEntity phone_qq_link;

	public void setPad_qq_link(Pad_qq_linkEntity pad_qq_link) {
		this.pad_qq_link = pad_qq_link;
	}

	public void setPhone_ch(List<Phone_chEntity> phone_ch) {
		this.phone_ch = phone_ch;
	}

	public void setPad_ch(List<Pad_chEntity> pad_ch) {
		this.pad_ch = pad_ch;
	}

	public void setPhone_qq_link(Phone_qq_linkEntity phone_qq_link) {
		this.phone_qq_link = phone_qq_link;
	}

	public Pad_qq_linkEntity getPad_qq_link() {
		return pad_qq_link;
	}

	public List<Phone_chEntity> getPhone_ch() {
		return phone_ch;
	}

	public List<Pad_chEntity> getPad_ch() {
		return pad_ch;
	}

	public Phone_qq_linkEntity getPhone_qq_link() {
		return phone_qq_link;
	}

	/**
	 * Non-static inner class: each instance keeps a reference to its enclosing IconInfoBean, and
	 * Phone_qq_linkEntity below has the same qq and key fields.
	 */
	public class Pad_qq_linkEntity {
		private String qq;
		private String key;

		public void setQq(String qq) {
			this.qq = qq;
		}

		public void setKey(String key) {
			this.key = key;
		}

		public String getQq() {
			return qq;
		}

		public String getKey() {
			return key;
		}
	}

	/**
	 * One phone channel entry made of lc, btn and url strings; where this entry has lc, the pad
	 * entry has name.
	 */
	public class Phone_chEntity {
		private String lc;
		private String btn;
		private String url;

		public void setLc(String lc) {
			this.lc = lc;
		}

		public void setBtn(String btn) {
			this.btn = btn;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getLc() {
			return lc;
		}

		public String getBtn() {
			return btn;
		}

		public String getUrl() {
			return url;
		}
	}

	/**
	 * Pad counterpart of Phone_chEntity, with name in place of lc.
	 */
	public class Pad_chEntity {
		private String name;
		private String btn;
		private String url;

		public void setName(String name) {
			this.name = name;
		}

		public void setBtn(String btn) {
			this.btn = btn;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getName() {
			return name;
		}

		public String getBtn() {
			return btn;
		}

		public String getUrl() {
			return url;
		}
	}

	public class Phone_qq_linkEntity {
		private String qq;
		private String key;

		public void setQq(String qq) {
			this.qq = qq;
		}

		public void setKey(String key) {
			this.key = key;
		}

		public String getQq() {
			return qq;
		}

		public String getKey() {
			return key;
		}
	}
}
