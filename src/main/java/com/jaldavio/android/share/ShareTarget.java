/*
 * Mutable holder for one share channel, filled by ShareManager.loadTargets and completed by
 * matchTargets; description and priority can be set but never read back.
 */
package com.jaldavio.android.share;

import android.graphics.drawable.Drawable;

public class ShareTarget {

	private String label;
	/**
	 * Matched as a substring of resolved activity names, except that "mail" stands for
	 * mailPackages.
	 */
	private String type;
	private String description;
	private byte priority;
	/**
	 * A null icon keeps the target out of getShareTargets.
	 */
	private Drawable icon;

	private String packageName;


	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setPriority(byte priority) {
		this.priority = priority;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
}
