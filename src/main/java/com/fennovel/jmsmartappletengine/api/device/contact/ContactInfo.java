/*
 * Plain holder for one contact: a name and an array of PhoneInfo entries, each pairing a
 * classifyName with a number. Both classes have no-argument constructors and setters that assign
 * directly, so getPhones returns the very array that was stored.
 */
package com.fennovel.jmsmartappletengine.api.device.contact;

public class ContactInfo {
	private String name;
	private PhoneInfo[] phones;

	public ContactInfo() {

	}


	public String getName() {
		return name;
	}

	public PhoneInfo[] getPhones() {
		return phones;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhones(PhoneInfo[] phones) {
		this.phones = phones;
	}

	public static class PhoneInfo {
		private String classifyName;
		private String number;

		public PhoneInfo() {

		}

		public String getClassifyName() {
			return classifyName;
		}

		public String getNumber() {
			return number;
		}

		public void setClassifyName(String classifyName) {
			this.classifyName = classifyName;
		}

		public void setNumber(String number) {
			this.number = number;
		}
	}
}
