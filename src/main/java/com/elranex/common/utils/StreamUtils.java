package com.elranex.common.utils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * StreamUtils
 */
public class StreamUtils
{
    /**
     * streamCopy
     * @param in InputStream
     * @param out OutputStream
     * @throws IOException 
     */
    static public void streamCopy(InputStream in, OutputStream out) 
    throws IOException 
    {
        // Both streams stay locked for the whole copy, so other code that locks them in the
        // opposite order could deadlock.
        synchronized (in) 
        {
            synchronized (out) 
            {
                byte[] buffer = new byte[256];
                int nbytes;
                // Copies until end of stream in 256-byte chunks; the streams are neither flushed
                // nor closed.
                while ((nbytes = in.read(buffer)) != -1) 
                {
                    out.write(buffer, 0, nbytes);
                }
            }
        }
    }

    /**
     * streamCopy
     * @param in
     * @param out
     * @throws IOException
     */
    static public void streamCopy(FileOutputStream in, ByteArrayOutputStream out) throws IOException
    {
        // Reads through the output stream's file descriptor, from the start of the file; the
        // descriptor must be readable (e.g. one of a RandomAccessFile opened "rw").
        in.getChannel().position(0);
        FileInputStream fi = new FileInputStream(in.getFD());
        synchronized(fi)
        {
            synchronized (out) 
            {
                byte[] buffer = new byte[256];
                int nbytes;
                while ((nbytes = fi.read(buffer)) != -1) 
                {
                    out.write(buffer, 0, nbytes);
                }
            }
        }
    }

    /**
     * Returns null if the file is missing or cannot be read. Every line, including the last, ends
     * with "\n", and the reader is closed before returning.
     */
    static public String readFile(String name) throws IOException, FileNotFoundException {
        String str = "";
        
        FileReader fr = null;
        try {
            fr = new FileReader(name);
        } catch (FileNotFoundException fe) {
            System.err.println("Error: File " + name + " not found\n" + fe);
            return null;
        }
        
        BufferedReader br = new BufferedReader (fr);
        
        String line = "";
        try {
            line = br.readLine();
            while (line != null) {  
                // Repeated string concatenation makes reading a large file quadratic in time.
                str += line + "\n";
                line = br.readLine();
            }
        }
        catch (IOException ie) {
            System.err.println("IOException.  Error reading file " + 
                    name + ".\n" + ie);
            return null;
        }
        finally {
            br.close();
        }
    
        return str;
    } // readFile
    
    static public void streamCopy(FileReader in, FileWriter out) 
    throws IOException 
    {
        synchronized (in) 
        {
            synchronized (out) 
            {
                char[] buffer = new char[256];
                int nbytes;
                while ((nbytes = in.read(buffer)) != -1) 
                {
                    out.write(buffer, 0, nbytes);
                }
            }
        }
    }
}
