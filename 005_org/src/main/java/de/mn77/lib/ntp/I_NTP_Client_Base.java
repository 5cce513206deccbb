package de.mn77.lib.ntp;

import de.mn77.base.data.type.datetime.I_Date;
import de.mn77.base.data.type.datetime.I_DateTime;
import de.mn77.base.data.type.datetime.I_Time;
import de.mn77.base.error.Err_Network;

/**
 * Interface for all NTP-Clients.
 *
 */
public interface I_NTP_Client_Base {

	/**
	 * Asks the NTP Server(s) for timing data and updates the time difference.
	 *
	 * @throws Err_Network If an error occours.
	 */
	public void update() throws Err_Network;

	/**
	 * Offset in milliseconds between the local clock and server time, as set by the last update.
	 */
	public long getDifferenceMSek();

	/**
	 * Time, date and date-time are the local clock plus this offset.
	 */
	public I_Time getTime();

	public I_Date getDate();

	public I_DateTime getDateTime();
}
