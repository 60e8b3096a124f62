import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;

// Handles loading game assets either from individual resource files or from numbered resource packs (.pak files) that group many resources together.
public final class Resources {
    private static int currentPack = -1;
    private static int refTable[];
    private static boolean refLoaded = false;
    private static int packIds[];
    private static byte packData[][];
    private static DataInputStream packStream;

    // Loads and returns the raw bytes of a specific resource identified by a 32-bit ID
    public static byte[] getResourceById(int id) {
        // -1 means no resource.
        if (id == -1) {
            return null;
        } else {
            // The low 16 bits give the entry and the high 16 bits give the pack. Example:
            // 0x00030005 is entry 5 of pack 3. Pack 0 means a loose file, so 0x00000007 reads
            // "7.res" without its 4-byte header.
            int entry = id & 0xffff;
            int pack = id >> 16 & 0xffff;
            try {
                if (pack == 0) {
                    return readRawFile((new StringBuffer()).append(entry).append(".res").toString(), true);
                }
                // Only one pack is held at a time; switching packs drops the previous pack's data.
                if (currentPack != pack) {
                    openPack(pack);
                }
                // An entry index past the pack's size throws and yields null.
                return packData[entry];
            } catch (Exception exception) {
                return null;
            }
        }
    }

    // Loads and returns the raw bytes of a resource identified by its string name
    public static byte[] getResourceByName(String name) {
        // Names are matched by String.hashCode, so names with equal hashes resolve to the same
        // entry. The fallback searches only the currently open pack.
        int hash = name.hashCode();
        int id;
        if ((id = Resources.lookupRefId(hash)) == -1) {
            id = -1;
            if (currentPack != -1) {
                for (int k = 0; k < packIds.length; k++) {
                    if (packIds[k] == hash) {
                        id = currentPack << 16 | k;
                        break;
                    }
                }
            }
        }
        if (id != -1) {
            return getResourceById(id);
        } else {
            return null;
        }
    }

    // Opens a resource as an {@link InputStream}, skipping the first 4 bytes (assumed header).
    // Tries to get an input stream to a file otherwise falls back to memory load via byte resource.
    public static InputStream openStream(String name) {
        InputStream inputStream;
        try {
            inputStream = GameScreen.midlet.getClass().getResourceAsStream((new StringBuffer()).append("/").append(name).toString());
            // A missing file makes getResourceAsStream return null, so skip throws and the
            // in-memory fallback is used. That fallback stream is not skipped.
            inputStream.skip(4L);
            return inputStream;
        } catch (Exception exception) {
            try {
                inputStream = new ByteArrayInputStream(getResourceByName(name));
                return inputStream;
            } catch (Exception exception1) {
                return null;
            }
        }
    }

    // Searches the reference table for a pack+resource ID matching the given hash code.
    // Loads the reference table from "/ref.bin" on first call.
    private static int lookupRefId(int hash) {
        // ref.bin holds an int count, then count pairs of (hash, id). The table is marked loaded
        // only after a full read, so a failed read is retried on the next call.
        if (!refLoaded) {
            try {
                InputStream inputStream = GameScreen.midlet.getClass().getResourceAsStream("/ref.bin");
                DataInputStream dataInputStream = new DataInputStream(inputStream);
                int i = dataInputStream.readInt();
                refTable = new int[i << 1];
                for (int j = 0; j < i; j++) {
                    refTable[j << 1] = dataInputStream.readInt();
                    refTable[(j << 1) + 1] = dataInputStream.readInt();
                }

                dataInputStream.close();
                refLoaded = true;
            } catch (Exception exception) {
                return -1;
            }
        }
        // Linear search; the first matching hash wins.
        for (int k = 0; k < refTable.length; k += 2) {
            if (hash == refTable[k]) {
                return refTable[k + 1];
            }
        }
        return -1;
    }

    // Returns the raw bytes of a file by name
    public static byte[] readFile(String name) {
        return readRawFile(name, false);
    }

    // Reads a file from the resource stream into a byte array.
    // Then closes the stream and returns the bytes.
    private static byte[] readRawFile(String name, boolean skipHeader) {
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            InputStream inputStream = GameScreen.midlet.getClass().getResourceAsStream((new StringBuffer()).append("/").append(name).toString());
            if (skipHeader)
                inputStream.skip(4L);
            int i = 0;
            while ((i = inputStream.read()) != -1)
                byteArrayOutputStream.write(i);
            inputStream.close();
            return byteArrayOutputStream.toByteArray();
        } catch (Exception exception) {
            return null;
        }
    }

    // Opens a resource pack file (.pak) containing multiple resources and loads its content.
    // Reads the resource table and the resource data into arrays.
    private static void openPack(int packId) {

        if (currentPack != -1) {
            currentPack = -1;
            packIds = null;
            packData = null;
            try {
                if (packStream != null) {
                    packStream.close();
                    packStream = null;
                }
            } catch (Exception exception) {}
        }
        currentPack = packId;
        packStream = new DataInputStream(GameScreen.midlet.getClass().getResourceAsStream((new StringBuffer()).append("/").append(packId).append(".pak").toString()));
        try {
            // The .pak header is a short count, then three ints per entry: hash, a second value,
            // and byte length. The data blocks follow in table order.
            int i = packStream.readShort();
            int j[] = new int[i];
            int k[] = new int[i];
            packIds = new int[i];

            for (int l = 0; l < i; l++) {
                packIds[l] = packStream.readInt();
                j[l] = packStream.readInt();
                k[l] = packStream.readInt();
            }

            packData = new byte[i][];
            for (int i1 = 0; i1 < i; i1++) {
                packData[i1] = new byte[k[i1]];
                packStream.readFully(packData[i1]);
            }

            packStream.close();
        } catch (Exception exception) {}
    }
}
