// Replacement for the app's REST server (not to be had): the state and the answers of the calls in API.md; the caller holds the ApiServer lock.
package replacement.server;

import com.facebook.FacebookAccounts;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

final class Api {

	private static final int HISTORY_PORTION = 20;
	private static final Gson GSON = new Gson();
	private static final Random RANDOM = new Random();

	static final class Reply {
		final int status;
		final String json;
		final long time = System.currentTimeMillis();

		Reply(int status, Object body) {
			this.status = status;
			this.json = body == null ? null : GSON.toJson(body);
		}
	}

	private static final class User {
		final String id, name;
		String gender = "UNKNOWN";
		long birthdate;
		boolean hasPhoto, deactivated;
		long attractivenessSum, likenessSum;
		int ratings;
		Double latitude, longitude;
		final Set<String> friends = new LinkedHashSet<>(), blocked = new LinkedHashSet<>(), tokens = new LinkedHashSet<>();

		User(String id, String name) {
			this.id = id;
			this.name = name;
		}
	}

	private static final class Invite {
		final String id, from, to;
		final long time = System.currentTimeMillis();
		boolean open = true;

		Invite(String id, String from, String to) {
			this.id = id;
			this.from = from;
			this.to = to;
		}
	}

	private static final class Message {
		final String chatId, from, text;
		final long time;

		Message(String chatId, String from, String text, long time) {
			this.chatId = chatId;
			this.from = from;
			this.text = text;
			this.time = time;
		}
	}

	private static final class Chat {
		final String id, a, b;
		boolean closed;
		long lastTime;
		final List<Message> messages = new ArrayList<>();

		Chat(String id, String a, String b) {
			this.id = id;
			this.a = a;
			this.b = b;
		}

		String other(String userId) {
			return a.equals(userId) ? b : b.equals(userId) ? a : null;
		}
	}

	private static final Map<String, User> users = new LinkedHashMap<>();
	private static final Map<String, Invite> invites = new HashMap<>();
	private static final Map<String, Chat> chats = new LinkedHashMap<>();
	/** Drawn profile id -> id of the user who drew it. */
	private static final Map<String, String> reserved = new HashMap<>();
	private static int idCount;

	private Api() {
	}

	static void reset() {
		users.clear();
		invites.clear();
		chats.clear();
		reserved.clear();
	}

	static void deactivate(String userId) {
		user(userId).deactivated = true;
	}

	static Reply call(String me, String method, String path, Map<String, String> query, byte[] body, String latitude, String longitude) {
		User u = user(me);
		if (latitude != null && longitude != null) {
			setLocation(u, latitude, longitude);
		}
		String key = method + " " + path;
		String[] p = path.split("/");
		switch (key) {
		case "GET profiles/me":
			return u.deactivated ? new Reply(403, null) : ok(profile(u, u));
		case "POST profiles/me": {
			JsonObject j = json(body);
			String gender = j.get("gender").getAsString();
			if (!gender.equals("MALE") && !gender.equals("FEMALE") && !gender.equals("UNKNOWN")) {
				return new Reply(400, null);
			}
			u.gender = gender;
			u.birthdate = j.get("dateOfBirth").getAsLong();
			return ok(null);
		}
		case "POST profiles/me/photo":
			ApiServer.putFile(photoName(u), body);
			u.hasPhoto = true;
			return ok(null);
		case "POST profiles/me/restore":
			u.deactivated = false;
			return ok(null);
		case "GET profiles/showcase": {
			List<Object> list = new ArrayList<>();
			for (User other : users.values()) {
				if (other != u && listed(other)) {
					list.add(profile(other, u));
				}
			}
			if (list.isEmpty() && u.hasPhoto) {
				list.add(profile(u, u));
			}
			return ok(list);
		}
		case "GET profiles/draw_for_chat":
			return draw(u, query);
		case "POST profiles/unblock":
			reserved.remove(json(body).get("pickedForChat").getAsString(), u.id);
			return ok(null);
		case "GET profiles/me/blocked":
			return ok(profiles(u.blocked, u));
		case "GET profiles/me/friends":
			return ok(profiles(u.friends, u));
		case "GET profiles/nearby": {
			setLocation(u, query.get("latitude"), query.get("longitude"));
			List<User> near = new ArrayList<>();
			for (User other : users.values()) {
				if (other != u && listed(other) && other.latitude != null) {
					near.add(other);
				}
			}
			near.sort(Comparator.comparingDouble(other -> distance(u.latitude, u.longitude, other.latitude, other.longitude)));
			List<Object> list = new ArrayList<>();
			for (User other : near) {
				list.add(profile(other, u));
			}
			return ok(list);
		}
		case "POST chat/invite": {
			JsonObject j = json(body);
			addToken(u, j.get("deviceToken"));
			User to = users.get(j.get("userId").getAsString());
			if (to == null) {
				return new Reply(404, null);
			}
			Invite invite = new Invite("i" + (++idCount), u.id, to.id);
			invites.put(invite.id, invite);
			push(to, map("type", "INVITATION", "chatInviteId", invite.id, "userId", u.id, "createdInvitationTime", invite.time));
			return ok(map("chatInviteId", invite.id, "userId", to.id, "createdInvitationTime", invite.time));
		}
		case "POST chat/confirm_invitation": {
			JsonObject j = json(body);
			addToken(u, j.get("deviceToken"));
			Invite invite = invites.get(j.get("chatInviteId").getAsString());
			if (invite == null || !invite.to.equals(u.id) || !invite.open) {
				return new Reply(invite == null ? 404 : 410, null);
			}
			invite.open = false;
			Chat chat = new Chat("c" + (++idCount), invite.from, invite.to);
			chats.put(chat.id, chat);
			Map<String, Object> confirmation = map("chatInviteId", invite.id, "chatId", chat.id, "senderName", u.name, "createdInvitationTime", invite.time);
			Map<String, Object> message = new LinkedHashMap<>(confirmation);
			message.put("type", "CONFIRMATION");
			push(users.get(invite.from), message);
			return ok(confirmation);
		}
		case "GET chat":
			return history(u, query);
		case "POST device/register":
			addToken(u, json(body).get("deviceToken"));
			return ok(null);
		case "POST me/payments/android":
			// nothing here can verify a purchase
			return new Reply(402, null);
		default:
		}
		if (key.matches("GET profiles/[^/]+")) {
			User other = users.get(p[1]);
			return other == null ? new Reply(404, null) : ok(profile(other, u));
		}
		if (key.matches("POST profiles/me/blocked/[^/]+")) {
			User other = users.get(p[3]);
			if (other == null) {
				return new Reply(404, null);
			}
			block(u, other);
			return ok(null);
		}
		if (key.matches("DELETE profiles/me/friends/[^/]+")) {
			u.friends.remove(p[3]);
			if (users.containsKey(p[3])) {
				users.get(p[3]).friends.remove(u.id);
			}
			return ok(null);
		}
		if (key.matches("DELETE chat/invite/[^/]+")) {
			Invite invite = invites.get(p[2]);
			if (invite == null || (!invite.to.equals(u.id) && !invite.from.equals(u.id))) {
				return new Reply(404, null);
			}
			if (invite.open) {
				invite.open = false;
				reserved.remove(invite.to, invite.from);
				push(users.get(invite.from.equals(u.id) ? invite.to : invite.from), map("type", "REJECTION", "chatInviteId", invite.id));
			}
			return ok(null);
		}
		if (key.matches("DELETE device/register/[^/]+")) {
			u.tokens.remove(p[2]);
			return ok(null);
		}
		if (key.matches("GET chat/read/[^/]+|POST chat/write/[^/]+|DELETE chat/[^/]+|POST chat/[^/]+/photo|POST chat/[^/]+/[^/]+/evaluate")) {
			boolean chatFirst = key.startsWith("DELETE") || key.endsWith("/photo") || key.endsWith("/evaluate");
			Chat chat = chats.get(chatFirst ? p[1] : p[2]);
			if (chat == null || chat.other(u.id) == null) {
				return new Reply(404, null);
			}
			User other = users.get(chat.other(u.id));
			if (key.startsWith("DELETE")) {
				chat.closed = true;
				reserved.remove(chat.a);
				reserved.remove(chat.b);
				return ok(null);
			}
			if (key.endsWith("/photo")) {
				String name = "chat" + chat.id + "-" + (++idCount);
				ApiServer.putFile(name, body);
				return ok(map("url", ApiServer.fileUrl(name)));
			}
			if (key.endsWith("/evaluate")) {
				if (!other.id.equals(p[2])) {
					return new Reply(404, null);
				}
				JsonObject j = json(body);
				other.attractivenessSum += j.get("attractivenessRating").getAsInt();
				other.likenessSum += j.get("likenessRating").getAsInt();
				other.ratings++;
				return ok(null);
			}
			if (other.blocked.contains(u.id)) {
				return new Reply(418, null);
			}
			if (chat.closed) {
				return new Reply(410, null);
			}
			long since = Long.parseLong(query.get("since"));
			long time = System.currentTimeMillis();
			if (key.startsWith("POST")) {
				String text = json(body).get("message").getAsString();
				time = Math.max(time, chat.lastTime + 1);
				chat.lastTime = time;
				chat.messages.add(new Message(chat.id, u.id, text, time));
				if (text.equals("[CONTACT-CONFIRMED]")) {
					u.friends.add(other.id);
					other.friends.add(u.id);
				} else if (text.equals("[BLOCK-REQUEST]")) {
					block(u, other);
				}
				push(other, map("type", "CHAT_MESSAGE", "message", text, "senderName", u.name));
			}
			List<Object> messages = new ArrayList<>();
			for (Message message : chat.messages) {
				if (message.from.equals(other.id) && message.time >= since) {
					messages.add(map("timestamp", message.time, "content", message.text));
				}
			}
			return ok(map("timestamp", time, "messages", messages));
		}
		return new Reply(404, null);
	}

	private static Reply draw(User me, Map<String, String> q) {
		String gender = q.getOrDefault("filterGender", "ALL");
		int ageFrom = integer(q, "ageFrom", 0), ageTo = integer(q, "ageTo", 40);
		int minAttractiveness = integer(q, "minAttractivenessRating", 10), maxAttractiveness = integer(q, "maxAttractivenessRating", 100);
		int minLikeness = integer(q, "minLikenessRating", 10), maxLikeness = integer(q, "maxLikenessRating", 100);
		boolean byDistance = q.containsKey("latitude") && q.containsKey("longitude") && q.containsKey("maxDistance");
		int year = new GregorianCalendar().get(Calendar.YEAR);
		List<User> found = new ArrayList<>();
		for (User u : users.values()) {
			if (u == me || !listed(u) || reserved.containsKey(u.id) || me.blocked.contains(u.id) || u.blocked.contains(me.id)) {
				continue;
			}
			GregorianCalendar birth = new GregorianCalendar();
			birth.setTimeInMillis(u.birthdate);
			int age = year - birth.get(Calendar.YEAR);
			if ((gender.equals("ALL") || gender.equals(u.gender))
					&& age >= ageFrom && (ageTo >= 40 || age <= ageTo)
					&& inRange(average(u.attractivenessSum, u.ratings), minAttractiveness, maxAttractiveness)
					&& inRange(average(u.likenessSum, u.ratings), minLikeness, maxLikeness)
					&& (!byDistance || u.latitude == null || distance(Double.parseDouble(q.get("latitude")), Double.parseDouble(q.get("longitude")),
							u.latitude, u.longitude) <= Double.parseDouble(q.get("maxDistance")))) {
				found.add(u);
			}
		}
		if (found.isEmpty()) {
			return new Reply(204, null);
		}
		User picked = found.get(RANDOM.nextInt(found.size()));
		reserved.put(picked.id, me.id);
		return ok(profile(picked, me));
	}

	private static Reply history(User me, Map<String, String> q) {
		int start = Integer.parseInt(q.get("start"));
		String withUser = q.get("withUser");
		List<Message> all = new ArrayList<>();
		for (Chat chat : chats.values()) {
			if (withUser.equals(chat.other(me.id))) {
				all.addAll(chat.messages);
			}
		}
		all.sort(Comparator.comparingLong((Message m) -> m.time).reversed());
		int from = start * HISTORY_PORTION;
		if (start < 0 || from >= all.size()) {
			return new Reply(404, null);
		}
		List<Message> portion = all.subList(from, Math.min(all.size(), from + HISTORY_PORTION));
		// one part per chat, oldest first
		Map<String, List<Object>> parts = new LinkedHashMap<>();
		for (int i = portion.size() - 1; i >= 0; i--) {
			Message m = portion.get(i);
			parts.computeIfAbsent(m.chatId, id -> new ArrayList<>()).add(map("timestamp", m.time, "message", m.text, "userId", m.from));
		}
		return ok(map("partsOfMessages", new ArrayList<>(parts.values())));
	}

	private static User user(String id) {
		User u = users.get(id);
		if (u == null) {
			FacebookAccounts.Account account = FacebookAccounts.get(id);
			u = new User(id, account == null ? null : account.getName());
			users.put(id, u);
		}
		return u;
	}

	/** Registered, with a photo and active: may be shown to others. */
	private static boolean listed(User u) {
		return u.birthdate != 0 && u.hasPhoto && !u.deactivated;
	}

	private static Map<String, Object> profile(User u, User viewer) {
		return map("id", u.id, "name", u.name, "gender", u.gender, "birthdate", u.birthdate,
				"attractivenessRating", average(u.attractivenessSum, u.ratings), "likenessRating", average(u.likenessSum, u.ratings),
				"photoURL", u.hasPhoto ? ApiServer.fileUrl(photoName(u)) : null, "isFriend", viewer.friends.contains(u.id), "premium", false);
	}

	private static List<Object> profiles(Set<String> ids, User viewer) {
		List<Object> list = new ArrayList<>();
		for (String id : ids) {
			list.add(profile(users.get(id), viewer));
		}
		return list;
	}

	private static String photoName(User u) {
		return "user-" + u.id;
	}

	private static void block(User blocker, User blocked) {
		blocker.blocked.add(blocked.id);
		blocker.friends.remove(blocked.id);
		blocked.friends.remove(blocker.id);
	}

	private static void addToken(User u, JsonElement token) {
		String t = token == null || token.isJsonNull() ? "" : token.getAsString();
		if (!t.isEmpty()) {
			for (User other : users.values()) {
				other.tokens.remove(t);
			}
			u.tokens.add(t);
		}
	}

	private static void push(User to, Map<String, Object> message) {
		String text = GSON.toJson(message);
		for (String token : new ArrayList<>(to.tokens)) {
			GoogleCloudMessaging.deliver(token, text);
		}
	}

	private static void setLocation(User u, String latitude, String longitude) {
		u.latitude = Double.parseDouble(latitude);
		u.longitude = Double.parseDouble(longitude);
	}

	/** Metres on a sphere of the Earth's mean radius. */
	private static double distance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	private static int average(long sum, int count) {
		return count == 0 ? 0 : (int) Math.round((double) sum / count);
	}

	/** Ratings in tenths; the filter ends (10 and 100) leave that side open. */
	private static boolean inRange(int rating, int min, int max) {
		return (min <= 10 || rating >= min) && (max >= 100 || rating <= max);
	}

	private static int integer(Map<String, String> q, String name, int fallback) {
		return q.containsKey(name) ? Integer.parseInt(q.get(name)) : fallback;
	}

	private static JsonObject json(byte[] body) {
		return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
	}

	private static Reply ok(Object body) {
		return new Reply(200, body);
	}

	private static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			m.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return m;
	}

}
