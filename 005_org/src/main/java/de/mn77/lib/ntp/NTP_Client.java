/*
 * Picks one time offset from several servers. update queries each server through its own
 * SNTP_Client and stores one row per server: client, ranking, transit time and absolute offset. It
 * scores the three numeric columns, adds the scores per server, and adopts the offset of the
 * server with the lowest total. The time getters add that offset to the local clock and use 0
 * until update succeeds. A network error from any server aborts update and leaves the previous
 * offset in place.
 */
package de.mn77.lib.ntp;

import de.mn77.base.data.struct.table.I_Table;
import de.mn77.base.data.struct.table.MTable;
import de.mn77.base.data.type.datetime.I_Date;
import de.mn77.base.data.type.datetime.I_DateTime;
import de.mn77.base.data.type.datetime.I_Time;
import de.mn77.base.data.type.datetime.MDate;
import de.mn77.base.data.type.datetime.MDateTime;
import de.mn77.base.data.type.datetime.MTime;
import de.mn77.base.error.Err;
import de.mn77.base.error.Err_Network;

/**
 * Class for NTP-Clients.<p>
 * It queries several NTP-Servers and takes the time difference of the best rated one.<p>
 *
 */


public class NTP_Client implements I_NTP_Client_Base {

	public static final boolean  DEBUG = false;
	private final String[]       servers;
	private long                 diff  = 0;


	public NTP_Client( final String[] servers ) {
		Err.ifNull( servers );
		// Err.ifTooSmall is called with 3 as the bound on the number of servers.
		Err.ifTooSmall( 3, servers.length );
		this.servers = servers;
	}


	@Override
	public long getDifferenceMSek() {
		return this.diff;
	}


	@Override
	public I_Time getTime() {
		return new MTime( System.currentTimeMillis() + this.diff );
	}


	@Override
	public I_Date getDate() {
		return new MDate( System.currentTimeMillis() + this.diff );
	}


	@Override
	public I_DateTime getDateTime() {
		return new MDateTime( System.currentTimeMillis() + this.diff );
	}


	@Override
	public void update() throws Err_Network {
		final I_Table<Object> tab = new MTable( 4 );

		for( final String server : this.servers ) {
			final SNTP_Client ntpc = new SNTP_Client( server );
			ntpc.update();
			// Table columns are 1-based: 1 = client, 2 = ranking, 3 = transit ms, 4 = absolute
			// offset ms.
			tab.add( new Object[] { ntpc, (long)ntpc.getMessage().getRanking, ntpc.getTransitTimeMSec(), Math.abs( ntpc.getDifferenceMSek() ) } );
		}

		// One score slot per server, 0-based, summed by the three evaluate calls below.
		final long[] value = new long[tab.size()];
		this.evaluate( tab, value, 2 );
		this.evaluate( tab, value, 3 );
		this.evaluate( tab, value, 4 );

		// Each of the three scores is at most 100, so every total stays under this start value.
		// fav stays 1 (the first row) only if no total is lower.
		int min = 1000;
		int fav = 1;
		for( int i = 0; i < value.length; i++ )
			if( value[i] < min ) {
				// Converts the 0-based score index to the table's 1-based row.
				fav = i + 1;
				min = (int)value[i];
			}

		final SNTP_Client client = (SNTP_Client)tab.getCol( 1 ).get( fav );
		this.diff = client.getDifferenceMSek();
	}

	/**
	 * Adds each row's scaled column value to its score, where smaller is better. min starts and
	 * stays at -1, so the divisor is max + 1. Transit values 20 and 40 give a divisor of 41 and
	 * add 51 and 100.
	 */
	private void evaluate( final I_Table<?> tab, final long[] values, final int column ) {
		long min = -1;
		long max = -1;
		long diff = 0;

		// Zunächst das Maximum finden, um verschiedene Skalen zu kompensieren und bei gewichteten Werten zu bleiben
		for( int i = 1; i <= tab.size(); i++ )
			if( max == -1 || (Long)tab.getCol( column ).get( i ) > max )
				max = (Long)tab.getCol( column ).get( i );
		diff = max - min;
		if( diff == 0 )
			diff = 1; // Division durch 0 vermeiden

		// Wert auf 0..100 normalisieren, kleiner ist besser
		for( int i = 1; i <= tab.size(); i++ )
			values[i - 1] += ((Long)tab.getCol( column ).get( i ) - min) * 100L / diff;
	}

}
