/*
 * Holds one 48-byte SNTP packet as fields. The no-argument constructor prepares a client request.
 * The byte-array constructor parses a server reply, and dataBytes serializes the fields back.
 * Timestamps are kept as double seconds since 1900. timeByteToDouble and timeDoubleToByte convert
 * them to and from the 8-byte wire form, whose bytes are read unsigned through vzlosByteToShort.
 * toString renders every field readably.
 */
package de.mn77.lib.ntp;

import de.mn77.base.error.Err;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This class allows telegramm/netzerk representation of a SNTP-Message.
 *
 */

public class NTP_Message {

	/**
	 * Upper two bits of byte 0.
	 */
	public byte   warnings              = 0;
	public byte   version               = 3;
	public byte   mode                  = 0;                  // 0 Reservierte Funktion; 1 Symmetric Active; 2 Symmetric Passive; 3 Client; 4 Server; 5 Broadcast; 6 NTP Control Message; 7: reserviert für Private Use (NTP-Traffic-Statistik und -Überwachung)
	/**
	 * Byte 1, read unsigned, so the range is 0..255.
	 */
	public short  getRanking            = 0;
	public byte   queryFrequency        = 0;                  // (2^Wert) in Sek bis das Paket an diesen Sender erneuert wird. 17 sind z.B. 36h
	public byte   accuracy              = 0;                  // (2^Wert) sek Genauigkeit des Systems
	public double rootServerDelay       = 0.0;                 // Zeit, die das Paket braucht bis es auf dem Root-Server registriert wurde
	public double rootServerVariance    = 0.0;                  // Streuung bis zum Root-Server
	/**
	 * Raw bytes 12..15; serverID renders them according to the version.
	 */
	public byte[] senderIdent           = new byte[4];
	// Zeitpunkte
	public double lastSenderCorrectedTime = 0.0;
	public double clientSendTime          = 0.0;
	public double serverRecieveTime       = 0.0;
	public double serverSendTime          = 0.0;


	/**
	 * Message to be sent to the server.
	 */
	public NTP_Message() {
		this.mode = 3;
		// Transmit timestamp at offset 40. SNTP_Client overwrites these bytes again right before
		// sending.
		this.serverSendTime = utcToTimestamp( System.currentTimeMillis() );
	}


	/**
	 * Message recieved from the server.
	 *
	 * @param daten UDP-Binary-Data
	 */
	public NTP_Message( final byte[] daten ) {
		// Byte 0 packs warnings (bits 7-6), version (5-3) and mode (2-0). The default request,
		// version 3 and mode 3, is 0b00011011 = 27.
		this.warnings = (byte)((daten[0] >> 6) & 0b00000011);
		this.version = (byte)((daten[0] >> 3) & 0b00000111);
		this.mode = (byte)(daten[0] & 0b00000111);

		this.getRanking = vzlosByteToShort( daten[1] );
		this.queryFrequency = daten[2];
		this.accuracy = daten[3];
		// Bytes 4..7 as 16.16 fixed-point seconds: 00 00 80 00 gives 128 / 256 = 0.5.
		this.rootServerDelay = daten[4] * 256.0 + vzlosByteToShort( daten[5] ) + vzlosByteToShort( daten[6] ) / 256.0 + vzlosByteToShort( daten[7] ) / 65536.0;
		this.rootServerVariance = vzlosByteToShort( daten[8] ) * 256.0 + vzlosByteToShort( daten[9] ) + vzlosByteToShort( daten[10] ) / 256.0 + vzlosByteToShort( daten[11] ) / 65536.0;
		this.senderIdent[0] = daten[12];
		this.senderIdent[1] = daten[13];
		this.senderIdent[2] = daten[14];
		this.senderIdent[3] = daten[15];

		// Four 8-byte timestamps at offsets 16, 24, 32 and 40.
		this.lastSenderCorrectedTime = timeByteToDouble( daten, 16 );
		this.clientSendTime = timeByteToDouble( daten, 24 );
		this.serverRecieveTime = timeByteToDouble( daten, 32 );
		this.serverSendTime = timeByteToDouble( daten, 40 );
	}

	/**
	 * Creates the binary-data that can be send over UDP.
	 *
	 * @return binary-data that can be send over UDP
	 */
	public byte[] dataBytes() {
		// A fixed 48-byte packet with no optional fields.
		final byte[] result = new byte[48];

		result[0] = (byte)((this.warnings << 6) | (this.version << 3) | this.mode);
		result[1] = (byte)this.getRanking;
		result[2] = this.queryFrequency;
		result[3] = this.accuracy;
		// Seconds to 16.16 fixed point, written big-endian: 0.5 becomes 32768, written as 00 00 80
		// 00.
		final int l = (int)(this.rootServerDelay * 65536);
		result[4] = (byte)((l >> 24) & 0xFF);
		result[5] = (byte)((l >> 16) & 0xFF);
		result[6] = (byte)((l >> 8) & 0xFF);
		result[7] = (byte)(l & 0xFF);

		final long ul = (long)(this.rootServerVariance * 65536);
		result[8] = (byte)((ul >> 24) & 0xFF);
		result[9] = (byte)((ul >> 16) & 0xFF);
		result[10] = (byte)((ul >> 8) & 0xFF);
		result[11] = (byte)(ul & 0xFF);

		result[12] = this.senderIdent[0];
		result[13] = this.senderIdent[1];
		result[14] = this.senderIdent[2];
		result[15] = this.senderIdent[3];

		NTP_Message.timeDoubleToByte( result, 16, this.lastSenderCorrectedTime );
		NTP_Message.timeDoubleToByte( result, 24, this.clientSendTime );
		NTP_Message.timeDoubleToByte( result, 32, this.serverRecieveTime );
		NTP_Message.timeDoubleToByte( result, 40, this.serverSendTime );
		return result;
	}


	@Override
	public String toString() {
		// The accuracy byte is an exponent of 2: -20 is shown as about 9.5E-7 seconds.
		final String accuracyString = new DecimalFormat( "0.#E0" ).format( Math.pow( 2, this.accuracy ) );

		return "Warning: " + this.warnings + "\n" +
		"Version: " + this.version + "\n" +
		"Mode: " + this.mode + "\n" +
		"SenderRanking: " + this.getRanking + "\n" +
		"SenderAbfragehaeufigkeit: " + this.queryFrequency + "\n" +
		"Präzision: " + this.accuracy + " (" + accuracyString + " sek)\n" +
		"Root-Server-Delay: " + new DecimalFormat( "0.00" ).format( this.rootServerDelay * 1000 ) + " ms\n" +
		"Root-Server-Variance: " + new DecimalFormat( "0.00" ).format( this.rootServerVariance * 1000 ) + " ms\n" +
		"SenderIdent: " + NTP_Message.serverID( this.senderIdent, this.version ) + "\n" +
		"Sender corrected time: " + NTP_Message.timestampToString( this.lastSenderCorrectedTime ) + "\n" +
		"Client send time: " + NTP_Message.timestampToString( this.clientSendTime ) + "\n" +
		"Server recieve time: " + NTP_Message.timestampToString( this.serverRecieveTime ) + "\n" +
		"Server send time: " + NTP_Message.timestampToString( this.serverSendTime );
	}


	public static double utcToTimestamp( final long millisec ) {
		// 2208988800 is the number of seconds from 1900-01-01 to 1970-01-01, so millisecond 0 maps
		// to 2208988800.0.
		return millisec / 1000.0 + 2208988800.0;   // Unix-Zeit in NTP-Zeitstempel (Basis 1900)
	}

	public static long timestampToUtc( final double timestamp ) {
		// The cast happens before multiplying, so the result is whole seconds times 1000 and the
		// fraction is dropped.
		return (long)(timestamp - 2208988800.0) * 1000; // NTP-Zeitstempel (Basis 1900) in Unix-Zeit
	}

	/**
	 * Reads the byte as unsigned: (byte)0xC8 = -56 gives 128 + 72 = 200.
	 */
	private static short vzlosByteToShort( final byte b ) {
		// Byte (-128..+127) in short wandeln (0..255)
		if( (b & 0b10000000) == 0b10000000 )
			return (short)(128 + (b & 0b01111111));
		else
			return b;
	}

	private static double timeByteToDouble( final byte[] array, final int pointer ) {
		// 8 Byte: 4 Byte Sekunden, 4 Byte Bruchteil
		double result = 0.0;
		// Byte i has weight 2^(24 - 8i). So 00 00 00 01 80 00 00 00 reads as 1 + 128/256 = 1.5.
		for( int i = 0; i < 8; i++ )
			result += NTP_Message.vzlosByteToShort( array[pointer + i] ) * Math.pow( 2, (8 * 3 - i * 8) );   // 2^24, 2^16, 2^8, 2^0, 2^-8 .. 2^-32
		return result;
	}

	public static void timeDoubleToByte( final byte[] target, final int pointer, double timestamp ) {
		for( int i = 0; i < 8; i++ ) {
			final double base = Math.pow( 2, (8 * 3 - i * 8) ); // 2^24, 2^16, 2^8, 2^0, 2^-8 .. 2^-32
			// Greedy split from the highest weight down. The narrowing cast can store 128..255 as
			// a negative byte.
			target[pointer + i] = (byte)(timestamp / base);
			// Subtracts the unsigned value of the stored byte, so the remainder stays correct.
			// With 1.5, byte 3 takes 1 and byte 4 takes 0.5 / 2^-8 = 128.
			timestamp -= NTP_Message.vzlosByteToShort( target[pointer + i] ) * base;
		}
		// Niedrigstes Byte des Bruchteils zufällig setzen
		target[pointer + 7] = (byte)(Math.random() * 255);
	}

	public static String timestampToString( final double timestamp ) {
		if( timestamp == 0 )
			return "0";

		// The date part uses whole seconds from timestampToUtc, formatted in the default time
		// zone.
		final long ms = NTP_Message.timestampToUtc( timestamp );
		// Datum und Uhrzeit
		String result = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" ).format( new Date( ms ) );
		// Fraktion
		final double decimals = timestamp - (long)timestamp;
		// Appends the fraction with six digits: 0.5 gives ".500000".
		result += new DecimalFormat( ".000000" ).format( decimals );
		return result;
	}

	private static String serverID( final byte[] ref, final byte version ) {
		// Version 3 gives a dotted quad of the four unsigned bytes, version 4 a binary fraction,
		// and any other version throws.
		if( version == 3 )
			return vzlosByteToShort( ref[0] ) + "." + vzlosByteToShort( ref[1] ) + "." + vzlosByteToShort( ref[2] ) + "." + vzlosByteToShort( ref[3] );
		else
			if( version == 4 )
				return vzlosByteToShort( ref[0] ) / 256.0 + vzlosByteToShort( ref[1] ) / 65536.0 + vzlosByteToShort( ref[2] ) / 16777216.0 + vzlosByteToShort( ref[3] ) / 4294967296.0 + "";
			else
				throw Err.todo( "Unknown version: " + version );
	}
}
