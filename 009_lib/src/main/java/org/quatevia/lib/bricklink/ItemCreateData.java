/*
 * Collects the fields for one new BrickLink inventory entry from a script map, checks that the
 * required ones are present, and exports them as a string-to-string map. fill converts each map
 * value to its expected type and stores the text, check throws while a required field is still
 * null, and getMap builds the output. The code expects the calls in that order: fill, then check,
 * then getMap. Description, remarks and bulk start with defaults, so they need not appear in the
 * input map.
 */
package org.quatevia.lib.bricklink;

import de.mn77.base.data.Lib_Math;

import java.util.HashMap;
import java.util.Map;

import org.quatevia.error.ExecError;
import org.quatevia.object.I_Object;
import org.quatevia.object.atom.A_Chars;
import org.quatevia.object.atom.I_Decimal;
import org.quatevia.object.atom.I_Integer;
import org.quatevia.object.atom.Bool;
import org.quatevia.object.atom.Str;
import org.quatevia.runtime.CallRuntime;
import org.quatevia.util.Lib_Convert;

public class ItemCreateData {

	/**
	 * All values are kept as text, already converted and checked by fill; null means the value was
	 * not supplied.
	 */
	private String item_no			= null;
	private String item_type		= null;
	private String color_id			= null;
	private String quantity			= null;
	private String unit_price		= null;
	private String new_or_used		= null;
	private String completeness		= null;
	/**
	 * Defaults used when the input map omits these keys; bulk starts at 1.
	 */
	private String description		= "";
	private String remarks			= "";
	private String bulk				= "1";
	private String is_retain		= null;
	private String is_stock_room	= null;
	private String stock_room_id	= null;
	private String my_cost			= null;
	private String sale_rate		= null;
	private String tier_quantity1	= null;
	private String tier_price1		= null;
	private String tier_quantity2	= null;
	private String tier_price2		= null;
	private String tier_quantity3	= null;
	private String tier_price3		= null;


	public void check( final CallRuntime cr ) {
		// Each failed test overwrites missing, so only the last absent field in this order is
		// named: with item.no and quantity both absent, the error says quantity.
		String missing = null;
		if( this.item_no == null )
			missing = "item.no";
		if( this.item_type == null )
			missing = "item.type";
		if( this.color_id == null )
			missing = "color_id";
		if( this.quantity == null )
			missing = "quantity";
		if( this.unit_price == null )
			missing = "unit_price";
		if( this.new_or_used == null )
			missing = "new_or_used";
		if( this.description == null )
			missing = "description";
		if( this.remarks == null )
			missing = "remarks";
		if( this.bulk == null )
			missing = "bulk";
		if( this.is_retain == null )
			missing = "retain";
		if( this.is_stock_room == null )
			missing = "stock_room";
		if( this.sale_rate == null )
			missing = "sale_rate";
		// Completeness is required only for sets, and the type is compared case-insensitively;
		// my_cost and stock_room_id are not required here.
		if( this.item_type != null && this.item_type.toLowerCase().equals( "set" ) && this.completeness == null )
			missing = "completeness";
		// Tier values are only required if at least one of them is set
		if( this.tier_quantity1 != null || this.tier_price1 != null || this.tier_quantity2 != null || this.tier_price2 != null || this.tier_quantity3 != null || this.tier_price3 != null ) {
			// Once any tier field is given, all three quantity and price pairs must be given, so
			// supplying only tier 1 still fails with tier_price3.
			if( this.tier_quantity1 == null )
				missing = "tier_quantity1";
			if( this.tier_price1 == null )
				missing = "tier_price1";
			if( this.tier_quantity2 == null )
				missing = "tier_quantity2";
			if( this.tier_price2 == null )
				missing = "tier_price2";
			if( this.tier_quantity3 == null )
				missing = "tier_quantity3";
			if( this.tier_price3 == null )
				missing = "tier_price3";
		}

		if( missing != null )
			throw new ExecError( cr, "Missing value to create inventory", "Missing: " + missing );
	}

	public void fill( final CallRuntime cr, final HashMap<I_Object, I_Object> data ) {
		// HashMap iteration order is unspecified, so when a bad key or value throws, some other
		// entries may already have been stored.
		for( final Map.Entry<I_Object, I_Object> e : data.entrySet() ) {
			// Keys are lowercased before matching, so Item.No and ITEM.NO both reach the item.no
			// case.
			final String key = Lib_Convert.getStringValue( cr, e.getKey() ).toLowerCase();
			switch( key ) {
				case "item.no":
					this.item_no = cr.argType( e.getValue(), Str.class ).toString();
					break;
				case "item.type":
					this.item_type = cr.argType( e.getValue(), Str.class ).toString();
					// The checked item type returned by Lib_Bricklink replaces the raw string.
					this.item_type = Lib_Bricklink.checkItemType( cr, this.item_type );
					break;
				case "color_id":
					this.color_id = cr.argType( e.getValue(), I_Integer.class ).toString();
					break;
				case "quantity":
					this.quantity = cr.argType( e.getValue(), I_Integer.class ).toString();
					break;
				case "unit_price":
					this.unit_price = cr.argType( e.getValue(), I_Decimal.class ).toString();
					break;
				case "new_or_used":
					// A Bool maps true to N and false to U. Text counts as new only if it is the
					// letter N in either case, so any other text, including new, yields U.
					final I_Object nuObject = cr.argTypeExt( e.getValue(), Bool.class, A_Chars.class );
					boolean isNew = true;
					if( nuObject instanceof Bool )
						isNew = Lib_Convert.getBoolValue( cr, nuObject );
					else
						isNew = Lib_Convert.getStringValue( cr, nuObject ).toUpperCase().equals( "N" );
					this.new_or_used = isNew ? "N" : "U";
					break;
				case "completeness":
					this.completeness = cr.argType( e.getValue(), Str.class ).toString();
					this.completeness = Lib_Bricklink.checkSetCompleteness( cr, this.completeness );
					break;
				case "description":
					this.description = cr.argType( e.getValue(), Str.class ).toString();
					break;
				case "remarks":
					this.remarks = cr.argType( e.getValue(), Str.class ).toString();
					break;
				case "bulk":
					this.bulk = cr.argType( e.getValue(), I_Integer.class ).toString();
					break;
				case "is_retain":
					this.is_retain = cr.argType( e.getValue(), Bool.class ).toString();
					break;
				case "is_stock_room":
					this.is_stock_room = cr.argType( e.getValue(), Bool.class ).toString();
					break;
				case "stock_room_id":
					this.stock_room_id = cr.argType( e.getValue(), Str.class ).toString();
					this.stock_room_id = Lib_Bricklink.checkStockRoomID( cr, this.stock_room_id );
					break;
				case "my_cost":
					this.my_cost = cr.argType( e.getValue(), I_Decimal.class ).toString();
					break;
				case "sale_rate":
					// The integer is passed through Lib_Math.limit with bounds 0 and 100 and
					// stored as decimal text.
					final int sale = Lib_Convert.getIntValue( cr, cr.argType( e.getValue(), I_Integer.class ) );
					this.sale_rate = "" + Lib_Math.limit( 0, 100, sale );
					break;
				case "tier_quantity1":
					this.tier_quantity1 = cr.argType( e.getValue(), I_Integer.class ).toString();
					break;
				case "tier_price1":
					this.tier_price1 = cr.argType( e.getValue(), I_Decimal.class ).toString();
					break;
				case "tier_quantity2":
					this.tier_quantity2 = cr.argType( e.getValue(), I_Integer.class ).toString();
					break;
				case "tier_price2":
					this.tier_price2 = cr.argType( e.getValue(), I_Decimal.class ).toString();
					break;
				case "tier_quantity3":
					this.tier_quantity3 = cr.argType( e.getValue(), I_Integer.class ).toString();
					break;
				case "tier_price3":
					this.tier_price3 = cr.argType( e.getValue(), I_Decimal.class ).toString();
					break;
				// Any key outside the cases above aborts fill with an ExecError naming the
				// lowercased key.
				default:
					throw new ExecError( cr, "Invalid key", "Key is not known for inventory item: " + key );
			}
		}
	}

	public Map<String, String> getMap() {
		// Optional fields that were never set, such as my_cost or the tiers, are still put, with
		// null values.
		final Map<String, String> map = new HashMap<>();

		map.put( "item.no", this.item_no );
		map.put( "item.type", this.item_type );
		map.put( "color_id", this.color_id );
		map.put( "quantity", this.quantity );
		map.put( "unit_price", this.unit_price );
		map.put( "new_or_used", this.new_or_used );
		// Relies on check having passed, since this calls toUpperCase on item_type without testing
		// it for null.
		if( this.completeness != null && this.item_type.toUpperCase().equals( "SET" ) )
			map.put( "completeness", this.completeness );
		map.put( "description", this.description );
		map.put( "remarks", this.remarks );
		map.put( "bulk", this.bulk );
		map.put( "is_retain", this.is_retain );
		map.put( "is_stock_room", this.is_stock_room );
		// Likewise needs is_stock_room to be set. The room id is exported only when that flag's
		// text is true; otherwise it is dropped even if given.
		if( this.stock_room_id != null && this.is_stock_room.equals( "true" ) )
			map.put( "stock_room_id", this.stock_room_id );
		map.put( "my_cost", this.my_cost );

		map.put( "sale_rate", this.sale_rate );
		map.put( "tier_quantity1", this.tier_quantity1 );
		map.put( "tier_price1", this.tier_price1 );
		map.put( "tier_quantity2", this.tier_quantity2 );
		map.put( "tier_price2", this.tier_price2 );
		map.put( "tier_quantity3", this.tier_quantity3 );
		map.put( "tier_price3", this.tier_price3 );

		return map;
	}
}
