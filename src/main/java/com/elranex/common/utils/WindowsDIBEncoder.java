/*
 * Converts a TYPE_INT_ARGB BufferedImage into the bytes of a 24-bit uncompressed Windows DIB. The
 * output is a 40-byte BITMAPINFOHEADER followed by bottom-up rows of blue, green, red bytes, with
 * each row padded to a multiple of four bytes. createDIBBytes checks the image type, builds a
 * BitmapInfoHeader from the image size and a Bitmap holding the grabbed ARGB pixels, then has each
 * write itself into one in-memory stream. Both writers use the little-endian helpers intToWord and
 * intToDWord, and the alpha channel is not written.
 */
package com.elranex.common.utils;

import com.elranex.common.i18n.IString;
import com.elranex.sdk.exception.IException;

import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Utility class that converts a BufferedImage into a Windows
 * device-independent bitmap, which is returned as an array of bytes.
 * All images used must be of type BufferedImage.TYPE_INT_ARGB.
 *  
 *  
 */
public class WindowsDIBEncoder
  {
    // Reference to ResMgr for error messages
    private final static transient Class CLASS = WindowsDIBEncoder.class;

    /**
     * Both fields are replaced on each createDIBBytes call. They carry the current image only from
     * construction to writing.
     */
    private BitmapInfoHeader bitmapInfoHeader;
    private Bitmap bitmap;

    public byte[] createDIBBytes(BufferedImage img) throws IException
      {
        byte[] dibBytes = null;
        // Checked first, so no header or pixel array is built for an unsupported image type.
        if (img.getType() != BufferedImage.TYPE_INT_ARGB)
          {
            IString excS = new IString(CLASS,
                38506,
                "Wrong image type sent to createDIBBytes method; only " +
                    "TYPE_INT_ARGB is supported.");
            throw new IException(excS);
          }

        try
          {
            int imgW = img.getWidth(null);
            int imgH = img.getHeight(null);

            bitmapInfoHeader = new BitmapInfoHeader(imgW, imgH);
            bitmap = new Bitmap(img);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The header is written before the pixel rows because the output places pixel data
            // directly after the 40-byte header.
            bitmapInfoHeader.writeData(baos);
            bitmap.writeData(baos);
            dibBytes = baos.toByteArray();
            baos.close();
          }
        catch (IOException exc)
          {
            IString excS = new IString(CLASS,
                26697,
                "Creation of device-independent bitmap failed.");
            throw new IException(exc, excS);
          }

        return dibBytes;
      }

    /**
     * Keeps only the low 16 bits and writes them in little-endian order. For example, 24 becomes
     * the bytes 0x18, 0x00.
     */
    private byte[] intToWord(int word)
      {
        byte[] wordBytes = new byte[2];
        wordBytes[0] = (byte) (word & 0xFF); // least significant byte
        wordBytes[1] = (byte) ((word >> 8) & 0xFF);
        return wordBytes;
      }

    // Assumes an int is 32 bits, which should be okay
    private byte[] intToDWord(int dword)
      {
        // Little-endian, as DIB fields require. For example, 40 becomes 0x28, 0x00, 0x00, 0x00.
        byte[] dwordBytes = new byte[4];
        dwordBytes[0] = (byte) (dword & 0xFF); // least significant byte
        dwordBytes[1] = (byte) ((dword >> 8) & 0xFF);
        dwordBytes[2] = (byte) ((dword >> 16) & 0xFF);
        dwordBytes[3] = (byte) ((dword >> 24) & 0xFF);
        return dwordBytes;
      }

    ///////////// Contained Classes ///////////////////

    private class BitmapInfoHeader
      {
        private final static int BITMAPINFOHEADER_SIZE = 40;
        private int biSize = BITMAPINFOHEADER_SIZE;
        private int biWidth;
        /**
         * A positive height marks the rows as stored bottom-up, which is the order
         * Bitmap.writeData writes them in.
         */
        private int biHeight;
        private int biPlanes = 1;
        /**
         * Must match the three bytes per pixel that Bitmap.writeData writes.
         */
        private int biBitCount = 24; // full color
        // No color compression
        private int biCompression = 0;
        private int biSizeImage;
        private int biXPelsPerMeter = 0;
        private int biYPelsPerMeter = 0;
        private int biClrUsed = 0;
        private int biClrImportant = 0;

        public BitmapInfoHeader(int w, int h)
          {
            biWidth = w;
            biHeight = h;
            // Each row's bytes are padded up to a multiple of four, then multiplied by the number
            // of rows. For w=5, h=2: each row is 15 bytes plus 1 pad byte, so the total is 30 +
            // 1*2 = 32. The outer % 4 turns a pad of 4 into 0 when w*3 is already a multiple of
            // four.
            biSizeImage = w * h * 3 + ((4 - (w * 3) % 4) % 4) * h;
          }

        public void writeData(OutputStream os) throws IOException
          {
            os.write(intToDWord(biSize));

            os.write(intToDWord(biWidth));
            os.write(intToDWord(biHeight));
            os.write(intToWord(biPlanes));
            os.write(intToWord(biBitCount));

            os.write(intToDWord(biCompression));
            os.write(intToDWord(biSizeImage));
            os.write(intToDWord(biXPelsPerMeter));
            os.write(intToDWord(biYPelsPerMeter));
            os.write(intToDWord(biClrUsed));
            os.write(intToDWord(biClrImportant));
          }

      }

    private class Bitmap
      {
        private int w;
        private int h;
        private int[] bitmap;

        public Bitmap(BufferedImage img) throws IException
          {
            w = img.getWidth(null);
            h = img.getHeight(null);
            bitmap = new int[w * h];

            // Fills bitmap row by row with scansize w, so pixel (c, r) sits at index r*w + c. Each
            // int is in the default RGB layout: alpha, red, green, blue from the high byte to the
            // low byte.
            PixelGrabber grabber = new PixelGrabber(
                img, 0, 0, w, h, bitmap, 0, w);
            try
              {
                // grabPixels returns false when the grab was aborted or failed. That case and an
                // interrupt both become an IException.
                if (!grabber.grabPixels())
                  {
                    IString excS = new IString(CLASS,
                        97409,
                        "Creation of device-independent bitmap from image " +
                            "failed: PixelGrabber unsuccessful.");
                    throw new IException(excS);
                  }
              }
            catch (InterruptedException e)
              {
                IString excS = new IString(CLASS,
                    12582,
                    "Creation of device-independent bitmap from image " +
                        "failed: PixelGrabber interrupted.");
                throw new IException(e, excS);
              }
          }

        private void writeData(OutputStream os) throws IOException
          {
            byte[] pixelBytes = new byte[3]; // blue, green, red

            // Write pixel data starting from bottom left moving right and up
            int pins = (4 - (w * pixelBytes.length) % 4) % 4;
            int val, pad;
            // Rows go out from r = h-1 down to row 0, matching the bottom-up order that a positive
            // biHeight declares. Each row ends with pins zero bytes, the same padding counted in
            // biSizeImage.
            for (int r = h - 1; r >= 0; r--)
              {
                for (int c = 0; c < w; c++)
                  {
                    val = bitmap[r * w + c];
                    // Bytes are written in blue, green, red order; the top byte, alpha, is never
                    // written.
                    pixelBytes[0] = (byte) (val & 0xFF); // blue
                    pixelBytes[1] = (byte) ((val >> 8) & 0xFF); // green
                    pixelBytes[2] = (byte) ((val >> 16) & 0xFF); // red
                    os.write(pixelBytes);
                  }
                for (pad = 1; pad <= pins; pad++)
                  {
                    os.write(0);
                  }
              }
            return;
          }
      }
  }
