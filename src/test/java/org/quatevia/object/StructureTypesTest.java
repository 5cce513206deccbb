package org.quatevia.object;

import static org.quatevia.object.NumberTypesTest.ERR;
import static org.quatevia.object.NumberTypesTest.check;

import org.junit.jupiter.api.Test;

/**
 * List, Set, Map, Table, Tree, TreeNode, ByteArray, FunctionMap, Makro, KeyValue, Range, Group, Cycle, Enum, Type,
 * RegEx, Charset, Random from a script.
 */
class StructureTypesTest {

	@Test
	void eachStructureType() throws Exception {
		check( """
			l = List(3, 1, 2)
			l.add(5)
			l.sort.print
			Set(1, 2, 2).print
			m = Map("a" -> 1)
			m.put(2, "b")
			m["b"].print
			t = Table(2)
			t.add(1, "x")
			t.add(2, "y")
			t.get(2, 2).print
			tr = Tree
			tr.add("a", 1).add(TreeNode("b", 2))
			tr.print
			ba = ByteArray(2)
			ba[1] = 7b
			ba.describe
			fm = FunctionMap()
			fm.add("twice", :{21.mul(2)})
			fm.twice.print
			mk = Makro()
			mk.add(:{"m1".print}, :{"m2".print})
			mk.exec
			kv = KeyValue("k", 5)
			(kv.getKey + kv.getValue).print
			Range(1, 10, 3).toList.print
			Group(2 + 3).print
			Cycle(0, 2).each
				("lap " + it).print
			::Suit
				::HEARTS, SPADES
			Suit.SPADES.getOrdinal.print
			Suit.HEARTS.type.print
			Type("Str").print
			RegEx("[0-9]+").findAll("a12b3").print
			Charset("UTF-8").encode("ä").print
			n = Random(7).int(1, 6)
			(n >= 1 && n <= 6).print
			Set(3, 4).fill("a{}b{3:").print
			t.setTitles("a", "b")
			t.copy.getTitles.print
			Tree.nodes.print
			fm.add("twicer", :{0})
			fm.twice.print
			""", """
			[1,2,3,5]
			Set[1,2]
			2
			y
			a: 1
				b: 2
			ByteArray[7b,0b]
			42
			m1
			m2
			k5
			[1,4,7,10]
			5
			lap 1
			lap 2
			2
			<Enum>
			<Str>
			["12","3"]
			ByteArray[-61,-92]
			true
			a3b  4
			["a","b"]
			[]
			42
			""" );
	}

	@Test
	void positionsKeysAndWrongTypes() throws Exception {
		check( ERR + """
			m = Map()
			fm = FunctionMap()
			err(:{List(1, 2)[3]})
			err(:{Set(1).add(1)})
			err(:{m.get("z")})
			err(:{Table(2).add(1)})
			err(:{ByteArray(2)[1] = 300})
			err(:{fm.add("len", 1)})
			err(:{Map(1)})
			err(:{Range(1, 5, 0)})
			err(:{RegEx("[")})
			err(:{Charset("nope")})
			err(:{Random.int(5, 1)})
			err(:{Type("Nope")})
			mk = Makro()
			mk.add(:{1})
			err(:{mk.update(5, 1)})
			mc = Macro
			mc.add(:{1})
			err(:{mc.update(5, 1)})
			""", """
			The position in list must be between 1 and 2, but got: 3
			This set already contains: 1
			Got: z
			Width of table is 2, but got 1 items.
			Got <Int> 300 as argument 1 for '.set', expected: <Byte>
			Blocked: len, got: len
			Got <Int> 1 as argument 1 for 'Map', expected: <KeyValue>
			The step must not be 0.
			Unclosed character class: [
			Got: nope
			Maximum 1 is lower than minimum 5
			Got: Nope
			Got <Int> 5 for '.update', expected: <FuncLet>
			Got <Int> 5 for '.update', expected: <FuncLet>
			""" );
	}

}
