/*
 * Tree nodes backed by VFile objects: info nodes carry an icon and message and no file, the root
 * node carries an icon described by its metadata values, and child nodes carry their file name.
 * Leaf status is fixed from VFile.isFile at construction.
 */
package com.elranex.common.edb.gui;

import com.elranex.common.edb.sdk.EDBException;
import com.elranex.common.edb.sdk.MetaDataCollection;
import com.elranex.common.edb.sdk.ScalarMetaData;
import com.elranex.common.edb.sdk.VFile;

import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

public class VFileTreeNode extends DefaultMutableTreeNode {

	private boolean allowsChildren = true;

	private VFile parentVFile;

	private VFile vFile;

	/**
	 * Returned by isLeaf in place of the child-count test, so directories show as expandable
	 * before their children are loaded.
	 */
	private boolean isLeaf;

	private String name;

	private MetaDataCollection
			matrixRowMetaDataList;

	/**
	 * The icon is copied, so setting this description leaves the caller's shared icon unchanged.
	 */
	public VFileTreeNode(ImageIcon iconImg, String description) throws EDBException {
		super(new ImageIcon(iconImg.getImage()));

		Object UserObject = getUserObject();
		ImageIcon iconDesc =
				(ImageIcon) UserObject;
		iconDesc.setDescription(description);

		parentVFile = null;
		vFile = null;
		isLeaf = true;
		name = description;
		matrixRowMetaDataList = null;
	}


	public VFileTreeNode(ImageIcon iconImg, VFile rootVFile, MetaDataCollection mdc) throws EDBException {
		// pass the initial display image down to the super class
		super(new ImageIcon(iconImg.getImage()));

		// create the iconDesc - this is stored in the UserObject
		// of the super class. this contains the image and the description
		// which is rendered in the JTree
		Object UserObject = getUserObject();
		ImageIcon iconDesc =
				(ImageIcon) UserObject;
		String description = getRootNodeName(mdc);
		iconDesc.setDescription(description);

		parentVFile = null;
		vFile = rootVFile;
		isLeaf = vFile.isFile();
		name = rootVFile.getName();
		matrixRowMetaDataList = mdc;
	}
	/**
	 * The user object here is the name String, not an ImageIcon, and the metadata list stays null.
	 */
	public VFileTreeNode(VFile parentVFile, VFile childVFile) throws EDBException {
		super(childVFile.getName());

		this.parentVFile = parentVFile;
		vFile = childVFile;

		isLeaf = vFile.isFile();

		name = childVFile.getName();
	}

	public String getName() {
		return name;
	}

	public VFile getVFile() {
		return vFile;
	}

	public boolean isLeaf() {
		return isLeaf;
	}

	private static String getRootNodeName(
			MetaDataCollection mdc) {

		// Joins each metadata value after the prefix with commas; values A and B give "Project
		// Root: A, B", and no entries leave just the prefix.
		StringBuffer sb = new StringBuffer("Project Root: ");

		int i = 0;
		for (Iterator mdIter = mdc.iterator();
				 mdIter.hasNext();) {
			ScalarMetaData md = (ScalarMetaData) mdIter.next();
			String value = md.getValue();

			if (i != 0) {
				sb.append(", ");
			}
			sb.append(value);

			++i;
		}

		return sb.toString();
	}
}
