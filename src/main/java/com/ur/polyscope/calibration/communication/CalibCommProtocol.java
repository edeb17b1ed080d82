/*
 * Encodes and decodes calibration packets on a pair of data streams. Ints, doubles and bytes are
 * each preceded by an int holding their size in bytes, strings by their character count, and
 * arrays and vectors by an element count sent as a tagged int. Send methods build a packet by
 * writing a type tag and then fields in a fixed order, and the receive methods read fields in the
 * matching order, so both peers must agree on every packet's layout. All methods are static and
 * share no state except KinematicsCalibration.fromController, which two methods read. The helpers
 * catch and log their own exceptions, so a failed write does not stop later writes, and a failed
 * read returns a default such as 0, an empty string or null.
 */
package com.ur.polyscope.calibration.communication;

import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.RobotIdentification;
import com.ur.polyscope.calibration.CalibrationPointNode;
import com.ur.polyscope.calibration.ProgramCorrespondencePointNode;
import com.ur.polyscope.visualizer.viewfacade.PositionNodeType;
import com.ur.util.logging.Log;
import com.ur.view.serialnumber.model.Repository;

import gui.program.KinematicsCalibration;
import gui.program.ProgramMetaDataComponent;
import gui.program.ProgramNode;
import gui.program.ProgramRootNode;
import gui.program.WaypointNode;
import gui.program.calibration.KinematicDataComponent;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.vecmath.Point3d;

public class CalibCommProtocol {


	/************** SENDING MESSAGE PACKETS ************************/
	public static void sendMessage(int messageType, String message,
			DataOutputStream toServer) {
		try {
			// Writes the type as a tagged int (length 4, then value) and then the text as a
			// counted string, so the peer reads receiveInt and then receiveString.
			sendInt(messageType, toServer);
			sendString(message, toServer);

		} catch (Exception e) {
			Log.error("Failed to send message", e);
		}
	}

	/**
	 * Sends only the tagged command code; sendInt already catches and logs its own exceptions, so
	 * this outer catch only sees failures outside it.
	 */
	public static void sendCommand(int commandType, DataOutputStream toServer) {
		try {
			sendInt(commandType, toServer);
		} catch (Exception e) {
			Log.error("Failed to send command", e);
		}

	}

	/**
	 * Command code followed by one tagged int parameter, 16 bytes on the wire: two pairs of a
	 * length 4 and a value.
	 */
	public static void sendCommand(int commandType, int parameter,
			DataOutputStream toServer) {
		try {
			sendInt(commandType, toServer);
			sendInt(parameter, toServer);
		} catch (Exception e) {
			Log.error("Failed to send command", e);
		}

	}

	/**
	 * Packet layout: type tag, the nested selected-parameter lists from sendSelectedParameters,
	 * then the test-node count and each node's fields.
	 */
	public static void sendPacketWithSelectedParametersAndTestNodes(
			int typeOfMessage, Vector<Vector<String>> selParams,
			Vector<ProgramCorrespondencePointNode> testPoints,
			DataOutputStream toServer) {
		try {
			sendInt(typeOfMessage, toServer);
			sendSelectedParameters(selParams, toServer);
			sendTestNodeVector(testPoints, toServer);
		} catch (Exception e) {
			Log
					.error(
							"Failed to send packet with selected parameters and test Nodes",
							e);
		}
	}

	/**
	 * Same layout as the test-node packet, but it ends with the flattened relative 3D node list
	 * from sendRelative3dNodeVector.
	 */
	public static void sendPacketWithSelectedParametersAndRelative3DNodes(
			int typeOfMessage, Vector<Vector<String>> selParams,
			Vector<Vector<CalibrationPointNode>> relative3dPoints,
			DataOutputStream toServer) {
		try {
			sendInt(typeOfMessage, toServer);
			sendSelectedParameters(selParams, toServer);
			sendRelative3dNodeVector(relative3dPoints, toServer);
		} catch (Exception e) {
			Log.error("Failed to send", e);
		}
	}

	/**
	 * Type tag, one tagged int, then the robot identification as its serial string; calling
	 * serialAsString on a null identification throws after the two ints are written, and the
	 * exception is logged here.
	 */
	public static void sendPacketWithIntAndString(int typeOfMessage, int i1,
			RobotIdentification s1, DataOutputStream toServer) {
		try {
			sendInt(typeOfMessage, toServer);
			sendInt(i1, toServer);
			sendRobotID(s1, toServer);
		} catch (Exception e) {
			Log.error("CFailed to send", e);
		}
	}

	/**
	 * Same as sendPacketWithIntAndString with one more counted string at the end.
	 */
	public static void sendPacketWithIntAnd2Strings(int typeOfMessage, int i1,
			RobotIdentification s1, String s2, DataOutputStream toServer) {
		try {
			sendInt(typeOfMessage, toServer);
			sendInt(i1, toServer);
			sendRobotID(s1, toServer);
			sendString(s2, toServer);
		} catch (Exception e) {
			Log.error("Failed to send", e);
		}

	}

	public static void sendPacketWithTwoInts(int typeOfMessage, int i1,
			int i2, DataOutputStream toServer) {
		try {
			sendInt(typeOfMessage, toServer);
			sendInt(i1, toServer);
			sendInt(i2, toServer);
		} catch (Exception e) {
			Log.error("Failed to send", e);
		}
	}

	public static void sendPacketWith2Strings(int typeOfMessage, String s1,
			String s2, DataOutputStream toServer) {
		try {
			sendInt(typeOfMessage, toServer);
			sendString(s1, toServer);
			sendString(s2, toServer);
		} catch (Exception e) {
			Log.error("Failed to send", e);
		}
	}

	/**
	 * Both halves' checksum, identification and name are written first, then the angle vectors, so
	 * anglesA follows rNameB rather than its own half.
	 */
	public static void sendPacketWithKeyPair(int typeOfMessage, int chksumA,
			RobotIdentification nameA, String rNameA, double[] anglesA,
			int chksumB, RobotIdentification nameB, String rNameB,
			double[] anglesB, String name, double[] ctp,
			DataOutputStream toServer) {
		try {
			sendInt(typeOfMessage, toServer);
			sendInt(chksumA, toServer);
			sendRobotID(nameA, toServer);
			sendString(rNameA, toServer);
			sendInt(chksumB, toServer);
			sendRobotID(nameB, toServer);
			sendString(rNameB, toServer);
			sendDoubleVector(anglesA, toServer);
			// When anglesB is null, name and ctp are not written either, and the packet ends after
			// anglesA.
			if (anglesB != null) {
				sendDoubleVector(anglesB, toServer);
				sendString(name, toServer);
				sendDoubleVector(ctp, toServer);
			}
		} catch (Exception e) {
			Log.error("Failed to send", e);
		}
	}

	/************** UTILITY FUNCTIONS ************************/

	/*****
	 * Every value is preceded by its length in bytes.
	 *****************/

	public static void sendByte(byte message, DataOutputStream toServer) {
		try {
			// Length tag 1 marks a single byte, so a byte value takes five bytes on the wire.
			int numBytes = 1;
			toServer.writeInt(numBytes);
			toServer.writeByte(message);
		} catch (Exception e) {
			Log.error("Failed to send", e);
		}
	}

	public static byte receiveByte(DataInputStream fromServer) {
		byte returnByte = 0;
		try {
			int length = 0;
			// A length other than 1 is only logged; exactly one value byte is consumed, so any
			// extra bytes stay in the stream for the next read.
			if ((length = fromServer.readInt()) != 1) {
				Log
						.error("receiveByte receiveing " + length
								+ "bytes, Only use the first");
			}
			returnByte = fromServer.readByte();
		} catch (Exception e) {
			Log.error("Failed to receive", e);
		}
		return returnByte;
	}


	public static void sendInt(int message, DataOutputStream toServer) {
		try {
			int numBytes = 4;
			toServer.writeInt(numBytes);
			toServer.writeInt(message);
		} catch (Exception e) {
			Log.error("Failed to send", e);
		}
	}

	public static int receiveInt(DataInputStream fromServer) {
		int returnInt = 0;
		try {
			int length = 0;
			// A length other than 4 is logged, but when it is positive exactly four bytes are
			// still read.
			if ((length = fromServer.readInt()) != 4) {
				Log.error("receiveInt receiveing " + length
						+ "bytes, Only use the first four");
			}
			// For a zero or negative length no value bytes are read and 0 is returned, so callers
			// that use the result as a count read no elements.
			if (length > 0) {
				returnInt = fromServer.readInt();
			} else {
				Log.error("Length was " + length);
			}
		} catch (Exception e) {
			Log.error("Failed to receive", e);
		}
		return returnInt;
	}

	public static void sendDouble(double message, DataOutputStream toServer) {
		try {
			// Length tag 8, then the double's bits via writeDouble, 12 bytes per double.
			int numBytes = 8;
			toServer.writeInt(numBytes);
			toServer.writeDouble(message);
		} catch (Exception e) {
			Log.error("Failed to send", e);
		}
	}

	public static double receiveDouble(DataInputStream fromServer) {
		double returnDouble = 0;
		try {
			int length = 0;
			// As in receiveByte, a wrong length is only logged and exactly eight bytes are still
			// read; a failure yields 0.0.
			if ((length = fromServer.readInt()) != 8) {
				Log
						.error("receiveInt receiveing " + length
								+ "bytes, Only use the first");
			}
			returnDouble = fromServer.readDouble();
		} catch (Exception e) {
			Log.error("CalibCommProtocol.receiveDouble() Error: ", e);
		}

		Log.debug(" Double(" + returnDouble + ")");
		return returnDouble;
	}

	public static void sendRobotID(RobotIdentification robotIDvalue,
			DataOutputStream toServer) {
		// Only the serial string is transmitted; receiveRobotIdentification rebuilds the
		// identification from it.
		String serial = robotIDvalue.serialAsString();
		sendString(serial, toServer);
	}

	public static void sendString(String message, DataOutputStream toServer) {
		try {

			// The prefix is the character count, which equals the byte count because each char is
			// written as one byte.
			int parameterLength = message.length();

			toServer.writeInt(parameterLength);

			if (parameterLength > 0) {
				for (int i = 0; (i < parameterLength); i++) {
					// writeByte keeps only the low eight bits of the char, so only characters 0 to
					// 255 survive the round trip through receiveString; for example "ab" is sent
					// as int 2 followed by the two bytes.
					toServer.writeByte((message).charAt(i));
				}
			}
		} catch (Exception e) {
			Log.error("Failed to send", e);
		}
	}

	public static RobotIdentification receiveRobotIdentification(
			DataInputStream fromServer) {
		String singleCommand = receiveString(fromServer);
		// Counterpart of sendRobotID: the received serial string is turned back into an
		// identification by the repository.
		RobotIdentification serial = Repository
				.fromStringHydrateProgram(singleCommand);
		return serial;
	}

	public static String receiveString(DataInputStream fromServer) {
		int parameterLength = 0;
		// If reading fails partway, the empty string is returned rather than the characters read
		// so far, because singleCommand is only assigned after the loop.
		String singleCommand = "";

		try {
			parameterLength = fromServer.readInt();
			Log.debug("Received " + parameterLength + " bytes");
			StringBuffer message = new StringBuffer("");
			for (int i = 0; (i < parameterLength); i++) {
				// Each unsigned byte from 0 to 255 becomes one char, mirroring sendString.
				message.append(Character.toChars((fromServer.readUnsignedByte())));
			}
			singleCommand = message.toString();
		} catch (Exception e) {
			Log.error("Failed to receive", e);
		}
		return singleCommand;
	}

	public static String[] receiveStringArray(DataInputStream fromServer) {

		String[] dv = null;
		try {
			// The count arrives as a tagged int, followed by that many counted strings.
			int size = receiveInt(fromServer);
			// A negative count makes the allocation throw, which is caught, and null is returned.
			dv = new String[size];
			for (int i = 0; i < size; i++) {
				dv[i] = receiveString(fromServer);
			}

		} catch (Exception e) {
			Log.error("Failed when receiving message", e);
		}
		return dv;
	}

	public static int[] receiveIntArray(DataInputStream fromServer) {
		int[] dv = null;
		try {
			// The count is read with receiveInt, which returns 0 on its own failures, so a broken
			// count gives an empty array rather than null.
			int size = receiveInt(fromServer);

			dv = new int[size];
			for (int i = 0; i < size; i++) {
				dv[i] = receiveInt(fromServer);
			}

		} catch (Exception e) {
			Log.error("Failed to receive", e);
		}
		return dv;
	}

	public static void sendIntVector(int in[], DataOutputStream toServer) {
		try {
			// Element count as a tagged int, then each element as a tagged int; for example {7, 9}
			// takes 24 bytes.
			sendInt(in.length, toServer);
			for (int i = 0; i < in.length; i++) {
				sendInt(in[i], toServer);
			}
		} catch (Exception e) {
			Log.error("Failed to send message", e);
		}
	}

	public static void sendDoubleVector(double dv[], DataOutputStream toServer) {
		try {
			// For example, a three-element vector takes 8 bytes for the count plus 12 per element,
			// 44 bytes in all.
			sendInt(dv.length, toServer);
			for (int i = 0; i < dv.length; i++) {
				sendDouble(dv[i], toServer);
			}
		} catch (Exception e) {
			Log.error("Failed to send double", e);
		}

	}

	public static double[] receiveDoubleArray(DataInputStream fromServer) {
		double[] dv = null;
		try {
			int size = receiveInt(fromServer);
			// A negative count throws here and null is returned; receiveDouble failures inside the
			// loop leave 0.0 in that slot.
			dv = new double[size];
			for (int i = 0; i < size; i++) {
				dv[i] = receiveDouble(fromServer);
			}
		} catch (Exception e) {
			Log.error("Failed to receive Double Array", e);
		}

		return dv;
	}

	public static void sendPoint3d(Point3d point, DataOutputStream toServer) {
		double[] tmpCoordinates = new double[3];
		// Copies x, y and z into a three-element array, so the point goes out as an ordinary
		// double vector.
		point.get(tmpCoordinates);
		sendDoubleVector(tmpCoordinates, toServer);
	}

	public static Point3d receivePoint3d(DataInputStream fromServer) {
		double[] returnDoubleArray = receiveDoubleArray(fromServer);
		// Longer arrays are accepted, because the Point3d array constructor uses only the first
		// three values.
		if (returnDoubleArray.length > 3) {
			Log.error("Receiveing " + returnDoubleArray.length
					+ " doubles, use only the first three");
		} else if (returnDoubleArray.length < 3) {
			Log.error("Receiveing " + returnDoubleArray.length
					+ " doubles, need three, returning null");
			return null;
		}
		return new Point3d(returnDoubleArray);
	}

	public static void sendJointPosition(JointPositionVector js,
			DataOutputStream toServer) {
		// The joints are sent as a plain double vector whose length is that of the array getJoints
		// returns.
		double[] tmpCoordinates = js.getJoints();
		sendDoubleVector(tmpCoordinates, toServer);
	}

	public static void sendJointPositionVector(Vector<JointPositionVector> js,
			DataOutputStream toServer) {
		try {
			// Count first, then each joint position as its own double vector.
			sendInt(js.size(), toServer);
			for (int i = 0; i < js.size(); i++) {
				sendJointPosition(js.get(i), toServer);
			}
		} catch (Exception e) {
			Log.error("Failed to send JointPosition", e);
		}
	}

	public static Vector<JointPositionVector> receiveJointPositionVector(
			DataInputStream fromServer) {
		try {
			int size = CalibCommProtocol.receiveInt(fromServer);
			// Entries can be null when a received position was too short; if an exception occurs,
			// the partly read elements are dropped and an empty vector is returned.
			Vector<JointPositionVector> out = new Vector<JointPositionVector>();
			for (int i = 0; i < size; i++) {
				out.add(CalibCommProtocol.receiveJointPosition(fromServer));
			}
			return out;

		} catch (Exception e) {
			Log.error("Failed to create vector", e);
		}
		return new Vector<JointPositionVector>();
	}

	public static JointPositionVector receiveJointPosition(
			DataInputStream fromServer) {
		double[] returnDoubleArray = receiveDoubleArray(fromServer);

		// Five or more values are passed to JointPositionVector, with more than six only logged;
		// fewer than five give null.
		if (returnDoubleArray.length > 6) {
			Log.error(" receiveing " + returnDoubleArray.length
					+ " doubles, use only the first six");
		} else if (returnDoubleArray.length < 5) {
			Log.error("Receiveing " + returnDoubleArray.length
					+ " doubles, need six, returning null");
			return null;
		}
		return new JointPositionVector(returnDoubleArray);
	}

	public static void sendTestNode(ProgramCorrespondencePointNode tp,
			DataOutputStream toServer) {
		// This order fixes the wire layout: name, old joints, tool position and axis-angle, offset
		// position and axis-angle, taught joints, then index number.
		sendString(tp.getName(), toServer);
		sendJointPosition(tp.getOldJointPosition(), toServer);
		sendPoint3d(tp.getToolPosition(), toServer);
		sendPoint3d(tp.getToolAxisAngle(), toServer);
		sendPoint3d(tp.getOffsetPosition(), toServer);
		sendPoint3d(tp.getOffsetAxisAngle(), toServer);
		sendJointPosition(tp.getTeachedJointPosition(), toServer);
		sendInt(tp.indexNumber, toServer);
	}

	public static ProgramCorrespondencePointNode receiveTestNode(
			DataInputStream fromServer) {
		// Reads the fields in the order sendTestNode writes them, ending with the taught joint
		// position; no index number is read here.
		ProgramCorrespondencePointNode tp = new ProgramCorrespondencePointNode(
				CalibCommProtocol.receiveString(fromServer));

		tp.setOldJointPosition(receiveJointPosition(fromServer));
		tp.setToolPosition(receivePoint3d(fromServer));
		tp.setToolAxisAngle(receivePoint3d(fromServer));
		tp.setOffsetPosition(receivePoint3d(fromServer));
		tp.setOffsetAxisAngle(receivePoint3d(fromServer));
		tp.setTeachedJointPosition(receiveJointPosition(fromServer));
		return tp;
	}

	public static void sendTestNodeVector(
			Vector<ProgramCorrespondencePointNode> tpv,
			DataOutputStream toServer) {
		try {
			// Count followed by each node's fields; nodes carry no per-node count or separator, so
			// a reader must consume every field in order.
			sendInt(tpv.size(), toServer);
			for (int i = 0; i < tpv.size(); i++) {
				sendTestNode(tpv.elementAt(i), toServer);
			}
		} catch (Exception e) {
			Log.error("Failed to send test Node vector", e);
		}

	}

	public static void sendRelative3dNode(int pos, CalibrationPointNode tp,
			DataOutputStream toServer) {
		sendString(tp.getName(), toServer);
		// The group index pos follows the name, so the flattened list keeps which inner vector
		// each node came from.
		sendInt(pos, toServer);
		sendJointPosition(tp.getJointPosition(), toServer);
		sendPoint3d(tp.getToolPosition(), toServer);
		sendPoint3d(tp.getToolOffset(), toServer);
		sendInt(tp.getIndexNumber(), toServer);
	}

	public static void sendRelative3dNodeVector(
			Vector<Vector<CalibrationPointNode>> tpv, DataOutputStream toServer) {
		try {
			// The total is summed over all inner vectors first because the reader gets one flat
			// count; for example, groups of sizes 2 and 3 send count 5 and nodes tagged 0, 0, 1,
			// 1, 1.
			int size = 0;
			for (int i = 0; i < tpv.size(); i++) {
				size = size + tpv.elementAt(i).size();
			}
			sendInt(size, toServer);
			for (int i = 0; i < tpv.size(); i++) {
				for (int j = 0; j < tpv.elementAt(i).size(); j++) {
					sendRelative3dNode(i, tpv.elementAt(i).elementAt(j),
							toServer);
				}
			}
		} catch (Exception e) {
			Log.error("Failed to send 3d Node ", e);
		}

	}

	public static Vector<ProgramCorrespondencePointNode> receiveTestNodeVector(
			DataInputStream fromServer) {
		Vector<ProgramCorrespondencePointNode> tpv = null;
		try {
			int size = receiveInt(fromServer);
			// Capacity is preset to the count, and add(i, ...) appends in order because i always
			// equals the current size.
			tpv = new Vector<ProgramCorrespondencePointNode>(size);
			for (int i = 0; i < size; i++) {
				tpv.add(i, receiveTestNode(fromServer));
			}
		} catch (Exception e) {
			Log.error("Failed to receive test Node", e);
		}
		return tpv;

	}

	/************** CALIBRATION PACKET ************************/

	public static void sendSelectedParameters(Vector<Vector<String>> sp,
			DataOutputStream toServer) {
		// Outer count of groups, then for each group its own count and its parameter names.
		sendInt(sp.size(), toServer);
		for (int j = 0; j < sp.size(); j++) {
			sendInt(sp.elementAt(j).size(), toServer);
			for (int p = 0; p < sp.elementAt(j).size(); p++) {
				sendString(sp.elementAt(j).elementAt(p), toServer);
				// Every parameter is followed by the same byte 0xf, which receiveCalibrationResult
				// would read as selected because it is above zero.
				byte checked = 0xf;
				sendByte(checked, toServer);
			}
		}
	}

	public static com.ur.polyscope.calibration.CalibrationResult receiveCalibrationResult(
			DataInputStream fromServer) {
		// Header order is status, iteration count, minimum value and number of parameters; then
		// each parameter's name, unit, selection byte and value.
		String status = receiveString(fromServer);
		int iterations = receiveInt(fromServer);
		double minima = receiveDouble(fromServer);
		int paramNum = receiveInt(fromServer);
		com.ur.polyscope.calibration.CalibrationResult parameter = new com.ur.polyscope.calibration.CalibrationResult(
				status, iterations, minima);
		for (int p = 0; p < paramNum; p++) {
			String name = receiveString(fromServer);
			String unit = receiveString(fromServer);
			byte selectedByte = receiveByte(fromServer);
			boolean selected = false;
			// The byte is signed, so only 1 to 127 count as selected; 0xf (15) is selected, while
			// values 128 to 255 arrive negative and count as not selected.
			if (selectedByte > 0) {
				selected = true;
			}
			double value = receiveDouble(fromServer);
			parameter.add(name, selected, value, unit);
		}
		return parameter;
	}


	public static void sendApplyWithChecksum(DataOutputStream toServer) {
		try {
			// This first call only checks whether the controller's joint checksum can be fetched;
			// if it throws, an error message of type 1 is sent instead of the apply command.
			KinematicsCalibration.fromController.getJointChecksum();
		} catch (Exception e) {
			Log.error("Missing joint check sum information: ", e);
			sendMessage(1, "Missing joint check sum information ", toServer);
			return;
		}
		try {
			// Command code 515, followed by the controller's joint checksum as an int vector.
			sendInt(515, toServer);
			sendIntVector(KinematicsCalibration.fromController
					.getJointChecksum(), toServer);
		} catch (Exception e) {
			Log.error("Could not send: ", e);
		}
	}

	public static void sendKinematicsParamter(
			KinematicsCalibration _kinematikCalib, DataOutputStream toServer) {
		// Kinematics block order: delta theta, d, alpha and a as double vectors, the joint
		// checksum as an int vector, then the merged checksum as a tagged int.
		sendDoubleVector(_kinematikCalib.getDeltaTheta(), toServer);
		sendDoubleVector(_kinematikCalib.getD(), toServer);
		sendDoubleVector(_kinematikCalib.getAlpha(), toServer);
		sendDoubleVector(_kinematikCalib.getA(), toServer);
		sendIntVector(_kinematikCalib.getJointChecksum(), toServer);
		sendInt(_kinematikCalib.getMergedChecksumIfValid(), toServer);

	}

	public static void sendCorrectProgramRequest(int typeOfMessage,
			String rNameA, String rNameB, ProgramRootNode program,
			RobotIdentification robotName, DataOutputStream toServer) {
		// Program side first (checksum, identification from its metadata, rNameA), then the
		// controller side (checksum, robotName, rNameB), then both kinematics blocks in that same
		// order.
		sendInt(typeOfMessage, toServer);
		sendInt(program
				.getComponent(KinematicDataComponent.class).getKinematics()
				.getMergedChecksumIfValid(), toServer);
		sendRobotID(program
				.getComponent(ProgramMetaDataComponent.class)
				.getRobotIdentification(), toServer);
		sendString(rNameA, toServer);
		sendInt(KinematicsCalibration.fromController
				.getMergedChecksumIfValid(), toServer);
		sendRobotID(robotName, toServer);
		sendString(rNameB, toServer);
		sendKinematicsParamter(program
				.getComponent(KinematicDataComponent.class).getKinematics(),
				toServer);
		sendKinematicsParamter(KinematicsCalibration.fromController, toServer);
		// Collect the joint positions of all fixed waypoints in the program
		Vector<JointPositionVector> configurationsNeededToBeCorrected = new Vector<JointPositionVector>();
		// The collected positions follow breadth-first traversal order, and the peer receives them
		// in that order.
		Enumeration<?> e = program.breadthFirstEnumeration();
		while (e.hasMoreElements()) {
			Object o = e.nextElement();
			if (o instanceof ProgramNode) {
				ProgramNode tmpNode = (ProgramNode) o;
				if (tmpNode instanceof WaypointNode) {
					WaypointNode tmpWNode = (WaypointNode) tmpNode;
					// Only waypoints of type FIXED are collected; other waypoint types are
					// skipped.
					if (tmpWNode.getType() == PositionNodeType.FIXED) {
						configurationsNeededToBeCorrected.add(tmpWNode
								.getJointPositionVector());
					}
				}
			}
		}
		// Sent last, as a count followed by each joint position.
		sendJointPositionVector(configurationsNeededToBeCorrected, toServer);

	}

}
