/*
 * Reads a line-oriented, XML-like text of a published model or a report and turns it into name,
 * version and description strings, file lists and Parameter objects, all held in fields that
 * callers read back through the getters. Opening tags are found only by exact matches on trimmed
 * lines, and each block reader consumes lines up to a closing tag built from its opening tag.
 * Every line read from the stream goes through appendXmlAndReadLine, so rawXmlData builds up a
 * copy of all consumed text across calls. Input, output and system rows are lists of fields
 * separated by spaces, and a malformed row is logged and skipped without stopping the parse.
 * parsePublishedModel clears the parameter vector and seeds a RunNumber entry, while
 * parseReportXml appends to whatever the vector already holds.
 */
package com.elranex.isight.util;

import com.elranex.isight.common.Log;
import com.elranex.isight.interfaces.PublisherRuntimeException;
import com.elranex.isight.parameters.DataParameterConstants;
import com.elranex.isight.parameters.IsightParameters;
import com.elranex.isight.parameters.Parameter;
import com.elranex.isight.parameters.concrete.DiscreteParameter;
import com.elranex.isight.parameters.concrete.IntegerParameter;
import com.elranex.isight.parameters.concrete.RealParameter;
import com.elranex.isight.parameters.concrete.StringParameter;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class converts in the elranex model published XML into
 * information about the parameters in the published model and any
 * reference files.
 */
public class XmlParameterParser
{

	private String name = null;
	private String version = null;
	private String description = null;
	/**
	 * Each list field starts empty and is replaced by a new vector when its block is read, so a
	 * list stays empty if its block is missing.
	 */
	private Vector customizationFiles = new Vector();
	private Vector readWriteFiles = new Vector();
	private Vector readOnlyFiles = new Vector();
	private Vector editable = new Vector();
	private Vector postedNonFinalRuns = new Vector();
	private Vector historyDatabases = new Vector();
	/**
	 * Holds Parameter objects in the order their rows were read from the inputs, outputs and
	 * system blocks.
	 */
	private Vector parameters = new Vector();
	/**
	 * Every consumed line is added here with a "\n" after it, and nothing in this class ever
	 * clears it.
	 */
	private StringBuffer rawXmlData = new StringBuffer();

	public String getName()
	{
		return this.name;
	}

	public String getVersion()
	{
		return this.version;
	}

	public String getDescription()
	{
		return this.description;
	}

	/**
	 * Returns the field itself, not a copy, so callers share it with the parser; a later list
	 * block replaces the vector rather than changing it.
	 */
	public Vector getCustomizationFiles()
	{
		return this.customizationFiles;
	}

	public Vector getReadWriteFiles()
	{
		return this.readWriteFiles;
	}

	public Vector getReadOnlyFiles()
	{
		return this.readOnlyFiles;
	}

	public Vector getEditable()
	{
		return this.editable;
	}

	public Vector getPostedNonFinalRuns()
	{
		return this.postedNonFinalRuns;
	}

	public Vector getHistoryDatabases()
	{
		return this.historyDatabases;
	}

	public Vector getParameters()
	{
		return this.parameters;
	}

	public StringBuffer getRawXmlData()
	{
		return rawXmlData;
	}

	// pass in the inputstream, get all the public model data through the getters
	public void parseMdolXml(InputStream in)
		throws IOException
	{
		// No charset is given, so the platform default charset decodes the bytes.
		InputStreamReader reader = new InputStreamReader(in);
		BufferedReader br = new BufferedReader(reader);
		parseMdolXml(br);
	}

	/**
	 * Only a trimmed line that is exactly "<publishedmodel>" starts parsing; every other top-level
	 * line is printed to standard output and skipped.
	 */
	public void parseMdolXml(BufferedReader br)
		throws IOException
	{
		String line;
		while ((line = appendXmlAndReadLine(br)) != null) {
			line = line.trim();
			if (line.length() == 0) continue;
			if (line.compareTo("<publishedmodel>") == 0) // beginning of pubmdl info
				parsePublishedModel(br, line);
			else System.out.println("IGNORED: " + line);
		}
	}

	public void parseReportXml(String xmlStr)
		throws IOException
	{
		// getBytes() and the reader below both use the platform default charset, so the text
		// round-trips through bytes with the same encoding.
		ByteArrayInputStream bais = new ByteArrayInputStream(xmlStr.toString()
			.getBytes());
		InputStreamReader reader = new InputStreamReader(bais);
		BufferedReader br = new BufferedReader(reader);
		parseReportXml(br);
	}

	/**
	 * Inputs and outputs are read with isReport set, so each output row carries a value; any other
	 * top-level line is skipped without a message.
	 */
	public void parseReportXml(BufferedReader br)
		throws IOException
	{
		String line;
		while ((line = appendXmlAndReadLine(br)) != null) {
			line = line.trim();
			if (line.length() == 0) continue;
			if (line.compareTo("<inputs>") == 0) 
				getInputsBlock(br, line);
			else if (line.compareTo("<outputs>") == 0) 
				getOutputsBlock(br, line, true);
		}
	}

	/**
	 * All reads go through this method so that rawXmlData matches exactly what was consumed; the
	 * "\n" puts back the line end that readLine removes.
	 */
	private String appendXmlAndReadLine(BufferedReader br) 
		throws IOException
	{
		String line = br.readLine();
		if (line != null) {
			rawXmlData.append(line);
			rawXmlData.append("\n");
		}
		return line;
	}
	
	/**
	 * The closing tag comes from the opening one, e.g. "<publishedmodel>" gives
	 * "</publishedmodel>"; reading stops there or at end of stream.
	 */
	private void parsePublishedModel(BufferedReader br, String start)
		throws IOException
	{
		// Parsing again drops earlier parameters, but the name, version, description and lists
		// keep their old values unless their blocks appear again.
		parameters.clear();
		String terminator = "</" + start.substring(1);
		String line = null;
		// RunNumber is always the first parameter here, with ref 11 and initial value 0, and it is
		// flagged as a system parameter.
		Parameter iterNum = new IntegerParameter("RunNumber", 11, 0);
		iterNum.setSystem(true);
		parameters.add(iterNum);
		while ((line = appendXmlAndReadLine(br)) != null) {
			line = line.trim();
			// The terminator is checked before the empty-line skip, and any unmatched line is
			// passed to getUnknownBlock, which skips everything up to "</" plus that line minus
			// its first character, or to the end of stream if no such line comes.
			if (line.compareTo(terminator) == 0) break; // end of pubmdl info
			if (line.length() == 0) continue;
			if (line.compareTo("<name>") == 0) name = getSimpleBlock(br, line);
			else if (line.compareTo("<version>") == 0)
				version = getSimpleBlock(br, line);
			else if (line.compareTo("<description>") == 0)
				description = getSimpleBlock(br, line);
			else if (line.compareTo("<customizationfiles>") == 0)
				customizationFiles = getListBlock(br, line);
			else if (line.compareTo("<readwritefiles>") == 0)
				readWriteFiles = getListBlock(br, line);
			else if (line.compareTo("<readonlyfiles>") == 0)
				readOnlyFiles = getListBlock(br, line);
			else if (line.compareTo("<editable>") == 0)
				editable = getListBlock(br, line);
			else if (line.compareTo("<postednonfinalruns>") == 0)
				postedNonFinalRuns = getListBlock(br, line);
			else if (line.compareTo("<historydatabases>") == 0)
				historyDatabases = getListBlock(br, line);
			else if (line.compareTo("<inputs>") == 0) getInputsBlock(br, line);
			else if (line.compareTo("<outputs>") == 0) getOutputsBlock(br, line, false);
			else if (line.compareTo("<system>") == 0) getSystemBlock(br, line);
			else getUnknownBlock(br, line);
		}
	}
	
	/**
	 * Sets the system flag only when IsightParameters recognises the name; it never clears a flag
	 * that is already set.
	 */
	private void checkSystem(Parameter p)
	{
		if ( IsightParameters.isIsightSystemVariable(p.getName()) )
		{
			p.setSystem(true);
		}
	}

	/**
	 * Row layout: name type value isDV objDir objWt objSF, then lowerBound upperBound scaleFactor
	 * for int or real types, or the allowed values for discrete types; "-" marks an absent field,
	 * and ref is 10 for inputs.
	 */
	private void getInputsBlock(BufferedReader br, String start)
		throws IOException
	{
		// one input per line
		String terminator = "</" + start.substring(1);
		String line = null;
		while ((line = appendXmlAndReadLine(br)) != null) {
			line = line.trim();
			if (line.compareTo(terminator) == 0) break; // end of block
			if (line.length() == 0) continue;
			if ((line.charAt(0) == '"')
				&& (line.charAt(line.length() - 1) == '"'))
				line = line.substring(1, line.length() - 1); // strip " at each
			// end if any
			String pName = null;
			String pType = null;
			String pValue = null;
			String pIsDV = null;
			String pObjDir = null;
			String pObjWt = null;
			String pObjSF = null;
			Vector strValues = null;
			boolean designVar = false;
			boolean potentialDesVar = false;
			int ref = 10;
			Parameter p = null;
			Log.logDebug(8, "Inputs:" + line);
			try {
				// Only spaces split fields, and runs of spaces count as one split; a missing field
				// makes nextToken throw, which the outer catch logs before skipping the row.
				StringTokenizer st = new StringTokenizer(line, " ");
				// get all the bits and pieces
				pName = st.nextToken(); // name
				pType = st.nextToken(); // type
				pValue = st.nextToken(); // value
				pIsDV = st.nextToken(); // isDV
				pObjDir = st.nextToken(); // objDir
				pObjWt = st.nextToken(); // objWt
				pObjSF = st.nextToken(); // objSF
				// decode isDV
				int isDV = -1;
				try {
					isDV = Integer.parseInt(pIsDV);
					if (isDV == 1) {
						designVar = true;
						potentialDesVar = true;
					}
					else if (isDV == 0) {
						potentialDesVar = true;
					}
				} catch (Exception e) {
					// log the error and continue
					Log.logError("Format error, isDV not parseable,\n" + "\tName: " + pName
						+ "\n" + "\tType: " + pType + "\n" + "\tValue: " + pValue + "\n"
						+ "\tisDV: " + pIsDV + "\n" + "\tObjective Direction: "
						+ pObjDir + "\n" + "\tObjective Weight: " + pObjWt + "\n"
						+ "\tObjective ScaleFactor: " + pObjSF + "\n" + " on line "
						+ line);
					// Inside the while loop, continue moves to the next row, so the row is dropped
					// without a parameter being built.
					continue; // go to next parm cause this one is unusable
				}
				int typeCode = DataParameterConstants.paramTypeToCode(pType);
				// numeric types are followed by lower bound, upper bound and scale factor
				switch (typeCode) {
				case 0: // int
				case 1: // real
					String lowerBound = st.nextToken();
					String upperBound = st.nextToken();
					String scaleFactor = st.nextToken();
					if (typeCode == 0) {
						int initial = Integer.parseInt(pValue);
						IntegerParameter intParm = new IntegerParameter(pName, ref, initial);
						// now set others as required by the bounds
						int min = Integer.MIN_VALUE;
						int max = Integer.MAX_VALUE;
						double fMin = Double.NaN;
						double fMax = Double.NaN;
						if (lowerBound.equals("-") == false)
						{
							fMin = Double.parseDouble(lowerBound);
							if ( fMin > Integer.MIN_VALUE )
							{
								min = (int)fMin;
							}
						}
						if (upperBound.equals("-") == false)
						{
							fMax = Double.parseDouble(upperBound);
							if ( fMax < Integer.MAX_VALUE )
							{
								max = (int)fMax;
							}
						}

						// NaN marks a bound given as "-"; with no bounds the constraint type is
						// 13, otherwise it is 15, and only the bounds that were given are set.
						if (Double.isNaN(fMin) && Double.isNaN(fMax))
							intParm.setConstraintType(13); // no constraint
						else {
							intParm.setConstraintType(15); // ranged
							if (Double.isNaN(fMin)) {
		
								intParm.setUpperBound(max);
							}
							else if (Double.isNaN(fMax)) {
		
								intParm.setLowerBound(min);
							}
							else {
		
								intParm.setBounds(min, max);
							}
						}
						// A scale factor of "-" falls back to 1.0.
						double fScaleFactor = 1.0;
						if (scaleFactor.compareTo("-") != 0)
							fScaleFactor = Double.parseDouble(scaleFactor);
						intParm.setScaleFactor(fScaleFactor);
						p = intParm;
					}
					else { 				// REAL
						// Same handling as the integer case, except bounds stay doubles and are
						// not clamped.
						RealParameter realParm = new RealParameter(pName, ref, Double
							.parseDouble(pValue));
						double fMin = Double.NaN;
						double fMax = Double.NaN;
						if (lowerBound.equals("-") == false)
							fMin = Double.parseDouble(lowerBound);
						if (upperBound.equals("-") == false)
							fMax = Double.parseDouble(upperBound);

						if (Double.isNaN(fMin) && Double.isNaN(fMax))
							realParm.setConstraintType(13); // no constraint
						else {
							realParm.setConstraintType(15); // ranged
							if (Double.isNaN(fMin)) {
		
								realParm.setUpperBound(fMax);
							}
							else if (Double.isNaN(fMax)) {
		
								realParm.setLowerBound(fMin);
							}
							else {
		
								realParm.setBounds(fMin, fMax);
							}
						}
						double fScaleFactor = 1.0;
						if (scaleFactor.compareTo("-") != 0)
							fScaleFactor = Double.parseDouble(scaleFactor);
						realParm.setScaleFactor(fScaleFactor);
						p = realParm;
					}
					break;
				case 2: // string
					p = new StringParameter(pName, ref, pValue);
					break;
				case 3: // discrete
					// now parse strValues
					strValues = new Vector();
					String v;
					while (st.hasMoreTokens()) {
						v = st.nextToken();
						if (v.charAt(0) == '"') {
							v = v.substring(1);
							if (v.charAt(v.length()-1) != '"') {
								// have to handle embedded spaces in quotes
								String f3bit = " " + st.nextToken();
								try {
									while (f3bit.charAt(f3bit.length()-1) != '"') {
										f3bit = f3bit + " " + st.nextToken();
									}
								} catch ( Exception e ) {
									System.out.println("Error parsing line " + line);
									// This break leaves the value loop, not only the join, so the
									// unfinished value is dropped and the parameter is built from
									// the values collected so far.
									break;
								}
								v = v + f3bit;
							}
							String vESC = v.substring(0, v.length() - 1);
							v = vESC;
						}

						// Duplicate values are dropped, and the first occurrence keeps its place
						// in the order.
						if (!strValues.contains(v)) strValues.add(v);
					}
					p = new DiscreteParameter(pName, ref, pValue, strValues);
					break;
				default :
					// The outer catch takes this exception, so an unknown type only logs the row
					// and skips it.
					throw new PublisherRuntimeException("bad parameter type value found in publish parameter data");
				}
				checkSystem(p);
				// set the dv and objective
				p.setDesignVariable(designVar);
				p.setPotentialDesignVariable(potentialDesVar);
				// Objective weight and scale factor are applied only when a direction is given; if
				// it is "-", they are ignored even when present.
				if (pObjDir.compareTo("-") != 0) {
					p.setObjectiveType(DataParameterConstants.objectiveStringToCode(pObjDir));
					if (pObjWt.compareTo("-") != 0)
						p.setObjectiveWeight(Double.parseDouble(pObjWt));
					if (pObjSF.compareTo("-") != 0)
						p.setObjectiveScaleFactor(Double.parseDouble(pObjSF));
				}
				parameters.add(p);
			} catch (Exception e) {
				Log.logError("Format problem with input parameter model data - line is:\n"
					+ line, e);
			}
		} // end while
	}

	/**
	 * Row layout: name type, then a value only when isReport, then for numeric types objDir objWt
	 * objSF conType loBd loWt loSF hiBd hiWt hiSF; ref is 11 for outputs.
	 */
	private void getOutputsBlock(BufferedReader br, String start, boolean isReport)
		throws IOException
	{
		// one output per line
		String terminator = "</" + start.substring(1);
		String line = null;
		while ((line = appendXmlAndReadLine(br)) != null) {
			line = line.trim();
			if (line.compareTo(terminator) == 0) break; // end of block
			if (line.length() == 0) continue;
			if ((line.charAt(0) == '"')
				&& (line.charAt(line.length() - 1) == '"'))
				line = line.substring(1, line.length() - 1); // strip " at each
			// end if any
			String pName = null;
			String pType = null;
			String pValue = null;
			String pObjDir = null;
			String pObjWt = null;
			String pObjSF = null;
			String pConType = null;
			String pLoBd = null;
			String pLoWt = null;
			String pLoSF = null;
			String pHiBd = null;
			String pHiWt = null;
			String pHiSF = null;
			int ref = 11;
			Parameter p = null;
			Log.logDebug(8, "Outputs:" + line);
			try {
				StringTokenizer st = new StringTokenizer(line, " ");
				// get all the bits and pieces - a value is only present
				// on Report outputs
				pName = st.nextToken(); // name
				pType = st.nextToken(); // type
				if ( isReport ) {
					pValue = st.nextToken(); // value
				}
				int typeCode = DataParameterConstants.paramTypeToCode(pType);
				// handle number type cases vs. not
				switch (typeCode) {
				case 0: // int
				case 1: // real
					pObjDir = st.nextToken(); // objDir
					pObjWt = st.nextToken(); // objWt
					pObjSF = st.nextToken(); // objSF
					pConType = st.nextToken(); // conType
					// the first bound triple holds the target for target constraints
					pLoBd = st.nextToken(); // loBd or tgBd
					pLoWt = st.nextToken(); // loWt or tgWt
					pLoSF = st.nextToken(); // loSF or tgSF
					pHiBd = st.nextToken(); // hiBd
					pHiWt = st.nextToken(); // hiWt
					pHiSF = st.nextToken(); // hiSF
					int conTypeCode = DataParameterConstants.constraintTypeToCode(pConType);
					if (typeCode == 0) {
						// A published model has no value column, so outputs there start at 0.
						int value = 0;
						if ( pValue != null )
						{
							value = Integer.parseInt(pValue);
						}
						IntegerParameter intParm = new IntegerParameter(pName, ref, value);
						// check constraint:
						int min = Integer.MIN_VALUE;
						int max = Integer.MAX_VALUE;
						double fMin = 0;
						double fMax = Double.NaN;
						intParm.setConstraintType(conTypeCode);
						// Constraint type 15 sets each bound that is present on its own, 14 needs
						// a target in the loBd field, and 13 adds nothing more; for an int, a
						// target of 5.9 becomes 5.
						switch (conTypeCode) {
						case 15 : // ranged
							if (pLoBd.compareTo("-") != 0) {
								fMin = Double.parseDouble(pLoBd);
								if ( fMin > Integer.MIN_VALUE )
								{
									min = (int)fMin;
								}
								intParm.setLowerBound(min);
							}
							if (pHiBd.compareTo("-") != 0) {
								fMax = Double.parseDouble(pHiBd);
								if ( fMax < Integer.MAX_VALUE )
								{
									max = (int)fMax;
								}
								intParm.setUpperBound(max);
							}
							break;
						case 14 : // target
							if (pLoBd.compareTo("-") != 0) {
								// A target above Integer.MAX_VALUE casts to Integer.MAX_VALUE, and
								// one at or below Integer.MIN_VALUE leaves min at
								// Integer.MIN_VALUE.
								double t = Double.parseDouble(pLoBd);
								if ( t > Integer.MIN_VALUE )
								{
									min = (int)t;
								}
								intParm.setTargetBound(min);
							}
							else
								throw new PublisherRuntimeException("bad parameter target value, not found in publish output parameter data: "
									+ line);
							break;
						case 13 : // no constraint
							// no additional constraint handling required
							break;
						default :
							throw new PublisherRuntimeException("bad parameter constraint type found in publish output parameter data: "
								+ pConType);
						} // end switch on conTypeCode
						p = intParm;
					}
					else { // real case
						double value = 0;
						if ( pValue != null )
						{
							value = Double.parseDouble(pValue);
						}
						RealParameter realParm = new RealParameter(pName, ref, value);
						// check constraint:
						double fMin = 0;
						double fMax = Double.NaN;
						realParm.setConstraintType(conTypeCode);
						switch (conTypeCode) {
						case 15 : // ranged
							if (pLoBd.compareTo("-") != 0) {
								fMin = Double.parseDouble(pLoBd);
								realParm.setLowerBound(fMin);
							}
							if (pHiBd.compareTo("-") != 0) {
								fMax = Double.parseDouble(pHiBd);
								realParm.setUpperBound(fMax);
							}
							break;
						case 14 : // target
							if (pLoBd.compareTo("-") != 0) {
								realParm.setTargetBound(Double.parseDouble(pLoBd));
							}
							else
								throw new PublisherRuntimeException("bad parameter target value, not found in publish output parameter data: "
									+ line);
							break;
						case 13 : // no constraint
							// no additional constraint handling required
							break;
						default :
							throw new PublisherRuntimeException("bad parameter constraint type found in publish output parameter data: "
								+ pConType);
						} // end switch on conTypeCode
						p = realParm;
					}
					// now set the constraint weights and scale factors
					switch (conTypeCode) {
					case 14 : // target
						if (pLoWt.compareTo("-") != 0)
							p.setTargetBoundWeight(Double.parseDouble(pLoWt));
						if (pLoSF.compareTo("-") != 0)
							p.setTargetBoundScaleFactor(Double.parseDouble(pLoSF));
						break;
					case 15 : // ranged
						if (pLoWt.compareTo("-") != 0)
							p.setLowerBoundWeight(Double.parseDouble(pLoWt));
						if (pLoSF.compareTo("-") != 0)
							p.setLowerBoundScaleFactor(Double.parseDouble(pLoSF));
						if (pHiWt.compareTo("-") != 0)
							p.setUpperBoundWeight(Double.parseDouble(pHiWt));
						if (pHiSF.compareTo("-") != 0)
							p.setUpperBoundScaleFactor(Double.parseDouble(pHiSF));
						break;
					default :
						break;
					} // end switch on conTypeCode
					// set objective
					if (pObjDir.compareTo("-") != 0) {
						p.setObjectiveType(DataParameterConstants.objectiveStringToCode(pObjDir));
						if (pObjWt.compareTo("-") != 0)
							p.setObjectiveWeight(Double.parseDouble(pObjWt));
						if (pObjSF.compareTo("-") != 0)
							p.setObjectiveScaleFactor(Double.parseDouble(pObjSF));
					}
					break;
				// This continue skips to the next row, so string and discrete outputs are never
				// checked or added.
				case 2: // string
				case 3: // discrete
					// no parameter is built for these, so none is added
					continue;
				default :
					throw new PublisherRuntimeException("bad parameter type value found in publish parameter data");
				}
				checkSystem(p);
				parameters.add(p);
			} catch (Exception e) {
				Log.logError("Format problem with model output parameter data - line is:\n"
					+ line, e);
			}
		} // end while
	}


	/**
	 * Row layout: name type, then the allowed values for discrete types; each parameter gets ref
	 * 11 and is always flagged as a system parameter.
	 */
	private void getSystemBlock(BufferedReader br, String start)
		throws IOException
	{
		// one system parameter per line
		String terminator = "</" + start.substring(1);
		String line = null;
		while ((line = appendXmlAndReadLine(br)) != null) {
			line = line.trim();
			if (line.compareTo(terminator) == 0) break; // end of block
			if (line.length() == 0) continue;
			if ((line.charAt(0) == '"')
				&& (line.charAt(line.length() - 1) == '"'))
				line = line.substring(1, line.length() - 1); // strip " at each
			// end if any
			String pName = null;
			String pType = null;
			Vector strValues = null;
			int ref = 11;
			Parameter p = null;
			Log.logDebug(8, "System:" + line);
			try {
				StringTokenizer st = new StringTokenizer(line, " ");
				// get all the bits and pieces
				pName = st.nextToken(); // name
				pType = st.nextToken(); // type
				int typeCode = DataParameterConstants.paramTypeToCode(pType);
				switch (typeCode) {
				case 0: // int
				case 1: // real
					// null parms for now
					if (typeCode == 0) {
						p = new IntegerParameter(pName, ref, 0);
					} else {
						p = new RealParameter(pName, ref, 0.);
					}
					break;
				case 2: // string
					// not handled yet
					break;
				case 3: // discrete
					// now parse strValues
					strValues = new Vector();
					while (st.hasMoreTokens()) {
						String v = st.nextToken();
						if (!strValues.contains(v)) strValues.add(v);
					}
					p = new DiscreteParameter(pName, ref,
						(String) strValues.elementAt(0), strValues);
					break;
				default :
					throw new PublisherRuntimeException("bad parameter type value found in publish parameter data");
				}
				p.setSystem(true);
				parameters.add(p);
			} catch (Exception e) {
				Log.logError("Format problem with model system parameter data - line is:\n"
					+ line, e);
			}
		} // end while
	}

	/**
	 * Consumes an unrecognised block so parsing can resume after its closing tag, logging each
	 * non-empty line as an error.
	 */
	private void getUnknownBlock(BufferedReader br, String start)
		throws IOException
	{
		// log every line of the unrecognised block
		String terminator = "</" + start.substring(1);
		String line = null;
		while ((line = appendXmlAndReadLine(br)) != null) {
			line = line.trim();
			if (line.compareTo(terminator) == 0) break; // end of block
			if (line.length() == 0) continue;
			if ((line.charAt(0) == '"')
				&& (line.charAt(line.length() - 1) == '"'))
				line = line.substring(1, line.length() - 1); // strip " at each
			// end if any
			Log.logError("Unknown:" + line);
		}
	}

	/**
	 * Each non-empty line, with any surrounding quotes removed, becomes one element; duplicates
	 * are kept, and an empty block returns an empty vector.
	 */
	private Vector getListBlock(BufferedReader br, String start)
		throws IOException
	{
		String terminator = "</" + start.substring(1);
		Vector v = new Vector();
		String line = null;
		while ((line = appendXmlAndReadLine(br)) != null) {
			line = line.trim();
			if (line.compareTo(terminator) == 0) break; // end of block
			if (line.length() == 0) continue;
			if ((line.charAt(0) == '"')
				&& (line.charAt(line.length() - 1) == '"'))
				line = line.substring(1, line.length() - 1); // strip " at each
			// end if any
			Log.logDebug(8, "List:" + line);
			v.add(line);
		}
		return v;
	}

	/**
	 * Unlike the other block readers, empty lines are kept, and the length check leaves a lone
	 * quote as it is. For example, the lines "first" in quotes and then second give
	 * "first\nsecond", and a block with no lines gives "".
	 */
	private String getSimpleBlock(BufferedReader br, String start) 
		throws IOException
	{
		// joins multiple lines with line ends, usually enclosed in "s
		String terminator = "</" + start.substring(1);
		StringBuffer sb = new StringBuffer();
		String line;
		int count = 0;
		while ((line = appendXmlAndReadLine(br)) != null) {
			line = line.trim();
			if (line.compareTo(terminator) == 0) break; // end of block
			if ((line.length() >= 2) && (line.charAt(0) == '"')
				&& (line.charAt(line.length() - 1) == '"'))
				line = line.substring(1, line.length() - 1); // strip " at each
			// end
			Log.logDebug(8, "Simple:" + line);
			// The counter adds a separator only between lines, so the result never starts or ends
			// with an added line end.
			if (count != 0) sb.append("\n"); // add line end
			sb.append(line);
			count++;
		}
		return sb.toString();
	}

}
