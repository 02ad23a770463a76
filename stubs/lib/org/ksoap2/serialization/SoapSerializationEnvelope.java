// Stand-in for the ksoap2 library: writes a SoapObject as the request body and gives the reply's one result.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.w3c.dom.Element;

public class SoapSerializationEnvelope extends SoapEnvelope {

	/** true: the method element declares its namespace as the default, so the parameters are in it too (ASMX). */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	@Override
	protected void writeBody(StringBuilder out) {
		if (!(bodyOut instanceof SoapObject)) {
			super.writeBody(out);
			return;
		}
		SoapObject method = (SoapObject) bodyOut;
		String tag;
		if (dotNet) {
			tag = method.name;
			out.append('<').append(tag).append(" xmlns=\"").append(escape(method.namespace)).append("\">");
		} else {
			tag = "n0:" + method.name;
			out.append('<').append(tag).append(" xmlns:n0=\"").append(escape(method.namespace)).append("\">");
		}
		for (PropertyInfo p : method.properties) {
			if (p.value == null) {
				out.append('<').append(p.name).append(" i:nil=\"true\" />");
			} else {
				out.append('<').append(p.name).append('>').append(escape(p.value.toString()))
						.append("</").append(p.name).append('>');
			}
		}
		out.append("</").append(tag).append('>');
	}

	/**
	 * The reply's result: the one child of the response element (e.g. AuthenticateResult) as a SoapPrimitive
	 * holding its text; null when the response element is empty or the result is nil.
	 */
	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault) {
			throw (SoapFault) bodyIn;
		}
		if (!(bodyIn instanceof Element)) {
			return null;
		}
		Element result = firstElement((Element) bodyIn);
		if (result == null || "true".equals(result.getAttributeNS(XSI, "nil"))) {
			return null;
		}
		return new SoapPrimitive(result.getNamespaceURI(), result.getLocalName(), result.getTextContent());
	}
}
