package org.ksoap2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.w3c.dom.Element;

public class SoapClientTest {

	private static final String NS = "http://soap.mealsync.example/";
	private HttpServer server;
	private String url;
	private volatile String action, contentType, body;
	private volatile int status;
	private volatile String reply;

	@Before
	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			action = ex.getRequestHeaders().getFirst("SOAPAction");
			contentType = ex.getRequestHeaders().getFirst("Content-Type");
			body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			byte[] out = reply.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(status, out.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(out);
			}
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/DMGoWS.asmx";
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private static String envelope(String content) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SoapEnvelope.ENV
				+ "\"><soap:Body>" + content + "</soap:Body></soap:Envelope>";
	}

	private SoapSerializationEnvelope call(String method, Object... nameValues) throws Exception {
		SoapObject request = new SoapObject(NS, method);
		for (int i = 0; i < nameValues.length; i += 2) {
			PropertyInfo p = new PropertyInfo();
			p.setName((String) nameValues[i]);
			p.setValue(nameValues[i + 1]);
			p.setType(String.class);
			request.addProperty(p);
		}
		SoapSerializationEnvelope env = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		env.dotNet = true;
		env.setOutputSoapObject(request);
		new HttpTransportSE(url).call(NS + method, env);
		return env;
	}

	@Test
	public void sendsTheMethodWithItsPropertiesAndReturnsTheResultText() throws Exception {
		status = 200;
		reply = envelope("<GetMessagesResponse xmlns=\"" + NS + "\"><GetMessagesResult>{\"Msg\":\"fish &amp; chips\"}"
				+ "</GetMessagesResult></GetMessagesResponse>");

		SoapSerializationEnvelope env = call("GetMessages", "AuthKey", "k<1>&\"", "PageSize", 25, "UserID", null);

		assertEquals("{\"Msg\":\"fish & chips\"}", env.getResponse().toString());
		assertEquals(NS + "GetMessages", action);
		assertTrue(contentType.startsWith("text/xml"));
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Element root = f.newDocumentBuilder().parse(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)))
				.getDocumentElement();
		Element method = (Element) root.getElementsByTagNameNS(SoapEnvelope.ENV, "Body").item(0).getFirstChild();
		assertEquals(NS + "GetMessages", method.getNamespaceURI() + method.getLocalName());
		assertEquals("k<1>&\"", method.getElementsByTagNameNS(NS, "AuthKey").item(0).getTextContent());
		assertEquals("25", method.getElementsByTagNameNS(NS, "PageSize").item(0).getTextContent());
		Element user = (Element) method.getElementsByTagNameNS(NS, "UserID").item(0);
		assertEquals("true", user.getAttributeNS(SoapEnvelope.XSI, "nil"));
	}

	@Test
	public void faultsAndHttpErrorsThrow() throws Exception {
		status = 500;
		reply = envelope("<soap:Fault><faultcode>soap:Server</faultcode><faultstring>bad key</faultstring></soap:Fault>");
		try {
			call("Authenticate", "AuthKey", "x");
			fail();
		} catch (SoapFault fault) {
			assertEquals("bad key", fault.faultstring);
		}
		status = 404;
		reply = "<html>not found</html>";
		try {
			call("Authenticate", "AuthKey", "x");
			fail();
		} catch (IOException expected) {
			assertTrue(expected.getMessage().contains("404"));
		}
	}
}
