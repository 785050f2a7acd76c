/*
 * Server environments; toString gives each label, and NetUtil's list order picks URLs.
 */
package com.valnetec.sdkmodel.config;

public enum ServerType {

	OffLine("线下"), SandBox("沙箱"), OnLine("线上");

	private String label;

	private ServerType(String label) {
		this.label = label;
	}

	@Override
	public String toString() {
		return String.valueOf(label);
	}
}
