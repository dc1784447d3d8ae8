package com.elranex.common.io;

import com.elranex.common.Util;
import com.elranex.common.i18n.IString;
import com.elranex.sdk.exception.IException;
import com.elranex.sdk.gui.ProgressRange;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.preferences.GenericPreferencesMgr;
import com.elranex.sdk.resmgr.ResMgr;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.Writer;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Utility methods for simplifying IO tasks.
 */
public class IOUtil {

	/**
	 * Used as the key for messages and log entries and as the monitor in getLocalTempDirectory. It
	 * is IOUtil.class, the same monitor the static synchronized methods use.
	 */
	private final static transient Class CLASS = IOUtil.class;	// for ResMgr and SysLog

	/**
	 * Default buffer size used by methods in this class.
	 * 
	 */
	public static final int DEFAULT_BUFFER_SIZE = 1024*16;

	/**
	 * File name used for locking a directory.
	 * 
	 */
	private final static String DIRECTORY_LOCK_FILE_NAME = "fiper_lock";

	/**
	 * Track locks for cache directories
	 */
	private static ArrayList staticCacheLocks = new ArrayList();
	

	/** Last opened or saved to object. */
	private static File lastOpenDir = null;

	/** Local system encoding for a file. */
	private static String localEncoding = null;

	/** Allowed characters in a name. For scrubbing file names. */
	private static final String ALLOWED_FILE_CHARS = ".-_ $";
	
	/** List of well known encodings */
	private static EncodingDesc[] encodingList = null;

	/** Displayed while counting the number of files left */
    private static final String DETERMINING = 
        ResMgr.getMessage(CLASS, 74327, "Determining number of files...");

    /** Displayed while copying files */
    private static final String COPY_PROGRESS_MSG = 
        ResMgr.getMessage(CLASS, 30603, "Copying files...");


    /**
	 * Utility to get a file content encoding.
	 * 
	 */
	public static class EncodingDesc {
		private String encoding;
		private String displayName;
		
		public EncodingDesc(String inEncoding, String outDisplayName) {
			encoding = inEncoding;
			displayName = outDisplayName;
		}
		
		/**
		 * Get an encoding name that can be used in character set converters.
		 * @return encoding name
		 */
		public String getEncoding() {
			return encoding;
		}
		
		/**
		 * Get encoding name including internationalized string to describe it.
		 * @return display name
		 */
		public String getDisplayName() {
			return displayName;
		}
	}

	/**
	 * Simple class for holding a byte array.  This should be used to store
	 * reads and then aggregated into a single byte array of the proper length.
	 * 
	 */
	static class ByteBuffer {
		/**
		 * Create a byte buffer of length size.
		 * @param size buffer size
		 */
		ByteBuffer(int size) {
			// The buffer may be larger than the data read into it. len marks how much of it is
			// valid.
			buffer = new byte[size];
			len = 0;
		}
		
		void setLen(int inLen) {
			len = inLen;
		}
		
		int getLen() {
			return len;
		}
		
		byte[] getBuffer() {
			return buffer;
		}
		
		private byte[] buffer;
		private int len;
	}

	/**
	 * Read an InputStream into a byte array.
	 * 
     * @param inStream The input stream to read from.
	 * @return A byte array representing the stream contents.
     * @param waitSecs Number of seconds to wait for an available stream.
	 * @throws IOException
	 * @throws ElranexIOException
	 */
	public static byte[] readStream(InputStream inStream, int waitSecs)
    throws IOException, ElranexIOException {        
        
            if (waitSecs > 0) {
                waitForStream(inStream, waitSecs);
            }
            
			// Keep reading as much as available() reports until it reports
			// nothing more, then join the buffers into a single array.
			
			int totalRead = 0;
            int avail = inStream.available();
            int prevBuffSize = DEFAULT_BUFFER_SIZE;

			ArrayList byteBufArray = new ArrayList(0);
			
			// available() only estimates how many bytes can be read without blocking. Reading
			// stops once it reports 0, so data arriving after that is not returned. With nothing
			// available at the start, the result is an empty array.
			while (avail > 0) {

				// A single available byte gives no size hint, so use the
				// current growing buffer size instead.
				
				int newBuffSize = avail;		
				// A count of 1 gives no useful size, so the grown buffer size is used instead.
				if (newBuffSize == 1)
					newBuffSize = prevBuffSize;

				ByteBuffer byteBuf = new ByteBuffer(newBuffSize);
				
				int readLen = inStream.read(byteBuf.getBuffer());
				if (readLen == -1)
					// End of stream reached.
					break;
				else {
					// Example: from 16384, a full read doubles it to 32768 and another to 65536.
					// 65536 is not below 64000, so growth stops there.
					if (readLen == prevBuffSize
							&& prevBuffSize < 64000)
						// Grow buffer while reads fill it, up to a
						// sane limit
						prevBuffSize *= 2;

					byteBuf.setLen(readLen);

					byteBufArray.add(byteBuf);

					totalRead += readLen;

					avail = inStream.available();
				}
			}
            

			// totalRead is the sum of every stored length, which assembleBBufArray needs to size
			// its result.
			return assembleBBufArray(byteBufArray, totalRead);
	}


    /**
     * Given an array of byte arrays, create a single byte array from them.
     * The resulting byte array will be of length totallen.
     * @param byteBufArray    Array to assemble
     * @param totalLen  Total length of the new array.
     * @return Assembled byte array.
     */
	private static byte[] assembleBBufArray(ArrayList byteBufArray, int totalLen) {
		
		int byteBufArrayLen = byteBufArray.size();
		ByteBuffer byteBuf;
		// totalLen must equal the sum of the buffer lengths, or the copy overruns the array or
		// leaves zero bytes at its tail.
		byte readBuffer[] = new byte[totalLen];

		int start = 0;
		if (byteBufArrayLen != 0) {
			for (int readIndex = 0; readIndex < byteBufArrayLen; readIndex++) {

				byteBuf = (ByteBuffer) byteBufArray.get(readIndex);
				
                // Only the first getLen() bytes of each buffer hold data. The rest of an oversized
                // buffer is never copied.
                System.arraycopy(byteBuf.getBuffer(), 0,
                        readBuffer, start, byteBuf.getLen());
				start += byteBuf.getLen();
			}
		}

		return readBuffer;
	}
    
    /**
     * Utility method to sleep on an InputStream for the given number of 
     * seconds.  This method sleeps the calling thread...
     * @param inStream InputStream to wait on.
     * @param waitSecs Number of seconds to sleep waiting for data.
     * @throws IOException 
     * @throws ElranexIOException If the wait time expires or someone
     * interrupts the thread while we are sleeping.
     */
    public static void waitForStream(InputStream inStream, int waitSecs) 
        throws IOException, ElranexIOException {
        // Polls ten times a second: waitSecs of 3 allows up to 30 checks 100 ms apart.
        final int eventsPerSec = 10;
        final long sleepMs = 1000/eventsPerSec;
        int avail = inStream.available();
        int times=0;
        // Stops as soon as any byte is available. A waitSecs of 0 or less skips polling, so the
        // check below fails at once unless data is already there.
        while (times < waitSecs*eventsPerSec && avail == 0) {
            times++;
            try {
                Thread.sleep(sleepMs);
            } catch (InterruptedException e) {
                throw new ElranexIOException(
                    new IString(CLASS, 93481, "Interrupted waiting for input stream."));
            }
            avail = inStream.available();
        }
        // A timeout is signalled only by exception, never by return value.
        if (avail == 0) {
            throw new ElranexIOException(
                new IString(CLASS, 25764, "Timeout waiting for input stream."));
        }
    }

	/**
	 * Read a file into a byte array.
	 * @param inFileName File name.
	 * @return A byte array
	 * @throws IOException on I/O error.
	 */
	public static byte[] readFile(String inFileName) throws IOException {

		// read() may return fewer bytes than requested, so keep reading
		// until the whole file length has been read.

		FileInputStream fis = null;

		try {
			fis = new FileInputStream(inFileName);
            // The length is taken once, before reading. A file that shrinks meanwhile ends the
            // loop early and is reported below. Bytes added past this length are not read.
            int len = (int)(new File(inFileName)).length();

			byte data[] = new byte[len];
            int br=0, brCount=0;
            while (br<len) {
                brCount = fis.read(data, br, len-br);
                if (brCount <= 0)
                    break;
                br+=brCount;
            }

			if (br < len)
				throw new IOException("File "+ inFileName +
					" changed length while being read.");

			return data;

		} finally{
			if (  fis != null  )
                try {
                    fis.close();
                } catch (IOException e) {
                    // swallow this
                }
		}
	}

	/**
	 * Write a stream to a file.  Closes the stream when done.
	 * @param inStream byte source to write to a file.
	 * @param inFile output file to write stream to..
	 * @throws IOException on I/O error.
	 */
    public static void writeFile(InputStream inStream, File inFile)
    throws IOException {
		// Once the file is open, copyStream closes both this stream and inStream, on success or
		// failure.
		OutputStream fos = new FileOutputStream(inFile);
		copyStream(inStream, fos);
	}

	/**
	 * Get a user's home directory (the user's "root" name from which to get permissions).
	 * @return Home directory name.
	 */
	public static String getUserHomeDirectoryName() {
        return System.getProperty("user.home", ""); // I18N-OK: System value
	}

    /** Directory for temporary per-version but non-user notion. */
    private static File localTempDir = null;

    /** Directory for temporary native libraries. */
    private static File localTempLibDir;

    /** Lock held on the temporary native library directory. */
    private static LockHandle localTempLibDirLock;

    /**
     * Get temp directory that is writable by the calling user.
     * Throws exception on error.
     * getUserLocalTempDirectory is a wrapper to this for binary compatibility.
     * This returns a common local temp file for ALL users.
     * It honors the fiper.system.temp attribute in fiper.config first, and
     * falls back to system property java.io.tmpdir.
     * @return Temp directory.
     * @throws IOException on I/O error or if directory is not a valid temp
     * directory.
     */
    public static File getLocalTempDirectory() throws IOException {
        File tempDir;

        // Fast path without the monitor. Once set, the value is returned for the rest of the
        // process, so later property changes have no effect.
        if (localTempDir != null)
            return localTempDir;

        //
        // Synchronize from here.
        //
        synchronized (CLASS) {
            // Check to see if another thread already got it.
            if (localTempDir != null)
                return localTempDir;

            // Start with java.io.tmpdir, and honor fiper.system.temp first.
            final String javaDir = System.getProperty("java.io.tmpdir", "." + File.separator);
            // fiper.system.temp wins over java.io.tmpdir. "./" is used only when java.io.tmpdir is
            // unset.
            final String userDir = Util.getFiperConfig().getProperty("fiper.system.temp", javaDir);

            tempDir = new File(userDir);
            // If it's a file instead of directory, use error.
            if (tempDir.exists()) {
                // An existing path is accepted only as a writable directory. A missing one is
                // created with mkdirs.
                if (!tempDir.isDirectory())
                    throw new IOException(ResMgr.getMessage(CLASS,
                        85717, "Temporary location \"{0}\" is not a directory.", tempDir.getAbsolutePath()));

                if (!tempDir.canWrite())
                    throw new IOException(ResMgr.getMessage(CLASS, 172,
                        "No write permission to temporary directory \"{0}\".", tempDir.getAbsolutePath()));
            }
            else
                // If temp does not exist, make it.
                if (!mkdirs(tempDir))
                    throw new IOException(ResMgr.getMessage(
                    		CLASS, 69271, "Unable to create temporary directory \"{0}\".  User may not have required permissions.",
                        tempDir.getAbsolutePath()));

            // Assigned only after every check passes, so a failed attempt is retried on the next
            // call.
            localTempDir = tempDir;                
            return localTempDir;
        }
    }

    /** Same as getLocalTempDirectory, which is now user-agnostic
     * @return Temp directory.
     * @throws IOException on I/O error.
     */
    public static File getUserLocalTempDirectory() throws IOException {
        return getLocalTempDirectory();
    }

    /**
     * Make a directory path and throw exceptions on failure.
     * An additional check for WRITE permissions is tacked on so this fxn can
     * be used for all purposes.
     * @param pathFile path to make directory if necessary.
     * @return true if the directory was made, false if the directory already exists.
     * @throws java.io.IOException on operation error.
     */
     public static boolean makeDirs(final File pathFile) throws IOException {

        // Return right away if the directory exists and we have write permissions.
        if (pathFile.isDirectory() && pathFile.canWrite())
            return false;

        // Make the parent directories.  We must recurse.
        final File parentFile = pathFile.getParentFile();
        // Parents are made first, since mkdir creates only the final level.
        if (  parentFile != null  &&  !parentFile.isDirectory()  ) {
            // The pathFile may have more than one level of children not made yet.
            makeDirs(parentFile);
        }

        // Call mkdir on pathFile.
        final boolean mkdirSuccess = pathFile.mkdir();

        // Run some common tests...
        if ( !pathFile.exists() ) {
            // These checks test the end state rather than mkdir's result, so a directory created
            // by someone else in between still passes.
            throw new IOException(ResMgr.getMessage(CLASS,
                89188, "Failed to create directory \"{0}\".", pathFile.getAbsolutePath()));
        } else if ( !pathFile.isDirectory() ) {
            throw new IOException(ResMgr.getMessage(CLASS,
                73094, "Path \"{0}\" does not represent a directory.", pathFile.getAbsolutePath()));
        } else if ( !pathFile.canWrite() ) {
            final String userName =
                System.getProperty("user.name", ResMgr.getMessage(CLASS, 57527, "UNKNOWN")); // I18N-OK: Property name

            throw new IOException(ResMgr.getMessage(CLASS, 42387,
                "User \"{0}\" does not have WRITE permission for directory \"{1}\".",
                new Object[] {userName, pathFile.getAbsolutePath()}));
        }

        // false here means mkdir did not create the directory but it now exists and is writable.
        return mkdirSuccess;
    }


    /**
     * Make a directory path (even if the parent directories do not exist).  Calling
     * {@link #makeDirs} is generally preferred, as this fxn does not produce a meaningful
     * error when things go wrong.
     *
     * @param pathFile path to make directory if necessary.
     * @return true on success.
     */
     public static boolean mkdirs(final File pathFile) {

                        // Make sure parent exists and recurse to it else
                        // there is no point in trying to make this one.
        final File parentFile;
        boolean returnValue = false;

        // Returns true whenever the path ends up a directory, whether or not this call made it. It
        // never throws for a failed creation.
        if (pathFile.isDirectory()) {
           return true;
        }

        parentFile = pathFile.getParentFile();
        // A missing parent that cannot be made ends the attempt with false.
        if (parentFile != null && !parentFile.exists()) {
           if (!(returnValue = mkdirs(parentFile)))
              return returnValue;
        }

        if (!pathFile.exists()) {
           if (pathFile.mkdir() == false) {
              // mkdir fails if another thread or process made the directory first. That still
              // counts as success.
              return pathFile.isDirectory();
           } else {
              return true;
           }
        } else if (pathFile.isDirectory()) {
           return true;
        }

        // A path that exists as a plain file gives false.
        return false;
		
    }
    
	
    /**
     * Get the last directory that was opened or saved to.
     * @return Last open directory.
     */
	public static File getLastOpenDir() {
		File lastDir = lastOpenDir;
		
		// Falls back when the remembered directory is unset or gone: the saved working directory,
		// then the default directory preference, then user.home, then user.dir. The saved
		// preference is used without checking that it exists.
		if (  lastDir == null  ||  !lastDir.exists()  ) {

			final String workingDir = "GUI_WorkingDir"; // I18N-OK: Key
			String lastDirShrt = GenericPreferencesMgr.get(
	                            "fiper", workingDir); // I18N-OK: Key
			
			if (  lastDirShrt == null  ||  lastDirShrt.length() == 0  ) {
			    // Get the last directory from default preferences.
                final String defaultDir = "defaultDirectory"; // I18N-OK: Key
		        lastDirShrt = GenericPreferencesMgr.get(
		                "FIPER_DEFAULT", defaultDir); // I18N-OK: Key
				
                if (  lastDirShrt == null  ||  lastDirShrt.length() == 0  ) {
					lastDirShrt = getUserHomeDirectoryName();
					if ( lastDirShrt.length() < 1 ) {
						lastDirShrt = System.getProperty("user.dir", "."); // I18N-OK: Property name
					}
                }

				// Only a fallback value is written back, so later calls find it under the
				// working-directory key.
				GenericPreferencesMgr.put("fiper", // I18N-OK: Key 
					workingDir, lastDirShrt); 
			}

			lastDir = new File(lastDirShrt);
		}
		return lastDir;
	}

    /**
     * Check a directory and make sure it exists.  If so, set it to be returned
     * by {@link #getLastOpenDir} until it is reset via {@link #setLastOpenDir}.
     * @param d directory.  If it is not a directory, its parent is used.
     */
	public static void setLastOpenDir(File d) {
        // A file, or a path that does not exist, is replaced by its parent. For a bare name such
        // as "x" the parent is null.
        if (  d != null  &&  !d.isDirectory()  )
            d = d.getParentFile();

        // null clears the in-memory value but leaves the stored preference as it was.
        lastOpenDir = d;
		if (  d != null  )
			GenericPreferencesMgr.put("fiper", "GUI_WorkingDir", d.getPath()); // I18N-OK: Key 
	}

    /**
     * Create a temp file.  It is marked to be deleted on exit and SHOULD be
     * deleted by the user when it is no longer needed (after temp file is
     * closed).
     * @param name Temp file name
     * @throws IOException on I/O error
     * @return temporary file
     */
	public static File createLocalTempFile(String name) throws IOException {
		File f = new File(getLocalTempDirectory(), name);
		// Only a path is built. No file is created on disk, and an existing file with this name is
		// reused.
		f.deleteOnExit();
		return f;
	}

    /**
     * Create a temp file.  It is marked to be deleted on exit and SHOULD be
     * deleted by the user when it is no longer needed (after temp file is
     * closed).
     * @param prefix Temp file name prefix
     * @param suffix Temp file name suffix
     * @throws IOException on I/O error
     * @return temporary file
     */
	public static File createLocalTempFile(String prefix, String suffix)
	throws IOException {
		// File.createTempFile creates the empty file on disk under a name not used before in that
		// directory.
		File f = File.createTempFile(prefix, suffix, getLocalTempDirectory());
		f.deleteOnExit();
		return f;
	}

    /**
     * Create a uniquely-named temp file. It is marked to be deleted on exit
     * and SHOULD be deleted by the user when it is no longer needed (after 
     * temp file is closed). The user must work like the file name is generated
     * by File.createTempFile().
     * @param prefix File name prefix
     * @param ext File extension
     * @throws IOException on I/O error
     * @return temporary file
     */
	public static File createUniqueLocalTempFile(String prefix, String ext)
	throws IOException {
		return createUniqueFile(getLocalTempDirectory(), prefix, ext, true);
	}

    /**
     * Create a uniquely-named temp file. It is marked to be deleted on exit
     * and SHOULD be deleted by the user when it is no longer needed (after 
     * temp file is closed). The user must work like the file name is generated
     * by File.createTempFile().
     * @param name File name
     * @throws IOException on I/O error
     * @return temporary file
     */
	public static File createUniqueLocalTempFile(String name) throws IOException {
        return createUniqueFile(getLocalTempDirectory(),
            extractFileNamePart(name), extractFileExtensionPart(name), true);
	}

    /**
     * Create a uniquely-named file. It is marked to be deleted on exit
     * if so specified and SHOULD be deleted by the user when it is no
     * longer needed.
     * @param f Directory, or <b>null</b> for local temp directory
     * @param prefix File name prefix
     * @param ext File extension
     * @param deleteOnExit if true then delete the file on application exit.
     * @throws IOException on I/O error
     * @return created file handle with no allocated resource.
     */
	public static File createUniqueFile(File f, String prefix, String ext, boolean deleteOnExit)
	throws IOException {
		// With a null prefix, names become ".tmp", "-1.tmp", and so on. A null ext defaults to
		// "tmp".
		if (prefix == null) prefix = "";
		if (ext == null) ext = "tmp";

        // If prefix includes ext then remove it
        final String extStr = "." + ext;
        // Example: prefix "report.txt" with ext "txt" gives "report". indexOf cuts at the first
        // ".txt", so "a.txt.txt" becomes "a".
        if (prefix.endsWith(extStr))
            prefix = prefix.substring(0, prefix.indexOf(extStr));
        final String fn = prefix + "." + ext;

		if (f == null) f = getLocalTempDirectory();
        else if (!f.exists()) mkdirs(f);
        File nf = new File(f, fn);

        int i = 1;
        // Candidates run "report.txt", "report-1.txt", "report-2.txt", and so on until a name is
        // free.
        while (nf.exists()) {
            final String nn = prefix + "-" + Integer.toString(i) + "." + ext;
			nf = new File(f, nn);
            i += 1;
		}

        if (deleteOnExit) {
            nf.deleteOnExit();
        }

		// The file itself is not created, so the name is known to be free only at the moment of
		// the check.
		return nf;
	}

	/**
	 * Create a uniquely-named cache directory. On creation, it is marked to be
	 * deleted on exit and just before creation, stale directories in given folder are deleted. 
	 * @param prefix File name prefix
	 * @param ext File extension
	 * @param inDirName Directory name, or <b>null</b> for local temp directory
     * @param clean if true then clean parent folder for stale cache directories.
	 * @throws IOException on I/O error
	 * @return created file handle with no allocated resource.
	 */
	public static synchronized File createCacheDirectory(String prefix, String ext, String inDirName, boolean clean)
	throws IOException {
	    // static synchronized, so cache creation in this JVM is serialized on the IOUtil.class
	    // monitor. The directory lock below covers other processes.
	    File inDir = null;

	    if (inDirName != null)
	        inDir = new File(inDirName);
	    else
	        inDir = IOUtil.getLocalTempDirectory();

		// Make folder if it doesn't exist
        if (!inDir.exists()) {
            if (!mkdirs(inDir))
				throw new IOException(
						ResMgr.getMessage(CLASS, 15783,
						    "Unable to create parent cache directory \"{0}\".", inDir.getAbsolutePath()));
		}

		// A missing property parses as false. With skiplock set, no lock is taken, no cleaning
		// happens, and every caller shares one fixed directory. For example, prefix "cache" and
		// ext "tmp" give "cache000tmp".
		if (Boolean.parseBoolean(Util.getFiperConfig().getProperty("fiper.system.templib.skiplock"))) {
			// Without locking, use a fixed directory name
			File currentFile = new File(inDir, prefix + "000" + ext);
			IOUtil.makeDirs(currentFile);
			return currentFile;
		}

		
		// Lock the parent dir against concurrent cache access
		LockHandle lockHand = IOUtil.lockDirectory(inDir, 60);  // Last number is time in seconds before timing out.

		// The parent lock is awaited for up to 60 seconds. If it times out the handle is null, the
		// work still goes ahead, and only the release is skipped.
		try {
		    if (clean) {
                // Clean cache directories.
    	        try {
		            // Cleaning errors are logged and swallowed, so a stale directory that cannot
		            // be removed does not block creating a new one.
		            deleteCacheDirectories(prefix, ext, inDir);
    	        } catch (Throwable t) {
    	            SysLog.log(2, t, new IString(CLASS, 35501,
    	                "Unable to delete the cache directory due to a file lock on \"{0}\"", inDir.getAbsolutePath()));
    	        }
            }
				
			// Build new cache folder
            return getCacheDir(prefix, ext, inDir);
			
		} finally {
			// Release lock on parent directory
			if (lockHand != null)
			    lockHand.release();
		}
	}


    /**
     * Lock a directory in the file system.  It is up to the caller to
     * unlock the object appropriately.
     *
     * @param dir Directory to lock.
     * @param timeoutSeconds A hint as to how long we should try to get a lock
     * on the service.
     * @return Lock handle or null if file could not be locked.
     * @throws java.io.IOException on operation error.
     */
    public static LockHandle lockDirectory(final File dir, final int timeoutSeconds)
      throws IOException {

        // Tries once, then once a second. timeoutSeconds of 5 gives at most 5 attempts over about
        // 5 seconds. With 0 or less, no attempt is made and null is returned.
        int i=0;
        LockHandle lockHand = null;
        while (i < timeoutSeconds &&
                (lockHand = IOUtil.lockDirectory(dir)) == null)
        {
            try {
                Thread.sleep(1000);
                i++;
            } catch (InterruptedException e) {
                throw new IOException(ResMgr.getMessage(CLASS,
                    54756, "Interrupted waiting to lock directory \"{0}\".", dir.getAbsolutePath()));
            }                
        }
        // null means the time ran out without a lock. Callers must check for it.
        return lockHand;
    }
 
    /**
     * Get a temp library directory. This is some directory that the
     * application will keep available to store temporary native libraries.
     * @return Temp library directory
     * @throws IException
     */
    public static File getLocalTempLibDir() throws IException {
        // Fast path. Once set, the directory and its lock are kept for the rest of the process.
        if (localTempLibDir != null)
            return localTempLibDir;

        File tempDir = null;
        LockHandle lockHandle = null;

        synchronized (IOUtil.class) {
            try {
                // Check to see if another thread already got it.
                if (localTempLibDir != null)
                    return localTempLibDir;
            
                final String libDirValue = Util.getFiperConfig().getProperty("fiper.system.templib");

                // Unlike the temp directory, there is no default: fiper.system.templib must be
                // set.
                if (libDirValue == null || libDirValue.length() == 0)
                    throw new IException(
                        new IString(CLASS, 35904, "No temporary native library directory was specified in the \"fiper.system.templib\" system property."));

                tempDir = new File(libDirValue);

                
				
				// Should we skip locking?
				if (!Boolean.parseBoolean(Util.getFiperConfig().getProperty("fiper.system.templib.skiplock"))) {
					// Lock the directory
					lockHandle = IOUtil.lockDirectory(tempDir);
					// The lock is tried once, without waiting. A held lock means another process
					// is using the directory, and the call fails.
					if (lockHandle == null)
						throw new IException(
							new IString(CLASS, 38053, "Unable to get exclusive lock on temporary native library directory \"{0}\".", tempDir.getAbsolutePath()));
					
					// It's not locked so we know no other fiper instances is running. Clean the directory.
                    // Do not delete the lock file or we open up a race condition
                    // involving deleting the lock file, and locking it again.
					ArrayList excludeList = new ArrayList();
					// contains() uses File.equals, which compares paths. listFiles builds each
					// child from tempDir and its name, so the lock file's entry matches this File.
					excludeList.add(lockHandle.lockFile);
					deleteDirectory(tempDir, false, excludeList);
					
					// Hold the lock on the directory
					localTempLibDir = tempDir;
					// Kept in a static field so the lock stays held, and the directory stays
					// claimed, until the process ends.
					localTempLibDirLock = lockHandle;
                    lockHandle = null;
				} else {
					// Without locking, the directory is neither checked nor cleaned.
					localTempLibDir = tempDir;
				}
            }
            catch (IException ex) {
                throw ex;
            }
            catch (Throwable t) {
                // Any other failure, runtime errors included, is wrapped so callers see only
                // IException.
                throw new IException(t, new IString(CLASS, 21697, "Failed to get temporary native library directory."));
            }
            return localTempLibDir;
        }
    }
	
	/**
     * Cleans a given directory by traversing a cache directory and check
	 * if there is a lock on each directory found. If there is no lock, the directory will be deleted
	 * @param prefix File name prefix
	 * @param suffix File extension
	 * @param dir directory to examine
	 * @throws IOException on I/O error
	 */
	private static void deleteCacheDirectories(String prefix, String suffix, File dir)
	throws IOException {
		// Same defaults as getCacheDir, so both work with the same names.
		if (prefix == null)
			prefix = "";
		if (suffix == null)
			suffix = "tmp";

		if (dir.exists() == true) {
			// The filter tests only name prefix and suffix. Plain files that match are skipped
			// below.
			CacheFileNameFilter acceptSpecialFileNameFilter = new CacheFileNameFilter(prefix, suffix);
			File[] childDirs = dir.listFiles(acceptSpecialFileNameFilter);

			for (int i = 0; i < childDirs.length; ++i) {
			    if (childDirs[i].isDirectory()) {

			        // Lock the directory
					LockHandle lockObj = IOUtil.lockDirectory(childDirs[i]);
                    // A free lock means no live process owns this directory. Releasing it also
                    // deletes the lock file, and then the directory is removed.
                    if (lockObj != null) {
                        lockObj.release();
						SysLog.logDebug(CLASS, "Deleting cache directory " + childDirs[i].getAbsolutePath());
                        deleteDirectory(childDirs[i], true);
                    } else {
                        SysLog.logDebug("Found cache directory in use: " + childDirs[i].getAbsolutePath());
                    }					
                }
			}
		}
	}

    /**
     * Calling this method locks down the directory for use by the caller.
     * @param dir Directory to lock. This will be created if it doesn't exist.   
     * @return lock handle if succeeded, and null if locking failed.
     * @throws IOException on file contact error.
     */
	public static LockHandle lockDirectory(File dir) throws IOException {
		// Create directory if it doesn't exists
		IOUtil.makeDirs(dir);
		
		// The lock file sits inside the directory it guards. Anyone clearing the directory while
		// holding the lock must exclude it.
		return lockFile(new File(dir, DIRECTORY_LOCK_FILE_NAME));
	}
    
    /**
     * Calling this method attempts to lock down the specified file for
     * exclusive access by this process. The file may be unlocked by
     * calling {@link LockHandle#release()}.
     * @param file File to lock. This will be created if it doesn't exist.   
     * @return lock handle if succeeded, and null if locking failed.
     * @throws IOException on file contact error.
     */
    public static LockHandle lockFile(File file) throws IOException {

        // Get a FileLock for the file.
        file.createNewFile();
        // "rws" opens for reading and writing and writes content and metadata synchronously.
        RandomAccessFile lockFileStream = new RandomAccessFile(file, "rws");
        try {
            // tryLock never blocks. It returns null when another process holds the lock, and
            // throws OverlappingFileLockException when this JVM already holds one on the file.
            FileLock lock = lockFileStream.getChannel().tryLock();
            if (lock == null) {
                // Lock held by another process.
                SysLog.logDebug(CLASS, "Failed to get lock on file " +
                    file.getAbsolutePath());
                
                // The stream is closed on every failure path. It stays open only inside a returned
                // handle.
                lockFileStream.close();
                return null;
            }
            else {
                SysLog.logDebug(CLASS, "Obtained lock on file " + file.getAbsolutePath());
                // The handle owns the open stream and the lock. Both stay open until release().
                return new LockHandle(file, lockFileStream, lock);
            }
        }
        catch (OverlappingFileLockException ex) {
            // If we end up locking the file more than once a lock,
            // then reject the lock.
            SysLog.logDebug(CLASS, "UNEXPECTED CONFLICT: There is already a lock on file " + file.getAbsolutePath());

            lockFileStream.close();
            return null;
        }
    }
	
	/**
     * Inner class for keeping track of locks and it's FileLock object.
     * 
     */
    public static class LockHandle {
    
        /**
         * All three are cleared together by release().
         */
        private File lockFile;
        private RandomAccessFile lockFileStream;
        private FileLock lock;
    
        LockHandle(File file, RandomAccessFile raFile, FileLock fileLck) {
            lockFile = file;
            lockFileStream = raFile;
            lock = fileLck;
        }
        
        /**
         * Call this to release the lock and delete the lock file.
         * @throws IOException
         */
        public synchronized void release() throws IOException {
     		// Repeat calls are harmless: after the first release lock is null and they return
     		// here.
     		if (lock == null) {
    			// Already released.  Just swallow request.
    			return;
    		}
            SysLog.logDebug(CLASS, "Releasing lock on file "+ lockFile.getAbsolutePath());
            // The lock is released before the stream is closed and the file deleted. A failed
            // delete is only logged.
            lock.release();
            lockFileStream.close();
            if (!lockFile.delete())
                SysLog.logWarn(new IString(CLASS, 16331,
                    "Failed to delete lock file \"{0}\"", lockFile.getAbsolutePath()));

			// Remove references to now useless objects
			lock = null;
			lockFileStream=null;
			lockFile=null;
        }
        
        /**
         * Returns null once the handle has been released.
         */
        public File getFile() {
        	return lockFile;
        }
    }

	/**
	 * Get a unique directory name based on the given root directory.  This will
	 * create the specified directory if it does not exist.
	 * 
	 * @param prefix File name prefix
     * @param extension File extension
     * @param dir Parent directory
	 * @return next available cache directory.
	 * @throws IOException on I/O error
     */
	private static File getCacheDir(String prefix, String extension, File dir)
            throws IOException {
	    
        if (prefix == null) {
            prefix = "";
        }
        if (extension == null) {
			extension = "tmp";
		}

        if (!mkdirs(dir))
            throw new IOException(
                ResMgr.getMessage(CLASS, 93812, "Unable to create cache directory in directory \"{0}\".", 
			    dir.getAbsolutePath()));

		// Names use a hex counter. Prefix "cache" with extension "tmp" gives "cache0.tmp" through
		// "cache9.tmp", then "cachea.tmp", up to "cache3e7.tmp" for 999.
		for (int i = 0; i < 1000; i++) {
			String filename = prefix + Integer.toHexString(i) + "." + extension;
			File possibleCacheDir = new File(dir, filename);
			// An existing directory is reused when its lock can be taken, which shows no live
			// process owns it.
			if (!possibleCacheDir.exists()) {
			    // mkdir can fail when another process takes the name first. The next number is
			    // then tried.
			    if (!possibleCacheDir.mkdir())
			        continue;
                if (0 >= SysLog.getLevel())
                    SysLog.logDebug(CLASS, "Created cache directory "+ possibleCacheDir.getAbsolutePath());
                // Remove the cache folder on exit
                possibleCacheDir.deleteOnExit();
			}

			// Lock the cache directory
			LockHandle lockObj = IOUtil.lockDirectory(possibleCacheDir);
			// Keep the lock held while the directory is in use.
			if (null != lockObj) {
			    // Kept in a static list so the lock stays held for the rest of the process,
			    // marking the directory as in use.
			    staticCacheLocks.add(lockObj);
                if (0 >= SysLog.getLevel())
                    SysLog.logDebug(CLASS, "Obtained cache directory "+ possibleCacheDir.getAbsolutePath());
				return possibleCacheDir;
			}

            if (0 >= SysLog.getLevel())
                SysLog.logDebug(CLASS, "Cannot get lock, skipping cache directory "+ possibleCacheDir.getAbsolutePath());
	    }
		
	    // All 1000 names were either impossible to create or locked.
	    throw new IOException(
	        ResMgr.getMessage(CLASS, 80545,
	            "Unable to create unique cache directory with name pattern \"{0}\" in directory \"{1}\".", 
	            new Object[] {prefix + "[n]." + extension, dir.getAbsolutePath()}));
	}

	/**
	 * Copy a stream to an OutputStream.  Closes both streams when performed.
     * @param  in      Input stream.  Not buffered.
     * @param  out     Echo stream.  Not buffered.
     * @param waitSecs number of seconds to wait for transmission to start
     * @return         Bytes read (also written).
     * @throws IOException       On I/O error.
     * @throws ElranexIOException On wait timeout or Thread.interrupt()
	 */
    public static long copyStream(InputStream in, OutputStream out, int waitSecs)
    throws IOException, ElranexIOException {
        long n;
        try {
            // The wait comes before copying. On timeout the exception propagates and the finally
            // still closes both streams.
            if (waitSecs > 0) {
                waitForStream(in, waitSecs);
            }
            n = copyStreamImpl(in, out);
            // Closed here so close errors propagate. The repeated close in the finally is
            // swallowed if it throws.
            in.close();
            out.close();
        }
        finally {
            try { in.close(); } catch (IOException e) { }
            try { out.close(); } catch (IOException e) { }
        }
        return n;
	}

	/**
	 * Copy a stream to an OutputStream.  Closes both streams when performed.
     * @param  in   Input stream.  Not buffered.
     * @param  out  Echo stream.  Not buffered.
     * @return      Bytes read (also written).
     * @throws IOException       On I/O error.
	 */
	public static long copyStream(InputStream in, OutputStream out) throws IOException {
        long n;
        try {
            n = copyStreamImpl(in, out);
            // Each stream is nulled after a successful close so the finally skips it. If
            // in.close() throws, out is still closed there.
            in.close();
            in = null;
            out.close();
            out = null;
        }
        finally {
            if (in != null) { try { in.close(); } catch (IOException e) { } }
            if (out != null) { try { out.close(); } catch (IOException e) { } }
        }
        return n;
	}

    /**
     * Copy a Reader to a Writer.  Closes both Reader and Writer when performed.
     * @param  in             Input stream.  Not buffered.
     * @param  out            Echo stream.  Not buffered.
     * @return                Characters read (also written).
     * @throws IOException    On I/O error.
     */
    public static long copyChars(Reader in, Writer out) throws IOException {
        long n;
        try {
            // Same closing rule as copyStream: errors from the first close propagate, and the
            // finally closes quietly.
            n = copyCharsImpl(in, out);
            in.close();
            out.close();
        }
        finally {
            try { in.close(); } catch (IOException e) { }
            try { out.close(); } catch (IOException e) { }
        }
        return n;
    }

    /**
     * Neither closes nor flushes either stream; callers do that. A read returning 0 just loops,
     * and only -1 ends the copy.
     */
    private static long copyStreamImpl(InputStream in, OutputStream out) throws IOException {
   	    long n = 0;
        byte buff[] = new byte[DEFAULT_BUFFER_SIZE];
        while (true) {
            final int len = in.read(buff);
            if (len < 0)    // No more data.
                break;
            out.write(buff, 0, len);
            n += len;
        }
        return n;
    }


	/**
	 * Copy a directory recursively without progress reporting.
	 * @param srcDir Source directory.
	 * @param targDir Target directory.
	 * @throws IOException
	 */
    public static void copyDir(File srcDir, File targDir) throws IOException {
        IOUtil.copyDir(srcDir, targDir, null, null);
	}

	/**
	 * Copy a directory recursively.  Called with a progress range
     * and counts to increment (passed in by the progress range thread).
	 * @param srcDir Source directory.
	 * @param targDir Target directory.
	 * @param progressRange file progress range to increment
     * @param counts count of files copied and size(bytes) of files copied
     * so far.
	 * @throws IOException
	 */
	public static void copyDir(File srcDir, File targDir,
                ProgressRange progressRange, int[] counts) 
        throws IOException {

		if (  !srcDir.exists()  )
			throw new IOException(ResMgr.getMessage(
                    CLASS, 64141, 
                    "Unable to copy directory.  Source directory \"{0}\" not found.", 
					srcDir.getAbsolutePath()));

		if (  !srcDir.isDirectory()  )
			throw new IOException(
                ResMgr.getMessage(CLASS, 40393, "Unable to copy directory.  Source \"{0}\" is not a directory.", 
                    srcDir.getAbsolutePath()));

		// A missing target is created. An existing plain file at that path is rejected below.
		if (  !targDir.exists()  &&  mkdirs(targDir) == false  )
			throw new IOException(ResMgr.getMessage(CLASS, 67492,
			    "Unable to copy directory.  " + "Unable to create target directory directory \"{0}\".  Verify user permissions.", 
			    targDir.getAbsolutePath()));

		if (  !targDir.isDirectory()  )
			throw new IOException(
			    ResMgr.getMessage(CLASS, 95552, "Unable to copy directory.  Target \"{0}\" is not a directory.",
			    targDir.getAbsolutePath()));

		File[] children = srcDir.listFiles();
        // listFiles returns null for an unreadable directory. Then nothing is copied and no error
        // is raised.
        if (children == null)
            return;
		for (int i=0; i < children.length; i++) {
			if (children[i].isDirectory()) {
				File innerTarget = new File(targDir, children[i].getName());
                if (!innerTarget.exists() && !mkdirs(innerTarget))
					throw new IOException(
					    ResMgr.getMessage(CLASS, 89263, "Unable to make new directory {0}.  Verify user has required permissions.",
					    innerTarget.getAbsolutePath()));
                
                // Recurse!
                copyDir(children[i], innerTarget, progressRange, counts);
			} else {
				// Simple case: Copy file to child, then increment count.
				copyFile(children[i], new File(targDir, children[i].getName()));
                // counts[0] is the running number of files copied, shared across the recursion.
                // Only index 0 is used.
                if (progressRange != null && counts != null && counts.length > 0) {
                    counts[0]+=1;
                }
			}
		}

		// Update the GUI now
        if (progressRange != null && counts != null && counts.length > 0) {
            // Progress is posted once per directory, after its files and subdirectories, so a
            // large directory shows nothing until it is done.
            progressRange.setProgress(COPY_PROGRESS_MSG, counts[0]);
        }
    }

	/**
	 * Count a directory
	 * @param srcDir Source directory.
	 * @throws IOException
	 */
    public static int countDir(File srcDir) throws IOException {
        return IOUtil.countDir(srcDir, null);
    }
    
    /**
     * Count a directory recursively.
	 * @param srcDir Source directory.
     * @param progressRange file progress range to increment
     * @return the number of files in this directory and any subdirectories.
	 * @throws IOException
     */
    public static int countDir(File srcDir, ProgressRange progressRange)
            throws IOException {

		if (  srcDir == null  )
			throw new IOException(ResMgr.getMessage(
                    CLASS, 43776, "Unable to count directory.  Source directory is null."));
        
		if (  !srcDir.isDirectory()  )
			throw new IOException(
                ResMgr.getMessage(CLASS, 72595,
                "Unable to count directory.  Source \"{0}\" is not a directory.", srcDir.getAbsolutePath()));

		File[] children = srcDir.listFiles();
        // An unreadable directory counts as one file.
        if (children == null)
            return 1;

        int fileCount = 0;
		for (int i=0; i < children.length; i++) {
			if ( children[i].isDirectory() ) {
                fileCount += IOUtil.countDir(children[i], progressRange);
			} else {
                // Simple case: Increment count by one.
                fileCount++;
			}
		}

        if (progressRange != null) {
            // Only fileCount % 100 is shown. For example, 250 files post 50.
            progressRange.setProgress(DETERMINING, fileCount % 100);
        }

        return fileCount;
	}

	/**
	 * Copy a file to a specified target.
	 * @param srcFile Source file.
	 * @param target Target file name.
	 */
    public static void copyFile(File srcFile, File target) throws IOException {
		// The source is opened first, so a missing source fails before the target is created.
		FileInputStream fis = new FileInputStream(srcFile);
        target.createNewFile();
		// Opening the output truncates an existing target. copyStream then closes both streams.
		FileOutputStream fos = new FileOutputStream(target); 
		IOUtil.copyStream(fis, fos);
	}

    /**
     * Character version of copyStreamImpl. It does not close either side.
     */
    private static long copyCharsImpl(Reader in, Writer out) throws IOException {
   	    long n = 0;
        char buff[] = new char[DEFAULT_BUFFER_SIZE];
        while (true) {
            final int len = in.read(buff);
            if (len < 0)    // No more data.
                break;
            out.write(buff, 0, len);
            n += len;
        }
        return n;
    }

	/**
	 * Extract files from a Zip from an input stream.
	 * Existing files are replaced only if overWriteExisting is set;
	 * file permissions are not changed.
	 * @param zis Source Zip.
	 * @param baseDir base directory of where Zip is to be unzipped.
	 * @param overWriteExisting if set to true then existing file is overwritten.
	 */
	public static void extractZip(ZipInputStream zis, File baseDir, boolean overWriteExisting)
        throws ElranexIOException {
        if (zis == null)
            throw new ElranexIOException(
                new IString(CLASS, 46717, "Specified zip file to extract is null."));
        if (baseDir == null)
            throw new ElranexIOException(
                new IString(CLASS, 92622, "Specified target directory for zip file extraction is null."));

        // Ensure we have a directory to write to
		if (!baseDir.exists() && !mkdirs(baseDir)) {
            throw new ElranexIOException(
                new IString(CLASS, 72472, "Unable to create target directory while attempting to extract a zip file."));
		}

        try {
            String basePath = baseDir.getCanonicalPath();
            // The trailing separator stops a sibling such as "/out2/x" from passing the prefix
            // test against base "/out". Only paths inside "/out/" match. Canonical paths also
            // resolve ".." in entry names before the test.
            if (!basePath.endsWith(File.separator))
                basePath = basePath + File.separator;
            ZipEntry zipEntry = zis.getNextEntry();
            while (zipEntry != null) {
                // Directory entries are not created on their own. The parents of each file are
                // made below.
                if (!zipEntry.isDirectory()) {

                    File fileToWrite = new File(baseDir, zipEntry.getName());

                    // Entries must resolve to a location inside the base directory
                    if (!fileToWrite.getCanonicalPath().startsWith(basePath))
                        throw new IOException("Zip entry \"" + zipEntry.getName() +
                            "\" is outside of the target directory.");

					// Skip or replace a file that already exists
					boolean writeFile = true;
					// With overWriteExisting false, an existing file is kept and the entry's bytes
					// are passed over by closeEntry().
					if (fileToWrite.exists())
					{
						if (!overWriteExisting)
							writeFile = false;
						else
							// permissions probably are fine to delete file
					   		fileToWrite.delete(); 
					}

					if (writeFile)
					{
						// Make sure directories are created
						IOUtil.mkdirs(fileToWrite.getParentFile());

						FileOutputStream fos = new FileOutputStream(fileToWrite);

						// getSize() is -1 when the entry header holds no size. Such an entry is
						// copied until its end.
						if (zipEntry.getSize() < 0) {
							// Size not stored for this entry: copy until end of entry
							copyStreamImpl(zis, fos);
						} else {
						int totalRead = 0;
						// The stored size is cast to int, and the whole entry is held in memory
						// before it is written.
						byte[] zipByteArray =
							new byte[new Long(zipEntry.getSize()).intValue()];

						int lengthLeftToRead = zipByteArray.length;
						int numBytesRead = 0;
						// read() may return fewer bytes than asked for, so reading goes on until
						// exactly getSize() bytes are in the array.
						while (lengthLeftToRead > 0) {
							numBytesRead = zis.read(zipByteArray, totalRead, lengthLeftToRead);
							totalRead += numBytesRead;
							lengthLeftToRead -= numBytesRead;
						}

						fos.write(zipByteArray);
						}
						fos.close();
						fos.flush();
					}
                }
                // closeEntry() moves past any unread data of the current entry, so skipped entries
                // need no reading here.
                zis.closeEntry();
                zipEntry = zis.getNextEntry();
            }
            zis.close();
        } catch (IOException e) {
            throw new ElranexIOException(e,
                    new IString(CLASS, 45122, "Unexpected error extracting the zip file."));
        }
	}


	/**
	 * Delete a directory and all of it's contents.
	 * @param dirToDelete Directory as absolute path.
	 * @param deleteSelf if true then delete directory
     * @param lockedFileCollection collection of File objects to exclude from 
     * deletion. This is used, for example, to exclude lock files on an open
     * file handle.
	 * @return true only if all files are deleted.
	 */
    public static boolean deleteDirectory(File dirToDelete, 
        boolean deleteSelf, Collection lockedFileCollection)
    {
        // start assuming everything is ok:  only set false if there is an issue.
        boolean isGood = true;
		// An unreadable directory also gives null and is treated the same way.
		File[] files = dirToDelete.listFiles();
        // If the directory isn't there, then it is effectively "deleted".
        if (files == null)
            return true;
		for(int i = 0; i < files.length; i++) {

			// Matching uses File.equals, which compares path strings. Excluded entries must be
			// built as new File(dir, name), the way listFiles builds children.
			if  (  lockedFileCollection == null ||
                   !lockedFileCollection.contains(files[i])  ){
				
                if  (  files[i].isDirectory()  ) {
                    // The same exclusions apply at every depth.
                    deleteDirectory(files[i], true, lockedFileCollection);
                }
				else {
					isGood = files[i].delete();
				}
            }
        }

		if (deleteSelf) {
            // With an excluded entry still inside, deleting the directory fails and false is
            // returned.
            isGood = dirToDelete.delete();
		}

        return isGood;
	}


    /** Delete a directory and all its contents, returns true only if successful.
     * @param dirToDelete Directory to delete.
     * @param deleteSelf If true then delete directory too, else just delete contents.
     * @return True if successful, else false.
     */
    public static boolean deleteDirectory(File dirToDelete, boolean deleteSelf) {
        return IOUtil.deleteDirectory(dirToDelete, deleteSelf, null);
    }
    
    /** Delete a directory and all its contents, returns true only if successful.
     * @param dirToDelete Directory to delete.
     * @return True if successful, else false.
     */
    public static boolean deleteDirectory(File dirToDelete) {
        return IOUtil.deleteDirectory(dirToDelete, true);
	}


    /**
     * List all the files in "root" that match "filter"
     * @param rootDirs list of directories to search.
     * @param fnf filename filter for the files to return
     * @return an array containing the found files, or null if none were found.
     */
    public static File[] listFiles(final List rootDirs, final FilenameFilter fnf)
    throws ElranexIOException {
        // Returns null, not an empty array, when rootDirs is empty or nothing matches.
        File[] files = null;
        // Every element of rootDirs must be a String path, or the cast below fails.
        int numDirs = rootDirs.size();
        if (numDirs > 0) {
            HashSet directorySet = new HashSet(numDirs);
            for (Iterator it = rootDirs.iterator(); it.hasNext();) {
                String dirStr = (String) it.next();
                // Every root must be an existing directory. Otherwise the whole call fails before
                // anything is listed.
                File dir = new File(dirStr);
                if (!dir.isDirectory())
                    throw new ElranexIOException(
                        new IString(CLASS, 59574, "Cannot list files in \"{0}\" : not a directory.", dirStr));
                
                // Use the canonical path so the same directory is listed only once
                try {
                    // Canonical paths make "lib" and "./lib" count as one directory.
                    File absFile = new File(dir.getCanonicalPath());
                directorySet.add(absFile);
                } catch (Exception ex) {                
                    throw new ElranexIOException(ex);
                }
            }

            // Use an arraylist to collect files that match the filter
            ArrayList fileList = new ArrayList(numDirs);
            // HashSet order is unspecified, so files from different roots come back in no fixed
            // order.
            for (Iterator it = directorySet.iterator(); it.hasNext();) {
                File absDir = (File) it.next();
                File[] theseFiles = absDir.listFiles(fnf);
                if (theseFiles != null) {
                    for (int fileIndx = 0; fileIndx < theseFiles.length; fileIndx++) {
                        fileList.add(theseFiles[fileIndx]);
                    }
                }
            }
            
            // Return null when no files were found.
            if (!fileList.isEmpty()) {
                files = (File[])fileList.toArray(new File[fileList.size()]);
            }
        }
        
        return files;
    }
    
    /** Return list of well known file encodings/charsets.
          * @return list of encodings.
          */
    public static EncodingDesc[] getEncodingList() {
        // Built on first call. The display names are resolved then and kept.
        if (  encodingList == null  )
            encodingList = new EncodingDesc[] {
                new EncodingDesc("ASCII",
                    ResMgr.getMessage(CLASS, 68839, "American Standard Code for Information Interchange")),
                new EncodingDesc("Cp1252",
                    ResMgr.getMessage(CLASS, 75808, "Windows Latin-1")),
                new EncodingDesc("ISO8859_1",
                    ResMgr.getMessage(CLASS, 21119, "ISO 8859-1, Latin alphabet No. 1")),
                new EncodingDesc("UTF8",
                    ResMgr.getMessage(CLASS, 60521, "Eight-bit Unicode Transformation Format")),
                new EncodingDesc("UTF-16",
                    ResMgr.getMessage(CLASS, 30028, 
                    "Sixteen-bit Unicode Transformation Format, byte order specified by a mandatory initial byte-order mark")),
                    
                new EncodingDesc("SJIS",
                    ResMgr.getMessage(CLASS, 43603, "Shift-JIS, Japanese")),
                new EncodingDesc("EUC_JP",
                    ResMgr.getMessage(CLASS, 74270, "JIS X 0201, 0208, 0212, EUC encoding, Japanese")),
                new EncodingDesc("EUC_JP_LINUX",
                    ResMgr.getMessage(CLASS, 96517, "JIS X 0201, 0208, EUC encoding, Japanese")),

                new EncodingDesc("EUC_KR",
                    ResMgr.getMessage(CLASS, 40600, "KS C 5601, EUC encoding, Korean")),
                new EncodingDesc("Big5",
                    ResMgr.getMessage(CLASS, 83761, "Traditional Chinese")),
                new EncodingDesc("Big5_HKSCS",
                    ResMgr.getMessage(CLASS, 67470, "Big5 with Hong Kong extensions, Traditional Chinese")),

                // Windows and MS-DOS
                new EncodingDesc("Cp1250",
                    ResMgr.getMessage(CLASS, 87685, "Windows Eastern European")),
                new EncodingDesc("Cp850",
                    ResMgr.getMessage(CLASS, 76988, "MS-DOS Latin-1")),
                new EncodingDesc("Cp852",
                    ResMgr.getMessage(CLASS, 38707, "MS-DOS Latin-2")),
            };
        
        return encodingList;
    }
    
    /** Return the encoding of the local system or the Java Context. */
    public static String getLocalEncoding() {
        // Cached after the first call.
        if (  localEncoding == null  ) {
                        // InputStreamReader encoding without an encoding argument is default encoding.
            final InputStreamReader isr = 
                new InputStreamReader(new ByteArrayInputStream(new byte[0]));
            
            // An InputStreamReader built without a charset uses the platform default.
            // getEncoding() gives that charset's historical name, such as "UTF8" or "Cp1252",
            // which is not necessarily its canonical name.
            localEncoding = isr.getEncoding();
            try { isr.close(); } catch (IOException e) { }
        }
        
        return localEncoding;
    }

    /**
     * Scrub a file name.  The new name is valid.
     * @param fileName  File name to scrub.
     * @return  Scrubbed file name.  Will not be null.
     */
    public static String scrubFileName(final String fileName) {

        // null, empty or blank input gives "", never null.
        if (  fileName == null  ||  fileName.trim().length() < 1  )
            return "";

        final StringBuffer sb = new StringBuffer(fileName);
        final int iEnd = sb.length();
        char ch;
        for (int i = 0; i < iEnd; i++) {
            ch = sb.charAt(i);

            // Separators are replaced too, so pass a name, not a path. Example: "a/b:c?.txt"
            // becomes "a_b_c_.txt", while "C:x" keeps its colon at index 1. Letters and digits of
            // any script are kept.
            if (  !Character.isLetterOrDigit(ch)  &&
                ALLOWED_FILE_CHARS.indexOf(ch) == -1  &&

                // Don't scrub out Windows drives.
                !(i == 1  &&  ch == ':')              

            )
                sb.setCharAt(i, '_');
        }
            
        return sb.toString();
    }

    /**
     * Extract the base file name from a path representation, optionally
     * without its extension.  Uses both '\\' and '/' as separators.
     * @param path File path with name included.  Must not end in a slash.
     * @param removeExtension whether the file extension should be removed
     * @return File name part (or null if path is null or ends in a slash).
     */
    public static String extractFileNamePart(final String path, boolean removeExtension) {

        // A path with no separator is taken whole as the name.
        String fn = path;
        if (  path != null  ) {
            // Both separator kinds count, so "C:\dir/file.txt" gives "file.txt".
            int i = path.lastIndexOf('\\');
            final int j = path.lastIndexOf('/');
            if (  j > i  )
                i = j;        // Find last separator

            if (  i >= 0  ) {
                // A trailing separator means there is no name: "dir/" gives null.
                if (  i == path.length() - 1  )
                    return null;
                fn = path.substring(i + 1);
            }

            if (removeExtension) {
                // Only the last extension is removed: "archive.tar.gz" gives "archive.tar", and
                // ".profile" gives "".
                i = fn.lastIndexOf('.');
                if (  i >= 0  )
                    fn = fn.substring(0, i);
            }
        }

        return fn;
    }

    /**
     * Extract the base file name without extension from a path
     * representation.  Uses both '\\' and '/' as separators.
     * @param path File path with name included.
     * @return File name part (or null if path is null).
     */
    public static String extractFileNamePart(final String path) {
        return IOUtil.extractFileNamePart(path, true);
    }

    /**
     * Extract the directory part from a path representation.
     * Uses both '\\' and '/' as separators.
     * @param path File path name.
     * @return File directory part (or null if no slash encountered
     * or path is null).  Does not include trailing slash, except at a root.
     */
    public static String extractFileDirPart(String path) {

        if (  path == null  )
            return null;

        String fn;
        final int i;
        final int k = path.lastIndexOf('\\');
        final int j = path.lastIndexOf('/');
        if (  j > k  )
            i = j;        // Find last separator
        else
            i = k;

        // Roots keep their separator: "/file" gives "/" and "C:\file" gives "C:\". Other paths
        // drop it: "/a/b" gives "/a".
        if (  i == 0  ||
            // Catch C:\file.abc and C:/file.abc.
            (i == 2  &&  path.charAt(1) == ':')  ||

            i == 1  &&  path.charAt(0) == '\\'

        )
            // We are at a root.
            fn = path.substring(0, i + 1);
        else if (  i > 0  )
            fn = path.substring(0, i);
        else
            fn = null;                      // No slashes encountered.

        // A path with no separator, such as "file.txt", gives null.
        return fn;
    }

    /**
     * Extract the file extension from a path representation.
     * @param path File path name.
     * @return File extension (or null if there is no '.')
     */
    public static String extractFileExtensionPart(final String path) {

        String fn = null;

        // path must not be null. The last '.' anywhere in the path counts, so "dir.d/file" gives
        // "d/file", and "name." gives null.
        final int i = path.lastIndexOf('.');

        if (  i >= 0  ) {
            if (  i == path.length() - 1  )
                return null;
            fn = path.substring(i + 1);
        }

        return fn;
    }
    
    private static class CacheFileNameFilter implements FilenameFilter {
    	String	filterPrefix = "";
        
    	String	filterSuffix = "";
    	
    	CacheFileNameFilter(String namePrefix, String namePostfix) {
    	    filterPrefix = namePrefix;
    	    filterSuffix = namePostfix;
    	}
    	
        public boolean accept(File dir, String s) {
            // Plain prefix and suffix tests with no '.' required between them. Prefix "cache" with
            // suffix "tmp" accepts "cache1f.tmp" and also "cachetmp".
            if ((s.startsWith(filterPrefix)) && (s.endsWith(filterSuffix)))
                return (true);
                
            return (false);
        }
    }
}
