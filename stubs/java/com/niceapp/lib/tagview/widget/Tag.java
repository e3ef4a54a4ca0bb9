// Stand-in for the TagView library's com.niceapp.lib.tagview.widget.Tag: one label shown by TagListView.
package com.niceapp.lib.tagview.widget;

public class Tag {

	private int id;
	private boolean checked;
	private String title;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
