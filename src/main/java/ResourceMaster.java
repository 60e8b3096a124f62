import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

public class ResourceMaster {

	private static final boolean STORE_HASH_ID = true;				// Whether or not to store a 32-bit hashcode in resource record used for conversion
	private static final boolean PRELOAD_PAK_CONTENT = true;		// Load the whole .pak contents into memory
	
	private static DataInputStream dis;
	private static int []fileHashList;
	private static int []fileOffset;
	private static int []fileLength;
	private static byte [][]fileBytes;
	private static int disPosition;
	private static int currentPak = -1;
	private static Hashtable resourceCache;
	
	private static int []fileRef;
	private static boolean fileRefInit = false;
	
	public static byte []getResource(int id)
	{		
		if ( id == -1 )
			return null;
		
		// An id packs the pak number in the high 16 bits and the file index in the low 16.
		// Example: 0x00010005 is pak 1, index 5. Only pak 0 is loaded, from "<index>.res"; any
		// other pak yields null.
		int localId = id & 0xffff;
		int pakId = (id >> 16) & 0xffff;
		byte []bytes = null;
		
		try
		{
			if(pakId == 0) {
				// Load in the resource from the jar, skipping its 4 byte header
				bytes = getResourceFromJar(localId + ".res", true);
			}
		}
		catch(Exception e) {}
		return bytes;
	}
	
	// Computes hashcode from name for hashtable
	public static byte []getResource(String name)
	{
		Engine.setOnScreenDebug(name );
		// Resolves through ref.bin first, then the hash list of the open pak.
		int hashId = getIDFromHash(name.hashCode());
		if (hashId != -1)
			return getResource(hashId);
		return null;
	}
	
	public static InputStream getResourceAsStream(String name)
	{
		// Returns a stream, matching inputstreams need to have a skip of 4 when reading from a resource
		// Load it from the jar
		try {
			// The skip of 4 drops the resource header, so a stream from here starts at the
			// content. If the jar lookup fails the bytes come from getResource instead.
			InputStream is = Engine.parent.getClass().getResourceAsStream("/"+name);
			is.skip(4);
			return is;
		}
		catch (Exception e) {
			try {
				return new ByteArrayInputStream(ResourceMaster.getResource(name));
			}
			catch (Exception e2) {
				return null;
			}
		}
	}
	
	public static int getIDFromHash(int nameHash)
	{ 
		int hashID;

		//Check resource table reference first..
		hashID = getIDFromRef(nameHash);
		if (hashID != -1)
			return hashID;

		if(STORE_HASH_ID && currentPak != -1)
		{
			for(int i = 0; i < fileHashList.length; i++)
				if(fileHashList[i] == nameHash)
					return ((currentPak << 16) | (i & 0x0000FFFF));
		}
		return -1;
	}
	
	public static int getIDFromRef(int nameHash)
	{
		int id = -1;
		// ref.bin is read once; on failure fileRefInit stays false, so the next call tries again
		// and returns -1 each time it fails.
		if (!fileRefInit)
		{
			try
			{
				//Bring in the Resource ID table..
				InputStream is = Engine.parent.getClass().getResourceAsStream("/ref.bin");
				DataInputStream refdis = new DataInputStream(is);
					
				int count = refdis.readInt();
				// Pairs are stored flat: even slots hold the name hash, odd slots the id.
				fileRef = new int[count*2];
				for(int i=0;i<count;i++)
				{
					fileRef[i*2]	 = refdis.readInt(); //hashcode
					fileRef[(i*2)+1] = refdis.readInt(); //resource index
				}			
				refdis.close();
				fileRefInit = true;
			}
			catch(Exception e)	{
				return -1;
			}					
		}
		
		for(int i=0;i<fileRef.length;i+=2)
		{
			if (nameHash == fileRef[i])
				return fileRef[i+1];//id
		}
		return id;
	}
	
	public static boolean isCached(int id)
	{
		return false;
	}
	
	// Methods for reading binary files out of jar
	public static byte []getResourceFromJar(String resname)
	{
		return getResourceFromJar(resname, false);
	}
	
	public static byte []getResourceFromJar(String resname, boolean skipHeader)
	{
		byte[] bytes = null;
		
		try
		{
			// Create a new bytearray output stream that will contain the content read from the file
	        ByteArrayOutputStream tOutputStream = new ByteArrayOutputStream();
	        
	        // Get an input stream that will populate that output stream
	        InputStream tInputStream = Engine.parent.getClass().getResourceAsStream("/" + resname);
	        
	        // Skip the 4 byte header that the files have
	        if (skipHeader) tInputStream.skip(4);

	        // Reads the content of the file
	        int bytesRead = 0;
	        // Copies one byte at a time until end of stream. A missing file gives a null stream,
	        // the exception is swallowed, and null is returned.
	        while ((bytesRead = tInputStream.read()) != -1) 
	        		tOutputStream.write(bytesRead);
	        
	        // Close the input stream
	        tInputStream.close();
	        
	        bytes = tOutputStream.toByteArray();
		}
		catch (Exception e) {}
		
		return bytes;
	}
	
	public static void closeResource()
	{
		currentPak = -1;
		fileOffset = null;
		fileLength = null;
		fileHashList = null;
        fileBytes = null;
		
        try{ 
	       	if(dis != null) 
	       	{
	       		dis.close();
	       		dis = null;
	       	}
	    }
	   	catch(Exception e) {}

	    System.gc();

	}
	
	private static void initPak(int pakId)
	{
		if(currentPak != -1)
			closeResource();
		
		currentPak = pakId;
		
		dis = new DataInputStream(Engine.parent.getClass().getResourceAsStream("/" + pakId + ".pak"));
		
		try
		{
			// The file count is a signed short, so the header allows at most 32767 entries.
			int numFiles = dis.readShort();
		
			int []offsets = new int[numFiles];
			int []lengths = new int[numFiles];
			fileHashList = new int[numFiles];
		
 			for(int i = 0; i < numFiles; i++)
 			{
 				fileHashList[i] = dis.readInt();
 				offsets[i] = dis.readInt();
 				lengths[i] = dis.readInt();
 			}
			
		
			if(PRELOAD_PAK_CONTENT)
			{
				fileBytes = new byte[numFiles][];
				
				// Content is read back-to-back in table order, so the offsets are not used here. A
				// single read may return fewer bytes than asked.
				for(int i = 0; i < numFiles; i++)
				{
					// Preload the file
					fileBytes[i] = new byte[lengths[i]];
					dis.read(fileBytes[i]);
				}
				dis.close();
				
			}
			else
			{
				// Computed from the remaining stream size less 4 and the first offset.
				disPosition = dis.available() - 4;
				disPosition -= offsets[0];
			}
		}
		catch(Exception e) {}
	}
}
