// Stand-in for the web services of the town platform grc.platform.example (login, legal notice,
// guide, cities and streets, report subjects, accounts, reports, opening hours), worked out from
// each request and the data folder. Test side only.
package com.norvora.corbeil.platform;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.Normalizer;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The services under http(s)://grc.platform.example/public/. Requests carry their arguments as a
 * JSON object in the form or query field "params", as the app's workers send them. Data: the
 * folder's platform/cities.json (each city with its legal notice, streets and numbers, report
 * subjects and holiday periods), platform/guide-INSEE.json (the guide tree, whose leaves hold the
 * equipment and its opening hours) and platform/accounts.json.
 */
final class Town {

	static final String[] DAYS = { "lundi", "mardi", "mercredi", "jeudi", "vendredi", "samedi", "dimanche" };
	static final String DEFAULT_IMAGE = "http://grc.platform.example/public/images/equip/default.png";
	private static final Pattern GUIDE = Pattern.compile("/public/platform/get_platforms/id/(\\w+)/media/pm_mobile/pltf/(\\d+)");
	private static final Pattern RANGE = Pattern.compile("(\\d{1,2}):(\\d{2})-(\\d{1,2}):(\\d{2})");
	private static final String[] TIMES = { "am_start", "am_stop", "pm_start", "pm_stop" };

	private final Map<String, Object> state;
	private final File dir;

	Town(Map<String, Object> state) {
		this.state = state;
		this.dir = new File(Town.<File>get(state, "dir"), "platform");
	}

	/** The reply to a request for path, or null when path is none of the platform's services. */
	String answer(HttpExchange exchange, String path, Map<String, String> form) throws IOException, JSONException {
		JSONObject q = new JSONObject(form.getOrDefault("params", "{}"));
		Matcher cookie = Pattern.compile("PHPSESSID=([^;\\s]+)")
				.matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Cookie")));
		String session = cookie.find() ? cookie.group(1) : "";
		Matcher guide = GUIDE.matcher(path);
		if (guide.matches()) {
			return guide(guide.group(1), Integer.parseInt(guide.group(2)));
		}
		if (path.startsWith("/public/iphone/checkmail/email/")) {
			return String.valueOf(account(path.substring(path.lastIndexOf('/') + 1)) == null);
		}
		switch (path) {
		case "/public/iphone/login":
			return login(exchange, q);
		case "/public/iphone/logout":
			Town.<Map<String, String>>get(state, "sessions").remove(session);
			return "true";
		case "/public/iphone/embededhtml":
			JSONObject city = city("id", q.optString("cityId"));
			return city == null ? error("Ville inconnue.") : new JSONObject()
					.put("update_date", city.getString("update_date")).put("about", city.getString("about")).toString();
		case "/public/iphone/get_villes":
			return villes(q.optString("pattern"));
		case "/public/iphone/get_voies":
			return voies(q.optString("cityInsee"), q.optString("pattern"));
		case "/public/iphone/get_voies_numeros":
			return numeros(q.optString("matricule"));
		case "/public/iphone/loadservice":
			return services(q.optString("cityId"), q.optString("serviceId"));
		case "/public/iphone/loadsousservices":
			return services(q.optString("cityId"), null);
		case "/public/iphone/createaccountiphone":
			return createAccount(q);
		case "/public/iphone/newrequete":
			return newRequest(q, Town.<Map<String, String>>get(state, "sessions").get(session));
		case "/public/schedule/get_all":
			return schedules(hours(q.optString("insee"), q.optString("itemId")));
		case "/public/schedule/init_admin":
			return references(q.optString("insee"));
		case "/public/schedule/get_open_equip":
			return openNow(q.optString("insee"), q.optString("itemId").replaceAll("\\D", ""));
		default:
			return null;
		}
	}

	// ----- accounts and sessions

	static List<Map<String, String>> loadAccounts(File dataDir) throws IOException {
		List<Map<String, String>> accounts = new ArrayList<Map<String, String>>();
		try {
			for (JSONObject account : list(read(new File(dataDir, "platform/accounts.json")))) {
				accounts.add(strings(account));
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		return accounts;
	}

	private String login(HttpExchange exchange, JSONObject q) throws JSONException {
		Map<String, String> account = account(q.optString("login"));
		if (account == null || !q.optString("pwd").equals(account.get("pwd"))) {
			return error("Identifiant ou mot de passe incorrect.");
		}
		if (!q.optString("cityId").equals(account.get("city_id"))) {
			return error("Ce compte n'appartient pas à cette ville.");
		}
		String session = UUID.randomUUID().toString().replace("-", "");
		Town.<Map<String, String>>get(state, "sessions").put(session, account.get("email"));
		exchange.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + session + "; path=/");
		JSONObject address = new JSONObject().put("compl", account.getOrDefault("addressDetails", ""));
		JSONObject city = city("id", account.get("cityIdBpop"));
		if (city != null) {
			address.put("localite_nom", city.getString("label"));
			for (JSONObject street : list(city, "voies")) {
				if (street.optString("id").equals(account.get("streetId"))) {
					address.put("voie_nom", street.getString("nom"));
					for (JSONObject number : numbers(street)) {
						if (number.optString("id").equals(account.get("numberId"))) {
							address.put("voie_num", number.getInt("numero")).put("voie_num_ext", number.getString("extension"));
						}
					}
				}
			}
		}
		String[] civilities = { "", "M", "Mme", "Mlle" };
		int civility = Integer.parseInt(account.getOrDefault("id_civilite", "1"));
		return new JSONObject().put("id", Integer.parseInt(account.get("id")))
				.put("civilite", civilities[civility >= 1 && civility <= 3 ? civility : 1])
				.put("nom", account.getOrDefault("name", "")).put("prenom", account.getOrDefault("firstname", ""))
				.put("email", account.get("email")).put("fixe", account.getOrDefault("phone", ""))
				.put("mobile", account.getOrDefault("mobile", ""))
				.put("pref", account.getOrDefault("notifies_selected", "")).put("adresse", address).toString();
	}

	/**
	 * Stores the account when its e-mail is well formed and free and it has a name, a first name, a
	 * city and a street. The request has no password: the platform makes one (it would mail it),
	 * which tests read from Platform.accounts().
	 */
	private String createAccount(JSONObject q) throws JSONException {
		List<Map<String, String>> accounts = get(state, "accounts");
		synchronized (accounts) {
			for (String field : new String[] { "email", "name", "firstname", "cityIdBpop", "streetId" }) {
				if (q.optString(field).trim().isEmpty()) {
					return "false";
				}
			}
			if (!isEmail(q.optString("email")) || account(q.optString("email")) != null) {
				return "false";
			}
			Map<String, String> account = strings(q);
			int id = 1;
			for (Map<String, String> other : accounts) {
				id = Math.max(id, Integer.parseInt(other.get("id")) + 1);
			}
			account.put("id", String.valueOf(id));
			StringBuilder password = new StringBuilder();
			SecureRandom random = new SecureRandom();
			for (int i = 0; i < 8; i++) {
				password.append("abcdefghjkmnpqrstuvwxyz23456789".charAt(random.nextInt(31)));
			}
			account.put("pwd", password.toString());
			accounts.add(account);
			return "true";
		}
	}

	private Map<String, String> account(String email) {
		List<Map<String, String>> accounts = get(state, "accounts");
		synchronized (accounts) {
			for (Map<String, String> account : accounts) {
				if (email.trim().equalsIgnoreCase(account.get("email"))) {
					return account;
				}
			}
		}
		return null;
	}

	/** Stores a report that has a subject and a message, from the session's account when logged in. */
	private String newRequest(JSONObject q, String accountEmail) throws JSONException {
		if (q.optString("sujet").trim().isEmpty() || q.optString("content").trim().isEmpty()) {
			return "false";
		}
		List<Map<String, Object>> reports = get(state, "reports");
		Map<String, Object> report = new LinkedHashMap<String, Object>(strings(q));
		if (q.has("photo")) {
			report.put("photo", Base64.getMimeDecoder().decode(q.getString("photo")));
		}
		if (accountEmail != null) {
			report.put("account", accountEmail);
		}
		synchronized (reports) {
			report.put("id", String.valueOf(reports.size() + 1));
			reports.add(report);
		}
		return "true";
	}

	// ----- cities, streets, report subjects

	private String villes(String pattern) throws JSONException {
		JSONArray villes = new JSONArray();
		for (JSONObject city : list(read(new File(dir, "cities.json")))) {
			if (fold(city.getString("label")).contains(fold(pattern))) {
				villes.put(new JSONObject().put("id", city.getInt("id")).put("insee", city.getString("insee"))
						.put("cp", city.getString("cp")).put("label", city.getString("label")));
			}
		}
		return new JSONObject().put("villes", villes).toString();
	}

	private String voies(String insee, String pattern) throws JSONException {
		JSONArray voies = new JSONArray();
		JSONObject city = city("insee", insee);
		for (JSONObject street : city == null ? new ArrayList<JSONObject>() : list(city, "voies")) {
			if (fold(street.getString("nom")).contains(fold(pattern))) {
				voies.put(new JSONObject().put("id", street.getInt("id")).put("matricule", street.getString("matricule"))
						.put("nom", street.getString("nom")));
			}
		}
		return new JSONObject().put("voies", voies).toString();
	}

	private String numeros(String matricule) throws JSONException {
		JSONArray numeros = new JSONArray();
		for (JSONObject city : list(read(new File(dir, "cities.json")))) {
			for (JSONObject street : list(city, "voies")) {
				if (street.getString("matricule").equals(matricule)) {
					numeros = new JSONArray(numbers(street));
				}
			}
		}
		return new JSONObject().put("voiesNumeros", numeros).toString();
	}

	/** A street's "numeros", e.g. ["1", "3 bis"], with ids made from the street's id and the rank. */
	private static List<JSONObject> numbers(JSONObject street) throws JSONException {
		List<JSONObject> numbers = new ArrayList<JSONObject>();
		JSONArray list = street.optJSONArray("numeros");
		for (int i = 0; list != null && i < list.length(); i++) {
			String[] number = (list.getString(i).trim() + " ").split(" ", 2);
			numbers.add(new JSONObject().put("id", street.getInt("id") * 100 + i + 1).put("numero", number[0])
					.put("extension", number[1].trim()));
		}
		return numbers;
	}

	/** The sub-services of the city's service serviceId, or of all its services when null. */
	private String services(String cityId, String serviceId) throws JSONException {
		JSONArray teleprocedures = new JSONArray();
		JSONObject city = city("id", cityId);
		for (JSONObject service : city == null ? new ArrayList<JSONObject>() : list(city, "services")) {
			if (serviceId == null || service.optString("id").equals(serviceId)) {
				for (JSONObject sub : list(service, "subs")) {
					teleprocedures.put(new JSONObject().put("id", sub.getInt("id")).put("nom", sub.getString("nom"))
							.put("params", new JSONArray().put(new JSONObject().put("qrt_id", sub.getInt("qrt_id"))
									.put("serv_id", service.getInt("id")))));
				}
			}
		}
		return new JSONObject().put("teleprocedures", teleprocedures).toString();
	}

	private JSONObject city(String key, String value) throws JSONException {
		for (JSONObject city : list(read(new File(dir, "cities.json")))) {
			if (city.optString(key).equals(value)) {
				return city;
			}
		}
		return null;
	}

	// ----- guide

	/** The levels of category cat, as a tree, and the equipment of their leaves. */
	private String guide(String insee, int cat) throws JSONException {
		File file = new File(dir, "guide-" + insee + ".json");
		if (!file.isFile()) {
			return null;
		}
		JSONArray levels = new JSONArray();
		JSONArray items = new JSONArray();
		for (JSONObject root : list(read(file))) {
			if (root.getInt("cat") == cat) {
				levels.put(level(root, insee, cat, 0, 1, levels.length() + 1, "", items));
			}
		}
		return new JSONArray().put(new JSONObject().put("items",
				new JSONObject().put("equipLevel", levels).put("equipItem", items))).toString();
	}

	/** A node of the tree as a level; a node with an "item" is an equipment, of type 1. */
	private JSONObject level(JSONObject node, String insee, int cat, int father, int depth, int position,
			String date, JSONArray items) throws JSONException {
		date = node.optString("date", date);
		JSONArray children = new JSONArray();
		List<JSONObject> nodes = list(node, "child");
		for (int i = 0; i < nodes.size(); i++) {
			children.put(level(nodes.get(i), insee, cat, node.getInt("id"), depth + 1, i + 1, date, items));
		}
		JSONObject item = node.optJSONObject("item");
		if (item != null) {
			JSONObject equipment = new JSONObject(item.toString());
			equipment.remove("hours");
			for (String field : new String[] { "addr_str", "details", "fax", "mail", "phone", "web" }) {
				equipment.put(field, item.optString(field));
			}
			items.put(equipment.put("id", node.getInt("id")).put("insee", insee).put("date", date)
					.put("image", item.optString("image", DEFAULT_IMAGE)));
		}
		return new JSONObject().put("id", node.getInt("id")).put("title", node.getString("title"))
				.put("icon", node.optString("icon")).put("father", father).put("level", depth)
				.put("position", position).put("type", item != null ? 1 : 0).put("levelType", cat)
				.put("insee", insee).put("date", date).put("child", children);
	}

	// ----- opening hours

	/** The stored hours of the equipment, or null. */
	private JSONObject hours(String insee, String id) throws JSONException {
		File file = new File(dir, "guide-" + insee + ".json");
		JSONObject node = file.isFile() ? find(list(read(file)), id) : null;
		JSONObject item = node == null ? null : node.optJSONObject("item");
		return item == null ? null : item.optJSONObject("hours");
	}

	private static JSONObject find(List<JSONObject> nodes, String id) throws JSONException {
		for (JSONObject node : nodes) {
			JSONObject found = node.optString("id").equals(id) ? node : find(list(node, "child"), id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** [week, [[period id, days]...], [[from, to, days]...]]; empty lists when there are no hours. */
	private static String schedules(JSONObject hours) throws JSONException {
		JSONArray week = new JSONArray();
		JSONArray periods = new JSONArray();
		JSONArray specials = new JSONArray();
		if (hours != null) {
			JSONArray days = hours.getJSONArray("week");
			for (int d = 0; d < 7; d++) {
				week.put(day(days.optString(d)));
			}
			JSONObject byPeriod = hours.optJSONObject("periods");
			for (Iterator<String> ids = byPeriod == null ? new ArrayList<String>().iterator() : byPeriod.keys(); ids.hasNext();) {
				String id = ids.next();
				periods.put(new JSONArray().put(id).put(days(byPeriod.getJSONArray(id))));
			}
			for (JSONObject special : list(hours, "special")) {
				specials.put(new JSONArray().put(special.getString("from")).put(special.getString("to"))
						.put(days(special.getJSONArray("days"))));
			}
		}
		return new JSONArray().put(week).put(periods).put(specials).toString();
	}

	/** The week's day names and the town's holiday periods. */
	private String references(String insee) throws JSONException {
		JSONArray days = new JSONArray();
		for (int d = 0; d < 7; d++) {
			days.put(new JSONObject().put("scd_id", String.valueOf(d + 1)).put("scd_title", DAYS[d]));
		}
		JSONArray periods = new JSONArray();
		JSONObject city = city("insee", insee);
		for (JSONObject period : city == null ? new ArrayList<JSONObject>() : list(city, "periods")) {
			periods.put(new JSONObject().put("scv_id", period.getString("id")).put("scv_title", period.getString("title"))
					.put("scv_opening_date", period.getString("from")).put("scv_ending_date", period.getString("to")));
		}
		return new JSONArray().put(days).put(periods).toString();
	}

	/**
	 * "true" or "false" from today's hours (a special day, else a holiday period, else the usual
	 * week) and the time now in Paris; "null" when the equipment has no hours.
	 */
	private String openNow(String insee, String id) throws JSONException {
		JSONObject hours = hours(insee, id);
		if (hours == null) {
			return "null";
		}
		ZonedDateTime now = ZonedDateTime.now(ZoneId.of("Europe/Paris"));
		String today = now.toLocalDate().toString();
		int d = now.getDayOfWeek().getValue() - 1;
		String day = hours.getJSONArray("week").optString(d);
		JSONObject city = city("insee", insee);
		JSONObject byPeriod = hours.optJSONObject("periods");
		for (JSONObject period : city == null || byPeriod == null ? new ArrayList<JSONObject>() : list(city, "periods")) {
			JSONArray days = byPeriod.optJSONArray(period.getString("id"));
			if (days != null && !days.isNull(d) && within(today, period.getString("from"), period.getString("to"))) {
				day = days.getString(d);
			}
		}
		for (JSONObject special : list(hours, "special")) {
			JSONArray days = special.getJSONArray("days");
			if (!days.isNull(d) && within(today, special.getString("from"), special.getString("to"))) {
				day = days.getString(d);
			}
		}
		int minute = now.getHour() * 60 + now.getMinute();
		for (int[] range : ranges(day)) {
			if (range[0] <= minute && minute < range[1]) {
				return "true";
			}
		}
		return "false";
	}

	private static boolean within(String date, String from, String to) {
		return from.compareTo(date) <= 0 && date.compareTo(to) <= 0;
	}

	private static JSONArray days(JSONArray days) throws JSONException {
		JSONArray out = new JSONArray();
		for (int d = 0; d < 7; d++) {
			out.put(days.isNull(d) ? JSONObject.NULL : day(days.getString(d)));
		}
		return out;
	}

	/**
	 * A day such as "9:00-12:00 14:00-17:30" as the eight hour and minute fields, null where there
	 * is no time: one range is a morning, an afternoon or a day without a break; "" is closed.
	 */
	private static JSONObject day(String text) throws JSONException {
		List<int[]> ranges = ranges(text);
		Integer[] times = new Integer[4];
		if (ranges.size() >= 2) {
			times = new Integer[] { ranges.get(0)[0], ranges.get(0)[1], ranges.get(1)[0], ranges.get(1)[1] };
		} else if (ranges.size() == 1) {
			int[] range = ranges.get(0);
			int first = range[1] <= 13 * 60 ? 0 : range[0] >= 12 * 60 ? 2 : -1;
			times[first < 0 ? 0 : first] = range[0];
			times[first < 0 ? 3 : first + 1] = range[1];
		}
		JSONObject day = new JSONObject();
		for (int i = 0; i < 4; i++) {
			day.put(TIMES[i] + "_h", times[i] == null ? JSONObject.NULL : String.valueOf(times[i] / 60));
			day.put(TIMES[i] + "_m", times[i] == null ? JSONObject.NULL : String.valueOf(times[i] % 60));
		}
		return day;
	}

	/** The ranges of a day, each {start, end} in minutes since midnight. */
	private static List<int[]> ranges(String text) {
		List<int[]> ranges = new ArrayList<int[]>();
		Matcher m = RANGE.matcher(text);
		while (m.find()) {
			ranges.add(new int[] { Integer.parseInt(m.group(1)) * 60 + Integer.parseInt(m.group(2)),
					Integer.parseInt(m.group(3)) * 60 + Integer.parseInt(m.group(4)) });
		}
		return ranges;
	}

	// ----- helpers

	@SuppressWarnings("unchecked")
	static <T> T get(Map<String, Object> state, String name) {
		return (T) state.get(name);
	}

	static boolean isEmail(String text) {
		return text.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
	}

	private static String error(String message) throws JSONException {
		return new JSONObject().put("err_msg", message).toString();
	}

	private static String fold(String text) {
		return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "")
				.replace('-', ' ').toLowerCase(Locale.ROOT);
	}

	private static Map<String, String> strings(JSONObject object) throws JSONException {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (Iterator<String> keys = object.keys(); keys.hasNext();) {
			String key = keys.next();
			map.put(key, String.valueOf(object.get(key)));
		}
		return map;
	}

	private static List<JSONObject> list(JSONObject object, String name) throws JSONException {
		JSONArray array = object.optJSONArray(name);
		return array == null ? new ArrayList<JSONObject>() : list(array);
	}

	private static List<JSONObject> list(JSONArray array) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getJSONObject(i));
		}
		return list;
	}

	/** A JSON array file, or an empty array when there is no such file. */
	private static JSONArray read(File file) throws JSONException {
		try {
			return file.isFile() ? new JSONArray(new String(Files.readAllBytes(file.toPath()), "UTF-8")) : new JSONArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
