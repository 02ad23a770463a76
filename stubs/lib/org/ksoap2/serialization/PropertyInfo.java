// Stand-in for the ksoap2 library: one named parameter of a SOAP call.
package org.ksoap2.serialization;

public class PropertyInfo {

	public String name;
	public Object value;
	public Object type;

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public void setType(Object type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return name + " : " + value;
	}
}
