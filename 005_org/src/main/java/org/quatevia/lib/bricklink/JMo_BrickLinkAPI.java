/*
 * Exposes the BrickLink REST API to the scripting runtime as an object. call3 maps each script
 * method name to an m* handler. Each handler checks its arguments through CallRuntime, builds a
 * path plus query and/or body maps, and sends them through bricklinkGet. bricklinkGet builds the
 * signed URL from the shared BL_Auth, opens the connection (optionally through a proxy), reads and
 * parses the reply, counts calls and retries on signature errors. The setter methods change shared
 * instance state and return this, so credentials, headers, proxy and limit set earlier apply to
 * every later request from the same object.
 */
package org.quatevia.lib.bricklink;

import de.mn77.base.data.convert.ConvertSequence;
import de.mn77.base.data.struct.table.I_Table;
import de.mn77.base.data.struct.table.MTable;
import de.mn77.base.error.Err;
import de.mn77.base.error.Err_Runtime;
import de.mn77.base.sys.Sys;
import de.mn77.lib.graphic.I_ImageX;
import de.mn77.lib.graphic.MImageX;
import de.mn77.lib.json.Json;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

import javax.imageio.ImageIO;

import org.quatevia.error.ErrorBaseDebug;
import org.quatevia.error.ExecError;
import org.quatevia.error.ExtError;
import org.quatevia.lib.graphic.JMo_Image;
import org.quatevia.lib.json.Lib_Json;
import org.quatevia.object.A_ObjectSimple;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.A_Atomic;
import org.quatevia.object.atom.A_DecNumber;
import org.quatevia.object.atom.A_IntNumber;
import org.quatevia.object.atom.Bool;
import org.quatevia.object.atom.Int;
import org.quatevia.object.atom.Nil;
import org.quatevia.object.atom.Str;
import org.quatevia.object.immute.datetime.JMo_Date;
import org.quatevia.object.struct.JMo_List;
import org.quatevia.object.struct.JMo_Map;
import org.quatevia.object.struct.JMo_Table;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Convert;
import org.quatevia.util.Lib_Error;
import org.quatevia.util.Lib_Java;

public class JMo_BrickLinkAPI extends A_ObjectSimple {

	private final static boolean DEBUG = false;

	/**
	 * Extra HTTP headers added to every connection opened by iGetConnection; a repeated key from
	 * addHttpProperty replaces the earlier value.
	 */
	private final Map<String, String> httpPropertys = new HashMap<>();
	/**
	 * When non-null, every request goes to this URL instead of BrickLink, and the real target URL
	 * travels in the header named by proxyKey; both are set together by setProxy.
	 */
	private String proxyURL = null;
	private String proxyKey = null;
	/**
	 * Counts every attempt bricklinkGet starts, retries included; it is compared against limit and
	 * reported by getCallsTotal.
	 */
	private int blCallsTotal = 0;
	/**
	 * Counts attempts whose response body was read; it is raised before the JSON meta code is
	 * checked, so a reply carrying a BrickLink error code still counts as a success here.
	 */
	private int blCallsSuccess = 0;
	/**
	 * Maximum value of blCallsTotal; null means no limit. Once blCallsTotal reaches it, every
	 * further attempt fails before any network access.
	 */
	private Integer limit = null;
	/**
	 * One credential holder shared by all requests; setAuth, setConsumer and setToken change it in
	 * place, and bricklinkGet hands it to the URL builder on each try.
	 */
	private final BL_Auth auth = new BL_Auth();


	/**
	 * Dispatches a script call by exact method name. Setters return this so calls can be chained,
	 * and several names are aliases for the same handler (for example getColorList and getColors).
	 * A name that matches no case falls through to return null.
	 */
	@Override
	protected I_Object call3( final CallRuntime cr, final String method ) {

		// Paired names such as getOrdersIn/getOrdersOut share one handler and differ only in the
		// boolean passed, which becomes the direction query value.
		switch( method ) {

			// SINGLE SETTINGS
			case "setAuth" -> {
				mSetAuth( cr );
				return this;
			}
			case "setConsumer" -> {
				mSetConsumer( cr );
				return this;
			}
			case "setToken" -> {
				mSetToken( cr );
				return this;
			}
			case "addHttpProperty" -> {
				mAddHttpProperty( cr );
				return this;
			}


			// OTHER SETTINGS
			case "setProxy" -> {
				mSetProxy( cr );
				return this;
			}
			case "setLimit" -> {
				mSetLimit( cr );
				return this;
			}


			// ORDERS
			case "getOrdersIn" -> {
				return mGetOrders( cr, true );
			}
			case "getOrdersOut" -> {
				return mGetOrders( cr, false );
			}
			case "getOrder" -> {
				return mGetOrder( cr );
			}
			case "getOrderItems" -> {
				return mGetOrderItems( cr );
			}
			case "getOrderMessages" -> {
				return mGetOrderMessages( cr );
			}
			case "getOrderFeedback" -> {
				return mGetOrderFeedback( cr );
			}
			case "updateOrder" -> {
				return mUpdateOrder( cr );
			}
			case "updateOrderStatus" -> {
				return mUpdateOrderStatus( cr );
			}
			case "updateOrderPayment" -> {
				return mUpdateOrderPaymentStatus( cr );
			}
			case "orderSendDriveThru" -> {
				return mOrderSendDriveThru( cr );
			}


			// INVENTORIES
			case "getInventories" -> {
				return mGetInventories( cr );
			}
			case "getInventory" -> {
				return mGetInventory( cr );
			}
			case "deleteInventory" -> {
				return mDeleteInventory( cr );
			}
			case "createInventory" -> {
				return mCreateInventory( cr );
			}
			case "updateInventory" -> {
				return mUpdateInventory( cr );
			}


			// ITEMS
			case "getItem" -> {
				return mGetItem( cr );
			}
			case "getItemImage", "getImage" -> {
				return mGetImage( cr );
			}
			case "getSupersets", "getSuperSets" -> {
				return mGetSuperSets( cr );
			}
			case "getSubSets", "getSubsets" -> {
				return mGetSubSets( cr );
			}
			case "getPriceGuide" -> {
				return mGetPriceGuide( cr );
			}
			case "getKnownColors" -> {
				return mGetKnownColors( cr );
			}
			case "getKnownColorValues" -> {
				return mGetKnownColorValues( cr );
			}
			case "getThumbnail" -> {
				return mGetThumbnail( cr, true );
			}
			case "getThumbnailURL" -> {
				return mGetThumbnail( cr, false );
			}


			// FEEDBACKS
			case "getFeedbacksOut" -> {
				return mGetFeedbacks( cr, false );
			}
			case "getFeedbacksIn" -> {
				return mGetFeedbacks( cr, true );
			}
			case "getFeedback" -> {
				return mGetFeedback( cr );
			}
			case "postFeedback" -> {
				return mPostFeedback( cr );
			}
			case "replyFeedback" -> {
				return mReplyFeedback( cr );
			}


			// COLOR
			case "getColorList", "getColors" -> {
				return mGetColors( cr );
			}
			case "getColor" -> {
				return mGetColor( cr );
			}


			// CATEGORY
			case "getCategories" -> {
				return mGetCategories( cr );
			}
			case "getCategory" -> {
				return mGetCategory( cr );
			}


			// COUPONS
			case "getCouponsOut" -> {
				return mGetCoupons( cr, false );
			}
			case "getCouponsIn" -> {
				return mGetCoupons( cr, true );
			}
			case "getCoupon" -> {
				return mGetCoupon( cr );
			}
			case "createCoupon" -> {
				return mCreateCoupon( cr );
			}
			case "deleteCoupon" -> {
				return mDeleteCoupon( cr );
			}


			// SHIPPING
			case "getShippingMethodList", "getShippingMethods" -> {
				return mGetShippingMethodList( cr );
			}
			case "getShippingMethod" -> {
				return mGetShippingMethod( cr );
			}
			case "getMemberRating" -> {
				return mGetMemberRating( cr );
			}


			// SPECIAL
			case "getCallsTotal", "getCalls" -> {
				// Both counters are read without any network call, so they show how many attempts
				// earlier calls made, retries included.
				cr.argsNone();
				return new Int( this.blCallsTotal );
			}
			case "getCallsSuccess" -> {
				cr.argsNone();
				return new Int( this.blCallsSuccess );
			}
		}
		return null;
	}


	/**
	 * Takes all four credential strings at once; setConsumer and setToken set the same values in
	 * two halves.
	 */
	private void mSetAuth( final CallRuntime cr ) {
		final I_Object[] args = cr.args( this, Str.class, Str.class, Str.class, Str.class );
		final String consumerKey = Lib_Convert.getStringValue( cr, args[0] );
		final String consumerSecret = Lib_Convert.getStringValue( cr, args[1] );
		final String tokenValue = Lib_Convert.getStringValue( cr, args[2] );
		final String tokenSecret = Lib_Convert.getStringValue( cr, args[3] );
		this.auth.setAuth( consumerKey, consumerSecret, tokenValue, tokenSecret );
	}


	private void mSetConsumer( final CallRuntime cr ) {
		final I_Object[] args = cr.args( this, Str.class, Str.class );
		final String consumerKey = Lib_Convert.getStringValue( cr, args[0] );
		final String consumerSecret = Lib_Convert.getStringValue( cr, args[1] );
		this.auth.setConsumer( consumerKey, consumerSecret );
	}


	private void mSetToken( final CallRuntime cr ) {
		final I_Object[] args = cr.args( this, Str.class, Str.class );
		final String tokenValue = Lib_Convert.getStringValue( cr, args[0] );
		final String tokenSecret = Lib_Convert.getStringValue( cr, args[1] );
		this.auth.setToken( tokenValue, tokenSecret );
	}


	private void mAddHttpProperty( final CallRuntime cr ) {
		final I_Object[] args = cr.args( this, Str.class, Str.class );
		final String key = Lib_Convert.getStringValue( cr, args[0] );
		final String val = Lib_Convert.getStringValue( cr, args[1] );
		this.httpPropertys.put( key, val );
	}


	/**
	 * The first string is the proxy endpoint and the second is the header name under which each
	 * real BrickLink URL is sent to it.
	 */
	private void mSetProxy( final CallRuntime cr ) {
		final I_Object[] args = cr.args( this, Str.class, Str.class );
		final String url = Lib_Convert.getStringValue( cr, args[0] );
		final String key = Lib_Convert.getStringValue( cr, args[1] );
		this.proxyURL = url;
		this.proxyKey = key;
	}


	/**
	 * Only the integer value is kept; there is no way to clear the limit back to null once it is
	 * set.
	 */
	private void mSetLimit( final CallRuntime cr ) {
		final I_Object arg = cr.args( this, A_IntNumber.class )[0];
		this.limit = Lib_Convert.getIntValue( cr, arg );
	}


	/**
	 * Accepts zero to two arguments. With none, filed is sent as "false"; the first argument must
	 * be a Bool; a status filter is added only when a second argument is given.
	 */
	private I_Object mGetOrders( final CallRuntime cr, final boolean in ) {

		/*
		 * direction (in/out)
		 * filed (boolean) (default: false)
		 * status (optional)
		 */
		final I_Object[] arg = cr.argsFlex( this, 0, 2 );

		final Map<String, String> props = new HashMap<>();
		props.put( "direction", in ? "in" : "out" );

		final boolean filed = arg.length == 0
			? false
			: Lib_Convert.getBoolValue( cr, cr.argType( arg[0], Bool.class ) );
		props.put( "filed", filed ? "true" : "false" );

		// Each status value goes through checkOrderState. The status parameter is added only if
		// the include/exclude set holds items, so an empty filter leaves the query without status.
		if( arg.length == 2 ) {
			final BricklinkIncExc statusIE = new BricklinkIncExc( cr, arg[1] );
			statusIE.check( value -> Lib_Bricklink.checkOrderState( cr, value ) );
			if( statusIE.hasItems() )
				props.put( "status", ConvertSequence.toString( ",", statusIE.generate() ) );
		}

		// A 404 from BrickLink comes back as null from bricklinkGet and is passed straight to
		// jsonToJMo.
		final Object json = bricklinkGet( cr, BL_METHOD.GET, "/orders", this.auth, props, null );
		return Lib_Json.jsonToJMo( json );
	}


	private I_Object mGetOrder( final CallRuntime cr ) {
		final I_Object arg = cr.args( this, A_IntNumber.class )[0];
		final int order_id = Lib_Convert.getIntValue( cr, arg );
		final Object json = bricklinkGet( cr, BL_METHOD.GET, "/orders/" + order_id, this.auth, null, null );
		return Lib_Json.jsonToJMo( json );
	}


	/**
	 * The item list is fetched for the order id. A null (404) or empty reply gives an empty
	 * JMo_List; otherwise only element 0 of the returned array is converted.
	 */
	private I_Object mGetOrderItems( final CallRuntime cr ) {
		final I_Object arg = cr.args( this, A_IntNumber.class )[0];
		final int order_id = Lib_Convert.getIntValue( cr, arg );
		final String url = "/orders/" + order_id + "/items";

		@SuppressWarnings( "unchecked" )
		final ArrayList<Object> json = (ArrayList<Object>)bricklinkGet( cr, BL_METHOD.GET, url, this.auth, null, null );

		if( json == null || json.size() == 0 )
			return new JMo_List();
		else {
			final Object json2 = json.get( 0 );
			return Lib_Json.jsonToJMo( json2 );
		}
	}


	private I_Object mGetOrderMessages( final CallRuntime cr ) {
		final I_Object arg = cr.args( this, A_IntNumber.class )[0];
		final int order_id = Lib_Convert.getIntValue( cr, arg );
		final Object json = bricklinkGet( cr, BL_METHOD.GET, "/orders/" + order_id + "/messages", this.auth, null, null );
		return Lib_Json.jsonToJMo( json );
	}


	private I_Object mGetOrderFeedback( final CallRuntime cr ) {
		final I_Object arg = cr.args( this, A_IntNumber.class )[0];
		final int order_id = Lib_Convert.getIntValue( cr, arg );
		final Object json = bricklinkGet( cr, BL_METHOD.GET, "/orders/" + order_id + "/feedback", this.auth, null, null );
		return Lib_Json.jsonToJMo( json );
	}


	/**
	 * Only the lowercase keys listed below are accepted, each with a required value type. Key case
	 * is ignored, so "Cost.Etc1" and "cost.etc1" both map to "cost.etc1", and if both appear the
	 * one iterated last wins.
	 */
	private I_Object mUpdateOrder( final CallRuntime cr ) {
		/*
		 * shipping.method_id :int: (optional)
		 * shipping.tracking_link :string: (optional)
		 * shipping.tracking_no :string: (optional)
		 * shipping.date_shipped :Date: (optional)
		 * cost.etc1 :decimal: (optional)
		 * cost.etc2 :decimal: (optional)
		 * cost.credit :decimal: (optional)
		 * cost.shipping :decimal: (optional),
		 * cost.insurance :decimal: (optional)
		 * is_filed :boolean: (optional)
		 * remarks :string: (optional)
		 */
		final I_Object[] args = cr.args( this, A_IntNumber.class, JMo_Map.class );
		final int order_id = Lib_Convert.getIntValue( cr, args[0] );
		final JMo_Map requestBody = (JMo_Map)args[1];

		final Map<String, String> requestProps = new HashMap<>();
		// Values are typed with argType and then stringified with toString, so numbers, dates and
		// booleans are all sent as their string form.
		for( final Entry<I_Object, I_Object> e : requestBody.copyToHashMap().entrySet() ) {
			String key = Lib_Convert.getStringValue( cr, e.getKey() );
			key = key.toLowerCase();

			switch( key ) {
				case "cost.etc1":
				case "cost.etc2":
				case "cost.credit":
				case "cost.shipping":
				case "cost.insurance":
					requestProps.put( key, cr.argType( e.getValue(), A_DecNumber.class ).toString() );
				break;
				case "shipping.method_id":
					requestProps.put( key, cr.argType( e.getValue(), A_IntNumber.class ).toString() );
				break;
				case "shipping.tracking_link":
				case "shipping.tracking_no":
				case "remarks":
					requestProps.put( key, cr.argType( e.getValue(), Str.class ).toString() );
				break;
				case "shipping.date_shipped":
					requestProps.put( key, cr.argType( e.getValue(), JMo_Date.class ).toString() );
				break;
				case "is_filed":
					requestProps.put( key, cr.argType( e.getValue(), Bool.class ).toString() );
				break;
				// An unknown key aborts the whole update with an ExecError before any request is
				// made, so nothing partial is sent.
				default:
					throw new ExecError( cr, "Invalid key", "Key is not known: " + key );
			}
		}

		// The flat map with dotted keys such as "shipping.tracking_no" is passed to
		// convertDotToTree, and its result becomes the PUT body.
		final Map<String, Object> requestProps2 = Lib_Bricklink.convertDotToTree( requestProps );
		final Object json = bricklinkGet( cr, BL_METHOD.PUT, "/orders/" + order_id, this.auth, null, requestProps2 );
		return Lib_Json.jsonToJMo( json );
	}


	/**
	 * The status string is passed through checkOrderState, and its return value is what gets sent.
	 * The body is {field: "status", value: ...}, using the same /status endpoint as
	 * updateOrderPayment.
	 */
	private I_Object mUpdateOrderStatus( final CallRuntime cr ) {
		final I_Object[] args = cr.args( this, A_IntNumber.class, Str.class );
		final int order_id = Lib_Convert.getIntValue( cr, args[0] );
		String status = Lib_Convert.getStringValue( cr, args[1] );
		status = Lib_Bricklink.checkOrderState( cr, status );

		final Map<String, Object> requestProps = new HashMap<>();
		requestProps.put( "field", "status" );
		requestProps.put( "value", status );

		final Object json = bricklinkGet( cr, BL_METHOD.PUT, "/orders/" + order_id + "/status", this.auth, null, requestProps );
		return Lib_Json.jsonToJMo( json );
	}


	/**
	 * Shares the /orders/{id}/status endpoint with updateOrderStatus; the only differences are
	 * field "payment_status" and validation through checkPaymentState.
	 */
	private I_Object mUpdateOrderPaymentStatus( final CallRuntime cr ) {
		final I_Object[] args = cr.args( this, A_IntNumber.class, Str.class );
		final int order_id = Lib_Convert.getIntValue( cr, args[0] );
		String status = Lib_Convert.getStringValue( cr, args[1] );
		status = Lib_Bricklink.checkPaymentState( cr, status );

		final Map<String, Object> requestProps = new HashMap<>();
		requestProps.put( "field", "payment_status" );
		requestProps.put( "value", status );

		final Object json = bricklinkGet( cr, BL_METHOD.PUT, "/orders/" + order_id + "/status", this.auth, null, requestProps );
		return Lib_Json.jsonToJMo( json );
	}


	/**
	 * mail_me goes into the query string, not the body, so this POST is sent with no request body.
	 */
	private I_Object mOrderSendDriveThru( final CallRuntime cr ) {
		final I_Object[] args = cr.args( this, A_IntNumber.class, Bool.class );
		final int order_id = Lib_Convert.getIntValue( cr, args[0] );
		final boolean mail_me = Lib_Convert.getBoolValue( cr, args[1] );

		final Map<String, String> props = new HashMap<>();
		props.put( "mail_me", mail_me ? "true" : "false" );

		final Object json = bricklinkGet( cr, BL_METHOD.POST, "/orders/" + order_id + "/drive_thru", this.auth, props, null );
		return Lib_Json.jsonToJMo( json );
	}


	/**
	 * The optional map argument can filter on status, item_type, category_id and color_id, each
	 * through BricklinkIncExc with its own validator. Keys are lowercased, and keys outside these
	 * four are skipped without error.
	 */
	private I_Object mGetInventories( final CallRuntime cr ) {
		final I_Object[] args = cr.argsFlex( this, 0, 1 );

		// params stays null without an argument, so no query parameters are added at all. This
		// differs from an empty map argument, which yields an empty params map.
		Map<String, String> params = null;
		if( args.length == 1 ) {
			params = new HashMap<>();

			final JMo_Map arg = cr.argType( args[0], JMo_Map.class );
			for( final Entry<I_Object, I_Object> e : arg.copyToHashMap().entrySet() ) {
				final String key = cr.argType( e.getKey(), Str.class ).toString().toLowerCase();
				switch( key ) {
					case "status" -> {
						final BricklinkIncExc itIE = new BricklinkIncExc( cr, e.getValue() );
						itIE.check( value -> Lib_Bricklink.checkInventoryStatus( cr, value ) );
						params.put( "status", itIE.generate() );
					}
					case "item_type" -> {
						final BricklinkIncExc itIE = new BricklinkIncExc( cr, e.getValue() );
						itIE.check( value -> Lib_Bricklink.checkItemType( cr, value ) );
						params.put( "item_type", itIE.generate() );
					}
					case "category_id" -> {
						final BricklinkIncExc itIE = new BricklinkIncExc( cr, e.getValue() );
						// Integer filters are validated with checkInteger and turned back into
						// strings by appending "", because the include/exclude generator works on
						// strings.
						itIE.check( value -> Lib_Bricklink.checkInteger( cr, value ) + "" );
						params.put( "category_id", itIE.generate() );
					}
					case "color_id" -> {
						final BricklinkIncExc itIE = new BricklinkIncExc( cr, e.getValue() );
						itIE.check( value -> Lib_Bricklink.checkInteger( cr, value ) + "" );
						params.put( "color_id", itIE.generate() );
					}
				}
			}
		}

		final Object json = bricklinkGet( cr, BL_METHOD.GET, "/inventories", this.auth, params, null );
		return Lib_Json.jsonToJMo( json );
	}


	/**
	 * The id is required to be an integer for the script but is inserted into the path as its
	 * string form.
	 */
	private I_Object mGetInventory( final CallRuntime cr ) {
		final I_Object args = cr.args( this, A_IntNumber.class )[0];
		final String id = Lib_Convert.getStringValue( cr, args );
		final Object json = bricklinkGet( cr, BL_METHOD.GET, "/inventories/" + id, this.auth, null, null );
		return Lib_Json.jsonToJMo( json );
	}


	private I_Object mDeleteInventory( final CallRuntime cr ) {
		final I_Object args = cr.args( this, A_IntNumber.class )[0];
		final String id = Lib_Convert.getStringValue( cr, args );
		final Object json = bricklinkGet( cr, BL_METHOD.DELETE, "/inventories/" + id, this.auth, null, null );
		return Lib_Json.jsonToJMo( json );
	}


	/**
	 * The request map goes through ItemCreateData in order: fill copies the entries, check
	 * validates them, getMap returns the flat string map. The flat map is passed through
	 * convertDotToTree before the POST, the same path updateOrder uses.
	 */
	private I_Object mCreateInventory( final CallRuntime cr ) {
		final JMo_Map requestData = (JMo_Map)cr.args( this, JMo_Map.class )[0];

		final ItemCreateData itemData = new ItemCreateData();
		itemData.fill( cr, requestData.copyToHashMap() );
		itemData.check( cr );
		final Map<String, String> requestProps = itemData.getMap();
		final Map<String, Object> requestProps2 = Lib_Bricklink.convertDotToTree( requestProps );

		final Object json = bricklinkGet( cr, BL_METHOD.POST, "/inventories", this.auth, null, requestProps2 );
		return Lib_Json.jsonToJMo( json );
	}


	/**
	 * Every key and value is converted to a string and sent as given, with no key check or typing,
	 * unlike updateOrder and createInventory.
	 */
	private I_Object mUpdateInventory( final CallRuntime cr ) {
		final I_Object[] args = cr.args( this, A_Atomic.class, JMo_Map.class );
		final String id = Lib_Convert.getStringValue( cr, args[0] );
		final JMo_Map requestBody = (JMo_Map)args[1];

		final Map<String, Object> request_props = new HashMap<>();
		for( final Entry<I_Object, I_Object> e : requestBody.copyToHashMap().entrySet() ) {
			final String key = Lib_Convert.getStringValue( cr, e.getKey() );
			final String value = Lib_Convert.getStringValue( cr, e.getValue() );
			request_props.put( key, value );
		}

		final String uri = "/inventories/" + id;
		final Object json = bricklinkGet( cr, BL_METHOD.PUT, uri, this.auth, null, request_props );
		return Lib_Json.jsonToJMo( json );
	}


	/**
	 * The item type is normalised by checkItemType before it goes into the path, and the item
	 * number may be any atomic value.
	 */
	private I_Object mGetItem( final CallRuntime cr ) {
		final I_Object[] args = cr.args( this, Str.class, A_Atomic.class );
		final String type = Lib_Convert.getStringValue( cr, args[0] );
		final String no = Lib_Convert.getStringValue( cr, args[1] );
		final String type2 = Lib_Bricklink.checkItemType( cr, type );
		final String urlGet = "/items/" + type2 + "/" + no;
		final Object json = bricklinkGet( cr, BL_METHOD.GET, urlGet, this.auth, null, null );
		return Lib_Json.jsonToJMo( json );
	}


	/**
	 * Loads the item image directly from a URL built by Lib_Bricklink.getImageURL without going
	 * through bricklinkGet, so it uses no auth, proxy or headers and neither counter nor the limit
	 * applies.
	 */
	private JMo_Image mGetImage( final CallRuntime cr ) {
		final I_Object[] args = cr.argsFlex( this, 2, 3 );
		final String type = Lib_Convert.getStringValue( cr, cr.argType( args[0], Str.class ) );
		final String no = Lib_Convert.getStringValue( cr, cr.argType( args[1], A_Atomic.class ) );
		// color stays null when only two arguments are given or the third is nil; otherwise it
		// must be an integer.
		final Integer color = args.length != 2 && args[2] != Nil.NIL
			? Lib_Convert.getIntValue( cr, cr.argType( args[2], A_IntNumber.class ) )
			: null;

		final String urlString = Lib_Bricklink.getImageURL( type, no, color );
		// A null URL means getImageURL has no URL form for this type, and the script gets an
		// ExtError naming type, number and color.
		if( urlString == null )
			throw new ExtError( cr, "Image URL error", "Not implemented type of item. Type: " + type + ", No: " + no + ", Color: " + color );

		try {
			final URL url = new URL( urlString );
			final BufferedImage awtImage = ImageIO.read( url );
			// ImageIO.read returns null when the data cannot be decoded as an image, so that case
			// is turned into an explicit error here.
			if( awtImage == null )
				throw new ExtError( cr, "Image download error", "Can't download image from URL: " + url );

			final I_ImageX mImage = new MImageX( awtImage );
			return new JMo_Image( mImage );
		}
		catch( final ErrorBaseDebug e ) {
			throw e;
		}
		catch( final Err_Runtime e ) {
			throw e;
		}
		catch( final Exception e ) {
			Err.show( e );
			throw new ExtError( cr, "Image download error", e.getMessage() );
		}
	}


	/**
	 * A third integer argument adds color_id to the query; with two arguments the supersets
	 * request carries no query parameters.
	 */
	private I_Object mGetSuperSets( final CallRuntime cr ) {
		final I_Object[] args = cr.argsFlex( this, 2, 3 );
		final String type = Lib_Convert.getStringValue( cr, cr.argType( args[0], Str.class ) );
		final String no = Lib_Convert.getStringValue( cr, cr.argType( args[1], A_Atomic.class ) );
		Map<String, String> uriProps = null;

		if( args.length == 3 ) {
			final String color = Lib_Convert.getStringValue( cr, cr.argType( args[2], A_IntNumber.class ) );
			uriProps = new HashMap<>();
			uriProps.put( "color_id", color );
		}

		final String type2 = Lib_Bricklink.checkItemType( cr, type );
		final String urlGet = "/items/" + type2 + "/" + no + "/supersets";

		final Object json = bricklinkGet( cr, BL_METHOD.GET, urlGet, this.auth, uriProps, null );
		return Lib_Json.jsonToJMo( json );
	}


	/**
	 * Optional arguments are positional, and each one needs all the earlier ones: color_id, box,
	 * instruction, break_minifigs, break_subsets. For example, four arguments send color_id and
	 * box, and booleans are sent as their string form.
	 */
	private I_Object mGetSubSets( final CallRuntime cr ) {
		final I_Object[] args = cr.argsFlex( this, 2, 7 );
		final String type = Lib_Convert.getStringValue( cr, cr.argType( args[0], Str.class ) );
		final String no = Lib_Convert.getStringValue( cr, cr.argType( args[1], A_Atomic.class ) );
		Map<String, String> uriProps = null;

		// uriProps is always created here, so with two arguments an empty map is passed rather
		// than null.
		uriProps = new HashMap<>();
		String color;
		if( args.length >= 3 ) {
			color = Lib_Convert.getStringValue( cr, cr.argType( args[2], A_IntNumber.class ) );
			uriProps.put( "color_id", color );
		}
		if( args.length >= 4 ) {
			color = Lib_Convert.getStringValue( cr, cr.argType( args[3], Bool.class ) );
			uriProps.put( "box", color );
		}
		if( args.length >= 5 ) {
			color = Lib_Convert.getStringValue( cr, cr.argType( args[4], Bool.class ) );
			uriProps.put( "instruction", color );
		}
		if( args.length >= 6 ) {
			color = Lib_Convert.getStringValue( cr, cr.argType( args[5], Bool.class ) );
			uriProps.put( "break_minifigs", color );
		}
		if( args.length == 7 ) {
			color = Lib_Convert.getStringValue( cr, cr.argType( args[6], Bool.class ) );
			uriProps.put( "break_subsets", color );
		}

		final String type2 = Lib_Bricklink.checkItemType( cr, type );
		final String urlGet = "/items/" + type2 + "/" + no + "/subsets";

		final Object json = bricklinkGet( cr, BL_METHOD.GET, urlGet, this.auth, uriProps, null );
		return Lib_Json.jsonToJMo( json );
	}


	/**
	 * All six arguments are required. The two booleans are mapped to BrickLink codes: true gives
	 * "N" (new) and "sold", false gives "U" and "stock".
	 */
	private I_Object mGetPriceGuide( final CallRuntime cr ) {
		final I_Object[] args = cr.args( this, Str.class, A_Atomic.class, A_IntNumber.class, Bool.class, Bool.class, JMo_Map.class );
		final String type = Lib_Convert.getStringValue( cr, args[0] );
		final String no = Lib_Convert.getStringValue( cr, args[1] );
		final String color_id = Lib_Convert.getStringValue( cr, args[2] );
		final String new_or_used = Lib_Convert.getBoolValue( cr, args[3] ) ? "N" : "U";
		final String sold_or_stock = Lib_Convert.getBoolValue( cr, args[4] ) ? "sold" : "stock";
		final Map<I_Object, I_Object> props = ((JMo_Map)args[5]).copyToHashMap();

		// The type goes into the path as given, without the checkItemType normalisation used by
		// getItem.
		final String urlGet = "/items/" + type + "/" + no + "/price";

		final HashMap<String, String> propertys = new HashMap<>();
		propertys.put( "color_id", color_id );
		propertys.put( "new_or_used", new_or_used );
		propertys.put( "guide_type", sold_or_stock );

		// The map entries are added after the three fixed parameters, so a key such as "color_id"
		// in the map overrides the positional value.
		for( final Map.Entry<I_Object, I_Object> entry : props.entrySet() )
			propertys.put( Lib_Convert.getStringValue( cr, entry.getKey() ), Lib_Convert.getStringValue( cr, entry.getValue() ) );


		final Object json = bricklinkGet( cr, BL_METHOD.GET, urlGet, this.auth, propertys, null );

		// Only the six listed price fields are copied into the returned map; any other fields of
		// the reply are dropped.
		return Lib_Json.jsonToMap( (HashMap<String, Object>)json, "max_price", "min_price", "qty_avg_price", "total_quantity", "avg_price", "unit_quantity" );
	}


	/**
	 * Returns the full /colors reply converted as is, while getKnownColors queries the same path
	 * and keeps only the ids.
	 */
	private I_Object mGetKnownColorValues( final CallRuntime cr ) {
		final I_Object[] args = cr.args( this, Str.class, A_Atomic.class );
		final String type = Lib_Convert.getStringValue( cr, args[0] );
		final String no = Lib_Convert.getStringValue( cr, args[1] );
		final String urlGet = "/items/" + type + "/" + no + "/colors";
		final Object json = bricklinkGet( cr, BL_METHOD.GET, urlGet, this.auth, null, null );
		return Lib_Json.jsonToJMo( json );
	}


	/**
	 * Builds a flat list of the color_id values, one per entry of the reply array; a null (404)
	 * reply gives an empty list.
	 */
	private I_Object mGetKnownColors( final CallRuntime cr ) {
		final I_Object[] args = cr.args( this, Str.class, A_Atomic.class );
		final String type = Lib_Convert.getStringValue( cr, args[0] );
		final String no = Lib_Convert.getStringValue( cr, args[1] );
		final String urlGet = "/items/" + type + "/" + no + "/colors";
		final Object json = bricklinkGet( cr, BL_METHOD.GET, urlGet, this.auth, null, null );

		final ArrayList<I_Object> al = new ArrayList<>();
		@SuppressWarnings( "unchecked" )
		final ArrayList<Object> arr = (ArrayList<Object>)json;
		if( arr != null )
			for( final Object item : arr.toArray() )
				al.add( Lib_Json.jsonToJMo( ((HashMap<String, Object>)item).get( "color_id" ) ) );
		return new JMo_List( al );
	}


	/**
	 * Asks BrickLink for the image record first; with download false it returns only the URL
	 * string, otherwise it fetches and wraps the image.
	 */
	private I_Object mGetThumbnail( final CallRuntime cr, final boolean download ) {
		final I_Object[] args = cr.args( this, Str.class, Str.class, A_IntNumber.class );
		final String type = Lib_Convert.getStringValue( cr, args[0] );
		final String no = Lib_Convert.getStringValue( cr, args[1] );
		final int color_id = Lib_Convert.getIntValue( cr, args[2] );

		// The scheme "https:" is prepended to the thumbnail_url value from the API before it is
		// used as an absolute URL.
		final String urlString = "https:" + iGetImageURL( cr, type, no, color_id );
		if( !download )
			return new Str( urlString );

		Image awtImage = null;
		try {
			final URL url = new URL( urlString );
			awtImage = ImageIO.read( url );
			final I_ImageX mImage = new MImageX( awtImage );
			return new JMo_Image( mImage );
		}
		catch( final Exception e ) {
			throw new ExtError( cr, "Image download error - " + e.getMessage(), "URL: " + urlString );
		}
	}


	/**
	 * One API call to /items/{type}/{no}/images/{color_id}; only the thumbnail_url field is taken
	 * from the reply object.
	 */
	private String iGetImageURL( final CallRuntime cr, final String type, final String no, final int color_id ) {
		final String urlGet = "/items/" + type + "/" + no + "/images/" + color_id;
		final Object json = bricklinkGet( cr, BL_METHOD.GET, urlGet, this.auth, null, null );
		return Lib_Json.jsonToString( (HashMap<String, Object>)json, "thumbnail_url" );
	}


	private I_Object mGetFeedbacks( final CallRuntime cr, final boolean in ) {
		cr.argsNone();
		final Map<String, String> urlProps = new HashMap<>();
		urlProps.put( "direction", in ? "in" : "out" );

		final Object json = bricklinkGet( cr, BL_METHOD.GET, "/feedback", this.auth, urlProps, null );
		return Lib_Json.jsonToJMo( json );
	}


	private I_Object mGetFeedback( final CallRuntime cr ) {
		final I_Object arg = cr.args( this, A_IntNumber.class )[0];
		final String no = Lib_Convert.getStringValue( cr, arg );
		final Object json = bricklinkGet( cr, BL_METHOD.GET, "/feedback/" + no, this.auth, null, null );
		return Lib_Json.jsonToJMo( json );
	}


	/**
	 * The order id is sent as a string and the rating is checked against the range 0 to 2. An
	 * empty comment is rejected before any request is made.
	 */
	private I_Object mPostFeedback( final CallRuntime cr ) {
		final I_Object[] args = cr.args( this, A_IntNumber.class, A_IntNumber.class, Str.class );
		final String orderID = Lib_Convert.getStringValue( cr, args[0] );
		final int rating = Lib_Convert.getIntValue( cr, args[1] );
		final String comment = Lib_Convert.getStringValue( cr, args[2] );
		Lib_Error.ifNotBetween( cr, 0, 2, rating, "Rating" );
		Lib_Error.ifEmpty( cr, comment, "Comment" );

		final Map<String, Object> requestBody = new HashMap<>();
		requestBody.put( "order_id", orderID );
		requestBody.put( "rating", rating + "" );
		requestBody.put( "comment", comment );

		final Object json = bricklinkGet( cr, BL_METHOD.POST, "/feedback", this.auth, null, requestBody );
		return Lib_Json.jsonToJMo( json );
	}


	/**
	 * Validates the reply text before posting, so an empty reply never reaches the network.
	 */
	private I_Object mReplyFeedback( final CallRuntime cr ) {
		final I_Object[] args = cr.args( this, A_IntNumber.class, Str.class );
		final String no = Lib_Convert.getStringValue( cr, args[0] );
		final String reply = Lib_Convert.getStringValue( cr, args[1] );
		Lib_Error.ifEmpty( cr, reply, "Reply" );

		final Map<String, Object> requestBody = new HashMap<>();
		requestBody.put( "reply", reply );

		final Object json = bricklinkGet( cr, BL_METHOD.POST, "/feedback/" + no + "/reply", this.auth, null, requestBody );
		return Lib_Json.jsonToJMo( json );
	}


	private I_Object mGetColors( final CallRuntime cr ) {
		cr.argsNone();
		final Object json = bricklinkGet( cr, BL_METHOD.GET, "/colors", this.auth, null, null );
		return Lib_Json.jsonToJMo( json );
	}


	private I_Object mGetColor( final CallRuntime cr ) {
		final I_Object[] args = cr.args( this, A_IntNumber.class );
		final String no = Lib_Convert.getStringValue( cr, args[0] );
		final Object json = bricklinkGet( cr, BL_METHOD.GET, "/colors/" + no, this.auth, null, null );
		return Lib_Json.jsonToJMo( json );
	}


	/**
	 * Flattens the category list into a three-column table of category_id, parent_id and
	 * category_name, in the order of the reply array. A null (404) reply yields an empty table.
	 */
	private I_Object mGetCategories( final CallRuntime cr ) {
		cr.argsNone();
		final String urlGet = "/categories";

		final Object json = bricklinkGet( cr, BL_METHOD.GET, "/categories", this.auth, null, null );

		final I_Table<I_Object> tab = new MTable<>( 3 );
		@SuppressWarnings( "unchecked" )
		final ArrayList<Object> arr = (ArrayList<Object>)json;
		if( arr != null )
			for( final Object item : arr.toArray() )
				tab.add( new I_Object[]{ Lib_Json.jsonToJMo( ((HashMap<String, Object>)item).get( "category_id" ) ), Lib_Json.jsonToJMo( ((HashMap<String, Object>)item).get( "parent_id" ) ),
					Lib_Json.jsonToJMo( ((HashMap<String, Object>)item).get( "category_name" ) ) } );
		return new JMo_Table( tab );
	}


	private I_Object mGetCategory( final CallRuntime cr ) {
		final I_Object par1 = cr.args( this, A_IntNumber.class )[0];
		final int id = Lib_Convert.getIntValue( cr, par1 );

		final String urlGet = "/categories/" + id;

		final Object json = bricklinkGet( cr, BL_METHOD.GET, urlGet, this.auth, null, null );
		return Lib_Json.jsonToJMo( json );
	}


	/**
	 * Direction is always sent. The optional argument adds a status filter only when it holds
	 * items, with each value checked by checkCouponState.
	 */
	private I_Object mGetCoupons( final CallRuntime cr, final boolean in ) {
		final I_Object[] args = cr.argsFlex( this, 0, 1 );

		final Map<String, String> urlProps = new HashMap<>();
		urlProps.put( "direction", in ? "in" : "out" );

		if( args.length == 1 ) {
			final BricklinkIncExc statusIE = new BricklinkIncExc( cr, args[0] );
			statusIE.check( value -> Lib_Bricklink.checkCouponState( cr, value ) );
			if( statusIE.hasItems() )
				urlProps.put( "status", ConvertSequence.toString( ",", statusIE.generate() ) );
		}

		final Object json = bricklinkGet( cr, BL_METHOD.GET, "/coupons", this.auth, urlProps, null );
		return Lib_Json.jsonToJMo( json );
	}


	private I_Object mGetCoupon( final CallRuntime cr ) {
		final I_Object arg = cr.args( this, A_IntNumber.class )[0];
		final String no = Lib_Convert.getStringValue( cr, arg );
		final Object json = bricklinkGet( cr, BL_METHOD.GET, "/coupons/" + no, this.auth, null, null );
		return Lib_Json.jsonToJMo( json );
	}


	/**
	 * Each value is converted with Lib_Java.jmoToJava instead of being stringified, so nested
	 * maps, lists and numbers keep their structure in the JSON body.
	 */
	private I_Object mCreateCoupon( final CallRuntime cr ) {
		final JMo_Map requestData = (JMo_Map)cr.args( this, JMo_Map.class )[0];

		final Map<String, Object> requestBody = new HashMap<>();
		for( final Entry<I_Object, I_Object> e : requestData.copyToHashMap().entrySet() )
			requestBody.put( Lib_Convert.getStringValue( cr, e.getKey() ), Lib_Java.jmoToJava( e.getValue(), cr.getDebugInfo() ) );

		final Object json = bricklinkGet( cr, BL_METHOD.POST, "/coupons", this.auth, null, requestBody );
		return Lib_Json.jsonToJMo( json );
	}


	private I_Object mDeleteCoupon( final CallRuntime cr ) {
		final I_Object args = cr.args( this, A_IntNumber.class )[0];
		final String id = Lib_Convert.getStringValue( cr, args );
		final Object json = bricklinkGet( cr, BL_METHOD.DELETE, "/coupons/" + id, this.auth, null, null );
		return Lib_Json.jsonToJMo( json );
	}


	private I_Object mGetShippingMethodList( final CallRuntime cr ) {
		cr.argsNone();
		final Object json = bricklinkGet( cr, BL_METHOD.GET, "/settings/shipping_methods", this.auth, null, null );
		return Lib_Json.jsonToJMo( json );
	}


	private I_Object mGetShippingMethod( final CallRuntime cr ) {
		final I_Object arg = cr.args( this, A_IntNumber.class )[0];
		final String mid = Lib_Convert.getStringValue( cr, arg );
		final Object json = bricklinkGet( cr, BL_METHOD.GET, "/settings/shipping_methods/" + mid, this.auth, null, null );
		return Lib_Json.jsonToJMo( json );
	}


	/**
	 * The member id is a string and is placed into the path as given.
	 */
	private I_Object mGetMemberRating( final CallRuntime cr ) {
		final I_Object arg = cr.args( this, Str.class )[0];
		final String mid = Lib_Convert.getStringValue( cr, arg );
		final Object json = bricklinkGet( cr, BL_METHOD.GET, "/members/" + mid + "/ratings", this.auth, null, null );
		return Lib_Json.jsonToJMo( json );
	}




	/**
	 * Runs one BrickLink request with up to 15 attempts. The URL is rebuilt and signed again on
	 * each try. The result is the "data" part of the reply, or null when meta.code is 404.
	 */
	public Object bricklinkGet( final CallRuntime cr, final BL_METHOD method, final String url, final BL_Auth auth, final Map<String, String> uri_props, final Map<String, Object> request_props ) {
		final int TRIES = 15;
		ExtError err = null;

		for( byte t = 1; t <= TRIES; t++ ) {

			// The limit is checked before each try, so retries also use up calls. For example,
			// with limit 3 and two signature errors, a later call fails at once.
			if( this.limit != null && this.blCallsTotal >= this.limit )
				throw new ExecError( cr, "Bricklink-Call-Limit reached", "Limit ist set to " + this.limit + " calls." );

			// Counted before the attempt, so connection failures also increase the total.
			this.blCallsTotal++;
			try {
				final String bl_url = Lib_Bricklink.getBricklinkUrl( cr, method, url, auth, uri_props );
				final HttpURLConnection connection = iGetConnection( cr, method, bl_url, request_props );
				final String result = iRead( cr, connection );
				this.blCallsSuccess++;

				final Object json = iParseAndCheck( cr, result );
				return json;
			}

			// Retry after a short pause on signature errors, throw all others
			catch( final ExtError e ) {
				err = e;
				if( e.getDetail().startsWith( "401: BAD_OAUTH_REQUEST / SIGNATURE_INVALID" ) )
					Sys.sleepSeconds( 1 );
				else
					throw e;
			}
		}

		// After 15 signature failures in a row, the last ExtError is thrown to the caller.
		throw err;
	}


	/**
	 * Prepares but does not read from the connection. Headers and method must be set before
	 * getOutputStream, because opening the output stream connects the request.
	 */
	private HttpURLConnection iGetConnection( final CallRuntime cr, final BL_METHOD method, final String url, final Map<String, Object> request_props ) {

		final boolean useProxy = this.proxyURL != null;

		try {
			final URL server = new URL( useProxy ? this.proxyURL : url );
			final HttpURLConnection connection = (HttpURLConnection)server.openConnection();

			for( final Entry<String, String> e : this.httpPropertys.entrySet() )
				connection.setRequestProperty( e.getKey(), e.getValue() );
			// With a proxy, the connection targets proxyURL, and the real BrickLink URL is sent in
			// the proxyKey header for the proxy to forward.
			if( useProxy )
				connection.setRequestProperty( this.proxyKey, url );

			// GET keeps HttpURLConnection's default method. setDoOutput is only used here because
			// enabling output on a default connection switches it to POST.
			if( method != BL_METHOD.GET ) {
				connection.setRequestMethod( method.getString() );
				connection.setRequestProperty( "content-type", "application/json" );
				connection.setDoOutput( true );
				// A null body on PUT, POST or DELETE writes no output, so such requests still have
				// output enabled and the JSON content-type set but send an empty body.
				final String jsonInputString = request_props == null
					? null
					: Json.serialize( request_props );

				if( jsonInputString != null ) {
					final OutputStreamWriter out = new OutputStreamWriter( connection.getOutputStream(), StandardCharsets.UTF_8 );
					out.write( jsonInputString );
					out.close();
				}
			}

			return connection;
		}
		catch( final IOException e ) {
			throw new ExecError( cr, "Verbindungsfehler", e.getMessage() );
		}
	}


	/**
	 * Expects a top-level JSON object with a "meta" object whose "code" is a number. Codes 200 to
	 * 299 return "data", 404 returns null, and any other code becomes an ExtError with detail
	 * "code: message / description".
	 */
	private Object iParseAndCheck( final CallRuntime cr, final String result ) {
		HashMap<String, Object> jsonObject = null;
		try {
			jsonObject = (HashMap<String, Object>)Json.parse( result );
		}
		catch( final ParseException e ) {
			throw new ExtError( cr, "BrickLink JSON-Parse-Error", e.getMessage() );
		}

		final HashMap<String, Object> meta = (HashMap<String, Object>)jsonObject.get( "meta" );
		// Json.parse is assumed to give integers as long here, since the value is cast to long.
		final long resultCode = (long)meta.get( "code" );
		if( resultCode == 404 )
			return null;
		if( resultCode >= 200 && resultCode <= 299 )
			return jsonObject.get( "data" );
		else
			throw new ExtError( cr, "BrickLink-Error", resultCode + ": " + meta.get( "message" ) + " / " + meta.get( "description" ) );
	}


	/**
	 * connection.getInputStream throws an IOException for HTTP error statuses, so those become
	 * ExecError here and never reach iParseAndCheck or the retry check.
	 */
	private String iRead( final CallRuntime cr, final HttpURLConnection connection ) {
		try {
			connection.connect();

			final InputStream is = connection.getInputStream();
			// The body is decoded as UTF-8, the charset JSON is exchanged in.
			final Reader r = new InputStreamReader( is, StandardCharsets.UTF_8 );
			final BufferedReader br = new BufferedReader( r );
			final StringBuffer sb = new StringBuffer();
			// Reads the whole body one char at a time; the finally block closes the reader and
			// disconnects even when reading fails midway.
			try {
				int i;
				while(( i = br.read() ) != -1 )
					sb.append( (char)i );
			}
			finally {
				br.close();
				connection.disconnect();
			}
			return sb.toString();
		}
		catch( final IOException e ) {
			throw new ExecError( cr, "Verbindungsfehler", e.getMessage() );
		}
	}
}
