package localserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocalServerTest {

	private static final String NS = "http://soap.mealsync.example/";
	private static final String TERMINATED = "Service has been terminated. Contact your plan provider.";

	@Before
	public void freshServer() {
		LocalServer.start().store().reset();
	}

	/** The app's call pattern (SOAPcallrequest and its siblings) over the ksoap2 stand-in. */
	static String call(String method, String... nameValues) throws Exception {
		SoapObject request = new SoapObject(NS, method);
		for (int i = 0; i < nameValues.length; i += 2) {
			PropertyInfo p = new PropertyInfo();
			p.setName(nameValues[i]);
			p.setValue(nameValues[i + 1]);
			p.setType(String.class);
			request.addProperty(p);
		}
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		new HttpTransportSE("https://soap.mealsync.example/DMGoWS.asmx").call(NS + method, envelope);
		return ((SoapPrimitive) envelope.getResponse()).toString();
	}

	private static JSONObject first(String reply) throws Exception {
		return new JSONArray(reply).getJSONObject(0);
	}

	private static List<String> ids(String reply, String key) throws Exception {
		JSONArray a = new JSONArray(reply);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < a.length(); i++) {
			out.add(a.getJSONObject(i).optString(key));
		}
		return out;
	}

	@Test
	public void savedFavouriteMealComesBackOnlyForItsUser() throws Exception {
		JSONObject jane = first(call("Authenticate", "AuthKey", "fresh-start"));
		assertTrue(jane.getBoolean("Status"));
		String user = jane.getString("UserID"), token = jane.getString("Token");

		JSONObject saved = first(call("SaveFavoriteMeal", "UserID", user, "AuthKey", token, "goMealID", "-3", "MealName", "Lunch box"));
		assertEquals("-3", saved.getString("goMealID"));
		String mealId = saved.getString("MealID");
		call("SaveFavoriteMealItem", "UserID", user, "MealID", mealId, "goMealID", mealId, "FoodID", "1004",
				"MeasureID", "3", "ServingSize", "2", "AuthKey", token);

		assertTrue(ids(call("SyncFavoriteMeals", "UserID", user, "AuthKey", token), "MealFavoriteID").contains(mealId));
		JSONObject item = first(call("GetFavoriteMealItems", "UserID", user, "AuthKey", token, "MealID", mealId));
		assertEquals("1004", item.getString("FoodID"));
		assertEquals("2", item.getString("NumberOfServings"));

		String rita = first(call("Authenticate", "AuthKey", "new-member")).getString("Token");
		assertFalse(ids(call("SyncFavoriteMeals", "UserID", "504", "AuthKey", rita), "MealFavoriteID").contains(mealId));
		assertEquals("[]", call("GetFavoriteMealItems", "UserID", "504", "AuthKey", rita, "MealID", mealId));
		assertFalse(first(call("SyncFavoriteMeals", "UserID", "504", "AuthKey", token)).getBoolean("Status"));
	}

	@Test
	public void authenticateChecksTheKeyAndReportsInactiveAndTerminatedAccounts() throws Exception {
		JSONObject unknown = first(call("Authenticate", "AuthKey", "not-a-password"));
		assertFalse(unknown.getBoolean("Status"));
		assertFalse(unknown.has("Token"));

		assertEquals("501", first(call("Authenticate", "AuthKey", "T501-8c1f2a")).getString("UserID"));

		JSONObject inactive = first(call("Authenticate", "AuthKey", "paused-plan"));
		assertFalse(inactive.getBoolean("Status"));
		assertFalse(TERMINATED.equalsIgnoreCase(inactive.getString("Message")));

		JSONObject terminated = first(call("Authenticate", "AuthKey", "closed-plan"));
		assertTrue(TERMINATED.equalsIgnoreCase(terminated.getString("Message")));
		JSONObject refused = first(call("SyncExerciseLogNew", "UserID", "503", "AuthKey", terminated.getString("Token"),
				"LastSync", "1970-01-01", "PageSize", "20", "PageNumber", "1"));
		assertFalse(refused.has("TotalCount"));
	}
}
