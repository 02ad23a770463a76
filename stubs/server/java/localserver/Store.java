// Server replacement for the app's SOAP web service: the stored state (accounts, foods, logs, favourites,
// plans, meal types, messages), seeded from stubs/server/data/seed.json, and every SOAP method the app calls.
package localserver;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Store {

	/** Nutrient columns of Food, in the order of the app's Food table; absent values are 0. */
	static final String[] NUTRIENTS = {"Calories", "Fat", "Sodium", "Carbohydrates", "SaturatedFat", "Cholesterol",
			"Protein", "Fiber", "Sugars", "Pot", "A", "Thi", "Rib", "Nia", "B6", "B12", "Fol", "C", "Calc", "Iron",
			"Mag", "Zn", "Alcohol", "Folate", "Transfat", "E", "D"};

	static final String[] PROFILE = {"Weight", "WeightGoal", "Height", "Goals", "BirthDate", "Profession", "BodyType",
			"GoalStartDate", "ProteinRequirements", "ProteinRatio", "CarbRatio", "FatRatio", "Gender", "Lactation",
			"GoalRate", "BMR", "GeneralUnits", "EnergyUnit"};

	static final String[] ACCOUNT_REPLY = {"Message", "Status", "UserID", "Reserved", "CompanyID", "Email", "Email1",
			"Email2", "Token", "MobileGraphic", "Username", "FirstName", "LastName", "PassThruKey", "ExpirationDate",
			"GeneralUnits", "EnergyUnit", "DateFormat", "HostName"};

	static final class Food {
		int key;
		String userId = "";
		int companyId;
		JSONObject fields = new JSONObject();
		LinkedHashMap<String, String> measures = new LinkedHashMap<>(); // MeasureID -> GramWeight
		long modified;
	}

	static final class Dated {
		String date;
		String value;
		long modified;
	}

	static final class Exercise {
		String date; // yyyy-MM-dd HH:mm:ss
		String exerciseId;
		String duration;
		long modified;
	}

	static final class Meal {
		int id;
		String date; // yyyy-MM-dd HH:mm:ss
		LinkedHashMap<String, JSONObject> items = new LinkedHashMap<>(); // FoodID|MealCode -> item
		long modified;
	}

	static final class FavMeal {
		int id;
		String name;
		LinkedHashMap<String, JSONObject> items = new LinkedHashMap<>(); // FoodID -> item
	}

	static final class Message {
		int id;
		int sender;
		String text;
		long time;
	}

	static final class Account {
		JSONObject json;
		String userId;
		JSONObject profile;
		TreeMap<String, Dated> weights = new TreeMap<>();
		TreeMap<String, Dated> bodyFat = new TreeMap<>();
		LinkedHashMap<String, String> favFoods = new LinkedHashMap<>(); // FoodID -> MeasureID
		LinkedHashMap<Integer, FavMeal> favMeals = new LinkedHashMap<>();
		TreeMap<String, Exercise> exercises = new TreeMap<>(); // date|ExerciseID
		LinkedHashMap<Integer, Meal> meals = new LinkedHashMap<>();
		LinkedHashMap<String, Integer> savedFoods = new LinkedHashMap<>(); // GoID -> server FoodKey
		List<JSONObject> plans = new ArrayList<>();
		List<Message> messages = new ArrayList<>();
		String deviceToken = "";

		boolean active() {
			return json.optBoolean("Status") && !json.optBoolean("Terminated");
		}
	}

	private final Map<String, String> measureNames = new TreeMap<>();
	private final TreeMap<Integer, Food> foods = new TreeMap<>();
	private final List<Account> accounts = new ArrayList<>();
	private JSONArray mealTypeGroups = new JSONArray();
	private JSONArray mealTypes = new JSONArray();
	private int nextMealId, nextFoodKey, nextFavMealId, nextMessageId;

	public Store() {
		reset();
	}

	/** Forgets everything stored since the start and reloads the seed file. */
	public synchronized void reset() {
		measureNames.clear();
		foods.clear();
		accounts.clear();
		nextMealId = 70001;
		nextFoodKey = 90001;
		nextFavMealId = 601;
		nextMessageId = 1;
		try {
			load(new JSONObject(readSeed()));
		} catch (JSONException e) {
			throw new IllegalStateException("bad seed.json", e);
		}
	}

	private static String readSeed() {
		try (InputStream in = Store.class.getResourceAsStream("/seed.json")) {
			if (in == null) {
				throw new IllegalStateException("seed.json not on the classpath (stubs/server/data)");
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private void load(JSONObject seed) throws JSONException {
		long now = System.currentTimeMillis();
		JSONObject m = seed.getJSONObject("Measures");
		for (Iterator<String> it = m.keys(); it.hasNext();) {
			String k = it.next();
			measureNames.put(k, m.getString(k));
		}
		JSONArray fs = seed.getJSONArray("Foods");
		for (int i = 0; i < fs.length(); i++) {
			JSONObject o = fs.getJSONObject(i);
			Food f = new Food();
			f.key = o.getInt("FoodKey");
			f.userId = o.optString("UserID", "");
			f.companyId = o.optInt("CompanyID", 0);
			f.modified = now;
			for (Iterator<String> it = o.keys(); it.hasNext();) {
				String k = it.next();
				if (!k.equals("Measures")) {
					f.fields.put(k, o.get(k));
				}
			}
			JSONArray ms = o.getJSONArray("Measures");
			for (int j = 0; j < ms.length(); j++) {
				f.measures.put(ms.getJSONArray(j).getString(0), num(ms.getJSONArray(j).get(1)));
			}
			foods.put(f.key, f);
			nextFoodKey = Math.max(nextFoodKey, f.key + 1);
		}
		mealTypeGroups = seed.getJSONArray("MealTypeGroups");
		mealTypes = seed.getJSONArray("MealTypes");
		JSONArray as = seed.getJSONArray("Accounts");
		for (int i = 0; i < as.length(); i++) {
			accounts.add(loadAccount(as.getJSONObject(i), now));
		}
	}

	// Seed tuples: Weights/BodyFat [DaysAgo, Value]; FavoriteFoods [FoodID, MeasureID]; favourite meal Items
	// [FoodID, MeasureID, Servings]; ExerciseLogs [DaysAgo, ExerciseID, Minutes]; meal Items [FoodID, MealCode,
	// MeasureID, Servings]; plan MealNotes [MealCode, Note], MealItems [MealCode, FoodID, MeasureID, Servings];
	// Messages [MessageID, Sender (0 = coach), DaysAgo, Text].
	private Account loadAccount(JSONObject o, long now) throws JSONException {
		Account a = new Account();
		a.json = o;
		a.userId = o.getString("UserID");
		a.profile = o.getJSONObject("Profile");
		JSONArray t = o.optJSONArray("Weights");
		for (int i = 0; t != null && i < t.length(); i++) {
			putDated(a.weights, day(daysAgo(t.getJSONArray(i).getInt(0))), num(t.getJSONArray(i).get(1)), now);
		}
		t = o.optJSONArray("BodyFat");
		for (int i = 0; t != null && i < t.length(); i++) {
			putDated(a.bodyFat, day(daysAgo(t.getJSONArray(i).getInt(0))), num(t.getJSONArray(i).get(1)), now);
		}
		t = o.optJSONArray("FavoriteFoods");
		for (int i = 0; t != null && i < t.length(); i++) {
			a.favFoods.put(t.getJSONArray(i).getString(0), t.getJSONArray(i).getString(1));
		}
		t = o.optJSONArray("FavoriteMeals");
		for (int i = 0; t != null && i < t.length(); i++) {
			JSONObject fm = t.getJSONObject(i);
			FavMeal meal = new FavMeal();
			meal.id = fm.getInt("MealID");
			meal.name = fm.getString("MealName");
			JSONArray items = fm.getJSONArray("Items");
			for (int j = 0; j < items.length(); j++) {
				JSONArray it = items.getJSONArray(j);
				putFavItem(meal, it.getString(0), it.getString(1), num(it.get(2)));
			}
			a.favMeals.put(meal.id, meal);
			nextFavMealId = Math.max(nextFavMealId, meal.id + 1);
		}
		t = o.optJSONArray("ExerciseLogs");
		for (int i = 0; t != null && i < t.length(); i++) {
			JSONArray e = t.getJSONArray(i);
			putExercise(a, dateTime(daysAgo(e.getInt(0))), e.getString(1), e.getString(2), now);
		}
		t = o.optJSONArray("Meals");
		for (int i = 0; t != null && i < t.length(); i++) {
			JSONObject mo = t.getJSONObject(i);
			Meal meal = new Meal();
			meal.id = mo.getInt("MealID");
			Calendar c = daysAgo(mo.getInt("DaysAgo"));
			c.set(Calendar.HOUR_OF_DAY, 8);
			meal.date = dateTime(c);
			meal.modified = now;
			JSONArray items = mo.getJSONArray("Items");
			for (int j = 0; j < items.length(); j++) {
				JSONArray it = items.getJSONArray(j);
				putMealItem(meal, it.getString(0), it.getString(1), it.getString(2), num(it.get(3)));
			}
			a.meals.put(meal.id, meal);
			nextMealId = Math.max(nextMealId, meal.id + 1);
		}
		t = o.optJSONArray("Plans");
		for (int i = 0; t != null && i < t.length(); i++) {
			JSONObject p = t.getJSONObject(i);
			JSONObject plan = new JSONObject();
			plan.put("MealID", p.getInt("MealID"));
			plan.put("MealName", p.getString("MealName"));
			plan.put("MealTypeID", p.getInt("MealTypeID"));
			JSONArray notes = new JSONArray();
			JSONArray pn = p.getJSONArray("MealNotes");
			for (int j = 0; j < pn.length(); j++) {
				notes.put(new JSONObject().put("MealCode", pn.getJSONArray(j).getInt(0)).put("MealNote", pn.getJSONArray(j).getString(1)));
			}
			plan.put("MealNotes", notes);
			JSONArray items = new JSONArray();
			JSONArray pi = p.getJSONArray("MealItems");
			for (int j = 0; j < pi.length(); j++) {
				JSONArray it = pi.getJSONArray(j);
				items.put(planItem(it.getString(0), it.getString(1), it.getString(2), num(it.get(3))));
			}
			plan.put("MealItems", items);
			a.plans.add(plan);
		}
		t = o.optJSONArray("Messages");
		for (int i = 0; t != null && i < t.length(); i++) {
			JSONArray mm = t.getJSONArray(i);
			Message msg = new Message();
			msg.id = mm.getInt(0);
			msg.sender = mm.getInt(1);
			msg.time = now - mm.getInt(2) * 86400000L - (t.length() - i) * 600000L;
			msg.text = mm.getString(3);
			a.messages.add(msg);
			nextMessageId = Math.max(nextMessageId, msg.id + 1);
		}
		return a;
	}

	// ------------------------------------------------------------------ dispatch

	/** Runs one SOAP method; returns the text of its {Method}Result, or null if the method is unknown. */
	public synchronized String call(String method, Map<String, String> p) {
		try {
			switch (method) {
			case "Authenticate": return authenticate(p);
			case "GetUserData": return getUserData(p);
			case "SyncUser": return syncUser(p);
			case "SyncFavoriteFoods": return syncFavoriteFoods(p);
			case "SyncFavoriteMeals": return syncFavoriteMeals(p);
			case "GetFavoriteMealItems": return getFavoriteMealItems(p);
			case "SyncExerciseLog": return syncExerciseLog(p);
			case "SyncExerciseLogNew": return syncExerciseLogNew(p);
			case "SyncFoodsNew": return syncFoodsNew(p);
			case "GetFoodNew": return getFoodNew(p);
			case "SaveMeal": return saveMeal(p);
			case "SaveMealItems": return saveMealItems(p);
			case "SaveExerciseLogs": return saveExerciseLogs(p);
			case "SaveWeightLogs": return saveWeightLogs(p);
			case "SaveFavoriteFood": return saveFavoriteFood(p);
			case "SaveFoodNew": return saveFoodNew(p);
			case "SaveFavoriteMeal": return saveFavoriteMeal(p);
			case "SaveFavoriteMealItem": return saveFavoriteMealItem(p);
			case "DeleteFavoriteFood": return deleteFavoriteFood(p);
			case "DeleteMealItem": return deleteMealItem(p);
			case "GetMessages": return getMessages(p);
			case "SendMessage": return sendMessage(p);
			case "SendDeviceToken": return sendDeviceToken(p);
			case "GetUserPlannedMealNames": return getUserPlannedMealNames(p);
			case "InsertUserPlannedMealItems": return insertPlanItems(p);
			case "UpdateUserPlannedMealItems": return updatePlanItems(p);
			case "DeleteUserPlannedMealItems": return deletePlanItems(p);
			case "GetMealTypeOptions": return getMealTypeOptions(p);
			default: return null;
			}
		} catch (JSONException e) {
			return "[{\"Status\":\"Failed\",\"Message\":" + JSONObject.quote("Bad request: " + e.getMessage()) + "}]";
		}
	}

	// ------------------------------------------------------------------ accounts

	private Account byKey(String key) {
		if (key == null || key.trim().isEmpty()) {
			return null;
		}
		for (Account a : accounts) {
			if (key.trim().equals(a.json.optString("AuthKey")) || key.trim().equals(a.json.optString("Token"))) {
				return a;
			}
		}
		return null;
	}

	/** The caller's account when AuthKey is its password or token, UserID (if sent) is its id, and it is active. */
	private Account authorize(Map<String, String> p) {
		Account a = byKey(p.get("AuthKey"));
		if (a == null || !a.active()) {
			return null;
		}
		String userId = p.get("UserID");
		if (userId != null && !userId.trim().isEmpty() && !userId.trim().equals(a.userId)) {
			return null;
		}
		return a;
	}

	private static JSONObject refusal() throws JSONException {
		return new JSONObject().put("Status", false).put("Message", "Invalid AuthKey or UserID, or the account is not active.");
	}

	/** The account, for tests and the pass-through page. */
	public synchronized Account account(String userId) {
		for (Account a : accounts) {
			if (a.userId.equals(userId)) {
				return a;
			}
		}
		return null;
	}

	/** Whether some account names this file as its MobileGraphic (the splash graphic the app downloads). */
	public synchronized boolean hasGraphic(String name) {
		for (Account a : accounts) {
			if (name.equals(a.json.optString("MobileGraphic"))) {
				return true;
			}
		}
		return false;
	}

	private String authenticate(Map<String, String> p) throws JSONException {
		Account a = byKey(p.get("AuthKey"));
		if (a == null) {
			return array(new JSONObject().put("Message", "Invalid login. Please check your password.").put("Status", false)).toString();
		}
		JSONObject o = new JSONObject();
		for (String k : ACCOUNT_REPLY) {
			o.put(k, a.json.opt(k) == null ? "" : a.json.get(k));
		}
		return array(o).toString();
	}

	/** The pass-through page: stores the posted profile of a known account and clears its Reserved flag. */
	public synchronized String profilePassThru(Map<String, String> form) {
		Account a = account(form.get("UserID") == null ? "" : form.get("UserID"));
		String key = form.get("returnToken");
		if (a == null || a.json.optBoolean("Terminated") || key == null
				|| !(key.equals(a.json.optString("Token")) || key.equals(a.json.optString("AuthKey")))) {
			return "0|Unknown account";
		}
		try {
			copy(form, "BirthDate", a.profile, "BirthDate");
			copy(form, "Gender", a.profile, "Gender");
			copy(form, "Height", a.profile, "Height");
			copy(form, "Weight", a.profile, "Weight");
			copy(form, "Profession", a.profile, "Profession");
			copy(form, "WeightGoals", a.profile, "Goals");
			copy(form, "GoalWeight", a.profile, "WeightGoal");
			copy(form, "GoalRate", a.profile, "GoalRate");
			if (form.get("Lactation") != null) {
				a.profile.put("Lactation", "1".equals(form.get("Lactation")) || "true".equalsIgnoreCase(form.get("Lactation")));
			}
			copy(form, "MealTypeID", a.json, "MealTypeID");
			a.json.put("Reserved", false);
			if (form.get("Weight") != null && !form.get("Weight").trim().isEmpty()) {
				putDated(a.weights, day(Calendar.getInstance()), form.get("Weight").trim(), System.currentTimeMillis());
			}
		} catch (JSONException e) {
			return "0|" + e.getMessage();
		}
		return a.userId + "|" + a.json.optString("Token");
	}

	private static void copy(Map<String, String> from, String key, JSONObject to, String toKey) throws JSONException {
		String v = from.get(key);
		if (v != null) {
			to.put(toKey, v);
		}
	}

	// ------------------------------------------------------------------ down-sync

	private JSONObject profile(Account a) throws JSONException {
		JSONObject u = new JSONObject();
		u.put("CompanyID", a.json.optString("CompanyID"));
		for (String k : PROFILE) {
			u.put(k, a.profile.get(k));
		}
		return u;
	}

	private String syncUser(Map<String, String> p) throws JSONException {
		Account a = authorize(p);
		return a == null ? array(refusal()).toString() : array(profile(a)).toString();
	}

	private String getUserData(Map<String, String> p) throws JSONException {
		Account a = authorize(p);
		if (a == null) {
			return refusal().toString();
		}
		long since = since(p.get("LastSync"));
		JSONObject o = new JSONObject();
		o.put("User", array(profile(a)));
		o.put("Weight", datedArray(a.weights, since));
		o.put("BodyFat", datedArray(a.bodyFat, since));
		JSONArray userFoods = new JSONArray();
		JSONArray companyFoods = new JSONArray();
		int company = parseInt(a.json.optString("CompanyID"), -1);
		for (Food f : foods.values()) {
			if (f.userId.equals(a.userId) && f.modified >= since) {
				for (String m : f.measures.keySet()) {
					userFoods.put(foodRow(f, m, f.measures.get(m), measureName(m)));
				}
			} else if (f.userId.isEmpty() && f.companyId != 0 && f.companyId == company) {
				for (String m : f.measures.keySet()) {
					companyFoods.put(foodRow(f, m, f.measures.get(m), measureName(m)));
				}
			}
		}
		o.put("UserFoods", userFoods);
		o.put("CompanyFoods", companyFoods);
		JSONArray log = new JSONArray();
		for (Meal m : a.meals.values()) {
			if (m.modified < since) {
				continue;
			}
			JSONArray items = new JSONArray();
			for (JSONObject it : m.items.values()) {
				JSONObject item = new JSONObject(it.toString());
				item.put("MealID", m.id);
				JSONArray details = new JSONArray();
				Food f = foods.get(parseInt(it.getString("FoodID"), Integer.MIN_VALUE));
				if (f != null) {
					String mid = it.getString("MeasureID");
					details.put(foodRow(f, mid, f.measures.containsKey(mid) ? f.measures.get(mid) : "100", measureName(mid)));
				}
				item.put("FoodDetails", details);
				items.put(item);
			}
			log.put(new JSONObject().put("MealID", m.id).put("MealDate", m.date).put("Foods", items));
		}
		o.put("LogData", log);
		return o.toString();
	}

	private String syncFavoriteFoods(Map<String, String> p) throws JSONException {
		Account a = authorize(p);
		if (a == null) {
			return array(refusal()).toString();
		}
		JSONArray out = new JSONArray();
		for (Map.Entry<String, String> e : a.favFoods.entrySet()) {
			out.put(new JSONObject().put("FoodID", number(e.getKey())).put("MeasureID", number(e.getValue())));
		}
		return out.toString();
	}

	private String syncFavoriteMeals(Map<String, String> p) throws JSONException {
		Account a = authorize(p);
		if (a == null) {
			return array(refusal()).toString();
		}
		JSONArray out = new JSONArray();
		for (FavMeal m : a.favMeals.values()) {
			out.put(new JSONObject().put("MealFavoriteID", m.id).put("MealFavoriteName", m.name));
		}
		return out.toString();
	}

	private String getFavoriteMealItems(Map<String, String> p) throws JSONException {
		Account a = authorize(p);
		if (a == null) {
			return array(refusal()).toString();
		}
		FavMeal m = a.favMeals.get(parseInt(p.get("MealID"), Integer.MIN_VALUE));
		JSONArray out = new JSONArray();
		if (m != null) {
			for (JSONObject it : m.items.values()) {
				out.put(new JSONObject(it.toString()));
			}
		}
		return out.toString();
	}

	private List<JSONObject> exercises(Account a, long since) throws JSONException {
		List<JSONObject> list = new ArrayList<>();
		for (Exercise e : a.exercises.descendingMap().values()) {
			if (e.modified >= since) {
				list.add(new JSONObject().put("ExerciseID", number(e.exerciseId)).put("ExerciseDate", e.date)
						.put("Duration", number(e.duration)));
			}
		}
		return list;
	}

	private String syncExerciseLog(Map<String, String> p) throws JSONException {
		Account a = authorize(p);
		if (a == null) {
			return array(refusal()).toString();
		}
		return new JSONArray(exercises(a, since(p.get("LastSync")))).toString();
	}

	private String syncExerciseLogNew(Map<String, String> p) throws JSONException {
		Account a = authorize(p);
		if (a == null) {
			return array(refusal()).toString();
		}
		List<JSONObject> all = exercises(a, since(p.get("LastSync")));
		JSONArray page = page(all, p);
		return array(new JSONObject().put("TotalCount", all.size()).put("ExerciseLogs", page)).toString();
	}

	/** The catalogue foods the user may see (shared ones and its company's), with all their measures. */
	private String syncFoodsNew(Map<String, String> p) throws JSONException {
		Account a = authorize(p);
		if (a == null) {
			return array(refusal()).toString();
		}
		int company = parseInt(a.json.optString("CompanyID"), -1);
		List<JSONObject> all = new ArrayList<>();
		for (Food f : foods.values()) {
			if (f.userId.isEmpty() && (f.companyId == 0 || f.companyId == company)) {
				all.add(foodWithMeasures(f));
			}
		}
		return array(new JSONObject().put("TotalCount", all.size()).put("Foods", page(all, p))).toString();
	}

	private String getFoodNew(Map<String, String> p) throws JSONException {
		Account a = authorize(p);
		if (a == null) {
			return array(refusal()).toString();
		}
		Food f = foods.get(parseInt(p.get("FoodKey"), Integer.MIN_VALUE));
		JSONArray out = new JSONArray();
		if (f != null && (f.userId.isEmpty() || f.userId.equals(a.userId))) {
			out.put(foodWithMeasures(f));
		}
		return out.toString();
	}

	private static JSONArray page(List<JSONObject> all, Map<String, String> p) {
		int size = Math.max(1, parseInt(p.get("PageSize"), 20));
		int number = Math.max(1, parseInt(p.get("PageNumber"), 1));
		JSONArray out = new JSONArray();
		for (int i = (number - 1) * size; i < all.size() && i < number * size; i++) {
			out.put(all.get(i));
		}
		return out;
	}

	// ------------------------------------------------------------------ up-sync

	private String saveMeal(Map<String, String> p) throws JSONException {
		Account a = authorize(p);
		if (a == null) {
			return array(refusal()).toString();
		}
		Date d = parseDate(p.get("LogDate"));
		Meal m = new Meal();
		m.id = nextMealId++;
		m.date = d == null ? dateTime(Calendar.getInstance()) : fmt("yyyy-MM-dd HH:mm:ss").format(d);
		m.modified = System.currentTimeMillis();
		a.meals.put(m.id, m);
		return array(new JSONObject().put("MealID", m.id).put("goMealID", p.get("goMealID"))).toString();
	}

	private String saveMealItems(Map<String, String> p) throws JSONException {
		Account a = authorize(p);
		if (a == null) {
			return array(refusal()).toString();
		}
		JSONArray items = new JSONArray(nonNull(p.get("strJSON"), "[]"));
		int saved = 0;
		for (int i = 0; i < items.length(); i++) {
			JSONObject it = items.getJSONObject(i);
			Meal m = a.meals.get(parseInt(it.optString("MealID"), Integer.MIN_VALUE));
			if (m == null) {
				continue;
			}
			putMealItem(m, it.getString("FoodID"), it.getString("MealCode"), it.getString("MeasureID"), it.getString("ServingSize"));
			m.modified = System.currentTimeMillis();
			saved++;
		}
		return array(status("Success", null).put("Saved", saved)).toString();
	}

	private String saveExerciseLogs(Map<String, String> p) throws JSONException {
		Account a = authorize(p);
		if (a == null) {
			return array(refusal()).toString();
		}
		JSONArray items = new JSONArray(nonNull(p.get("strJSON"), "[]"));
		int saved = 0;
		for (int i = 0; i < items.length(); i++) {
			JSONObject it = items.getJSONObject(i);
			Date d = parseDate(it.optString("LogDate"));
			if (d == null) {
				continue;
			}
			Calendar c = Calendar.getInstance();
			c.setTime(d);
			putExercise(a, day(c) + " 00:00:00", it.getString("ExerciseID"), it.getString("Duration"), System.currentTimeMillis());
			saved++;
		}
		return array(status("Success", null).put("Saved", saved)).toString();
	}

	private String saveWeightLogs(Map<String, String> p) throws JSONException {
		Account a = authorize(p);
		if (a == null) {
			return array(refusal()).toString();
		}
		JSONArray items = new JSONArray(nonNull(p.get("strJSON"), "[]"));
		int saved = 0;
		for (int i = 0; i < items.length(); i++) {
			JSONObject it = items.getJSONObject(i);
			Date d = parseDate(it.optString("LogDate"));
			if (d == null) {
				continue;
			}
			putDated(a.weights, fmt("yyyy-MM-dd").format(d), it.getString("Weight"), System.currentTimeMillis());
			saved++;
		}
		return array(status("Success", null).put("Saved", saved)).toString();
	}

	private String saveFavoriteFood(Map<String, String> p) throws JSONException {
		Account a = authorize(p);
		if (a == null) {
			return array(refusal()).toString();
		}
		String food = intText(p.get("FoodID"));
		if (food == null) {
			return array(status("Failed", "FoodID missing")).toString();
		}
		String measure = intText(p.get("MeasureID"));
		a.favFoods.put(food, measure == null ? "" : measure);
		return array(status("Success", null).put("FoodID", number(food))).toString();
	}

	private String deleteFavoriteFood(Map<String, String> p) throws JSONException {
		Account a = authorize(p);
		if (a == null) {
			return array(refusal()).toString();
		}
		boolean removed = a.favFoods.remove(intText(p.get("FoodID"))) != null;
		return array(status(removed ? "Success" : "NotFound", null)).toString();
	}

	private String saveFoodNew(Map<String, String> p) throws JSONException {
		Account a = authorize(p);
		if (a == null) {
			return array(refusal()).toString();
		}
		String goId = nonNull(p.get("GoID"), "");
		Integer known = goId.isEmpty() ? null : a.savedFoods.get(goId);
		Food f = known == null ? null : foods.get(known);
		if (f == null) {
			f = new Food();
			f.key = nextFoodKey++;
			f.userId = a.userId;
			f.fields.put("Name", nonNull(p.get("Name"), "Food " + f.key));
			f.fields.put("CategoryID", parseInt(p.get("CategoryID"), 0));
			f.fields.put("ServingSize", p.get("ServingSize") == null ? "1" : num(p.get("ServingSize")));
			f.fields.put("Frequency", 1);
			for (String n : NUTRIENTS) {
				if (p.get(n) != null) {
					f.fields.put(n, num(p.get(n)));
				}
			}
			foods.put(f.key, f);
			if (!goId.isEmpty()) {
				a.savedFoods.put(goId, f.key);
			}
		}
		String measure = intText(p.get("MeasureID"));
		if (measure != null && !f.measures.containsKey(measure)) {
			f.measures.put(measure, "100");
		}
		f.modified = System.currentTimeMillis();
		return array(new JSONObject().put("FoodID", f.key).put("GoID", goId)).toString();
	}

	private String saveFavoriteMeal(Map<String, String> p) throws JSONException {
		Account a = authorize(p);
		if (a == null) {
			return array(refusal()).toString();
		}
		FavMeal m = new FavMeal();
		m.id = nextFavMealId++;
		m.name = nonNull(p.get("MealName"), "");
		a.favMeals.put(m.id, m);
		return array(new JSONObject().put("MealID", m.id).put("goMealID", p.get("goMealID"))).toString();
	}

	private String saveFavoriteMealItem(Map<String, String> p) throws JSONException {
		Account a = authorize(p);
		if (a == null) {
			return array(refusal()).toString();
		}
		FavMeal m = a.favMeals.get(parseInt(p.get("MealID"), Integer.MIN_VALUE));
		String food = intText(p.get("FoodID"));
		if (m == null || food == null) {
			return array(status("Failed", "Unknown favourite meal or food")).toString();
		}
		putFavItem(m, food, nonNull(intText(p.get("MeasureID")), ""), num(nonNull(p.get("ServingSize"), "1")));
		return array(status("Success", null)).toString();
	}

	private String deleteMealItem(Map<String, String> p) throws JSONException {
		Account a = authorize(p);
		if (a == null) {
			return array(refusal()).toString();
		}
		Meal m = a.meals.get(parseInt(p.get("MealID"), Integer.MIN_VALUE));
		boolean removed = m != null && m.items.remove(intText(p.get("FoodID")) + "|" + intText(p.get("MealCode"))) != null;
		if (removed) {
			m.modified = System.currentTimeMillis();
		}
		return array(status(removed ? "Success" : "NotFound", null)).toString();
	}

	// ------------------------------------------------------------------ messages, device

	private String getMessages(Map<String, String> p) throws JSONException {
		Account a = authorize(p);
		if (a == null) {
			return refusal().toString();
		}
		String last = nonNull(p.get("LastMessageID"), "0").trim();
		long afterTime = Long.MIN_VALUE;
		int afterId = 0;
		if (last.contains("/")) {
			Date d = parseDate(last);
			afterTime = d == null ? Long.MIN_VALUE : d.getTime() / 1000;
		} else {
			afterId = parseInt(last, 0);
		}
		JSONArray out = new JSONArray();
		for (Message m : a.messages) {
			if (m.id > afterId && m.time / 1000 > afterTime) {
				out.put(new JSONObject().put("MessageID", m.id).put("Sender", m.sender).put("Text", m.text)
						.put("DsteTime", fmt("MM/dd/yyyy HH:mm:ss").format(new Date(m.time))));
			}
		}
		return new JSONObject().put("Messages", out).toString();
	}

	private String sendMessage(Map<String, String> p) throws JSONException {
		Account a = authorize(p);
		if (a == null) {
			return array(refusal()).toString();
		}
		String text = p.get("MessageText");
		if (text == null || text.trim().isEmpty()) {
			return array(status("Failed", "Message text is empty")).toString();
		}
		Message m = new Message();
		m.id = nextMessageId++;
		m.sender = parseInt(a.userId, 0);
		m.text = text.trim();
		m.time = System.currentTimeMillis();
		a.messages.add(m);
		return array(new JSONObject().put("MessageID", m.id).put("DateTime", fmt("MM/dd/yyyy HH:mm:ss").format(new Date(m.time)))).toString();
	}

	private String sendDeviceToken(Map<String, String> p) throws JSONException {
		Account a = authorize(p);
		if (a == null) {
			return array(refusal()).toString();
		}
		a.deviceToken = nonNull(p.get("DeviceToken"), "");
		return array(status("Success", null)).toString();
	}

	/** The device token the account's app last sent, for tests. */
	public synchronized String deviceToken(String userId) {
		return account(userId).deviceToken;
	}

	// ------------------------------------------------------------------ plans, meal types

	private String getUserPlannedMealNames(Map<String, String> p) throws JSONException {
		Account a = authorize(p);
		if (a == null) {
			return array(refusal()).toString();
		}
		return new JSONArray(a.plans).toString();
	}

	private JSONObject plan(Account a, String mealId) throws JSONException {
		for (JSONObject plan : a.plans) {
			if (plan.getString("MealID").equals(intText(mealId))) {
				return plan;
			}
		}
		return null;
	}

	private static int indexOfItem(JSONArray items, String foodId, String mealCode) throws JSONException {
		for (int i = 0; i < items.length(); i++) {
			JSONObject it = items.getJSONObject(i);
			if (it.getString("FoodID").equals(intText(foodId)) && it.getString("MealCode").equals(intText(mealCode))) {
				return i;
			}
		}
		return -1;
	}

	private String insertPlanItems(Map<String, String> p) throws JSONException {
		Account a = authorize(p);
		if (a == null) {
			return array(refusal()).toString();
		}
		JSONArray in = new JSONArray(nonNull(p.get("strJSON"), "[]"));
		String result = "Success";
		for (int i = 0; i < in.length(); i++) {
			JSONObject it = in.getJSONObject(i);
			JSONObject plan = plan(a, it.optString("MealID"));
			if (plan == null) {
				result = "Failed";
				continue;
			}
			JSONArray items = plan.getJSONArray("MealItems");
			if (indexOfItem(items, it.getString("FoodID"), it.getString("MealCode")) >= 0) {
				result = "Exists";
				continue;
			}
			items.put(planItem(it.getString("MealCode"), it.getString("FoodID"), it.getString("MeasureID"), num(it.getString("ServingSize"))));
		}
		return array(status(result, null)).toString();
	}

	private String updatePlanItems(Map<String, String> p) throws JSONException {
		Account a = authorize(p);
		if (a == null) {
			return array(refusal()).toString();
		}
		JSONArray in = new JSONArray(nonNull(p.get("strJSON"), "[]"));
		String result = "Success";
		for (int i = 0; i < in.length(); i++) {
			JSONObject it = in.getJSONObject(i);
			JSONObject plan = plan(a, it.optString("MealID"));
			int at = plan == null ? -1 : indexOfItem(plan.getJSONArray("MealItems"), it.getString("FoodID"), it.getString("MealCode"));
			if (at < 0) {
				result = "NotFound";
				continue;
			}
			plan.getJSONArray("MealItems").put(at, planItem(it.getString("MealCode"), it.getString("FoodID"),
					it.getString("MeasureID"), num(it.getString("ServingSize"))));
		}
		return array(status(result, null)).toString();
	}

	private String deletePlanItems(Map<String, String> p) throws JSONException {
		Account a = authorize(p);
		if (a == null) {
			return array(refusal()).toString();
		}
		JSONArray in = new JSONArray(nonNull(p.get("strJSON"), "[]"));
		String result = "Success";
		for (int i = 0; i < in.length(); i++) {
			JSONObject it = in.getJSONObject(i);
			JSONObject plan = plan(a, it.optString("MealID"));
			int at = plan == null ? -1 : indexOfItem(plan.getJSONArray("MealItems"), it.getString("FoodID"), it.getString("MealCode"));
			if (at < 0) {
				result = "NotFound";
				continue;
			}
			plan.getJSONArray("MealItems").remove(at);
		}
		return array(status(result, null)).toString();
	}

	/** [0]: the meal type groups; [1]: the company's meal types, all of them or those of group ParentGroupID. */
	private String getMealTypeOptions(Map<String, String> p) throws JSONException {
		int company = parseInt(p.get("CompanyID"), 0);
		int group = parseInt(p.get("ParentGroupID"), 0);
		JSONArray types = new JSONArray();
		for (int i = 0; i < mealTypes.length(); i++) {
			JSONObject t = mealTypes.getJSONObject(i);
			if (t.getInt("CompanyID") == company && (group == 0 || t.getInt("CategoryID") == group)) {
				types.put(new JSONObject().put("MealTypeID", t.getInt("MealTypeID")).put("Description", t.getString("Description"))
						.put("CategoryID", t.getInt("CategoryID")));
			}
		}
		return new JSONArray().put(new JSONObject().put("MealTypeGroups", mealTypeGroups))
				.put(new JSONObject().put("MealTypeCategories", types)).toString();
	}

	// ------------------------------------------------------------------ rows

	private String measureName(String measureId) {
		String n = measureNames.get(measureId);
		return n == null ? "serving" : n;
	}

	/** One food as the app's food beans read it (DownSyncUserFoodsBean setters / Food, FoodMeasure, Measure columns). */
	private JSONObject foodRow(Food f, String measureIds, String gramWeights, String descriptions) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("FoodKey", f.key);
		o.put("FoodID", f.userId.isEmpty() ? f.fields.optInt("FoodID", f.key) : -100);
		o.put("CategoryID", f.fields.optInt("CategoryID", 0));
		o.put("CompanyID", f.companyId);
		o.put("UserID", f.userId.isEmpty() ? "0" : f.userId);
		o.put("Name", f.fields.optString("Name"));
		for (String n : NUTRIENTS) {
			o.put(n, f.fields.has(n) ? f.fields.get(n) : 0);
		}
		o.put("ServingSize", f.fields.has("ServingSize") ? f.fields.get("ServingSize") : 1);
		o.put("FoodTags", f.fields.optString("FoodTags", ""));
		o.put("Frequency", f.fields.optInt("Frequency", 1));
		o.put("ParentGroupID", f.fields.optInt("ParentGroupID", 0));
		o.put("UPCA", f.fields.optString("UPCA", ""));
		o.put("FactualID", f.fields.optString("FactualID", ""));
		o.put("MeasureID", measureIds);
		o.put("GramWeight", gramWeights);
		o.put("MeasureDescription", descriptions);
		return o;
	}

	/** A food with all its measures as comma-separated MeasureID, GramWeight and MeasureDescription lists. */
	private JSONObject foodWithMeasures(Food f) throws JSONException {
		StringBuilder ids = new StringBuilder(), grams = new StringBuilder(), names = new StringBuilder();
		for (Map.Entry<String, String> e : f.measures.entrySet()) {
			if (ids.length() > 0) {
				ids.append(',');
				grams.append(',');
				names.append(',');
			}
			ids.append(e.getKey());
			grams.append(e.getValue());
			names.append(measureName(e.getKey()).replace(",", " "));
		}
		return foodRow(f, ids.toString(), grams.toString(), names.toString());
	}

	private static JSONObject planItem(String mealCode, String foodId, String measureId, String servings) throws JSONException {
		return new JSONObject().put("MealCode", parseInt(mealCode, 0)).put("FoodID", number(foodId)).put("MeasureID", number(measureId))
				.put("NumberOfServings", number(servings)).put("ServingSize", number(servings));
	}

	private static void putMealItem(Meal m, String foodId, String mealCode, String measureId, String servings) throws JSONException {
		m.items.put(intText(foodId) + "|" + intText(mealCode), new JSONObject().put("FoodID", number(foodId))
				.put("MealCode", parseInt(mealCode, 0)).put("MeasureID", number(measureId)).put("NumberOfServings", number(servings)));
	}

	private static void putFavItem(FavMeal m, String foodId, String measureId, String servings) throws JSONException {
		m.items.put(intText(foodId), new JSONObject().put("FoodID", number(foodId)).put("MeasureID", number(measureId))
				.put("NumberOfServings", number(servings)));
	}

	private static void putExercise(Account a, String date, String exerciseId, String duration, long modified) {
		Exercise e = new Exercise();
		e.date = date;
		e.exerciseId = intText(exerciseId);
		e.duration = num(duration);
		e.modified = modified;
		a.exercises.put(date + "|" + e.exerciseId, e);
	}

	private static void putDated(TreeMap<String, Dated> map, String date, String value, long modified) {
		Dated d = new Dated();
		d.date = date;
		d.value = num(value);
		d.modified = modified;
		map.put(date, d);
	}

	private static JSONArray datedArray(TreeMap<String, Dated> map, long since) throws JSONException {
		JSONArray out = new JSONArray();
		for (Dated d : map.values()) {
			if (d.modified >= since) {
				out.put(new JSONObject().put("LogDate", d.date).put("Value", number(d.value)));
			}
		}
		return out;
	}

	private static JSONObject status(String status, String message) throws JSONException {
		JSONObject o = new JSONObject().put("Status", status);
		if (message != null) {
			o.put("Message", message);
		}
		return o;
	}

	private static JSONArray array(JSONObject o) {
		return new JSONArray().put(o);
	}

	// ------------------------------------------------------------------ values and dates

	private static String nonNull(String s, String dflt) {
		return s == null ? dflt : s;
	}

	static int parseInt(String s, int dflt) {
		if (s == null) {
			return dflt;
		}
		try {
			return (int) Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	/** "1001.0" and "1001" are the same id. */
	static String intText(String s) {
		if (s == null || s.trim().isEmpty()) {
			return null;
		}
		try {
			double d = Double.parseDouble(s.trim());
			return d == Math.rint(d) ? String.valueOf((long) d) : s.trim();
		} catch (NumberFormatException e) {
			return s.trim();
		}
	}

	/** A number as plain text: integers without ".0". */
	static String num(Object v) {
		return v == null ? "0" : intText(String.valueOf(v)) == null ? "0" : intText(String.valueOf(v));
	}

	/** Numeric text as a JSON number, other text as it is. */
	static Object number(String s) {
		if (s == null) {
			return JSONObject.NULL;
		}
		try {
			double d = Double.parseDouble(s.trim());
			if (d == Math.rint(d) && Math.abs(d) < Integer.MAX_VALUE) {
				return (int) d;
			}
			return d;
		} catch (NumberFormatException e) {
			return s;
		}
	}

	private static SimpleDateFormat fmt(String pattern) {
		SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
		f.setLenient(false);
		return f;
	}

	/** The date forms the app sends: M/dd/yyyy hh:mm:ss a, MM/dd/yyyy HH:mm:ss, M/dd/yyyy, yyyy-MM-dd[ HH:mm:ss]. */
	static Date parseDate(String s) {
		if (s == null || s.trim().isEmpty()) {
			return null;
		}
		for (String pattern : new String[] {"M/d/yyyy h:mm:ss a", "M/d/yyyy H:mm:ss", "M/d/yyyy", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"}) {
			try {
				SimpleDateFormat f = fmt(pattern);
				java.text.ParsePosition pos = new java.text.ParsePosition(0);
				Date d = f.parse(s.trim(), pos);
				if (d != null && pos.getIndex() == s.trim().length()) {
					return d;
				}
			} catch (IllegalArgumentException e) {
				// next pattern
			}
		}
		return null;
	}

	/** Start of the LastSync day (yyyy-MM-dd) in ms; records changed on or after it are sent. */
	private static long since(String lastSync) {
		Date d = parseDate(lastSync);
		return d == null ? Long.MIN_VALUE : d.getTime();
	}

	private static Calendar daysAgo(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -days);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	private static String day(Calendar c) {
		return fmt("yyyy-MM-dd").format(c.getTime());
	}

	private static String dateTime(Calendar c) {
		return fmt("yyyy-MM-dd HH:mm:ss").format(c.getTime());
	}
}
