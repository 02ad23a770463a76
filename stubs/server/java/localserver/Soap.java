// Server replacement for the app's SOAP web service: reads a SOAP 1.1 request (method element and its
// parameters, whatever the namespace) and writes the ASMX-style reply or fault the app's client reads.
package localserver;

import java.io.ByteArrayInputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class Soap {

	public static final String ENV_NS = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String XSI_2001 = "http://www.w3.org/2001/XMLSchema-instance";

	/** One parsed call: the method's local name, its namespace and its parameters (null for i:null / i:nil). */
	public static final class Call {
		public final String method;
		public final String namespace;
		public final Map<String, String> params;

		Call(String method, String namespace, Map<String, String> params) {
			this.method = method;
			this.namespace = namespace;
			this.params = params;
		}
	}

	private Soap() {
	}

	public static Call parse(byte[] body) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.setExpandEntityReferences(false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document doc = builder.parse(new ByteArrayInputStream(body));
		Element env = doc.getDocumentElement();
		if (!"Envelope".equals(env.getLocalName()) || !ENV_NS.equals(env.getNamespaceURI())) {
			throw new IllegalArgumentException("not a SOAP 1.1 envelope");
		}
		Element bodyEl = null;
		for (Element e : children(env)) {
			if ("Body".equals(e.getLocalName())) {
				bodyEl = e;
			}
		}
		if (bodyEl == null || children(bodyEl).length == 0) {
			throw new IllegalArgumentException("SOAP body without a method element");
		}
		Element method = children(bodyEl)[0];
		Map<String, String> params = new LinkedHashMap<>();
		for (Element p : children(method)) {
			params.put(p.getLocalName(), isNull(p) ? null : p.getTextContent());
		}
		String ns = method.getNamespaceURI() == null ? "" : method.getNamespaceURI();
		return new Call(method.getLocalName(), ns, params);
	}

	private static boolean isNull(Element e) {
		return "true".equals(e.getAttributeNS(XSI_2001, "null")) || "true".equals(e.getAttributeNS(XSI_2001, "nil"));
	}

	private static Element[] children(Element parent) {
		java.util.List<Element> list = new java.util.ArrayList<>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				list.add((Element) n);
			}
		}
		return list.toArray(new Element[0]);
	}

	/** The reply ASMX gives for a string result: one {Method}Result element holding the text, XML-escaped. */
	public static String response(String method, String namespace, String result) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"" + ENV_NS + "\" xmlns:xsi=\"" + XSI_2001
				+ "\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>"
				+ "<" + method + "Response xmlns=\"" + escape(namespace) + "\">"
				+ "<" + method + "Result>" + escape(result) + "</" + method + "Result>"
				+ "</" + method + "Response></soap:Body></soap:Envelope>";
	}

	public static String fault(String code, String message) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"" + ENV_NS + "\"><soap:Body><soap:Fault>"
				+ "<faultcode>soap:" + code + "</faultcode><faultstring>" + escape(message) + "</faultstring>"
				+ "</soap:Fault></soap:Body></soap:Envelope>";
	}

	public static String escape(String s) {
		StringBuilder b = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': b.append("&amp;"); break;
			case '<': b.append("&lt;"); break;
			case '>': b.append("&gt;"); break;
			case '"': b.append("&quot;"); break;
			default: b.append(c);
			}
		}
		return b.toString();
	}
}
