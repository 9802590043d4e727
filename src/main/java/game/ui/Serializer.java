/*
 * Encodes int arrays and arrays of int arrays for Saveable implementations. The format is a signed
 * short length, with -1 meaning null, followed by the elements as single bytes or as ints. Readers
 * must pass the same byte_type as the writer, since the data carries no flag for it. A matrix is
 * its row count followed by each row in the array format, so null rows survive a round trip.
 */
package game.ui;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Utility to read and write arrays of data to / from data streams.
 */
public final class Serializer
{
	/**
	 * Writes the array to the data output stream
	 * @param out Target stream
	 * @param data Integer array to write
	 * @param byte_type If false then int output, otherwise byte output
	 */
	public static final void writeIntArray(
		DataOutputStream out,
		int[] data,
		boolean byte_type) throws IOException
	{
		//	Negative number to denote no data
		if (data == null) {
			// Lengths must fit in a signed short, at most 32767, and -1 is reserved for null.
			out.writeShort(-1);
			return;
		}
		
		//	Write length
		out.writeShort(data.length);
		
		//	Write all elements
		for (int i = 0; i < data.length; i++)
			if (byte_type)
				out.writeByte( data[i] );
			else
				out.writeInt ( data[i] );
	}
	
	/**
	 * Reads an integer array from the data source
	 * @param in Source stream
	 * @param byte_type If false then int input, otherwise byte input
	 * @return Array read from the data source
	 */
	public static final int[] readIntArray(
		DataInputStream in,
		boolean byte_type) throws IOException
	{
		//	Read length
		short i = in.readShort();
		
		//	Safety check: Is i negative
		//	(This means the array is null)
		if (i < 0) return null;
		
		//	Read data
		int[] data = new int[i];
		// In byte mode only the low eight bits were written, and readByte sign-extends them, so
		// values stay in -128 to 127; for example, 200 comes back as -56.
		for (i = 0; i < data.length; i++)
			if (byte_type)
				data[i] = in.readByte();
			else
				data[i] = in.readInt();
		
		return data;
	}
	
	/**
	 * Writes the matrix to the data output stream
	 * @param out Target stream
	 * @param data Double integer array to write
	 * @param byte_type If false then int output, otherwise byte output
	 */
	public static final void writeIntMatrix(
		DataOutputStream out,
		int[][] data,
		boolean byte_type)  throws IOException
	{
		//	Negative number to denote no data
		if (data == null) {
			out.writeShort(-1);
			return;
		}
		
		//	Write length
		out.writeShort(data.length);
		
		//	Write all elements
		for (int i = 0; i < data.length; i++)
			writeIntArray(out, data[i], byte_type);
	}
	
	/**
	 * Reads an integer matrix from the data source
	 * @param in Source stream
	 * @return Array read from the data source
	 * @param byte_type If false then int input, otherwise byte input
	 */
	public static final int[][] readIntMatrix(
		DataInputStream in,
		boolean byte_type) throws IOException
	{
		//	Read length
		short i = in.readShort();
		
		//	Safety check: Is i negative
		//	(This means the matrix is null)
		if (i < 0) return null;
		
		//	Read data
		int[][] data = new int[i][];
		// Each row is read with readIntArray, so a row stored as -1 comes back as null.
		for (i = 0; i < data.length; i++)
			data[i] = readIntArray(in, byte_type);
		
		return data;
	}
	
}
