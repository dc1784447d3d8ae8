/*
 * Looks up the icon shown for a model component at a requested pixel size. A custom icon is kept
 * as an encoded string in the component's "fiper"/"icon" view data; it is decoded once into a
 * cached full-size image and scaled copies are cached per size. Without a custom icon, a resource
 * GIF is chosen from the metamodel type, the reference location or the design plan state; failing
 * that the metamodel's own icon is used, and last a generic icon scaled to size. setIcon writes
 * the view data and refreshes the caches, getDisabledIcon greys out non-executable components, and
 * main is a Swing test window.
 */
package com.elranex.common.gui.helpers;

import com.elranex.common.IconUtils;
import com.elranex.common.encode.Base64;
import com.elranex.common.i18n.IString;
import com.elranex.sdk.log.SysLog;
import com.elranex.sdk.metamodel.MetaModel;
import com.elranex.sdk.metamodel.exceptions.MetaModelException;
import com.elranex.sdk.model.DtComponent;
import com.elranex.sdk.model.DtDesignPlan;
import com.elranex.sdk.model.DtScalarVariable;
import com.elranex.sdk.model.ReferenceLocation;
import com.elranex.sdk.model.exceptions.DtModelException;
import com.elranex.sdk.resmgr.IconMgr;
import com.elranex.sdk.vars.VariableException;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Button;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.util.HashMap;

import javax.swing.GrayFilter;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ComponentIcon {
  /**
   * Owner class passed to IString, SysLog and IconMgr for message and resource lookup.
   */
  private static final transient Class CLASS = com.elranex.common.gui.helpers.ComponentIcon.class;

  /**
   * Common sizes callers may pass as size; getIcon accepts any int and only tests size <= 16 when
   * picking a resource GIF.
   */
  public static int SMALL = 16;
  public static int MEDIUM = 24;
  public static int LARGE = 32;

  /**
   * Component to an inner HashMap of Integer size to scaled ImageIcon, so each size is scaled once
   * per component.
   */
  private static HashMap storedIcons = new HashMap();
  /**
   * Component to its decoded full-size custom image, so decoding runs once until setIcon replaces
   * it.
   */
  private static HashMap storedImages = new HashMap();

  /**
   * All members are static; only main creates an instance, to reach openFile.
   */
  private ComponentIcon() {

  }

  /**
   * Same lookup with designPlanView false, so Task components get the plan icon only when they are
   * a design plan analysis.
   */
  public static ImageIcon getIcon(DtComponent cmp, int size) throws DtModelException, MetaModelException,
          IOException, StreamCorruptedException, ClassNotFoundException, OptionalDataException {
    return getIcon(cmp, size, false);
  }

  public static ImageIcon getIcon(DtComponent cmp, int size, boolean designPlanView) throws DtModelException, MetaModelException,
          IOException, StreamCorruptedException, ClassNotFoundException, OptionalDataException {
    ImageIcon theIcon = null;

    if (cmp != null) {
      //get the viewData icon
      String encodedIcon = cmp.getViewData("fiper", "icon");

      // A non-empty string means a custom icon; null or the empty string that setIcon(null) writes
      // takes the default branch, and any cached entries for the component are then left unused.
      if (encodedIcon != null && encodedIcon.length() >= 1) {
        Image theImage = null;
        if (storedImages.containsKey(cmp)) {
          theImage = (Image) storedImages.get(cmp);
        } else {
          // Decoding fails for icons that were encoded with an older JVM
          try {
            theIcon = IconUtils.decodeStringAsIcon(encodedIcon);
          }
          catch (DtModelException err) {
            // Log the error and try again with default values in place of the
            // icon
            SysLog.logError(new IString(CLASS,
                    63374,
                    "Unable to decode a custom component icon because it was encoded with an older " +
                            "JVM (pre Isight 3.1). The components default icon will be used"));
            // Clearing the view data is saved on the component, and it makes the recursive call
            // take the default branch, so only one retry happens.
            cmp.setViewData("fiper", "icon", null);

            // Now that the view data has been cleared out, try again
            return getIcon(cmp, size, designPlanView);
          }
          theImage = theIcon.getImage();
          storedImages.put(cmp, theImage);
        }

        // Set when the size cache already holds this size, so scaling is skipped.
        boolean found = false;
        Integer sizeKey = new Integer(size);
        if (storedIcons.containsKey(cmp)) {
          HashMap availableIcons = (HashMap) storedIcons.get(cmp);
          if (availableIcons.containsKey(sizeKey)) {
            theIcon = (ImageIcon) availableIcons.get(sizeKey);
            found = true;
          }
        } else {
          // Creating the inner map here ensures the lookup just below never sees null.
          storedIcons.put(cmp, new HashMap());
        }

        if (!found) {
          // Scales to a square regardless of aspect ratio; for example a 48x32 image asked for at
          // 16 becomes 16x16.
          Image i = theImage.getScaledInstance(size, size, java.awt.Image.SCALE_SMOOTH);
          i.flush();
          theIcon = new ImageIcon(i);
          //store the new icon
          HashMap availableIcons = (HashMap) storedIcons.get(cmp);
          availableIcons.put(sizeKey, theIcon);
        }

        return theIcon;

      } else {
        //get the default icon
        MetaModel mm = cmp.getMetaModel();

        // With no metamodel, theIcon stays null and the generic icon at the end is used.
        if (mm != null) {
          if (mm.isOfType("com.elranex.component.Reference")) {

            ReferenceLocation refLoc = cmp.getReferenceLocation();

            if (refLoc != null) {
              // Each of the reference location types 2, 1 and 3 picks its own GIF pair; any other
              // type leaves theIcon null, so the metamodel icon is tried next.
              if (refLoc.getType() == 2) {

                // Sizes up to 16 get the 16 pixel GIF and anything larger the 32 pixel one,
                // unscaled; for example size 24 returns the 32 pixel image.
                if (size <= 16) {
                  theIcon = IconMgr.getIcon(CLASS, "com/elranex/sdk/resources/reference_in_16.gif");
                } else {
                  theIcon = IconMgr.getIcon(CLASS, "com/elranex/sdk/resources/reference_in_32.gif");
                }

              } else if (refLoc.getType() == 1) {

                if (size <= 16) {
                  theIcon = IconMgr.getIcon(CLASS, "com/elranex/sdk/resources/reference_lib_16.gif");
                } else {
                  theIcon = IconMgr.getIcon(CLASS, "com/elranex/sdk/resources/reference_lib_32.gif");
                }

              } else if (refLoc.getType() == 3) {

                if (size <= 16) {
                  theIcon = IconMgr.getIcon(CLASS, "com/elranex/sdk/resources/reference_p_16.gif");
                }
                else {
                  theIcon = IconMgr.getIcon(CLASS, "com/elranex/sdk/resources/reference_p_32.gif");
                }

              }
            }

          } else if (mm.isOfType("com.elranex.component.Task")) {
            // In design plan view a component that is a design plan qualifies, otherwise one that
            // is a design plan analysis; both then pick the off GIF for a single run plan and the
            // on GIF otherwise.
            if (designPlanView) {
              if (DtDesignPlan.isDesignPlan(cmp)) {
                if (DtDesignPlan.getDesignPlan(cmp).isSingleRun()) {
                  if (size <= 16) {
                    theIcon = IconMgr.getIcon(CLASS, "com/elranex/sdk/resources/taskPlan_off_16.gif");
                  } else {
                    theIcon = IconMgr.getIcon(CLASS, "com/elranex/sdk/resources/taskPlan_off_32.gif");
                  }
                } else {
                  if (size <= 16) {
                    theIcon = IconMgr.getIcon(CLASS, "com/elranex/sdk/resources/taskPlan_on_16.gif");
                  } else {
                    theIcon = IconMgr.getIcon(CLASS, "com/elranex/sdk/resources/taskPlan_on_32.gif");
                  }
                }
              }
            } else {
              if (DtDesignPlan.isDesignPlanAnalysis(cmp)) {
                if (DtDesignPlan.getDesignPlan(cmp).isSingleRun()) {
                  if (size <= 16) {
                    theIcon = IconMgr.getIcon(CLASS, "com/elranex/sdk/resources/taskPlan_off_16.gif");
                  } else {
                    theIcon = IconMgr.getIcon(CLASS, "com/elranex/sdk/resources/taskPlan_off_32.gif");
                  }
                } else {
                  if (size <= 16) {
                    theIcon = IconMgr.getIcon(CLASS, "com/elranex/sdk/resources/taskPlan_on_16.gif");
                  } else {
                    theIcon = IconMgr.getIcon(CLASS, "com/elranex/sdk/resources/taskPlan_on_32.gif");
                  }
                }
              }
            }

          }

          // Reached for non-Reference and non-Task types and for any case above that chose
          // nothing.
          if (theIcon == null) {
            //no icon chosen yet - fall back to the metamodel's icon
            try {
              // Errors while loading the icon are logged, not thrown
              theIcon = mm.getIcon(size);
            }
            catch (Exception err) {
              // Errors are logged at level 3 and theIcon stays null, so the generic icon below is
              // used.
              SysLog.log(3,
                      err,
                      new IString(CLASS, 94760, "Error loading component icon"));
            }
          }

        }
      }
    } //end if cmp != null

    //if the icon is still null, use the default FIPER icon and rescale to the proper size
    if (theIcon == null) {
      // Also reached when cmp is null; the generic icon is scaled to size x size.
      ImageIcon tempIcon = IconUtils.getFIPERIcon();
      theIcon = new ImageIcon(tempIcon.getImage().getScaledInstance(size, size, java.awt.Image.SCALE_SMOOTH));
    }

    return theIcon;
  }

  /**
   * Returns a grey copy only when the component has an isExecutable property whose value is false
   * and ii is not null; a missing property or a model or variable exception returns ii unchanged.
   */
  public static ImageIcon getDisabledIcon(DtComponent cmp, ImageIcon ii) {
    DtScalarVariable isExecutableProp = null;

    try {
      //the component may have no isExecutable property
      isExecutableProp = (DtScalarVariable) cmp.getProperty("isExecutable");

      //if the icon is not null and the component is not executable, use the disabled look!
      if (isExecutableProp != null && isExecutableProp.getValueObj().getAsBoolean() == false && ii != null) {
        ii = getDisabledIcon(ii);
      }
    } catch (DtModelException dme) {
    } catch (VariableException ve) {
    }

    return ii;
  }

  /**
   * Null stores an empty string, which getIcon treats as no custom icon.
   */
  public static void setIcon(DtComponent cmp, ImageIcon ii) throws DtModelException, IOException {
    if (ii == null) {
      String blank = new String("");
      cmp.setViewData("fiper", "icon", blank);
    } else {
      String encoded = IconUtils.encodeIconAsString(ii);
      cmp.setViewData("fiper", "icon", encoded);
      // Primes the image cache with the new image, so the next getIcon does not decode the string
      // it just encoded.
      storedImages.put(cmp, ii.getImage());
      // Clears the size caches of every component, not only cmp, so all scaled icons are rebuilt
      // on their next request.
      storedIcons.clear();//old icons are stale
    }
  }

  /**
   * Test window: Browse shows the chosen image on the left, writes it as a JPEG, round-trips both
   * the JPEG bytes and a serialized ImageIcon through Base64, and shows the deserialized icon on
   * the right.
   */
  public static void main(String[] args) {
    final JFrame frame = new JFrame();
    frame.setSize(400, 400);
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

    final ComponentIcon componentIcon = new ComponentIcon();

    JPanel panel = new JPanel(new GridBagLayout());

    final JLabel label = new JLabel();
    final JLabel label2 = new JLabel();
    final JButton button = new JButton("Browse");
    button.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent ev) {
        JFileChooser fc = new JFileChooser("C:\\home\\FIPER\\icons\\OPENi_Icons\\gifs");
        fc.showOpenDialog(frame);
        File f = fc.getSelectedFile();
        ImageIcon icon = componentIcon.openFile(f);
        label.setIcon(icon);

        try {
          // The JPEG encoder is given an indexed-colour copy of the loaded image.
          BufferedImage bi = image2BufferedImage(icon.getImage(), BufferedImage.TYPE_BYTE_INDEXED, Color.white);

          ByteArrayOutputStream jpegStream = new ByteArrayOutputStream();
          JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(jpegStream);
          encoder.encode(bi);
          byte[] jpegBuffer = jpegStream.toByteArray();
          FileOutputStream jpegFile = new FileOutputStream("c:\\temp\\test2.jpg");
          jpegFile.write(jpegBuffer);
          jpegFile.close();

          String encodeJpegImage = Base64.encode(jpegBuffer);

          ByteArrayOutputStream baos = new ByteArrayOutputStream();
          ObjectOutputStream oos = new ObjectOutputStream(baos);
          oos.writeObject(icon);
          byte[] buffer = baos.toByteArray();

          // Encodes and decodes in one step to check that the Base64 round trip keeps the
          // serialized bytes intact.
          byte[] decodedBuffer = Base64.decode(Base64.encode(buffer));

          ByteArrayInputStream bais = new ByteArrayInputStream(decodedBuffer);
          ObjectInputStream ois = new ObjectInputStream(bais);

          ImageIcon tempIcon = (ImageIcon) ois.readObject();

          byte[] jpegBytes = Base64.decode(encodeJpegImage);

          Image i = Toolkit.getDefaultToolkit().createImage(jpegBytes);

          // MediaTracker needs a component; waitForAll blocks until the decoded JPEG has loaded,
          // so its width and height are real values.
          MediaTracker mt = new MediaTracker(new Button());
          final int ID = 1000;
          mt.addImage(i, ID);
          mt.waitForAll();
          mt.removeImage(i);
          mt = null;
          // Width or height below 1 means the image could not be built from the JPEG bytes.
          if (i.getWidth(null) <= 0 || i.getHeight(null) <= 0) {
            throw new RuntimeException("Image not created correctly");
          }
          ImageIcon tempIcon2 = new ImageIcon(i);

          label2.setIcon(tempIcon);

        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    });

    // Left label in column 0, button in column 1, right label in column 2.
    panel.add(label, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
            new Insets(0, 0, 0, 0), 0, 0));
    panel.add(button, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
            new Insets(0, 0, 0, 0), 0, 0));
    panel.add(label2, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
            new Insets(0, 0, 0, 0), 0, 0));
    frame.getContentPane().add(panel);
    frame.show();
  }

  /**
   * Returns null when no file was chosen, for example when the dialog is cancelled.
   */
  private ImageIcon openFile(File f) {
    ImageIcon ii = null;
    if (f != null) {
      String filePath = f.getPath();
      ii = new ImageIcon(filePath);
    }
    return ii;
  }

  protected static BufferedImage image2BufferedImage(Image image, int imageType,
                                                     Color transparencyColor) {
    // The image must already be loaded, because width and height are read with no observer;
    // ImageIcon loads its image before returning, which main relies on.
    BufferedImage bImage = new BufferedImage(image.getWidth(null), image.getHeight(null), imageType);
    Graphics2D g2 = bImage.createGraphics();

    // A null transform draws the image unchanged at the origin of the new buffer.
    g2.drawImage(image, null, null);

    return bImage;
  }

  /**
   * GrayFilter gives the standard Swing disabled look.
   */
  private static ImageIcon getDisabledIcon(ImageIcon ii) {
    return new ImageIcon(GrayFilter.createDisabledImage(ii.getImage()));
  }

}
