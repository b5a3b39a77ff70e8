package main.java.jsonviewer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Utility class used to build JSON tree nodes from a JSON string
 */
public class JsonNodeBuilder
{
    private static Logger log = Logger.getLogger(JsonNodeBuilder.class.getName());

    /**
     * Parses jsonString and hangs the parsed object or array under a separate root node, so the
     * root always has at most one child. On a syntax error the failure is logged and the childless
     * object root is returned instead of throwing.
     */
    public static JsonTreeNode jsonStringToNode(String jsonString)
    {
        // Gson's JsonElement is used as a basis to create a JsonTreeNode tree.
        // Only a root object or array produces child nodes; simple JSON
        // data (String, number or boolean) yields an empty root.
        JsonParser parser = new JsonParser();
        JsonTreeNode jsonTreeNode = new JsonTreeNode(JsonTreeNode.Type.object);
        try
        {
            JsonElement rootElement = parser.parse(jsonString);
            if(rootElement.isJsonObject())
            {
                jsonTreeNode.add(jsonObjectToNode(rootElement.getAsJsonObject(),
                                                  new JsonTreeNode(JsonTreeNode.Type.object)));
            }
            else if(rootElement.isJsonArray())
            {
                // The root is rebuilt as an array so its type matches a top-level array; the
                // builder never adds children to the root directly.
                jsonTreeNode = new JsonTreeNode(JsonTreeNode.Type.array);
                jsonTreeNode.add(jsonArrayToNode(rootElement.getAsJsonArray(),
                                                 new JsonTreeNode(JsonTreeNode.Type.array)));
            }
        }
        catch(JsonSyntaxException e)
        {
            log.log(Level.SEVERE, "Unable to build JSON tree: "+e);
        }
        return jsonTreeNode;
    }

    /**
     * Builds a JsonTreeNode from an JsonObject
     *
     * @param jsonObject The JsonObject
     */
    private static JsonTreeNode jsonObjectToNode(JsonObject jsonObject, JsonTreeNode node)
    {
        // Iterate thru all fields in the JSON data
        for(Map.Entry<String, JsonElement> entry : jsonObject.entrySet())
        {
            // Create the node
            String key = entry.getKey();
            // Keys in a JsonObject are unique, so looking the element up by key gives the same
            // value as the entry itself.
            JsonElement jsonElement = jsonObject.get(key);
            if(jsonElement.isJsonObject())
            {
                // addObject attaches the child before it is filled, so field order in the tree
                // follows the order of the entry set.
                JsonTreeNode childNode = node.addObject(key);
                jsonObjectToNode(jsonElement.getAsJsonObject(), childNode);
            }
            else if(jsonElement.isJsonArray())
            {
                JsonTreeNode childNode = node.addArray(key);
                jsonArrayToNode(jsonElement.getAsJsonArray(), childNode);
            }
            else if(jsonElement.isJsonPrimitive())
            {
                // Find the most suited Java object from the JsonPrimitive
                JsonPrimitive primitive = jsonElement.getAsJsonPrimitive();
                // JSON null is a JsonNull, not a JsonPrimitive, so a field whose value is null
                // produces no node and does not appear in the tree.
                if(primitive.isBoolean())
                {
                    node.addBoolean(key, primitive.getAsBoolean());
                }
                else if(primitive.isNumber())
                {
                    node.addNumber(key, primitive.getAsNumber());
                }
                else if(primitive.isString())
                {
                    node.addString(key, primitive.getAsString());
                }
            }
        }
        return node;
    }

    /**
     * Builds a JsonTreeNode from a JSONArray
     *
     * @param jsonArray The JSONArray
     */
    private static JsonTreeNode jsonArrayToNode(JsonArray jsonArray, JsonTreeNode node)
    {
        // Iterate thru all elements in the array
        for(int i = 0; i < jsonArray.size(); i++)
        {
            JsonElement jsonElement = jsonArray.get(i);
            if(jsonElement.isJsonObject())
            {
                // Array elements have no key, so nested containers get a null name and are shown
                // without a "name :" prefix.
                JsonTreeNode childNode = node.addObject(null);
                jsonObjectToNode(jsonElement.getAsJsonObject(), childNode);
            }
            else if(jsonElement.isJsonArray())
            {
                JsonTreeNode childNode = node.addArray(null);
                childNode = jsonArrayToNode(jsonElement.getAsJsonArray(), childNode);
                node.addArrayItem(childNode);
            }
            else if(jsonElement.isJsonPrimitive())
            {
                // Find the most suited Java object from the JsonPrimitive
                JsonPrimitive primitive = jsonElement.getAsJsonPrimitive();
                if(primitive.isBoolean())
                {
                    // As with object fields, null elements are not primitives and add no node, so
                    // a null element takes no row in the array.
                    node.addArrayItem(primitive.getAsBoolean());
                }
                else if(primitive.isNumber())
                {
                    node.addArrayItem(primitive.getAsNumber());
                }
                else if(primitive.isString())
                {
                    node.addArrayItem(primitive.getAsString());
                }
            }
        }
        return node;
    }
}
