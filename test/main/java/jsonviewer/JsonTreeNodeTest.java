/*
 * Checks JsonTreeNode's add methods and the row text its toString gives, on trees built by hand
 * with no view.
 */
package main.java.jsonviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class JsonTreeNodeTest
{
    @Test
    public void itemsGoOnlyInArraysAndNothingGoesUnderAPrimitive()
    {
        JsonTreeNode object = new JsonTreeNode(JsonTreeNode.Type.object);
        // Adding an array item outside an array returns null and adds nothing, as does any add on
        // a primitive; an array refuses null and an Object of no JSON type.
        assertNull(object.addArrayItem(1));
        JsonTreeNode primitive = object.addString("s", "x");
        assertNull(primitive.addArrayItem(1));
        assertNull(primitive.addObject("o"));
        assertNull(primitive.addNumber("n", 1));
        JsonTreeNode array = object.addArray("a");
        assertNull(array.addArrayItem(null));
        assertNull(array.addArrayItem(new Object()));
        assertEquals(0, primitive.getChildCount());
        assertEquals(0, array.getChildCount());
    }

    @Test
    public void aCommaFollowsEveryRowButTheLastAndACollapsedContainer()
    {
        JsonTreeNode root = new JsonTreeNode(JsonTreeNode.Type.object);
        JsonTreeNode top = root.addObject(null);
        JsonTreeNode first = top.addNumber("n", 1);
        JsonTreeNode array = top.addArray("a");
        JsonTreeNode last = top.addBoolean("b", true);
        JsonTreeNode end = new JsonTreeNode(JsonTreeNode.Type.arrayEnd);
        // The end row is placed between "a" and "b", so a row follows it and it takes a comma.
        top.insert(end, 2);

        assertEquals("\"n\" : 1,", first.toString());
        // The empty array row has no comma even though rows follow it.
        assertEquals("\"a\" : [ ]", array.toString());
        assertEquals("],", end.toString());
        assertEquals("\"b\" : true", last.toString());
    }

    @Test
    public void bracesShowEmptyCollapsedAndExpandedContainers()
    {
        JsonTreeNode root = new JsonTreeNode(JsonTreeNode.Type.object);
        JsonTreeNode object = root.addObject("o");
        // A container shows "{ }" when empty, "{...}" collapsed with children and "{" once
        // expanded; a nameless array shows only its brackets, and the root shows "JSON".
        assertEquals("\"o\" : { }", object.toString());
        object.addString("s", "x");
        assertEquals("\"o\" : {...}", object.toString());
        object.setCollapsed(false);
        assertEquals("\"o\" : {", object.toString());
        JsonTreeNode array = root.addArray(null);
        array.addArrayItem(1);
        assertEquals("[...]", array.toString());
        assertEquals("JSON", root.toString());
    }
}
