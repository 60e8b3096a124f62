/*
 * StandIn: a plain local stand-in for the game's online server, for development and tests. It is
 * not the real server: it binds 127.0.0.1 only, keeps everything in memory and answers from what
 * it has been sent (wire format and answers: NETWORK.md sections 5 and 7). Nothing is ever sold:
 * every billing or offer request is refused with 19(6).
 *
 *   java stubs/standin/StandIn.java [port]      (0 or none = a free port)
 *
 * prints "LISTENING 127.0.0.1:<port>"; the game's jad then names 127.0.0.1:<port> as its host.
 * From a test: StandIn s = StandIn.start(0); ... s.port() ... s.stop();
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class StandIn {

	private static final class User {
		int id;
		String key, name;
		long seed;
	}

	/** One row of a scope's table: the user's last upload. */
	private static final class Entry {
		int userId, previousRank;
		String name;
		long score, order, dataId;
	}

	private final HttpServer server;
	private final Map<String, User> usersByKey = new HashMap<>();
	private final Map<Integer, User> usersById = new HashMap<>();
	private final Map<String, List<Entry>> scopes = new HashMap<>();
	private final Map<Long, byte[]> blobs = new HashMap<>();
	private long uploads;

	private StandIn(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/session", this::session);
		server.createContext("/get", this::page);
		server.start();
	}

	public static StandIn start(int port) throws IOException {
		return new StandIn(port);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		StandIn s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("LISTENING 127.0.0.1:" + s.port());
	}

	private static void log(String s) {
		System.err.println("standin: " + s);
	}

	private static void reply(HttpExchange x, int code, String type, byte[] body) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, body.length);
		x.getResponseBody().write(body);
		x.close();
	}

	/** Loopback target for the demo and upsell links: echoes the request. */
	private void page(HttpExchange x) throws IOException {
		String html = "<html><body><p>stand-in page</p><pre>" + x.getRequestMethod() + " " + x.getRequestURI() + "</pre></body></html>";
		reply(x, 200, "text/html", html.getBytes(StandardCharsets.UTF_8));
	}

	private synchronized void session(HttpExchange x) throws IOException {
		if (!"POST".equals(x.getRequestMethod())) {
			reply(x, 405, "text/plain", "POST only\n".getBytes(StandardCharsets.UTF_8));
			return;
		}
		byte[] body = x.getRequestBody().readAllBytes();
		List<byte[]> replies = new ArrayList<>();
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
			in.readByte(); // the packet count may be stale: read to the end
			while (in.available() > 0) {
				if (in.readByte() != 1) {
					throw new IOException("bad packet marker");
				}
				byte[] payload = new byte[in.readUnsignedShort()];
				int type = in.readByte();
				byte seq = in.readByte();
				int userId = in.readInt();
				in.readFully(payload);
				handle(type, seq, userId, payload, replies);
			}
		} catch (IOException | RuntimeException e) {
			log("bad request: " + e);
			reply(x, 400, "text/plain", ("bad request: " + e + "\n").getBytes(StandardCharsets.UTF_8));
			return;
		}
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.write(replies.size());
		for (byte[] r : replies) {
			b.write(r);
		}
		reply(x, 200, "application/octet-stream", b.toByteArray());
	}

	private interface Body {
		void write(DataOutputStream o) throws IOException;
	}

	/** Frames one answer packet: marker, length, type, the request's seq, the user id. */
	private static void answer(List<byte[]> replies, int type, byte seq, int userId, Body body) throws IOException {
		ByteArrayOutputStream p = new ByteArrayOutputStream();
		body.write(new DataOutputStream(p));
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(b);
		o.writeByte(1);
		o.writeShort(p.size());
		o.writeByte(type);
		o.writeByte(seq);
		o.writeInt(userId);
		p.writeTo(o);
		replies.add(b.toByteArray());
	}

	private static void failure(List<byte[]> replies, byte seq, int userId, int code, String title, String text) throws IOException {
		answer(replies, 50, seq, userId, o -> { o.writeShort(code); o.writeUTF(title); o.writeUTF(text); });
	}

	private void handle(int type, byte seq, int userId, byte[] payload, List<byte[]> replies) throws IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(payload));
		log("<- " + type + " seq " + seq + " user " + userId + " (" + payload.length + " bytes)");
		if (type == 20) {
			in.readShort();
			String key = in.readUTF();
			User u = key.length() > 1 ? usersByKey.get(key) : null;
			if (u == null) {
				u = new User();
				u.id = usersById.size() + 1;
				u.key = "K" + u.id + "-" + Long.toHexString(System.nanoTime());
				usersByKey.put(u.key, u);
				usersById.put(u.id, u);
			}
			u.seed = System.currentTimeMillis();
			User h = u;
			answer(replies, 20, seq, h.id, o -> { o.writeUTF(h.key); o.writeUTF("token" + h.id); o.writeInt(h.id); o.writeLong(h.seed); });
			return;
		}
		User u = usersById.get(userId);
		if (u == null) {
			// 1001 makes the client say hello again and resend
			failure(replies, seq, userId, userId > 0 ? 1001 : 401, "Not Logged In", "Unknown user " + userId + ".");
			return;
		}
		switch (type) {
		case 21 -> u.name = in.readUTF();
		case 29 -> {
			// unscramble: the client's keystream, seeded by this user's hello seed, id and seq
			byte[] key = u.key.getBytes(StandardCharsets.UTF_8);
			long n = u.seed + userId + seq;
			for (int i = 0; i < payload.length; i++) {
				n = (n * 25214903917L + 17L) & 0xFFFFFFFFFFFFL;
				payload[i] ^= key[i % key.length] ^ (byte) n;
			}
			in = new DataInputStream(new ByteArrayInputStream(payload));
			String scope = in.readUTF();
			in.readUTF();
			long score = in.readLong();
			int parcels = in.readShort();
			if (scope.isEmpty()) {
				log("warning: upload to the empty scope");
			}
			List<Entry> table = scopes.computeIfAbsent(scope, s -> new ArrayList<>());
			Entry e = table.stream().filter(t -> t.userId == u.id).findFirst().orElse(null);
			if (e == null) {
				e = new Entry();
				e.userId = u.id;
				table.add(e);
			} else {
				e.previousRank = sort(table).indexOf(e) + 1;
			}
			e.name = u.name != null ? u.name : "Player " + u.id;
			e.score = score;
			e.order = ++uploads;
			for (int i = 0; i < parcels; i++) {
				String name = in.readUTF();
				byte[] data = new byte[in.readInt()];
				in.readFully(data);
				if (name.equals("profile")) {
					e.dataId = 1000 + blobs.size() + 1;
					blobs.put(e.dataId, data);
				}
			}
			log("upload: scope '" + scope + "' " + e.name + " " + score);
			answer(replies, 29, seq, userId, o -> o.writeInt(parcels));
		}
		case 30 -> {
			String scope = in.readUTF();
			String profile = in.readUTF();
			int offset = in.readInt();
			int count = in.readShort();
			List<Entry> rows = sort(scopes.getOrDefault(scope, new ArrayList<>()));
			int from = Math.min(Math.max(offset, 0), rows.size());
			int to = Math.min(from + Math.max(count, 0), rows.size());
			answer(replies, 30, seq, userId, o -> {
				o.writeUTF(scope);
				o.writeUTF(profile);
				o.writeShort(to - from);
				for (int i = from; i < to; i++) {
					Entry e = rows.get(i);
					o.writeInt(i + 1);
					o.writeInt(e.previousRank);
					o.writeUTF(e.name);
					o.writeLong(e.score);
					o.writeShort(e.dataId != 0 ? 1 : 0);
					if (e.dataId != 0) {
						o.writeUTF("profile");
						o.writeLong(e.dataId);
					}
				}
			});
		}
		case 32 -> {
			in.readByte();
			String name = in.readUTF();
			byte[] blob = blobs.get(in.readLong());
			if (!name.equals("PROFILE")) {
				answer(replies, 19, seq, userId, o -> o.writeByte(6));
			} else if (blob == null) {
				failure(replies, seq, userId, 404, "Not Found", "No such profile.");
			} else {
				answer(replies, 32, seq, userId, o -> { o.writeInt(blob.length); o.write(blob); });
			}
		}
		// offers, billing answers: nothing is sold
		case 43, 60 -> answer(replies, 19, seq, userId, o -> o.writeByte(6));
		case 25 -> answer(replies, 25, seq, userId, o -> { o.writeByte(0); o.writeInt(0); o.writeInt(0); });
		case 19, 24, 50, 61, 63 -> log("noted " + type);
		default -> failure(replies, seq, userId, 4002, "Game Failure", "Protocol Not Found. (" + type + ")");
		}
	}

	/** Score order: highest first, ties by the earlier upload. */
	private static List<Entry> sort(List<Entry> table) {
		List<Entry> rows = new ArrayList<>(table);
		rows.sort(Comparator.comparingLong((Entry e) -> -e.score).thenComparingLong(e -> e.order));
		return rows;
	}
}
