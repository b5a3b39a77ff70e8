/*
 * Checks that JsonNodeBuilder.jsonStringToNode turns JSON text into a JsonTreeNode tree,
 * flattening trees to indented lines with describe so that whole trees compare as lists. The tests
 * cover a mixed document against a tree built by hand, malformed text and top-level primitives,
 * null values, and nested arrays.
 */
package main.java.jsonviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class JsonNodeBuilderTest
{
    /**
     * Each node as "type name=value", children indented under it
     */
    private static List<String> describe(JsonTreeNode node)
    {
        // The list is filled in depth-first preorder, so two trees give equal lists only when
        // their nodes match in the same order and at the same depth.
        List<String> lines = new ArrayList<>();
        describe(node, "", lines);
        return lines;
    }

    /**
     * Each level adds two spaces, and children are read by index, so the lines keep the children's
     * order.
     */
    private static void describe(JsonTreeNode node, String indent, List<String> lines)
    {
        lines.add(indent + node.getType() + " " + node.getName() + "=" + node.getValue());
        for(int i = 0; i < node.getChildCount(); i++)
        {
            describe((JsonTreeNode) node.getChildAt(i), indent + "  ", lines);
        }
    }

    @Test
    public void jsonTextBecomesTheSameTreeAsOneBuiltByHand()
    {
        JsonTreeNode parsed = JsonNodeBuilder.jsonStringToNode(
                "{\"s\":\"x\",\"n\":1.5,\"b\":false,\"o\":{\"i\":2},\"a\":[1,\"y\",true,{}]}");

        // The root holds one nameless object for the outer braces of the text, so the hand-built
        // fields go under top, not under root.
        JsonTreeNode root = new JsonTreeNode(JsonTreeNode.Type.object);
        JsonTreeNode top = root.addObject(null);
        top.addString("s", "x");
        top.addNumber("n", 1.5);
        top.addBoolean("b", false);
        top.addObject("o").addNumber("i", 2);
        JsonTreeNode array = top.addArray("a");
        array.addArrayItem(1);
        array.addArrayItem("y");
        array.addArrayItem(true);
        // The empty object {} in the array is a nameless object node with no children.
        array.addObject(null);

        // gson's numbers are compared by their text
        assertEquals(describe(root), describe(parsed));
    }

    @Test
    public void badJsonAndTopLevelPrimitivesGiveAnEmptyRoot()
    {
        // The inputs are cut short, have an extra closing brace, or are a bare number, string or
        // boolean; each must give an object root with no children, and the text is the assertion
        // message so a failure names its input.
        for(String text : new String[] {"{\"a\": ", "[1, 2", "{} }", "5", "\"text\"", "true"})
        {
            JsonTreeNode root = JsonNodeBuilder.jsonStringToNode(text);
            assertEquals(text, 0, root.getChildCount());
            assertTrue(text, root.isObject());
        }
    }

    @Test
    public void nullsGetNoNode()
    {
        // Child 0 of the returned root is the object for the outer braces.
        JsonTreeNode top = (JsonTreeNode) JsonNodeBuilder.jsonStringToNode(
                "{\"a\":null,\"b\":[null,1,null],\"c\":2}").getChildAt(0);
        assertEquals(2, top.getChildCount());
        assertEquals("b", ((JsonTreeNode) top.getChildAt(0)).getName());
        // Neither "a":null nor the two nulls in "b" get a node, so "b" is the first child and
        // holds only the item 1.
        assertEquals(1, top.getChildAt(0).getChildCount());
        assertEquals("c", ((JsonTreeNode) top.getChildAt(1)).getName());
    }

    @Test
    public void nestedArraysKeepTheirItemsInOrder()
    {
        // A top-level array gives an array root. Traced from "[[1,[2]],[],3]": root at indent 0,
        // the outer array at 2, [1,[2]] at 4 with 1 and [2] at 6 and 2 at 8, then [] and 3 at 4;
        // List.toString joins with ", ", which is why each indent follows a comma.
        JsonTreeNode root = JsonNodeBuilder.jsonStringToNode("[[1,[2]],[],3]");
        assertTrue(root.isArray());
        assertEquals("[array null=null,   array null=null,     array null=null,"
                     + "       primitive null=1,       array null=null,"
                     + "         primitive null=2,     array null=null,     primitive null=3]",
                     describe(root).toString());
    }
}
