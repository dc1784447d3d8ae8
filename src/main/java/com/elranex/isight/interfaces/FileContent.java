/*
 * Captures a text file as a name plus its full contents so it can be serialized and rewritten
 * elsewhere. The constructor reads the file eagerly, and saveFile later writes those contents
 * under a target directory. saveFile refuses any name that would resolve outside that directory.
 * Lines are rejoined with "\n", so the original line endings are normalized.
 */
package com.elranex.isight.interfaces;

import com.elranex.isight.common.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Serializable;

public class FileContent implements Serializable {
        
        /**
         * A read failure propagates as IOException, so no object is built from an unreadable file.
         */
        public FileContent(String fileName, File file) throws IOException {
          filename = fileName;
          readFile(file);
        }
        
        public String getFileName() {
          return filename;
        }
        
        private void readFile( final File file) throws IOException {
          contents = null;
          try {
            FileInputStream fis = new FileInputStream(file);            
            if (fis == null) {
                Log.logError("readFile: " + file.getAbsolutePath() + " could not be opened");
                return;
            }
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader br = new BufferedReader(isr);
            BufferedWriter bw = null;

            StringBuffer sb = new StringBuffer();
            String line = null;

            // Each line gets "\n" appended, so a last line without a terminator gains one; an
            // empty file yields an empty string.
            while ((line = br.readLine()) != null) {
                sb.append(line).append("\n");
            }

            br.close();
            br = null;
            contents = sb.toString();
          } catch (IOException e) {
              Log.logDebug(7, "error reading file contents " + filename, e);
              Log.logError("error reading file contents " + filename);
              throw e;
          }
        }
        
        public void saveFile( final String where) {
          File file = new File(where, filename);
          BufferedWriter bw = null;
          try {
            // Canonical paths resolve ".." and symlinks. For example, where "/data" and filename
            // "../x" give "/x", which is not inside "/data", so nothing is written.
            if (!isWithin(new File(where, "."), file)) {
                Log.logError("saveFile: " + filename + " is not inside " + where);
                return;
            }
            FileOutputStream fos = new FileOutputStream(file);            
            if (fos == null) {
                Log.logError("saveFile: " + file.getAbsolutePath() + " could not be opened");
                return;
            }
            // Encodes with the platform default charset, matching how readFile decoded the text.
            OutputStreamWriter osw = new OutputStreamWriter(fos);
            bw = new BufferedWriter(osw);
            bw.write(contents);
            bw.close();
            bw = null;
          } catch (IOException e) {
            Log.logError("saveFile: " + file.getAbsolutePath() + " exception could not be opened " + e.toString());
            if (bw != null) {
                try {
                    bw.close();
                } catch(Exception exc) {
                    
                }
                bw = null;   
            }               
          }          
        }
        
        
        
        /**
         * True only when file lies strictly below base; the equality check rejects a name that
         * resolves to the directory itself, such as ".".
         */
        private static boolean isWithin(final File base, final File file) throws IOException {
          File canonicalBase = base.getCanonicalFile();
          File canonicalFile = file.getCanonicalFile();
          return canonicalFile.toPath().startsWith(canonicalBase.toPath())
              && !canonicalFile.equals(canonicalBase);
        }
        
        private String filename = null;
        private String contents = null;
    }
