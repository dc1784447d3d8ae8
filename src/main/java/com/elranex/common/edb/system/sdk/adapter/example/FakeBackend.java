/*
 * Serves canned metadata for an example adapter. A URL string picks one of four private strategies
 * that implement Backend, and each instance metadata method forwards to that strategy. The
 * strategies build new collection, list and matrix objects on every call and share only the string
 * constants below, so one call's result does not carry into the next. For the query methods the
 * order of calls matters: a first call with a null or empty collection returns a template (for
 * some strategies a single Project Type choice), the caller fills in values, and a second call
 * with that collection returns fields or rows keyed on the chosen value. Two static helpers print
 * a collection and fill one with random values by type code for testing.
 */
package com.elranex.common.edb.system.sdk.adapter.example;

import com.elranex.common.edb.sdk.EDBException;
import com.elranex.common.edb.sdk.ListMetaData;
import com.elranex.common.edb.sdk.MatrixMetaData;
import com.elranex.common.edb.sdk.MetaData;
import com.elranex.common.edb.sdk.MetaDataCollection;
import com.elranex.common.edb.sdk.MetaDataSource;
import com.elranex.common.edb.sdk.ScalarMetaData;
import com.elranex.common.edb.sdk.ScalarRangeMetaData;
import com.elranex.common.edb.system.sdk.ListMetaDataImpl;
import com.elranex.common.edb.system.sdk.MatrixMetaDataImpl;
import com.elranex.common.edb.system.sdk.MetaDataCollectionImpl;
import com.elranex.common.edb.system.sdk.ScalarMetaDataImpl;
import com.elranex.common.edb.system.sdk.ScalarRangeMetaDataImpl;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class FakeBackend
{
  /**
   * Name of the project-type entry. BackendTeamCenter and BackendVFS look it up with
   * metaDataList.get, so it must stay equal to the name given to the choice entry that they and
   * BackendFile.getCreateProjectRootMetaData build. If it differs, the second-stage query finds
   * nothing and returns an empty collection or null.
   */
  private static final String   PROJECT_TYPE = "Project Type";
  
  /**
   * The three analysis choices offered for Project Type. They are compared with case-sensitive
   * equals, so a value that differs only in letter case falls through to the edb and simple checks
   * and, failing those, yields no fields.
   */
  private static final String   STRUCTURAL_ANALYSIS = "Structural Analysis";
  private static final String   THERMAL_ANALYSIS = "Thermal Analysis";
  private static final String   STRESS_ANALYSIS = "Stress Analysis";
  
  /**
   * Query source codes for getMetaData(collection, int). Only BackendFile tells them apart,
   * building a project, folder or file template; any other int gives it an empty result. The
   * one-argument overloads default to METADATA_QUERY_SRC_PROJECT.
   */
  public static final int       METADATA_QUERY_SRC_PROJECT = 0;
  public static final int       METADATA_QUERY_SRC_FOLDER = 1;
  public static final int       METADATA_QUERY_SRC_FILE = 2;

  /**
   * Strategy chosen once by the constructor and never reassigned; every instance metadata call
   * goes through it.
   */
  private Backend backend;
  /**
   * The URL exactly as passed in; it is read to choose the strategy and returned by getURL.
   */
  private String url;

  /**
   * Chooses the strategy with case-sensitive indexOf tests on url, so url must not be null or
   * indexOf throws NullPointerException. The file test comes first, so a URL containing file
   * always gets a BackendFile, with subtype 2, 1 or 0 chosen by the same substrings that would
   * otherwise select BackendTeamCenter, BackendVFS or BackendAny. Example: a URL containing both
   * file and vfs gets BackendFile(1), while one with vfs but no file gets BackendVFS.
   */
  public FakeBackend(String url)
  {
    this.url = url;

    if (url.indexOf("file") >= 0) {
      if (url.indexOf("teamcenter") >= 0) {
        // The literals 2 and 1 here equal BackendFile.SUBTYPE_TEAMCENTER and SUBTYPE_VFS. Only the
        // VFS value changes what BackendFile returns, by adding the analysis summary matrix to
        // empty project queries.
        backend = new BackendFile(2);
      }
      else if (url.indexOf("vfs") >= 0) {
        backend = new BackendFile(1);
      }
      else {
        backend = new BackendFile(0);
      }
    }
    else if (url.indexOf("teamcenter") >= 0) {
      // Reached only when file is absent, so this strategy never builds file-style create
      // templates.
      backend = new BackendTeamCenter();
    }
    else if (url.indexOf("vfs") >= 0) {
      // Reached only when file and the BackendTeamCenter substring are both absent; the VFS
      // strategy still uses BackendFile internally for its create templates.
      backend = new BackendVFS();
    }
    else {
      // Fallback when none of the tested substrings is present, including an empty url.
      backend = new BackendAny();
    }
  }

  public String getURL()
  { return url; }

  /**
   * Returns the template a caller fills in before creating a project root. Only BackendFile, used
   * directly or through BackendVFS, puts anything in it; the other strategies return an empty
   * collection.
   */
  public MetaDataCollection getCreateProjectRootMetaData()
      throws EDBException {
    return backend.getCreateProjectRootMetaData();
  }
  
  /**
   * Returns the attribute template for a new project. With BackendFile, every scalar in it,
   * including those nested in lists, comes back marked required.
   */
  public MetaDataCollection getCreateProjectMetaData(MetaDataCollection collection)
  throws EDBException
  {
    return backend.getCreateProjectMetaData(collection);
  }

  /**
   * folderURN is forwarded unchanged. The template is built fresh on each call, so with
   * BackendFile its date defaults reflect the time of this call.
   */
  public MetaDataCollection getCreateFolderMetaData(MetaDataCollection collection, String folderURN)
      throws EDBException
  {
    return backend.getCreateFolderMetaData(collection, folderURN);
  }

  /**
   * Same pattern as the folder case. BackendFile builds the file template, and the other
   * strategies return an empty collection unless they delegate to BackendFile.
   */
  public MetaDataCollection getCreateFileMetaData(MetaDataCollection collection, String fileURN)
      throws EDBException
  {
    return backend.getCreateFileMetaData(collection, fileURN);
  }
  
  /**
   * Shorthand for the project query source; see the two-argument form for the exchange.
   */
  public MetaDataCollection getMetaData(MetaDataCollection collection)
      throws EDBException {
    return backend.getMetaData(collection, METADATA_QUERY_SRC_PROJECT);
  }

  /**
   * metaDataQuerySrc should be one of the METADATA_QUERY_SRC_ constants. With empty input,
   * BackendFile returns an empty collection for any other value.
   */
  public MetaDataCollection getMetaData(MetaDataCollection collection, int metaDataQuerySrc)
      throws EDBException {
    return backend.getMetaData(collection, metaDataQuerySrc);
  }

  /**
   * Returns a matrix of matching rows, or null when metaDataList is null or empty.
   * BackendTeamCenter and BackendVFS also return null when the Project Type entry is absent or its
   * value is not one of the three analysis names.
   */
  public MatrixMetaData getProjectMetaData(MetaDataCollection metaDataList)
      throws EDBException {
    return backend.getProjectMetaData(metaDataList);
  }

  /**
   * Contract for the four strategies; the outer class holds exactly one and forwards each metadata
   * call to it. Each implementation returns a newly built object that callers may fill in and pass
   * back.
   */
  private interface Backend
  {
    public MetaDataCollection getCreateProjectRootMetaData()
        throws EDBException;

    public MetaDataCollection getCreateProjectMetaData(MetaDataCollection metaDataList)
        throws EDBException;

    public MetaDataCollection getCreateFolderMetaData(MetaDataCollection metaDataList, String folderURN)
        throws EDBException;

    public MetaDataCollection getCreateFileMetaData(MetaDataCollection metaDataList, String fileURN)
        throws EDBException;

    public MetaDataCollection getMetaData(MetaDataCollection metaDataList)
        throws EDBException;
    
    public MetaDataCollection getMetaData(MetaDataCollection metaDataList, int metaDataQuerySrc)
        throws EDBException;
    
    public MatrixMetaData getProjectMetaData(MetaDataCollection metaDataList)
        throws EDBException;

  }

  /**
   * Strategy for URLs that match none of the tested substrings. Its create templates are empty,
   * and its queries return fixed sample data whose shape depends only on whether the input
   * collection is null or empty.
   */
  private class BackendAny implements Backend
  {
    BackendAny()
    {
      // Prints once per construction, and so once per FakeBackend built on this path.
      System.out.println("Creating FakeBackend of type ANY");
    }

    /**
     * An empty collection, so a caller following the create flow has nothing to fill in.
     */
    public MetaDataCollection getCreateProjectRootMetaData()
    {
      MetaDataCollection metaDataList = new MetaDataCollectionImpl();
      return metaDataList;
    }

    public MetaDataCollection getCreateProjectMetaData(MetaDataCollection metaDataList)
    {
      // Also empty; the same holds for the folder and file templates below.
      MetaDataCollection createProjectList = new MetaDataCollectionImpl();
      return createProjectList;
    }
    
    
    public MetaDataCollection getCreateFolderMetaData(MetaDataCollection metaDataList, String folderURN)
    {
      MetaDataCollection createProjectList = new MetaDataCollectionImpl();
      return createProjectList;
    }

    public MetaDataCollection getCreateFileMetaData(MetaDataCollection metaDataList, String fileURN)
    {
      MetaDataCollection createProjectList = new MetaDataCollectionImpl();
      return createProjectList;
    }

    /**
     * Defaults to the project source, like the outer one-argument overload.
     */
    public MetaDataCollection getMetaData(MetaDataCollection metaDataList)
    {
      return getMetaData(metaDataList, METADATA_QUERY_SRC_PROJECT);
    }
    
    /**
     * Null or empty input yields four top-level entries: an integer scalar, a real scalar, a
     * five-member list and a six-column matrix. Any non-empty input yields 27 scalars, nine each
     * for structural, thermal and stress, whatever the input holds.
     */
    public MetaDataCollection getMetaData(MetaDataCollection metaDataList, int metaDataQuerySrc)
    {
      MetaDataCollection resultList = new MetaDataCollectionImpl();
      if (metaDataList == null || metaDataList.size() == 0) {
        // Type codes follow the ones testAssignRandomChoices fills: 1 string, 2 integer, 3 real, 4
        // date, 5 boolean.
        ScalarMetaDataImpl testInteger = new ScalarMetaDataImpl("Test Integer", 2, "", true);
        ScalarMetaDataImpl testReal = new ScalarMetaDataImpl("Test Real", 3, "", true);

        resultList.add(testInteger);
        resultList.add(testReal);

        // The list carries one member of each of the five scalar type codes, ordered real, string,
        // integer, date, boolean.
        ListMetaData testList = new ListMetaDataImpl("Test List");
        testList.add(new ScalarMetaDataImpl("List Member Real", 3, "", true));
        testList.add(new ScalarMetaDataImpl("List Member String", 1, "", true));        
        testList.add(new ScalarMetaDataImpl("List Member Integer", 2, "", true));
        testList.add(new ScalarMetaDataImpl("List Member Date", 4, "", true));
        testList.add(new ScalarMetaDataImpl("List Member Boolean", 5, "", true));

        // TEST MATRIX
        String[] colName = new String[] { "Col 1", "Col 2", "Col 3", "Col 4",
            "Col 5", "Col 6" };
        // colType[i] types the column named colName[i], so both arrays must keep the same length.
        // Here Col 1 is string, Col 2 integer, Col 3 real, Col 4 date, Col 5 string and Col 6
        // boolean.
        int[] colType = new int[] {  1, 2,
            3, 4, 1, 5 };

        MatrixMetaData testMatrix = new MatrixMetaDataImpl("Test Matrix", colName, colType);
        // Each row holds one string per column, in column order, written to parse as that column's
        // type. In this row, 1 sits under the integer column, 2.3 under the real one and true
        // under the boolean one.
        testMatrix.add(new String[] { "HI", "1","2.3", "January 7, 2007", "THERE","true" });
        testMatrix.add(new String[] { "JI", "2","3.4", "January 8, 2007", "WHERE","false" });
        testMatrix.add(new String[] { "KI", "3","4.5", "January 9, 2007", "CARE","true" });
        testMatrix.add(new String[] { "LI", "4","5.6", "January 1, 2007", "DARE","false" });
        testMatrix.add(new String[] { "MI", "5","6.7", "January 2, 2007", "SCARE","true" });

        // The list and matrix are appended after the two scalars, so callers iterating the result
        // see the scalars first.
        resultList.add(testList);
        resultList.add(testMatrix);
      }
      else {
        // Uses the three-argument constructor rather than the four-argument one above. Each group
        // repeats the same nine type codes with a different name prefix.
        resultList.add(new ScalarMetaDataImpl("Structural 1 Real", 3,""));
        resultList.add(new ScalarMetaDataImpl("Structural 2 Boolean", 5,""));
        resultList.add(new ScalarMetaDataImpl("Structural 3 Real", 3,""));
        resultList.add(new ScalarMetaDataImpl("Structural 4 Real", 3,""));
        resultList.add(new ScalarMetaDataImpl("Structural 5 Real", 3,""));
        resultList.add(new ScalarMetaDataImpl("Structural 1 Integer", 2,""));
        resultList.add(new ScalarMetaDataImpl("Structural 2 Integer", 2,""));
        resultList.add(new ScalarMetaDataImpl("Structural 3 Boolean", 5,""));
        resultList.add(new ScalarMetaDataImpl("Structural 4 Integer", 2,""));

        resultList.add(new ScalarMetaDataImpl("Thermal 1 Real", 3,""));
        resultList.add(new ScalarMetaDataImpl("Thermal 2 Boolean", 5,""));
        resultList.add(new ScalarMetaDataImpl("Thermal 3 Real", 3,""));
        resultList.add(new ScalarMetaDataImpl("Thermal 4 Real", 3,""));
        resultList.add(new ScalarMetaDataImpl("Thermal 5 Real", 3,""));
        resultList.add(new ScalarMetaDataImpl("Thermal 1 Integer", 2,""));
        resultList.add(new ScalarMetaDataImpl("Thermal 2 Integer", 2,""));
        resultList.add(new ScalarMetaDataImpl("Thermal 3 Boolean", 5,""));
        resultList.add(new ScalarMetaDataImpl("Thermal 4 Integer", 2,""));

        resultList.add(new ScalarMetaDataImpl("Stress 1 Real", 3,""));
        resultList.add(new ScalarMetaDataImpl("Stress 2 Boolean", 5,""));
        resultList.add(new ScalarMetaDataImpl("Stress 3 Real", 3,""));
        resultList.add(new ScalarMetaDataImpl("Stress 4 Real", 3,""));
        resultList.add(new ScalarMetaDataImpl("Stress 5 Real", 3,""));
        resultList.add(new ScalarMetaDataImpl("Stress 1 Integer", 2,""));
        resultList.add(new ScalarMetaDataImpl("Stress 2 Integer", 2,""));
        resultList.add(new ScalarMetaDataImpl("Stress 3 Boolean", 5,""));
        resultList.add(new ScalarMetaDataImpl("Stress 4 Integer", 2,""));
      }

      return resultList;
    }
    
    /**
     * Looks only at whether the input is empty. Any non-empty collection gets the same matrix of
     * 13 rows and 8 columns, while null or empty input returns null after a console message.
     */
    public MatrixMetaData getProjectMetaData(MetaDataCollection metaDataList)
    {
      MatrixMetaDataImpl matchingProjectList = null;
      if (metaDataList == null || metaDataList.size() == 0) {
        System.out.println("Empty or Null metaDataList passed to getProjectMetaData() " + this.getClass().getName());
      }
      else {
        String[] colName = new String[] { "Name", "Owner", "Status", "Approver",
            "Approval Mode", "Revision #", "Designer", "Issue Date" };
        // Seven string columns, plus a date column for Issue Date. No primary-key column is set
        // here, unlike the BackendFile and BackendVFS versions.
        int[] colType = new int[] { 1, 1,
            1, 1, 1,
            1, 1, 4 };

        matchingProjectList = new MatrixMetaDataImpl("Matching Projects", colName,
            colType);

        // Rows follow colName order; Revision # is held as text because its column type is 1.
        matchingProjectList.add(new String[] { "InternalLoad#", "Anna", "Approved",
            "Tanaka", "Signed", "1", "Artist", "Jan 1, 2007" });
        matchingProjectList.add(new String[] { "External Other", "Anna", "Pending",
            "Blake", "Verbal", "4", "Yuri", "Jan 1, 2007" });

        matchingProjectList.add(new String[] { "TransPacific", "Susu", "Cancelled",
            "Lee", "Fax", "7", "Disney", "Jan 1, 2007" });
        matchingProjectList.add(new String[] { "TransAtlantic", "Susu", "Waiting",
            "Fujitsu", "Presidential", "9", "Pictar", "Jan 1, 2007" });

        matchingProjectList.add(new String[] { "Peruvian", "Lisa", "Rejected", "Inca",
            "Phone", "15", "Rockwell", "Jan 1, 2007" });
        matchingProjectList.add(new String[] { "Brazillian", "Lisa", "Rejected", "Inca",
            "Phone", "15", "Rockwell", "Jan 1, 2007" });

        matchingProjectList.add(new String[] { "Mexican", "Mary", "Rejected", "Inca",
            "Phone", "15", "Rockwell", "Jan 1, 2007" });
        matchingProjectList.add(new String[] { "Austrialian", "Mary", "Rejected", "Inca",
            "Phone", "15", "Rockwell", "Jan 1, 2007" });

        matchingProjectList.add(new String[] { "German", "Dori", "Rejected", "Inca",
            "Phone", "15", "Rockwell", "Jan 1, 2007" });
        matchingProjectList.add(new String[] { "French", "Dori", "Rejected", "Inca",
            "Phone", "15", "Rockwell", "Jan 1, 2007" });

        matchingProjectList.add(new String[] { "Japanese", "Lena", "Rejected", "Inca",
            "Phone", "15", "Rockwell", "Jan 1, 2007" });
        matchingProjectList.add(new String[] { "Korean", "Lena", "Rejected", "Inca",
            "Phone", "15", "Rockwell", "Jan 1, 2007" });
        matchingProjectList.add(new String[] { "Russian", "Lena", "Rejected", "Inca",
            "Phone", "15", "Rockwell", "Jan 1, 2007" });

      }
      return matchingProjectList;
    }
    
  }

  
  /**
   * Strategy for URLs that contain the substring selecting this class and no file. Its create
   * templates are empty, and its queries run the two-stage Project Type exchange.
   */
  private class BackendTeamCenter implements Backend
  {
    BackendTeamCenter()
    {
      System.out.println("Creating FakeBackend of type TEAMCENTER");
    }

    /**
     * Empty, as are the other three create templates of this class.
     */
    public MetaDataCollection getCreateProjectRootMetaData()
    {
      MetaDataCollection metaDataList = new MetaDataCollectionImpl();
      return metaDataList;
    }
    
    public MetaDataCollection getCreateProjectMetaData(MetaDataCollection metaDataList)
    {
      MetaDataCollection createProjectList = new MetaDataCollectionImpl();
      return createProjectList;
    }

    public MetaDataCollection getCreateFolderMetaData(MetaDataCollection metaDataList, String folderURN)
    {
      MetaDataCollection createProjectList = new MetaDataCollectionImpl();
      return createProjectList;
    }

    public MetaDataCollection getCreateFileMetaData(MetaDataCollection metaDataList, String fileURN)
    {
      MetaDataCollection createProjectList = new MetaDataCollectionImpl();
      return createProjectList;
    }


    public MetaDataCollection getMetaData(MetaDataCollection metaDataList)
    throws EDBException
    {
      return getMetaData(metaDataList, METADATA_QUERY_SRC_PROJECT);
    }
    
     
    public MetaDataCollection getMetaData(MetaDataCollection metaDataList, int metaDataQuerySrc)
        throws EDBException 
    {
      MetaDataCollection resultList = new MetaDataCollectionImpl();
      // Stage one: with no input, return only the Project Type entry offering the three analysis
      // names, for the caller to set and send back.
      if (metaDataList == null || metaDataList.size() == 0) {
        ArrayList choiceList = new ArrayList();
        choiceList.add(STRUCTURAL_ANALYSIS);
        choiceList.add(THERMAL_ANALYSIS);
        choiceList.add(STRESS_ANALYSIS);

        ScalarMetaDataImpl typeList = new ScalarMetaDataImpl(PROJECT_TYPE,
            1, "", choiceList, true);
        resultList.add(typeList);
      }
      else {
        // Stage two: find the caller's Project Type entry by name; if it is missing, the result
        // stays empty. The cast throws ClassCastException if that entry is not a ScalarMetaData,
        // and a null from getValue makes the equals call below throw NullPointerException.
        MetaData md = metaDataList.get(PROJECT_TYPE);
        if (md != null) 
        {
          ScalarMetaData projectType = (ScalarMetaData) md;
          String projectTypeName = projectType.getValue();
          // The three analysis names match case-sensitively and all give the same six Folder
          // fields; edb and simple match ignoring case. Example: Thermal Analysis yields Drawing
          // ID through Effectivity, SIMPLE yields the single Simple Integer field, and any other
          // value yields an empty collection.
          if (projectTypeName.equals(STRUCTURAL_ANALYSIS) || 
              projectTypeName.equals(THERMAL_ANALYSIS) ||
              projectTypeName.equals(STRESS_ANALYSIS))
          {
            String group = "Folder";
            resultList.add(new ScalarMetaDataImpl("Drawing ID", group, 1,"",true));
            resultList.add(new ScalarMetaDataImpl("Drawing Name", group, 1,"",true));           
            resultList.add(new ScalarMetaDataImpl("Drawing Number", group, 2,"",true));
            resultList.add(new ScalarMetaDataImpl("Drawing RevisionNumber", group, 1,"",true));
            // A range entry of type 13, the date-range code in testAssignRandomChoices, taking two
            // value arguments where the scalars take one.
            resultList.add(new ScalarRangeMetaDataImpl("Drawing IssueDate", group, 13, "","",true));
            resultList.add(new ScalarMetaDataImpl("Effectivity", group, 2,"",true));

          }
          else if (projectTypeName.equalsIgnoreCase("edb"))
          {
            // Entries built without a group argument use the shorter constructor. Stress 3 and 4
            // Real share Group 1, and Stress 2 Integer and Stress 3 Boolean share Group 2.
            resultList.add(new ScalarMetaDataImpl("Stress 1 Real", 3,"",true));
            resultList.add(new ScalarMetaDataImpl("Stress 2 Boolean", 5,"",true));
            resultList.add(new ScalarMetaDataImpl("Stress 3 Real","Group 1", 3,"",true));
            resultList.add(new ScalarMetaDataImpl("Stress 4 Real","Group 1", 3,"",true));
            resultList.add(new ScalarMetaDataImpl("Stress 5 Real", 3,"",true));
            resultList.add(new ScalarMetaDataImpl("Stress 1 Integer", 2,"",true));
            resultList.add(new ScalarMetaDataImpl("Stress 2 Integer", "Group 2", 2,"",true));
            resultList.add(new ScalarMetaDataImpl("Stress 3 Boolean", "Group 2", 5,"",true));
            resultList.add(new ScalarMetaDataImpl("Stress 4 Integer", 2,"",true));
          }
          else if (projectTypeName.equalsIgnoreCase("simple"))
          {
            resultList.add(new ScalarMetaDataImpl("Simple Integer", 2,"",true));
          }
        }

      }
      return resultList;
    }

    /**
     * Same lookup as getMetaData, but only the three analysis names produce a matrix. For edb and
     * simple the result stays null, just as it does for an unknown value.
     */
    public MatrixMetaData getProjectMetaData(MetaDataCollection metaDataList)
    {
      MatrixMetaDataImpl matchingProjectList = null;
      if (metaDataList == null || metaDataList.size() == 0) {
        System.out.println("Empty or Null metaDataList passed to getProjectMetaData() " + this.getClass().getName());
      }
      else 
      {
        MetaData md = metaDataList.get(PROJECT_TYPE);
        if (md != null) 
        {
          ScalarMetaData projectType = (ScalarMetaData) md;
          String projectTypeName = projectType.getValue();

          if (projectTypeName.equals(STRUCTURAL_ANALYSIS) || 
              projectTypeName.equals(THERMAL_ANALYSIS) ||
              projectTypeName.equals(STRESS_ANALYSIS))
          {
            String[] colName = new String[] { "Drawing #", "Name", "Revision", "Designer", "Issue Date","Effectivity" };
            int[] colType = new int[] { 1, 1,
                1, 1,
                4, 1 };

            matchingProjectList = new MatrixMetaDataImpl("Matching Parts", colName,
                colType);
            // Column 0, Drawing #, is flagged as the primary key, and the six rows below keep
            // distinct values in it.
            matchingProjectList.setColumnPrimaryKey(0,true);
            matchingProjectList.add(new String[] { "12457", "Anna", "1.3", "Tanaka", "Jan 1, 2007", "1" });
            matchingProjectList.add(new String[] { "21459", "Anna", "1.2", "Blake", "Jan 2, 2007", "1" });

            matchingProjectList.add(new String[] { "21457", "Susu", "2.3", "Lee", "Jan 3, 2007", "1" });
            matchingProjectList.add(new String[] { "12574", "Susu", "4.1", "Fujitsu", "Jan 4, 2007", "1" });

            matchingProjectList.add(new String[] { "14521", "Lisa", "1.0", "Inca", "Jan 5, 2007", "1" });
            matchingProjectList.add(new String[] { "14257", "Lisa", "1.1", "Inca", "Jan 6, 2007", "1" });
          }
          else if (projectTypeName.equalsIgnoreCase("edb"))
          {
          }
          else if (projectTypeName.equalsIgnoreCase("simple"))
          {
          }
        }
      }
      return matchingProjectList;
    }

  }

  /**
   * Strategy for URLs with vfs and no file. Its create templates come from an embedded BackendFile
   * with SUBTYPE_VFS, while its queries use their own two-stage Project Type logic.
   */
  private class BackendVFS implements Backend
  {
    /**
     * Built in the constructor and called only by the four create methods below.
     */
    Backend fileBackEnd;

    BackendVFS()
    {
      fileBackEnd = new BackendFile(BackendFile.SUBTYPE_VFS);
    }

    /**
     * Delegates, so the root template holds BackendFile's required Project Type choice.
     */
    public MetaDataCollection getCreateProjectRootMetaData()
        throws EDBException {
      return fileBackEnd.getCreateProjectRootMetaData();
    }

    
    /**
     * Delegates; BackendFile forces every scalar in the returned template to required.
     */
    public MetaDataCollection getCreateProjectMetaData(MetaDataCollection metaDataList)
    throws EDBException
    {
      return fileBackEnd.getCreateProjectMetaData(metaDataList);
    }

    public MetaDataCollection getCreateFolderMetaData(MetaDataCollection metaDataList,
        String folderURN)
        throws EDBException 
    {
      return fileBackEnd.getCreateFolderMetaData(metaDataList,folderURN);
    }

    public MetaDataCollection getCreateFileMetaData(MetaDataCollection metaDataList,
        String fileURN)
        throws EDBException 
    {
      return fileBackEnd.getCreateFileMetaData(metaDataList,fileURN);
    }


    public MetaDataCollection getMetaData(MetaDataCollection metaDataList)
        throws EDBException 
    {
      return getMetaData(metaDataList,METADATA_QUERY_SRC_PROJECT);
    }
    
    public MetaDataCollection getMetaData(MetaDataCollection metaDataList, int metaDataQuerySrc)
        throws EDBException 
    {
      MetaDataCollection resultList = new MetaDataCollectionImpl();
      // Stage one matches BackendTeamCenter: a lone Project Type choice entry.
      if (metaDataList == null || metaDataList.size() == 0) {
        ArrayList choiceList = new ArrayList();
        choiceList.add(STRUCTURAL_ANALYSIS);
        choiceList.add(THERMAL_ANALYSIS);
        choiceList.add(STRESS_ANALYSIS);

        ScalarMetaDataImpl typeList = new ScalarMetaDataImpl(PROJECT_TYPE,
            1, "", choiceList, true);
        resultList.add(typeList);
      }
      else {
        MetaData md = metaDataList.get(PROJECT_TYPE);
        if (md != null) 
        {
          ScalarMetaData projectType = (ScalarMetaData) md;
          String projectTypeName = projectType.getValue();
          // For the analysis names the result has twelve fields: six in the Administrator group,
          // then six in the Folder group. The Folder six are the same fields that
          // BackendTeamCenter returns.
          if (projectTypeName.equals(STRUCTURAL_ANALYSIS) || 
              projectTypeName.equals(THERMAL_ANALYSIS) ||
              projectTypeName.equals(STRESS_ANALYSIS))
          {
            String group = "Administrator";
            resultList.add(new ScalarMetaDataImpl("Project Name", group, 1,"",true));
            resultList.add(new ScalarMetaDataImpl("Project Owner", group, 1,"",true));
            resultList.add(new ScalarMetaDataImpl("Project Status", group, 1,"",true));
            resultList.add(new ScalarMetaDataImpl("Project Approver", group, 1,"",true));
            resultList.add(new ScalarRangeMetaDataImpl("Project Date", group, 13,"","",true));
            resultList.add(new ScalarMetaDataImpl("Project Directory", group, 1,"",true));           
            
            group = "Folder";
            resultList.add(new ScalarMetaDataImpl("Drawing ID", group, 1,"",true));
            resultList.add(new ScalarMetaDataImpl("Drawing Name", group, 1,"",true));           
            resultList.add(new ScalarMetaDataImpl("Drawing Number", group, 2,"",true));
            resultList.add(new ScalarMetaDataImpl("Drawing RevisionNumber", group, 1,"",true));
            resultList.add(new ScalarRangeMetaDataImpl("Drawing IssueDate", group, 13, "","",true));
            resultList.add(new ScalarMetaDataImpl("Effectivity", group, 2,"",true));
          }
          else if (projectTypeName.equalsIgnoreCase("edb"))
          {
            // The same nine edb fields and groups as BackendTeamCenter.
            resultList.add(new ScalarMetaDataImpl("Stress 1 Real", 3,"",true));
            resultList.add(new ScalarMetaDataImpl("Stress 2 Boolean", 5,"",true));
            resultList.add(new ScalarMetaDataImpl("Stress 3 Real","Group 1", 3,"",true));
            resultList.add(new ScalarMetaDataImpl("Stress 4 Real","Group 1", 3,"",true));
            resultList.add(new ScalarMetaDataImpl("Stress 5 Real", 3,"",true));
            resultList.add(new ScalarMetaDataImpl("Stress 1 Integer", 2,"",true));
            resultList.add(new ScalarMetaDataImpl("Stress 2 Integer", "Group 2", 2,"",true));
            resultList.add(new ScalarMetaDataImpl("Stress 3 Boolean", "Group 2", 5,"",true));
            resultList.add(new ScalarMetaDataImpl("Stress 4 Integer", 2,"",true));
          }
          else if (projectTypeName.equalsIgnoreCase("simple"))
          {
            resultList.add(new ScalarMetaDataImpl("Simple Integer", 2,"",true));
          }
        }

      }
      return resultList;
    }

    /**
     * Same Project Type gating as BackendTeamCenter. A match returns the 13-row project matrix
     * with column 0, Name, as primary key, while edb, simple and unknown values return null.
     */
    public MatrixMetaData getProjectMetaData(MetaDataCollection metaDataList)
    {
      MatrixMetaDataImpl matchingProjectList = null;
      if (metaDataList == null || metaDataList.size() == 0) {
        System.out.println("Empty or Null metaDataList passed to getProjectMetaData() " + this.getClass().getName());
      }
      else 
      {
        MetaData md = metaDataList.get(PROJECT_TYPE);
        if (md != null) 
        {
          ScalarMetaData projectType = (ScalarMetaData) md;
          String projectTypeName = projectType.getValue();

          if (projectTypeName.equals(STRUCTURAL_ANALYSIS) || 
              projectTypeName.equals(THERMAL_ANALYSIS) ||
              projectTypeName.equals(STRESS_ANALYSIS))
          {
            String[] colName = new String[] { "Name", "Owner", "Status", "Approver",
                "Approval Mode", "Revision #", "Designer", "Issue Date" };
            int[] colType = new int[] { 1, 1,
                1, 1, 1,
                1, 1, 4 };

            matchingProjectList = new MatrixMetaDataImpl("Matching Projects", colName,
                colType);
            matchingProjectList.setColumnPrimaryKey(0,true);
            matchingProjectList.add(new String[] { "InternalLoad#", "Anna", "Approved",
                "Tanaka", "Signed", "1", "Artist", "Jan 1, 2007" });
            matchingProjectList.add(new String[] { "External Other", "Anna", "Pending",
                "Blake", "Verbal", "4", "Yuri", "Jan 1, 2007" });

            matchingProjectList.add(new String[] { "TransPacific", "Susu", "Cancelled",
                "Lee", "Fax", "7", "Disney", "Jan 1, 2007" });
            matchingProjectList.add(new String[] { "TransAtlantic", "Susu", "Waiting",
                "Fujitsu", "Presidential", "9", "Pictar", "Jan 1, 2007" });

            matchingProjectList.add(new String[] { "Peruvian", "Lisa", "Rejected", "Inca",
                "Phone", "15", "Rockwell", "Jan 1, 2007" });
            matchingProjectList.add(new String[] { "Brazillian", "Lisa", "Rejected", "Inca",
                "Phone", "15", "Rockwell", "Jan 1, 2007" });

            matchingProjectList.add(new String[] { "Mexican", "Mary", "Rejected", "Inca",
                "Phone", "15", "Rockwell", "Jan 1, 2007" });
            matchingProjectList.add(new String[] { "Austrialian", "Mary", "Rejected", "Inca",
                "Phone", "15", "Rockwell", "Jan 1, 2007" });

            matchingProjectList.add(new String[] { "German", "Dori", "Rejected", "Inca",
                "Phone", "15", "Rockwell", "Jan 1, 2007" });
            matchingProjectList.add(new String[] { "French", "Dori", "Rejected", "Inca",
                "Phone", "15", "Rockwell", "Jan 1, 2007" });

            matchingProjectList.add(new String[] { "Japanese", "Lena", "Rejected", "Inca",
                "Phone", "15", "Rockwell", "Jan 1, 2007" });
            matchingProjectList.add(new String[] { "Korean", "Lena", "Rejected", "Inca",
                "Phone", "15", "Rockwell", "Jan 1, 2007" });
            matchingProjectList.add(new String[] { "Russian", "Lena", "Rejected", "Inca",
                "Phone", "15", "Rockwell", "Jan 1, 2007" });
          }
          else if (projectTypeName.equalsIgnoreCase("edb"))
          {
          }
          else if (projectTypeName.equalsIgnoreCase("simple"))
          {
          }
        }
      }
      return matchingProjectList;
    }

  }
  
  /**
   * Strategy that builds full create templates and source-specific query templates; the outer
   * constructor uses it directly for file URLs, and BackendVFS wraps it. Its getMetaData acts only
   * on null or empty input and returns an empty collection for anything else.
   */
  private class BackendFile implements Backend
  {
    /**
     * Subtype codes; the outer constructor passes the matching literals 0, 1 and 2.
     */
    public static final int SUBTYPE_ANY = 0;
    public static final int SUBTYPE_VFS = 1;
    public static final int SUBTYPE_TEAMCENTER = 2;

    /**
     * Read only by getMetaData, where SUBTYPE_VFS adds the analysis summary matrix to the project
     * template.
     */
    private int subType = SUBTYPE_ANY;

    /**
     * Defaults to SUBTYPE_ANY.
     */
    BackendFile()
    {
      this(SUBTYPE_ANY);
    }

    BackendFile(int subType)
    {
      this.subType = subType;
    }

    /**
     * A single Project Type entry offering the three analysis names, with a -default- value that
     * is not among them. setRequired is applied here directly because this method does not call
     * forceSetRequired.
     */
    public MetaDataCollection getCreateProjectRootMetaData()
    {
      MetaDataCollection metaDataList = new MetaDataCollectionImpl();

      ArrayList choiceList = new ArrayList();
      choiceList.add(STRUCTURAL_ANALYSIS);
      choiceList.add(THERMAL_ANALYSIS);
      choiceList.add(STRESS_ANALYSIS);
      ScalarMetaDataImpl projectType = new ScalarMetaDataImpl(PROJECT_TYPE,
        1, "-default-",choiceList, true);
      
      projectType.setRequired(true);
      metaDataList.add(projectType);
      
      return metaDataList;
    }
    
    
    /**
     * Builds the project template in a fixed order: twelve scalar fields, a project attributes
     * list, a user-defined list and a permissions list. Only then does it force every scalar to
     * required. Date fields use type 4, and Update Date defaults to Date.toString() at the time of
     * the call, so two calls can differ.
     */
    public MetaDataCollection getCreateProjectMetaData(MetaDataCollection metaDataList)
    {
      MetaDataCollection createProjectList = new MetaDataCollectionImpl();
      String group = "Administrator";
      createProjectList.add(new ScalarMetaDataImpl("Project Name", group, 1,"-default-",true));
      createProjectList.add(new ScalarMetaDataImpl("Project Owner", group, 1,"-default-",true));
      createProjectList.add(new ScalarMetaDataImpl("Project Status", group, 1,"-default-",true));
      createProjectList.add(new ScalarMetaDataImpl("Project Approver", group, 1,"-default-",true));
      createProjectList.add(new ScalarMetaDataImpl("Project Date", group, 4,"-default-",true));
      createProjectList.add(new ScalarMetaDataImpl("Project Directory", group, 1,"-default-",true));           
      group = "Folder";
      createProjectList.add(new ScalarMetaDataImpl("Drawing ID", group, 1,"-default-",true));
      createProjectList.add(new ScalarMetaDataImpl("Drawing Name", group, 1,"-default-",true));           
      createProjectList.add(new ScalarMetaDataImpl("Drawing Number", group, 2,"-default-",true));
      createProjectList.add(new ScalarMetaDataImpl("Drawing RevisionNumber", group, 1,"-default-",true));
      createProjectList.add(new ScalarMetaDataImpl("Drawing IssueDate", group, 4,"-default-",true));           
      createProjectList.add(new ScalarMetaDataImpl("Effectivity", group, 2,"-default-",true));

      
      // Two-argument list constructor: the list name, then a group. Its members get listGroup,
      // which here equals that group string.
      ListMetaData list = new ListMetaDataImpl("Project Attributes List", "Project Attributes");
      String listGroup = "Project Attributes";

      list.add(new ScalarMetaDataImpl("Folder Name", listGroup, 1,
          "-default-",true));
      
      // Folder Owner asks for four display lines, the only multi-line field in this list.
      ScalarMetaDataImpl dug =new ScalarMetaDataImpl("Folder Owner", listGroup, 1,"-default-",true);

      dug.setNumDisplayLines(4);
      list.add(dug);
      list.add(new ScalarMetaDataImpl("Update Date", listGroup, 4,
          (new Date()).toString(),true));
      createProjectList.add(list);

      ListMetaData udaList = new ListMetaDataImpl("User Defined Attributes List",
          "User Defined Attributes");
      listGroup = "User Defined Project Attributes";

      udaList.add(new ScalarMetaDataImpl("Folder Attribute01", listGroup,
          1, "-default-",true));
      udaList.add(new ScalarMetaDataImpl("Folder Attribute02", listGroup,
          1, "-default-",true));
      udaList.add(new ScalarMetaDataImpl("Folder Attribute03", listGroup,
          1, "-default-",true));
      // Copies the six symbols into an ArrayList for the choice constructor; the default @ is the
      // third of them.
      ArrayList symbolList = new ArrayList();
      String[] symbol = new String[] { "$", "#", "@", "^", "&", "*" };
      for (int i = 0; i < symbol.length; ++i) {
        symbolList.add(symbol[i]);
      }

      udaList.add(new ScalarMetaDataImpl("Folder Attribute04", listGroup,
          1, "@", symbolList,true));
      createProjectList.add(udaList);

      group = "Project Permissions";
      // Appended before forceSetRequired runs, so the permission entries, built with false as
      // their last argument, are walked by it too.
      addPermissions(createProjectList, group, true);
    
      forceSetRequired(createProjectList);
      
      return createProjectList;
    }

    /**
     * Walks the collection depth-first: it calls setRequired(true) on scalar and scalar-range
     * entries and recurses into each list's members, leaving matrices and other kinds unchanged.
     * It changes entries in place and returns nothing, so it must run after every entry has been
     * added.
     */
    private void forceSetRequired(MetaDataCollection collection)
    {
      Iterator iter = collection.iterator();
      MetaData md;
      while(iter.hasNext())
      {
        md = (MetaData) iter.next();
        // ScalarMetaData is tested first, so an object that is both kinds takes this branch;
        // either way it ends up with setRequired(true).
        if (md instanceof ScalarMetaData)
        {
          ((ScalarMetaData)md).setRequired(true);
        }
        else if (md instanceof ScalarRangeMetaData)
        {
          ((ScalarRangeMetaData)md).setRequired(true);
        }
        else if (md instanceof ListMetaData)
        {
          // Recursion follows nested lists to any depth through getList.
          forceSetRequired(((ListMetaData)md).getList());
        }
      }
    }
    
    /**
     * Folder template: a three-field attributes list, a three-field user-defined list whose last
     * entry is a date defaulting to the call time, then permissions. Every scalar in it ends up
     * forced to required.
     */
    public MetaDataCollection getCreateFolderMetaData(MetaDataCollection metaDataList, String folderURN)
    {
      MetaDataCollection createProjectList = new MetaDataCollectionImpl();

      String group = "Folder Attributes";

      ListMetaData list = new ListMetaDataImpl("Folder Attributes", group);
      String listGroup = "Folder Attributes";

      list.add(new ScalarMetaDataImpl("Folder Name", listGroup, 1,
      "-default-",true));

      ScalarMetaDataImpl dug =new ScalarMetaDataImpl("Folder Owner", listGroup, 1, "-default-",true);
      dug.setNumDisplayLines(4);
      list.add(dug);
      list.add(new ScalarMetaDataImpl("Update Date", listGroup, 4,
          (new Date()).toString(),true));
      createProjectList.add(list);
    
      group = "User Defined Attributes";

      ListMetaData udaList = new ListMetaDataImpl("User Defined Attributes", group);
      listGroup = "User Defined Attributes";

      udaList.add(new ScalarMetaDataImpl("Folder Attribute 01", listGroup, 1, "-default-",true));
      udaList.add(new ScalarMetaDataImpl("Folder Attribute 02", listGroup, 1, "-default-",true));
      udaList.add(new ScalarMetaDataImpl("Update Attribute 03", listGroup, 4, (new Date()).toString(),true));

      createProjectList.add(udaList);
    
      group = "Folder Permissions";
      addPermissions(createProjectList, group, true);
    
      forceSetRequired(createProjectList);
      
      return createProjectList;
    
    }

    /**
     * File template: a five-entry attributes list, then a twelve-entry user-defined list in which
     * Altitude is type 3 and the rest are type 1, then permissions. Every scalar in it ends up
     * forced to required.
     */
    public MetaDataCollection getCreateFileMetaData(MetaDataCollection metaDataList, String fileURN)
    {
      MetaDataCollection createProjectList = new MetaDataCollectionImpl();

      String group = "File Attributes";

      ListMetaData list = new ListMetaDataImpl("File Attributes", group);
      String listGroup = "File Attributes";

      list.add(new ScalarMetaDataImpl("File Name", listGroup, 1, "-default-",true));
      list.add(new ScalarMetaDataImpl("File Owner", listGroup, 1, "-default-",true));
      ScalarMetaDataImpl dug =new ScalarMetaDataImpl("File Owner", listGroup, 1, "-default-",true);
      dug.setNumDisplayLines(4);
      list.add(dug);
      list.add(new ScalarMetaDataImpl("File Type", listGroup, 1, "-default-",true));
      list.add(new ScalarMetaDataImpl("Issue Date", listGroup, 4, (new Date()).toString(),true));
      createProjectList.add(list);
    
      group = "User Defined File Attributes";

      ListMetaData udaList = new ListMetaDataImpl("User Defined File Attributes", group);
      listGroup = "User Defined File Attributes";

      udaList.add(new ScalarMetaDataImpl("Config", listGroup, 1, "-default-",true));
      udaList.add(new ScalarMetaDataImpl("CG", listGroup, 1, "-default-",true));
      udaList.add(new ScalarMetaDataImpl("AS_Ini", listGroup, 1, "-default-",true));
      udaList.add(new ScalarMetaDataImpl("AS_End", listGroup, 1, "-default-",true));
      udaList.add(new ScalarMetaDataImpl("AOA", listGroup, 1, "-default-",true));
      udaList.add(new ScalarMetaDataImpl("Altitude", listGroup, 3, "-default-",true));
      udaList.add(new ScalarMetaDataImpl("G", listGroup, 1, "-default-",true));
      udaList.add(new ScalarMetaDataImpl("Manuover", listGroup, 1, "-default-",true));
      udaList.add(new ScalarMetaDataImpl("IRIG_Start", listGroup, 1, "-default-",true));
      udaList.add(new ScalarMetaDataImpl("IRIG_End", listGroup, 1, "-default-",true));
      udaList.add(new ScalarMetaDataImpl("Hz", listGroup, 1, "-default-",true));
      udaList.add(new ScalarMetaDataImpl("Remark", listGroup, 1, "-default-",true));

      createProjectList.add(udaList);
    
      group = "File Permissions";
      addPermissions(createProjectList, group, true);
    
      forceSetRequired(createProjectList);
      
      return createProjectList;
    }

    public MetaDataCollection getMetaData(MetaDataCollection metaDataList)
    {
      return getMetaData(metaDataList,METADATA_QUERY_SRC_PROJECT);
    }
    
    /**
     * Returns an empty collection for any non-empty input. For null or empty input, the source
     * code picks a project, folder or file template, each ending with a permissions list; any
     * other code returns empty. Values here are filled-in samples rather than -default-, and
     * nothing is forced to required.
     */
    public MetaDataCollection getMetaData(MetaDataCollection metaDataList, int metaDataQuerySrc)
    {
      MetaDataCollection resultList = new MetaDataCollectionImpl();

      if (metaDataList == null || metaDataList.size() == 0) {
        if (metaDataQuerySrc == METADATA_QUERY_SRC_PROJECT) {
          // The third list-constructor argument differs between the two lists: false for the
          // attributes list, true for the user-defined one.
          ListMetaData list = new ListMetaDataImpl("Project Attributes List",
              "Project Attributes", false);
          String listGroup = "Project Attributes";

          list.add(new ScalarMetaDataImpl("Folder Name", listGroup,
              1, "Sample Folder Name"));
          list.add(new ScalarMetaDataImpl("Folder Owner", listGroup,
              1, "Jordan Blake"));
          list.add(new ScalarMetaDataImpl("Update Date", listGroup,
              4, "January 1, 2007"));
          resultList.add(list);

          ListMetaData udaList = new ListMetaDataImpl("User Defined Attributes List",
              "User Defined Attributes", true);
          listGroup = "User Defined Project Attributes";

          udaList.add(new ScalarMetaDataImpl("Folder Attribute01", listGroup,
              1, "$"));

          ScalarMetaDataImpl dug =new ScalarMetaDataImpl("Folder Attribute02", listGroup, 1, "?");
          dug.setNumDisplayLines(4);
          udaList.add(dug);

          // Folder Attribute03 is flagged as a primary key; its value # is one of the six symbols
          // offered to Folder Attribute04.
          ScalarMetaDataImpl ysc =new ScalarMetaDataImpl("Folder Attribute03", listGroup, 1, "#");
          ysc.setPrimaryKey(true);
          udaList.add(ysc);
          
          ArrayList symbolList = new ArrayList();
          String[] symbol = new String[] { "$", "#", "@", "^", "&", "*" };
          for (int i = 0; i < symbol.length; ++i) {
            symbolList.add(symbol[i]);
          }

          udaList.add(new ScalarMetaDataImpl("Folder Attribute04", listGroup,
              1, "@", symbolList));

          resultList.add(udaList);
          
          // True for the instance the outer constructor builds for a url containing both file and
          // vfs, and for the one BackendVFS holds.
          if (subType == BackendFile.SUBTYPE_VFS) {
          String[] colName = new String[] { "No", "Analysis Category", "MS", "Load Case",
              "Failure Mode" };
          // Column types: No and Analysis Category are strings, MS and Load Case are integers, and
          // Failure Mode is a string.
          int[] colType = new int[] { 1, 1,
              2, 2, 1 };
          ArrayList discreteList = new ArrayList();
          String[] discreteLC = new String[] { "45", "54", "39", "78", "11", "123" };
          for (int i = 0; i < discreteLC.length; ++i) {
            discreteList.add(discreteLC[i]);
          }

          // Five-argument form that adds a group string and a flag to the name and columns. Column
          // 1 then becomes the primary key, and column 3, Load Case, is limited to the six
          // discrete values.
          MatrixMetaDataImpl analysisSummaryMatrix = new MatrixMetaDataImpl(
              "Analysis Summary Matrix", "Analysis Summary", colName, colType, true);

            analysisSummaryMatrix.setColumnPrimaryKey(1,true);
            analysisSummaryMatrix.setColumnDiscrete(3,discreteList);
            
          // Each row's Load Case value comes from the discrete list: 45, 54, 39, 78 and 11 appear
          // in that order.
          analysisSummaryMatrix.add(new String[] { "1", "Red", "231", "45", "N" });
          analysisSummaryMatrix.add(new String[] { "2", "Orange", "132", "54", "Y" });
          analysisSummaryMatrix.add(new String[] { "3", "Yellow", "123", "39", "N" });
          analysisSummaryMatrix.add(new String[] { "4", "Green", "546", "78", "N" });

          analysisSummaryMatrix.add(new String[] { "5", "Blue", "697", "11", "Y" });

          resultList.add(analysisSummaryMatrix);
          }

          // Permissions are appended last, after the optional matrix.
          String group = "Project Permissions";
          addPermissions(resultList, group, true);

        }
        else if (metaDataQuerySrc == METADATA_QUERY_SRC_FOLDER) {
          // Folder source: the same field names as getCreateFolderMetaData, filled with sample
          // values.
          String group = "Folder Attributes";
          ListMetaData list = new ListMetaDataImpl("Folder Attributes", group, false);
          String listGroup = "Folder Attributes";

          list.add(new ScalarMetaDataImpl("Folder Name", listGroup,
              1, "Sample File Name"));

          ScalarMetaDataImpl dug =new ScalarMetaDataImpl("Folder Owner", listGroup, 1, "Jordan Blake");
          dug.setNumDisplayLines(4);
          list.add(dug);

          list.add(new ScalarMetaDataImpl("Update Date", listGroup, 4,
              "January 1, 2007"));
          resultList.add(list);

          group = "User Defined Attributes";
          ListMetaData udaList = new ListMetaDataImpl("User Defined Attributes", group,
              true);
          listGroup = "User Defined Attributes";

          udaList.add(new ScalarMetaDataImpl("Folder Attribute 01", listGroup,
              1, "Sample File Name"));
          udaList.add(new ScalarMetaDataImpl("Folder Attribute 02", listGroup,
              1, "Jordan Blake"));
          udaList.add(new ScalarMetaDataImpl("Update Attribute 03", listGroup,
              4, "January 1, 2007"));

          resultList.add(udaList);
          
          group = "Folder Permissions";
          addPermissions(resultList, group, true);

        }
        else if (metaDataQuerySrc == METADATA_QUERY_SRC_FILE) {
          // File source: sample values for the file fields. Here Config, rather than an owner
          // field, carries the four display lines.
          String group = "File Attributes";
          ListMetaData list = new ListMetaDataImpl("File Attributes", group, false);
          String listGroup = "File Attributes";

          list.add(new ScalarMetaDataImpl("File Name", listGroup,
              1, "Sample File Name"));
          
          list.add(new ScalarMetaDataImpl("File Owner", listGroup,
          1, "Jordan Blake"));
          
          list.add(new ScalarMetaDataImpl("File Type", listGroup,
          1, "Helicoptor Analysis"));
          
          list.add(new ScalarMetaDataImpl("Issue Date", listGroup,
          4, "January 1, 2007"));
          resultList.add(list);

          group = "User Defined File Attributes";
          ListMetaData udaList = new ListMetaDataImpl("User Defined File Attributes", group,true);
          listGroup = "User Defined File Attributes";

          ScalarMetaDataImpl dug =new ScalarMetaDataImpl("Config", listGroup, 1, "Basic");
          dug.setNumDisplayLines(4);
          udaList.add(dug);

          udaList.add(new ScalarMetaDataImpl("CG", listGroup,
          	      1, "3.1415"));
          
          udaList.add(new ScalarMetaDataImpl("AS_Ini", listGroup,
          1, "start"));
          
          udaList.add(new ScalarMetaDataImpl("AS_End", listGroup,
          1, "end"));

          udaList.add(new ScalarMetaDataImpl("AOA", listGroup,
          1, ""));
          
          udaList.add(new ScalarMetaDataImpl("Altitude", listGroup,
          3, "18000"));

          udaList.add(new ScalarMetaDataImpl("G", listGroup,
          1, "9.81 m/s^2"));
          
          udaList.add(new ScalarMetaDataImpl("Manuover", listGroup,
          1, "Loop the Loop"));
          
          udaList.add(new ScalarMetaDataImpl("IRIG_Start", listGroup,
          1, "start 1"));
          
          udaList.add(new ScalarMetaDataImpl("IRIG_End", listGroup,
          1, "end 1"));
          
          udaList.add(new ScalarMetaDataImpl("Hz", listGroup,
          1, "60"));

          udaList.add(new ScalarMetaDataImpl("Remark", listGroup,
          1, "Good"));
          
          resultList.add(udaList);
          
          group = "File Permissions";
          addPermissions(resultList, group, true);

        } // if metaDataQuerySrc
      }
      
      return resultList;
    }

    /**
     * Appends one list named Object Permissions to the end of collection, using group as both the
     * list's group and its members' group. The four type-5 entries default to true for Create and
     * Read and false for Write and Delete; required is passed only to the list constructor.
     */
    private void addPermissions(MetaDataCollection collection, String group,
        boolean required) 
    {
      String listGroup = group;
      ListMetaData permissionList = new ListMetaDataImpl("Object Permissions", group,
          required);
      permissionList.add(new ScalarMetaDataImpl("Create", listGroup, 5,
          "true", false));
      permissionList.add(new ScalarMetaDataImpl("Read", listGroup, 5,
          "true", false));
      permissionList.add(new ScalarMetaDataImpl("Write", listGroup, 5,
          "false", false));
      permissionList.add(new ScalarMetaDataImpl("Delete", listGroup, 5,
          "false", false));
      collection.add(permissionList);
    }

    /**
     * Returns null for null or empty input. Any other input, whatever its entries, gets the 13-row
     * project matrix with Name as primary key.
     */
    public MatrixMetaData getProjectMetaData(MetaDataCollection metaDataList)
    {
      MatrixMetaDataImpl matchingProjectList = null;
      if (metaDataList == null || metaDataList.size() == 0) {
        System.out.println("Empty or Null metaDataList passed to getProjectMetaData() " + this.getClass().getName());
      }
      else {
        String[] colName = new String[] { "Name", "Owner", "Status", "Approver",
            "Approval Mode", "Revision #", "Designer", "Issue Date" };
        int[] colType = new int[] { 1, 1,
            1, 1, 1,
            1, 1, 4 };

        matchingProjectList = new MatrixMetaDataImpl("Matching Projects", colName,
            colType);
        matchingProjectList.setColumnPrimaryKey(0,true);

        matchingProjectList.add(new String[] { "InternalLoad#", "Anna", "Approved",
            "Tanaka", "Signed", "1", "Artist", "Jan 1, 2007" });
        matchingProjectList.add(new String[] { "External Other", "Anna", "Pending",
            "Blake", "Verbal", "4", "Yuri", "Jan 1, 2007" });

        matchingProjectList.add(new String[] { "TransPacific", "Susu", "Cancelled",
            "Lee", "Fax", "7", "Disney", "Jan 1, 2007" });
        matchingProjectList.add(new String[] { "TransAtlantic", "Susu", "Waiting",
            "Fujitsu", "Presidential", "9", "Pictar", "Jan 1, 2007" });

        matchingProjectList.add(new String[] { "Peruvian", "Lisa", "Rejected", "Inca",
            "Phone", "15", "Rockwell", "Jan 1, 2007" });
        matchingProjectList.add(new String[] { "Brazillian", "Lisa", "Rejected", "Inca",
            "Phone", "15", "Rockwell", "Jan 1, 2007" });

        matchingProjectList.add(new String[] { "Mexican", "Mary", "Rejected", "Inca",
            "Phone", "15", "Rockwell", "Jan 1, 2007" });
        matchingProjectList.add(new String[] { "Austrialian", "Mary", "Rejected", "Inca",
            "Phone", "15", "Rockwell", "Jan 1, 2007" });

        matchingProjectList.add(new String[] { "German", "Dori", "Rejected", "Inca",
            "Phone", "15", "Rockwell", "Jan 1, 2007" });
        matchingProjectList.add(new String[] { "French", "Dori", "Rejected", "Inca",
            "Phone", "15", "Rockwell", "Jan 1, 2007" });

        matchingProjectList.add(new String[] { "Japanese", "Lena", "Rejected", "Inca",
            "Phone", "15", "Rockwell", "Jan 1, 2007" });
        matchingProjectList.add(new String[] { "Korean", "Lena", "Rejected", "Inca",
            "Phone", "15", "Rockwell", "Jan 1, 2007" });
        matchingProjectList.add(new String[] { "Russian", "Lena", "Rejected", "Inca",
            "Phone", "15", "Rockwell", "Jan 1, 2007" });

      }
      return matchingProjectList;
    }
    
  }

  /**
   * Prints name, then each entry's toString on its own tab-indented line. A null collection prints
   * a marker instead, and an empty one prints only the name.
   */
  public static void printList(String name, MetaDataCollection l) {
    Iterator iter;
    MetaData md;
    System.out.println(name);
    if (l == null) {
      System.out.println("LIST IS NULL");
      return;
    }
    iter = l.iterator();

    while (iter.hasNext()) {
      md = (MetaData) iter.next();
      System.out.println("\t" + md);
    }
  }

  /**
   * Assigns random sample values in place, recursing into list members and filling every cell of
   * each matrix. Scalars and ranges with a discrete list take random members of it; others get a
   * value built from the type code. list must not be null.
   */
  public static void testAssignRandomChoices(MetaDataSource mds,
      MetaDataCollection list) {
    Iterator iter;
    MetaData md;
    // Seeded from the current time, so values differ between runs.
    Random rand = new Random(System.currentTimeMillis());

    iter = list.iterator();

    while (iter.hasNext()) {
      md = (MetaData) iter.next();

      if (md instanceof ScalarMetaData) {
        ScalarMetaData smd = (ScalarMetaData) md;

        if (md.isDiscrete()) {
          List choices = md.getDiscreteList();
          // The index comes from nextInt(size), which throws IllegalArgumentException when the
          // choice list is empty.
          smd.setValue((String) choices.get(rand.nextInt(choices.size())));
        }
        else {
          // Codes: 1 string, 2 integer in 0..999, 3 real in [0,1), 4 date, 5 boolean. For 0 or any
          // other code it only prints an error and leaves the value unchanged.
          switch (md.getType()) {
            case 0:
              System.out.println("FakeBackend.testAssignRandomChoices() ERROR - Undefined Type Value");
              break;

            case 1:
              smd.setValue("StringValue-" + rand.nextInt(100));
              // String fields also get one or three display lines at random.
              smd.setNumDisplayLines(rand.nextBoolean() ? 1 : 3);
              break;

            case 2:
              smd.setValue("" + rand.nextInt(1000));
              break;

            case 3:
              smd.setValue("" + rand.nextDouble());
              break;

            case 4:
              // Any long is a valid millisecond count, so the date can lie far before or after the
              // present.
              smd.setValue(new Date(rand.nextLong()).toString());
              break;

            case 5:
              smd.setValue("" + rand.nextBoolean());
              break;

            default:
              System.out.println("FakeBackend.testAssignRandomChoices() ERROR - Unknown Type Value");
              break;
          }
        }
      }
      else if (md instanceof ScalarRangeMetaData) {
        ScalarRangeMetaData rmd = (ScalarRangeMetaData) md;
        if (md.isDiscrete()) {
          List choices = md.getDiscreteList();
          int size = choices.size();
          // Min and max are drawn independently, so min may come out greater than max.
          rmd.setMinValue((String) choices.get(rand.nextInt(size)));
          rmd.setMaxValue((String) choices.get(rand.nextInt(size)));
        }
        else {

          // range types: 10 string, 11 integer, 12 real, 13 date
          switch (md.getType()) {
            case 0:
              System.out.println("FakeBackend.testAssignRandomChoices() ERROR - Undefined Range Type Value");
              break;
            // Range codes are the scalar codes plus 9: 10 string, 11 integer, 12 real, 13 date.
            // There is no boolean range case, so such a code reaches the default branch.
            case 10:
              rmd.setMinValue("StringValue-" + rand.nextInt(100));
              rmd.setMaxValue("StringValue-" + rand.nextInt(100));

              break;

            case 11:
              rmd.setMinValue("" + rand.nextInt(1000));
              rmd.setMaxValue("" + rand.nextInt(1000));
              break;

            case 12:
              rmd.setMinValue("" + rand.nextDouble());
              rmd.setMaxValue("" + rand.nextDouble());
              break;

            case 13:
              rmd.setMinValue(new Date(rand.nextLong()).toString());
              rmd.setMaxValue(new Date(rand.nextLong()).toString());
              break;

            default:
              System.out.println("FakeBackend.testAssignRandomChoices() ERROR - Unknown Range Type Value");
              break;
          }
        }
      }
      else if (md instanceof ListMetaData) {
        ListMetaData lmd = (ListMetaData) md;
        MetaDataCollection listElements = lmd.getList();

        // Recurses into the list's members; each recursive call builds its own clock-seeded
        // Random.
        testAssignRandomChoices(mds, listElements);

      }

      else if (md instanceof MatrixMetaData) {
        MatrixMetaData mmd = (MatrixMetaData) md;
        // Dimensions are read once before the loops.
        int numRows = mmd.getNumRows();
        int numCols = mmd.getNumColumns();

        // Fills column by column, taking each column's type once from getColumnMetaData(j).
        // Example: the five-by-five analysis summary matrix gets 25 values, with integers in
        // 0..999 under MS and Load Case.
        for (int j = 0; j < numCols; ++j) 
        {
          MetaData cmd = mmd.getColumnMetaData(j);
          for (int i = 0; i < numRows; ++i) {
            switch (cmd.getType()) {
              case 0:
                System.out.println("FakeBackend.testAssignRandomChoices() ERROR - Undefined Type Value");
                break;

              case 1:
                mmd.setRowColumnValue(i, j, "StringValue-" + rand.nextInt(100));
                break;

              case 2:
                mmd.setRowColumnValue(i, j, "" + rand.nextInt(1000));
                break;

              case 3:
                mmd.setRowColumnValue(i, j, "" + rand.nextDouble());
                break;

              case 4:
                mmd.setRowColumnValue(i, j, new Date(rand.nextLong()).toString());
                break;

              case 5:
                mmd.setRowColumnValue(i, j, "" + rand.nextBoolean());
                break;

              default:
                System.out.println("FakeBackend.testAssignRandomChoices() ERROR - Unknown Type Value");
                break;
            }
          }
        }
      }
      else {
        // Reached for any MetaData that is none of the four handled kinds; a null entry would
        // throw NullPointerException at getClass.
        System.out.println("FakeBackend.testAndAssignRandomChoices() ERROR - Unknown MetaData = "
                + md.getClass().getName());
      }
    }

  }

}
