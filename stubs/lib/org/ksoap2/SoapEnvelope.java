// Stand-in for the ksoap2 library: a small SOAP 1.1 client. The envelope: writes the request, reads the reply.
package org.ksoap2;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapEnvelope {

	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	public static final String XSD = "http://www.w3.org/2001/XMLSchema";

	public int version;
	/** What the request's Body holds. */
	public Object bodyOut;
	/** The reply Body's first element, or the SoapFault it held. */
	public Object bodyIn;

	public SoapEnvelope(int version) {
		if (version != VER11) {
			throw new IllegalArgumentException("only SOAP 1.1 is supported");
		}
		this.version = version;
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The whole request envelope as XML text. */
	public String write() {
		StringBuilder out = new StringBuilder();
		out.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		out.append("<v:Envelope xmlns:v=\"").append(ENV).append("\" xmlns:i=\"").append(XSI)
				.append("\" xmlns:d=\"").append(XSD).append("\"><v:Header /><v:Body>");
		writeBody(out);
		out.append("</v:Body></v:Envelope>");
		return out.toString();
	}

	protected void writeBody(StringBuilder out) {
		if (bodyOut != null) {
			out.append(escape(bodyOut.toString()));
		}
	}

	/** Reads a reply envelope; its Body's first element becomes bodyIn. A fault is thrown. */
	public void parse(byte[] reply) throws IOException {
		Document doc;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			doc = builder.parse(new ByteArrayInputStream(reply));
		} catch (Exception e) {
			throw new IOException("reply is not XML: " + e.getMessage(), e);
		}
		Element root = doc.getDocumentElement();
		if (!isEnv(root, "Envelope")) {
			throw new IOException("reply is not a SOAP 1.1 envelope: " + root.getTagName());
		}
		Element body = null;
		for (Element e = firstElement(root); e != null; e = nextElement(e)) {
			if (isEnv(e, "Body")) {
				body = e;
			}
		}
		if (body == null) {
			throw new IOException("reply envelope has no Body");
		}
		Element content = firstElement(body);
		if (content != null && isEnv(content, "Fault")) {
			SoapFault fault = new SoapFault(childText(content, "faultcode"), childText(content, "faultstring"));
			bodyIn = fault;
			throw fault;
		}
		bodyIn = content;
	}

	private static boolean isEnv(Element e, String localName) {
		return ENV.equals(e.getNamespaceURI()) && localName.equals(e.getLocalName());
	}

	private static String childText(Element parent, String localName) {
		for (Element e = firstElement(parent); e != null; e = nextElement(e)) {
			if (localName.equals(e.getLocalName())) {
				return e.getTextContent();
			}
		}
		return null;
	}

	public static Element firstElement(Node parent) {
		Node n = parent.getFirstChild();
		while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
			n = n.getNextSibling();
		}
		return (Element) n;
	}

	public static Element nextElement(Node node) {
		Node n = node.getNextSibling();
		while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
			n = n.getNextSibling();
		}
		return (Element) n;
	}

	/** XML text escaping for element content and attribute values. */
	public static String escape(String s) {
		StringBuilder out = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': out.append("&amp;"); break;
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '"': out.append("&quot;"); break;
			case '\r': out.append("&#13;"); break;
			default:
				// characters XML 1.0 cannot carry are dropped
				if (c >= 0x20 || c == '\t' || c == '\n') {
					out.append(c);
				}
			}
		}
		return out.toString();
	}
}
