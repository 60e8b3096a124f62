import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.ContentConnection;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.midlet.MIDlet;

public final class ClientSession {
	private static final String[] protocolNames;
	private static final String[] infoKeys;
	private static String errorTitle = "Connection Failed";
	private static String errorMessage = "Check the java connection settings on your phone.";
	private static MIDlet midlet;
	private static String host;
	private static short port;
	private static String sessionPath;
	private static int userId;
	private static int pollDelay;
	private static byte pendingType;
	private static byte sequence;
	private static boolean running;
	private static DataOutputStream outStream;
	private static Thread pumpThread;
	private static Vector inbox;
	private static Vector outbox;
	private static Vector sentQueue;
	private static Hashtable properties;
	private static DataInputStream inStream;
	private static ByteArrayOutputStream buffer;
	private static String gameId;
	private static byte[] secretKey;
	private static long timeOffset;

	public ClientSession() {
	}

	public static void start(final MIDlet midlet) {
		try {
			if ((ClientSession.host = midlet.getAppProperty("Glu-Host")) == null) {
				throw new IOException("'Glu-Host' jad parameter is missing, disable online features.");
			}
			ClientSession.midlet = midlet;
			ClientSession.properties = new Hashtable();
			final InputStream resourceAsStream = midlet.getClass().getResourceAsStream("/play");
			final ByteArrayOutputStream byteArrayOutputStream;
			copyStream(resourceAsStream, byteArrayOutputStream = new ByteArrayOutputStream());
			final String s = new String(byteArrayOutputStream.toByteArray());
			// Each line of the resource is a "key=value" pair.
			int i = 0;
			for (int lineEnd = s.indexOf("\n"); lineEnd > 0; lineEnd = s.indexOf("\n", i)) {
				String substring;
				if ((substring = s.substring(i, lineEnd)) != null && !substring.equals("")) {
					final int separator;
					if ((separator = substring.indexOf("=")) < 0) {
						return;
					}
					final String key = substring.substring(0, separator).trim();
					final String value = substring.substring(separator + 1, substring.length()).trim();
					ClientSession.properties.put(key, value);
				}
				i = lineEnd + 1;
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	public static void setLocale(final String s) {
		if (ClientSession.host == null) {
			return;
		}
		final Hashtable localeNames = null;
		ClientSession.properties.put("locale", (String) localeNames.get(s));
	}

	public static void runClient(final String s) {
		ClientSession.pumpThread = Thread.currentThread();
		ClientSession.port = 80;
		ClientSession.sentQueue = new Vector();
		ClientSession.outbox = new Vector();
		ClientSession.inbox = new Vector();
		ClientSession.running = true;
		sendHandshake(s, false);
		String message = null;
		while (ClientSession.running) {
			try {
				if (ClientSession.outbox.size() > 0) {
					final int size = ClientSession.outbox.size();
					final byte[] byteArray;
					synchronized (ClientSession.midlet) {
						beginPacket();
						byte[] takeMessage;
						while ((takeMessage = takeMessage(ClientSession.outbox, true, (byte) 0, false)) != null) {
							outStream.write(takeMessage);
						}
						byteArray = ClientSession.buffer.toByteArray();
						outStream.close();
					}
					postHttp(byteArray, size);
				} else if (ClientSession.userId > 0 && ClientSession.pollDelay > 10) {
					sendPacket((byte) 24, null, ++ClientSession.sequence, true);
				}
				byte[] takeMessage2;
				while ((takeMessage2 = takeMessage(ClientSession.inbox, true, (byte) 0, false)) != null) {
					handlePacket(takeMessage2);
				}
				if (ClientSession.outbox.size() <= 0) {
					try {
						synchronized (ClientSession.pumpThread) {
							if (ClientSession.pollDelay < 10) {
								ClientSession.pumpThread.wait();
							} else {
								ClientSession.pumpThread.wait(ClientSession.pollDelay);
							}
						}
					} catch (InterruptedException ex) {
					}
				}
			} catch (IOException ex2) {
				message = ex2.getMessage();
				showError(String.valueOf(ex2.getClass().getName()) + ": " + message);
			}
		}
	}

	private static void showError(final String s) {
		Alerts.show((byte) 0, (short) 1000, ClientSession.errorTitle, String.valueOf(ClientSession.errorMessage)
				+ " (" + ClientSession.protocolNames[1] + "://" + ClientSession.host + ":" + ClientSession.port
				+ ClientSession.sessionPath + ", " + s + ")");
	}

	private static byte[] readPacket(final DataInputStream dataInputStream) throws IOException {
		dataInputStream.readByte();
		final byte[] array = new byte[dataInputStream.readShort() + 6];
		int i = dataInputStream.read(array);
		while (i < array.length) {
			i += dataInputStream.read(array, i, array.length - i);
		}
		return array;
	}

	private static void copyStream(final InputStream inputStream, final OutputStream outputStream)
			throws IOException {
		final byte[] b = new byte[1024];
		int i = inputStream.read(b);
		while (i >= 0) {
			outputStream.write(b, 0, i);
			i = inputStream.read(b);
		}
		inputStream.close();
	}

	public static String getProperty(final String s) {
		return (String) ClientSession.properties.get(s);
	}

	private static void sendHandshake(final String s, final boolean b) {
		try {
			final short pairCount = (short) (ClientSession.properties.size() + 3);
			beginPacket();
			outStream.writeShort(2);
			outStream.writeUTF(s);
			outStream.writeShort(pairCount);
			ClientSession.gameId = getProperty(ClientSession.infoKeys[0]);
			writePair(ClientSession.infoKeys[0], ClientSession.gameId);
			writePair(ClientSession.infoKeys[1], getProperty(ClientSession.infoKeys[1]));
			writePair(ClientSession.infoKeys[2], getProperty(ClientSession.infoKeys[2]));
			writePair(ClientSession.infoKeys[3], "nokia_e61");
			writePair(ClientSession.infoKeys[4], ClientSession.midlet.getAppProperty("MIDlet-Version"));
			writePair(ClientSession.infoKeys[5], System.getProperty("microedition.platform"));
			// "meta-N" entries name application properties to send along.
			for (int n2 = 0; n2 < ClientSession.properties.size() - 3; ++n2) {
				String s3;
				if ((s3 = getProperty("meta-" + (n2 + 1))) == null) {
					writePair("", "");
				} else {
					writePair(s3, ClientSession.midlet.getAppProperty(s3));
				}
			}
			sendBuffered((byte) 20, b);
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	public static void logout() throws IOException {
		if (ClientSession.running) {
			sendPacket((byte) 25, null, ++ClientSession.sequence, false);
			wakePump();
		}
	}

	private static void resendAll() {
		for (int size = ClientSession.sentQueue.size(), i = 0; i < size; ++i) {
			enqueue((byte[]) ClientSession.sentQueue.elementAt(i), false);
		}
		wakePump();
	}

	private static boolean selectPending(final byte pendingType) {
		if (takeMessage(ClientSession.sentQueue, true, pendingType, true) != null) {
			ClientSession.pendingType = pendingType;
			return true;
		}
		return false;
	}

	private static byte[] takeMessage(final Vector vector, final boolean b, final byte b2, final boolean b3) {
		byte[] array = null;
		if (b3) {
			for (int i = vector.size() - 1; i >= 0; --i) {
				final byte[] candidate = (byte[]) vector.elementAt(i);
				if (b2 == candidate[4]) {
					array = candidate;
					break;
				}
			}
		} else if (vector.size() > 0) {
			array = (byte[]) vector.firstElement();
		}
		vector.removeElement(array);
		return array;
	}

	public static void wakePump() {
		synchronized (ClientSession.pumpThread) {
			ClientSession.pumpThread.notify();
		}
	}

	private static void beginPacket() throws IOException {
		if (!ClientSession.running) {
			throw new IOException("Client not running.");
		}
		synchronized (ClientSession.midlet) {
			ClientSession.buffer = new ByteArrayOutputStream();
			ClientSession.outStream = new DataOutputStream(ClientSession.buffer);
		}
	}

	public static byte sendType(final byte b) throws IOException {
		return sendBuffered(b, false);
	}

	private static byte sendBuffered(final byte b, final boolean b2) throws IOException {
		final byte[] byteArray = ClientSession.buffer.toByteArray();
		ClientSession.outStream.close();
		return sendPacket(b, byteArray, ++ClientSession.sequence, b2);
	}

	private static byte sendPacket(final byte b, final byte[] array, final byte b2, final boolean b3)
			throws IOException {
		beginPacket();
		int length = 0;
		if (array != null) {
			length += array.length;
		}
		// Header: marker, payload length, type, sequence, user id.
		ClientSession.outStream.writeByte(1);
		ClientSession.outStream.writeShort(length);
		ClientSession.outStream.writeByte(b);
		ClientSession.outStream.writeByte(b2);
		ClientSession.outStream.writeInt(ClientSession.userId);
		if (array != null) {
			if (b == 29) {
				// Scramble the payload with a keystream seeded from the session values.
				long n = ClientSession.timeOffset + ClientSession.userId + b2;
				for (int i = 0; i < array.length; ++i) {
					n = n * 25214903917L + 17L & 0xFFFFFFFFFFFFL;
					array[i] = (byte) (array[i] ^ (ClientSession.secretKey[i % ClientSession.secretKey.length] ^ n));
				}
			}
			ClientSession.outStream.write(array);
		}
		final byte[] byteArray = ClientSession.buffer.toByteArray();
		ClientSession.outStream.close();
		enqueue(byteArray, b3);
		if (b != 24 && b != 19 && b != 50 && b != 48 && !b3) {
			ClientSession.sentQueue.addElement(byteArray);
		}
		return b2;
	}

	private static void enqueue(final byte[] array, final boolean b) {
		if (!b) {
			ClientSession.outbox.addElement(array);
		} else {
			postHttp(array, 1);
		}
	}

	private static synchronized void postHttp(final byte[] array, final int n) {
		try {
			final HttpConnection httpConnection;
			(httpConnection = (HttpConnection) Connector.open(String.valueOf(ClientSession.protocolNames[1]) + "://"
					+ ClientSession.host + ":" + ClientSession.port + ClientSession.sessionPath))
					.setRequestMethod("POST");
			httpConnection.setRequestProperty("Content-Length", Integer.toString(array.length));
			httpConnection.setRequestProperty("Connection", "Keep-Alive");
			if (ClientSession.userId > 0) {
				httpConnection.setRequestProperty("Cookie",
						"user=" + String.valueOf(ClientSession.userId) + "; game=" + ClientSession.gameId);
			}
			(ClientSession.outStream = httpConnection.openDataOutputStream()).writeByte(n);
			ClientSession.outStream.write(array);
			final int responseCode;
			if ((responseCode = httpConnection.getResponseCode()) == 200) {
				ClientSession.inStream = httpConnection.openDataInputStream();
				for (byte b = ClientSession.inStream.readByte(), b2 = 0; b2 < b; ++b2) {
					ClientSession.inbox.addElement(readPacket(ClientSession.inStream));
				}
			} else {
				final ByteArrayOutputStream byteArrayOutputStream;
				copyStream(httpConnection.openInputStream(), new DataOutputStream(
						byteArrayOutputStream = new ByteArrayOutputStream()));
				showError(String.valueOf(String.valueOf(responseCode)) + ", "
						+ new String(byteArrayOutputStream.toByteArray()));
			}
			if (ClientSession.inStream != null) {
				ClientSession.inStream.close();
			}
			ClientSession.outStream.close();
			httpConnection.close();
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	private static void writePair(final String s, final String s2) throws IOException {
		ClientSession.outStream.writeUTF(s);
		ClientSession.outStream.writeUTF(s2);
	}

	private static byte sendError(final short n, final String s, final String s2) throws IOException {
		beginPacket();
		ClientSession.outStream.writeShort(n);
		ClientSession.outStream.writeUTF(s);
		ClientSession.outStream.writeUTF(s2);
		return sendBuffered((byte) 50, false);
	}

	public static byte sendId(final byte b, final long n) {
		try {
			beginPacket();
			ClientSession.outStream.writeLong(n);
			final byte[] byteArray = ClientSession.buffer.toByteArray();
			ClientSession.outStream.close();
			return sendPacket((byte) 43, byteArray, b, false);
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	public static byte sendCreate(final String s, final String s2, final int n, final short n2, final byte b,
			final boolean b2, final int n3, final int n4, final String s3, final long n5) throws IOException {
		beginPacket();
		ClientSession.outStream.writeUTF(s);
		ClientSession.outStream.writeUTF(s2);
		ClientSession.outStream.writeInt(0);
		ClientSession.outStream.writeShort(10);
		ClientSession.outStream.writeByte(1);
		ClientSession.outStream.writeBoolean(true);
		ClientSession.outStream.writeInt(0);
		ClientSession.outStream.writeInt(0);
		ClientSession.outStream.writeUTF(s3);
		ClientSession.outStream.writeLong(0L);
		return sendBuffered((byte) 30, false);
	}

	public static byte sendJoin(final String s) throws IOException {
		beginPacket();
		ClientSession.outStream.writeUTF(s);
		return sendBuffered((byte) 21, false);
	}

	public static byte sendQuery(final String s) throws IOException {
		beginPacket();
		ClientSession.outStream.writeUTF(s);
		return sendBuffered((byte) 60, false);
	}

	public static void sendScore(final String s, final String s2, final long n, final short n2) throws IOException {
		beginPacket();
		ClientSession.outStream.writeUTF(s);
		ClientSession.outStream.writeUTF(s2);
		ClientSession.outStream.writeLong(n);
		ClientSession.outStream.writeShort(1);
	}

	public static void writeBlob(final String s, final byte[] array) throws IOException {
		ClientSession.outStream.writeUTF(s);
		if (array != null && array.length > 0) {
			ClientSession.outStream.writeInt(array.length);
			ClientSession.outStream.write(array);
			return;
		}
		ClientSession.outStream.writeInt(0);
	}

	public static byte requestSync() throws IOException {
		return sendBuffered((byte) 29, false);
	}

	public static byte sendRecord(final byte b, final String s, final long n) throws IOException {
		beginPacket();
		ClientSession.outStream.writeByte(b);
		ClientSession.outStream.writeUTF(s);
		ClientSession.outStream.writeLong(n);
		return sendBuffered((byte) 32, false);
	}

	private static void handlePacket(final byte[] array) {
		try {
			final DataInputStream input = new DataInputStream(new ByteArrayInputStream(array));
			final byte type = input.readByte();
			final byte seq = input.readByte();
			final int senderId = input.readInt();
			if (type != 50 && type != 40 && !selectPending(seq) && seq != ClientSession.pendingType) {
				return;
			}
			switch (type) {
			case 50: {
				final short code = input.readShort();
				final String title = input.readUTF();
				final String text = input.readUTF();
				if (code == 1001) {
					sendHandshake(new String(ClientSession.secretKey), true);
					resendAll();
					break;
				}
				selectPending(seq);
				if (code == 2001) {
					ClientSession.running = false;
				}
				Alerts.show(seq, code, title, text);
				break;
			}
			case 40: {
				final byte redirectMode = input.readByte();
				final String newHost = input.readUTF();
				final short newPort = input.readShort();
				final String newPath = input.readUTF();
				beginPacket();
				ClientSession.outStream.writeByte(40);
				sendBuffered((byte) 19, true);
				ClientSession.host = newHost;
				ClientSession.port = newPort;
				ClientSession.sessionPath = newPath;
				switch (redirectMode) {
				case 1: {
					ClientSession.sentQueue.removeAllElements();
					break;
				}
				case 2: {
					resendAll();
					break;
				}
				case 3: {
					ClientSession.sentQueue.removeAllElements();
					sendHandshake(new String(ClientSession.secretKey), true);
					break;
				}
				default:
					break;
				}
				break;
			}
			case 19: {
				final byte status = input.readByte();
				if (GameScreen.hintCount == 4) {
					if (status == 6) {
						GameScreen.deleteRecordStore(GameScreen.game.names);
					}
					break;
				}
				if (status == 6) {
					GameScreen.deleteRecordStore(GameData.playerName);
					GameScreen.state = 100;
				}
				break;
			}
			case 20: {
				final String login = input.readUTF();
				input.readUTF();
				input.readInt();
				final long seed = input.readLong();
				ClientSession.secretKey = login.getBytes();
				ClientSession.userId = senderId;
				ClientSession.timeOffset = seed;
				if (GameHost.names[GameHost.nameIndex].length() <= 1) {
					GameHost.names[GameHost.nameIndex] = login;
				}
				Alerts.onConnected();
				break;
			}
			case 29: {
				final int count = input.readInt();
				GameScreen.state = 100;
				GameScreen.resetRemaining();
				final String formatText = GameScreen.formatText(177, new String[] { String.valueOf(count) });
				final Dialog dialog;
				(dialog = new Dialog(Main.host.display)).init(GameScreen.texts[172], formatText,
						GameScreen.game);
				Alerts.clear();
				DeviceCanvas.setMode(3, 0);
				dialog.setOptions(GameScreen.game.names, MenuHost.labels);
				dialog.enabled[0] = false;
				dialog.enabled[1] = true;
				GameScreen.showDialog(dialog);
				break;
			}
			case 28: {
				final long saveTime = input.readLong();
				final short entryCount = input.readShort();
				GameScreen.lastSaveTime = saveTime;
				for (int i = 0; i < entryCount; ++i) {
					final byte group = input.readByte();
					final byte kind = input.readByte();
					final byte field = input.readByte();
					final String value = input.readUTF();
					if (group == 1 && kind == 1 && field == 4) {
						GameScreen.bestScore = Integer.parseInt(value);
						GameScreen.level = 1;
						GameScreen.saveRecords(0);
					}
					if (group == 2 && kind == 2 && field == 4) {
						GameScreen.bestScore = Integer.parseInt(value);
						GameScreen.level = 1;
						GameScreen.saveRecords(0);
					}
					if (group == 1 && kind == 2 && field == 4) {
						GameScreen.bestScore = Integer.parseInt(value);
						GameScreen.level = 0;
						GameScreen.saveRecords(0);
					}
					if (group == 2 && kind == 2 && field == 1) {
						GameScreen.lastSaveTime = Long.parseLong(value);
						GameScreen.level = 2;
						GameScreen.saveRecords(0);
					}
					if (group == 2 && kind == 0 && field == 3) {
						GameScreen.level = 3;
						GameScreen.saveRecords(0);
					}
				}
				if (GameScreen.level == 1) {
					GameData.clearState();
					break;
				}
				if (GameScreen.level == 2) {
					GameData.clearState();
					break;
				}
				if (GameScreen.level == 3) {
					GameData.clearState();
					break;
				}
				if (GameScreen.level == 0) {
					GameData.clearState();
				}
				break;
			}
			case 24: {
				ClientSession.pollDelay = input.readInt();
				break;
			}
			case 25: {
				input.readByte();
				input.readInt();
				input.readInt();
				ClientSession.running = false;
				break;
			}
			case 30: {
				input.readUTF();
				input.readUTF();
				final short rowCount = input.readShort();
				for (int j = 0; j < rowCount; ++j) {
					final int rank = input.readInt();
					input.readInt();
					final String name = input.readUTF();
					final long score = input.readLong();
					final short valueCount = input.readShort();
					if (GameScreen.bonusCounter == 5) {
						GameScreen.pendingDownloads.addElement(String.valueOf(rank) + ". " + name);
					} else if (GameScreen.bonusCounter == 8) {
						GameScreen.pendingDownloads.addElement(name);
						GameScreen.pendingDownloads.addElement(String.valueOf(score));
					}
					for (int k = 0; k < valueCount; ++k) {
						input.readUTF();
						final long value = input.readLong();
						if (GameScreen.bonusCounter == 5) {
							GameScreen.pendingUploads.addElement(String.valueOf(value));
						} else if (GameScreen.bonusCounter == 8) {
							GameScreen.pendingUploads.addElement(String.valueOf(value));
						}
					}
				}
				Alerts.flush();
				break;
			}
			case 32: {
				final byte[] data;
				if ((data = new byte[input.readInt()]).length > 0) {
					int read = input.read(data);
					while (read < data.length) {
						read += input.read(data, read, data.length - read);
					}
				}
				if (GameScreen.bonusCounter == 1) {
					GameScreen.saveProfile(data);
					GameScreen.qpackList.addElement(GameScreen.profileSuffix);
					GameScreen.saveRecords(0);
					GameScreen.bonusCounter = 3;
					try {
						if (Alerts.forced) {
							sendBuffered((byte) 61, false);
							wakePump();
						}
					} catch (Exception ex) {
					}
					break;
				}
				if (GameScreen.bonusCounter == 6) {
					DeviceCanvas.setMode(3, 0);
					GameHost.storeBytes(data);
				}
				break;
			}
			case 42: {
				// Forwards an HTTP request on the server's behalf and returns the response.
				final String url = input.readUTF();
				final String method = input.readUTF();
				final boolean readBody = input.readBoolean();
				final byte[] body;
				if ((body = new byte[input.readInt()]).length > 0) {
					int read = input.read(body);
					while (read < body.length) {
						read += input.read(body, read, body.length - read);
					}
				}
				try {
					final HttpConnection httpConnection;
					(httpConnection = (HttpConnection) Connector.open(url)).setRequestMethod(method);
					for (int headerCount = input.readShort(), l = 0; l < headerCount; ++l) {
						httpConnection.setRequestProperty(input.readUTF(), input.readUTF());
					}
					final DataOutputStream requestStream;
					(requestStream = httpConnection.openDataOutputStream()).write(body);
					requestStream.close();
					final ByteArrayOutputStream responseBytes = new ByteArrayOutputStream();
					final DataOutputStream dataOutputStream;
					(dataOutputStream = new DataOutputStream(responseBytes)).writeShort((short) httpConnection
							.getResponseCode());
					final int length = readBody ? ((int) ((ContentConnection) httpConnection).getLength()) : 0;
					int headers = 0;
					while (httpConnection.getHeaderFieldKey(headers) != null
							|| httpConnection.getHeaderField(headers) != null) {
						++headers;
					}
					dataOutputStream.writeInt(length);
					if (length > 0) {
						copyStream(((InputConnection) httpConnection).openInputStream(), dataOutputStream);
					}
					dataOutputStream.writeShort((short) headers);
					for (int h = 0; h < headers; ++h) {
						final String headerFieldKey = httpConnection.getHeaderFieldKey(h);
						final String headerField = httpConnection.getHeaderField(h);
						dataOutputStream.writeUTF((headerFieldKey == null) ? "" : headerFieldKey);
						dataOutputStream.writeUTF((headerField == null) ? "" : headerField);
					}
					sendPacket((byte) 42, responseBytes.toByteArray(), seq, true);
					dataOutputStream.close();
					httpConnection.close();
					break;
				} catch (Exception ex2) {
					sendError((short) 4003, "Forward Failure",
							String.valueOf(ex2.getClass().getName()) + ": " + ex2.getMessage());
					break;
				}
			}
			case 43: {
				final byte listType = input.readByte();
				final String status = input.readUTF();
				final String profile = input.readUTF();
				final byte[] extra;
				if ((extra = new byte[input.readInt()]).length > 0) {
					int read = input.read(extra);
					while (read < extra.length) {
						read += input.read(extra, read, extra.length - read);
					}
				}
				final short entryCount = input.readShort();
				if (GameScreen.bonusCounter == 0) {
					GameScreen.qpackCount = 0;
					if (entryCount != 0) {
						GameScreen.qpackNames = new String[entryCount];
						GameScreen.qpackIds = new long[entryCount];
						GameScreen.qpackSizes = new int[entryCount];
					}
				} else {
					if (listType == 0 && GameScreen.level == 0) {
						GameScreen.hintCount = GameScreen.bonusCounter;
						GameScreen.bonusCounter = 2;
						GameScreen.leaderNames = new String[entryCount];
						GameScreen.leaderScores = new long[entryCount];
						GameScreen.leaderCount = 0;
						GameScreen.lastStatus = status;
						GameScreen.profileId = profile;
					}
					if (listType == 1) {
						if ((GameScreen.hintCount = GameScreen.bonusCounter) == 1) {
							Alerts.forced = true;
						}
						GameScreen.bonusCounter = 2;
						GameScreen.leaderNames = new String[entryCount];
						GameScreen.leaderScores = new long[entryCount];
						GameScreen.leaderCount = 0;
						GameScreen.lastStatus = status;
						GameScreen.profileId = profile;
					}
				}
				for (int i = 0; i < entryCount; ++i) {
					final long entryId = input.readLong();
					final String name = input.readUTF();
					final byte[] data;
					if ((data = new byte[input.readInt()]).length > 0) {
						int read = input.read(data);
						while (read < data.length) {
							read += input.read(data, read, data.length - read);
						}
					}
					if (GameScreen.bonusCounter == 0) {
						GameScreen.addQpack(name, entryId, (data[0] & 0xFF) << 24 | (data[1] & 0xFF) << 16
								| (data[2] & 0xFF) << 8 | (data[3] & 0xFF));
					}
					if (GameScreen.bonusCounter == 2) {
						GameScreen.addLeaderboardEntry(name, entryId);
					}
				}
				switch (GameScreen.bonusCounter) {
				case 0: {
					GameScreen.hasAllQpacks();
					break;
				}
				case 2:
				case 4:
				case 6: {
					GameScreen.mode = seq;
					if (GameScreen.bonusCounter == 2) {
						GameScreen.bonusCounter = GameScreen.hintCount;
						try {
							sendId(GameScreen.mode, GameScreen.leaderScores[0]);
							wakePump();
						} catch (Exception ex4) {
						}
						break;
					}
					if (GameScreen.hintCount != 4 && GameScreen.hintCount != 6) {
						GameScreen.replaceToken(GameScreen.lastStatus, GameScreen.profileId,
								GameData.playerName);
						break;
					}
					GameScreen.replaceToken(GameScreen.lastStatus, GameScreen.profileId,
							GameScreen.game.names);
					break;
				}
				default:
					break;
				}
				break;
			}
			case 44: {
				input.readByte();
				break;
			}
			case 47: {
				input.readUTF();
				break;
			}
			case 46: {
				input.readLong();
				break;
			}
			case 45: {
				input.readLong();
				break;
			}
			default: {
				try {
					sendError((short) 4002, "Game Failure",
							"Protocol Not Found. (" + type + ")");
					break;
				} catch (IOException ex5) {
					break;
				}
			}
			case 48:
				break;
			}
			input.close();
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	// Rethrows any throwable without declaring it.
	private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
		throw (T) thrown;
	}

	static {
		protocolNames = new String[] { "none", "http", "socket", "datagram" };
		infoKeys = new String[] { "game", "channel", "locale", "device", "version", "system" };
		ClientSession.sessionPath = "/session";
	}
}
