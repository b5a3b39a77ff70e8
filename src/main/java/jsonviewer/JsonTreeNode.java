/*
 * Models one JSON tree row as a Swing mutable tree node holding a name, a value and a Type. Object
 * and array nodes hold children; primitive nodes hold a Boolean, Number or String value; objectEnd
 * and arrayEnd nodes are extra rows that carry only a closing brace. toString builds the row text
 * that search and highlight measurement use, and its brace part depends on the collapsed flag set
 * by the tree's expansion listener.
 */
package main.java.jsonviewer;

import java.util.ArrayList;

import javax.swing.tree.DefaultMutableTreeNode;

import main.java.search.SearchResult;

/**
 * Custom JsonTreeNode implementation for JSON-based tree nodes
 */
public class JsonTreeNode extends DefaultMutableTreeNode
{
    protected String name;
    protected Object value;
    protected Type type;

    /**
     * Starts true, so a node that has never been expanded shows "{...}" or "{ }".
     */
    private boolean collapsed = true;

    // All text occurances in this JsonTreeNode
    private ArrayList<SearchResult> matches;

    public JsonTreeNode(Type type)
    {
        this(null, null, type);
    }

    public JsonTreeNode(String name, Object value, Type type)
    {
        this.name = name;
        this.value = value;
        this.type = type;
    }

    public String getName()
    {
        return name;
    }

    public Object getValue()
    {
        return value;
    }

    public Type getType()
    {
        return type;
    }

    public boolean isObject()
    {
        return type.equals(Type.object);
    }

    public boolean isArray()
    {
        return type.equals(Type.array);
    }

    public boolean isPrimitive()
    {
        return type.equals(Type.primitive);
    }

    public boolean isObjectEnd()
    {
        return type.equals(Type.objectEnd);
    }

    public boolean isArrayEnd()
    {
        return type.equals(Type.arrayEnd);
    }

    public void setCollapsed(boolean value)
    {
        collapsed = value;
    }

    public JsonTreeNode addObject(String name)
    {
        return addChild(name, null, Type.object);
    }

    public JsonTreeNode addArray(String name)
    {
        return addChild(name, null, Type.array);
    }

    /**
     * Returns null and adds nothing when this node is not an array, the value is null, or the
     * value is not a node, Boolean, Number or String.
     */
    public JsonTreeNode addArrayItem(Object value)
    {
        if(getType() != Type.array || value == null)
        {
            return null;
        }
        if(value instanceof JsonTreeNode)
        {
            JsonTreeNode node = (JsonTreeNode) value;
            // add first detaches the node from any earlier parent, so a node that is already a
            // child here is moved to the end rather than listed twice.
            add(node);
            return node;
        }
        else if(value instanceof Boolean || value instanceof Number || value instanceof String)
        {
            return addChild(null, value, Type.primitive);
        }
        return null;
    }

    public JsonTreeNode addString(String name, String value)
    {
        return addChild(name, value, Type.primitive);
    }

    public JsonTreeNode addBoolean(String name, Boolean value)
    {
        return addChild(name, value, Type.primitive);
    }

    public JsonTreeNode addNumber(String name, Number value)
    {
        return addChild(name, value, Type.primitive);
    }

    private JsonTreeNode addChild(String name, Object value, Type type)
    {
        // Primitive nodes cannot have children; the caller gets null instead.
        if(isPrimitive())
        {
            return null;
        }
        JsonTreeNode child = new JsonTreeNode(name, value, type);
        add(child);
        return child;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        // The root always reads "JSON", whatever its type.
        if(isRoot())
        {
            sb.append("JSON");
        }
        else if(isObject() || isArray())
        {
            // If the object has a name, copy it in the string.
            if(name != null)
            {
                sb.append('"').append(name).append("\" : ");
            }
            // Show only the opening brace if the node is not collapsed,
            // otherwise {...}
            sb.append(buildBraces());
        }
        else
        {
            if(isObjectEnd())
            {
                sb.append("}");
            }
            else if(isArrayEnd())
            {
                sb.append("]");
            }
            else
            {
                if(name != null)
                {
                    sb.append("\"").append(name).append("\" : ");
                }
                // Strings are quoted; other values use their toString, so true reads as true.
                if(value instanceof String)
                {
                    sb.append("\"").append(value).append("\"");
                }
                else
                {
                    sb.append(value);
                }
            }
        }
        // Only add a comma if the node is a primitive (objects and arrays
        // have their last brace also showed).
        if(getNextSibling() != null && !isObject() && !isArray())
        {
            sb.append(",");
        }
        return sb.toString();
    }

    /**
     * Returns an empty string for primitive and end nodes; getChildCount counts only real
     * children, because end rows are inserted as siblings.
     */
    protected String buildBraces()
    {
        StringBuilder sb = new StringBuilder();
        char open;
        char close;
        if(type.equals(Type.object))
        {
            open = '{';
            close = '}';
        }
        else if(type.equals(Type.array))
        {
            open = '[';
            close = ']';
        }
        else
        {
            return sb.toString();
        }
        // For example, a collapsed empty object gives "{ }", a collapsed object with children
        // gives "{...}", and an expanded one gives only "{".
        if(collapsed)
        {
            if(getChildCount() == 0)
            {
                sb.append(open).append(' ').append(close);
            }
            else
            {
                sb.append(open).append("...").append(close);
            }
        }
        else
        {
            sb.append(open);
        }
        return sb.toString();
    }

    public ArrayList<SearchResult> getMatches()
    {
        return matches;
    }

    public void setMatches(ArrayList<SearchResult> matches)
    {
        this.matches = matches;
    }

    public enum Type
    {
        object, array, primitive, objectEnd, arrayEnd
    }
}
