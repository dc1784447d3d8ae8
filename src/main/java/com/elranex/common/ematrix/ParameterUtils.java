/*
 * Stores and reads named numeric parameters on a MatrixOne business object. setParameter links the
 * object to itself with a "Parameter" relationship that carries name and value attributes, and
 * getParameterNameValues reads those attributes back with one MQL print into a name-to-value map
 * that getParameterValue looks up. query lists matching object ids, and the two test methods
 * connect as a fixed user to exercise these calls.
 */
package com.elranex.common.ematrix;

import java.util.HashMap;
import java.util.Iterator;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.File;
import matrix.db.MQLCommand;
import matrix.db.RelationshipType;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class ParameterUtils {
	
	public static final String PARAM_TYPE_STRING = "string";
	public static final String PARAM_TYPE_INTEGER = "integer";
	public static final String PARAM_TYPE_REAL = "real";

	public static void setParameter(Context c, BusinessObject bo, String name, String value, String type)
				throws MatrixException {
		// Uses "Output" as the usage.
		setParameter(c,bo,name,value,type,"Output");
	}
	
	public static void setParameter(Context c, BusinessObject bo, String name, String value, String type, String usage)
				throws MatrixException, NumberFormatException {

		// Only the real type is stored; string, integer and any other type end in a
		// MatrixException.
		if(PARAM_TYPE_STRING.equals(type))
			throw new MatrixException(type+" parameters not yet implmented; only reals");
		else if(PARAM_TYPE_INTEGER.equals(type))
			throw new MatrixException(type+" parameters not yet implmented; only reals");
		else if(PARAM_TYPE_REAL.equals(type)) {
			AttributeList atts = new AttributeList();
			Attribute att = new Attribute(new AttributeType("Parameter Name"),name);
			Attribute att2 = new Attribute(new AttributeType("Parameter Value"),value);
			atts.add(att);
			atts.add(att2);
			// Each call creates a new self-relationship, so setting the same name twice leaves two
			// relationships on the object.
			bo.connect(c,new RelationshipType("Parameter"),true,bo).setAttributeValues(c,atts);
		} else
			throw new MatrixException("Invalid parameter type: "+type);
	}

	public static HashMap getParameterNameValues(Context c, BusinessObject bo) throws MatrixException {
		HashMap props = new HashMap();
		// The dump is comma separated, listing every parameter name and then every value.
		String queryStr = "PRINT BUS "+bo.getObjectId(c)+
						"\n SELECT from[Parameter].attribute[Parameter Name].value"+
						"\n        from[Parameter].attribute[Parameter Value].value"+
						"\n DUMP"; 
		MQLCommand mql = new MQLCommand();
		mql.executeCommand(c, queryStr);
		// all names come first, followed by all values in the same order
		String[] result = mql.getResult().trim().split(",");
		// Example: "Magnitude,Direction,3.0,180" has length 4, so i=0 pairs Magnitude with 3.0 and
		// i=1 pairs Direction with 180; an empty result splits to one element and gives an empty
		// map.
		for(int i = 0; i < result.length/2; i++) {
			String paramName = result[i];
			String paramValue = result[i+result.length/2];
			props.put(paramName,paramValue);
		}
		return props;
	}

	public static String getParameterValue(Context c, BusinessObject bo, String paramName)
			throws MatrixException {
		// Runs the full query on each call; a name that is not present yields null.
		HashMap params = getParameterNameValues(c, bo);
		return (String) params.get(paramName);
	}

	public static String getParameterType(Context c, BusinessObject bo, String paramName)
			throws MatrixException {
		// Returns "real" for every name, matching setParameter, which stores only reals.
		return "real";
	}

	public static String dquote(String value) {
		// Char plus String concatenates, so dquote("Model") gives "Model" wrapped in double
		// quotes.
		return '"' + value + '"';
	}
	
	/**
	 * Same query as EMatrixUtil.queryBusinessObjectList, but it returns the id strings in a
	 * StringList instead of building objects.
	 */
	public static StringList query(Context c, String type, String name, String rev) throws MatrixException {
			StringList boList = new StringList();

			String queryStr = "TEMP QUERY BUS " + dquote(type) + " "
							+ dquote(name) + " " + dquote(rev) + "\n SELECT id"
							+ "\n DUMP ~";
			MQLCommand mql = new MQLCommand();
			mql.executeCommand(c, queryStr);
			String[] result = mql.getResult().trim().split("\n");
			for (int i = 0; i < result.length; i++) {
		   		String[] val = result[i].split("~");
		   		if (val.length > 3)
		   			boList.add(val[3]);
			}
			return boList;
	}

	public static void main(String[] args) throws Exception {
		Context c = new Context("");
		c.setUser("creator");
		c.connect();
		// Arguments are type, name and revision; the two parameters are stored, then all are
		// printed, then one present and one absent name are looked up.
		BusinessObject bo = new BusinessObject(args[0],args[1],args[2],"");
		ParameterUtils.setParameter(c,bo,"Magnitude","3.0",ParameterUtils.PARAM_TYPE_REAL);
		ParameterUtils.setParameter(c,bo,"Direction","180",ParameterUtils.PARAM_TYPE_REAL);
		HashMap params = getParameterNameValues(c,bo);
		for (Iterator iterator = params.keySet().iterator(); iterator.hasNext();) {
			String name = (String) iterator.next();
			String value = (String) params.get(name);
			System.out.println(name+"="+value);
		}
		System.out.println();
		System.out.println("Magnitude: "+getParameterValue(c,bo,"Magnitude"));
		System.out.println("Greatness: "+getParameterValue(c,bo,"Greatness"));
	}

	public static void testAdkFileApi() throws MatrixException {
		Context c = new Context("");
		c.setUser("creator");
		c.connect();

		StringList boList = query(c,"Products","*","*");
		for (Iterator iterator = boList.iterator(); iterator.hasNext();) {
			String boId = (String) iterator.next();
			BusinessObject bo = new BusinessObject(boId);
			// The object is opened before its type, name and revision are read.
			bo.open(c);
			System.out.print(dquote(bo.getTypeName())+" "+dquote(bo.getName())+" "+dquote(bo.getRevision())+" ->");
			for (Iterator iter = bo.getFiles(c,EMatrixUtil.FORMAT_GENERIC).iterator(); iter.hasNext();) {
				File file = (File) iter.next();
				System.out.print(file.getName());
				System.out.print(" ");
			}
			System.out.println();
		}
	}

}
