/*
 * Builds signed request URLs for the BrickLink store API, catalog image URLs and nested request
 * bodies, and normalizes user input against fixed sets of allowed values. getBricklinkUrl computes
 * an OAuth 1.0 HMAC-SHA1 signature over the method, the base URL and the sorted, encoded
 * parameters, then appends the query parameters and the OAuth fields as JSON. Every check method
 * funnels through iCheck, which raises an ExecError tied to the given CallRuntime.
 */
package org.quatevia.lib.bricklink;

import de.mn77.lib.json.Json;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.quatevia.error.ExecError;
import org.quatevia.runtime.CallRuntime;

/**
 * URLs, signing and value checks for the BrickLink store API.
 */
public class Lib_Bricklink {

	private static final String			API_URL			= "https://api.bricklink.com/api/store/v1";
	private static final String			IMAGE_URL		= "https://img.bricklink.com/ItemImage/";
	/**
	 * One shared generator supplies the nonce of every signed URL.
	 */
	private static final SecureRandom	RANDOM			= new SecureRandom();

	/**
	 * Accepted spellings for the check methods; iCheck returns the entry as written here, and the
	 * order only shows in the error text.
	 */
	private static final String[]		ITEM_TYPES		= { "MINIFIG", "PART", "SET", "BOOK", "GEAR", "CATALOG", "INSTRUCTION", "UNSORTED_LOT", "ORIGINAL_BOX" };
	private static final String[]		ORDER_STATES	= { "PENDING", "UPDATED", "PROCESSING", "READY", "PAID", "PACKED", "SHIPPED", "RECEIVED", "COMPLETED", "OCR", "NPB", "NPX", "NRS", "NSS", "CANCELLED", "PURGED" };
	private static final String[]		PAYMENT_STATES	= { "None", "Sent", "Received", "Clearing", "Returned", "Bounced", "Completed" };
	private static final String[]		COUPON_STATES	= { "O", "S", "D", "E" };
	private static final String[]		INVENTORY_STATES	= { "Y", "S", "B", "C", "N", "R" };
	private static final String[]		COMPLETENESS	= { "C", "B", "S" };
	private static final String[]		STOCK_ROOMS		= { "A", "B", "C" };


	/**
	 * The full request URL: API base, path, the query parameters and the OAuth 1.0 (HMAC-SHA1)
	 * parameters with the signature as JSON in the query parameter "Authorization".
	 */
	public static String getBricklinkUrl( final CallRuntime cr, final BL_METHOD method, final String url, final BL_Auth auth, final Map<String, String> params ) {
		// Without a query; this exact string is signed, so it must match the URL the request goes
		// to.
		final String base = Lib_Bricklink.API_URL + url;

		// Sorted by key so the JSON sent later has a stable order.
		final TreeMap<String, Object> oauth = new TreeMap<>();
		oauth.put( "oauth_consumer_key", auth.consumerKey( cr ) );
		oauth.put( "oauth_token", auth.tokenValue( cr ) );
		oauth.put( "oauth_signature_method", "HMAC-SHA1" );
		// Seconds, not milliseconds, since 1970.
		oauth.put( "oauth_timestamp", "" + System.currentTimeMillis() / 1000 );
		// 16 random bytes as 32 hex characters, new for each URL.
		oauth.put( "oauth_nonce", HexFormat.of().formatHex( Lib_Bricklink.iNonce() ) );
		oauth.put( "oauth_version", "1.0" );

		// Parameters are signed in order of their encoded names; a parameter named like an OAuth
		// field replaces it here.
		final TreeMap<String, String> signed = new TreeMap<>();
		for( final Map.Entry<String, Object> e : oauth.entrySet() )
			signed.put( Lib_Bricklink.iEncode( e.getKey() ), Lib_Bricklink.iEncode( "" + e.getValue() ) );
		if( params != null )
			for( final Map.Entry<String, String> e : params.entrySet() )
				signed.put( Lib_Bricklink.iEncode( e.getKey() ), Lib_Bricklink.iEncode( e.getValue() ) );

		final StringBuilder normalized = new StringBuilder();
		for( final Map.Entry<String, String> e : signed.entrySet() ) {
			if( normalized.length() > 0 )
				normalized.append( '&' );
			normalized.append( e.getKey() ).append( '=' ).append( e.getValue() );
		}
		// The joined parameter string is encoded again as a whole, so "a=1&b=2" enters as
		// "a%3D1%26b%3D2".
		final String baseString = method.getString() + '&' + Lib_Bricklink.iEncode( base ) + '&' + Lib_Bricklink.iEncode( normalized.toString() );
		final String key = Lib_Bricklink.iEncode( auth.consumerSecret( cr ) ) + '&' + Lib_Bricklink.iEncode( auth.tokenSecret( cr ) );

		try {
			final Mac mac = Mac.getInstance( "HmacSHA1" );
			mac.init( new SecretKeySpec( key.getBytes( StandardCharsets.UTF_8 ), "HmacSHA1" ) );
			final byte[] signature = mac.doFinal( baseString.getBytes( StandardCharsets.UTF_8 ) );
			// The signature joins the OAuth fields only after signing, so it is not part of what
			// it signs.
			oauth.put( "oauth_signature", Base64.getEncoder().encodeToString( signature ) );
		}
		catch( final GeneralSecurityException e ) {
			throw new ExecError( cr, "Signing failed", e.getMessage() );
		}

		// Query parameters again in key order, each followed by '&', so {b=2, a=1} yields
		// "a=1&b=2&Authorization=...".
		final StringBuilder query = new StringBuilder();
		if( params != null )
			for( final Map.Entry<String, String> e : new TreeMap<>( params ).entrySet() )
				query.append( Lib_Bricklink.iEncode( e.getKey() ) ).append( '=' ).append( Lib_Bricklink.iEncode( e.getValue() ) ).append( '&' );
		query.append( "Authorization=" ).append( Lib_Bricklink.iEncode( Json.serialize( oauth ) ) );
		return base + '?' + query;
	}

	/**
	 * The catalog image of an item, null for an item type without image.
	 */
	public static String getImageURL( final String type, final String no, final Integer color ) {
		// The type ignores case and may be the full name or its first letter; UNSORTED_LOT and any
		// unknown type give null.
		final String folder = switch( type.toUpperCase() ) {
			case "PART", "P" -> "PN";
			case "SET", "S" -> "SN";
			case "MINIFIG", "M" -> "MN";
			case "BOOK", "B" -> "BN";
			case "GEAR", "G" -> "GN";
			case "CATALOG", "C" -> "CN";
			case "INSTRUCTION", "I" -> "IN";
			case "ORIGINAL_BOX", "O" -> "ON";
			default -> null;
		};
		if( folder == null )
			return null;
		// A missing color uses folder 0; ("p", "3001", 5) ends in "PN/5/3001.png".
		return Lib_Bricklink.IMAGE_URL + folder + '/' + (color == null ? 0 : color) + '/' + no + ".png";
	}

	/**
	 * "shipping.method_id" -> 5 becomes { "shipping": { "method_id": 5 } }.
	 */
	public static Map<String, Object> convertDotToTree( final Map<String, String> flat ) {
		// Values stay strings, so the 5 of the example above is the string "5"; keys sharing a
		// prefix, such as "a.b" and "a.c", fill one nested map, and a key without a dot stays at
		// the top.
		final Map<String, Object> tree = new HashMap<>();
		for( final Map.Entry<String, String> e : flat.entrySet() ) {
			final String[] parts = e.getKey().split( "\\." );
			Map<String, Object> node = tree;
			for( int i = 0; i < parts.length - 1; i++ ) {
				@SuppressWarnings( "unchecked" )
				Map<String, Object> sub = (Map<String, Object>)node.get( parts[i] );
				if( sub == null ) {
					sub = new HashMap<>();
					node.put( parts[i], sub );
				}
				node = sub;
			}
			node.put( parts[parts.length - 1], e.getValue() );
		}
		return tree;
	}

	public static String checkItemType( final CallRuntime cr, final String type ) {
		return Lib_Bricklink.iCheck( cr, type, Lib_Bricklink.ITEM_TYPES, "item type" );
	}

	public static String checkOrderState( final CallRuntime cr, final String state ) {
		return Lib_Bricklink.iCheck( cr, state, Lib_Bricklink.ORDER_STATES, "order status" );
	}

	public static String checkPaymentState( final CallRuntime cr, final String state ) {
		return Lib_Bricklink.iCheck( cr, state, Lib_Bricklink.PAYMENT_STATES, "payment status" );
	}

	public static String checkCouponState( final CallRuntime cr, final String state ) {
		return Lib_Bricklink.iCheck( cr, state, Lib_Bricklink.COUPON_STATES, "coupon status" );
	}

	public static String checkInventoryStatus( final CallRuntime cr, final String state ) {
		return Lib_Bricklink.iCheck( cr, state, Lib_Bricklink.INVENTORY_STATES, "inventory status" );
	}

	public static String checkSetCompleteness( final CallRuntime cr, final String completeness ) {
		return Lib_Bricklink.iCheck( cr, completeness, Lib_Bricklink.COMPLETENESS, "completeness" );
	}

	public static String checkStockRoomID( final CallRuntime cr, final String id ) {
		return Lib_Bricklink.iCheck( cr, id, Lib_Bricklink.STOCK_ROOMS, "stock room id" );
	}

	public static int checkInteger( final CallRuntime cr, final String s ) {
		try {
			// Surrounding blanks are ignored, so " 12 " gives 12; decimals and values beyond the
			// int range throw ExecError.
			return Integer.parseInt( s.trim() );
		}
		catch( final NumberFormatException e ) {
			throw new ExecError( cr, "Invalid integer", "Got: " + s );
		}
	}


	/**
	 * Case doesn't matter, the result is the value as the API writes it.
	 */
	private static String iCheck( final CallRuntime cr, final String value, final String[] valid, final String name ) {
		// The input is trimmed and compared ignoring case, so " paid " against the order states
		// returns "PAID".
		for( final String v : valid )
			if( v.equalsIgnoreCase( value.trim() ) )
				return v;
		throw new ExecError( cr, "Invalid " + name, "Got: " + value + ", allowed: " + String.join( ",", valid ) );
	}

	private static byte[] iNonce() {
		final byte[] nonce = new byte[16];
		Lib_Bricklink.RANDOM.nextBytes( nonce );
		return nonce;
	}

	private static String iEncode( final String s ) {
		// URLEncoder uses form encoding; the replacements turn it into the percent encoding OAuth
		// signing uses, with space as %20, '*' as %2A and '~' left as is, so "a b*~" becomes
		// "a%20b%2A~".
		return URLEncoder.encode( s, StandardCharsets.UTF_8 ).replace( "+", "%20" ).replace( "*", "%2A" ).replace( "%7E", "~" );
	}
}
