/*
 * Holds the calibration tree (a hidden root node with calibration, program and settings nodes
 * beneath it) as one process-wide instance. It also tracks the file name and directory it is
 * stored under and a saved flag whose changes are broadcast to registered listeners. Editing goes
 * through addNode and removeNode, which update the Swing tree model and clear the saved flag.
 * Queries walk the tree breadth-first to collect nodes by class. actualSave writes the instance as
 * gzipped UTF-8 XML via XStream, and actualLoad reads one back, relinks parents, renumbers points
 * and installs it with setInstance, which must run before events fire because it rebuilds the
 * transient model and listener list.
 */
package com.ur.polyscope.calibration;

import com.thoughtworks.xstream.XStream;
import com.ur.domain.Settings;
import com.ur.polyscope.calibration.persistence.CalibrationPlaneNodeConverter;
import com.ur.polyscope.calibration.persistence.CalibrationPointNodeConverter;
import com.ur.util.CollectionUtils;
import com.ur.util.IterableEnumerationWrapper;
import com.ur.util.logging.Log;
import com.ur.view.polyscope.persistence.XStreamWrapper;

import gui.tools.LanguagePack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.swing.event.EventListenerList;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

public class CalibrationTreeContainer implements Serializable
{

	/**
	 * Shared instance used by the static save/load methods and by other screens; it is null until
	 * setInstance, newInstance or actualLoad supplies one, so callers of getInstance must expect
	 * null.
	 */
	private static transient CalibrationTreeContainer treeContainerInstance 	= null;


	/**
	 * Hidden top node of the tree; newInstance places the visible root under it, so real content
	 * starts one level down.
	 */
	private final DefaultMutableTreeNode  rootNode;
	/**
	 * Transient, so it is absent after XML loading; setInstance recreates it around rootNode.
	 */
	private transient DefaultTreeModel treeModel;
	private transient boolean 	saved;
	private String 		name;
	/**
	 * Transient counter reused by getTestpoints to hand out consecutive 1-based indices; other
	 * queries only reset it.
	 */
	private transient int 			number;
	private String 		directory;

	
	public static CalibrationTreeContainer getInstance()
	{
		return treeContainerInstance;
	}
	
	public boolean isSaved()
	{
		return saved;
	}

	public void setSaved(boolean b)
	{
		// Listeners are told only when the flag actually changes, so repeated setSaved(false)
		// while editing fires one event.
		boolean update = (b != saved);
		
		saved = b;
		
		if (update)
		{
			fireCalibrationTreeEvent(new CalibrationTreeEvent(this));		
		}
	}

	/**
	 * Returns current filename
	 * return filename with out path and extention
	 */
	public String getName()
	{
		return name;
	}

	public void setName(String string)
	{
		name = string;
	}
	
	public void setName(File f)
	{
		if(f != null)
		{
			// The directory is taken from the file so getFileName later writes back beside it; for
			// a null file only the name changes and the directory stays as it was.
			directory = f.getParentFile().getPath();
			name = f.getName();
			// Strips the six-character ".calib" extension, e.g. "plate.calib" becomes "plate";
			// other names are kept whole.
			if(name.endsWith(".calib"))
				name = name.substring(0, name.length()-6);
		}
		else
		{
			setName(LanguagePack.getTextResource().placeholderUnnamed());
		}
	}

	public String getFileName()
	{
		// Rebuilds the full path from the stored parts, e.g. directory d and name "plate" give d,
		// the separator, then "plate.calib".
		return directory + File.separator + getName()+ ".calib";
	}

	public DefaultTreeModel getTreeModel()
	{
		return treeModel;
	}
	
	public void addNode(BasicTreeNode tn , BasicTreeNode parent) 
	{
		// Appends as the last child of parent; going through the model rather than the node fires
		// the insert events the tree view needs.
		treeModel.insertNodeInto(tn, parent, parent.getChildCount());
		treeModel.nodeChanged(tn);
		setSaved(false);
	}

	public CalibrationTreeContainer()
	{
		rootNode = new DefaultMutableTreeNode();
		treeModel = new DefaultTreeModel(rootNode);
		saved = false;
		name = "TreeContainer";
		// New containers default to the program directory until setName(File) supplies another.
		directory = Settings.getProgramDir().getPath();

		// Created here as well as in setInstance, so a container built with new can fire events
		// before being installed.
		listenerList = new EventListenerList();
	}
	
	public void removeNode( BasicTreeNode node) {
		TreeNode[] pathToRoot = treeModel.getPathToRoot(node);
		// The path runs from the model root (rootNode) down, so length 2 is the visible root
		// directly under rootNode and is refused; its children (length 3) and deeper nodes are
		// removed.
		if(pathToRoot.length > 2) //is a point not the root node
		{
			treeModel.removeNodeFromParent(node);
			treeModel.reload();
			setSaved(false);
		}
		else
		{
			Log.info("Unsuccessfull node removal...");
		}
	}
		
	public boolean containAny(Class<?> classObj)
	{
		if (rootNode == null)
		{
			return false;
		}
		
		Enumeration<?> e    = rootNode.breadthFirstEnumeration();
		
		while (e.hasMoreElements())
		{
			DefaultMutableTreeNode current = (DefaultMutableTreeNode) e.nextElement();
			
			// Exact class match: a subclass of classObj does not count here, unlike
			// getAllInstanceOf, which uses isInstance.
			if(current.getClass() == classObj )
				return true;
		}
		
		return false;
	}
	
	public int containAmountOf(Class<?> classObj  ) {
		
		int sum = 0;
		if(rootNode == null)
			return sum;
		Enumeration<?> e    = rootNode.breadthFirstEnumeration();
		while(e.hasMoreElements())
		{
			DefaultMutableTreeNode current = (DefaultMutableTreeNode) e.nextElement();
			// Same exact-class rule as containAny, so the count excludes subclasses.
			if(current.getClass() == classObj )
				sum++;
		}
		return sum;
	}
	
	public Vector<ProgramContainerNode> getListOfPrograms()
	{
		Vector<ProgramContainerNode> vec = new Vector<ProgramContainerNode>();
		DefaultMutableTreeNode root = rootNode;
		if(root!= null)
		{
			Enumeration<?> e    = root.breadthFirstEnumeration();
			while(e.hasMoreElements())
			{
				DefaultMutableTreeNode current = (DefaultMutableTreeNode) e.nextElement();
				if(current instanceof ProgramContainerNode)
					vec.add((ProgramContainerNode) current);

			}
		}
		return vec;
	}
	
	
	public Vector<ProgramCorrespondencePointNode> getTestpoints()
	{
		// Restarts numbering so that each call gives the taught points indices 1, 2, 3… in
		// breadth-first order; untaught points are skipped and keep their old index.
		number = 0;
		Vector<ProgramCorrespondencePointNode> vec = new Vector<ProgramCorrespondencePointNode>();
		DefaultMutableTreeNode root = rootNode;
		if(root!= null)
		{
			Enumeration<?> e    = root.breadthFirstEnumeration();
			while(e.hasMoreElements())
			{
				DefaultMutableTreeNode current = (DefaultMutableTreeNode) e.nextElement();
				if(current instanceof ProgramCorrespondencePointNode)
				{
					ProgramCorrespondencePointNode t = (ProgramCorrespondencePointNode)current;
					if(t.isTeached())
					{
						((ProgramCorrespondencePointNode)current).indexNumber = ++number;
						vec.add((ProgramCorrespondencePointNode) current);
					}
				}
			}
		}
		return vec;
	}

	public Vector<Vector<CalibrationPointNode>> getRelative3DPlane()
	{
		number = 0;
		Vector<Vector<CalibrationPointNode>> vec = new Vector<Vector<CalibrationPointNode>>();
		DefaultMutableTreeNode root = rootNode;
		if(root!= null)
		{
			Enumeration<?> e    = root.breadthFirstEnumeration();
			while(e.hasMoreElements())
			{
				DefaultMutableTreeNode current = (DefaultMutableTreeNode) e.nextElement();
				if(current instanceof CalibrationPlaneNode)
				{
					// One vector per plane node, in breadth-first order, holding only that plane's
					// defined points.
					vec.add(getRelative3DPoints(current));
				}
			}
		}
		//add"dummy" plane
		vec.add(new Vector<CalibrationPointNode>());
		
		return vec;
	}
	
	public Vector<CalibrationPointNode> getRelative3DPoints(DefaultMutableTreeNode root)
	{
		Vector<CalibrationPointNode> vec = new Vector<CalibrationPointNode>();
		
		// Returns an empty vector for any node that is not a plane, so callers can pass arbitrary
		// nodes.
		if(root instanceof CalibrationPlaneNode)
		{
			Enumeration<?> e    = root.breadthFirstEnumeration();
			while(e.hasMoreElements())
			{
				DefaultMutableTreeNode current = (DefaultMutableTreeNode) e.nextElement();
				if(current instanceof CalibrationPointNode)
				{
					CalibrationPointNode tmp = (CalibrationPointNode)current;
					if(tmp.isDefined())
					{
						vec.add((CalibrationPointNode) current);
					}
				}
			}
		}
		return vec;
	}
	
	/**
	 *@param instanceOfTree The node to search for
	 *@return A vector for all instance of the searched subclassinstance 
	 */
	public Vector<BasicTreeNode> getAllInstanceOf(  Class<?> instanceOfTree)
	{
		number = 0;
		Vector<BasicTreeNode> vec = new Vector<BasicTreeNode>();
		DefaultMutableTreeNode root = rootNode;
		if(root!= null)
		{
			Enumeration<?> e    = root.breadthFirstEnumeration();
			while(e.hasMoreElements())
			{
				DefaultMutableTreeNode current = (DefaultMutableTreeNode) e.nextElement();
				// isInstance matches subclasses too; each match is cast to BasicTreeNode, so
				// classObj must name a BasicTreeNode type.
				if(instanceOfTree.isInstance(current))
				{
						vec.add((BasicTreeNode) current);
				}
			}
		}
		return vec;
	}

	public static boolean actualSave()
	{
		boolean succeed = true;

		// Returns false without touching any file when nothing is loaded.
		if (treeContainerInstance == null)
		{
			return false;

		}

		FileOutputStream os = null;
		OutputStreamWriter outUtf8 = null;

		try
		{
			File file = new File(getInstance().getFileName());
			os = new FileOutputStream(file);
			GZIPOutputStream gzipos = new GZIPOutputStream(os);
			// The chain is file, gzip and then a UTF-8 writer, the format actualLoad expects.
			outUtf8 = new java.io.OutputStreamWriter(gzipos, "UTF8");

			writeAsXML(treeContainerInstance, outUtf8);
			Log.info("Saved file \"" + file.getAbsolutePath());

			// Reached only if writing threw nothing, so a failed save leaves the container marked
			// unsaved.
			treeContainerInstance.setSaved(true);

		}
		catch (Exception e)
		{
			Log.error("Cannot write file " + e);
			succeed = false;
		}
		finally
		{
			try
			{
				// Closing the writer closes the gzip and file streams it wraps and writes the gzip
				// trailer; the raw stream is closed directly only when the writer was never
				// created.
				if (outUtf8 != null)

					outUtf8.close();
				else if (os != null)
					os.close();
			}
			catch (Exception e)
			{
				Log.error("Cannot close file " + e);
			}
		}
		return succeed;
	}

	/**
	 * Writes the given calibration container as xml.
	 * 
	 * @param calibrationTreeContainer
	 * @param writer
	 */
	static void writeAsXML(CalibrationTreeContainer calibrationTreeContainer, Writer writer)
	{
		// Marshalling mode, so nodes are written under the aliases set in createXStream.
		XStreamWrapper xstream = createXStream(true);
		xstream.toXML(calibrationTreeContainer, writer);
	}

	private static XStreamWrapper createXStream(boolean marshalling)
	{
		XStreamWrapper xstream = new XStreamWrapper(new XStream(), marshalling);
		xstream.fromClass(CalibrationTreeContainer.class);

		// Writing uses the legacy class aliases, reading uses the converters
		if (marshalling)
		{
			xstream.alias("gui.program.calibration.CalibrationPlaneNode",
					CalibrationPlaneNode.class);

			xstream.alias("gui.program.calibration.CalibrationPointNode",
					CalibrationPointNode.class);
		}
		else
		{
			xstream.registerConversionStrategy(new CalibrationPlaneNodeConverter());
			xstream.registerConversionStrategy(new CalibrationPointNodeConverter());
		}

		// These aliases apply in both directions, so the container and settings nodes keep the
		// same element names for reading and writing.
		xstream.alias("gui.program.calibration.CalibrationTreeContainer",
				CalibrationTreeContainer.class);

		xstream.alias("gui.program.calibration.CalibrationSettingsPlaneSurfaceNode",
				CalibrationSettingsPlaneSurfaceNode.class);

		xstream.alias("gui.program.calibration.CalibrationSettingsJointReplacementNode",
				CalibrationSettingsJointReplacementNode.class);

		return xstream;
	}
	
	public static void setInstance(CalibrationTreeContainer obj)
	{
		// Passing null clears the shared instance; a non-null container gets a fresh model rooted
		// at rootNode and an empty listener list, which replaces any root set earlier on its
		// model.
		treeContainerInstance = obj;
		
		if(treeContainerInstance != null)
		{
			treeContainerInstance.treeModel = new DefaultTreeModel(treeContainerInstance.rootNode);
			treeContainerInstance.listenerList	= new EventListenerList();
		}		
	}

	/**
	 *	@before actualLoad()
	 */
	private static void backwardCompability(CalibrationTreeContainer container)
	{
		
		// Walks depth-first and gives each point with a non-null name the next index from 1; e.g.
		// three points whose second has no name get 1, unchanged, 2.
		List<CalibrationPointNode> cpns = CollectionUtils.filter(container.rootNode.depthFirstEnumeration(), CalibrationPointNode.class);
		
		int newId = 0 ;
		for (CalibrationPointNode cpn : cpns) 
		{	
			if(cpn.name != null)
			{
				newId++;
				cpn.setIndexNumber(newId);
			}
		}

		
		
	}
	
	/**
	 * Actual load is the opposite of the actual save
	 * 
	 * @param file
	 * @throws Exception 
	 */
	public static void actualLoad(File file) throws Exception
	{
		// A missing path or a directory leads to the IOException below; nothing is installed.
		if (file.isFile() && file.exists())
		{
			Log.info("program: loading file \"" + file.getPath() + "\"");
			InputStream is = new FileInputStream(file);

			try {
				GZIPInputStream gzipis = new GZIPInputStream(is);
				InputStreamReader inUtf8 = new java.io.InputStreamReader(gzipis, "UTF8");
				CalibrationTreeContainer container = readFromXML(inUtf8);
				// Runs on the container before it is installed, so it cannot fire events or touch
				// the model.
				backwardCompability(container);
				
				setInstance(container);
				// saved is transient and therefore false after reading, so this always changes it
				// and fires an event on the newly installed container.
				treeContainerInstance.setSaved(true);
				}
			finally {
				// Closing the base stream releases the file even if decoding throws; the exception
				// still propagates to the caller.
				is.close();
			}
		}
		else
		{
			throw new IOException("Missing calibration file");
		}
	}

	/**
	 * Reads an calibration program from given xml.
	 * 
	 * @param reader
	 * @return the loaded container
	 */
	static CalibrationTreeContainer readFromXML(Reader reader)
	{
		XStreamWrapper xstream = createXStream(false);
		// The name field of point nodes is skipped when reading.
		xstream.omitField(CalibrationPointNode.class, "name");

		CalibrationTreeContainer container = (CalibrationTreeContainer)xstream.fromXML(reader);

		// Parent links are set from the children lists before use, so getParent and getPathToRoot
		// work on the loaded tree.
		bindChildToParent(container.rootNode);

		return container;
	}
	
	private static void bindChildToParent(DefaultMutableTreeNode treeNode)
	{
		for (DefaultMutableTreeNode each : new IterableEnumerationWrapper<DefaultMutableTreeNode>(treeNode.children()))
		{
			each.setParent(treeNode);
			bindChildToParent(each);
		}
	}

	
	public static void newInstance(BasicTreeNode root, String name) {
		// The fresh container has its own empty hidden root; the given root becomes its only
		// child.
		CalibrationTreeContainer newCalib = new CalibrationTreeContainer();

		newCalib.treeModel.setRoot(root);
		newCalib.treeModel.insertNodeInto(root, newCalib.rootNode, 0);
		newCalib.setName(name);
		
		// Replaces the shared instance and rebuilds the model around rootNode.
		CalibrationTreeContainer.setInstance(newCalib);
	}

	//Listeners
	protected transient EventListenerList 	listenerList = null;

	public void addSomethingChangedListener(CalibrationTreeListener listener)
	{
		listenerList.add(CalibrationTreeListener.class, listener);
	}

	public void removedSomethingChangedListener(CalibrationTreeListener listener)
	{
		listenerList.remove(CalibrationTreeListener.class, listener);
	}

	void fireCalibrationTreeEvent(CalibrationTreeEvent evt)
	{
		// EventListenerList stores pairs of listener class and listener, hence stepping by two and
		// calling the element after each matching class.
		Object[] listeners = listenerList.getListenerList();
		for (int i = 0; i < listeners.length; i = i + 2)
		{
			if (listeners[i] == CalibrationTreeListener.class)
			{
				((CalibrationTreeListener) listeners[i + 1]).somethingChanged(evt);
			}
		}
	}

}
