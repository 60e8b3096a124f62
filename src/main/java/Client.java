/*
 * The online client: one HTTP session with the game server, all static. The senders queue
 * packets (marker, length, type, sequence, user id, payload); the pump (run, on the client
 * thread) POSTs them in batches and hands each reply packet, which carries the sequence of the
 * request it answers, to the matching Listener callback. Uploads are scrambled with the key and
 * seed of the hello reply.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.midlet.MIDlet;

public class Client {

	private static final String HOST_KEY = "Glu-Host";

	private static MIDlet midlet;
	private static String host;
	private static int port;
	private static String path;

	private static String profileKey;
	private static int userId;
	private static byte[] secretKey;
	private static long seed;
	private static byte sequence;
	private static byte pending;
	private static int pollDelay;
	private static boolean running;
	private static boolean relogin;

	// Packets wait here as { type, seq, payload... }; the header is written when they are posted.
	private static final Object LOCK = new Object();
	private static Vector outbox = new Vector();
	private static Vector sentQueue = new Vector();

	// the message being built
	private static ByteArrayOutputStream buffer;
	private static DataOutputStream out;

	/**
	 * Reads the server address from the jad: host, host:port or http://host:port/path. Without
	 * the host key the online features are off, so this throws.
	 */
	public static void start(MIDlet m) throws IOException {
		midlet = m;
		String h = m.getAppProperty(HOST_KEY);
		if (h == null) {
			throw new IOException(HOST_KEY + " missing");
		}
		h = h.trim();
		if (h.startsWith("http://")) {
			h = h.substring(7);
		}
		path = "/session";
		int i = h.indexOf('/');
		if (i >= 0) {
			if (i < h.length() - 1) {
				path = h.substring(i);
			}
			h = h.substring(0, i);
		}
		port = Listener.PORT;
		i = h.indexOf(':');
		if (i >= 0) {
			port = Integer.parseInt(h.substring(i + 1));
			h = h.substring(0, i);
		}
		host = h;
	}

	/**
	 * The pump. Says hello with the profile key, then posts what is queued and dispatches the
	 * replies, sleeping in between (or polling when the server asked for it). Returns once a
	 * goodbye has been posted or a transport error has been reported as code 1000.
	 */
	public static synchronized void run(String key) {
		profileKey = key;
		userId = 0;
		pollDelay = 0;
		relogin = false;
		outbox.removeAllElements();
		sentQueue.removeAllElements();
		running = true;
		try {
			hello();
			while (running) {
				Vector batch;
				synchronized (LOCK) {
					if (outbox.isEmpty()) {
						LOCK.wait(pollDelay > 10 ? pollDelay : 0);
						if (outbox.isEmpty() && pollDelay > 10 && userId > 0) {
							queue(24, ++sequence, new byte[0]);
						}
					}
					batch = outbox;
					outbox = new Vector();
				}
				if (batch.isEmpty()) {
					continue;
				}
				Vector replies = post(batch);
				for (int i = 0; i < replies.size(); i++) {
					dispatch((byte[]) replies.elementAt(i));
				}
				for (int i = 0; i < batch.size(); i++) {
					if (((byte[]) batch.elementAt(i))[0] == 25) {
						running = false;
					}
				}
			}
		} catch (Exception e) {
			running = false;
			Listener.receiveFailure((byte) 0, (short) 1000, "Connection Failed", e.toString());
		} finally {
			running = false;
		}
	}

	public static void flush() {
		synchronized (LOCK) {
			LOCK.notify();
		}
	}

	public static void stop() throws IOException {
		if (running) {
			begin();
			send(25, ++sequence);
		}
	}

	public static byte commit(byte type) throws IOException {
		begin();
		return send(type, ++sequence);
	}

	public static byte sendName(String name) throws IOException {
		begin();
		out.writeUTF(name);
		return send(21, ++sequence);
	}

	/**
	 * Starts an upload; addUploadData adds its parcels and commitUpload sends it.
	 */
	public static void createUpload(String scope, String profile, long score, short parcels) throws IOException {
		begin();
		out.writeUTF(scope);
		out.writeUTF(profile);
		out.writeLong(score);
		out.writeShort(parcels);
	}

	public static void addUploadData(String name, byte[] data) throws IOException {
		out.writeUTF(name);
		if (data == null) {
			out.writeInt(0);
		} else {
			out.writeInt(data.length);
			out.write(data);
		}
	}

	public static byte commitUpload() throws IOException {
		return send(29, ++sequence);
	}

	public static byte sendGetData(byte kind, String name, long id) throws IOException {
		begin();
		out.writeByte(kind);
		out.writeUTF(name);
		out.writeLong(id);
		return send(32, ++sequence);
	}

	public static byte sendOffer(String offer) throws IOException {
		begin();
		out.writeUTF(offer);
		return send(60, ++sequence);
	}

	public static byte sendScores(String scope, String profile, int offset, short count, byte b,
			boolean flag, int i1, int i2, String s, long l) throws IOException {
		begin();
		out.writeUTF(scope);
		out.writeUTF(profile);
		out.writeInt(offset);
		out.writeShort(count);
		out.writeByte(b);
		out.writeBoolean(flag);
		out.writeInt(i1);
		out.writeInt(i2);
		out.writeUTF(s);
		out.writeLong(l);
		return send(30, ++sequence);
	}

	/**
	 * Answers a question; the packet carries the question's sequence number.
	 */
	public static byte sendQA(byte seq, long answerId) throws IOException {
		begin();
		out.writeLong(answerId);
		return send(43, seq);
	}

	public static int readInt(byte[] b, int off) {
		return (b[off] & 0xFF) << 24 | (b[off + 1] & 0xFF) << 16 | (b[off + 2] & 0xFF) << 8 | (b[off + 3] & 0xFF);
	}

	/**
	 * Settings such as "billing" come from the jad.
	 */
	public static String property(String key) {
		return midlet == null ? null : midlet.getAppProperty(key);
	}

	private static void hello() throws IOException {
		begin();
		out.writeShort(2);
		out.writeUTF(profileKey == null ? "" : profileKey);
		out.writeShort(6);
		pair("game", property("game"));
		pair("channel", property("channel"));
		pair("locale", System.getProperty("microedition.locale"));
		pair("device", property("device"));
		pair("version", property("MIDlet-Version"));
		pair("system", System.getProperty("microedition.platform"));
		send(20, ++sequence);
	}

	private static void pair(String key, String value) throws IOException {
		out.writeUTF(key);
		out.writeUTF(value == null ? "" : value);
	}

	private static void begin() throws IOException {
		if (!running) {
			throw new IOException("Client not running");
		}
		buffer = new ByteArrayOutputStream();
		out = new DataOutputStream(buffer);
	}

	private static byte send(int type, byte seq) {
		queue(type, seq, buffer.toByteArray());
		return seq;
	}

	/**
	 * Queues a packet and wakes the pump. All but polls, acks and errors are kept until their
	 * reply arrives, so they can be sent again after a new hello.
	 */
	private static void queue(int type, byte seq, byte[] payload) {
		byte[] p = new byte[payload.length + 2];
		p[0] = (byte) type;
		p[1] = seq;
		System.arraycopy(payload, 0, p, 2, payload.length);
		synchronized (LOCK) {
			if (type != 24 && type != 19 && type != 50) {
				sentQueue.addElement(p);
			}
			outbox.addElement(p);
			LOCK.notify();
		}
	}

	private static void resend() {
		synchronized (LOCK) {
			for (int i = 0; i < sentQueue.size(); i++) {
				outbox.addElement(sentQueue.elementAt(i));
			}
		}
	}

	/**
	 * Posts one batch and returns the reply packets as { type, seq, int userId, payload... }.
	 * Uploads (29) are scrambled with the hello key and seed.
	 */
	private static Vector post(Vector batch) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(body);
		d.writeByte(batch.size());
		for (int i = 0; i < batch.size(); i++) {
			byte[] p = (byte[]) batch.elementAt(i);
			d.writeByte(1);
			d.writeShort(p.length - 2);
			d.writeByte(p[0]);
			d.writeByte(p[1]);
			d.writeInt(userId);
			long n = seed + userId + p[1];
			for (int j = 2; j < p.length; j++) {
				int b = p[j];
				if (p[0] == 29) {
					n = (n * 25214903917L + 17L) & 0xFFFFFFFFFFFFL;
					b ^= secretKey[(j - 2) % secretKey.length] ^ (int) n;
				}
				d.writeByte(b);
			}
		}
		byte[] data = body.toByteArray();

		HttpConnection c = (HttpConnection) Connector.open("http://" + host + ":" + port + path, Connector.READ_WRITE, true);
		try {
			// all request properties before the output stream opens
			c.setRequestMethod(HttpConnection.POST);
			c.setRequestProperty("Content-Length", String.valueOf(data.length));
			if (Listener.KEEP_ALIVE) {
				c.setRequestProperty("Connection", "Keep-Alive");
			}
			if (userId > 0) {
				c.setRequestProperty("Cookie", "user=" + userId + "; game=" + property("game"));
			}
			OutputStream os = c.openOutputStream();
			os.write(data);
			os.close();
			int code = c.getResponseCode();
			if (code != HttpConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " " + c.getResponseMessage());
			}
			DataInputStream in = c.openDataInputStream();
			Vector replies = new Vector();
			for (int m = in.readByte(); m > 0; m--) {
				in.readByte();
				byte[] p = new byte[in.readUnsignedShort() + 6];
				in.readFully(p);
				replies.addElement(p);
			}
			in.close();
			return replies;
		} finally {
			c.close();
		}
	}

	/**
	 * A reply passes only if it answers a packet still waiting (or the one just answered);
	 * failures and redirects always pass.
	 */
	private static boolean ack(byte seq) {
		synchronized (LOCK) {
			for (int i = sentQueue.size() - 1; i >= 0; i--) {
				if (((byte[]) sentQueue.elementAt(i))[1] == seq) {
					sentQueue.removeElementAt(i);
					pending = seq;
					return true;
				}
			}
		}
		return seq == pending;
	}

	private static byte[] bytes(DataInputStream in) throws IOException {
		byte[] b = new byte[in.readInt()];
		in.readFully(b);
		return b;
	}

	/**
	 * Decodes one reply packet into Listener calls. Anything thrown, by the decoding or by a
	 * callback, is reported as a failure.
	 */
	private static void dispatch(byte[] p) {
		byte type = p[0];
		byte seq = p[1];
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(p, 6, p.length - 6));
			int id = readInt(p, 2);
			if (type != 50 && type != 40 && !ack(seq)) {
				return;
			}
			switch (type) {
			case 50: {
				short code = in.readShort();
				String title = in.readUTF();
				String text = in.readUTF();
				if (code == 1001) {
					// the server lost the session: hello again, then send the unanswered packets
					if (!relogin) {
						relogin = true;
						hello();
					}
					break;
				}
				ack(seq);
				if (code == 2001) {
					running = false;
				}
				Listener.receiveFailure(seq, code, title, text);
				break;
			}
			case 40: {
				byte mode = in.readByte();
				String newHost = in.readUTF();
				short newPort = in.readShort();
				String newPath = in.readUTF();
				if (Listener.AUTO_REPLY) {
					// the ack goes to the old address
					Vector v = new Vector();
					v.addElement(new byte[] { 19, ++sequence, 40 });
					post(v);
				}
				host = newHost;
				port = newPort;
				path = newPath;
				// 1 drops the unanswered packets, 2 sends them again, 3 drops them and says hello
				if (mode == 2) {
					resend();
				} else if (mode == 1 || mode == 3) {
					sentQueue.removeAllElements();
					if (mode == 3) {
						hello();
					}
				}
				Listener.receiveRedirect(seq, mode, newHost, newPort, newPath);
				break;
			}
			case 20: {
				String login = in.readUTF();
				String session = in.readUTF();
				int newId = in.readInt();
				seed = in.readLong();
				userId = id;
				secretKey = login.getBytes();
				profileKey = login;
				if (relogin) {
					relogin = false;
					resend();
				} else {
					Listener.receiveHello((byte) 2, login, session, newId, seed);
				}
				break;
			}
			case 19:
				Listener.receiveOK(seq, in.readByte());
				break;
			case 24:
				pollDelay = in.readInt();
				Listener.receivePoll(seq, pollDelay);
				break;
			case 25:
				running = false;
				Listener.receiveGoodbye(seq, in.readByte(), in.readInt(), in.readInt());
				break;
			case 28: {
				long value = in.readLong();
				short n = in.readShort();
				Listener.receiveStart(seq, value, n);
				for (int i = 0; i < n; i++) {
					Listener.receiveTerm(seq, in.readByte(), in.readByte(), in.readByte(), in.readUTF());
				}
				Listener.endStart(seq);
				break;
			}
			case 29:
				Listener.receiveUpload(seq, in.readInt());
				break;
			case 30: {
				String scope = in.readUTF();
				String profile = in.readUTF();
				short n = in.readShort();
				Listener.receiveScores(seq, scope, profile, n);
				for (int i = 0; i < n; i++) {
					int rank = in.readInt();
					int previousRank = in.readInt();
					String name = in.readUTF();
					long score = in.readLong();
					short m = in.readShort();
					Listener.receiveScore(seq, rank, previousRank, name, score, m);
					for (int j = 0; j < m; j++) {
						Listener.receiveData(seq, in.readUTF(), in.readLong());
					}
				}
				Listener.endScores(seq);
				break;
			}
			case 32:
				Listener.receiveGetData(seq, bytes(in));
				break;
			case 43: {
				byte serial = in.readByte();
				String title = in.readUTF();
				String text = in.readUTF();
				byte[] payload = bytes(in);
				short n = in.readShort();
				Listener.receiveQA(seq, serial, title, text, payload, n);
				for (int i = 0; i < n; i++) {
					Listener.receiveAnswer(seq, in.readLong(), in.readUTF(), bytes(in));
				}
				Listener.endQA(seq);
				break;
			}
			case 44:
				Listener.receiveInput(seq, in.readByte());
				break;
			case 45:
				Listener.receiveJoin(seq, id, in.readLong());
				break;
			case 46:
				Listener.receiveLeave(seq, id, in.readLong());
				break;
			case 47: {
				String message = in.readUTF();
				Listener.receiveMessage(seq, message.length(), message);
				break;
			}
			case 48:
				Listener.receiveParcel(seq, seq, in);
				break;
			default:
				if (Listener.AUTO_REPLY) {
					begin();
					out.writeShort(4002);
					out.writeUTF("Game Failure");
					out.writeUTF("Protocol Not Found. (" + type + ")");
					send(50, ++sequence);
				}
				break;
			}
		} catch (Throwable t) {
			Listener.receiveFailure(seq, (short) 1000, "Connection Failed", t.toString());
		}
	}
}
