/*
 * Maps pairs of evaluation type and completion code to status icons, and converts icons to and
 * from Base64 strings for storage in a metamodel. The status icons are static finals loaded once
 * through IconMgr when the class initialises, each with a localised description from ResMgr, and
 * all callers share them. Encoding turns the icon into a BufferedImage, writes it as PNG and
 * Base64-encodes the bytes; images read from a file are first scaled to 32x32. Decoding first
 * tries to read the decoded bytes as an image. When ImageIO recognises none, it reads a serialized
 * ImageIcon limited to a few allowed classes. If that stream is rejected, it pulls the width,
 * height and int pixel array straight out of the raw bytes.
 */
package com.elranex.common;

import com.elranex.common.encode.Base64;
import com.elranex.common.gui.helpers.ComponentIcon;
import com.elranex.common.gui.helpers.ProcessIcon;
import com.elranex.common.i18n.IString;
import com.elranex.sdk.metamodel.MetaModel;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.exceptions.DtModelException;
import com.elranex.sdk.resmgr.IconMgr;
import com.elranex.sdk.resmgr.ResMgr;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.MemoryImageSource;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.StreamCorruptedException;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * Icon utilities that are broadly applicable (Apps and Server).  Icons and 
 *  their logic specific to Apps should be kept in other locations.
 *  
 *  encodeIconAsString() and decodeStringAsIcon() are the main methods
 *  of this class to be used to store and retrieve an icon from any Metamodel.
 *  Icons are encoded as a Base64 String of a PNG image.  Conversely
 *  decodeStringAsIcon() can also decode icons stored in the older
 *  serialized ImageIcon format.
 *  
 */
public class IconUtils {

    /**
     * Declared before the icons because static fields initialise in textual order. Each icon
     * initialiser below reads it during class initialisation and would see null if it came later.
     */
    private static final transient Class<?> CLASS = IconUtils.class;

    /**
     * Fallback icon for every unmatched evaluation type or completion code. Each icon pairs a
     * resource path with a ResMgr message looked up by numeric id, with an English default.
     */
    public static final ImageIcon ICON_NOT_RUN = IconMgr.getIcon( CLASS, "sdk/resources/notRun.gif", 
        ResMgr.getMessage( CLASS, 67566, "Not run" ) );

    public static final ImageIcon ICON_OK = IconMgr.getIcon( CLASS, "sdk/resources/ok.gif",
        ResMgr.getMessage( CLASS, 8895, "Completed successfully" ) );
    public static final ImageIcon ICON_CANCELLED = IconMgr.getIcon( CLASS, "sdk/resources/cancelled.gif",
        ResMgr.getMessage( CLASS, 41904, "Cancelled" ) );
    /**
     * Reuses the "Cancelled" message id, so abandoned and cancelled show the same description and
     * differ only in image.
     */
    public static final ImageIcon ICON_ABANDONED = IconMgr.getIcon( CLASS, "sdk/resources/abandoned.gif", 
        ResMgr.getMessage( CLASS, 41904, "Cancelled" ) );
    public static final ImageIcon ICON_TIMEOUT = IconMgr.getIcon( CLASS, "sdk/resources/timeout.gif", 
        ResMgr.getMessage( CLASS, 17906, "Timed out" ) );
    public static final ImageIcon ICON_FAILED = IconMgr.getIcon( CLASS, "sdk/resources/error.gif", 
        ResMgr.getMessage( CLASS, 71450, "Failed" ) );
    public static final ImageIcon ICON_SYSERROR = IconMgr.getIcon( CLASS, "sdk/resources/sysError.gif", 
        ResMgr.getMessage( CLASS, 53488, "Failed with a system error" ) );
    public static final ImageIcon ICON_LIMITS_VIOLATED = IconMgr.getIcon( CLASS, "sdk/resources/paramLimitViolated.gif", 
        ResMgr.getMessage( CLASS, 35606, "Parameter limits violated" ) );

    /**
     * Approximation variants, chosen for evaluation types 2 and 4.
     */
    public static final ImageIcon ICON_APPROX_OK = IconMgr.getIcon( CLASS, "sdk/resources/approx_s_ok.gif",
        ResMgr.getMessage( CLASS, 27977, "Approximation completed successfully" ) );
    public static final ImageIcon ICON_APPROX_CANCELLED = IconMgr.getIcon( CLASS, "sdk/resources/approx_s_cancelled.gif",
        ResMgr.getMessage( CLASS, 29894, "Approximation cancelled" ) );
    /**
     * Shares the "Approximation cancelled" message with the cancelled variant.
     */
    public static final ImageIcon ICON_APPROX_ABANDONED = IconMgr.getIcon( CLASS, "sdk/resources/approx_s_abandoned.gif", 
        ResMgr.getMessage( CLASS, 29894, "Approximation cancelled" ) );
    public static final ImageIcon ICON_APPROX_TIMEOUT = IconMgr.getIcon( CLASS, "sdk/resources/approx_s_timeout.gif", 
        ResMgr.getMessage( CLASS, 9490, "Approximation timed out" ) );
    public static final ImageIcon ICON_APPROX_FAILED = IconMgr.getIcon( CLASS, "sdk/resources/approx_s_error.gif", 
        ResMgr.getMessage( CLASS, 52688, "Approximation failed" ) );
    public static final ImageIcon ICON_APPROX_SYSERROR = IconMgr.getIcon( CLASS, "sdk/resources/approx_s_syserror.gif", 
        ResMgr.getMessage( CLASS, 49301, "Approximation failed with a system error" ) );

    /**
     * Variants for values restored from the database, chosen for evaluation types 3 and 5.
     */
    public static final ImageIcon ICON_RERUN_OK = IconMgr.getIcon( CLASS, "sdk/resources/database_s_ok.gif",
        ResMgr.getMessage( CLASS, 64015, "Values restored from database" ) );
    public static final ImageIcon ICON_RERUN_CANCELLED = IconMgr.getIcon( CLASS, "sdk/resources/database_s_cancelled.gif",
        ResMgr.getMessage( CLASS, 41904, "Cancelled" ) );
    public static final ImageIcon ICON_RERUN_ABANDONED = IconMgr.getIcon( CLASS, "sdk/resources/database_s_abandoned.gif", 
        ResMgr.getMessage( CLASS, 41904, "Cancelled" ) );
    public static final ImageIcon ICON_RERUN_TIMEOUT = IconMgr.getIcon( CLASS, "sdk/resources/database_s_timeout.gif", 
        ResMgr.getMessage( CLASS, 17906, "Timed out" ) );
    public static final ImageIcon ICON_RERUN_FAILED = IconMgr.getIcon( CLASS, "sdk/resources/database_s_error.gif", 
        ResMgr.getMessage( CLASS, 71450, "Failed" ) );
    public static final ImageIcon ICON_RERUN_SYSERROR = IconMgr.getIcon( CLASS, "sdk/resources/database_s_syserror.gif", 
        ResMgr.getMessage( CLASS, 53488, "Failed with a system error" ) );

    /**
     * Only static members are offered, so no instances are created.
     */
    private IconUtils() {}

    /**
     * Returns the status icon for an evaluation type (0/1 normal, 2/4 approximation,
     * 3/5 restored from database) and a completion code (10 success, 20 cancelled,
     * 30 abandoned, 40 failed, 50 system error, 60 timed out, 70 limits violated).
     */
    public static ImageIcon getIconForEvalTypeAndCompletionCode( int evalType, int completionCode ) {
        ImageIcon icon = null;
        
        // The outer switch picks the icon group and the inner switch picks the outcome. For
        // example, evalType 4 with code 60 gives ICON_APPROX_TIMEOUT, and evalType 9 gives
        // ICON_NOT_RUN whatever the code.
        switch( evalType ) {
            case 0:
            case 1:
                switch( completionCode ) {
                    case 10:
                        icon = ICON_OK;
                        break;
                    case 20:
                        icon = ICON_CANCELLED;
                        break;
                    case 30:
                        icon = ICON_ABANDONED;
                        break;
                    case 40:
                        icon = ICON_FAILED;
                        break;
                    case 50:
                        icon = ICON_SYSERROR;
                        break;
                    case 60:
                        icon = ICON_TIMEOUT;
                        break;
                    case 70:
                        icon = ICON_LIMITS_VIOLATED;
                        break;
                    default:
                        icon = ICON_NOT_RUN;
                        break;
                }
                break;
            case 2:
            case 4:
                switch( completionCode ) {
                    case 10:
                        icon = ICON_APPROX_OK;
                        break;
                    case 20:
                        icon = ICON_APPROX_CANCELLED;
                        break;
                    case 30:
                        icon = ICON_APPROX_ABANDONED;
                        break;
                    case 40:
                        icon = ICON_APPROX_FAILED;
                        break;
                    case 50:
                        icon = ICON_APPROX_SYSERROR;
                        break;
                    case 60:
                        icon = ICON_APPROX_TIMEOUT;
                        break;
                    // Approximations share the plain limits-violated icon.
                    case 70:
                        icon = ICON_LIMITS_VIOLATED;
                        break;
                    case 0:
                    default:
                        icon = ICON_NOT_RUN;
                        break;
                }
                break;
            case 3:
            case 5:
                // This group has no case for 70, so evalType 3 or 5 with code 70 falls to the
                // default and returns ICON_NOT_RUN.
                switch( completionCode ) {
                    case 10:
                        icon = ICON_RERUN_OK;
                        break;
                    case 20:
                        icon = ICON_RERUN_CANCELLED;
                        break;
                    case 30:
                        icon = ICON_RERUN_ABANDONED;
                        break;
                    case 40:
                        icon = ICON_RERUN_FAILED;
                        break;
                    case 50:
                        icon = ICON_RERUN_SYSERROR;
                        break;
                    case 60:
                        icon = ICON_RERUN_TIMEOUT;
                        break;
                    case 0:
                    default:
                        icon = ICON_NOT_RUN;
                        break;
                }
                break;
            default:
                icon = ICON_NOT_RUN;
                break;
        }

        // Every branch assigns one of the static icons, so the result is whatever IconMgr loaded
        // for that constant.
        return icon;
    }
    
    /** 
     * Encodes an icon as a String with a rendered PNG image prior to Base64 encoding.
     * Future calls to decodeStringAsIcon() reconstitute this.
     */
    public static String encodeIconAsString( ImageIcon icon ) throws DtModelException 
    {
        // A null icon returns null without touching ImageIO.
        String encoded = null;

        try {
            if ( icon != null ) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // An image that is already a BufferedImage is written as-is, keeping its own type.
                // Any other image is drawn into a premultiplied ARGB image of its reported size.
                BufferedImage bi = createBufferedImageFromImage( icon.getImage() );
                if ( bi != null ) {
                    // A null image is skipped, so the stream stays empty and the Base64 of zero
                    // bytes is returned.
                    ImageIO.write( bi, "png", bos );
                }
                encoded = Base64.encode( bos.toByteArray() );
            }
        } catch( Throwable t ) {
            // Any failure is wrapped with its cause in one DtModelException. This includes a
            // not-yet-loaded image whose width of -1 makes the BufferedImage constructor throw.
            throw( new DtModelException( t, new IString(CLASS, 85041, "Unable to encode icon image as String" )) );
        }

        return encoded;
    }
    
    /** 
     * Encodes an icon file as a String with a resized rendered PNG image prior to Base64 encoding.
     * Future calls to decodeStringAsIcon() reconstitute this.
     */
    public static String encodeIconFileAsString( File iconFile ) throws DtModelException 
    {
        // A null file returns null.
        String encoded = null;

        try {
            if ( iconFile != null ) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // ImageIO.read returns null for a format it cannot read. The scaling call then
                // fails on the null and the failure is wrapped below.
                BufferedImage biOriginal = ImageIO.read( iconFile );
                // Every file image is stored at 32x32 with smooth scaling, whatever its original
                // size.
                BufferedImage bi = scaleImageAndMakeRenderable( biOriginal, 32, Image.SCALE_SMOOTH );
                biOriginal.getType();
                if ( bi != null ) {
                    ImageIO.write( bi, "png", bos );
                }
                encoded = Base64.encode( bos.toByteArray() );
            }
        } catch( Throwable t ) {
            throw( new DtModelException( t, new IString(CLASS, 85041, "Unable to encode icon image as String" )) );
        }

        return encoded;
    }

    /** 
     * Scales the image to size x size if it is not already that size and
     * returns it as a renderable BufferedImage.
     */ 
    public static BufferedImage scaleImageAndMakeRenderable( BufferedImage bi, int size, int hints ) {
        // For example, a 48x48 indexed GIF is scaled to 32x32 and drawn into a TYPE_INT_ARGB
        // image. A non-square source is stretched to size x size.
        BufferedImage image = null;
        // A source already size x size is returned unchanged. Otherwise it is scaled and keeps the
        // source's pixel type, except that custom and indexed types become ARGB.
        if ( bi.getHeight(null) == size && bi.getWidth(null) == size ) {
            // The same object is returned, not a copy.
            image = bi;
        } else {
            // The plain BufferedImage constructor cannot build TYPE_CUSTOM, and for the indexed
            // types it would use a default palette instead of the source's colours. Those types
            // are therefore replaced with ARGB.
            int type = bi.getType();
            if ( type == BufferedImage.TYPE_CUSTOM || type == BufferedImage.TYPE_BYTE_INDEXED
                    || type == BufferedImage.TYPE_BYTE_BINARY ) {
                type = BufferedImage.TYPE_INT_ARGB;
            }
            // getScaledInstance returns a non-buffered Image, so the helper draws it into a new
            // image of the requested size and type.
            image = IconUtils.createBufferedImageFromImage( bi.getScaledInstance( size, size, hints ), size, size, type );
        }
        return image;
    }
    
    /**
     * Converts an Image to a renderable BufferedImage.
     */
    public static BufferedImage createBufferedImageFromImage( Image image ) {
        // Width and height are read with no observer. An image not yet loaded reports -1, and the
        // BufferedImage constructor then throws.
        return createBufferedImageFromImage( image, image.getWidth( null ), image.getHeight( null ), BufferedImage.TYPE_INT_ARGB_PRE );
    }

    /**
     * Converts an Image to a renderable BufferedImage of the given size and type.
     */
    public static BufferedImage createBufferedImageFromImage( Image image, int width, int height, int type ) {
        // A BufferedImage is returned unchanged, ignoring the requested width, height and type.
        if ( image instanceof BufferedImage ) {
            return (BufferedImage)image;
        }
        BufferedImage bufferedImage = new BufferedImage( width, height, type );
        Graphics2D g2d = bufferedImage.createGraphics();
        // Drawn at the origin without scaling, so any part beyond width x height is cut off.
        g2d.drawImage( image, 0, 0, null );
        return bufferedImage;
    }
    
    /**
     * Decodes an Icon encoded as a String in the base64String argument.
     * Falls back to the legacy serialized format if the data is not a readable image.
     */
    public static ImageIcon decodeStringAsIcon( String base64String ) throws DtModelException 
    {
        // A null or empty string returns null.
        ImageIcon icon = null;

        try {
            if ( base64String != null && base64String.length() > 0 ) {

                byte [] bytes = Base64.decode( base64String );

                // ImageIO.read returns null rather than throwing when no reader recognises the
                // bytes. Such a null is the signal for the legacy path.
                BufferedImage bufferedImage = ImageIO.read( new ByteArrayInputStream( bytes ) );

                // Only if bufferedImage is null do we attempt the legacy decoding.
                if ( bufferedImage != null ) {
                    icon = new ImageIcon( bufferedImage );
                } else {
                    // The legacy decoder decodes the Base64 text again itself. Its own
                    // DtModelException passes out of this method unwrapped.
                    icon = decodeLegacyStringAsIcon( base64String );
                }
            }
        } catch( IOException ioe ) {
            // Only IOException from decoding or reading is wrapped here.
            throw( new DtModelException( ioe, new IString(CLASS, 47568, "Error decoding icon in model." )) );
        }

        return icon;
    }
    
    /*
     * Decodes icons stored as a serialized ImageIcon.  If the serialized class
     * cannot be loaded, the width, height and pixel array are read directly
     * from the serialized bytes.
     */
    private static ImageIcon decodeLegacyStringAsIcon( String base64EncodedIcon ) throws DtModelException {
        // A null or empty string returns null.
        ImageIcon icon = null;
        if( base64EncodedIcon != null && base64EncodedIcon.length() > 0 ) {
            try {
                // The inner catch handles only InvalidClassException, which triggers the raw-byte
                // fallback. Any other failure, including one inside the fallback, reaches the
                // outer catch.
                try  {
                    byte [] bytes = Base64.decode( base64EncodedIcon );
                    ByteArrayInputStream bis = new ByteArrayInputStream( bytes );
                    ObjectInputStream ois = new ObjectInputStream( bis ) {
                        @Override
                        protected Class<?> resolveClass( ObjectStreamClass desc ) throws IOException, ClassNotFoundException {
                            // resolveClass runs for each class descriptor in the stream, so any
                            // class outside this list is refused before it is loaded. A
                            // serialVersionUID mismatch between the stored ImageIcon and the
                            // running JVM also raises InvalidClassException and leads to the
                            // fallback.
                            checkLegacyIconClass( desc, "javax.swing.ImageIcon", "javax.swing.ImageIcon$AccessibleImageIcon",
                                "java.lang.String", "[I" );
                            return super.resolveClass( desc );
                        }
                    };

                    // A stream whose top-level object is a String or int[] fails this cast and
                    // ends in the outer catch.
                    icon = (ImageIcon)ois.readObject();
                } catch( InvalidClassException ice ) {

                    // Decoded again because the earlier bytes are scoped to the inner try block.
                    byte [] bytes = Base64.decode( base64EncodedIcon );
                    int bytesLen = bytes.length;
                    // Find the first 'u' byte, which marks the start of the serialized pixel array
                    int startInt = -1;
                    // Scanning from the end and overwriting on each match leaves startInt at the
                    // lowest matching index. When no byte matches, it stays -1, getInt reads a
                    // negative index and the outer catch wraps the error.
                    for ( int ii = bytesLen - 1; ii >= 0; ii-- ) {
                        if ( bytes[ii] == (byte)0x75 ) {
                            startInt = ii;
                        }
                    }
                    
                    // The two big-endian ints just before the marker are taken as width and
                    // height. For example, bytes 00 00 00 10 before it give 16.
                    int width = getInt( bytes, startInt-8 );
                    int height =  getInt( bytes, startInt-4 ); 
                    
                    // Decoded pixel array starts here
                    int arrayLen = bytesLen - startInt;
                    byte [] pixelbytes = new byte[arrayLen];
                    for ( int ii = 0; ii < arrayLen; ii++ ) {
                        pixelbytes[ii] = bytes[ii + startInt];
                    }

                    ByteArrayInputStream bios = new ByteArrayInputStream( pixelbytes );
                    
                    // The extracted bytes have no stream header, so skip reading it
                    ObjectInputStream ois = new ObjectInputStream( bios ) {
                        @Override protected void readStreamHeader() throws IOException, StreamCorruptedException {};
                        @Override
                        protected Class<?> resolveClass( ObjectStreamClass desc ) throws IOException, ClassNotFoundException {
                            // This stream may hold only int[].
                            checkLegacyIconClass( desc, "[I" );
                            return super.resolveClass( desc );
                        }
                    };

                    // Read the pixel array as int[] and reconstitute it into a renderable Icon.
                    int [] pixelints = (int[])ois.readObject();
                    
                    // A null array reference is rethrown as the original exception, which the
                    // outer catch then wraps.
                    if( pixelints == null ) { throw ice; }

                    Toolkit toolkit = Toolkit.getDefaultToolkit();
                    ColorModel cm = ColorModel.getRGBdefault();
                    // Offset 0 and scan width equal to width put pixel (x, y) at index y*width +
                    // x, as one ARGB int per pixel. A 16x16 icon therefore needs 256 ints.
                    Image img = toolkit.createImage( new MemoryImageSource( width, height, cm, pixelints, 0, width ) );
                    icon = new ImageIcon( img );
                }
            } catch( Throwable t ) {
                 // Wraps every failure from either path, with its cause, in one DtModelException.
                 throw( new DtModelException( t, new IString(CLASS, 41750,
                     "Unable to decode icon in model because it was encoded with an older JVM (pre Isight 3.1)" )) );
            }
        }
        return icon;
    }
    
    /**
     * Matches the descriptor name exactly against the list; "[I" is the JVM name of int[]. When
     * thrown from the first stream, this exception leads to the raw-byte fallback. When thrown
     * from the second stream, it goes to the outer catch.
     */
    private static void checkLegacyIconClass( ObjectStreamClass desc, String... allowedClasses ) throws InvalidClassException {
        if ( !Arrays.asList( allowedClasses ).contains( desc.getName() ) ) {
            throw new InvalidClassException( desc.getName(), "Unexpected class in serialized icon" );
        }
    }

    /**
     * Combines bytes index to index+3 in big-endian order; for example, 00 00 01 00 gives 256. An
     * index outside the array throws ArrayIndexOutOfBoundsException.
     */
    private static int getInt( byte[] bytes, int index ) {
        return ( ( bytes[index + 3] & 0xff ) << 0 )
             + ( ( bytes[index + 2] & 0xff ) << 8 )
             + ( ( bytes[index + 1] & 0xff ) << 16 )
             + ( ( bytes[index + 0] & 0xff ) << 24 );
    }
    
    /**
     * Looked up through IconMgr on each call with no description, unlike the status icons held in
     * static fields.
     */
    public static ImageIcon getFIPERIcon()
    { return IconMgr.getIcon( CLASS, "gui/images/icon_default.gif" );}
    
    /**
     * A null component or metamodel returns null. If ComponentIcon throws, the metamodel icon at a
     * fixed size of 24 is used whatever iSize is. Components of the Process type get either icon
     * wrapped in a ProcessIcon for iSize.
     */
    public static ImageIcon getIcon( DtComponent component, int iSize ) throws DtModelException {
        ImageIcon icon = null;

        if ( component != null ) {
            MetaModel mmc = component.getMetaModel();
            if ( mmc != null ) {
                try {
                    icon = ComponentIcon.getIcon( component, iSize );
                }
                catch ( Exception ex ) {
                    icon = mmc.getIcon( 24 );
                }

                if ( mmc.isOfType( "com.elranex.system.component.Process" ) ) {
                    icon = new ProcessIcon( icon, iSize );
                }
            }
        }

        return icon;
    }
}
